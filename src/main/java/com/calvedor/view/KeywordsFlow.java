/*
 * Stacks keyword TextViews in a FrameLayout one below another, each 32 dip lower than the one
 * before, all sharing one click listener.
 */
package com.calvedor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvedor.utils.Utils;

/**
 * 关键词显示：每个关键词一行可点击的TextView
 */
public class KeywordsFlow extends FrameLayout {
	private View.OnClickListener itemClickListener;

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void feedKeyword(String keyword) {
		TextView tv = new TextView(getContext());
		tv.setText(keyword);
		tv.setOnClickListener(itemClickListener);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The offset comes from the current child count: the third keyword gets 2 × 32 = 64 dip.
		lp.topMargin = getChildCount() * Utils.changeDipToPx(32);
		addView(tv, lp);
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
		// The listener is also applied to keywords already added, so this call works before or
		// after feedKeyword.
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setOnClickListener(listener);
	}
}
