/*
 * Shows one news article in a WebView and its comments in a list, with actions for favorite,
 * comment, comment like, share and font size. onCreate reads the post id, URL and term name from
 * the intent, builds reqhandler, wires the views and asks the server for the article. Each request
 * is sent through DirectConnectManager with reqhandler attached, and reqhandler's handleMessage
 * updates the UI according to msg.what. When the page reaches 100% progress the comments are
 * fetched, shown through the inner adapter, and the ListView is resized to its full content
 * height. Font size is a 0–3 index kept in a preference and in Global, changed from a dialog or by
 * pinching, and applied to the WebView as a text size.
 */
package com.calvedor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.welnovel.news.R;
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
import com.calvedor.utils.Utils;
import com.calvedor.view.SildingFinishLayout;
import com.calvedor.view.SildingFinishLayout.OnSildingFinishListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.net.URLEncoder;
import java.util.ArrayList;

public class NewsDetailActivity extends BaseActivity{
	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so a
	 * newer instance's reference is not wiped when an older one is destroyed; the share click
	 * passes it as the context.
	 */
	public static NewsDetailActivity newsDetailActivityIns = null; 
	
	/**
	 * Used only to post the delayed hiding of the progress bar once the page reports 100%.
	 */
	Handler handle = new Handler();
	
	WebView webview;
	RelativeLayout showcaseView;
	ScrollView scrollview;

	EditText edit;
	ImageView sendImg;
	ImageView newspinglun;
	ImageView newsparise;
	ProgressBar progressBar;
	TextView title_back;
	TextView titleconment;
	ImageView titleFavorite;
	ImageView titleExist;
	
	ListView conmentsList;
	public DeskTopPushListViewAdappter adpter;
	NewsDetailItemInfo info;
	
	ImageView title_fontsize;
	
	/**
	 * These defaults are overwritten in onCreate by intent extras, which getStringExtra returns as
	 * null when the caller left them out; each request method checks news_post_id for null and
	 * empty before building a URL.
	 */
	String newsdetail_url = "";
	String news_post_id = "";
	String term_name = "科普中国";
	
	//评论列表
	ArrayList<ConmentsInfos> conmentList = new ArrayList<ConmentsInfos>();
	
	/**
	 * Created in initHandler before any request is sent; every request stores it in ev.mHandler,
	 * and responses come back to it keyed by the HttpEvent type in msg.what.
	 */
	public Handler reqhandler = null;
	
	boolean isParised = false;
	//评论点赞
	public int prise_index = -1;
	
	Button commentedit_button;
	
	/**
	 * Toggles the comment button between scrolling down to the comment header (false) and back to
	 * the top (true).
	 */
	boolean scrollDown = false;
	
	
	/**
	 * Holds the praise count returned by the last successful like response; it is copied into the
	 * liked row's praise_count as a string.
	 */
	public int prise_conut = 0;
	
	public SildingFinishLayout mSildingFinishLayout;
	RelativeLayout mSildingFinishLayout1;
	ScrollView mScrollView;
	
	RelativeLayout product_detail_bottom_edit_layout;
	
