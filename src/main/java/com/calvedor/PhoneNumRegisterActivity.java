/*
 * Registers a new account by phone using the same layout and flow as the reset screen: request a
 * verification code for an 11-character number, wait out a 60-second resend countdown, then POST
 * number, code and password as JSON. Replies for both requests arrive on reqhandler, keyed by
 * event type. phoneNumStr holds the number captured when the code was requested, and submit goes
 * ahead only when the trimmed field still equals it. A background thread ticks countHandler once a
 * second to relabel the resend button and re-enable it at zero.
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
import com.calvedor.event.ReqRegisterEvt;
import com.calvedor.event.RspGetVerifyCodeEvt;
import com.calvedor.event.RspRegisterEvt;
import com.calvedor.net.DirectConnectManager;
import com.calvedor.net.DirectHttp;
import com.calvedor.utils.CommonTools;
import com.calvedor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumRegisterActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView  submit, sendAgain, titleExist1;
	private EditText phoneNum, verifyCode, psw;
	private ImageView back;
	/**
	 * Null until the first code request, so any submit before then fails the equality check and
	 * shows phone_num_not_same.
	 */
	private String phoneNumStr;
	private Handler reqhandler = new Handler() {
		public void handleMessage(Message msg) {
			int type = msg.what;
			if (type == HttpEvent.Market_GET_VERIFYCODE) {
				RspGetVerifyCodeEvt evt = (RspGetVerifyCodeEvt) msg.obj;
				if (evt.getResultCode() != 0) {
					CommonTools.showShortToast(PhoneNumRegisterActivity.this, evt.getMsg());
				}
			}
			if (type == HttpEvent.Market_REGISTER) {
				RspRegisterEvt evt = (RspRegisterEvt) msg.obj;
				if (evt.getResultCode() == 0) {
					CommonTools.showShortToast(PhoneNumRegisterActivity.this,
							getResources().getString(R.string.register_success));
					// The screen is left only on a zero result code; otherwise the entered values
					// stay for another try.
					finish();
				} else {
					CommonTools.showShortToast(
							PhoneNumRegisterActivity.this,
							getResources().getString(R.string.register_fail));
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
		phoneNum = (EditText) findViewById(R.id.phoneNum);
		verifyCode = (EditText) findViewById(R.id.verifyCode);
		psw = (EditText) findViewById(R.id.psw);
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		sendAgain = (TextView) this.findViewById(R.id.getVerifyCode);
		sendAgain.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		titleExist1 = (TextView) findViewById(R.id.titleExist1);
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
			// Captured untrimmed at request time, while submit compares trimmed text, so the
			// number must be typed identically for both clicks.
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
		if (phoneNum != null && phoneNum.length() == 11) {
			ReqGetVerifyCodeEvt special = new ReqGetVerifyCodeEvt();
			// Builds the same code request as the reset screen, but with "&type=1" appended after
			// the number. The countdown starts as soon as the request is dispatched, whatever the
			// reply.
			special.url_ = Utils.getUrlByEventType(HttpEvent.Market_GET_VERIFYCODE)+ phoneNum +"&type=1";
			special.mHandler = reqhandler;
			special.isShowProgress_ = false;
			DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(special, this);
			startCount();
		} else {
			CommonTools.showShortToast(this, getResources().getString(R.string.input_phone_num_not_legal));
		}
	}

	private void submit(String phoneNum, String verifyCode, String psw) {
		// The number and the code are checked for emptiness, then the trimmed password once the
		// number matches.
		if (phoneNum == null || verifyCode == null || phoneNum.length() == 0
				|| verifyCode.length() == 0) {
			CommonTools.showShortToast(this,
					getResources().getString(R.string.input_not_empty));
		} else {
			if (!phoneNum.equals(phoneNumStr)) {
				CommonTools.showShortToast(this,
						getResources().getString(R.string.phone_num_not_same));
			} else if (psw.length() == 0) {
				CommonTools.showShortToast(this, "密码不能为空");
			} else {
				JSONObject data = new JSONObject();
				try {
					data.put("telphone", phoneNum);
					data.put("code", verifyCode);
					data.put("password", psw);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ReqRegisterEvt special = new ReqRegisterEvt(data.toString());
				special.url_ = Utils.getUrlByEventType(HttpEvent.Market_REGISTER);
				special.mHandler = reqhandler;
				special.isShowProgress_ = false;
				special.httpMethod_= DirectHttp.HttpMethod.POST;
				DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(special, this);
			}
		}
	}

	private void startCount() {
		// Detaching the listener blocks another code request and a second countdown thread until
		// tick 0 reattaches it.
		sendAgain.setOnClickListener(null);
		Thread t = new Thread() {
			public void run() {
				// 61 ticks from 60 down to 0, about one second apart, until the screen finishes.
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
	 * Runs on the thread that created the activity, so ticks sent from the background thread
	 * update the button there. For example, msg.what 12 shows "12秒后重新获取", and at 0 the label
	 * becomes "重新获取" and clicks work again.
	 */
	private Handler countHandler = new Handler() {
		public void handleMessage(Message msg) {
			String count = msg.what + "秒后重新获取";
			sendAgain.setText(count);
			if (msg.what == 0) {
				sendAgain.setText("重新获取");
				sendAgain.setOnClickListener(PhoneNumRegisterActivity.this);
			}
		}
	};
}
