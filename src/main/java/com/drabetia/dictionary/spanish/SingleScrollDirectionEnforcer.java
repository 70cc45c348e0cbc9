package com.drabetia.dictionary.spanish;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a RecyclerView that scrolls in one direction (such as ViewPager2's pages) from also
 * starting to scroll when the gesture goes mainly the other way, e.g. a vertical list scroll
 * inside a horizontal pager. Add it both as scroll listener and as item touch listener.
 */
public class SingleScrollDirectionEnforcer extends RecyclerView.OnScrollListener implements RecyclerView.OnItemTouchListener {

	private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
	private int scrollPointerId = -1;
	private int initialTouchX;
	private int initialTouchY;
	private int dx;
	private int dy;

	@Override
	public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				scrollPointerId = e.getPointerId(0);
				initialTouchX = (int) (e.getX() + 0.5f);
				initialTouchY = (int) (e.getY() + 0.5f);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				int actionIndex = e.getActionIndex();
				scrollPointerId = e.getPointerId(actionIndex);
				initialTouchX = (int) (e.getX(actionIndex) + 0.5f);
				initialTouchY = (int) (e.getY(actionIndex) + 0.5f);
				break;
			case MotionEvent.ACTION_MOVE:
				int index = e.findPointerIndex(scrollPointerId);
				if (index >= 0 && scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
					int x = (int) (e.getX(index) + 0.5f);
					int y = (int) (e.getY(index) + 0.5f);
					dx = x - initialTouchX;
					dy = y - initialTouchY;
				}
				break;
		}
		return false;
	}

	@Override
	public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}

	@Override
	public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
		int oldState = scrollState;
		scrollState = newState;
		if (oldState == RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			if (layoutManager != null) {
				boolean canScrollHorizontally = layoutManager.canScrollHorizontally();
				boolean canScrollVertically = layoutManager.canScrollVertically();
				if (canScrollHorizontally != canScrollVertically) {
					// the drag goes mainly across the list's own direction: do not scroll
					if ((canScrollHorizontally && Math.abs(dy) > Math.abs(dx))
							|| (canScrollVertically && Math.abs(dx) > Math.abs(dy))) {
						recyclerView.stopScroll();
					}
				}
			}
		}
	}
}
