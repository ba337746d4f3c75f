/*
 * Holds app-wide state in one lazily created instance, plus static paths and preference keys. init
 * must run first: it resets the channel lists and resolves the file root. It then reads display
 * metrics and settings, creates the storage subdirectories, and warms up other singletons. The
 * static paths are resolved on first use and cached. The download helpers build file paths on top
 * of that cached root.
 */
package com.calvedor.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidupush.MyPushMessageReceiver;
import com.welnovel.news.R;
import com.calvedor.data.DataManager;
import com.calvedor.event.HttpEvent;
import com.calvedor.grid.bean.ChannelItem;
import com.calvedor.net.DirectConnectManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * 程序的全局变量
 */
public class Global {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static Global gInstance_;
	
	// 当前所处Activity
	public Activity currentActivity ;

	/**
	 * Filled lazily by getFileRootPath and always ends with "/". getNormalDownLoadCacheDir reads
	 * the field directly, so its result is only complete after getFileRootPath or init has run.
	 */
	public static String fileRootPath_ = "";//程序文件根目录 
	public static String Url_server_base_ = "";//服务器地址
	public static String mSdCardPath_ = ""; //SD卡绝对路径
	public static String tag = "chaotao@@";
	public static String TOKEN_CHAOTAO="token_chaotao";
	public static String PINDAO_MD5="pingdao_md5";
	public static String SEARCH_HISTORY="search_history";
	public static String USER_NAME="user_name";
	public static String FONTSIZE_DEFAULT="fontSize_default";
	public static String PUSH_DEFAULT="push_default";
	
	public MyPushMessageReceiver.PushNotiManner pushManner;//推送类型
	public int fontSize_default = 1; //默认字号
	public int push_default = 0;
	public double deviceInc;
	public float density = 1.0f;
	public int densityDpi;
	public int screenAllHeight_;
	public int screenAllWidth_;
	public int screenRealHeight;
	
	//当前期号的id，默认为15
	public String crrentIssueid = "15";
	public int firstTermid = 8; //第一期刊的id，默认是8
	
	public boolean isReadByterm = false;
	// 频道管理显示的Channel
	public ArrayList<ChannelItem> categoryInfos = new ArrayList<ChannelItem>();
	// 服务器返回的频道
	public ArrayList<ChannelItem> categoryInfosServer = new ArrayList<ChannelItem>();
	// 用户选择的频道 
	public ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	// 用户没有选择的频道
	public ArrayList<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();
	
	public static Global getInstance() {
		if (gInstance_ == null)
			gInstance_ = new Global();
		return gInstance_;
	}
	
	/**
	 * 获取程序文件根目录 
	 */
	public static String getFileRootPath()
	{
		// Recomputed only while the field is empty. For example, "/storage/emulated/0" becomes
		// "/storage/emulated/0/sptonnews/" once backslashes are turned into forward slashes.
		if(fileRootPath_ == null || fileRootPath_.trim().length() == 0)
		{
			Log.e(tag, "getfileRootPath(): ." + fileRootPath_);
			fileRootPath_ = getmSdCardPath() + System.getProperty("file.separator") +"sptonnews"+"/";
			// 统一将反斜杠转换
			fileRootPath_ = fileRootPath_.replace("\\", "/");
			File dc = new File(fileRootPath_);
			if(!dc.exists())
			{
				// A failed mkdirs is only logged; the path is still cached and returned.
				if(!dc.mkdirs()){
					Log.e(tag, "getfileRootPath(): Can NOT make dirtory.");
				}
			}
			Log.e(tag, "getfileRootPath(): ." + fileRootPath_);
		}

		return fileRootPath_;
	}
	
