/*
 * Shows the user's favourite news. Each onResume sends the favourite-list request, and the handler
 * turns every returned NewsItemInfo into a NewsEntity before refreshing NewsAdapter. newsList is
 * one list object shared by the adapter and the handler.
 */
package com.calvedor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.welnovel.news.R;
import com.calvedor.adapter.NewsAdapter;
import com.calvedor.base.BaseActivity;
import com.calvedor.bean.NewsEntity;
import com.calvedor.event.HttpEvent;
import com.calvedor.event.NewsItemInfo;
import com.calvedor.event.ReqNewsEvt;
import com.calvedor.event.RspNewsEvt;
import com.calvedor.net.DirectConnectManager;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;

import java.util.ArrayList;

/**
 * 我的收藏：收藏的新闻，行由NewsAdapter显示并打开
 */
public class FaveriteActivity extends BaseActivity {
	private ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();
	private NewsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_fav);
		initTitleBar("我的收藏");
		// The adapter keeps this very list, so the handler must clear and refill it rather than
		// assign a new one.
		adapter = new NewsAdapter(this, newsList, null);
		ListView listView = (ListView) findViewById(R.id.listView);
		// The empty view shows whenever newsList is empty, including before the first answer
		// arrives.
		listView.setEmptyView(findViewById(R.id.empty));
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 收藏列表用Market_GET_FAVORITE的地址，按Market_GET_NEWSBYTERM（RspNewsEvt）发送
		ReqNewsEvt evt = new ReqNewsEvt();
		// Runs on every resume, so coming back to this screen always reloads. The token is
		// appended with no parameter name or separator.
		evt.url_ = Utils.getUrlByEventType(HttpEvent.Market_GET_FAVORITE) + Utils.getPreference(this, Global.TOKEN_CHAOTAO, "");
		evt.mHandler = handler;
		evt.isShowProgress_ = false;
		DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(evt, this);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == HttpEvent.Market_GET_NEWSBYTERM) {
				ArrayList<NewsItemInfo> infos = ((RspNewsEvt) msg.obj).bannerList();
				newsList.clear();
				for (int i = 0; i < infos.size(); i++)
					newsList.add(toEntity(infos.get(i), i));
				adapter.notifyDataSetChanged();
			}
		}
	};

	// 与NewsFragment.getNewsList相同的转换，收藏是平铺列表，没有顶部大图
	private NewsEntity toEntity(NewsItemInfo info, int position) {
		NewsEntity news = new NewsEntity();
		// Row position doubles as id and mark: the third item gets 2 for both.
		news.setId(position);
		news.setMark(position);
		// A post_id that does not parse falls back to -1, and a bad comment_count falls back to 0.
		news.setNewsId(Utils.parseToInt(info.post_id, -1));
		news.setCommentNum(Utils.parseToInt(info.comment_count, 0));
		news.setpariseNum(info.praise_count);
		news.setViewConutNum(info.view_count);
		news.setNewsCategory(info.term_id);
		news.setTermType(info.type_id);
		news.setNewsType(info.resource_type);
		news.setTitle(info.post_title);
		news.setPicOne(info.imageUrl);
		news.setPicList(info.imageUrls);
		news.setTime(info.post_date);
		news.setSource(getString(R.string.news_suorce));
		news.setSourceTerm(info.term_name);
		news.setIspost(info.is_post);
		// Only a resource_type of exactly "video" marks a video; every other row gets an empty
		// videoUrl.
		news.setIsVideo("video".equals(info.resource_type));
		news.setvideoUrl(news.getIsVideo() ? info.video_file : "");
		return news;
	}
}