	/**
	 * Order matters here: requestWindowFeature must run before setContentView, initHandler must
	 * run before getDataFromServer so the request captures a non-null reqhandler, and initView
	 * must run before initData because initData uses the views it finds.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示程序的标题栏
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.product_detail);
		
		mSildingFinishLayout1 = (RelativeLayout) findViewById(R.id.sildingFinishLayout1);
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		
		mSildingFinishLayout = (SildingFinishLayout) this.findViewById(R.id.sildingFinishLayout);
		// Swiping the sliding layout far enough finishes the activity the same way the back and
		// exit buttons do.
		mSildingFinishLayout.setOnSildingFinishListener(new OnSildingFinishListener() {
			
			@Override
			public void onSildingFinish() {
				finish();
			}
		});
		// The sliding layout watches touches on this inner layout; dispatchTouchEvent also
		// forwards every event to it with mScrollView.
		mSildingFinishLayout.setTouchView(mSildingFinishLayout1);
		newsDetailActivityIns = this;
		newsdetail_url = this.getIntent().getStringExtra("newsdetail_url");
		news_post_id = this.getIntent().getStringExtra("news_post_id");
		term_name = this.getIntent().getStringExtra("term_name");

		initHandler();
		initView();
		initData();
		getDataFromServer();	
	}
	
	
	protected void initView(){
		
		webview = (WebView) findViewById(R.id.productdetail_webview);
		showcaseView = (RelativeLayout)findViewById(R.id.showcaseView);
		scrollview = (ScrollView)findViewById(R.id.scrollview);
		
		conmentsList = (ListView) findViewById(R.id.productdetail_list);
		progressBar = (ProgressBar) findViewById(R.id.emp_progressBar);
		edit=(EditText)findViewById(R.id.commentedit);
		sendImg = (ImageView)findViewById(R.id.commentsend);
		newspinglun = (ImageView)findViewById(R.id.newspinglun);
		title_fontsize = (ImageView)findViewById(R.id.title_fontsize);
		newsparise = (ImageView)findViewById(R.id.newsparise);
		titleExist = (ImageView)findViewById(R.id.titleExist);
		title_back = (TextView)findViewById(R.id.title_back);
		titleconment = (TextView)findViewById(R.id.titleconment);
		titleFavorite = (ImageView)findViewById(R.id.titleprise);
		
		// Clearing focus keeps the comment box from starting out focused.
		edit.clearFocus();
		
		conmentsList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
			}
		});
			
		sendImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				String conment = edit.getText().toString();
				// A comment made only of whitespace is rejected with a toast; the untrimmed text
				// is what gets sent.
				if(conment != null && conment.trim().length() > 0){
					addConmentDatatoServer(conment);
				} else {
					CommonTools.showShortToast(NewsDetailActivity.this, R.string.comment_isnull);
				}
			}
		});
		
		edit.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				
				boolean handled = false;
		        // Only the keyboard's Send action posts the comment and is reported as handled;
		        // other actions return false so the default handling runs.
		        if (actionId == EditorInfo.IME_ACTION_SEND) {
		        	
		        	String conment = edit.getText().toString();
					if(conment != null && conment.trim().length() > 0){
						addConmentDatatoServer(conment);
					} else {
						CommonTools.showShortToast(NewsDetailActivity.this, R.string.comment_isnull);
					}
		            handled = true;
		        }
		        return handled;
			}
		});
		
		newsparise.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The share flow receives the loaded article info and mSnsPostListener, which
				// reports the share result with a toast.
				if(!isParised) {
					Utils.shearSDK(newsDetailActivityIns, info, mSnsPostListener);
				}
				
			}
		});
		
		titleFavorite.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Does nothing until the article response has set info; after that, is_fav "1"
				// sends a delete request and any other value sends an add request.
				if(info != null && !info.is_fav.equals("1")){  
					addFavoriteToServer();
				} else if(info != null && info.is_fav.equals("1")) {
					delFavoriteToServer();
				}
			}
		});
		
		titleconment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The full comment list screen opens only when at least one comment has been
				// loaded; otherwise a toast is shown.
				if(conmentList.size()>0){
					//跳转评论列表
					Intent in = new Intent(NewsDetailActivity.this.getApplicationContext(), ConmentsListActivity.class);
					in.putExtra("news_post_id", news_post_id);
					startActivity(in);
				}else {
					CommonTools.showShortToast(NewsDetailActivity.this, R.string.comment_null);
				}
			}
		});
		
		title_fontsize.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(NewsDetailActivity.this);
				builder.setTitle("正文字号");
			
				String[] items = { "较小", "一般", "较大", "超大" };
				
				// The stored index, 0 to 3 and defaulting to 1, preselects the matching item; the
				// same index maps to SMALLER, NORMAL, LARGER and LARGEST text size.
				int index = Utils.getPreference(NewsDetailActivity.this, Global.FONTSIZE_DEFAULT, 1);
				builder.setSingleChoiceItems(items, index,new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						//保存字号设置
						Utils.savePreference(NewsDetailActivity.this, Global.FONTSIZE_DEFAULT, which);
						// setNewsFontsize reads the Global field rather than the preference, so
						// both are updated before it is called.
						Global.getInstance().fontSize_default = which;
						setNewsFontsize();
						// fontSizeDialog is assigned before show(), so it is always set by the time
						// a choice is clicked.
						fontSizeDialog.dismiss();
					}
				});
				// The cancel button has an empty listener; the dialog's default button handling
				// closes it without changing the size.
				builder.setNeutralButton(R.string.favorite_btn_cancel ,new DialogInterface.OnClickListener(){

		               @Override
		               public void onClick(DialogInterface dialog, int which) {
		               }
		           });
		
				fontSizeDialog = builder.create();
				fontSizeDialog.show();
			}
		});
		
		newspinglun.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The comment header view is looked up on each click, and the posted runnable
				// captures it to measure its on-screen position.
				final TextView titleTwo = (TextView)findViewById(R.id.conment);
				
				if(scrollDown == false) {
					
					// Posting defers the measurement until after layout, so both screen positions
					// are current. The offset is the comment header's screen y minus the scroll
					// view's, plus the current scroll: 900 - 100 + 0 gives 800. It is clamped to 0.
					scrollview.post(new Runnable() { 
			            public void run() {
			            	
			            	int[] location = new int[2];
			            	int[] location1 = new int[2];
			            	
			            	titleTwo.getLocationOnScreen(location);
			            	scrollview.getLocationOnScreen(location1);
			            	
			            	int offset = location[1] - location1[1] + scrollview.getScrollY();
			            	if(offset < 0) {
			            		offset = 0;
			            	}
			            	
			            	scrollview.smoothScrollTo(0,offset); 
			            	
			            	scrollDown = true;
			            } 
				    });
					
				} else {
					
					// Scrolling back to the top resets the toggle, so the next tap scrolls down to
					// the comments again.
					scrollview.fullScroll(ScrollView.FOCUS_UP);//ScrollView滚动到顶部
					
					scrollDown = false;
				}
			}
		});
		
		// The guide overlay shows only until it is first dismissed; the preference defaults to
		// true for a fresh install.
		boolean isfirstentrydetail = Utils.getPreference(this, "isfirstentrydetail", true);
		if(isfirstentrydetail) {
			showcaseView.setVisibility(View.VISIBLE);
			// The overlay returns true for every touch so nothing beneath it reacts, and the first
			// ACTION_UP saves the flag as false and hides it for good.
			showcaseView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					switch (event.getAction()) {  
		              case MotionEvent.ACTION_UP:  
		            	  
		            	  Utils.savePreference(NewsDetailActivity.this, "isfirstentrydetail", false);
		            	  showcaseView.setVisibility(View.GONE);
		            	  
		                  break; 
		            }  
		            return true; 
				}
			});
		} else {
			showcaseView.setVisibility(View.GONE);
		}
	}
	
	protected void initData(){
		
		initWebView();  //初始化webview
		
		titleExist.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		title_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// The adapter starts with an empty conmentList, so the first height pass gives the list
		// zero rows; it is recomputed when comments arrive.
		adpter = new DeskTopPushListViewAdappter(this);
		conmentsList.setAdapter(adpter);
		setListViewHeightBasedOnChildren(conmentsList);
	}
	
	private void initWebView(){
		
		progressBar.setVisibility(View.VISIBLE);
		// A small starting value of 3 gives the bar some visible fill before the first progress
		// callback arrives.
		progressBar.setProgress(3);
		progressBar.setSecondaryProgress(3);
		
		
		
		//禁止长按事件
		webview.setOnLongClickListener(new View.OnLongClickListener() {
		    // Returning true consumes the long press, so the WebView shows no selection or context
		    // menu.
		    public boolean onLongClick(View view) {
		        return true;
		    }
		});
		
		//设置进度栏
		webview.setWebChromeClient(new WebChromeClient(){
			
			@Override
			 public void onProgressChanged(WebView view, int newProgress) {
			 	progressBar.setVisibility(View.VISIBLE);
			    progressBar.setProgress(newProgress);
			    progressBar.setSecondaryProgress(newProgress);
			    
			    // At 100% the bar hides after 500 ms and the comments are requested, so comment
			    // loading always follows the article page finishing.
			    if(newProgress == 100) {
			    	handle.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							progressBar.setVisibility(View.GONE);
						}
					}, 500);
			    	
			    	getConmentDataFromServer();
			    }
		    }
		});
		
		webview.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Every link is loaded in this same WebView; returning true tells the WebView the
				// navigation has been handled here.
				view.loadUrl(url);
				
				return true;
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

				// Cancelling makes the WebView stop loading any page whose certificate fails
				// validation.
				handler.cancel(); // 拒绝证书无效的网站
			}
			
			 
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	super.onPageStarted(view, url, favicon);
            }

		});
		
		// Text size is set separately through setTextSize from the saved font index;
		// setDefaultFontSize(18) is the base that the index scales.
		WebSettings webSettings = webview.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(false);
		webSettings.setUseWideViewPort(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDefaultFontSize(18);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		//打开javascript
		webview.getSettings().setJavaScriptEnabled(true);
	}
	
	/**
	 * The article request appends the token and post id as query parameters to the event's base
	 * URL; the response reaches reqhandler as Market_GET_NEWS_DETAIL.
	 */
	private void getDataFromServer(){
			
			if(news_post_id != null && news_post_id.length() > 0){
				
				String token = Utils.getPreference(this, Global.TOKEN_CHAOTAO,"");
				
				ReqNewsDetailEvt ev = new ReqNewsDetailEvt();
				ev.url_ = Utils.getUrlByEventType(HttpEvent.Market_GET_NEWS_DETAIL) + "&token=" + token +"&post_id=" + news_post_id;
				ev.mHandler = reqhandler;
				ev.isShowProgress_ = false;
				DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(ev , this);
			}
	}
	
