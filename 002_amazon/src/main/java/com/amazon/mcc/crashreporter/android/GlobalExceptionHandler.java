package com.amazon.mcc.crashreporter.android;

import android.content.Context;

import com.amazon.logging.Logger;
import com.amazon.mcc.crashreporter.CrashReport;
import com.amazon.mcc.crashreporter.details.DetailsDecorator;
import com.amazon.mcc.crashreporter.details.DeviceDetailsDecorator;
import com.amazon.mcc.crashreporter.details.PackageDetailsDecorator;
import com.amazon.venezia.command.crashreporter.CrashReporterUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

/**
 * GlobalExceptionHandler is a class that performs basic aggregation for an
 * uncaught exception. It aggregates basic information about the current
 * environment and packs it along with stack trace. Then, the current
 * stack trace and stored data will persist as a file thanks to
 * CrashReporterUtil utility class. It should stand in the top of the
 * handlers stack (if it is possible) or manually call the previous
 * handler's method uncaughtException to allow a callback or another
 * handler to do something with the stack trace.
 */

class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {
   private static final Logger LOG = Logger.getLogger(GlobalExceptionHandler.class);

   private final Context context;
   private final Thread.UncaughtExceptionHandler previousHandler;

   /**
    * Constructs a custom global exception handler via specification
    * of previous handler thrown exceptions and context of the current
    * application, which is needed for aggregation of data.
    *
    * @param previousHandler previous exception handler (may be null, then
    * it would only save a crash data)
    * @param context application context (can be got, for example, by calling
    * getApplicationContext())
    */

   public GlobalExceptionHandler(
      final Thread.UncaughtExceptionHandler previousHandler,
      final Context context)
   {
      this.context = context;
      this.previousHandler = previousHandler;
   }

   /**
    * Handles an exception which is thrown by the previous handler of the
    * current thread. It aggregates stack trace and environment data and
    * then allows a previous handler to process its exception.
    *
    * @param thread current thread
    * @param ex uncaught exception data
    */

   @Override
   public void uncaughtException(final Thread thread, final Throwable ex) {
      // The exception is logged before any data is collected, so it is still recorded if
      // collecting or saving the report throws.
      LOG.e("Unhandled exception", ex);
      final HashMap<String, String> crashData = collectCrashData(ex);
      // The report is written before the previous handler runs because that handler may terminate
      // the process. A save placed after it might never happen.
      CrashReporterUtil.saveExistingReports(context, Collections.singletonList(crashData), true);
      LOG.v("Saved the crash report to disk");

      // If there is any previous handler than we can allow it to process an
      // exception data.

      if (previousHandler != null) {
         // Delegating keeps the chain intact. Without it, handlers installed before this one would
         // never see the crash, and the platform default would not run.
         previousHandler.uncaughtException(thread, ex);
      }
   }

   /**
    * Registers the custom global handler if it is not already the default
    * handler. The new handler receives the current default handler as its
    * previous handler.
    *
    * @param context process context
    */

   static void register(final Context context) {
      final Thread.UncaughtExceptionHandler currentHandler =
         Thread.getDefaultUncaughtExceptionHandler();

      // This check makes register idempotent. A second call does not wrap our handler inside
      // another one, which would save every crash twice.
      if (!(currentHandler instanceof GlobalExceptionHandler)) {
         Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler(currentHandler, context));
      }
   }

   /**
    * Unregisters the custom global handler and restores a previous one if it
    * was the last added one.
    */

   static void unregister() {
      final Thread.UncaughtExceptionHandler registeredHandler =
         Thread.getDefaultUncaughtExceptionHandler();

      if (registeredHandler instanceof GlobalExceptionHandler) {
         final GlobalExceptionHandler ourHandler = (GlobalExceptionHandler) registeredHandler;
         // The handler that was the default at registration is restored, even if it was null. If
         // another handler has since been installed on top of ours, nothing changes.
         Thread.setDefaultUncaughtExceptionHandler(ourHandler.previousHandler);
      }
   }

   /**
    * Aggregates data about the stack trace and the current context.
    *
    * @param ex self-caught (uncaught) exception data
    *
    * @return map (string hashtable) of decorated stack trace that was aggregated
    */

   private HashMap<String, String> collectCrashData(final Throwable ex) {
      final HashMap<String, String> crashData = new HashMap<String, String>();
      // These three keys are the self-caught input for the builder. The decorators below then add
      // package and device details to the same report.
      crashData.put("stackTrace", getStackTrace(ex));
      crashData.put("packageName", context.getPackageName());
      crashData.put("crashTime", new Date().toString());

      final CrashReport report = CrashReport.Builder.createFromSelfCaught(crashData);

      final DetailsDecorator[] decorators = new DetailsDecorator[] {
         new PackageDetailsDecorator(context.getPackageManager()),
         new DeviceDetailsDecorator(),
      };

      for (final DetailsDecorator decorator : decorators) {
         decorator.decorate(report);
      }

      return report.getDetails();
   }

   /**
    * Handles exception data and yields printable stack trace. The first
    * entry of the string is the stack trace of the initial exception,
    * followed by entries for each of its causes.
    *
    * @param ex self-caught exception data
    *
    * @return string-representation of a stack trace
    */

   private String getStackTrace(final Throwable ex) {
      final StringBuilder stackTrace = new StringBuilder();
      final Writer result = new StringWriter();
      final PrintWriter printWriter = new PrintWriter(result);

      // Throwable.printStackTrace already writes each cause as a "Caused by" section under the
      // top-level trace.
      ex.printStackTrace(printWriter);
      stackTrace.append(result.toString());
      stackTrace.append("\n");
      Throwable nextCause = ex.getCause();

      while (nextCause != null) {
         ((StringWriter) result).getBuffer().setLength(0);
         nextCause.printStackTrace(printWriter);
         stackTrace.append(result.toString());
         nextCause = nextCause.getCause();
         stackTrace.append("\n\n");
      }

      printWriter.close();
      return stackTrace.toString();
   }
}
