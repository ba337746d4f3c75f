package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * Stand-in for the share SDK's share board: hands the title and link to Android's ACTION_SEND
 * chooser and reports 200 to the listener once the chooser is shown (no platform is chosen here).
 */
public class ShareService {
	public static void share(Activity activity, String title, String url, SnsPostListener listener) {
		listener.onStart();
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		activity.startActivity(Intent.createChooser(send, title));
		listener.onComplete(null, 200, new SocializeEntity(title, url));
	}
}