	private void addPariseToServer(){
		
		if(news_post_id != null && news_post_id.length() > 0){
			
			String token = Utils.getPreference(this, Global.TOKEN_CHAOTAO,"");
			
			ReqAddpriseEvt ev = new ReqAddpriseEvt();
			// Unlike the detail and comment requests, the token is appended straight after the
			// base URL with no "&token=" key.
			ev.url_ = Utils.getUrlByEventType(HttpEvent.Market_ADD_PRASE) + token + "&post_id=" + news_post_id;
			ev.mHandler = reqhandler;
			ev.isShowProgress_ = false;
			DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(ev , this);
		}
	}
	
	private void addFavoriteToServer(){
		
		if(news_post_id != null && news_post_id.length() > 0){
			
			// Already-favorited articles only get a toast; no request is sent.
			if(info.is_fav.equals("1")){
				
				CommonTools.showShortToast(this, "已收藏");
				
			} else {
				String token = Utils.getPreference(this, Global.TOKEN_CHAOTAO,"");
				// With no saved token, the user is sent to the login screen with request code 0
				// instead of sending the request; the comment and unfavorite paths do the same.
				if(token != null && !("").equals(token)) {
					ReqAddFavoriteEvt ev = new ReqAddFavoriteEvt();
					ev.url_ = Utils.getUrlByEventType(HttpEvent.Market_ADD_FAVORITE) + token + "&post_id=" + news_post_id;
					ev.mHandler = reqhandler;
					ev.isShowProgress_ = false;
					DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(ev , this);
				} else {
					CommonTools.showShortToast(this, "请先登录");
					Intent intent = new Intent(this, LoginRegisterActivity.class);
					startActivityForResult(intent, 0);
				}
			}
		}
	}

