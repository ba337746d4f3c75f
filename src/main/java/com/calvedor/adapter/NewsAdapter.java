/*
 * Adapts a list of news entries to list rows and builds an auto-looping image carousel for rows
 * flagged large. getView inflates a row once, caches its views in a ViewHolder, and on each bind
 * chooses one layout from the entry's flags, type and picture count: carousel, single large image,
 * video cover, three images, or a right-side thumbnail. The carousel state (image views, indicator
 * dots, caption and play-icon views) lives in adapter fields that initViewPage overwrites on every
 * large-row bind and that the pager adapter, the page listener and the touch listener read. Row
 * and carousel taps open a video or article detail screen, and one shared popup window is created
 * in the constructor and shown by a row's pop icon.
 */
package com.calvedor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnovel.news.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvedor.NewsDetailActivity;
import com.calvedor.VideoDetailActivity;
import com.calvedor.bean.NewsEntity;
import com.calvedor.tool.Options;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;
import com.calvedor.view.ChildViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are rebuilt from newsList, while the carousel reads only newsTopList, so the two lists are
 * updated separately.
 */
public class NewsAdapter extends BaseAdapter {
	Activity activity;
	ArrayList<NewsEntity> newsList;// 列表新闻数据
	/**
	 * Owned copy: the constructor and setViewPageListData copy entries into it, so later changes
	 * to the caller's list do not reach the carousel.
	 */
	ArrayList<NewsEntity> newsTopList = new ArrayList<NewsEntity>();
	LayoutInflater inflater = null;
	DisplayImageOptions options;
	/**
	 * Set to true after a carousel has been built during a bind; reset to false in the
	 * constructor.
	 */
	public boolean isInitViewPage = false;
	
	/**
	 * Keeps newsList by reference, so setListData and addListData change the caller's list object
	 * too; the top list is copied only when non-empty. initPopWindow must run after the inflater
	 * is set, because it inflates the popup layout with it.
	 */
	public NewsAdapter(Activity activity, ArrayList<NewsEntity> newsList,  ArrayList<NewsEntity> newsTopList){
		this.activity = activity;
		this.newsList = newsList;
		if(newsTopList!=null&&newsTopList.size()>0){
			this.newsTopList.addAll(newsTopList);
		}
		this.isInitViewPage=false;
		inflater = LayoutInflater.from(activity);
		options = Options.getListOptions(); 
		initPopWindow();
	}
	
	/**
	 * Replaces the contents in place and redraws the list; the list object held by the adapter
	 * stays the same.
	 */
	public void setListData(ArrayList<NewsEntity> newsList) {
		this.newsList.clear();
		this.newsList.addAll(newsList);
		notifyDataSetChanged();
	}
	
	/**
	 * Null or empty input is ignored, so the previous carousel entries stay; nothing is redrawn
	 * here, so the new entries show on the next bind of a large row.
	 */
	public void setViewPageListData(ArrayList<NewsEntity> newsList) {
		if(newsList!=null&&newsList.size()>0){
			this.newsTopList.clear();
			this.newsTopList.addAll(newsList);
		}
	}
	
	/**
	 * Appends without notifying, so the caller must call notifyDataSetChanged for the new rows to
	 * appear.
	 */
	public void addListData(ArrayList<NewsEntity> newsList) {
		this.newsList.addAll(newsList);
	}
	
	@Override
	public int getCount() {
		return newsList == null ? 0 : newsList.size();
	}

