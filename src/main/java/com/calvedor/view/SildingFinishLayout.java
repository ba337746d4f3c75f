/*
 * Lets the user drag touchView to the right. Past a third of the layout width, the view slides out
 * and OnSildingFinishListener is called. onTouch runs only for views that have this layout set as
 * their touch listener. setTouchView and setOnSildingFinishListener must be called before a drag
 * reaches them.
 */
package com.calvedor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 右滑关闭：向右拖动超过宽度的三分之一时滑出并回调
 */
public class SildingFinishLayout extends RelativeLayout implements View.OnTouchListener {
	private OnSildingFinishListener onSildingFinishListener;
	private View touchView;
	private float downX, downY;
	private boolean isSilding;
	private int touchSlop;

	public SildingFinishLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
		this.onSildingFinishListener = onSildingFinishListener;
	}

	// 跟随手指移动的View
	public void setTouchView(View touchView) {
		this.touchView = touchView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Raw screen coordinates are used so that the moving touchView does not shift the
		// measurements.
		float dx = event.getRawX() - downX;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			isSilding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A slide starts only on a rightward move past the slop while vertical movement stays
			// within it; after that it lasts until release.
			if (!isSilding && dx > touchSlop && Math.abs(event.getRawY() - downY) < touchSlop)
				isSilding = true;
			if (isSilding)
				touchView.setTranslationX(Math.max(dx, 0));
			break;
		case MotionEvent.ACTION_UP:
			if (!isSilding)
				break;
			isSilding = false;
			// The threshold uses integer division: on a 900 px layout, releasing at 320 px
			// finishes and releasing at 280 px snaps back.
			if (dx > getWidth() / 3) {
				touchView.animate().translationX(getWidth()).withEndAction(new Runnable() {
					@Override
					public void run() {
						onSildingFinishListener.onSildingFinish();
					}
				});
			} else {
				touchView.animate().translationX(0);
			}
			return true;
		}
		// Returning true while sliding consumes the moves; taps and vertical scrolls pass through.
		return isSilding;
	}

	public interface OnSildingFinishListener {
		void onSildingFinish();
	}
}
