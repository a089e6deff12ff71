/*
 * Runs a TVBlockBuilder over one container off the main thread and reports the parent-to-views map
 * to a listener. doInBackground calls the builder with the held context, layout and flyout.
 * onPostExecute then runs on the main thread and passes the result, which may be null, to the
 * listener.
 */
package com.amazon.mShop.fresh.subnav;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class TVBuilderTask extends AsyncTask<Void, Void, HashMap<ViewGroup, List<View>>> {

    private TVBlockBuilder mTVBlockBuilder;
    private TVBlockContainer mTVBlockContainer;
    /**
     * Held weakly so a pending task doesn't keep the context alive; once the context has been
     * collected, doInBackground skips building and returns null.
     */
    private WeakReference<Context> mContext;
    private ViewGroup mLayoutView;
    private FreshSubNavFlyOut mFreshSubnavFlyout;
    private ITVBuilderTaskListener mListener;


    public TVBuilderTask(TVBlockContainer tvBlockContainer, Context mainActivityContext, ViewGroup layoutView, FreshSubNavFlyOut flyout, ITVBuilderTaskListener listener) {
        mTVBlockBuilder = new TVBlockBuilder();
        mTVBlockContainer = tvBlockContainer;
        mContext = new WeakReference<>(mainActivityContext);
        mLayoutView = layoutView;
        mFreshSubnavFlyout = flyout;
        mListener = listener;
    }



    @Override
    protected HashMap<ViewGroup, List<View>> doInBackground(Void... params) {
        HashMap<ViewGroup, List<View>> tvBlockView = null;
        if (mContext.get() != null) {
            tvBlockView = mTVBlockBuilder.build(mTVBlockContainer, mContext.get(), mLayoutView, mFreshSubnavFlyout);
        }
        return tvBlockView;
    }

    @Override
    protected void onPostExecute(HashMap<ViewGroup, List<View>> resultView) {
        mListener.onBuildFinished(resultView);
    }


    /**
     * Receives the build result on the main thread; it gets null if the container was null or the
     * context was gone.
     */
    public interface ITVBuilderTaskListener {
        public void onBuildFinished(HashMap<ViewGroup, List<View>> resultView);
    }
}
