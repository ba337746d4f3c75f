/*
 * Sends user feedback: a required message and optional contact details go to the server as URL
 * query parameters in a background request. Pressing submit checks the message, shows the loading
 * panel and calls getDataFromServer. The reply reaches reqhandler, which shows a toast, closes the
 * screen on result 0 and hides the panel. Both the back image and the hardware back key close the
 * screen.
 */
package com.calvedor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welnovel.news.R;
import com.calvedor.event.HttpEvent;
import com.calvedor.event.ReqFeedbackEvt;
import com.calvedor.event.RspFeedbackEvt;
import com.calvedor.net.DirectConnectManager;
import com.calvedor.utils.CommonTools;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;

import java.net.URLEncoder;

public class ArticleActivity extends Activity {

	private ImageView emp_proposa_back;
	private EditText emp_proposa_comment_input;
	private EditText emp_proposa_address_input;
	private ImageView emp_proposa_submit;
	private RelativeLayout emp_proposar_taskbar;
	private Button submit;
	private String contactinfo;
	private String message;
	private LinearLayout PbLoading;
	public Handler reqhandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.proposareport);
		emp_proposa_back = (ImageView) findViewById(R.id.emp_proposa_back);
		emp_proposa_comment_input = (EditText) findViewById(R.id.emp_proposa_comment_input);
		emp_proposa_address_input = (EditText) findViewById(R.id.emp_proposa_address_input);
		emp_proposar_taskbar = (RelativeLayout) findViewById(R.id.emp_proposar_taskbar);
		submit = (Button) findViewById(R.id.submit);
		PbLoading = (LinearLayout) findViewById(R.id.PbLoading);

		// Created before the submit listener is attached, so every request carries a non-null
		// handler.
		initHandler();

		emp_proposa_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contactinfo = emp_proposa_address_input.getText().toString();
				// Only the message is trimmed, so a message of spaces becomes "" and sends
				// nothing. For example, "   " trims to length 0 and only a toast appears. The
				// contact text is sent as typed.
				message = emp_proposa_comment_input.getText().toString()
						.trim();
				if (message == null || message.length() <= 0) {
					CommonTools.showShortToast(ArticleActivity.this, "");
				} else {
					// The panel shown here is hidden in handleMessage once a reply arrives.
					PbLoading.setVisibility(View.VISIBLE);
					getDataFromServer(message, contactinfo);
				}
			}
		});
	}

	/**
	 * init handler
	 */
	private void initHandler() {
		reqhandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case HttpEvent.Market_FEEDBACK:
						RspFeedbackEvt tmpFeedbackEvt = (RspFeedbackEvt) msg.obj;
						if (tmpFeedbackEvt.getResultCode() == 0) {
							CommonTools.showShortToast(
									ArticleActivity.this, "");
							finish();
						} else {
							CommonTools.showShortToast(
									ArticleActivity.this, "");
						}
						break;
				}
				// Runs after the switch for any message, including codes it does not handle, so
				// the panel never stays up after a reply.
				PbLoading.setVisibility(View.GONE);
			}
		};
	}

	private void getDataFromServer(String conment, String contactinfo) {
		// Guards the encode call below against a null contact.
		if (contactinfo == null){
			contactinfo = "";
		}
		String token = Utils.getPreference(ArticleActivity.this, Global.TOKEN_CHAOTAO,"1");
		ReqFeedbackEvt special = new ReqFeedbackEvt();
		// The URL is the event base, then the encoded message, then "&token=", then the encoded
		// contact as "&contact_info=". The one-argument URLEncoder.encode uses the platform
		// default charset and turns spaces into "+", so "hi there" becomes "hi+there".
		special.url_ = Utils.getUrlByEventType(HttpEvent.Market_POST)
				+ URLEncoder.encode(conment) + "&token=" + token + "&contact_info=" + URLEncoder.encode(contactinfo);
		special.mHandler = reqhandler;
		special.isShowProgress_ = false;
		DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(
				special, ArticleActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;

			default:
				break;
		}
		// Returns true for back, so the key is consumed after finish(); every other key goes to
		// the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
