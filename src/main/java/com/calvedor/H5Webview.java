package com.calvedor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welnovel.news.R;

/**
 * 网页：地址是intent的data，标题是"title"
 */
public class H5Webview extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_h5_layout);
		((TextView) findViewById(R.id.taskbar_text)).setText(getIntent().getStringExtra("title"));
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.titleExist).setOnClickListener(back);
		findViewById(R.id.titleExist1).setOnClickListener(back);
		((WebView) findViewById(R.id.webView)).loadUrl(getIntent().getDataString());
	}
}
