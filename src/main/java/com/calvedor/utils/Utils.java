/*
 * Static helpers shared across the app: a main-thread Handler, a mapping from HttpEvent codes to
 * EventObj command paths, and access to the default SharedPreferences. They also cover dip
 * conversion, Content-Type classification, same-day time differences, HTML wrappers, MD5 hashing
 * and version comparison. changeDipToPx and installAndroidApp read the Global singleton, for
 * screen density and the download cache path.
 */
package com.calvedor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.calvedor.Welcome;
import com.calvedor.event.EventObj;
import com.calvedor.event.HttpEvent;
import com.calvedor.event.NewsDetailItemInfo;
import com.umeng.socialize.controller.ShareService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 工具方法
 */
public class Utils {
	// 主线程Handler
	public static Handler openPageHander;

	/**
	 * The Handler is created on first use on the main Looper, so work posted to it runs on the UI
	 * thread whichever thread calls this.
	 */
	public static Handler getOpenPageHander() {
		if (openPageHander == null)
			openPageHander = new Handler(Looper.getMainLooper());
		return openPageHander;
	}

	// 事件号对应的服务器路径
	public static String getUrlByEventType(int type) {
		// Unlisted event types give null. Only Market_UPDATE gets an empty token parameter
		// appended.
		switch (type) {
		case HttpEvent.Market_GET_NEWSBYTERM: return EventObj.COMMAND_GETNEWSBYTERM;
		case HttpEvent.Market_GET_ZHONGLEI: return EventObj.COMMAND_GET_CATEGORY;
		case HttpEvent.Market_GET_ISSUES: return EventObj.COMMAND_GET_ISSUES;
		case HttpEvent.Market_GET_NEWS_DETAIL: return EventObj.COMMAND_GET_NEWS_DETAIL;
		case HttpEvent.Market_LOGIN: return EventObj.COMMAND_LOGIN;
		case HttpEvent.Market_REGISTER: return EventObj.COMMAND_REGISTER;
		case HttpEvent.Market_GET_CONMENT: return EventObj.COMMAND_GET_CONMENT;
		case HttpEvent.Market_ADD_CONMENT: return EventObj.COMMAND_ADD_CONMENT;
		case HttpEvent.Market_CHANGE_PIN: return EventObj.COMMAND_CHANGE_PIN;
		case HttpEvent.Market_ADD_PRASE: return EventObj.COMMAND_ADD_PRASE;
		case HttpEvent.Market_UPDATE: return EventObj.COMMAND_UPDATE + "&token=";
		case HttpEvent.Market_FEEDBACK: return EventObj.COMMAND_FEEDBACK;
		case HttpEvent.Market_POST: return EventObj.COMMAND_POST;
		case HttpEvent.Market_GET_FAVORITE: return EventObj.COMMAND_GETNEWSFAV;
		case HttpEvent.Market_ADD_FAVORITE: return EventObj.COMMAND_ADD_FAV;
		case HttpEvent.Market_DEL_FAVORITE: return EventObj.COMMAND_DELETE_FAV;
		case HttpEvent.Market_GET_VERIFYCODE: return EventObj.COMMAND_GET_VERIFYCODE;
		case HttpEvent.Market_GET_PERSON_DATA: return EventObj.COMMAND_GET_PERSON_DATA;
		case HttpEvent.Market_ADD_QA_ONLINE: return EventObj.COMMAND_ADD_QA_ONLINE;
		case HttpEvent.Market_GET_QA_ONLINE: return EventObj.COMMAND_GET_QA_ONLINE;
		case HttpEvent.Market_PASSWORD_RESET: return EventObj.COMMAND_PASSWORD_RESET;
		case HttpEvent.Market_GET_MY_COMMENT: return EventObj.COMMAND_GET_MY_COMMENT;
		case HttpEvent.Market_LOGIN_TOKEN: return EventObj.COMMAND_LOGIN_TOKEN;
		default: return null;
		}
	}

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getPreference(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static int getPreference(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static boolean getPreference(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	/**
	 * commit writes synchronously before returning, so the saved value can be read back at once.
	 */
	public static void savePreference(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void savePreference(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void savePreference(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: with density 1.5, 3 dip gives
	 * 4.5 + 0.5 = 5 px, and with density 2, 32 dip gives 64 px.
	 */
	public static int changeDipToPx(int dip) {
		return (int) (dip * Global.getInstance().density + 0.5f);
	}

	// Content-Type头转换为EventObj.CT_*
	public static int getContentType(String contentType) {
		if (contentType == null)
			return EventObj.CT_NULL;
		String ct = contentType.toLowerCase();
		if (ct.contains(EventObj.PROPERTY_CT_JSON))
			return EventObj.CT_JSON;
		if (ct.contains(EventObj.PROPERTY_CT_PAGE))
			return EventObj.CT_PAGE;
		if (ct.contains(EventObj.PROPERTY_CT_XML))
			return EventObj.CT_XML;
		if (ct.contains(EventObj.PROPERTY_CT_PNG))
			return EventObj.CT_PNG;
		if (ct.contains(EventObj.PROPERTY_CT_JPG))
			return EventObj.CT_JPG;
		if (ct.contains(EventObj.PROPERTY_CT_GIF))
			return EventObj.CT_GIF;
		if (ct.contains(EventObj.PROPERTY_CT_BINARY))
			return EventObj.CT_BINARY;
		return EventObj.CT_UNKOWN;
	}

	// 距现在的毫秒数；不是今天的时间或无法解析时返回-1
	private static long millisFromNow(long now, String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			long diff = now - sdf.parse(date).getTime();
			// Example: a time 90 minutes earlier on the same day gives 5,400,000. A time just
			// before midnight, checked just after midnight, gives -1, and so does any future time.
			return diff >= 0 && sdf.format(new Date(now)).regionMatches(0, date, 0, 10) ? diff : -1L;
		} catch (ParseException e) {
			return -1L;
		}
	}

	/**
	 * Whole hours by integer division: 5,400,000 ms gives 1, or 90 through the minutes variant. A
	 * -1 result passes through unchanged.
	 */
	public static long getHowmuchOursformNow(long now, String date) {
		long diff = millisFromNow(now, date);
		return diff < 0 ? -1L : diff / DateUtils.HOUR_IN_MILLIS;
	}

	public static long getHowmucminutesformNow(long now, String date) {
		long diff = millisFromNow(now, date);
		return diff < 0 ? -1L : diff / DateUtils.MINUTE_IN_MILLIS;
	}

	/**
	 * Wraps article content in a page sized to the device width, with images shrunk to fit. The
	 * title becomes an h2, and the date and term share one grey line separated by two non-breaking
	 * spaces.
	 */
	public static String getHtmlNews(String content, String title, String date, String term) {
		return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<style>img{max-width:100%;height:auto}</style></head><body><h2>" + title
				+ "</h2><p style=\"color:#999\">" + date + "&nbsp;&nbsp;" + term + "</p>" + content + "</body></html>";
	}

	/**
	 * Produces a page with a single full-width video element that has native controls; height is
	 * written as its height attribute.
	 */
	public static String getHtmlVideo(String url, int height) {
		return "<html><body style=\"margin:0\"><video id=\"PlayerCtrl\" src=\"" + url
				+ "\" width=\"100%\" height=\"" + height + "\" controls></video></body></html>";
	}

	/**
	 * Hashes the UTF-8 bytes and writes each byte as two lower-case hex digits, so the result is
	 * always 32 characters. Negative bytes print in their unsigned form.
	 */
	public static String md5(String str) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns defValue for null, empty or non-numeric input and for values outside the int range,
	 * since parseInt throws NumberFormatException for all of these.
	 */
	public static int parseToInt(String str, int defValue) {
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	// 版本号逐段比较，a较新时返回正数
	public static int compareVersion(String a, String b) {
		String[] as = a.split("\\."), bs = b.split("\\.");
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			int d = (i < as.length ? parseToInt(as[i], 0) : 0) - (i < bs.length ? parseToInt(bs[i], 0) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	/**
	 * Returns an empty string if the package lookup fails.
	 */
	public static String getSoftwareVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	// 安装下载好的安装包
	public static void installAndroidApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Global.getInstance().getCacheFilePath(null, HttpEvent.DOWNLOAD_APP))),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void setSystemBar(Activity activity) {
		Welcome.setSystemBarColor(activity);
	}

	// 分享新闻标题和链接
	public static void shearSDK(Activity activity, NewsDetailItemInfo info, SocializeListeners.SnsPostListener listener) {
		if (info != null)
			ShareService.share(activity, info.post_title, info.share_url, listener);
	}
}