	private void getConmentDataFromServer(){
		
		if(news_post_id != null && news_post_id.length() > 0){
			
			String token = Utils.getPreference(this, Global.TOKEN_CHAOTAO,"");
			
			ReqGetConmentEvt ev = new ReqGetConmentEvt();
			ev.url_ = Utils.getUrlByEventType(HttpEvent.Market_GET_CONMENT) + "&token=" + token +"&post_id=" + news_post_id;
			ev.mHandler = reqhandler;
			ev.isShowProgress_ = false;
			DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(ev , this);
		}
	}
	
	private void addConmentDatatoServer(String conment){
		
	if(news_post_id != null && news_post_id.length() > 0){
		
		String token = Utils.getPreference(this, Global.TOKEN_CHAOTAO,"");
		
		if(token != null && !("").equals(token)) {
			ReqAddConmentEvt ev = new ReqAddConmentEvt();
			// The comment text is URL-encoded with the one-argument URLEncoder.encode, so spaces
			// become '+' and non-ASCII characters are percent-escaped.
			ev.url_ = Utils.getUrlByEventType(HttpEvent.Market_ADD_CONMENT) + "&token=" + token +"&post_id=" + news_post_id + "&content=" + URLEncoder.encode(conment);
			ev.mHandler = reqhandler;
			ev.isShowProgress_ = false;
			DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(ev , this);	
		} else {
			CommonTools.showShortToast(this, "请先登录");
			Intent intent = new Intent(this, LoginRegisterActivity.class);
			startActivityForResult(intent, 0);
		}
	  }
	}
	
	
	private void initHandler() {
		
		// The no-argument Handler binds to the looper of the thread that creates it, which is the
		// main thread in onCreate, so handleMessage can update views directly.
		reqhandler = new Handler() {
			public void handleMessage(Message msg) {

				int type = msg.what;
				
				if (type == HttpEvent.Market_GET_NEWS_DETAIL) {
					RspNewsDetailEvt ev = (RspNewsDetailEvt) msg.obj;
					
					// Only the first item of the detail response is used; an empty list leaves the
					// page blank and info null.
					ArrayList<NewsDetailItemInfo> newsInfos = ev.bannerList();
					if(newsInfos.size()>0){
						
						//加载正文
						WebSettings webSettings = webview.getSettings();
						// Any index outside 0 to 3 leaves the WebView's current text size
						// unchanged.
						int fz = Global.getInstance().fontSize_default;
						if(fz == 0) {
							webSettings.setTextSize(WebSettings.TextSize.SMALLER);
						} else if(fz == 1) {
							webSettings.setTextSize(WebSettings.TextSize.NORMAL);
						} else if(fz == 2) {
							webSettings.setTextSize(WebSettings.TextSize.LARGER);
						} else if(fz == 3) {
							webSettings.setTextSize(WebSettings.TextSize.LARGEST);
						}
						
						// Setting info is what enables the favorite toggle and the share action.
						info = newsInfos.get(0);
						
						String html = Utils.getHtmlNews(info.post_content, info.post_title,info.post_date,term_name);
						// The icon is switched on here only when the article is already a
						// favorite; its default drawable comes from the layout.
						if(info.is_fav.equals("1")) {
							titleFavorite.setBackgroundResource(R.drawable.ic_action_favor_on_pressed);
						}
						// loadDataWithBaseURL takes the HTML as it is, so a '#' or '%' in it is kept,
						// and decodes it as UTF-8.
						webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
					}
				}
				
				if(type == HttpEvent.Market_ADD_CONMENT) {
					RspAddConmentEvt ev = (RspAddConmentEvt) msg.obj;
					if(ev.getResultCode() == 0){
						
						edit.setText("");
						// The count is raised by one right away, for example 4 comments become
						// "5", and then corrected by the comment refresh requested on the next
						// line.
						titleconment.setText((conmentList.size() + 1) + "评论");
						CommonTools.showShortToast(NewsDetailActivity.this, "评论成功");
						getConmentDataFromServer();
					} else {
						CommonTools.showShortToast(NewsDetailActivity.this, "评论失败");
					}
				}
				
				if(type == HttpEvent.Market_GET_CONMENT) {
					RspConmentInfosEvt ev = (RspConmentInfosEvt) msg.obj;
					if(ev.getResultCode() == 0){
						// The field is replaced with the new list; the adapter reads conmentList
						// on every call, so it sees the new rows after notifyDataSetChanged.
						conmentList = ev.bannerList();
						titleconment.setText(conmentList.size() + "评论");
						adpter.notifyDataSetChanged();
						// The list's fixed height is recomputed so every new row is laid out at
						// full height.
						setListViewHeightBasedOnChildren(conmentsList);
					}
				}
				
				if(type == HttpEvent.Market_ADD_FAVORITE) {
					
					// The add-favorite response is read as RspAddpriseEvt; result 0 and result -1
					// both leave the article marked as a favorite, with different toasts.
					RspAddpriseEvt ev = (RspAddpriseEvt) msg.obj;
					if(ev.getResultCode() == 0){
						info.is_fav = "1";
						CommonTools.showShortToast(NewsDetailActivity.this, "收藏新闻成功");
						titleFavorite.setBackgroundResource(R.drawable.ic_action_favor_on_pressed);
					} else if(ev.getResultCode() == -1){
						
						info.is_fav = "1";
						
						CommonTools.showShortToast(NewsDetailActivity.this, "已收藏");
						titleFavorite.setBackgroundResource(R.drawable.ic_action_favor_on_pressed);
					}
				}

				if(type == HttpEvent.Market_DEL_FAVORITE) {
					
					RspDelFavEvt ev = (RspDelFavEvt) msg.obj;
					if(ev.getResultCode() == 0){
						info.is_fav = "0";
						CommonTools.showShortToast(NewsDetailActivity.this, "取消收藏成功");
						titleFavorite.setBackgroundResource(R.drawable.detail_shoucang);
					}
				}
				
				if(type == HttpEvent.Market_ADD_PRASE) {
					
					RspAddpriseEvt ev = (RspAddpriseEvt) msg.obj;
					if(ev.getResultCode() == 0){
						
						//点赞成功
						prise_conut = ev.getPraiseCount();
						
						// The returned count is written into the row whose like icon was tapped;
						// prise_index stays -1 until a row is tapped.
						if(prise_index != -1) {
							conmentList.get(prise_index).praise_count = String.valueOf(prise_conut);
							conmentList.get(prise_index).isPaised = true;
						}
						adpter.notifyDataSetChanged();
						CommonTools.showShortToast(NewsDetailActivity.this, R.string.prise_success);
					}
				}
			}
		};
	}
	
