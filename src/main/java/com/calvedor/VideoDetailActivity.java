/*
 * Plays one video and shows its article and comments. The top WebView loads the video named by the
 * launching intent's data URI. The lower WebView renders HTML built from the news-detail response,
 * and a ListView under it shows the comments. Every server call is an event dispatched through
 * DirectConnectManager with reqhandler as its reply target, and handleMessage branches on msg.what
 * to update info, conmentList, the favorite icon and the praise counts. onCreate must run
 * initHandler before any request, and initView before the URI is read and before initVideoWebview,
 * because both need views and videoHeight that initView sets.
 */
package com.calvedor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.welnovel.news.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvedor.base.BaseActivity;
import com.calvedor.event.ConmentsInfos;
import com.calvedor.event.HttpEvent;
import com.calvedor.event.NewsDetailItemInfo;
import com.calvedor.event.ReqAddConmentEvt;
import com.calvedor.event.ReqAddFavoriteEvt;
import com.calvedor.event.ReqAddpriseEvt;
import com.calvedor.event.ReqDelFavoriteEvt;
import com.calvedor.event.ReqGetConmentEvt;
import com.calvedor.event.ReqNewsDetailEvt;
import com.calvedor.event.RspAddConmentEvt;
import com.calvedor.event.RspAddpriseEvt;
import com.calvedor.event.RspConmentInfosEvt;
import com.calvedor.event.RspDelFavEvt;
import com.calvedor.event.RspNewsDetailEvt;
import com.calvedor.net.DirectConnectManager;
import com.calvedor.utils.CommonTools;
import com.calvedor.utils.Global;
import com.calvedor.utils.NetworkUtils;
import com.calvedor.utils.Utils;
import com.calvedor.view.SildingFinishLayout;
import com.calvedor.view.SildingFinishLayout.OnSildingFinishListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;

public class VideoDetailActivity  extends BaseActivity  implements OnKeyListener{
    
	/**
	 * Set in onCreate and handed to the share call. onDestroy clears it only while it still points
	 * at this instance, so a newer instance is never cleared by an older one.
	 */
	public static VideoDetailActivity videoDetailActivityIns = null;

	/**
	 * Main-thread handler used only to hide the page progress bar 500 ms after loading reaches
	 * 100.
	 */
	Handler handle = new Handler();
	
	String newsdetail_url = "";
	
	String news_post_id = "";
	
	/**
	 * Overwritten in onCreate by the "term_name" extra, which is null when the intent lacks it, so
	 * this default is never read.
	 */
	String term_name = "科普中国";
	
	String video_image = "";
	
	WebView webview;
	
	ImageView newspinglun;
	
	Button commentedit_button;
	
	ImageView newsparise;

	ImageView title_fontsize;
	
	ImageView titleExist;
	
	ImageView titleFavorite;
	
	TextView title_back;
	
	TextView titleconment;

	ListView conmentsList;
	
	EditText edit;
	
	ProgressBar progressBar;
	
	/**
	 * Stays null until the first news-detail response. The favorite click handler checks it before
	 * reading is_fav, and setNewsFontsize checks it too.
	 */
	NewsDetailItemInfo info;
	
	/**
	 * The handler replaces this whole list when comments arrive. The adapter reads the field on
	 * every call, so notifyDataSetChanged picks up the new list.
	 */
	ArrayList<ConmentsInfos> conmentList = new ArrayList<ConmentsInfos>();
	
	public Handler reqhandler = null;
	
	boolean isParised = false;
	
	public DeskTopPushListViewAdappter adpter;
	
	ScrollView scrollview;
	
	ImageView sendImg;
	
	RelativeLayout showcaseView;
	
	/**
	 * Row index of the last praise tap, stored by the adapter. The praise response writes the new
	 * count into this row; -1 means no row was tapped.
	 */
	public int prise_index = -1;
	
	/**
	 * Toggles the comment icon between jumping down to the comment header and scrolling back to
	 * the top.
	 */
	boolean scrollDown = false;
	
	public int prise_conut = 0;
	
	public SildingFinishLayout mSildingFinishLayout;
	
	RelativeLayout mSildingFinishLayout1;
	
	ScrollView mScrollView;
	
	RelativeLayout product_detail_bottom_layout;
	
	private View xCustomView;
	
	private CustomViewCallback xCustomViewCallback;
	
	private FrameLayout video_fullView;// 全屏时视频加载view
	
	WebView videoWebview;
	
	private myWebChromeClient xwebchromeclient;
	
	/**
	 * Null means no video is loaded. initVideoWebview loads the value as inline HTML when it
	 * contains ".mp4" and as a URL otherwise. The HTML returned by Utils.getHtmlVideo must
	 * therefore still contain ".mp4" to be loaded as data.
	 */
	private String mVideoSource = null;
	
	private ProgressDialog waitdialog = null;
	
	/**
	 * Player height in pixels, derived in initView and passed to Utils.getHtmlVideo in onCreate.
	 * That is why initView runs before the intent URI is read.
	 */
	private int videoHeight = 0;

