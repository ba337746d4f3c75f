/*
 * Shows one news column in a pull-to-refresh list and fetches its pages from the server or from a
 * local cache. Requests are queued on DirectConnectManager with handler as their target. The
 * Market_GET_NEWSBYTERM case turns the parsed items into entries with getNewsList, which also
 * fills newsTopList_ with the first page's pinned articles for the carousel. Redraws go through
 * SET_NEWSLIST, which also derives curPage. Loading is driven by setUserVisibleHint, by the list's
 * refresh and load-more callbacks, and by label switches signalled through Global.
 */
package com.calvedor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnovel.news.R;
import com.calvedor.MainActivity;
import com.calvedor.NewsDetailActivity;
import com.calvedor.adapter.NewsAdapter;
import com.calvedor.base.XListView;
import com.calvedor.bean.NewsEntity;
import com.calvedor.data.DataManager;
import com.calvedor.event.EventObj;
import com.calvedor.event.HttpEvent;
import com.calvedor.event.NewsItemInfo;
import com.calvedor.event.ReqNewsEvt;
import com.calvedor.event.RspNewsEvt;
import com.calvedor.net.DirectConnectManager;
import com.calvedor.utils.CommonTools;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/************************************************************************
 *      描 述:首页新闻栏目界面
 ************************************************************************/

public class NewsFragment extends Fragment {
	/**
	 * What code that only redraws the list from newsList; codes Market_GET_NEWSBYTERM, 200 and 201
	 * carry the news response, end a refresh and start one.
	 */
	public static final int SET_NEWSLIST = 0;
	/**
	 * Column label shown in item_textview; empty when the fragment has no arguments.
	 */
	String text;
	Activity activity;
	NewsAdapter mAdapter;
	ArrayList<NewsItemInfo> newsInfos;
	public XListView mListView;
	ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();
	/**
	 * Replaced in onCreate from the arguments and, on a label switch, by the global current issue
	 * id.
	 */
	public String issue_id = "17";
	/**
	 * Also read from the arguments; the value "-1001" routes every load to the hot-news request
	 * instead of the per-term one.
	 */
	String term_id = Global.getInstance().firstTermid + "";
	/**
	 * One-based page last loaded. Refresh and a return from label switching reset it to 1, and
	 * SET_NEWSLIST recomputes it from the list size.
	 */
	private int curPage = 1;
	/**
	 * Set when a first page arrives, to the carousel size minus one, because getNewsList keeps
	 * only the first pinned article in the list itself; cache loads reset it to 0.
	 */
	private int topOnly = 0; // 首页中只在轮播图里的置顶文章数
	private int number = 10;
	/**
	 * Records that the last visible load came from a label switch, so the next ordinary visit
	 * clears the list and starts over at page 1.
	 */
	private boolean ReadByterm = false;
	private boolean isOnrefresh = false; // 标记是否是下拉刷新
	private boolean isVisibleToUser_ = false; // 标记是否可见
	private boolean isFirstEntry_ = true; // 标记是否第一次打开
	ImageView detail_loading;

	private String lastRefreshTime; // 上次刷新的时间
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * created the fragment; request results and UI updates both pass through here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case HttpEvent.Market_GET_NEWSBYTERM:

				RspNewsEvt _evt = (RspNewsEvt) msg.obj;
				newsInfos = _evt.bannerList();

				// A refresh replaces the list, but only once its response arrives, so old items
				// stay visible in the meantime; when the refreshed page is empty, the list ends up
				// empty.
				if (isOnrefresh)
					newsList.clear();
				if (newsInfos.size() <= 0) {
					// 没有更多数据
					CommonTools.showShortToast(activity, "没有更多数据");
				} else {
					// Checked before addAll, so topOnly is set only when the list was empty, that
					// is on a first page or a refresh. For example, three pinned articles give a
					// carousel of three and topOnly 2.
					boolean firstPage = newsList.isEmpty();
					newsList.addAll(getNewsList(newsInfos));
					if (firstPage)
						topOnly = Math.max(0, newsTopList_.size() - 1);
				}
				// 更新列表
				handler.obtainMessage(SET_NEWSLIST).sendToTarget();
				// Cleared here so that later load-more responses append instead of replacing.
				isOnrefresh = false;

				break;

			case 200:
				mListView.onRefreshComplete();

				break;

			case 201:

				mListView.beginRefesh();

				break;
			case SET_NEWSLIST:

				// Derives the loaded page count from the list size plus the first page's pinned
				// articles that stand only in the carousel. For example, with number 10, 25 items
				// give yushu 5 and curPage 3, and 20 items give curPage 2. Under 10 items, curPage
				// is left unchanged.
				int loaded = newsList.size() + topOnly;
				int yushu = loaded % number;