	private void delFavoriteToServer(){
		
		if(news_post_id != null && news_post_id.length() > 0){

				String token = Utils.getPreference(this, Global.TOKEN_CHAOTAO,"");
				if(token != null && !("").equals(token)) {
					
					ReqDelFavoriteEvt ev = new ReqDelFavoriteEvt();
					ev.url_ = Utils.getUrlByEventType(HttpEvent.Market_DEL_FAVORITE) + token + "&post_id=" + news_post_id;
					ev.mHandler = reqhandler;
					ev.isShowProgress_ = false;
					DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(ev , this);
				} else {
					CommonTools.showShortToast(this, "请先登录");
					Intent intent = new Intent(this, LoginRegisterActivity.class);
					startActivityForResult(intent, 0);
				}
			}
	}
	
	
	protected void onPause() {
		// Pausing and resuming the WebView follows the activity lifecycle so page timers and media
		// stop while the screen is hidden.
		webview.onPause();
		super.onPause();
	}

	protected void onResume() {
		webview.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the static instance is cleared and super.onDestroy runs.
		webview.destroy();
		if (newsDetailActivityIns == this) {
			newsDetailActivityIns = null;
		}
		super.onDestroy();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
	
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			
				this.overridePendingTransition(0, R.anim.base_slide_right_out);
				this.finish();
			break;
		}
 
