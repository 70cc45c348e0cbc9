/*
 * A FrameLayout wrapper around one scrollable child inside a ViewPager2 that decides, gesture by
 * gesture, whether the pager may take the touch. On the first pre-draw it finds the nearest
 * ViewPager2 ancestor; until then, or if there is none, it leaves interception alone. Every
 * intercepted event goes through handleInterceptTouchEvent, which blocks parents on touch-down.
 * Once movement passes touch slop, it lets parents take perpendicular gestures and parallel
 * gestures the child cannot continue. It never claims events itself and returns the FrameLayout
 * default.
 */
package com.drabetia.dictionary.spanish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

public class NestedScrollableHost extends FrameLayout {

    /**
     * Device-scaled distance in pixels a touch must move before it counts as a drag.
     */
    private int touchSlop = 0;
    /**
     * Touch-down position; move deltas are measured from here, not from the previous event.
     */
    private float initialX = 0;
    private float initialY = 0;
    private ViewPager2 parentViewPager;

    public NestedScrollableHost(Context context) {
        super(context);
        init(context);

    }

    public NestedScrollableHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NestedScrollableHost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NestedScrollableHost(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewParent v = getParent();
                // Stops at the first ViewPager2 or at the root. When no pager exists, v ends as
                // null and parentViewPager stays null.
                while (!(v == null || v instanceof ViewPager2)) {
                    v = v.getParent();
                }
                parentViewPager = (ViewPager2) v;
                // The search runs only once. Returning false cancels this one draw pass; a later
                // pass draws normally.
                getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        handleInterceptTouchEvent(event);
        return super.onInterceptTouchEvent(event);
    }

    private boolean canChildScroll(int orientation, float delta) {
        // The sign is flipped because a finger moving by +30 px scrolls content toward the start,
        // so canScroll is asked about direction -30.
        int direction = (int) -delta;
        // Only the first child is consulted, so the host is meant to wrap exactly one scrollable
        // view.
        View child = getChildAt(0);
        if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            return child.canScrollHorizontally(direction);
        } else if (orientation == ViewPager2.ORIENTATION_VERTICAL) {
            return child.canScrollVertically(direction);
        } else {
            throw new IllegalArgumentException();
        }
    }

    private void handleInterceptTouchEvent(MotionEvent ev) {

        if(parentViewPager == null){
            return;
        }

        int orientation = parentViewPager.getOrientation();
        SharedClass.appendLog("TESTSCROLL " + orientation);
        // Early return if child can't scroll in same direction as parent
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) {
            SharedClass.appendLog("TESTSCROLL !canChildScroll");
            return;
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            initialX = ev.getX();
            initialY = ev.getY();
            // On touch-down, parents are blocked until the gesture's direction is known.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - initialX;
            float dy = ev.getY() - initialY;
            boolean isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL;

            // The component along the pager's axis is halved, so a gesture is treated as parallel
            // only if it is more than twice as long along that axis. For a horizontal pager with
            // dx 40 and dy 25, scaledDx is 20 and scaledDy is 25, so the gesture counts as
            // perpendicular.
            float scaledDx = Math.abs(dx) * (isVpHorizontal ? .5f : 1f);
            float scaledDy = Math.abs(dy) * (isVpHorizontal ? 1f : .5f);

            // Below slop nothing changes, so the block set on touch-down stays in force.
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                if (isVpHorizontal == (scaledDy > scaledDx)) {
                    // Gesture is perpendicular, allow all parents to intercept
                    getParent().requestDisallowInterceptTouchEvent(false);
                    SharedClass.appendLog("TESTSCROLL " + scaledDy + " isVpHorizontal " + scaledDx);
                } else {
                    SharedClass.appendLog("TESTSCROLL " + scaledDy + " Not isVpHorizontal " + scaledDx);
                    // Gesture is parallel, query child if movement in that direction is possible
                    if (canChildScroll(orientation, isVpHorizontal ? dx : dy)) {
                        // Child can scroll, disallow all parents to intercept
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        // Child cannot scroll, allow all parents to intercept
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
        }
    }
}
