/*
 * Opens one page: onCreate loads the intent's data string into the WebView once, under a
 * BaseActivity title bar whose back buttons finish the screen.
 */
package com.calvedor;

import android.os.Bundle;
import android.webkit.WebView;

import com.welnovel.news.R;
import com.calvedor.base.BaseActivity;

/**
 * 网页：地址是intent的data，标题是"title"
 */
public class H5Webview extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_h5_layout);
		initTitleBar(getIntent().getStringExtra("title"));
		((WebView) findViewById(R.id.webView)).loadUrl(getIntent().getDataString());
	}
}