		// Back returns true, so it is consumed here after finishing with the slide-out transition;
		// every other key goes to super.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
	
	private void setNewsFontsize() {
		
		// The same 0–3 mapping as in the article response is applied on demand after a dialog
		// choice or a pinch.
		WebSettings webSettings = webview.getSettings();
		int fz = Global.getInstance().fontSize_default;
		if(fz == 0) {
			webSettings.setTextSize(WebSettings.TextSize.SMALLER);
		} else if(fz == 1) {
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		} else if(fz == 2) {
			webSettings.setTextSize(WebSettings.TextSize.LARGER);
		} else if(fz == 3) {
			webSettings.setTextSize(WebSettings.TextSize.LARGEST);
		}
		
		// The favorite icon is reapplied when the article is marked as a favorite, and invalidate
		// asks the WebView to redraw with the new text size.
		if(info != null && info.is_fav.equals("1")) {
			titleFavorite.setBackgroundResource(R.drawable.ic_action_favor_on_pressed);
		}
		webview.invalidate();
	}
	
	/**
	 * The inner class reads the activity's conmentList, reqhandler, prise_index and news_post_id
	 * directly, so it shares all of that state with the activity.
	 */
	class DeskTopPushListViewAdappter extends BaseAdapter {

		private Context mContext;

		public DeskTopPushListViewAdappter(Context c) {
			mContext = c;
		}

		/**
		 * The count follows whichever list object conmentList points to at the time of the call.
		 */
		public int getCount() {
			return conmentList.size();
		}

		public Object getItem(int position) {
			return conmentList.get(position);
		}

		
		/**
		 * Ids are just row positions, so they change when rows are removed.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled, so every text, the like icon and the click listener are set on each bind.
		 * This keeps the captured position and item matching the row currently shown.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final ConmentsInfos pushListItem = conmentList.get(position);
			final ViewHolder holder;
			
			// A new row is inflated only when no recycled view is offered; otherwise the
			// ViewHolder stored in its tag saves repeated findViewById calls.
			if (convertView == null) {
				convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.conments_list_item, null);
				holder = new ViewHolder();
				
				holder.deskTopAppListItemIcon = (ImageView) convertView.findViewById(R.id.exmobi_push_list_item_icon);
				holder.deskTopAppListItemIcon_prase = (ImageView) convertView.findViewById(R.id.exmobi_push_list_tip_img);
				holder.deskTopAppListItemTip = (TextView) convertView.findViewById(R.id.exmobi_push_list_tip);
				holder.deskTopAppListItemText = (TextView) convertView.findViewById(R.id.exmobi_push_list_item_text_title);
				holder.deskTopAppListItemConment = (TextView) convertView.findViewById(R.id.exmobi_push_list_item_text_revdate);
				holder.exmobi_push_list_item_text_time = (TextView)convertView.findViewById(R.id.exmobi_push_list_item_text_time);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.deskTopAppListItemText.setText(pushListItem.comment_author);
			holder.deskTopAppListItemConment.setText(pushListItem.comment_content);
			holder.exmobi_push_list_item_text_time.setText(pushListItem.comment_date);
			
			
			holder.deskTopAppListItemTip.setText(pushListItem.praise_count);
			// The like icon reflects isPaised, which is set locally after a successful like
			// response or taken from the comments response.
			holder.deskTopAppListItemIcon_prase.setBackgroundResource(pushListItem.isPaised
					? R.drawable.news_list_other_segments_support_done : android.R.drawable.star_big_off);
			
				holder.deskTopAppListItemIcon_prase.setOnClickListener(new OnClickListener() {
					
					
					@Override
					public void onClick(View arg0) {
						
						// Only an unliked comment sends a request; the icon switches to the done
						// state at once, before the server answers.
						if(!pushListItem.isPaised) { //尚未点过赞
							Animation anim = AnimationUtils.loadAnimation(DeskTopPushListViewAdappter.this.mContext, R.anim.shake);
					        holder.deskTopAppListItemIcon_prase.startAnimation(anim);
					        
					        // Only one pending index is tracked, so if two rows are tapped before
					        // the responses return, both responses update the later row.
					        prise_index = position;
					        
					        holder.deskTopAppListItemIcon_prase.setBackgroundResource(R.drawable.news_list_other_segments_support_done);
					        
					        AddPriseDataFromServer(position);
						}
					}
				});

			return convertView;
		}
		
		/**
		 * A comment like sends the comment's comment_ID with the token appended straight after the
		 * base URL, but still requires a non-empty news_post_id.
		 */
		private void AddPriseDataFromServer(int index){
			
			if(news_post_id != null && news_post_id.length() > 0){
				
				String commentId = conmentList.get(index).comment_ID;
				
				String token = Utils.getPreference(mContext, Global.TOKEN_CHAOTAO,"");
				
				ReqAddpriseEvt ev = new ReqAddpriseEvt();
				ev.url_ = Utils.getUrlByEventType(HttpEvent.Market_ADD_PRASE) + token + "&comment_id=" + commentId;
				ev.mHandler = reqhandler;
				ev.isShowProgress_ = false;
				DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(ev , mContext);
			}
		}

