/*
 * Runs a news search screen. The text in the EditText, or a tapped history entry, is URL-encoded
 * into a Market_GET_NEWSBYTERM request that DirectConnectManager dispatches in the background, and
 * the reply comes back to handler. When the reply holds items, handler converts them with
 * getNewsList, swaps the history panel for the result list and prepends the keyword to the search
 * history. That history is one preference string of '#'-terminated entries, newest first, such as
 * "c#b#a#". topicInfos mirrors it for SearchAdapter: onCreate and the field's touch listener
 * reload it, while clear and per-row delete edit both the string and the list.
 */
package com.calvedor;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnovel.news.R;
import com.calvedor.adapter.NewsAdapter;
import com.calvedor.base.BaseActivity;
import com.calvedor.bean.NewsEntity;
import com.calvedor.event.HttpEvent;
import com.calvedor.event.NewsItemInfo;
import com.calvedor.event.ReqNewsEvt;
import com.calvedor.event.RspNewsEvt;
import com.calvedor.net.DirectConnectManager;
import com.calvedor.utils.CommonTools;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;
import com.calvedor.view.KeywordsFlow;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener {

    public static ArrayList<String> keywords1 = new ArrayList<String>();

    private LinearLayout search_history_text_Layout;
    private RelativeLayout search_history;
    private LinearLayout PbLoading;

    public static String path = "";
    TextView titleExist1, clear_history;
    ImageView titleExist;
    TextView taskbar_text;
    EditText commentedit;
    ImageView commentsend;

    ListView searchListview,searchHistoryListview;

	/**
	 * Adapter over topicInfos for the history ListView.
	 */
	private SearchAdapter searchAdpter;
    
    ArrayList<NewsItemInfo> newsInfos;
    ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();
    NewsAdapter mAdapter;

    // Current search text, stored in the search history on success
    String searstr = "";
    private LayoutInflater layoutInflater;
    private LinearLayout search_history_list_lin;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the window features are fixed once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_search);
        findViewById();
        initView();
        
		// Runs after initView because notifyDataSetChanged below needs searchAdpter. Splitting
		// "b#a#" gives "b" and "a"; an empty preference splits to one empty string, which the
		// length check skips, so with no history the panel is hidden.
		String topics = Utils.getPreference(SearchActivity.this,
				Global.SEARCH_HISTORY, "");
		String[] arrs = topics.split("#");
		for (String key : arrs) {
			if(key.length()>0){
				topicInfos.add(key);
			}
		}
		if (topicInfos.size()>0) {
			searchAdpter.notifyDataSetChanged();
		} else {
			search_history_list_lin.setVisibility(View.GONE);
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
	/**
	 * History entries in stored order, newest first, and the backing list of SearchAdapter;
	 * refilled from the preference in onCreate and on each touch of the search field.
	 */
	private ArrayList<String> topicInfos = new ArrayList<String>();
	
    /**
     * Feeds each stored history entry into the given KeywordsFlow and makes a tap on a keyword
     * TextView run a search for that text.
     */
    private void feedKeywordsFlow(KeywordsFlow keywordsFlow, ArrayList<String> arr) {
		String topics = Utils.getPreference(SearchActivity.this,
				Global.SEARCH_HISTORY, "");
		String[] arrs = topics.split("#");
		for (int i = 0; i < arrs.length; i++) {
			keywordsFlow.feedKeyword(arrs[i]);
		}
        keywordsFlow.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v instanceof TextView){
					String keyword = ((TextView)v).getText().toString();
					if (keyword != null && keyword.length()>0) {
						 PbLoading.setVisibility(View.VISIBLE);
						getNewsDataformServer("-1",
								keyword);
					}
					Log.e("Search", keyword);
				}
			}
		});
	}

    protected void findViewById() {
        titleExist = (ImageView) findViewById(R.id.titleExist);
        titleExist1 = (TextView) findViewById(R.id.titleExist1);
        clear_history = (TextView) findViewById(R.id.clear_history);
        taskbar_text = (TextView) findViewById(R.id.taskbar_text);
        commentsend = (ImageView) findViewById(R.id.commentsend);
        commentedit = (EditText) findViewById(R.id.commentedit);
        PbLoading = (LinearLayout) findViewById(R.id.PbLoading);
        search_history = (RelativeLayout) findViewById(R.id.search_history);
        search_history_text_Layout = (LinearLayout) findViewById(R.id.search_history_text_Layout);
		search_history_list_lin = (LinearLayout) findViewById(R.id.search_history_list_lin);

        taskbar_text.setText(R.string.title_saerch);

        titleExist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        titleExist1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Search button: reads the field into searstr, which handler later records in history, and
        // shows PbLoading until a reply arrives; empty text only shows a toast.
        commentsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                searstr = commentedit.getText().toString();
                if (searstr != null && searstr.length() > 0) {
                	PbLoading.setVisibility(View.VISIBLE);
                    getNewsDataformServer("",
                            searstr);
                } else {
                    CommonTools.showShortToast(SearchActivity.this, R.string.title_saerch_key);
                }

            }
        });
        // The keyboard's search action goes through onEditorAction, which follows the same steps
        // as this button.
        commentedit.setOnEditorActionListener(this);
        
        // Empties both the stored string and topicInfos so they stay in step, then hides the
        // history panel.
        clear_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Utils.savePreference(SearchActivity.this,Global.SEARCH_HISTORY, "");
				topicInfos.clear();
				searchAdpter.notifyDataSetChanged();
				search_history_list_lin.setVisibility(View.GONE);
			}
		});
        
        commentedit.addTextChangedListener(new EditChangedListener());
        // On each finger lift, rebuilds topicInfos from the preference so entries added by
        // searches since the last load appear, and if any exist, brings the history panel back in
        // place of the results. Returning false leaves the event to the EditText, so focus, cursor
        // and keyboard still work.
        commentedit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					topicInfos.clear();
					String topics = Utils.getPreference(SearchActivity.this,
							Global.SEARCH_HISTORY, "");
					String[] arrs = topics.split("#");
					for (String key : arrs) {
						if (key.length() > 0) {
							topicInfos.add(key);
						}
					}

					if (topicInfos.size() > 0) {
						search_history_list_lin.setVisibility(View.VISIBLE);
						searchListview.setVisibility(View.GONE);
						searchAdpter.notifyDataSetChanged();
					}
					return false;
	                }
					return false;
			}
		});

    }

    protected void initView() {
        searchListview = (ListView) findViewById(R.id.search_detail_list);
        searchHistoryListview = (ListView) findViewById(R.id.search_history_list);
		searchAdpter = new SearchAdapter();
		searchHistoryListview.setAdapter(searchAdpter);
		// Tapping a history row searches its text again; assigning searstr too makes handler
		// record this keyword, and an entry already in the string is not stored twice.
		searchHistoryListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String keyword = searstr = topicInfos.get(position);
				if (keyword != null && keyword.length()>0) {
					 PbLoading.setVisibility(View.VISIBLE);
					getNewsDataformServer("-1",
							keyword);
				}
				Log.e("Search", keyword);
			}
		});
    }

    /**
     * Builds a request for Market_GET_NEWSBYTERM, with the URL-encoded keyword as the post_title
     * query value. The reply comes back through handler.
     */
    private void getNewsDataformServer(final String dataAmount,
            final String keyword) {
        // Only url_, mHandler and isShowProgress_ are set. The URL is the event-type base from
        // Utils plus post_title, with Uri.encode percent-encoding spaces, '&' and non-ASCII text
        // so the keyword stays one query value.
        ReqNewsEvt mEvent = new ReqNewsEvt();
        String token = Utils.getPreference(SearchActivity.this,
                Global.TOKEN_CHAOTAO, "");
        mEvent.url_ = Utils.getUrlByEventType(HttpEvent.Market_GET_NEWSBYTERM)+"&post_title="+Uri.encode(keyword);

        mEvent.mHandler = handler;
        // No progress dialog from the manager; PbLoading, shown by each caller and hidden in
        // handler, serves as the indicator.
        mEvent.isShowProgress_ = false;
        DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(mEvent,
                SearchActivity.this);

    }

    /**
     * Receives the reply: msg.what carries the event type and msg.obj the RspNewsEvt. Built
     * without a Looper argument, it delivers on the thread that created the activity, where views
     * may be touched.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
        	// Hidden before the switch, so the spinner stops for any message, including types the
        	// switch ignores.
        	PbLoading.setVisibility(View.GONE);
            switch (msg.what) {

                case HttpEvent.Market_GET_NEWSBYTERM:
                    RspNewsEvt evt = (RspNewsEvt) msg.obj;
                    newsInfos = evt.bannerList();
                    // An empty result leaves whatever list is showing and only shows a failure
                    // toast.
                    if (newsInfos.size() > 0) {
                        newsList = getNewsList(newsInfos);
                        search_history_list_lin.setVisibility(View.GONE);
                        searchListview.setVisibility(View.VISIBLE);
                        // A new NewsAdapter per reply replaces the previous results instead of
                        // adding to them.
                        mAdapter = new NewsAdapter(SearchActivity.this, newsList, null);
                        searchListview.setAdapter(mAdapter);
                        
                        // Store the search text in the history, keeping at most five entries
                        String searstr_record = Utils.getPreference(SearchActivity.this, Global.SEARCH_HISTORY, "");
                        // The keyword is added unless it is already a whole entry, so "ab" is
                        // added when "abc" is stored.
                        if(!("#" + searstr_record).contains("#" + searstr + "#")){
                            // String.split drops trailing empty strings, so "b#a#" gives length 2
                            // and an empty record gives 1. Below five entries the keyword is
                            // simply prepended: "x" onto "" gives "x#", and four entries grow to
                            // five.
                            String searstr_recordZ[] = searstr_record.split("#");
                        	if (searstr_recordZ.length < 5) {
                        		searstr_record = searstr + "#" + searstr_record;
                        		Utils.savePreference(SearchActivity.this, Global.SEARCH_HISTORY, searstr_record);
                        	} else {
                            	// Drops the last entry. For example, "f#e#d#c#b#a#" becomes "f#e#d#c#b#".
                            	searstr_record = searstr_record.substring(0, searstr_record.lastIndexOf("#", searstr_record.length() - 2) + 1);
                            	// Starting lastIndexOf at length - 2 skips the record's own
                            	// trailing '#', so the cut lands just after the next-to-last
                            	// entry; prepending the keyword then keeps the count at five.
                            	searstr_record = searstr + "#" +searstr_record;
                            	Utils.savePreference(SearchActivity.this, Global.SEARCH_HISTORY, searstr_record);
                        	}
                        }
                        
                    } else {
                        CommonTools.showShortToast(SearchActivity.this, R.string.title_saerch_fail);
                    }
                    break;
                
            }
            super.handleMessage(msg);
        }
    };

    // Converts the server items into list entries
    public ArrayList<NewsEntity> getNewsList(
            ArrayList<NewsItemInfo> newsList_head) {
        // Builds one NewsEntity per item in server order; id and mark are the item's index, and -1
        // and 0 are passed as the parse defaults for post_id and comment_count.
        ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();
        for (int i = 0; i < newsList_head.size(); i++) {

            NewsItemInfo tempItemInfo = newsList_head.get(i);
            NewsEntity tempNews = new NewsEntity();
            tempNews.setId(i);
            tempNews.setNewsId(Utils.parseToInt(tempItemInfo.post_id, -1));
            tempNews.setCollectStatus(false);
            tempNews.setCommentNum(Utils.parseToInt(
                    tempItemInfo.comment_count, 0));
            tempNews.setpariseNum(tempItemInfo.praise_count);
            tempNews.setViewConutNum(tempItemInfo.view_count);
            tempNews.setInterestedStatus(true);
            tempNews.setLikeStatus(true);
            tempNews.setReadStatus(false);
            tempNews.setNewsCategory(tempItemInfo.term_id);
            tempNews.setTermType(tempItemInfo.type_id);
            tempNews.setNewsType(tempItemInfo.resource_type);
            tempNews.setNewsCategoryId(1);
            List<String> url_list = new ArrayList<String>();
            tempNews.setTitle(tempItemInfo.post_title);
            String url = "";
            // A null or empty imageUrl leaves url as "", and that empty string is still set as
            // picOne and added as the single picList entry.
            if (tempItemInfo.imageUrl != null
                    && tempItemInfo.imageUrl.length() > 0) {
                url = tempItemInfo.imageUrl;
            }
            tempNews.setPicOne(url);
            url_list.add(url);

            // Only the exact resource_type "video" makes the entry a video with video_file as its
            // URL; a null or any other type gets an empty video URL.
            if (tempItemInfo.resource_type != null && tempItemInfo.resource_type.equals("video")) {
                tempNews.setIsVideo(true);
                tempNews.setvideoUrl(tempItemInfo.video_file);
            } else {
                tempNews.setIsVideo(false);
                tempNews.setvideoUrl("");
            }
            tempNews.setPicList(url_list);
            tempNews.setTime(tempItemInfo.post_date);
            tempNews.setReadStatus(false);
            tempNews.setSource(getResources()
                    .getString(R.string.news_suorce));
            tempNews.setSourceTerm(tempItemInfo.term_name);
            tempNews.setMark(i);
            // isLarge is set false just above, so each entry takes the append branch and the list
            // keeps server order.
            tempNews.setIsLarge(false);
            if (tempNews.getIsLarge()) {
                newsList.add(0, tempNews);
            } else
                newsList.add(tempNews);
        }
        return newsList;
    }

    @Override
    public boolean onEditorAction(TextView searstrtextView, int actionId,
            KeyEvent event) {
        boolean result = false;
        // Returning true consumes the search action. Other actions, or empty text, return false so
        // the default handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        	// Storing the text in searstr lets handler record it in the history once results
        	// arrive.
        	searstr = searstrtextView.getText().toString();
            if (searstr != null && searstr.length() > 0) {
            	PbLoading.setVisibility(View.VISIBLE);
                getNewsDataformServer("-1", searstr);
                result = true;
            } else
                CommonTools.showShortToast(SearchActivity.this, R.string.title_saerch_key);
        }
        return result;
    }

	/**
	 * Lists topicInfos by position: item ids are positions, and each row shows the entry text with
	 * a delete icon.
	 */
	class SearchAdapter extends BaseAdapter {		
        @Override
        public int getCount() {
            return topicInfos.size();
        }

        @Override
        public Object getItem(int index) {
            return topicInfos
                    .get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            // The new holder is filled only when a row is inflated; a recycled row uses the holder
            // stored in its tag instead.
            ViewHolder holderview = new ViewHolder();
            layoutInflater = LayoutInflater.from(SearchActivity.this);
            if (contentView == null) {
                contentView = layoutInflater.inflate(R.layout.list_item_topc,
                        null);
                holderview.item_linear = (RelativeLayout) contentView.findViewById(R.id.item_layout_liner);
                holderview.title = (TextView) contentView
                        .findViewById(R.id.item_title1);
                holderview.item_clear = (ImageView) contentView.findViewById(R.id.item_clear);
                contentView.setTag(holderview);
            } else {
                holderview = (ViewHolder) contentView.getTag();
            }
            
            holderview.title.setText(topicInfos
                    .get(position));

            // The listener is set again on every bind so it captures this row's current position,
            // not the one the recycled view showed first.
            holderview.item_clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String entry = topicInfos.get(position);
					String search_history = Utils.getPreference(SearchActivity.this, Global.SEARCH_HISTORY, "");
					// Removes the whole entry, matched between '#'s, from the stored string. For
					// example, removing "a" from "b#a#" gives "b#", and removing "b" gives "a#".
					search_history = ("#" + search_history).replace("#"+entry+"#", "#");
					// Drops the '#' prepended above; removing the only entry, as in "a#", leaves
					// "".
					search_history = search_history.substring(1);
					Utils.savePreference(SearchActivity.this,Global.SEARCH_HISTORY, search_history);
					// Removes by index, so topicInfos must still match the row order shown when
					// the click lands.
					topicInfos.remove(position);
					searchAdpter.notifyDataSetChanged();
					if (topicInfos.size() <= 0) {
						search_history_list_lin.setVisibility(View.GONE);
					}
				}
			});
            return contentView;
        }

    }

    /**
     * Holds the row views looked up once at inflation, so rebinding a recycled row skips
     * findViewById.
     */
    public class ViewHolder {
        RelativeLayout item_linear;
        TextView title;
        TextView stitle;
        TextView date;
        ImageView item_clear;
    }

    /**
     * Only beforeTextChanged does anything, keeping the pre-change text in temp; the other
     * callbacks are empty, so typing alone never starts a search.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        private final int charMaxNum = 10;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
