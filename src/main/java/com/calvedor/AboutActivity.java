/*
 * Drives the about screen: it fills in a bundled image and the installed version, closes on either
 * title button, shares an app link and checks for updates on demand. onCreate binds views and
 * listeners, builds the reply handler, then fills the views. update() sends a background request
 * whose reply reaches reqhandler. The handler stores the download URL, compares the server version
 * with the installed one, and either opens a dialog whose confirm button starts DownloadServices
 * with that URL or shows a "no new version" toast. isBtnUpdate carries whether the check was
 * started by the user across the asynchronous gap.
 */
package com.calvedor;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovel.news.R;
import com.calvedor.base.BaseActivity;
import com.calvedor.event.HttpEvent;
import com.calvedor.event.NewsDetailItemInfo;
import com.calvedor.event.ReqUpdateEvt;
import com.calvedor.event.RspUpdateEvt;
import com.calvedor.net.DirectConnectManager;
import com.calvedor.utils.CommonTools;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

public class AboutActivity extends BaseActivity {

	private TextView TvVersion;
	private ImageView logo;
	private TextView taskbar_text;
	ImageView titleExist;
	public String downloadAppUrl="";
	public boolean isBtnUpdate=false;
	private Handler reqhandler = null;
	private AlertDialog updateDialog;
	private TextView update;
	private ImageView fengxiang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_about);
		findViewById();
		// The handler must exist before any update() call, because the request copies reqhandler
		// when it is built; a null handler there would leave the reply with nowhere to go.
		initHandler();
		initView();
	}


	/**
	 * Caches the views and wires the click listeners; the close image, the second close view and
	 * the update and share buttons all get their actions here.
	 */
	protected void findViewById(){
		taskbar_text = (TextView) findViewById(R.id.taskbar_text);
		taskbar_text.setText(R.string.more_aboutus);
		logo = (ImageView) findViewById(R.id.quick_mark_image);
		fengxiang = (ImageView) findViewById(R.id.fengxiang);
		TvVersion = (TextView)findViewById(R.id.TvVersion);
		update = (TextView)findViewById(R.id.update);
		titleExist = (ImageView) findViewById(R.id.titleExist);
		
		titleExist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		update.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Passing true marks the check as user-started, so the reply shows a toast even
				// when no newer version exists.
				update(true);
			}});

		findViewById(R.id.titleExist).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.titleExist1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		fengxiang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share item has an empty title and a link made from the server base plus a
				// fixed path; mSnsPostListener receives the share result.
				NewsDetailItemInfo itemInfo_ = new NewsDetailItemInfo();
				itemInfo_.post_title = "";
				itemInfo_.share_url = Global.Url_server_base_ + "/main/shareApp";
				Utils.shearSDK(AboutActivity.this,itemInfo_,mSnsPostListener);
			}
		});
	}

	protected void initView(){
		String androidurl = Global.Url_server_base_ + "/wp-admin/web/download/android.apk";
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.erweima);
		logo.setImageBitmap(bitmap);
		// The label is the localized prefix followed by the installed version string from Utils.
		TvVersion.setText(getResources().getString(R.string.curent_version)+Utils.getSoftwareVersion(this));
	}

	SnsPostListener mSnsPostListener = new SnsPostListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			// Status 200 gets one toast. Status 40000, or any result from the TENCENT platform,
			// shows nothing. Every other code gets the second toast.
			if (stCode == 200) {
				Toast.makeText(AboutActivity.this, "", Toast.LENGTH_SHORT).show();
			}else if(stCode==40000||platform==SHARE_MEDIA.TENCENT){
				// no message for these results
			}else{
				Toast.makeText(AboutActivity.this, "", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * 升级
	 */
	public void update(boolean isPressBtn) {
		// Kept in a field because the reply arrives later on reqhandler, after this method has
		// returned.
		isBtnUpdate = isPressBtn;
		// The stored token defaults to "1" when none is saved. It is appended directly after the
		// event's base URL, followed by "&os=android".
		String token = Utils.getPreference(this, Global.TOKEN_CHAOTAO,"1");
		ReqUpdateEvt evt = new ReqUpdateEvt(HttpEvent.Market_UPDATE);
		evt.url_ = Utils.getUrlByEventType(HttpEvent.Market_UPDATE) + token+"&os=android";
		evt.mHandler = reqhandler;
		evt.isShowProgress_ = false;
		// Runs in the background; the reply comes back as a Market_UPDATE message on reqhandler.
		DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(evt, this);
	}
	//下载APP
	private void downloadApp(){
		// downloadAppUrl is set only by a successful update reply, so this is meant to run from
		// the dialog that such a reply opens.
		Intent intent = new Intent(this,DownloadServices.class);
		intent.putExtra("downloadAppUrl",downloadAppUrl);
		startService(intent);
	}
	//是否用这个版本
	public void showUpdateTip() {
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.more_update);
		builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloadApp();
			}
		});
		// The cancel button has an empty handler; AlertDialog dismisses itself on any button
		// click, so nothing else is needed.
		builder.setNeutralButton(R.string.favorite_btn_cancel,new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		updateDialog = builder.create();
		updateDialog.show();
	}
	/**
	 * init handler
	 */
	private void initHandler(){
		reqhandler = new Handler(){
			public void handleMessage(Message msg){
				switch (msg.what){
					case HttpEvent.Market_UPDATE:
						RspUpdateEvt updateevt = (RspUpdateEvt)msg.obj;
						// Only result code 0 updates the URL and compares versions; any other code
						// skips straight to resetting the flag.
						if (updateevt.getResultCode()==0){
							downloadAppUrl = updateevt.geturl();
							String locVersion_ = Utils.getSoftwareVersion(AboutActivity.this);
							// The branches go by the sign of the result: positive opens the update
							// tip, zero or negative shows a toast only for a user-started check.
							// For example, an automatic check that returns 0 shows nothing at all.
							int ret = Utils.compareVersion(updateevt.getversion(), locVersion_);
							if (ret>0){
								showUpdateTip();
							}
							if (isBtnUpdate&&ret<=0){
								CommonTools.showShortToast(
										AboutActivity.this,
										R.string.update_noversion);
							}

						}
						// Reset after every reply, success or failure, so a later automatic check
						// does not inherit a button press.
						isBtnUpdate = false;
						// Logs the server's version even when the result code was not 0.
						Log.d("update---",updateevt.getversion());
						break;
				}
			}
		};

	}

}
