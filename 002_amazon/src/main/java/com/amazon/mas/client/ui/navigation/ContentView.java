/*
 * Slides a full-size content view sideways to reveal a menu view lying beneath it. The slide can
 * be a drag from the left edge or an animated toggle. A scroll X of 0 shows the content, and a
 * scroll X of minus margin moves the content right by margin pixels to expose the menu. isShowing
 * records which state the panel is in or heading to, and isDown marks an edge drag in progress;
 * the touch handlers, computeScroll and toggle all read both. Each switch also moves focus between
 * this view and the menu.
 */
package com.amazon.mas.client.ui.navigation;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ContentView extends ViewGroup {

    /**
     * Ease-out curve (t-1)^5 + 1 that starts fast and ends slowly; for t = 0.5 it gives 1 -
     * 0.03125 = 0.96875, so the slide is nearly done halfway through the duration.
     */
    private static final Interpolator interpolator = new Interpolator() {

        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private float upperDeadzone;
    private ViewGroup menuView;
    private View content;
    private View lastFocus;
    private int margin;
    private int duration;
    private Scroller scroller;
    private boolean isShowing;
    private boolean blockInput;
    private boolean isDown ;

    /**
     * Finger X from the previous drag move; 0 means no move has been recorded since toggle last
     * reset it.
     */
    protected int lastX;

    private LeftPanelNavigation.OnMenuCloseListener onMenuCloseListener;

    public ContentView(Context context) {
        super(context, null);

        this.margin = 500;
        this.duration = 500;
        lastX = 0;
        isShowing = true;
        isDown  = false;

        scroller = new Scroller(context, interpolator);
    }

    public void setUpperDeadzone(float upperDeadzone) {
        this.upperDeadzone = upperDeadzone;
    }

    public void setMenuView(ViewGroup view) {
        this.menuView = view;
    }

    public void setBlockInput(boolean blockInput) {
        this.blockInput = blockInput;
    }

    public void setOnMenuCloseListener(LeftPanelNavigation.OnMenuCloseListener onMenuCloseListener) {
        this.onMenuCloseListener = onMenuCloseListener;
    }

    public void setView(View view) {
        this.content = view;
        addView(view);
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = getDefaultSize(0, widthMeasureSpec);
        final int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Content always fills this view's full measured size; setView must run before the first
        // measure because content is used directly.
        final int contentWidth = getChildMeasureSpec(widthMeasureSpec, 0, width);
        final int contentHeight = getChildMeasureSpec(heightMeasureSpec, 0, height);
        content.measure(contentWidth, contentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;
        content.layout(0, 0, width, height);

    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame applies its current X and requests another frame.
        // Once it has finished, the close listener fires if the content is showing and no edge
        // drag is active.
        if (!scroller.isFinished()) {
            if (scroller.computeScrollOffset()) {
                final int oldX = getScrollX();
                final int x = scroller.getCurrX();
                if (oldX != x) {
                    scrollTo(x, 0);
                }
                invalidate();

                return;
            }
        } 
        else if(isShowing && !isDown) {
            if (onMenuCloseListener != null) {
                onMenuCloseListener.onMenuClose();
            }
        }
        
        scroller.abortAnimation();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While input is blocked, all touches are swallowed here.
        if (blockInput) {
            return true;
        }

        // With content showing, only a down touch within 50 px of the left edge and below
        // upperDeadzone starts an edge drag, and only that drag's move events are taken from the
        // children; other events pass through.
        if (isShowing) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (ev.getX() < 50 && ev.getY() > upperDeadzone) {
                    isDown = true;
                } 
            } 

            if (isShowing && isDown && ev.getAction() == MotionEvent.ACTION_MOVE) {
                return true;
            }
            else if (isShowing) {
                return false;
            }
        }

        // With the menu open, every touch is intercepted so onTouchEvent can decide whether to
        // close it.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (blockInput) {
            return true;
        }

        // A touch whose screen X lies beyond margin lands on the exposed strip of content and
        // closes the menu; with margin 500, a touch at 600 closes it and one at 300 is ignored.
        if (!isShowing && ev.getRawX() > margin) {
            toggle();
            return true;
        }
        else if(isShowing && isDown && ev.getAction() == MotionEvent.ACTION_MOVE) {
            int scrollTo = 0;
            int evX = (int)ev.getX();
            // Both branches give scroll X minus the finger's movement, so dragging 20 px right
            // lowers scroll X by 20 and slides the content right. The first move only records
            // lastX.
            if(evX > lastX && lastX !=0)
            { 
                scrollTo = getScrollX() - (evX - lastX);
            } 
            else if(lastX != 0)
            {	
                scrollTo = getScrollX() + (lastX - evX );

            } 

            // The scroll is applied only when the result is at or left of zero, so the content
            // never slides left past its resting position.
            if (scrollTo <= 0 && lastX > 0)
            {
                scrollTo(scrollTo, 0);
            }

            lastX = (int)ev.getX();
            return true;
        }
        else if(isShowing && isDown && ev.getAction() == MotionEvent.ACTION_UP) {
            // On release the panel snaps to the nearer side. With margin 500, a scroll X of -200
            // is above -250, so isShowing is cleared and toggle animates back to 0 and sets it
            // again; at -300, toggle opens the menu.
            if(getScrollX() > -margin / 2) { 
                isShowing = false;
            }
            toggle();
        }
        
      return false;
    }

    /**
     * Toggles the menu open and close with an animation.
     */
    public void toggle() {
        if (blockInput) return;

        isDown = false;
        lastX =0;

        if (isShowing) {
            // dx is chosen so the animation ends at -margin from wherever the content sits; for
            // example, from -120 with margin 500 it moves -380.
            scroller.startScroll(getScrollX(), 0, -margin - getScrollX(), 0, duration);
            isShowing = false;
        }
        else {
            scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, duration);
            isShowing = true;
        }

        initFocus();

        invalidate();
    }

    public void initFocus() {
        View oldFocus;

        // oldFocus is read before focus is disabled, and lastFocus is updated only after
        // enableFocus. This lets enableFocus restore the focus saved when the newly shown panel
        // was last hidden.
        if (isShowing) {
            oldFocus = menuView.findFocus();
            disableFocus(menuView);
            enableFocus(this);

        } 
        else {
            oldFocus = findFocus();
            disableFocus(this);
            enableFocus(menuView);
        }

        lastFocus = oldFocus;
    }

    private void enableFocus(ViewGroup root) {
        if (root != null) {
            root.setFocusable(true);
            root.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

            // Falls back to the root when there is no saved focus or the saved view is no longer
            // visible.
            if (lastFocus != null && lastFocus.getVisibility() == View.VISIBLE) {
                lastFocus.requestFocus();
            } 
            else {
                root.requestFocus();
            }
        }
    }

    private void disableFocus(ViewGroup root) {
        if (root != null) {
            root.setFocusable(false);
            // Blocking descendants keeps the hidden panel's children out of focus search.
            root.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            root.clearFocus();
        }
    }

    public boolean isShowing() {
        return isShowing;
    }
}