				if (loaded >= number && yushu <= number) {
					if (yushu != 0)
						curPage = loaded / number + 1;
					else
						curPage = (loaded / number);
				}
				if (newsList.size() >= 0 && yushu > 0) {

				}
				boolean lastTerm = Global.getInstance().isReadByterm;
				// Load-more stays off from onCreateView until the first list is drawn.
				mListView.setPullLoadEnable(true);
				detail_loading.setVisibility(View.GONE);
				// The adapter made in onCreateView is normally reused and only receives the
				// rebuilt carousel list; a new one is built only if none exists.
				if (mAdapter != null) {
					mAdapter.setViewPageListData(newsTopList_);
					mAdapter.notifyDataSetChanged();

				} else {
					mAdapter = new NewsAdapter(activity, newsList, newsTopList_);
					mListView.setAdapter(mAdapter);
				}

				// Both indicators are ended because this case follows refreshes, load-more and
				// cache redraws alike.
				mListView.onLoadMoreComplete();
				mListView.onRefreshComplete();

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// With no arguments the three fields fall back to defaults; with arguments, a missing key
		// gives null.
		text = args != null ? args.getString("text") : "";
		issue_id = args != null ? args.getString("issue_id") : "17";
		term_id = args != null ? args.getString("term_id") : Global.getInstance().firstTermid + "";
		initData(issue_id);

