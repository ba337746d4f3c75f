/*
 * Collects a feedback comment and optional contact text, sends them in a background request and
 * reports the result. A submit click reads both fields, shows the loading bar and calls
 * getDataFromServer. That method builds the request URL and hands the request, with reqhandler
 * attached, to DirectConnectManager. The reply reaches reqhandler, which shows a toast and either
 * closes the screen on success or keeps it open on failure. initHandler must run before any submit
 * so the request carries a non-null handler.
 */
package com.calvedor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnovel.news.R;
import com.calvedor.event.HttpEvent;
import com.calvedor.event.ReqFeedbackEvt;
import com.calvedor.event.RspFeedbackEvt;
import com.calvedor.net.DirectConnectManager;
import com.calvedor.utils.CommonTools;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;

import java.net.URLEncoder;

public class ProposaReportActivity extends Activity{
	private EditText emp_proposa_comment_input;
	private EditText emp_proposa_address_input;
	private RelativeLayout emp_proposar_taskbar;
	private Button submit;
	private TextView taskbar_text;
	private ImageView emp_proposa_submit;
	//****************请求数据*****************
	public Handler reqhandler = null;
	/**
	 * Hold the values read at the last submit. Only the comment is trimmed, so the contact text is
	 * sent exactly as typed.
	 */
	private String contactinfo;
	private String message;
	private LinearLayout PbLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.emp_proposareport);
		emp_proposa_comment_input = (EditText)findViewById(R.id.emp_proposa_comment_input);
		emp_proposa_address_input = (EditText)findViewById(R.id.emp_proposa_address_input);
		emp_proposar_taskbar = (RelativeLayout)findViewById(R.id.emp_proposar_taskbar);
		submit = (Button)findViewById(R.id.submit);
		
		taskbar_text = (TextView)findViewById(R.id.taskbar_text);
		taskbar_text.setText(R.string.setting_feedback);
		PbLoading = (LinearLayout)findViewById(R.id.PbLoading);

		// Runs before the submit listener is attached, so reqhandler already exists when
		// getDataFromServer copies it into a request.
		initHandler();
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				contactinfo = emp_proposa_address_input.getText().toString();
				message = emp_proposa_comment_input.getText().toString().trim();
				// Trimming makes input of only spaces empty, so it is rejected here and no request
				// is sent.
				if(message != null && message.length() > 0){
					// This bar is hidden again in reqhandler when the reply arrives.
					PbLoading.setVisibility(View.VISIBLE);
					getDataFromServer(message, contactinfo);
				}
				else{
					CommonTools.showShortToast(ProposaReportActivity.this,"意见反馈不能为空");
				}
			}
		});
		
		// Both title-bar controls close the screen without sending anything.
		findViewById(R.id.titleExist).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.titleExist1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	private void initHandler(){
		reqhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only Market_FEEDBACK is read here, but the loading bar is hidden for every message.
				if(msg.what == HttpEvent.Market_FEEDBACK){
					RspFeedbackEvt rspevt = (RspFeedbackEvt) msg.obj;
					// A result code of 0 means success. Any other code leaves the screen open with
					// the typed text intact, so the user can submit again.
					if (rspevt.getResultCode() == 0) {
						CommonTools.showShortToast(ProposaReportActivity.this, "反馈成功");
						finish();
					}else{
						CommonTools.showShortToast(ProposaReportActivity.this, "反馈失败");
					}
				}
				PbLoading.setVisibility(View.GONE);
			}
		};
	}
	
	/**
	 * 请求意见反馈
	 */
	private void getDataFromServer(String content, String contactinfo) {
		// Keeps URLEncoder.encode from receiving null when the contact text is missing.
		if(null == contactinfo){
			contactinfo = "";
		}
		// Falls back to "1" when no token has been stored.
		String token = Utils.getPreference(this, Global.TOKEN_CHAOTAO, "1");
		ReqFeedbackEvt reqevt = new ReqFeedbackEvt();
		// The encoded comment is appended directly to the base URL for Market_FEEDBACK. The contact
		// info is encoded too, but the token is added unencoded.
		reqevt.url_ = Utils.getUrlByEventType(HttpEvent.Market_FEEDBACK)+URLEncoder.encode(content)+"&token="+token+"&contact_info="+URLEncoder.encode(contactinfo);
		reqevt.mHandler = reqhandler;
		// The request's own progress display is turned off because the screen shows PbLoading
		// instead.
		reqevt.isShowProgress_ = false;
		DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(reqevt, this);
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
		case KeyEvent.KEYCODE_BACK: // 后退
			finish();
			break;
		}
		// Returns true for Back after finishing, which consumes the key. Every other key goes to
		// the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