		public void removePushListDataByIndex(int position) {

			// Out-of-range positions are ignored, including any position on an empty list.
			if (position < 0 || position >= conmentList.size()) {
				return;
			}
			conmentList.remove(position);
			this.notifyDataSetChanged();
		}
		
		
		public void refreshPushList() {
			this.notifyDataSetChanged();
		}

		public void clearPushList() {
			conmentList.clear();
			this.notifyDataSetChanged();
		}

		private class ViewHolder {
			ImageView deskTopAppListItemIcon;
			ImageView deskTopAppListItemIcon_prase;
			TextView deskTopAppListItemTip;
			TextView deskTopAppListItemText;
			TextView deskTopAppListItemConment;
			TextView exmobi_push_list_item_text_time;
			
		}
	}
	
	/**
	 * Status 200 shows a success toast, status 40000 or the TENCENT platform shows nothing, and
	 * every other code shows a failure toast.
	 */
	SnsPostListener mSnsPostListener  = new SnsPostListener() {
		@Override  
		public void onStart() {  

		}  


		@Override  
		public void onComplete(SHARE_MEDIA platform, int stCode,SocializeEntity entity) {  
			 if(stCode == 200){  
				 Toast.makeText(NewsDetailActivity.this,"分享成功", Toast.LENGTH_SHORT).show();  
			 }else if(stCode == 40000 || platform == SHARE_MEDIA.TENCENT){       

	        }else{  
	            Toast.makeText(NewsDetailActivity.this,"分享失败 ",Toast.LENGTH_SHORT).show();  
	        }  
	    }  
	  };
	  
	  
	  /**
	   * Pinch state: DownX and DownY and oldDist are recorded when the second finger lands, and
	   * isTwoPDown marks that a font step may still fire in this gesture.
	   */
	  float DownX=0,DownY=0;
	  long currentMS = 0;
	  float moveY = 0,moveX = 0;
	  float oldDist;
	  boolean isTwoPDown = false;
	  
	  
	  /**
	   * Every event is first passed to the sliding layout, then checked for a pinch, and always
	   * handed to super, so normal touch handling is never blocked here.
	   */
	  public boolean dispatchTouchEvent(final MotionEvent event) {
		  
		  mSildingFinishLayout.onTouch(mScrollView, event);

			// getAction() keeps the pointer-index bits, so ACTION_POINTER_2_DOWN matches a second
			// finger landing as pointer index 1, while moves still report plain ACTION_MOVE.
			switch (event.getAction()) {  
			case MotionEvent.ACTION_DOWN:  
				
				isTwoPDown = false;
				currentMS=System.currentTimeMillis();  
				break;
	        case MotionEvent.ACTION_UP:   
	        	
	        	isTwoPDown = false;
				
				break;
	        case MotionEvent.ACTION_MOVE:  
	        	
	        	// Movement is measured from where the second finger landed, not from the first
	        	// touch.
	        	moveX = event.getX() - DownX;  
	        	moveY = event.getY() - DownY;
	        	
	        	long time = System.currentTimeMillis() - currentMS;
	        	
	        	float newDist = 0;
	        	if(isTwoPDown) {
	        		newDist = spacing(event);
	        	}
	        	
				// A widening pinch that also moves past the threshold raises the font one step,
				// for example index 1 to 2 (NORMAL to LARGER); a narrowing one lowers it. Clearing
				// isTwoPDown limits each gesture to a single step.
				if (newDist > oldDist && isTwoPDown) {

					// The threshold is 20 passed through Utils.changeDipToPx, checked on either
					// axis.
					if((Math.abs(moveY) > Utils.changeDipToPx(20) || Math.abs(moveX) > Utils.changeDipToPx(20))) {
					
						isTwoPDown = false;
						
						// The current level is read from the preference, defaulting to 1; at 3 a
						// spread does nothing, and at 0 a pinch does nothing.
						int font = Utils.getPreference(this, Global.FONTSIZE_DEFAULT, 1);
						
						if(font != 3) {
							Global.getInstance().fontSize_default = font+1;
					
							Utils.savePreference(this, Global.FONTSIZE_DEFAULT, Global.getInstance().fontSize_default);
							
							setNewsFontsize();
						}
					}
				} else if (newDist < oldDist && isTwoPDown) {
					
					if((Math.abs(moveY) > Utils.changeDipToPx(20) || Math.abs(moveX) > Utils.changeDipToPx(20))) {
						
						isTwoPDown = false;
					
						int font = Utils.getPreference(this, Global.FONTSIZE_DEFAULT, 1);
						
						if(font != 0) {
							Global.getInstance().fontSize_default = font-1;
					
							Utils.savePreference(this, Global.FONTSIZE_DEFAULT, Global.getInstance().fontSize_default);
							
							setNewsFontsize();
						}
					}
				}
		
				break;
	                
	        case MotionEvent.ACTION_POINTER_2_DOWN:
	        	
	        	isTwoPDown = true;
	        	
	        	oldDist = spacing(event);
	        	
	        	DownX=event.getX();  
				DownY=event.getY();
				
				Log.e("ACTION_POINTER_2_DOWN", "DownX=="+DownX+"==DownY==="+DownY);
	        	
				break;
			}
			
			return super.dispatchTouchEvent(event);
	  }
	  