	@Override
	public NewsEntity getItem(int position) {
		// Returns null only when the list is empty; an out-of-range position is passed on to
		// ArrayList.get.
		return (newsList == null || newsList.size() == 0) ? null : newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// Inflation, view lookup and size setup happen only for a new row; recycled rows reuse the
		// holder stored in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item, null);
			mHolder = new ViewHolder();
			mHolder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			mHolder.item_video_layout = (RelativeLayout) convertView.findViewById(R.id.item_video_layout);
			mHolder.item_viewpage_layout = (RelativeLayout) convertView.findViewById(R.id.item_viewpage_layout);
			mHolder.mViewPager = (ChildViewPager) convertView.findViewById(R.id.index_product_images_container);
			mHolder.mIndicator = (LinearLayout) convertView.findViewById(R.id.index_product_images_indicator);
			mHolder.comment_layout = (RelativeLayout) convertView.findViewById(R.id.comment_layout);
			mHolder.article_top_layout = (RelativeLayout) convertView.findViewById(R.id.article_top_layout);
			mHolder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			mHolder.viewpage_image_text = (TextView) convertView.findViewById(R.id.viewpage_image_text);
			mHolder.item_source = (TextView) convertView.findViewById(R.id.item_source);
			mHolder.list_item_local = (TextView) convertView.findViewById(R.id.list_item_local);
			mHolder.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
			mHolder.parise_count = (TextView) convertView.findViewById(R.id.parise_count);
			mHolder.publish_time = (TextView) convertView.findViewById(R.id.publish_time);
			mHolder.item_abstract = (TextView) convertView.findViewById(R.id.item_abstract);
			mHolder.alt_mark = (ImageView) convertView.findViewById(R.id.alt_mark);
			mHolder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
			mHolder.item_image_layout = (LinearLayout) convertView.findViewById(R.id.item_image_layout);
			mHolder.item_image_0 = (ImageView) convertView.findViewById(R.id.item_image_0);
			mHolder.item_image_1 = (ImageView) convertView.findViewById(R.id.item_image_1);
			mHolder.item_image_2 = (ImageView) convertView.findViewById(R.id.item_image_2);
			mHolder.large_image = (ImageView) convertView.findViewById(R.id.large_image);
			mHolder.video_image = (ImageView) convertView.findViewById(R.id.video_image);
			mHolder.video_play_vp = (ImageView) convertView.findViewById(R.id.video_play_vp);
			mHolder.popicon = (ImageView) convertView.findViewById(R.id.popicon);
			mHolder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
			mHolder.right_padding_view = convertView.findViewById(R.id.right_padding_view);
			// The video cover, large image and carousel all get full width and a height of 40/69
			// of the screen width; with a 1080 px screen that is (int)(1080*40/69) = 626 px.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHolder.video_image.getLayoutParams();
			 params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			 params.height = (int)(Global.getInstance().screenAllWidth_*40.0F/69.0F);
			 params.leftMargin=0;
			 params.rightMargin=0;
			 mHolder.video_image.setLayoutParams(params);
			 
			 LinearLayout.LayoutParams params2 =(LinearLayout.LayoutParams) mHolder.large_image.getLayoutParams();
			 params2.width=ViewGroup.LayoutParams.MATCH_PARENT;
			 params2.height=(int)(Global.getInstance().screenAllWidth_*40.0F/69.0F);
			 mHolder.large_image.setLayoutParams(params2);
			 
			 RelativeLayout.LayoutParams  params1 = ( RelativeLayout.LayoutParams) mHolder.mViewPager.getLayoutParams();
			 params1.width=ViewGroup.LayoutParams.MATCH_PARENT;
			 params1.height=(int)(Global.getInstance().screenAllWidth_*40.0F/69.0F);
			 mHolder.mViewPager.setLayoutParams(params1);
			 
			 LinearLayout.LayoutParams paramsimage0 = (LinearLayout.LayoutParams)mHolder.item_image_0.getLayoutParams();
			 // Each of the three thumbnails is a third of the screen width scaled by 75/106, minus
			 // 8 dp; with 1080 px that is (int)(360*75/106) = 254 px before the 8 dp are
			 // subtracted. The same params object is shared by all three views.
			 paramsimage0.height=(int) (Global.getInstance().screenAllWidth_/3.0F*75.0F/106.0F)-Utils.changeDipToPx(8);
			 mHolder.item_image_0.setLayoutParams(paramsimage0);
			 mHolder.item_image_1.setLayoutParams(paramsimage0);
			 mHolder.item_image_2.setLayoutParams(paramsimage0);
			 convertView.setTag(mHolder);
		} else {
			// A recycled row still shows the previous entry's pictures, so they are reset to
			// placeholders before the new ones load.
			mHolder = (ViewHolder) convertView.getTag();
			mHolder.right_image.setImageResource(R.drawable.small_loadpic_empty_listpage);
			mHolder.item_image_0.setImageResource(R.drawable.small_loadpic_empty_listpage);
			mHolder.item_image_1.setImageResource(R.drawable.small_loadpic_empty_listpage);
			mHolder.item_image_2.setImageResource(R.drawable.small_loadpic_empty_listpage);
			mHolder.large_image.setImageResource(R.drawable.video_larger_img_default);
			mHolder.video_image.setImageResource(R.drawable.video_larger_img_default);
		}
		final NewsEntity news = getItem(position);
		mHolder.item_title.setText(news.getTitle());
		// For categories "5", "6" and "-1001" the source line shows the source term, except for
		// one fixed source-term value, for which the plain source is shown; all other categories
		// show the source.
		if(news.getNewsCategory().equals("5")||news.getNewsCategory().equals("6")||news.getNewsCategory().equals("-1001")){
			if("科普头条".equals(news.getSourceTerm())){
				mHolder.item_source.setText(news.getSource());
			}else{
			    mHolder.item_source.setText(news.getSourceTerm());
			}
		}else{
			mHolder.item_source.setText(news.getSource());
		}
		mHolder.comment_count.setText(""+news.getCommentNum());
		mHolder.parise_count.setText(news.getpariseNum());
		mHolder.publish_time.setText(news.getTime());
		
