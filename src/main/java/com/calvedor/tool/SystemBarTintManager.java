/*
 * Adds a hidden, full-width View of status-bar height at the top of an activity's decor view.
 * Callers then show it and colour it through the setters.
 */
package com.calvedor.tool;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态栏着色：在DecorView顶部加一个状态栏高度的View
 */
public class SystemBarTintManager {
	private View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		Resources res = activity.getResources();
		// The height comes from the platform dimen status_bar_height. If that resource is not
		// found, the id is 0 and the view gets a height of 0.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				id > 0 ? res.getDimensionPixelSize(id) : 0, Gravity.TOP);
		mStatusBarTintView = new View(activity);
		// The view starts GONE, so setStatusBarTintEnabled(true) must be called before any colour
		// shows.
		mStatusBarTintView.setVisibility(View.GONE);
		((ViewGroup) activity.getWindow().getDecorView()).addView(mStatusBarTintView, params);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	// 导航栏不着色，没有导航栏的View
	public void setNavigationBarTintEnabled(boolean enabled) {
	}

	public void setStatusBarTintColor(int color) {
		mStatusBarTintView.setBackgroundColor(color);
	}
}
