/*
 * Base screen that fills in the shared title bar.
 */
package com.calvedor.base;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.welnovel.news.R;

/**
 * 界面基类
 */
public class BaseActivity extends Activity {
	// 标题栏(title_bar)：标题文字，两个返回按钮关闭界面
	protected void initTitleBar(CharSequence title) {
		((TextView) findViewById(R.id.taskbar_text)).setText(title);
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		// Call only after setContentView with a layout that has taskbar_text, titleExist and
		// titleExist1; a missing view makes findViewById return null.
		findViewById(R.id.titleExist).setOnClickListener(back);
		findViewById(R.id.titleExist1).setOnClickListener(back);
	}
}