		// A final copy of the holder lets the click listener below grey the title of this row.
		final ViewHolder holder = mHolder;
		List<String> imgUrlList = news.getPicList();
		// Defaults that the branches below may override; since rows are recycled, every view a
		// branch can touch must be set again on each bind.
		mHolder.popicon.setVisibility(View.GONE);
		mHolder.comment_count.setVisibility(View.VISIBLE);
		mHolder.parise_count.setVisibility(View.VISIBLE);
		mHolder.right_padding_view.setVisibility(View.VISIBLE);
		mHolder.item_image_layout.setVisibility(View.GONE);
		
		// The carousel branch is taken only when the entry is flagged large and top entries exist;
		// the carousel is rebuilt on every bind of such a row, and most other row views are
		// hidden.
		if((news.getIsLarge())&&(newsTopList.size()>0)){
			 mHolder.item_viewpage_layout.setVisibility(View.VISIBLE);
			 mHolder.viewpage_image_text.setText(news.getTitle());
			 if("video".equals(news.getNewsType())){
				 mHolder.video_play_vp.setVisibility(View.VISIBLE);
				}else{
					 mHolder.video_play_vp.setVisibility(View.GONE);
				}
			 // Always true here, because the outer condition already requires a non-empty top
			 // list.
			 if(newsTopList!=null&&newsTopList.size()>0){
				 initViewPage(mHolder.mViewPager,mHolder.mIndicator,mHolder.viewpage_image_text,mHolder.video_play_vp);
				 isInitViewPage=true;
			 }else{
				 adpter.notifyDataSetChanged();
			 }
			 mHolder.large_image.setVisibility(View.GONE);
			 mHolder.item_source.setVisibility(View.GONE);
			 mHolder.right_image.setVisibility(View.GONE);
			 mHolder.popicon.setVisibility(View.GONE);
			 mHolder.comment_count.setVisibility(View.GONE);
			 mHolder.parise_count.setVisibility(View.GONE);
			 mHolder.item_title.setVisibility(View.GONE);
			 mHolder.right_padding_view.setVisibility(View.GONE);
			 mHolder.publish_time.setVisibility(View.GONE);
			 mHolder.item_video_layout.setVisibility(View.GONE);
		}else if(("bigimage".equals(news.getNewsType())&& imgUrlList.size() >=1)){//单个大图
			 mHolder.large_image.setVisibility(View.VISIBLE);
			 mHolder.right_image.setVisibility(View.GONE);
			 imageLoader.displayImage(imgUrlList.get(0),mHolder.large_image);
			 mHolder.comment_count.setVisibility(View.VISIBLE);
			 mHolder.parise_count.setVisibility(View.VISIBLE);
			 mHolder.item_title.setVisibility(View.VISIBLE);
			 mHolder.right_padding_view.setVisibility(View.GONE);
			 mHolder.item_source.setVisibility(View.VISIBLE);
			 if(news.getNewsCategory().equals("5")){
				 mHolder.publish_time.setVisibility(View.GONE);
			 }else{
				 mHolder.publish_time.setVisibility(View.VISIBLE);
			 }
			 mHolder.item_video_layout.setVisibility(View.GONE);
			 mHolder.item_viewpage_layout.setVisibility(View.GONE);
		}else if (("video".equals(news.getNewsType())&& news.getvideoUrl().length()>0)){//单个视频推荐
			mHolder.item_video_layout.setVisibility(View.VISIBLE);
			mHolder.item_viewpage_layout.setVisibility(View.GONE);
			if(news.getPicOne().length()>0){
				imageLoader.displayImage(news.getPicOne(),mHolder.video_image);
			}else{
				imageLoader.displayImage(Global.Url_server_base_+"/img/video/"+news.getTermType()+".jpg",mHolder.video_image);
			}
			mHolder.comment_count.setVisibility(View.VISIBLE);
			mHolder.parise_count.setVisibility(View.VISIBLE);
			mHolder.item_title.setVisibility(View.VISIBLE);
			mHolder.right_padding_view.setVisibility(View.GONE);
			mHolder.item_source.setVisibility(View.VISIBLE);
			if(news.getNewsCategory().equals("5")||news.getNewsCategory().equals("6")||news.getNewsCategory().equals("-1001")){
				if("科普头条".equals(news.getSourceTerm())){
					mHolder.item_source.setText(news.getSource());
				}else{
				    mHolder.item_source.setText(news.getSourceTerm());
				}
			}else{
				mHolder.item_source.setText(news.getSource());
			}
			if(news.getNewsCategory().equals("5")){
				 mHolder.publish_time.setVisibility(View.GONE);
			 }else{
				 mHolder.publish_time.setVisibility(View.VISIBLE);
			 }
			mHolder.large_image.setVisibility(View.GONE);
			mHolder.right_image.setVisibility(View.GONE);
		}else if (("moreimage".equals(news.getNewsType())&&imgUrlList.size() >= 3)) {//圖文組圖
			mHolder.item_video_layout.setVisibility(View.GONE);
			 mHolder.item_viewpage_layout.setVisibility(View.GONE);
			 mHolder.large_image.setVisibility(View.GONE);//单个大图
			 mHolder.right_image.setVisibility(View.GONE);//单个右图
			 mHolder.item_image_layout.setVisibility(View.VISIBLE);
			 mHolder.item_source.setVisibility(View.VISIBLE);
			 imageLoader.displayImage(imgUrlList.get(0),mHolder.item_image_0);
			 imageLoader.displayImage(imgUrlList.get(1),mHolder.item_image_1);
			 imageLoader.displayImage(imgUrlList.get(2),mHolder.item_image_2);		
			if(news.getNewsCategory().equals("5")){
				 mHolder.publish_time.setVisibility(View.GONE);
			 }else{
				 mHolder.publish_time.setVisibility(View.VISIBLE);
			 }
			mHolder.item_title.setVisibility(View.VISIBLE);
		}else {//圖文右圖
			 mHolder.item_video_layout.setVisibility(View.GONE);
			 mHolder.item_viewpage_layout.setVisibility(View.GONE);
			 mHolder.large_image.setVisibility(View.GONE);//单个大图
			 if(news.getPicOne().length()<=0){
				 mHolder.right_image.setVisibility(View.GONE);//单个右图
			 }else{
				 mHolder.right_image.setVisibility(View.VISIBLE);
			 }
			 mHolder.publish_time.setVisibility(View.VISIBLE);
			if(news.getNewsCategory().equals("5")){
				 mHolder.publish_time.setVisibility(View.GONE);
			 }else{
				 mHolder.publish_time.setVisibility(View.VISIBLE);
			 }
			mHolder.item_source.setVisibility(View.VISIBLE);
			mHolder.item_title.setVisibility(View.VISIBLE);
			imageLoader.displayImage(news.getPicOne(),mHolder.right_image);
		}
		mHolder.comment_count.setVisibility(View.GONE);//设置评论量的显示或隐藏。
		mHolder.parise_count.setVisibility(View.GONE);//设置点赞量的显示或隐藏。

