/*
 * Drives a password reset by phone: the user requests a verification code for an 11-character
 * number, waits out a 60-second resend countdown, then submits number, code and new password as a
 * JSON POST. Both requests name reqhandler as their callback, and each reply comes back to it
 * keyed by event type. phoneNumStr ties the two steps together, because submit only proceeds when
 * the trimmed number equals the text captured at the last code request. A background thread feeds
 * countHandler one tick per second to relabel and then re-enable the resend button.
 */
package com.calvedor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnovel.news.R;
import com.calvedor.base.BaseActivity;
import com.calvedor.event.HttpEvent;
import com.calvedor.event.ReqGetVerifyCodeEvt;
import com.calvedor.event.ReqPasswordResetEvt;
import com.calvedor.event.RspGetVerifyCodeEvt;
import com.calvedor.event.RspPasswordResetEvt;
import com.calvedor.net.DirectConnectManager;
import com.calvedor.net.DirectHttp;
import com.calvedor.utils.CommonTools;
import com.calvedor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordResetActivity extends BaseActivity implements View.OnClickListener {
	private TextView submit, sendAgain,titleExist1;
	private EditText phoneNum, verifyCode, psw;
	private ImageView back;
	/**
	 * Holds the number text captured when a code was last requested. It is null until then, so
	 * submit rejects every attempt made before a code is requested.
	 */
	private String phoneNumStr;
	/**
	 * Created on the thread that builds the activity, so replies handed to it run there and may
	 * touch views directly.
	 */
	private Handler reqhandler = new Handler() {
		public void handleMessage(Message msg) {
			int type = msg.what;
			// Market_GET_VERIFYCODE is the event type the code request is built with. Only a
			// failure is reported; success shows nothing.
			if (type == HttpEvent.Market_GET_VERIFYCODE) {
				RspGetVerifyCodeEvt evt = (RspGetVerifyCodeEvt) msg.obj;
				if (evt.getResultCode() != 0) {
					CommonTools.showShortToast(PasswordResetActivity.this, evt.getMsg());
				}
			}
			if (type == HttpEvent.Market_PASSWORD_RESET){
				RspPasswordResetEvt evt = (RspPasswordResetEvt) msg.obj;
				if (evt.getResultCode() == 0) {
					CommonTools.showShortToast(PasswordResetActivity.this,getResources().getString(R.string.password_reset_success));
					// The screen closes only after the server confirms the reset; a failure leaves
					// the form filled for another try.
					finish();
				} else {
					CommonTools.showShortToast(PasswordResetActivity.this,getResources().getString(R.string.password_reset_fail));
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonenum_register);
		initViews();
	}

	private void initViews() {
		((TextView) findViewById(R.id.emp_taskbar_text)).setText("密码重置");
		phoneNum = (EditText) findViewById(R.id.phoneNum);
		verifyCode = (EditText) findViewById(R.id.verifyCode);
		psw = (EditText) findViewById(R.id.psw);
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		sendAgain = (TextView) this.findViewById(R.id.getVerifyCode);
		sendAgain.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		titleExist1=(TextView) findViewById(R.id.titleExist1);
		titleExist1.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.titleExist1:
			finish();
			break;
		case R.id.getVerifyCode:
			// Stored untrimmed, while submit compares the trimmed field text, so the field must
			// hold exactly the same characters at both clicks.
			phoneNumStr = phoneNum.getText().toString();
			getVerifyCode(phoneNumStr);
			break;
		case R.id.submit:
			submit(phoneNum.getText().toString().trim(), verifyCode.getText()
					.toString().trim(), psw.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	private void getVerifyCode(String phoneNum) {
		// Only the length is checked, so any 11 characters pass. The number is appended straight
		// to the URL, and the countdown starts without waiting for the reply.
		if (phoneNum != null && phoneNum.length() == 11) {
			ReqGetVerifyCodeEvt special = new ReqGetVerifyCodeEvt();
			special.url_ = Utils.getUrlByEventType(HttpEvent.Market_GET_VERIFYCODE)+ phoneNum+"&type=2";
			special.mHandler = reqhandler;
			special.isShowProgress_ = false;
			DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(special, this);
			startCount();
		} else {
			CommonTools.showShortToast(this, getResources().getString(R.string.input_phone_num_not_legal));
		}
	}

	private void submit(String phoneNum, String verifyCode,String psw) {
		if (phoneNum == null || verifyCode == null|| phoneNum.length() == 0 || verifyCode.length() == 0) {
			CommonTools.showShortToast(this,getResources().getString(R.string.input_not_empty));
		} else {
			// Rejects a code obtained for one number being sent together with a different number.
			if(!phoneNum.equals(phoneNumStr)){
				CommonTools.showShortToast(this,getResources().getString(R.string.phone_num_not_same));
			}else if(psw.length() == 0){
				CommonTools.showShortToast(this, "密码不能为空");
			}else{
				JSONObject data = new JSONObject();
				try {
					data.put("telphone", phoneNum);
					data.put("code", verifyCode);
					data.put("password", psw);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ReqPasswordResetEvt special = new ReqPasswordResetEvt(data.toString());
				special.url_ = Utils.getUrlByEventType(HttpEvent.Market_PASSWORD_RESET);
				special.mHandler = reqhandler;
				special.isShowProgress_ = false;
				special.httpMethod_ = DirectHttp.HttpMethod.POST;
				DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(special, this);
			}
			
		}
	}

	private void startCount() {
		// Removing the listener keeps a second click from starting a parallel countdown;
		// countHandler restores it at tick 0.
		sendAgain.setOnClickListener(null);
		Thread t = new Thread() {
			public void run() {
				// Sends 61 ticks, 60 down to 0, one second apart, so the button stays disabled for
				// about a minute. The ticks stop once the screen finishes.
				for (int i = 60; i >= 0 && !isFinishing(); i--) {
					countHandler.sendEmptyMessage(i);
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
				}
			}
		};
		t.start();
	}

	/**
	 * Receives ticks from the countdown thread, where msg.what carries the seconds left. For
	 * example, 45 shows "45秒后重新获取", and 0 restores the label and the click listener.
	 */
	private Handler countHandler = new Handler() {
		public void handleMessage(Message msg) {
			String count = msg.what + "秒后重新获取";
			sendAgain.setText(count);
			if (msg.what == 0) {
				sendAgain.setText("重新获取");
				sendAgain.setOnClickListener(PasswordResetActivity.this);
			}
		}
	};
}
