package com.umeng.socialize.bean;

/** Stand-in for the share SDK's platform list: only the platform the app compares with. */
public enum SHARE_MEDIA {
	TENCENT
}