		// 设置左上角标签（比如“专栏”等）
		int resID = getAltMarkResID(news.getMark(), news.getCollectStatus());
		if (resID != -1) {
			mHolder.alt_mark.setVisibility(View.VISIBLE);
			mHolder.alt_mark.setImageResource(resID);
		} else {
			mHolder.alt_mark.setVisibility(View.GONE);
		}

		// 设置摘要
		if(!TextUtils.isEmpty(news.getNewsAbstract())){
			mHolder.item_abstract.setVisibility(View.VISIBLE);
			mHolder.item_abstract.setText(news.getNewsAbstract());
		}else{
			mHolder.item_abstract.setVisibility(View.GONE);
		}
		
		// 设置当地标签（比如“北京”）
		if(!TextUtils.isEmpty(news.getLocal())){
			mHolder.list_item_local.setVisibility(View.GONE);
		}else{
			mHolder.list_item_local.setVisibility(View.GONE);
		}
		// 设置评论
		if(!TextUtils.isEmpty(news.getComment())){
			mHolder.comment_layout.setVisibility(View.VISIBLE);
			mHolder.comment_content.setText(news.getComment());
		}else{
			mHolder.comment_layout.setVisibility(View.GONE);
		}
		
		// 设置阅读历史背景
		if(!news.getReadStatus()){
			 mHolder.item_layout.setSelected(true);
	            mHolder.item_title.setTextColor(Color.parseColor("#ff444444"));
		}else{
			mHolder.item_layout.setSelected(false);
	            mHolder.item_title.setTextColor(Color.parseColor("#ff999999"));
		}