	/**
	 * 初始化全局参数
	 */
	public void init(Context context) {
		//推送初始化
		pushManner=MyPushMessageReceiver.PushNotiManner.Ring;
		//频道栏目初始化
		categoryInfos.clear();
		categoryInfosServer.clear();
		userChannelList.clear();
		otherChannelList.clear();
		
		// The root must be resolved before checkAndCreateFiles builds subdirectories under it.
		fileRootPath_ = getFileRootPath();
		
		getDisplayInfo(context);
		loadSetting(context);
		
		checkAndCreateFiles(context);
		DataManager.getInstance();
		
		Utils.getOpenPageHander();
		DirectConnectManager.getInstance(DirectConnectManager.BackGround);
	}
	/**
	 * 读取存储卡中各子目录是否存在,不存在则创建
	 */
	public void checkAndCreateFiles(Context context)
	{
		// These paths are relative to the root; "data/download" is the directory that
		// getNormalDownLoadCacheDir later returns.
		String path[] ={"data", "data/db", "data/download","data/sys","res/img","data/tmp"};
        File filerToot = new File(getFileRootPath());
        if (!filerToot.exists()) {
        	filerToot.mkdirs();
        }
        for (String x : path) {
        	// No separator is inserted, which relies on the root ending with "/".
        	String filePath = getFileRootPath()+x;
        	File fi = new File(filePath+"/");
        	if(!fi.exists())
        	{
        		fi.mkdirs();
        	}
        }
        
	}
	/**
	 * 加载设置信息
	 * */
	public void loadSetting(Context context){
		Url_server_base_ = context.getResources().getString(R.string.url_server_base);//获取服务器域名
		// 1 is passed as the default for when no font size preference has been saved.
		fontSize_default = Utils.getPreference(context, FONTSIZE_DEFAULT, 1);
	}

	/**
	  * 获得sd卡路径
	  * @return 返回路径字符串
	  */
	 public static String getmSdCardPath()
	 {
		// Once a non-empty path is found, it is cached and the storage lookup never runs again.
		if (mSdCardPath_ != null && mSdCardPath_.length() > 0) {
			return mSdCardPath_;
		}
		// 存储路径
		mSdCardPath_ = Environment.getExternalStorageDirectory().getAbsolutePath();
		// When the storage path is empty or unreadable, the first readable sibling whose name
		// contains "sd" in any case is used instead. listFiles gives no guaranteed order, and if
		// nothing matches, the unreadable path is kept.
		if (TextUtils.isEmpty(mSdCardPath_) || !new File(mSdCardPath_).canRead()) {
			// 无法读取时，在上级目录中查找名称含有sd的可读目录
			File parentFile = new File(mSdCardPath_).getParentFile();
			File[] files = parentFile == null ? null : parentFile.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return filename.toLowerCase().indexOf("sd") >= 0;
				}
			});
			if (files != null) {
				for (File f : files) {
					String sdPath = f.getAbsolutePath();
					if (sdPath != null && !TextUtils.isEmpty(sdPath) && f.canRead()) {
						mSdCardPath_ = sdPath;
						return mSdCardPath_;
					}
				}
			}
			return mSdCardPath_;
		}
		return mSdCardPath_;
	 }
	 
	 // 获取屏幕宽高信息,单位为pix,densityDpi，density,deviceInc
		public void getDisplayInfo(Context context) {
			 DisplayMetrics DisplayMetric = context.getResources().getDisplayMetrics();
			 screenAllWidth_ = DisplayMetric.widthPixels;
			 screenAllHeight_ = DisplayMetric.heightPixels;
			 screenRealHeight = DisplayMetric.heightPixels;
			 density=DisplayMetric.density;
			 densityDpi=DisplayMetric.densityDpi;
			 // This is the diagonal in pixels divided by dpi, which gives inches. Example:
			 // 1080x1920 at 480 dpi gives sqrt(4852800) ≈ 2202.9, and 2202.9 / 480 ≈ 4.59.
			 deviceInc= Math.sqrt(screenAllWidth_*screenAllWidth_+ screenRealHeight*screenRealHeight)/densityDpi;
		}
		
		// DOWNLOAD_IMG: 以url的md5命名的缓存文件，DOWNLOAD_APP: 安装包文件，其他返回null
		 public String getCacheFilePath(String url,int command) {
				String filepath = null;
				if(command == HttpEvent.DOWNLOAD_IMG){
					String parentFilePath = getNormalDownLoadCacheDir();
					StringBuffer data = new StringBuffer();
					String fileName = Utils.md5(url);
					data.append(parentFilePath).append('/').append(fileName).append(".data");
					filepath = data.toString();
				}
				else if(command == HttpEvent.DOWNLOAD_APP){
					String parentFilePath = getNormalDownLoadCacheDir();
					StringBuffer data = new StringBuffer();
					String fileName = "application";
					
					data.append(parentFilePath).append('/').append(fileName).append(".apk");
					filepath = data.toString();
					
				}
				return filepath;
			}
		 public static String getNormalDownLoadCacheDir() {
				// Concatenated without a separator, so the result is only valid because
				// fileRootPath_ ends with "/".
				String  path = fileRootPath_ + "data"+"/"+"download";
				return path;
			}
	

}
