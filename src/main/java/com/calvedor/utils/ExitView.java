/*
 * Shows a confirmation popup across the full screen width. The popup inflates the exit dialog
 * layout and can replace its title and button texts. The cancel button dismisses it, and the
 * confirm button hands the click to the caller's listener. A touch released above the pop_layout
 * panel also closes it.
 */
package com.calvedor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnovel.news.R;

public class ExitView extends PopupWindow {

	private Button btn_seting_exit ,btn_cancel;
	private View mMenuView;

	private TextView titleView;
	
	/**
	 * title, yesStr and noStr must be non-null because their length is read; an empty string keeps
	 * the text already in the layout.
	 */
	public ExitView(Activity context,String title, String yesStr, String noStr ,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.exit_dialog_from_settings, null);
		btn_seting_exit = (Button) mMenuView.findViewById(R.id.btn_exit);
		titleView = (TextView) mMenuView.findViewById(R.id.title);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// Only non-empty strings replace the text, so passing "" for all three shows the layout
		// exactly as designed.
		if(title.length()>0){
			titleView.setText(title);
		}
		if(yesStr.length()>0){
			btn_seting_exit.setText(yesStr);
		}
		if(noStr.length()>0){
			btn_cancel.setText(noStr);
		}
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			// The confirm button gets no dismiss handler of its own, so the caller's itemsOnClick
			// must close the popup if that is wanted.
			@Override
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		btn_seting_exit.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// pop_layout's top and the touch y are both in mMenuView's coordinates. For example,
			// with the panel top at 600, a release at y 300 dismisses the popup, while one at y
			// 700 does not.
			public boolean onTouch(View v, MotionEvent event) {
				// 上半部高
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, including those on the
				// panel's background.
				return true;
			}
		});
	}

}
