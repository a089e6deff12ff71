/*
 * Renders the subnav bar from a network response and wires up its two flyout menus. call() parses
 * the response bytes with the shared Jackson mapper into a TVDocument, clears views from the
 * previous build and starts a TVBuilderTask on the navbar container. onBuildFinished then attaches
 * the built views to their parent groups and calls setupNavBar. That step hooks the left flyout to
 * an image block and the right flyout to a text block when the document has matching flyout
 * entries. On a parse failure or onError, the subnav container is replaced on the UI thread by the
 * fresh_subnav_green_bar layout.
 */
package com.amazon.mShop.fresh.subnav;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.mShop.fresh.FreshCallback;
import com.amazon.mShop.fresh.FreshNavigationController;
import com.amazon.mShop.fresh.R;
import com.android.volley.NetworkResponse;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class FreshSubnavView extends RelativeLayout implements FreshCallback, TVBuilderTask.ITVBuilderTaskListener
{
    public final static String TAG = FreshSubnavView.class.getSimpleName();
    
    // Keys:
    public final static String NAV_BAR = "navbar";
    /**
     * Keys into the parsed TVDocument: the navbar container is built into the bar, and the two
     * flyout containers feed the image and text flyouts.
     */
    public final static String LEFT_FLYOUT = "left-flyout";
    public final static String RIGHT_FLYOUT = "right-flyout";

    /**
     * Set by call() and read by both startTask and onBuildFinished; it stays null until the first
     * successful parse.
     */
    private TVDocument subNavResponse;
    /**
     * Inflated on the first startTask only and then kept, so later responses reuse it instead of
     * stacking copies in the container.
     */
    private ViewGroup innerView;

    public FreshSubnavView(Context context)
    {
        super(context);
    }

    public FreshSubnavView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Requires subNavResponse to be parsed already; the built views come back through
     * onBuildFinished, which is passed in as this listener.
     */
    private void startTask()
    {
        TVBlockContainer navBarResponse = subNavResponse.get(NAV_BAR);

        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout container = (RelativeLayout) this.findViewById(R.id.fresh_subnav_container);
        if (innerView == null)
        {
            innerView = (ViewGroup) inflater.inflate(R.layout.fresh_subnav_inner_view, container, false);
            container.addView(innerView);
        }

        TVBuilderTask builderTask = new TVBuilderTask(navBarResponse, this.getContext(), container, null, this);

        builderTask.execute();
    }

    /**
     * Runs after every build. Each image or text block creates a new flyout, which starts its own
     * builder task, and replaces the anchor's click listener. If a document has several blocks of
     * one kind, only the last flyout stays attached to that anchor.
     */
    private void setupNavBar(final TVDocument subNavResponse)
    {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TVBlockContainer navBarResponse = subNavResponse.get(NAV_BAR);
        for (TVBlock block : navBarResponse.getValue())
        {
            if (block instanceof TVBlockImage)
            {
                final View itemArrowView = this.findViewById(R.id.left_item_arrow);
                final View itemView = this.findViewById(R.id.imageAnchor);
                itemArrowView.setVisibility(View.VISIBLE);
                TVBlockContainer leftFlyOutResponse = subNavResponse.get(LEFT_FLYOUT);
                // Without a left-flyout entry the arrow is still made visible, but the anchor gets
                // no click handler.
                if (leftFlyOutResponse != null)
                {
                    FreshSubNavFlyOut leftFlyOut = new FreshSubNavFlyOut(this.getContext(), leftFlyOutResponse);
                    this.setupFlyOut(leftFlyOut, itemView, itemArrowView);
                }
            }
            else if (block instanceof TVBlockText)
            {
                final View itemArrowView = this.findViewById(R.id.right_item_arrow);
                final View itemView = this.findViewById(R.id.textAnchor);

                itemArrowView.setVisibility(View.VISIBLE);

                TVBlockContainer rightFlyOutResponse = subNavResponse.get(RIGHT_FLYOUT);

                // Same rule as the image branch: the arrow shows even when no right-flyout entry
                // exists.
                if (rightFlyOutResponse != null)
                {
                    FreshSubNavFlyOut rightFlyOut = new FreshSubNavFlyOut(this.getContext(), rightFlyOutResponse);
                    this.setupFlyOut(rightFlyOut, itemView, itemArrowView);
                }
            }
        }
    }

    /**
     * A click on the anchor opens the flyout under the arrow view and reveals the shared up arrow;
     * dismissal hides it again with INVISIBLE, which keeps its layout space.
     */
    private void setupFlyOut(final FreshSubNavFlyOut flyOut, final View itemView, final View itemArrowView)
    {
        final View selectorArrow = this.findViewById(R.id.arrow_up);

        flyOut.setOnDismissListener(new FreshSubNavFlyOut.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                selectorArrow.setVisibility(View.INVISIBLE);
            }
        });

        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                flyOut.show(itemArrowView);
                selectorArrow.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Undoes one build: onBuildFinished inserts text-anchor children at index 0 and appends
     * image-anchor children, so the first and the last child are removed here. At most one child
     * per anchor is removed per call.
     */
    private void clearViews()
    {
        ViewGroup textAnchor = (ViewGroup) this.findViewById(R.id.textAnchor);
        if (textAnchor != null && textAnchor.getChildCount() > 0)
            textAnchor.removeViewAt(0);
        ViewGroup imageAnchor = (ViewGroup) this.findViewById(R.id.imageAnchor);
        if (imageAnchor != null && imageAnchor.getChildCount() > 0)
            imageAnchor.removeViewAt(imageAnchor.getChildCount() - 1);
    }

    @Override
    public void call(NetworkResponse result)
    {
        // If parsing fails, the method returns before clearing, so the old views stay until
        // handleError swaps the container out.
        try
        {
            this.subNavResponse = FreshNavigationController.getInstance().getObjectMapper().readValue(result.data, TVDocument.class);
        }
        catch (IOException ioe)
        {
            Log.e(TAG,TAG, ioe);
            handleError();
            return;
        }

        this.clearViews();
        this.startTask();
    }
    
    /**
     * Looks up the views on the calling thread and defers the swap to the UI thread. The context
     * must be an Activity; the weak reference is read at once, while this view still holds that
     * context.
     */
    private void handleError()
    {
        final LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View container = this.findViewById(R.id.fresh_subnav_container);
        final FreshSubnavView freshSubnavView = this;
        // run on main thread
        WeakReference<Activity> weakContext = new WeakReference<Activity>((Activity)this.getContext());
        weakContext.get().runOnUiThread(new Runnable() {
            public void run()
            {
                // If an earlier error already removed the container, nothing is inflated, so
                // repeated errors do not add more green bars.
                if (container != null)
                {
                    freshSubnavView.removeView(freshSubnavView.findViewById(R.id.fresh_subnav_container));
                    inflater.inflate(R.layout.fresh_subnav_green_bar, freshSubnavView, true);
                }
            }
        });
    }

    @Override
    public void onError()
    {
        handleError();
    }
    
    /**
     * Synchronized on this view, so overlapping task results are attached one at a time. A child
     * is added only when it has no parent yet, which avoids adding the same view twice, and a
     * hidden parent is made visible first. Example: textAnchor holding [a] receives b and becomes
     * [b, a], which is the child clearViews later removes. A null result also skips setupNavBar.
     */
    @Override
    public synchronized void onBuildFinished(HashMap<ViewGroup, List<View>> result)
    {
        if(result != null)
        {
            for(ViewGroup parent : result.keySet())
            {
                if(parent != null)
                {
                    for(View child : result.get(parent))
                    {
                        if(child.getParent() == null)
                        {
                            if (parent.getVisibility() == View.GONE || parent.getVisibility() == View.INVISIBLE)
                            {
                                parent.setVisibility(View.VISIBLE);
                            }
                            if(parent.getId() == R.id.textAnchor)
                            {
                                parent.addView(child, 0);
                            }
                            else
                            {
                                parent.addView(child);
                            }
                        }
                    }
                }
            }
            this.setupNavBar(this.subNavResponse);
        }
    }
}
