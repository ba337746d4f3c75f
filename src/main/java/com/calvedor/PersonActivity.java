/*
 * Shows the user's profile page: the signed-in name and counts of favorites, comments and points,
 * plus entries to comments, favorites, points, tasks, Q&A and settings. Sign-in state is read from
 * the stored token preference each time it is needed, and an empty or missing token means signed
 * out. Every resume refetches the counts through reqhandler and redraws the name area, so the page
 * reflects a login or logout done on another screen. Most entries first check the token and send a
 * signed-out user to LoginRegisterActivity, and three of them also refuse to open when their count
 * reads "0".
 */
package com.calvedor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnovel.news.R;
import com.calvedor.base.BaseActivity;
import com.calvedor.event.HttpEvent;
import com.calvedor.event.ReqPersonDataEvt;
import com.calvedor.event.RspPersonDataEvt;
import com.calvedor.net.DirectConnectManager;
import com.calvedor.utils.CommonTools;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;

public class PersonActivity extends BaseActivity{
	private ImageView back,person_head;
	private View setting,qa,my_comment;
	private RelativeLayout collection_ly,personal_jifen,my_mission;
	private TextView login,keep,score, comment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person);
		Utils.setSystemBar(this);
		// The count TextViews are looked up inside initViews after the click listeners are
		// attached. The listeners read them only when clicked, and by then they are set.
		initViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to the page, for example back from the login
		// screen. This refreshes the counts and the name without needing an activity result.
		getPersonData();
		updateUserState();
	}
	private void initViews() {
		login = (TextView) findViewById(R.id.login);
		personal_jifen = (RelativeLayout) findViewById(R.id.personal_jifen);
		collection_ly = (RelativeLayout) findViewById(R.id.collection_ly);
		person_head = (ImageView) findViewById(R.id.person_head);
		my_mission=(RelativeLayout) findViewById(R.id.my_mission);
		my_comment = findViewById(R.id.my_comment);
		my_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tokenString = Utils.getPreference(PersonActivity.this, Global.TOKEN_CHAOTAO, "");
				if(tokenString == null || "".equals(tokenString)) {
					CommonTools.showShortToast(PersonActivity.this, "请先登录");
					Intent intent = new Intent(PersonActivity.this, LoginRegisterActivity.class); 
					startActivityForResult(intent, 0); 
					return;
				}
				// "0" here is either the placeholder that getPersonData writes for a signed-out
				// user or a count reported by the server. In both cases an empty list is not
				// opened.
				if("0".equals(comment.getText())) {
					CommonTools.showShortToast(PersonActivity.this, R.string.comment_null);
					return;
				}
				Intent intent = new Intent(PersonActivity.this, MyCommentActivity.class); 
				startActivity(intent); 
			}
		});
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonActivity.this, LoginRegisterActivity.class); 
				startActivity(intent); 
			}
		});
		person_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonActivity.this, LoginRegisterActivity.class); 
				startActivity(intent); 
			}
		});
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonActivity.this.finish();
			}
		});
		setting = findViewById(R.id.setting);
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonActivity.this, SettingsActivity.class); 
				startActivity(intent); 
			}
		});
		collection_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String tokenString = Utils.getPreference(PersonActivity.this, Global.TOKEN_CHAOTAO, "");
				if(tokenString == null || "".equals(tokenString)) {
					CommonTools.showShortToast(PersonActivity.this, "请先登录");
					Intent intent = new Intent(PersonActivity.this, LoginRegisterActivity.class); 
					startActivityForResult(intent, 0); 
					return;
				}
				if("0".equals(keep.getText())) {
					// The favorites entry reuses the comment_null message when its count reads
					// "0".
					CommonTools.showShortToast(PersonActivity.this, R.string.comment_null);
					return;
				}
				Intent intent = new Intent(PersonActivity.this, FaveriteActivity.class); 
				startActivity(intent); 
			}
		});
		personal_jifen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String tokenString = Utils.getPreference(PersonActivity.this, Global.TOKEN_CHAOTAO, "");
				if(tokenString == null || "".equals(tokenString)) {
					CommonTools.showShortToast(PersonActivity.this, "请先登录");
					Intent intent = new Intent(PersonActivity.this, LoginRegisterActivity.class); 
					startActivityForResult(intent, 0); 
					return;
				}
				if("0".equals(score.getText())) {
					CommonTools.showShortToast(PersonActivity.this, R.string.comment_null);
					return;
				}
				Intent intent = new Intent(PersonActivity.this, H5Webview.class); 
				// The token goes in the query string: the base address, then
				// "/main/myIntegral?token=", then the stored token. The title extra is a single
				// space.
				String url = Global.Url_server_base_ + "/main/myIntegral"+"?token="+tokenString;
				intent.setData(Uri.parse(url)); 
				intent.putExtra("title", " ");
				startActivity(intent); 
			}
		});
		// Unlike the comment, favorites and points entries, the tasks and Q&A entries open without
		// checking a count.
		my_mission.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String tokenString = Utils.getPreference(PersonActivity.this, Global.TOKEN_CHAOTAO, "");
				if(tokenString == null || "".equals(tokenString)) {
					CommonTools.showShortToast(PersonActivity.this, "请先登录");
					Intent intent = new Intent(PersonActivity.this, LoginRegisterActivity.class); 
					startActivityForResult(intent, 0); 
					return;
				}
				Intent intent = new Intent(PersonActivity.this, H5Webview.class); 
				String url = Global.Url_server_base_ + "/main/myTask"+"?token="+tokenString;
				intent.setData(Uri.parse(url)); 
				intent.putExtra("title", getResources().getString(R.string.my_mission));
				startActivity(intent); 
			}
		});
		keep = (TextView) findViewById(R.id.keep);
		score = (TextView) findViewById(R.id.score);
		comment = (TextView) findViewById(R.id.comment);
		qa = findViewById(R.id.qa);
		qa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tokenString = Utils.getPreference(PersonActivity.this, Global.TOKEN_CHAOTAO, "");
				if(tokenString == null || "".equals(tokenString)) {
					CommonTools.showShortToast(PersonActivity.this, "请先登录");
					Intent intent = new Intent(PersonActivity.this, LoginRegisterActivity.class); 
					startActivityForResult(intent, 0); 
					return;
				}
				Intent intent = new Intent(PersonActivity.this, QAOnlineActivity.class); 
				startActivity(intent); 
			}
		});
	}
	
	/**
	 * When signed out, the three counts are set to "0" locally and no request is sent. When signed
	 * in, the token is appended to the person-data URL and the reply lands in reqhandler.
	 */
	private void getPersonData() {
		String tokenString = Utils.getPreference(this, Global.TOKEN_CHAOTAO, "");
		if(tokenString == null || "".equals(tokenString)) {
			keep.setText("0");
			comment.setText("0");
			score.setText("0");
			return;
		}
		ReqPersonDataEvt special = new ReqPersonDataEvt();
		special.url_ = Utils.getUrlByEventType(HttpEvent.Market_GET_PERSON_DATA)+tokenString;
		special.mHandler = reqhandler;
		special.isShowProgress_ = false;
		DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(special, this);
		
	}
	/**
	 * Both branches replace the listeners set in initViews. When signed out, the name and avatar
	 * again open the login screen. When signed in, their listeners are cleared, so tapping them
	 * does nothing.
	 */
	private void updateUserState() {
		String tokenString = Utils.getPreference(this, Global.TOKEN_CHAOTAO, "");
		if(tokenString == null || "".equals(tokenString)) {
			//未登录
			login.setText("登录/注册");
			login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PersonActivity.this, LoginRegisterActivity.class); 
					startActivity(intent); 
				}
			});
			person_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PersonActivity.this, LoginRegisterActivity.class); 
					startActivity(intent); 
				}
			});
		} else {
			//登录了
			String username = Utils.getPreference(this, Global.USER_NAME, "");
			// Masks the middle of a long name. For example, "abcdefghij" becomes "abc" + "****" +
			// "hij", which drops the characters at indices 3 to 6. Names shorter than 7 characters
			// are shown unchanged.
			if(username.length() >= 7) {
				login.setText(username.substring(0,3)+"****"+username.substring(7, username.length()));
			} else {
				login.setText(username);
			}
			login.setOnClickListener(null);
			person_head.setOnClickListener(null);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * Created with the activity, so it runs on the thread that built it and may write the count
	 * views. A failed reply keeps the counts already shown and toasts the server message.
	 */
	private Handler reqhandler = new Handler() {
		public void handleMessage(Message msg) {
			int type = msg.what;
			// Market_GET_PERSON_DATA matches the event type getPersonData builds its request with.
			// On success the counts replace the values shown before.
			if (type == HttpEvent.Market_GET_PERSON_DATA) {
				RspPersonDataEvt evt = (RspPersonDataEvt) msg.obj;
				if(evt.getResultCode() == 0) {
					keep.setText(evt.getFavoriteCnt()+"");
					comment.setText(evt.getCommentCnt()+"");
					score.setText(evt.getIntegralCnt()+"");
				} else {
					CommonTools.showShortToast(PersonActivity.this, evt.getMsg());
				}
			}
		}
	};
}
