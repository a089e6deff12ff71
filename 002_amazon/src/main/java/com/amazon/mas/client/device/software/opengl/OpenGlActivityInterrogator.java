/*
 * Reads the OpenGL extension string by adding a 1x1 GLSurfaceView to an activity's content view
 * and querying GL_EXTENSIONS when its surface is created. interrogate starts an AsyncTask that
 * checks the value stored under "com.amazon.mas.openglExtensions" off the main thread. Only when
 * that value is empty or missing does onPostExecute, back on the main thread, attach the surface
 * with a renderer. The renderer sorts the space-separated list, hands it to the
 * OnExtensionsRetrievedListener and posts the view's removal. The listener either comes from the
 * caller or, by default, writes the result back to that same preference key.
 */
package com.amazon.mas.client.device.software.opengl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.logging.Logger;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Named;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * This class interrogates this activity for open gl extensions by attaching a GLSurfaceView to this Activity to
 * fetch the OpenGl Extensions
 */
public class OpenGlActivityInterrogator {

  private static final Logger LOG = Logger.getLogger(OpenGlActivityInterrogator.class);

  /**
   * Handles the extensions once they have been retrieved.
   */
  abstract static class OnExtensionsRetrievedListener {
    public abstract void onExtensionsRetrieved(String glExtensions);
  }

  final SharedPreferences sharedPreferences;

  private final OnExtensionsRetrievedListener actionOnExtensionsRetrieved;

  @Inject
  public OpenGlActivityInterrogator(@Named("encrypted") final SharedPreferences sharedPrefs) {
    this(sharedPrefs, null);
  }

  // Without a handler, the retrieved extensions are saved to the shared preferences.
  OpenGlActivityInterrogator(final SharedPreferences sharedPrefs, final OnExtensionsRetrievedListener retrievedHandler) {
    this.sharedPreferences = sharedPrefs;
    if (retrievedHandler != null) {
      this.actionOnExtensionsRetrieved = retrievedHandler;
    } else {
      this.actionOnExtensionsRetrieved = new OnExtensionsRetrievedListener() {
        @Override
        public void onExtensionsRetrieved(String glExtensions) {
          SharedPreferences.Editor editor = sharedPreferences.edit();
          editor.putString("com.amazon.mas.openglExtensions", glExtensions);
          // commit writes synchronously. Here it runs on the GL thread from onSurfaceCreated, not
          // on the main thread.
          editor.commit();
        }
      };
    }
  }

  /**
   * Call the operations to interrogate the activity.
   */
  public void interrogate(final Activity activity) {
    // The profiler scope only covers starting the task, not the GL query, which finishes later on
    // other threads.
    final ProfilerScope scope = Profiler.methodScopeStart(OpenGlActivityInterrogator.class, "checkOpenGlExtensions");
    final AttachGlSurfaceViewTask attachGlSurfaceViewTask = new AttachGlSurfaceViewTask(activity, this.sharedPreferences, actionOnExtensionsRetrieved);
    try {
      // From Honeycomb on, plain execute runs tasks one at a time on a serial executor, so the
      // thread pool is chosen explicitly. Older releases already run execute on a pool.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        attachGlSurfaceViewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      } else {
        attachGlSurfaceViewTask.execute();
      }

    } finally {
      Profiler.scopeEnd(scope);
    }
  }

  // sort the extensions so they are in the same order every time
  private static String sortExtensions(String glExtensions) {
    // Example: "GL_b GL_a GL_c" splits into three names and sorts to "GL_a GL_b GL_c". Repeated
    // spaces leave empty names, which sort first: "a  b" becomes " a b".
    final String[] extensionSet = glExtensions.split(" ");
    Arrays.sort(extensionSet);
    final StringBuilder builder = new StringBuilder();
    for (final String extension : extensionSet) {
      builder.append(extension).append(" ");
    }
    builder.deleteCharAt(builder.length() - 1);
    return builder.toString();
  }

  // Attaches a GLSurfaceView only when no extensions are stored yet
  static class AttachGlSurfaceViewTask extends AsyncTask<Void, Void, Boolean> {
    private final Activity activity;
    private final SharedPreferences sharedPreferences;
    private final OnExtensionsRetrievedListener actionOnExtensionsRetrieved;

    public AttachGlSurfaceViewTask(final Activity activity, final SharedPreferences sharePrefs, final OnExtensionsRetrievedListener actionOnExtensionsRetrieved) {
      this.activity = activity;
      this.sharedPreferences = sharePrefs;
      this.actionOnExtensionsRetrieved = actionOnExtensionsRetrieved;
    }

    @Override
    protected Boolean doInBackground(Void... arg0) {
      // Runs off the main thread, since a first read of SharedPreferences can wait on loading from
      // disk.
      final String extensions = sharedPreferences.getString("com.amazon.mas.openglExtensions", null);
      return TextUtils.isEmpty(extensions);
    }

    @Override
    protected void onPostExecute(final Boolean isExtensionsEmpty) {
      // A null result is treated like an empty value, so the surface is attached unless a
      // non-empty string is stored. When something is stored, no surface is added and the listener
      // is not called.
      if (!Boolean.FALSE.equals(isExtensionsEmpty)) {
        final GLSurfaceView glSurfaceView = new GLSurfaceView(activity);
        final OpenGlExtensionsQueryRenderer renderer = new OpenGlExtensionsQueryRenderer(activity, glSurfaceView, actionOnExtensionsRetrieved);
        glSurfaceView.setRenderer(renderer);

        ViewGroup v = (ViewGroup) activity.findViewById(android.R.id.content);
        // findViewById of android.R.id.content can return null, and then no surface is added and
        // nothing is queried.
        if (v != null) {
          // add a 1x1 surface to the content view
          v.addView(glSurfaceView, 1, 1);

        } else {
          LOG.e("Could not add the gl surface view");
        }
      }

    }  // end onPostExecute
  }

  static class OpenGlExtensionsQueryRenderer implements GLSurfaceView.Renderer {

    private final Activity activity;
    private final View glSurfaceView;
    private final OnExtensionsRetrievedListener actionOnExtensionsRetrieved;

    public OpenGlExtensionsQueryRenderer(final Activity activity, final View glSurfaceView, final OnExtensionsRetrievedListener actionOnExtensionsRetrieved) {
      this.activity = activity;
      this.glSurfaceView = glSurfaceView;
      this.actionOnExtensionsRetrieved = actionOnExtensionsRetrieved;
    }

    @Override
    public void onSurfaceCreated(final GL10 unused, final EGLConfig config) {
      // Runs on the GL thread once a context exists. glGetString may return null, which is passed
      // to the listener unsorted.
      String glExtensions = unused.glGetString(GL10.GL_EXTENSIONS);
      if (glExtensions != null) {
        glExtensions = sortExtensions(glExtensions);
      }
      LOG.i("glExtensions:" + glExtensions);

      actionOnExtensionsRetrieved.onExtensionsRetrieved(glExtensions);

      // Remove one time query surface from the activity
      glSurfaceView.post(new Runnable() {
        @Override
        public void run() {
          ViewGroup v = (ViewGroup) activity.findViewById(android.R.id.content);
          if (v != null) {
            v.removeView(glSurfaceView);
          }
        }
      });
    }

    @Override
    public void onSurfaceChanged(final GL10 unused, final int w, final int h) {
      // Intentionally empty
    }

    @Override
    public void onDrawFrame(final GL10 unused) {
      // Intentionally empty
    }
  }
}