		// Each bind attaches a fresh listener holding this row's position, replacing the one left
		// by a previous bind.
		mHolder.popicon.setOnClickListener(new popAction(position));
		
		// The listener captures this bind's entry and holder, so a recycled row always opens the
		// entry it currently shows.
		mHolder.item_layout.setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View v) {
				// Video entries open the video screen with the video URL as the intent data; the
				// read flag is set on the entry object in the list, so later binds keep the grey
				// title.
				if(news.getIsVideo()){//显示视频
	            	 holder.item_title.setTextColor(Color.parseColor("#ff999999"));
	            	// 更改新闻阅读状态
	                 news.setReadStatus(true);
	            	Bundle bd =new Bundle();
	            	String url = "http://news.example/cmsnews/?p=6";
	            	bd.putString("newsdetail_url" , url);
	            	bd.putString("news_post_id" , ""+news.getNewsId());
	            	bd.putString("term_name", news.getSourceTerm());
					bd.putString("video_image", news.getPicOne());
					Intent intent= new Intent(activity,VideoDetailActivity.class);
					intent.putExtras(bd);
					intent.setData(Uri.parse(news.getvideoUrl()));
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.base_slide_right_in,R.anim.base_slide_remain); 
	            }else{//显示新闻详情
	            	// Entries whose post flag is "1" do nothing on tap; others are marked read and
	            	// open the article screen.
	            	if(!news.getIspost().equals("1")){
		            	 holder.item_title.setTextColor(Color.parseColor("#ff999999"));
		            	// 更改新闻阅读状态
		                 news.setReadStatus(true);
		            	Bundle bd =new Bundle();
		            	String url = "http://news.example/cmsnews/?p=6";
		            	bd.putString("newsdetail_url" , url);
		            	bd.putString("news_post_id" , ""+news.getNewsId());
		            	bd.putString("term_name", news.getSourceTerm());
		            	openActivity(NewsDetailActivity.class,bd);
	            	   }
	               }
				}
		});	
		
		return convertView;
	}
	

	/**
	 * Only mark -1 with the favourite flag set is matched, and it yields -1; any other input keeps
	 * the initial -1.
	 */
	public int getAltMarkResID(int mark, boolean isfavor) {
		int resID = -1;
		if(isfavor){
		switch (mark) {
			case -1:
				resID = -1;// none
				break;
		}
		}
		return resID;
	}
	
	/**
	 * Holds every view of a row so getView can rebind without repeated findViewById calls; one
	 * holder is stored in each inflated row's tag.
	 */
	static class ViewHolder {
		/**文件最外层布局*/
		RelativeLayout item_layout;
		RelativeLayout item_video_layout,item_viewpage_layout;
		/**文件viewpage轮播图*/
		private ChildViewPager mViewPager;
		LinearLayout mIndicator;
		/**评论布局**/
		RelativeLayout comment_layout;
		/**内容布局*/
		RelativeLayout article_top_layout;
		
		/**文件标题*/
		TextView item_title,viewpage_image_text;
		/**标题下面一行的第一个文字控件*/
		TextView item_source;
		/**标题下面一行的第二个文字控件*/
		TextView list_item_local;
		/**评论的数量、点赞的数量、发布时间*/
		TextView comment_count, parise_count, publish_time;
		/**文件摘要*/
		TextView item_abstract;
		
		/**图片控件，要在不同的情况下做隐藏和显示*/
		ImageView alt_mark, right_image,item_image_0,item_image_1,item_image_2;
		LinearLayout item_image_layout;
		ImageView large_image,video_image,video_play_vp,popicon;//大图
		TextView comment_content;
		
		View right_padding_view;
	}
	
	/**
	 * One popup and its close button are shared by all rows.
	 */
	private PopupWindow popupWindow;
	private ImageView btn_pop_close;
	/**
	 * Captures the row position when the listener is made and shows the popup at the clicked
	 * view's screen position.
	 */
	public class popAction implements View.OnClickListener {
		int position;
		public popAction(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			int location[] = new int[2];
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			showPop(v, x, y,position);
		}
	}
	
	/**
	 * One popup is built per adapter and reused for every row. A background drawable lets it be
	 * dismissed by outside touches, and a transparent one keeps it invisible.
	 */
	private void initPopWindow() {
		View popView = inflater.inflate(R.layout.list_item_pop, null);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);

		btn_pop_close = (ImageView) popView.findViewById(R.id.btn_pop_close);

	}
	
	/**
	 * The popup is placed at absolute screen coordinates with no gravity, so x and y are its
	 * top-left corner.
	 */
	public void showPop(View parent, int x, int y, int postion) {
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		// Focus and outside touch are set after showing, and update() then applies them to the
		// popup already on screen; together with the background drawable this lets an outside tap
		// dismiss it.
		popupWindow.setFocusable(true);// 获取焦点
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.isShowing();
		btn_pop_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
	}
	
	/**
	 * The bundle is optional; the slide transition is applied right after the start so it animates
	 * this launch.
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(activity, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(
				R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
	}
	
	
	/**********************************************viewpage********************************************************/
	private ImageView[] mImageViews;		//图片切换图片数组
	/**
	 * One dot per top entry; its length can differ from mImageViews when there are two entries.
	 */
	private ImageView[] mIndicators;
	private TextView viewPageText_;
	private ImageView viewPageVedioImg_;
	private MyAdapter adpter=null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * 给图片切换的指示器设置背景。
	 * @param selectItemsIndex 选中的图片
	 */
	
	private void setImageBackground(int selectItemsIndex){
		// Indicators are null until the first carousel build, and then calls do nothing;
		// selectItemsIndex must be a top-list index, not a virtual page number.
		if(mIndicators!=null){
			NewsEntity info = newsTopList.get(selectItemsIndex);
			if(info.getIsVideo()){
				viewPageVedioImg_.setVisibility(View.VISIBLE);
			}else{
				viewPageVedioImg_.setVisibility(View.GONE);
			}
				for(int i=0; i<mIndicators.length; i++){
					if(i == selectItemsIndex){
						mIndicators[i].setBackgroundResource(R.drawable.indicator_corners_cur);
						viewPageText_.setText(newsTopList.get(i).getTitle());
					}else{
						mIndicators[i].setBackgroundResource(R.drawable.indicator_corners);
					}
				}
		}
	}
	
	/**
	 * Gives the pager an effectively endless page count when there is more than one image, so it
	 * can be swiped both ways from a starting page in the middle.
	 */
	public class MyAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			// With one image there is one page and no looping.
			return mImageViews.length>1?Integer.MAX_VALUE:mImageViews.length;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// When looping, views are not removed here; instantiateItem detaches a view from its
			// old parent before adding it again, so each page reuses one of the fixed image views.
			if(mImageViews.length>1){
				return;
			}else{
				container.removeView((View) object);
			}
		}
		@Override
		public Object instantiateItem(View container, int position) {
			// Maps a virtual page to an image view; the negative case adds the length back, so
			// position -1 with 3 views gives index 2.
			final int item = position % mImageViews.length;
			final int index= item < 0 ? item + mImageViews.length : item;
			ImageView view = mImageViews[index];
			// A view can still be attached where it was last shown, and adding a view that has a
			// parent throws, so it is detached first.
			ViewParent vp =view.getParent();
			if(vp!=null){
				ViewGroup parent = (ViewGroup)vp;
				parent.removeView(view);
			}
			// The image is reloaded each time a page is built, from the top item that the view's
			// index maps to.
			imageLoader.displayImage(newsTopList.get(index % newsTopList.size()).getPicOne(), mImageViews[index]);
			((ViewGroup) container).addView(view);
			return view;
		}
	}

	/**
	 * 初始化轮播图
	 */
	private void initViewPage(ChildViewPager viewpage,LinearLayout mIndicator,TextView viewPageText,ImageView viewPageVedioImg){
		// Does nothing without top entries, leaving any previous carousel state in place.
		if(newsTopList!=null&&newsTopList.size()>0){
			viewPageVedioImg_ = viewPageVedioImg;
			viewPageText_ = viewPageText;
			// These fields are replaced on each build, so only the most recently bound carousel is
			// updated by the page listener.
			mImageViews=null;
			viewpage.setOnPageChangeListener(new MyPageChangeListener());
			// Two items get two views each, so the current page and both neighbours, which show
			// the same item on either side, each have a view of their own.
			mImageViews = new ImageView[newsTopList.size() == 2 ? 4 : newsTopList.size()];
			// Clears pages left by a previous build before the new views and adapter are set.
			viewpage.removeAllViews();
			for(int i=0; i<mImageViews.length; i++){
				ImageView imageView = new ImageView(activity);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setBackgroundResource(R.drawable.small_image_holder_listpage);
				mImageViews[i]=imageView;
			}
			adpter = new MyAdapter();
			// With one offscreen page on each side, at most three pages are attached at once,
			// which is why two entries need four views.
			viewpage.setOffscreenPageLimit(1);
			viewpage.setAdapter(adpter);
			// The pager takes a current item only once it has an adapter, and setAdapter puts it
			// back at page 0, so the middle page is set after it on every bind.
			viewpage.setCurrentItem(mImageViews.length*50);
			
			//初始化 点击事件
			viewpage.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
				@Override
				public void onSingleTouch() {
					// With 3 entries the pager starts at page 150, and 150 % 3 = 0 opens the first
					// entry; with 2 entries it starts at 4*50 = 200, and 200 % 2 = 0.
					int index = viewpage.getCurrentItem();
					// The current item is a virtual page, so it is reduced modulo the item count
					// to find the top news entry.
					final NewsEntity info = newsTopList.get(index%newsTopList.size());
					// Same launch paths as a row tap, but the read state and title colour of the
					// entry are not changed here.
					if(info.getIsVideo()){//显示视频
		            	Bundle bd =new Bundle();
		            	String url = "http://news.example/cmsnews/?p=6";
		            	bd.putString("newsdetail_url" , url);
		            	bd.putString("news_post_id" , ""+info.getNewsId());
		            	bd.putString("term_name", info.getSourceTerm());
		    			bd.putString("video_image", info.getPicOne());
		    			Intent intent= new Intent(activity,VideoDetailActivity.class);
		    			intent.setData(Uri.parse(info.getvideoUrl()));
						intent.putExtras(bd);
		    			activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.base_slide_right_in,R.anim.base_slide_remain); 
						
		            }else{//显示新闻详情
		            	// Post entries flagged "1" are ignored here too.
		            	if(!info.getIspost().equals("1")){
			            	Bundle bd =new Bundle();
			            	String url = "http://news.example/cmsnews/?p=6";
			            	bd.putString("newsdetail_url" , url);
			            	bd.putString("news_post_id" , ""+info.getNewsId());
			            	bd.putString("term_name", info.getSourceTerm());
			            	openActivity(NewsDetailActivity.class,bd);
		            	   }
					}
				}
			});
			// Built last, so dot 0 is highlighted for the starting page, which maps to entry 0.
			initIndicater(mIndicator);
		}
		
	}
	
	
	/**
	 * 初始化指示器
	* @param mIndicator  
	 */
	
	private void initIndicater(LinearLayout mIndicator) {
		// Dots from a previous build are removed so the row holds exactly one per top entry.
		mIndicator.removeAllViews();
		mIndicators=null;//取消指示器
		mIndicators = new ImageView[newsTopList.size()];
		// A single entry does not loop, so its dot row is hidden.
		if(newsTopList.size()<=1){
			mIndicator.setVisibility(View.GONE);
		}else{
			mIndicator.setVisibility(View.VISIBLE);
		}
		for(int i=0; i<mIndicators.length; i++){
			ImageView imageView = new ImageView(activity);
			// Each dot is 4 dp square with weight 1; every dot after the first gets a 6 dp left
			// gap, and all get a 5 dp bottom margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.changeDipToPx(4),Utils.changeDipToPx(4),1f);
			if(i!=0){
				params.leftMargin=Utils.changeDipToPx(6);//间距
			}
			
			params.bottomMargin = Utils.changeDipToPx(5);
			
			imageView.setLayoutParams(params);
			mIndicators[i]=imageView;
			// The first dot starts highlighted to match the starting page; setImageBackground
			// changes it on each page selection.
			if(i==0){
				mIndicators[i].setBackgroundResource(R.drawable.indicator_corners_cur);
			}else{
				mIndicators[i].setBackgroundResource(R.drawable.indicator_corners);
			}
			mIndicator.addView(imageView);
		}
	}
	
	/**
	 * Only page selection is handled; scroll events are ignored.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageSelected(int position) {
			// Converts the virtual page to an item index before updating the indicator dots and
			// caption.
			setImageBackground(position%newsTopList.size());
		}
	}
	
}