	  /**
	   * Returns the distance between pointers 0 and 1, for example 5 for offsets of 3 and 4;
	   * getX(1) throws IllegalArgumentException when only one pointer is down, and that case
	   * yields 0.
	   */
	  private float spacing(MotionEvent event) {

	        try {
	            float x = event.getX(0) - event.getX(1);
	            float y = event.getY(0) - event.getY(1);
				return FloatMath.sqrt(x * x + y * y);
			} catch (IllegalArgumentException e) {
				return 0;
			}
	  }
	  
	  
	  /**
	   * Gives the ListView a fixed height equal to all its rows plus dividers, so the whole list
	   * is laid out at once. For example, 3 rows of 60 px with a 1 px divider give 180 + 2 = 182.
	   */
	  public static void setListViewHeightBasedOnChildren(ListView listView) {   

          // 获取ListView对应的Adapter   

          ListAdapter listAdapter = listView.getAdapter();    

          if (listAdapter == null) {    
        	  
        	  return;   

          }    

          int totalHeight = 0;  

          int len = listAdapter.getCount();

          for (int i = 0; i < len ; i++) { // listAdapter.getCount()返回数据项的数目   

              // Each row is built fresh with a null convertView and measured with unspecified size
              // (measure(0, 0)), so its height is its natural content height.
              View listItem = listAdapter.getView(i, null, listView);    
              
              try {
            	  listItem.measure(0, 0); // 计算子项View 的宽高

                  totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			} catch (NullPointerException e) {
				
				// If any row fails to measure, the method returns early and the old height is
				// kept.
				e.printStackTrace();
				return;
			}
          }    

          ViewGroup.LayoutParams params = listView.getLayoutParams();    

          // Dividers are counted only between rows, and Math.max keeps an empty list at 0 instead
          // of subtracting one divider.
          params.height = totalHeight+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));     

          //listView.getDividerHeight()获取子项间分隔符占用的高度   

          //params.height最后得到整个ListView完整显示需要的高度   

          listView.setLayoutParams(params);

  }
	  

	  /**
	   * The font dialog is kept in a field so the choice listener can dismiss it after saving; it
	   * is assigned in the click handler before show().
	   */
	  private AlertDialog fontSizeDialog;
	  
	  public void onBackPressed() {
			super.onBackPressed();
			
			
			// The slide-out transition is set after super.onBackPressed finishes the activity.
			overridePendingTransition(0, R.anim.base_slide_right_out);
		};
}