	/**
	 * Kept as a field so the single-choice listener, which is created before the dialog exists,
	 * can dismiss it after a pick.
	 */
	private AlertDialog fontSizeDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_detail);
		mSildingFinishLayout1 = (RelativeLayout) findViewById(R.id.sildingFinishLayout1);
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
		// Finishes the screen when the sliding layout reports a completed swipe.
		// dispatchTouchEvent forwards every touch to that layout.
		mSildingFinishLayout
				.setOnSildingFinishListener(new OnSildingFinishListener() {
					@Override
					public void onSildingFinish() {
						VideoDetailActivity.this.finish();
					}
				});
		mSildingFinishLayout.setTouchView(mSildingFinishLayout1);
		videoDetailActivityIns = this;
		newsdetail_url = getIntent().getStringExtra("newsdetail_url");
		news_post_id = getIntent().getStringExtra("news_post_id");
		term_name = getIntent().getStringExtra("term_name");
		video_image = getIntent().getStringExtra("video_image");
		// reqhandler must exist before getDataFromServer and the later requests store it as their
		// reply target.
		initHandler();
		initView();
		
		
		// An http or https address ending in ".mp4" is wrapped into player HTML sized by
		// videoHeight. Any other http(s) address is loaded as is. A URI with no scheme contributes
		// only its path, and any other scheme leaves mVideoSource null.
		Uri uriPath = getIntent().getData();
		if (uriPath != null) {
			String scheme = uriPath.getScheme();

			if (scheme != null) {// Assume 'http'
				if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
					mVideoSource = uriPath.toString();
					if (mVideoSource.contains(".mp4")) {
						mVideoSource = Utils.getHtmlVideo(mVideoSource, videoHeight);
					}
				}
			} else {
				mVideoSource = uriPath.getPath();
				
			}
		}
		initVideoWebview();
		initData();
		getDataFromServer();
	}
	
	@SuppressLint("NewApi")
	private void initVideoWebview() {

		// The layout algorithm is set twice below; the later SINGLE_COLUMN call is the one in
		// effect.
		WebSettings ws = videoWebview.getSettings();

		ws.setBuiltInZoomControls(true);
		ws.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setSavePassword(true);
		ws.setSaveFormData(true);
		ws.setJavaScriptEnabled(true);

		ws.setGeolocationEnabled(true);
		ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		
		ws.setDomStorageEnabled(true);

		ws.setSupportZoom(false);
		
		ws.setSupportMultipleWindows(true);
		ws.setAppCacheEnabled(true);
		
		ws.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);

		// Kept in a field so hideCustomView and the back key can leave full screen through the
		// same client that entered it.
		xwebchromeclient = new myWebChromeClient();
		videoWebview.setWebChromeClient(xwebchromeclient);
		
		videoWebview.setWebViewClient(new myWebViewClient());
		
		// Without a source the WebView stays configured but empty.
		if(mVideoSource == null){
			return;
		}
		if(mVideoSource.contains(".mp4")){
			videoWebview.loadData(mVideoSource, "text/html;charset=UTF-8", "UTF-8");
		}else{
			videoWebview.loadUrl(mVideoSource);
		}
		
	}

	// 判断是否全屏
	public boolean inCustomView() {
		// Full screen is tracked solely by whether myWebChromeClient currently holds a custom
		// view.
		return (xCustomView != null);
	}

	// 全屏时按返加键执行退出全屏方法
	public void hideCustomView() {

		// onHideCustomView returns early when nothing is full screen, but the orientation is still
		// forced to portrait afterwards.
		xwebchromeclient.onHideCustomView();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}
	
	protected void initView() {
		// 获取控件
		videoWebview = (WebView) findViewById(R.id.video_webView); 
		
		// The cast requires the video WebView's parent in video_detail to be a RelativeLayout.
		LayoutParams params1 = (LayoutParams) videoWebview.getLayoutParams();
		//设置视频的宽高：宽度占满屏宽，高度按40:69的比例计算
		params1.width = LayoutParams.MATCH_PARENT;
		// The height follows a 40:69 ratio of the full screen width. For example, a 1080 px wide
		// screen gives 1080 * 40 / 69 = 626.08, truncated to 626 px.
		params1.height = (int) (Global.getInstance().screenAllWidth_ * 40.0F / 69.0F);
		// The embedded player gets the frame height minus 26 dp converted to pixels, e.g. 626
		// minus that margin.
		videoHeight = params1.height - Utils.changeDipToPx(26);
		videoWebview.setLayoutParams(params1);		
		video_fullView = (FrameLayout) findViewById(R.id.video_fullView);
		
		webview = (WebView) findViewById(R.id.productdetail_webview);		
		showcaseView = (RelativeLayout) findViewById(R.id.showcaseView);
		product_detail_bottom_layout = (RelativeLayout) findViewById(R.id.product_detail_bottom_layout);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		conmentsList = (ListView) findViewById(R.id.productdetail_list);
		progressBar = (ProgressBar) findViewById(R.id.emp_progressBar);
		edit = (EditText) findViewById(R.id.commentedit);
		sendImg = (ImageView) findViewById(R.id.commentsend);
		newspinglun = (ImageView) findViewById(R.id.newspinglun);
		title_fontsize = (ImageView) findViewById(R.id.title_fontsize);
		newsparise = (ImageView) findViewById(R.id.newsparise);
		
		titleExist = (ImageView) findViewById(R.id.titleExist);
		title_back = (TextView) findViewById(R.id.title_back);
		titleconment = (TextView) findViewById(R.id.titleconment);
		titleFavorite = (ImageView) findViewById(R.id.titleprise);

		edit.clearFocus();
		
		conmentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
			}
		});
		
		//点击评论的发送按钮监听的事件
		//第一步：判断评论的内容是否为空；第二步：连接服务器上传评论数据；第三步：将评论的内容设置为空
		sendImg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String conment = edit.getText().toString();
				// Input made only of whitespace is rejected with a toast rather than sent.
				if(conment != null && conment.trim().length() >0){
					addConmentDatatoServer(conment);
				}else{
					CommonTools.showShortToast(VideoDetailActivity.this, R.string.comment_isnull);
				}
				
			}	
		});
		
		//评论的编辑框中点击发送的按钮的监听事件
		//第一步：判断评论的内容是否为空；第二步：连接服务器上传评论数据；第三步：将评论的内容设置为空
		edit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				
				// Only the IME send action is consumed. Other actions return false, so the
				// keyboard keeps its default behaviour for them.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					String conment = edit.getText().toString();
					if(conment != null && conment.trim().length() >0){
						addConmentDatatoServer(conment);
					}else{
						CommonTools.showShortToast(VideoDetailActivity.this, R.string.comment_isnull);
					}
					result = true;
				}
				return result;
			}

		});
		
		//监听点击分享的按钮事件
		newsparise.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Opens the share sheet with the current info, which is still null if the detail
				// response has not arrived.
				if(!isParised){
					Utils.shearSDK(videoDetailActivityIns, info, mSnsPostListener);
				}
			}		
		});	
		
		//收藏或取消收藏
		titleFavorite.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// is_fav "1" marks the post as already favorited, so the same icon adds or removes
				// the favorite. Taps do nothing until info is loaded.
				if(info!=null&&!info.is_fav.equals("1")){
					addFavoriteToServer();		
				}else if(info!=null&&info.is_fav.equals("1")){
					delFavoriteToServer();	
				}							
			}						
		});
		
		//打开评论列表
		titleconment.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Comments can only be opened in the full list screen once the inline list holds
				// at least one.
				if(conmentList.size() >0){
					Intent in = new Intent(getApplicationContext(), ConmentsListActivity.class);
					in.putExtra("news_post_id", news_post_id);
					startActivity(in);
				}else{			
					CommonTools.showShortToast(VideoDetailActivity.this, R.string.comment_null);
					return; 
				}
			}						
		});
		
		//设置正文字号监听事件
		title_fontsize.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Builder builder = new AlertDialog.Builder(VideoDetailActivity.this);
				builder.setTitle("正文字号");
				final String[] items = { "较小", "一般", "较大", "超大" };
				// The stored index 0 to 3 matches the four labels and the SMALLER to LARGEST
				// mapping in setNewsFontsize; 1 is the default.
				int index = Utils.getPreference(VideoDetailActivity.this, Global.FONTSIZE_DEFAULT, 1);
				builder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The pick is saved to preferences and also to the Global copy that
						// setNewsFontsize reads, so both stay in step.
						Utils.savePreference(VideoDetailActivity.this, Global.FONTSIZE_DEFAULT, which);
						Global.getInstance().fontSize_default = which;
						setNewsFontsize();
						fontSizeDialog.dismiss();
					}
				});
				builder.setNeutralButton(R.string.favorite_btn_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
				
					}
				});
				fontSizeDialog = builder.create();
				fontSizeDialog.show();
			}						
		});

		edit.setOnKeyListener(this);

		newspinglun.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				final TextView  titleTwo = (TextView) findViewById(R.id.conment);
				if(!scrollDown){
					
					// Posting to the ScrollView defers the position math until after layout, so
					// the screen coordinates are current.
					scrollview.post(new Runnable() {
		                @Override
		                public void run() {
		                    int[] location = new int[2];
		                    int[] location1 = new int[2];
		                    titleTwo.getLocationOnScreen(location);
		                    scrollview.getLocationOnScreen(location1);
		                    // The offset is the header's distance below the ScrollView's top. For
		                    // example, a header at y 1500 with the ScrollView at y 200 scrolls to
		                    // 1300. A header already above the top is clamped to 0.
		                    int offset = location[1] - location1[1];
		                    if (offset < 0) {
		                        offset = 0;
		                    }
		                   scrollview.smoothScrollTo(0, offset);
		                   scrollDown = true;
		                }
		            });
				}else{
					scrollview.fullScroll(scrollview.FOCUS_UP); 
					scrollDown = false;
				}
				
			}						
		});
		
		//如果是第一次进入该界面，需要显示新手指导前面一个透明的层
		boolean isfirstentrydetail = Utils.getPreference(this, "isfirstentrydetail", true);
		// The guide overlay shows until the first finger lift anywhere on it. That lift saves
		// false so the guide is never shown again.
		if(isfirstentrydetail){
			showcaseView.setVisibility(View.VISIBLE);
			showcaseView.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						Utils.savePreference(VideoDetailActivity.this, "isfirstentrydetail", false);
						showcaseView.setVisibility(View.GONE);
						break;
					default:break;
					}
					// Returning true for every event keeps touches from reaching the content under
					// the overlay while it is visible.
					return true; 
				}		
			});
		}else{
			showcaseView.setVisibility(View.GONE);
		}

	}
	
	protected void initData() {
		initWebView();
		//退出新闻详情
		titleExist.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				VideoDetailActivity.this.finish();
			}
		});
		
		//退出新闻详情
		title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoDetailActivity.this.finish();
			}
		});	
		
		adpter = new DeskTopPushListViewAdappter(this);
		
		conmentsList.setAdapter(adpter);
		
		// The list is still empty here, so its height becomes zero until comments arrive and it is
		// measured again.
		setListViewHeightBasedOnChildren(conmentsList);
	}
	
	private void initWebView(){
		
		// The bar starts at 3 so it is visible before the first progress callback.
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(3);
		progressBar.setSecondaryProgress(3);

		webview.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {

				// Consuming the long click suppresses the WebView's default long-press handling on
				// the article.
				return true;
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
				progressBar.setSecondaryProgress(newProgress);
				// Comments are requested only once the article reports full progress, so the list
				// fills in after the body.
				if (newProgress == 100) {
					handle.postDelayed(new Runnable() {
						@Override
						public void run() {
							
							progressBar.setVisibility(View.GONE);
						}
					}, 500);
					getConmentDataFromServer();
				}
			};
		});
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在当前的webview中跳转到新的url
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Pages with certificate errors are never loaded.
				handler.cancel(); // 证书无效时取消加载
			}

			// 网页加载完
			@Override
			public void onPageFinished(WebView view, String url) {
				
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				
			}

		});

		WebSettings webSettings = webview.getSettings();
		
		// 设置可以访问文件
		webSettings.setAllowFileAccess(true);

		// 设置支持缩放
		webSettings.setSupportZoom(false);

		//此处代表是否适配屏幕，当前为hdpi,参数为true的时候，界面就会大一些
		webSettings.setUseWideViewPort(false);
		// 设置出现缩放工具 
		webSettings.setBuiltInZoomControls(true); 
		// The base font size is 18; the text size chosen by the user scales on top of it.
		webSettings.setDefaultFontSize(18);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);

		webSettings.setJavaScriptEnabled(true);
	}
	

	/**
	 * news
	 */
	private void getDataFromServer() {

		// Without a post id no request is sent and the article stays empty.
		if(news_post_id==null||news_post_id.length()<=0){
			return;
		}
		String token = Utils.getPreference(VideoDetailActivity.this, Global.TOKEN_CHAOTAO, "");
		ReqNewsDetailEvt mbrReqEvt = new ReqNewsDetailEvt();
		// A user who is not logged in sends an empty token, since the preference default is "".
		mbrReqEvt.url_ = Utils.getUrlByEventType(HttpEvent.Market_GET_NEWS_DETAIL) + "&token="+token+"&post_id=" + news_post_id;
		
		// The reply reaches reqhandler with msg.what set to this event type, which selects the
		// matching branch in handleMessage.
		mbrReqEvt.mHandler = reqhandler;
		mbrReqEvt.isShowProgress_ = false;
			DirectConnectManager.getInstance(DirectConnectManager.BackGround)
				.dispatchMessage(mbrReqEvt, this);
	}
	
	private void addPariseToServer(){
		if(news_post_id==null||news_post_id.length()<=0){
			return;
		}
		String token = Utils.getPreference(VideoDetailActivity.this, Global.TOKEN_CHAOTAO, "");
		ReqAddpriseEvt mbrReqEvt = new ReqAddpriseEvt();
		mbrReqEvt.url_ = Utils.getUrlByEventType(HttpEvent.Market_ADD_PRASE) + token+ "&post_id=" + news_post_id;
		
		mbrReqEvt.mHandler = reqhandler;
		mbrReqEvt.isShowProgress_ = false;
			DirectConnectManager.getInstance(DirectConnectManager.BackGround)
				.dispatchMessage(mbrReqEvt, VideoDetailActivity.this);
	}
	
	private void addFavoriteToServer(){		
		if(news_post_id==null||news_post_id.length()<=0){
			return;
		}
		// Reads info.is_fav, so callers must have a loaded info; the favorite click handler
		// guarantees that.
		if(info.is_fav.equals("1")){
			CommonTools.showShortToast(VideoDetailActivity.this, "已收藏");
		}else{
			String token = Utils.getPreference(VideoDetailActivity.this, Global.TOKEN_CHAOTAO, "");
			// Without a token the user is sent to the login screen and nothing is posted.
			if(token==null||"".equals(token)){
				CommonTools.showShortToast(VideoDetailActivity.this, "请先登录");
				Intent intent = new Intent(this, 
						LoginRegisterActivity.class);
				startActivityForResult(intent, 0);
				return;
			};
			ReqAddFavoriteEvt mbrReqEvt = new ReqAddFavoriteEvt();
			mbrReqEvt.url_ = Utils.getUrlByEventType(HttpEvent.Market_ADD_FAVORITE) + token+ "&post_id=" + news_post_id;
			
			mbrReqEvt.mHandler = reqhandler;
			mbrReqEvt.isShowProgress_ = false;
				DirectConnectManager.getInstance(DirectConnectManager.BackGround)
					.dispatchMessage(mbrReqEvt, this);
		}
	}
	
	
	
	/**
	 * news conments
	 */
	private void getConmentDataFromServer() {

		if(news_post_id==null||news_post_id.length()<=0){
			return;
		}
		String token = Utils.getPreference(VideoDetailActivity.this, Global.TOKEN_CHAOTAO, "");
		ReqGetConmentEvt mbrReqEvt = new ReqGetConmentEvt();
		mbrReqEvt.url_ = Utils.getUrlByEventType(HttpEvent.Market_GET_CONMENT) + "&token="+token+"&post_id=" + news_post_id;
		
		mbrReqEvt.mHandler = reqhandler;
		mbrReqEvt.isShowProgress_ = false;
			DirectConnectManager.getInstance(DirectConnectManager.BackGround)
				.dispatchMessage(mbrReqEvt, this);
	}
	/**
	 * add conments
	 * @param conment
	 */
	private void addConmentDatatoServer(String conment) {
		if(news_post_id==null||news_post_id.length()<=0){
			return;
		}
		String token = Utils.getPreference(VideoDetailActivity.this, Global.TOKEN_CHAOTAO, "");
		if(token==null||"".equals(token)){
			CommonTools.showShortToast(VideoDetailActivity.this, "请先登录");
			Intent intent = new Intent(this, 
					LoginRegisterActivity.class);
			startActivityForResult(intent, 0);
			return;
		};
		ReqAddConmentEvt mbrReqEvt = new ReqAddConmentEvt();	
		// The text is encoded with the one-argument URLEncoder.encode, which uses the platform
		// default charset; for example a space becomes "+".
		mbrReqEvt.url_ = Utils.getUrlByEventType(HttpEvent.Market_ADD_CONMENT) + "&token="+token+"&post_id=" + news_post_id + "&content="+URLEncoder.encode(conment);		
		mbrReqEvt.mHandler = reqhandler;
		mbrReqEvt.isShowProgress_ = false;
			DirectConnectManager.getInstance(DirectConnectManager.BackGround)
				.dispatchMessage(mbrReqEvt, this);
	}
	
	private void initHandler() {
		reqhandler = new Handler() {
			public void handleMessage(Message msg) {
				// The checks are separate ifs rather than else-ifs, but each message has one what
				// value, so at most one branch runs.
				int type = msg.what;
				//资讯
				if(type == HttpEvent.Market_GET_NEWS_DETAIL){
					RspNewsDetailEvt info_rsp = (RspNewsDetailEvt)msg.obj;
					// Only the first item of the response is used as the article.
					ArrayList<NewsDetailItemInfo> newsInfos = info_rsp.bannerList();
					if(newsInfos.size()>0){
						WebSettings webSettings = webview.getSettings();
						//设置字号
						int size = Global.getInstance().fontSize_default;
						// Applies the saved size before loading the HTML, using the same 0 to 3
						// mapping as setNewsFontsize.
						if(size == 0 ){
							webSettings.setTextSize(WebSettings.TextSize.SMALLER);
						}else if(size == 1){
							webSettings.setTextSize(WebSettings.TextSize.NORMAL);
						}else if(size == 2){
							webSettings.setTextSize(WebSettings.TextSize.LARGER);
						}else if(size == 3){
							webSettings.setTextSize(WebSettings.TextSize.LARGEST);
						}
						info = newsInfos.get(0);
						String html = Utils.getHtmlNews(info.post_content, info.post_title, info.post_date,term_name);
						// Only the favorited state changes the icon here; otherwise the icon from
						// the layout stays.
						if(info.is_fav.equals("1")){
							titleFavorite.setBackgroundResource(R.drawable.ic_action_favor_on_pressed);
						}
						// The article is built locally as HTML and loaded with no base URL.
						webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
					}
				}
				
				//发表评论
				if(type == HttpEvent.Market_ADD_CONMENT){
					RspAddConmentEvt nEvt = (RspAddConmentEvt)msg.obj;
					if(nEvt.getResultCode()==0){
						edit.setText("");
						// The count is raised at once from the current list, e.g. 4 becomes 5. The
						// comment refetch that follows then replaces it with the server's count.
						String mystring = (VideoDetailActivity.this.conmentList.size()+1) + "评论";
						titleconment.setText(mystring);
						CommonTools.showShortToast(VideoDetailActivity.this, "评论成功");
						//刷新评论列表
						getConmentDataFromServer();
					}else{
						CommonTools.showShortToast(VideoDetailActivity.this, "评论失败");
						return;
					}
					
				}
				
				
				//评论列表
				if(type == HttpEvent.Market_GET_CONMENT){
					RspConmentInfosEvt nEvt = (RspConmentInfosEvt)msg.obj;
					if(nEvt.getResultCode()==0){
						// Replaces the list object rather than filling it, so any earlier index
						// stored in prise_index refers to the old list.
						conmentList = nEvt.bannerList();
						String mystring = conmentList.size() + "评论";
						titleconment.setText(mystring);
						adpter.notifyDataSetChanged();
						// The list sits inside a ScrollView, so its height is set explicitly from
						// the new rows.
						setListViewHeightBasedOnChildren(conmentsList);
					}
				}
				
				
				//收藏
				if(type == HttpEvent.Market_ADD_FAVORITE){
					RspAddpriseEvt nEvt = (RspAddpriseEvt)msg.obj;
					if(nEvt.getResultCode()==0){
						info.is_fav = "1";
						CommonTools.showShortToast(VideoDetailActivity.this,"收藏新闻成功");
						titleFavorite.setBackgroundResource(R.drawable.ic_action_favor_on_pressed);
					}else if(nEvt.getResultCode()==-1){
						info.is_fav = "1";
						CommonTools.showShortToast(VideoDetailActivity.this, "已收藏");
						titleFavorite.setBackgroundResource(R.drawable.ic_action_favor_on_pressed);
						return;
					}
				}
				
				//取消收藏
				if(type == HttpEvent.Market_DEL_FAVORITE){
					RspDelFavEvt nEvt = (RspDelFavEvt)msg.obj;
					if(nEvt.getResultCode()==0){
						info.is_fav = "0";
						CommonTools.showShortToast(VideoDetailActivity.this, "取消收藏成功");
						titleFavorite.setBackgroundResource(R.drawable.detail_shoucang);
					}
				}
				
				
				//评论点赞
				if(type == HttpEvent.Market_ADD_PRASE){
					RspAddpriseEvt nEvt = (RspAddpriseEvt)msg.obj;
					if(nEvt.getResultCode()==0){
						prise_conut= nEvt.getPraiseCount();
						if(prise_index!=-1){
							// praise_count is stored as text, which is why the int count is turned
							// into a string here.
							conmentList.get(prise_index).praise_count = prise_conut+"";
							conmentList.get(prise_index).isPaised = true;
						}
						adpter.notifyDataSetChanged();
						CommonTools.showShortToast(VideoDetailActivity.this,R.string.prise_success);
					}
				}
			}
		};
	}
	
	
	private void delFavoriteToServer(){		
		if(news_post_id==null||news_post_id.length()<=0){
			return;
		}
			String token = Utils.getPreference(VideoDetailActivity.this, Global.TOKEN_CHAOTAO, "");
			if(token==null||"".equals(token)){
				CommonTools.showShortToast(VideoDetailActivity.this, "请先登录");
				Intent intent = new Intent(this, 
						LoginRegisterActivity.class);
				startActivityForResult(intent, 0);
				return;
			};
			ReqDelFavoriteEvt mbrReqEvt = new ReqDelFavoriteEvt();
			mbrReqEvt.url_ = Utils.getUrlByEventType(HttpEvent.Market_DEL_FAVORITE) + token+ "&post_id=" + news_post_id;
			
			mbrReqEvt.mHandler = reqhandler;
			mbrReqEvt.isShowProgress_ = false;
				DirectConnectManager.getInstance(DirectConnectManager.BackGround)
					.dispatchMessage(mbrReqEvt, this);
	}
	
	@Override
	protected void onPause() {
		// pauseTimers acts on all WebViews in the process, not only the video one; onResume
		// restarts them with resumeTimers.
		webview.onPause();
		super.onPause();
		videoWebview.onPause();
		videoWebview.pauseTimers();
		
	}

	@Override
	protected void onResume() {
		webview.onResume();
		super.onResume();
		videoWebview.onResume();
		videoWebview.resumeTimers();
		
	}
	
	@Override
	protected void onDestroy() {
		// The full-screen container is emptied first so no custom video view outlives the WebView
		// that supplied it.
		video_fullView.removeAllViews();
		videoWebview.loadUrl("about:blank");
		videoWebview.stopLoading();
		videoWebview.setWebChromeClient(null);
		videoWebview.setWebViewClient(null);

		videoWebview.destroy();
		// After this, the delayed auto-play runnable may find videoWebview null, which is why that
		// runnable catches NullPointerException.
		videoWebview = null;
		webview.destroy();
		if (videoDetailActivityIns == this) {
			videoDetailActivityIns = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果全屏返加关闭全屏
			// Back in full screen only leaves full screen and is consumed; the screen stays open.
			if (inCustomView()) {
				hideCustomView();
				return true;
			}
			// Loading a blank page stops playback before the screen finishes.
			videoWebview.loadUrl("about:blank");
			finish();
		}
		return false;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false lets the comment box handle every key normally.
		return false;
	}
	
	private void setNewsFontsize(){
		WebSettings webSettings = webview.getSettings();
		int size = Global.getInstance().fontSize_default;
		// Values outside 0 to 3 leave the current text size untouched.
		if(size == 0 ){
			webSettings.setTextSize(WebSettings.TextSize.SMALLER);
		}else if(size == 1){
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		}else if(size == 2){
			webSettings.setTextSize(WebSettings.TextSize.LARGER);
		}else if(size == 3){
			webSettings.setTextSize(WebSettings.TextSize.LARGEST);
		}
		// Reapplies the favorited icon; the unfavorited icon is never set here.
		if(info != null && info.is_fav.equals("1")){
			titleFavorite.setBackgroundResource(R.drawable.ic_action_favor_on_pressed);
		}
		webview.invalidate();
	}
	

	
	  SnsPostListener mSnsPostListener  = new  SnsPostListener() {  
		  @Override  
	        public void onStart() {          
	        } 
		  
		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			// Status 200 shows a success toast. Status 40000, or any result for
			// SHARE_MEDIA.TENCENT that is not 200, shows nothing, and every other result shows a
			// failure toast.
			if (stCode == 200) {
				Toast.makeText(VideoDetailActivity.this, "分享成功", Toast.LENGTH_SHORT)
						.show();
			}else if(stCode == 40000||platform==SHARE_MEDIA.TENCENT){
				
			} else {
				Toast.makeText(VideoDetailActivity.this, "分享失败 ", Toast.LENGTH_SHORT)
						.show();
			}	
		}
	};
	
	
	/**
	 * Adapter over the outer conmentList. Each row shows author, content, date and praise count,
	 * and a tap on its icon sends a praise request.
	 */
	class DeskTopPushListViewAdappter extends BaseAdapter {

		public DeskTopPushListViewAdappter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return conmentList.size();
		}

		public Object getItem(int position) {
			return conmentList.get(position);
		}

		/**
		 * The position doubles as the id, so ids change when rows are removed.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position,View convertView, ViewGroup parent) {
			final ConmentsInfos pushListItem = conmentList.get(position);
			ViewHolder holder;
			// New rows are inflated only when there is no view to reuse; a reused row gets its
			// holder back from the tag.
			if (convertView == null) {
				LayoutInflater factory = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = factory.inflate(R.layout.conments_list_item, null);
				holder = new ViewHolder();
				holder.deskTopAppListItemIcon = (ImageView) convertView.findViewById(R.id.exmobi_push_list_item_icon);
				holder.deskTopAppListItemIcon_prase = (ImageView) convertView.findViewById(R.id.exmobi_push_list_tip_img);
				holder.deskTopAppListItemTip = (TextView) convertView.findViewById(R.id.exmobi_push_list_tip);
				holder.deskTopAppListItemText = (TextView) convertView.findViewById(R.id.exmobi_push_list_item_text_title);
				holder.deskTopAppListItemConment = (TextView) convertView.findViewById(R.id.exmobi_push_list_item_text_revdate);
				holder.exmobi_push_list_item_text_time = (TextView) convertView.findViewById(R.id.exmobi_push_list_item_text_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.deskTopAppListItemText.setText(pushListItem.comment_author);
			holder.deskTopAppListItemConment.setText(pushListItem.comment_content);
			holder.exmobi_push_list_item_text_time.setText(pushListItem.comment_date);
			holder.deskTopAppListItemTip.setText(pushListItem.praise_count);
			// The icon reflects isPaised, so a recycled row never keeps the previous row's praised
			// look.
			holder.deskTopAppListItemIcon_prase.setBackgroundResource(pushListItem.isPaised
					? R.drawable.news_list_other_segments_support_done : android.R.drawable.star_big_off);
			// The listener is rebound on every call so that a recycled view acts on its current
			// position and item.
			holder.deskTopAppListItemIcon_prase.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A row already praised ignores further taps, so a comment is praised at most
					// once per loaded list.
					if(pushListItem.isPaised){
						return;
					};
					Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.shake);
					holder.deskTopAppListItemIcon_prase.startAnimation(anim);
					// The index is stored for the response handler and the icon switches at once,
					// before the server answers.
					prise_index = position;
					holder.deskTopAppListItemIcon_prase.setBackgroundResource(R.drawable.news_list_other_segments_support_done);
					AddPriseDataFromServer(position);
				}
			});
			return convertView;
		}	
		
		private void AddPriseDataFromServer(int position){
			// The request itself uses the comment's id, yet it is still skipped when the screen
			// has no post id.
			if (VideoDetailActivity.this.news_post_id == null || VideoDetailActivity.this.news_post_id.length() <= 0) { 
				return;
			} 
			String comment_ID = conmentList.get(position).comment_ID;
			String token = Utils.getPreference(mContext, Global.TOKEN_CHAOTAO, "");
			ReqAddpriseEvt mbrReqEvt = new ReqAddpriseEvt();
			mbrReqEvt.url_ = Utils.getUrlByEventType(HttpEvent.Market_ADD_PRASE) + token+ "&comment_id=" + comment_ID;
			mbrReqEvt.mHandler = VideoDetailActivity.this.reqhandler;
			mbrReqEvt.isShowProgress_ = false;
				DirectConnectManager.getInstance(DirectConnectManager.BackGround)
					.dispatchMessage(mbrReqEvt, mContext);
		}

		public void removePushListDataByIndex(int index) {
			// Indexes outside the list are ignored rather than throwing.
			if (index >= 0 && index < conmentList.size()) {
				conmentList.remove(index);
				notifyDataSetChanged();
			}
		}

		public void refreshPushList() {
			notifyDataSetChanged();
		}

		public void clearPushList() {
			conmentList.clear();
			notifyDataSetChanged();
		}

		private Context mContext;

		private class ViewHolder {
			/** The app list item icon. */
			ImageView deskTopAppListItemIcon;
			
			ImageView deskTopAppListItemIcon_prase;
			
			TextView exmobi_push_list_item_text_time;
		
			TextView deskTopAppListItemTip;

			/** The app list item text. */
			TextView deskTopAppListItemText;
			
			TextView deskTopAppListItemConment;
		}
	}
	
	
	/**
	 * 根据所有子项的高度设置listview的高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Sums the measured height of every row plus the dividers between them. For example, three
		// rows of 120 px with a 2 px divider give 360 + 2 * 2 = 364 px.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) { 
				// Passing null as convertView inflates a fresh view for each row just for
				// measuring.
				View listItem = listAdapter.getView(i, null, listView);
				try {
					// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural
					// height. If it throws, the height is left as it was.
					listItem.measure(0, 0); 
				} catch (NullPointerException e) {
					e.printStackTrace();
					return;
				} 
				totalHeight += listItem.getMeasuredHeight(); 
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// With zero or one row, Math.max keeps the divider total at 0.
			params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}
	
	
	/**
	 * Touch state for the pinch gesture, kept across calls to dispatchTouchEvent.
	 */
	float DownX = 0,DownY = 0;
	long currentMS = 0;
	float moveY = 0,moveX = 0;
	float oldDist = 0;
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every event goes to the swipe-to-close layout first, whatever the pinch logic does
		// afterwards.
		mSildingFinishLayout.onTouch(mScrollView, event);
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isTwoPDown = false;
			currentMS = System.currentTimeMillis();
			break;			
		// Records the finger spacing and the primary pointer's position when a second finger
		// lands; later moves are measured against both.
		case MotionEvent.ACTION_POINTER_2_DOWN:
			isTwoPDown = true;
			oldDist = spacing(event);
			
			DownX = event.getX();
			DownY = event.getY();
			Log.e("ACTION_POINTER_2_DOWN","DownX=="+DownX+"=="+"DownY==="+DownY);
			break;
		case MotionEvent.ACTION_UP:
			isTwoPDown = false;
			break;			
		case MotionEvent.ACTION_MOVE:
			
			moveX = event.getX() - DownX;
			moveY = event.getY() - DownY;
			
			long mDiff = System.currentTimeMillis() - currentMS;
			float newDist = 0;
			if(isTwoPDown){
				newDist = spacing(event);
			}
			
			// 两指张开放大字号，两指收拢缩小字号
			if(newDist>oldDist&&isTwoPDown){
				if(Math.abs(moveY)>Utils.changeDipToPx(20)||Math.abs(moveX)>Utils.changeDipToPx(20)){
					isTwoPDown = false;
					// Steps from the saved preference and stops at 3. For example, 1 becomes 2,
					// which maps to LARGER.
					int font = Utils.getPreference(this, Global.FONTSIZE_DEFAULT, 1);
					if(font !=3){
						Global.getInstance().fontSize_default = font + 1;
						Utils.savePreference(this, Global.FONTSIZE_DEFAULT, Global.getInstance().fontSize_default);		
						setNewsFontsize();
					}
				}
				break;
			}else if(newDist<oldDist&&isTwoPDown){
				if(Math.abs(moveY)>Utils.changeDipToPx(20)||Math.abs(moveX)>Utils.changeDipToPx(20)){
					isTwoPDown = false;
					int font = Utils.getPreference(this, Global.FONTSIZE_DEFAULT, 1);
					// Steps down and stops at 0, the SMALLER size.
					if(font!=0){
						Global.getInstance().fontSize_default = font - 1;
						Utils.savePreference(this, Global.FONTSIZE_DEFAULT, Global.getInstance().fontSize_default);
						setNewsFontsize();							
					}
				}
				break;								
			}
		}
		// Events are always passed on, so scrolling and the WebViews still receive the pinch.
		return super.dispatchTouchEvent(event);				
	}
	
	private float spacing(MotionEvent event) {
		try {
			// Distance between the first two pointers, e.g. offsets of 30 and 40 give 50. With
			// fewer than two pointers the exception path returns 0.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return FloatMath.sqrt(x * x + y * y );
		} catch (IllegalArgumentException e) {
		}
		return 0;
	}
	
	/**
	 * True from a second finger landing until a step is applied or the gesture ends; also reset on
	 * ACTION_DOWN.
	 */
	boolean isTwoPDown = false;    
	/**
	 * Handles full-screen video for the top WebView. It moves the player's custom view into
	 * video_fullView, hides the normal layout and rotates to landscape, then reverses all of this
	 * on hide.
	 */
	public class myWebChromeClient extends WebChromeClient {
		private Bitmap xdefaltvideo;
		private View xprogressvideo;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// The normal views are hidden before the duplicate check, so they stay hidden even
			// when a second request is refused.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			videoWebview.setVisibility(View.INVISIBLE);
			scrollview.setVisibility(View.INVISIBLE);
			product_detail_bottom_layout.setVisibility(View.INVISIBLE);
			// if a view already exists then immediately terminate the new one
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			video_fullView.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			
			video_fullView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onHideCustomView() {
			if (xCustomView == null)// 不是全屏播放状态
				return;
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			video_fullView.removeView(xCustomView);
			xCustomView = null;
			video_fullView.setVisibility(View.GONE);
			// The callback is told only after the view is removed, so the player can reclaim its
			// view.
			xCustomViewCallback.onCustomViewHidden();
			videoWebview.setVisibility(View.VISIBLE);
			scrollview.setVisibility(View.VISIBLE);
			product_detail_bottom_layout.setVisibility(View.VISIBLE);
		}

		@Override
		public View getVideoLoadingProgressView() {
			// Inflated once and reused for every later loading indicator.
			if (xprogressvideo == null) {
				LayoutInflater inflater = LayoutInflater.from(VideoDetailActivity.this);
				xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
			}
			return xprogressvideo;
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			// Computed once and cached. It looks for a memory-cache key containing video_image,
			// takes the first match, and decodes the bundled placeholder when that lookup yields
			// no bitmap.
			if (xdefaltvideo == null) {
				Bitmap bm = null;
				Collection<String> mc = ImageLoader.getInstance().getMemoryCache().keys();
				if(mc != null && video_image != null){
					String keyMc = "";
					for(String key : mc){
						if(key.contains(video_image)){
							keyMc = key;
							break;
						}
					}
					bm = ImageLoader.getInstance().getMemoryCache().get(keyMc);
				}
				
				if(bm != null){
					xdefaltvideo = bm;
				}else{
					xdefaltvideo = BitmapFactory.decodeResource(getResources(),
							R.drawable.big_loadpic_empty_listpage);
				}
			
			} 
			return xdefaltvideo;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

	}
	
	public class myWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning false lets the video WebView follow links itself.
			return false;
		}
				
		// 网页加载完
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// A page that finishes after the screen closed, such as the blank page that back loads,
			// is left alone.
			if (isFinishing()) {
				return;
			}
			// 非WIFI网络时先询问是否继续播放，WIFI下延时自动播放
			if(!NetworkUtils.isWifi(VideoDetailActivity.this)){
				
				new AlertDialog.Builder(VideoDetailActivity.this)
			    .setTitle("友情提醒")
			    .setMessage("当前网络为 非WIFI状态，是否继续播放视频")
			    .setPositiveButton("继续", 
			        new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
			            	// Starts playback by calling play() on the page element with id
			            	// PlayerCtrl.
			            	videoWebview.loadUrl("javascript:(function() { " +
			                "var videos = document.getElementById('PlayerCtrl'); " +
			                "videos.play();" +
			                "})()");
			            }
			    })
			    .setNegativeButton("取消", 
			        new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
			               
			            }
			    })
			    .create()
			    .show();
			}else{
				// On Wi-Fi, playback starts by itself after 2000 ms, with no prompt.
				reqhandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							videoWebview.loadUrl("javascript:(function() { " +
									"var videos = document.getElementById('PlayerCtrl'); " +
									"videos.play();" +
									"})()");
						} catch (NullPointerException e) {
						}
					}
				}, 2000);
			}
		}
	}
}
