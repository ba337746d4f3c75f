/*
 * ViewPager for use inside a scrolling parent. Once a drag moves more horizontally than
 * vertically, it stops the parent from intercepting the rest of the gesture. A touch released
 * within the touch slop on both axes reports a tap to OnSingleTouchListener. Every event still
 * goes to ViewPager for paging.
 */
package com.calvedor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 列表中的ViewPager：横向拖动时不让父控件拦截，轻点时回调
 */
public class ChildViewPager extends ViewPager {
	private OnSingleTouchListener onSingleTouchListener;
	private float downX, downY;
	private int touchSlop;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Distances are measured from the last DOWN point; on DOWN itself they are stale but
		// unused.
		float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The parent clears this request again at the next DOWN.
			if (dx > dy)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			// Example with a slop of 8 px: lifting after moving 3 px across and 2 px down counts
			// as a tap.
			if (dx < touchSlop && dy < touchSlop && onSingleTouchListener != null)
				onSingleTouchListener.onSingleTouch();
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}
}
