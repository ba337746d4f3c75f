/*
 * Logs a user in with a phone number and password, then stores the returned token and username in
 * preferences and finishes with LOGIN_OK. All clicks go through one onClick switch. The back
 * controls finish with FINISH, register and password reset open other screens, and the QQ icon
 * starts a Tencent login. Login runs as userlogin, then getDataformServer, which dispatches on
 * DirectConnectManager's background instance, then reqhandler. The username field carries the
 * typed name from the request to the handler that saves it.
 */
package com.calvedor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnovel.news.R;
import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.calvedor.base.BaseActivity;
import com.calvedor.event.HttpEvent;
import com.calvedor.event.ReqLoginEvt;
import com.calvedor.event.RspLoginEvt;
import com.calvedor.net.DirectConnectManager;
import com.calvedor.utils.CommonTools;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Result codes handed back to the caller. MyCommentActivity reloads its list only when it
	 * receives LOGIN_OK.
	 */
	public static int LOGIN_OK = 1000;
	public static int FINISH = 1001;
	private ImageView back, qqAuth;
	private TextView register, passwordReset, titleBack, login;
	private EditText phoneNum;
	private EditText password;
	private LinearLayout PbLoading;
	private String APP_ID = "YOUR_QQ_APP_ID";
	private Tencent mTencent;
	private String SCOPE = "all";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_register);
		// The Tencent instance is created before the views get listeners, so a qqAuth click never
		// sees a null mTencent.
		mTencent = Tencent.createInstance(APP_ID, this.getApplicationContext());

		initViews();
	}

	private void initViews() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		qqAuth = (ImageView) findViewById(R.id.qqAuth);
		qqAuth.setOnClickListener(this);
		register = (TextView) findViewById(R.id.register);
		register.setOnClickListener(this);
		passwordReset = (TextView) findViewById(R.id.passwordReset);
		passwordReset.setOnClickListener(this);
		titleBack = (TextView) findViewById(R.id.titleBack);
		titleBack.setOnClickListener(this);
		login = (TextView) findViewById(R.id.login);
		login.setOnClickListener(this);
		phoneNum = (EditText) findViewById(R.id.phoneNum);
		password = (EditText) findViewById(R.id.password);
		PbLoading = (LinearLayout) findViewById(R.id.PbLoading);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 用户登录
		case R.id.login:
			userlogin();
			break;

		// 跳转到注册页面
		case R.id.register: {
			Intent intent = new Intent(LoginRegisterActivity.this, PhoneNumRegisterActivity.class);
			startActivity(intent);

		}
			break;

		// 点击返回
		case R.id.back:
			// FINISH tells the caller that the screen closed without a successful login.
			this.setResult(FINISH, null);
			this.finish();
			break;

		// 点击返回
		case R.id.titleBack:
			this.setResult(FINISH, null);
			this.finish();
			break;

		// 跳转到忘记密码界面
		case R.id.passwordReset: {
			Intent intent_password_reset = new Intent(LoginRegisterActivity.this, PasswordResetActivity.class);
			startActivity(intent_password_reset);
		}
			break;
		// 通过qq的账号登陆
		case R.id.qqAuth:
			// When a session is already valid, nothing is called, so a tap on the QQ icon has no
			// visible effect.
			if(!mTencent.isSessionValid()){mTencent.login(this, SCOPE, uiListener);}
			break;
		}

	}

	/**
	 * Both inputs are trimmed before checking, so "  138 " becomes "138" and a field of only
	 * spaces counts as empty. The username is checked first, so when both fields are empty only
	 * the username toast appears.
	 */
	private void userlogin() {

		// This assigns the field, not a local, because reqhandler reads it later to save the name
		// that was sent.
		username = phoneNum.getText().toString().trim();
		String passwordStr = password.getText().toString().trim();
		if (username.equals("")) {
			CommonTools.showShortToast(this, "用户名不能为空");
		} else if (passwordStr.equals("")) {
			CommonTools.showShortToast(this, "密码不能为空");
		} else {
			getDataformServer(username, passwordStr);
		}
	}

	/**
	 * The password parameter here is the String and hides the EditText field of the same name.
	 */
	private void getDataformServer(String username, String password) {
		PbLoading.setVisibility(View.VISIBLE);
		ReqLoginEvt loginEvt = new ReqLoginEvt(HttpEvent.Market_LOGIN);
		// The encoded username is appended directly to the base URL from Utils, then "&password="
		// and the encoded password follow. Uri.encode escapes characters such as spaces and '&',
		// so "a b" becomes "a%20b" and cannot break the query.
		loginEvt.url_ = Utils.getUrlByEventType(HttpEvent.Market_LOGIN) + Uri.encode(username)
				+ "&password=" + Uri.encode(password);
		// reqhandler is built while the activity is constructed on the main thread, so its
		// callbacks run there and may update views.
		loginEvt.mHandler = reqhandler;
		// The request's own progress display is turned off; PbLoading, shown above, serves
		// instead.
		loginEvt.isShowProgress_ = false;
		DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(loginEvt, this);
	}

	private Handler reqhandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only Market_LOGIN messages are read, but the loading panel is hidden below for every
			// message.
			if (msg.what == HttpEvent.Market_LOGIN) {
				RspLoginEvt evt = (RspLoginEvt) msg.obj;
				int resultCode = evt.getResultCode();
				String token_=evt.getToken();
                // A result code of 0 means success. Any other code shows the server's message and
                // keeps the screen open.
                if (resultCode == 0) {
                	//保存用户登录的token值
					Utils.savePreference(LoginRegisterActivity.this, Global.TOKEN_CHAOTAO,token_);
					// username holds the trimmed value from the most recent userlogin call.
					Utils.savePreference(LoginRegisterActivity.this, Global.USER_NAME,username);
					LoginRegisterActivity.this.setResult(LOGIN_OK, null);
					LoginRegisterActivity.this.finish();
				} else {
					CommonTools.showShortToast(LoginRegisterActivity.this, evt.getMsg());
				}
			}
			// This runs on success and failure alike, so the loading panel never stays visible
			// after a reply.
			PbLoading.setVisibility(View.GONE);
		}
	};
	/**
	 * This listener is passed to Tencent login from the qqAuth click.
	 */
	private IUiListener uiListener = new IUiListener() {
		public void onComplete(JSONObject response){
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {
		}

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }

		@Override
		public void onComplete(Object arg0) {
        }
	};

	/**
	 * Shared between userlogin, which sets it, and reqhandler, which saves it after a successful
	 * login.
	 */
	private String username;

	private IRequestListener baseApiListener = new IRequestListener() {

		@Override
		public void onComplete(JSONObject arg0) {
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException arg0) {
		}

		@Override
		public void onHttpStatusException(HttpUtils.HttpStatusException arg0) {
		}

		@Override
		public void onIOException(IOException arg0) {
		}

		@Override
		public void onJSONException(JSONException arg0) {
		}

		@Override
		public void onMalformedURLException(MalformedURLException arg0) {
		}

		@Override
		public void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException arg0) {
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException arg0) {
		}

		@Override
		public void onUnknowException(Exception arg0) {
		}

	};
}
