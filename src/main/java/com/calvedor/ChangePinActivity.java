/*
 * Changes the user's password. The screen shows the stored user name and reads the old password,
 * the new one and a confirmation. submitSaveInfo checks them locally and only then shows the
 * loading panel and sends a background request with the token and both URL-encoded passwords. On
 * result 0, reqhandler shows a toast, opens LoginRegisterActivity and closes this screen; any
 * other result gives a toast. The panel is hidden after every reply.
 */
package com.calvedor;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.welnovel.news.R;
import com.calvedor.event.HttpEvent;
import com.calvedor.event.ReqChangePinEvt;
import com.calvedor.event.RspChangePinEvt;
import com.calvedor.net.DirectConnectManager;
import com.calvedor.utils.CommonTools;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;

import java.net.URLEncoder;

public class ChangePinActivity extends Activity {

	private ImageView emp_changepin_back;
	private TextView emp_changepin_id_text;
	private EditText emp_changpin_oldpin_edit;
	private EditText emp_changpin_newpin_edit;
	private EditText emp_changpin_checkpin_edit;
	private ImageView emp_changepin_submit;
	private RelativeLayout emp_changepin_taskbar;
	private Button submit;
	private String usernameText;
	private String oldpin;
	private String newpin;
	private String checkpin;
	private LinearLayout PbLoading;
	public Handler reqhandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.emp_changepin);
		emp_changepin_back = (ImageView) findViewById(R.id.emp_changepin_back);
		emp_changpin_oldpin_edit = (EditText) findViewById(R.id.emp_changpin_oldpin_edit);
		emp_changpin_newpin_edit = (EditText) findViewById(R.id.emp_changpin_newpin_edit);
		emp_changpin_checkpin_edit = (EditText) findViewById(R.id.emp_changpin_checkpin_edit);
		emp_changepin_id_text = (TextView) findViewById(R.id.emp_changepin_id_text);
		emp_changepin_taskbar = (RelativeLayout) findViewById(R.id.emp_changepin_taskbar);
		PbLoading = (LinearLayout) findViewById(R.id.PbLoading);
		submit = (Button) findViewById(R.id.submit);
		// Reads the saved user name, defaulting to "" when none is stored.
		usernameText = Utils.getPreference(ChangePinActivity.this,
				Global.USER_NAME, "");
		// A missing or empty name is replaced by a fixed text before display, so the label is
		// never blank.
		if (usernameText == null || usernameText.length() <= 0) {
			usernameText = "密码不能为空";
		}
		emp_changepin_id_text.setText(usernameText);
		initHandler();
		emp_changepin_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitSaveInfo();
			}
		});
	}

	private void submitSaveInfo() {
		oldpin = emp_changpin_oldpin_edit.getText().toString();
		newpin = emp_changpin_newpin_edit.getText().toString();
		checkpin = emp_changpin_checkpin_edit.getText().toString();
		// Checks run in order: first any empty field, then whether the new password matches the
		// confirmation. Only input that passes both sends a request. Fields are not trimmed, so
		// new "abc" and confirmation "abc " count as a mismatch.
		if (oldpin == null || oldpin.length() <= 0 || newpin == null
				|| newpin.length() <= 0 || checkpin == null
				|| checkpin.length() <= 0) {
			Toast.makeText(ChangePinActivity.this, "密码不能为空",
					Toast.LENGTH_SHORT).show();
		}else if (!newpin.equals(checkpin)){
			Toast.makeText(ChangePinActivity.this, "两次输入密码不一致",
					Toast.LENGTH_SHORT).show();
		} else {
			// The panel shown here is hidden by reqhandler after any reply.
			PbLoading.setVisibility(View.VISIBLE);
			getDataFromServer(oldpin, newpin);
		}
	}

	/**
	 * init handler
	 */
	private void initHandler() {
		reqhandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case HttpEvent.Market_CHANGE_PIN:
						RspChangePinEvt mEvt = (RspChangePinEvt) msg.obj;
						if (mEvt.getResultCode() == 0) {
							CommonTools.showShortToast(
									ChangePinActivity.this, "修改密码成功");
							// On success the user goes to the login screen and this activity
							// finishes, so back does not return to the form.
							Intent loginIntent = new Intent(
									getApplicationContext(), LoginRegisterActivity.class);
							ChangePinActivity.this.startActivity(loginIntent);
							finish();
						} else {
							CommonTools.showShortToast(
									ChangePinActivity.this, "");
						}
						break;
				}
				// Runs for every message type, not only the one handled above.
				PbLoading.setVisibility(View.GONE);
			}
		};
	}

	private void getDataFromServer(String oldpwd, String newpwd) {
		String token = Utils.getPreference(ChangePinActivity.this, Global.TOKEN_CHAOTAO, "1");

		ReqChangePinEvt special = new ReqChangePinEvt();
		// The token follows the event base URL with no parameter name, then come "&new_password="
		// and "&old_password=", each encoded with the platform default charset.
		special.url_ = Utils.getUrlByEventType(HttpEvent.Market_CHANGE_PIN)
				+ token
				+ "&new_password=" + URLEncoder.encode(newpwd)
				+ "&old_password=" + URLEncoder.encode(oldpwd);
		special.mHandler = reqhandler;
		special.isShowProgress_ = false;
		DirectConnectManager.getInstance(DirectConnectManager.BackGround)
				.dispatchMessage(special, ChangePinActivity.this);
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
		// Back is consumed after finish(); other keys fall through to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