		super.onCreate(savedInstanceState);
	}

	public void setListData(ArrayList<NewsEntity> newsData) {
		newsList = newsData;
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);

	}

	/**
	 * The first visible call starts the refresh indicator and the loading animation if the view
	 * exists, then returns. If the view is not yet created, onCreateView does the same using
	 * isVisibleToUser_. Later calls choose between the cache, the server and a plain redraw.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser == true) {
			isVisibleToUser_ = true;
			if (isFirstEntry_ == true) {
				if (mListView != null) {
					mListView.beginRefesh();
				}
				if (detail_loading != null) {
					Animation circle_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.block_move_right);

					circle_anim.setRepeatCount(Integer.MAX_VALUE);
					circle_anim.setRepeatMode(Animation.REVERSE);
					detail_loading.setAnimation(circle_anim);
					circle_anim.startNow();
				}
				isFirstEntry_ = false;
				return;
			} else {
				isOnrefresh = false;
				// 是否通过顶部分类label切换
				if (Global.getInstance().isReadByterm) {
					ReadByterm = true;
					// 如果是通过lable切换
					if (issue_id != null) {
						newsList.clear();
						issue_id = Global.getInstance().crrentIssueid;
					}
					if (newsList == null || newsList.size() == 0) {
						// 查询数据库
						ArrayList<NewsEntity> cachedNews = DataManager.getInstance().getnewsInfo(issue_id, term_id);
						if (cachedNews != null && cachedNews.size() > 0) {
							newsList.clear();
							newsList.addAll(cachedNews);
							topOnly = 0;
							newsTopList_.clear();
							for (NewsEntity news : cachedNews)
								if (news.getIsLarge())
									newsTopList_.add(news);
							handler.obtainMessage(SET_NEWSLIST).sendToTarget();

						} else {
							// 是热点列表
							if (term_id != null && term_id.equals("-1001")) {
								getHotNewsDataformServer(issue_id, term_id, curPage, number);
							} else {
								// 请求服务器
								getNewsDataformServer(issue_id, term_id);
							}
						}
					} else {
						handler.obtainMessage(SET_NEWSLIST).sendToTarget();
					}
				} else {
					// 不是通过lable切换
					if (ReadByterm) {
						curPage = 1;
						newsList.clear();
						ReadByterm = false;
					}
					if (newsList == null || newsList.size() == 0) {
						// 是热点列表
						if (term_id != null && term_id.equals("-1001")) {
							getHotNewsDataformServer(issue_id, term_id, curPage, number);
						} else {
							// 请求服务器
							getNewsDataformServer(issue_id, term_id, curPage, number);
						}

					} else {
						// Returning to a column that already has items only redraws it.
						handler.obtainMessage(SET_NEWSLIST).sendToTarget();
					}
				}

			}

		} else {
			isVisibleToUser_ = false;

		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = (LayoutInflater.from(getActivity())).inflate(R.layout.news_fragment, null);
		mListView = (XListView) view.findViewById(R.id.mListView);
		mListView.setFooterDividersEnabled(false);
		mListView.setPullLoadEnable(false);
		final TextView item_textview = (TextView) view.findViewById(R.id.item_textview);
		detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
		item_textview.setText(text);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			// Builds the pull-header text from the previous refresh. The first refresh shows
			// today's date; later ones show the minutes or hours since, with 0 minutes shown as 1,
			// and an empty label when the helper returns -1. The current time is then stored as
			// yyyy-MM-dd HH:mm:ss for the next comparison.
			public void onRefresh() {
				isOnrefresh = true;

				// 设置下拉刷新文本
				Date currentTime = new Date(System.currentTimeMillis());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String FormatcurrentDate = sdf.format(currentTime);
				String currentDate = "";
				if (lastRefreshTime != null && lastRefreshTime.length() > 0) {
					long hours = Utils.getHowmuchOursformNow(System.currentTimeMillis(), lastRefreshTime);
					if (hours != -1L) {
						if (hours == 0) {
							currentDate = Utils.getHowmucminutesformNow(System.currentTimeMillis(), lastRefreshTime) + "分钟前更新";
							if (currentDate.startsWith("0")) {
								currentDate = "1分钟前更新";
							}
						} else {
							currentDate = hours + "小时前更新";
						}
					}

				} else {
					SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日更新");
					currentDate = sdf1.format(currentTime);
				}

				lastRefreshTime = FormatcurrentDate;
				mListView.setRefreshTime(currentDate);
				// 获取服务器数据
				curPage = 1;
				if (term_id != null && term_id.equals("-1001")) {
					
					getHotNewsDataformServer(issue_id, term_id, curPage, number);
				} else {
					// 请求服务器
					getNewsDataformServer(issue_id, term_id, curPage, number);
				}

			}

			// Asks for curPage + 1 without changing curPage; SET_NEWSLIST advances it once the
			// items arrive.
			public void onLoadMore() {

				// 这里不用清空list

				if (term_id != null && term_id.equals("-1001")) {
					// 获取热点实时新闻
					getHotNewsDataformServer(issue_id, term_id, curPage + 1, number);
				} else {
					// 获取服务器数据
					getNewsDataformServer(issue_id, term_id, curPage + 1, number);
				}

			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Items whose is_post is "1" ignore clicks; others open the detail screen with
				// their post id and term name.
				if (!newsList.get(position).getIspost().equals("1")) {
					Bundle bd = new Bundle();
					String url = "http://news.example/cmsnews/?p=6";
					bd.putString("newsdetail_url", url);
					bd.putString("news_post_id", newsList.get(position).getNewsId() + "");
					bd.putString("term_name", newsList.get(position).getSourceTerm());
					openActivity(NewsDetailActivity.class, bd);
				}

			}
		});

		// Built here with the current lists so the list view has an adapter before any response
		// arrives.
		mAdapter = new NewsAdapter(activity, newsList, newsTopList_);
		mListView.setAdapter(mAdapter);
		// Covers the case where the fragment became visible before its view existed.
		if (isVisibleToUser_) {
			mListView.beginRefesh();
			Animation circle_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.block_move_right);

			circle_anim.setRepeatCount(Integer.MAX_VALUE);
			circle_anim.setRepeatMode(Animation.REVERSE);
			detail_loading.setAnimation(circle_anim);
			circle_anim.startNow();
		}
		return view;
	}

	private void initData(String id) {

	}

	/***************
	 * 从服务器请求指定栏目数据 issue_id 主栏目 term_id 子栏目 curPage 当前第几页 number 每页条数
	 * 
	 */
	private void getNewsDataformServer(String issue_id, String term_id, int curPage, int number) {
		// Paged request: term_id, page, size and the saved token go into the URL, while issue_id
		// is accepted but not sent. The response goes to handler without a progress dialog.
		ReqNewsEvt category = new ReqNewsEvt();
		String token = Utils.getPreference(MainActivity.mainActivityIns, Global.TOKEN_CHAOTAO, "");
		category.url_ = Utils.getUrlByEventType(HttpEvent.Market_GET_NEWSBYTERM) + "&term_id=" + term_id + "&curPage=" + curPage + "&number=" + number + "&token=" + token;
		category.mHandler = handler;
		category.isShowProgress_ = false;
		DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(category, activity);

	}

	/***************
	 * 从服务器请求热点新闻
	 * 
	 */
	private void getHotNewsDataformServer(String issue_id, String term_id, int curPage, int number) {
		// Uses a fixed hot-news command with only page, size and token; issue_id and term_id are
		// not sent.
		ReqNewsEvt category = new ReqNewsEvt();
		String token = Utils.getPreference(MainActivity.mainActivityIns, Global.TOKEN_CHAOTAO, "");
		category.url_ = EventObj.COMMAND_GETNEWSBYHOT + "&curPage=" + curPage + "&number=" + number + "&token=" + token;
		category.mHandler = handler;
		category.isShowProgress_ = false;
		DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(category, activity);

	}

	/***************
	 * 从服务器请求指定栏目数据
	 * 
	 */
	private void getNewsDataformServer(String issue_id, String term_id) {
		// Sends issue_id and term_id but no page or size; it is used only for label switches that
		// have no cached data.
		ReqNewsEvt category = new ReqNewsEvt();
		String token = Utils.getPreference(MainActivity.mainActivityIns, Global.TOKEN_CHAOTAO, "");
		category.url_ = Utils.getUrlByEventType(HttpEvent.Market_GET_NEWSBYTERM) + "&issue_id=" + issue_id + "&term_id=" + term_id + "&token=" + token;
		category.mHandler = handler;
		category.isShowProgress_ = false;
		DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(category, activity);

	}

	/***************
	 * 列表item点击打开详情
	 * 
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		// Extras are attached only for a non-null bundle, and the slide transition animations are
		// applied after the start.
		Intent intent = new Intent(this.getActivity(), pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
		this.getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}

	/***************
	 * 转换为界面所用的数据格式
	 * 
	 */
	ArrayList<NewsEntity> newsTopList_ = new ArrayList<NewsEntity>();

	/**
	 * Converts parsed items into list entries in server order, except for items with istop "1"
	 * while newsList is empty. The first of those moves to the front of the returned list, and it
	 * plus up to three more go to newsTopList_. Example: A, pinned B, pinned C, D gives the list
	 * B, A, D and the carousel B, C. On later pages, pinned items lose the flag and keep their
	 * place, and newsTopList_ stays empty.
	 */
	public ArrayList<NewsEntity> getNewsList(ArrayList<NewsItemInfo> infolist) {
		ArrayList<NewsEntity> wantList = new ArrayList<NewsEntity>();
		newsTopList_.clear();
		for (int i = 0; i < infolist.size(); i++) {
			NewsItemInfo _info = infolist.get(i);
			NewsEntity news = new NewsEntity();
			// Id and mark are indexes within this batch, so they restart at 0 for each page.
			news.setId(i);
			news.setNewsId(Utils.parseToInt(_info.post_id, -1));
			news.setCollectStatus(false);
			news.setCommentNum(Utils.parseToInt(_info.comment_count, 0));
			news.setpariseNum(_info.praise_count);
			news.setViewConutNum(_info.view_count);
			news.setInterestedStatus(true);
			news.setLikeStatus(true);
			news.setReadStatus(false);
			// The category comes from the fragment's term_id, not from the item.
			news.setNewsCategory(term_id);
			news.setTermType(_info.type_id);
			news.setNewsType(_info.resource_type);
			news.setNewsCategoryId(1);

			List<String> url_list = new ArrayList<String>();
			news.setTitle(_info.post_title);
			String url = "";
			if (_info.imageUrl != null && _info.imageUrl.length() > 0) {

				url = _info.imageUrl;

			}
			news.setPicOne(url);

			if (_info.imageUrls != null && _info.imageUrls.size() > 0) {
				url_list.addAll(_info.imageUrls);
			}
			news.setPicList(url_list);

			news.setTime(_info.post_date);
			news.setReadStatus(false);
			news.setSource(getResources().getString(R.string.news_suorce));
			news.setSourceTerm(_info.term_name);
			news.setIspost(_info.is_post);
			news.setMark(i);
			if (_info.istop != null && _info.istop.equals("1")) {
				news.setIsLarge(true);
			} else {
				news.setIsLarge(false);
			}

			if (_info.resource_type != null && _info.resource_type.equals("video")) {
				news.setIsVideo(true);
				news.setvideoUrl(_info.video_file);

			} else {
				news.setIsVideo(false);
				news.setvideoUrl("");
			}
			if (news.getIsLarge()) {

				if (newsList.size() <= 0) {

					if (wantList.size() <= 0) {

						wantList.add(0, news);
						newsTopList_.add(0, news);

					} else if (wantList.get(0).getIsLarge()) {

						if (newsTopList_.size() < 4) {

							if (!wantList.get(0).getIsLarge()) {
								wantList.add(0, news);
							}
							newsTopList_.add(news);

						} else {
							// A fifth or later pinned article drops both flags and is listed
							// normally.
							news.setIsLarge(false);
							news.setIsTop(false);
							wantList.add(news);
						}

					} else {

						if (newsTopList_.size() < 4) {

							if (!wantList.get(0).getIsLarge()) {
								wantList.add(0, news);
							}
							newsTopList_.add(news);

						} else {
							wantList.add(news);
						}

					}

				} else {

					news.setIsLarge(false);
					wantList.add(news);
				}

			} else {

				wantList.add(news);
			}
		}
		return wantList;
	}

}
