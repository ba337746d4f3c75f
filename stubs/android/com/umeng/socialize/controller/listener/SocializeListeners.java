package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/** Stand-in for the share SDK's listener holder. */
public class SocializeListeners {
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}
}
