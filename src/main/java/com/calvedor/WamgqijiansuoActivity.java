/*
 * Shows a grid of past issues copied from MainActivity's list and handles a tap in one of two
 * ways. If DataManager already holds that issue's news, it closes at once and tells MainActivity
 * which position was picked. Otherwise it requests the issue's news in the background with
 * reqhandler as the reply target. The handler turns the reply into NewsEntity objects, caches them
 * in DataManager under issue_id, then closes and notifies MainActivity the same way. PbLoading
 * works as a busy flag: taps are ignored while it is visible, and any message to the handler hides
 * it.
 */
package com.calvedor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnovel.news.R;
import com.calvedor.base.BaseActivity;
import com.calvedor.bean.NewsEntity;
import com.calvedor.data.DataManager;
import com.calvedor.event.HttpEvent;
import com.calvedor.event.IssuesInfo;
import com.calvedor.event.NewsItemInfo;
import com.calvedor.event.ReqNewsEvt;
import com.calvedor.event.RspNewsEvt;
import com.calvedor.net.DirectConnectManager;
import com.calvedor.utils.CommonTools;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WamgqijiansuoActivity extends BaseActivity {
    /**
     * Cell size in pixels, computed once when the class loads from 150 by 112 dip and applied to
     * every grid cell in getView.
     */
    public static int width = Utils.changeDipToPx(150);
    public static int heght = Utils.changeDipToPx(112);

    public static String path = "";
    GridView bookGridview;
    ShlefAdapter adapter;
    ImageView titleExist;
    /**
     * Private copy of MainActivity's issue list, filled in onCreate; the adapter counts and binds
     * from it, and the click listener indexes it with the same position.
     */
    private ArrayList<IssuesInfo> issuesInfo = new ArrayList<IssuesInfo>();
    private WamgqijiansuoActivity activity = null;
    private Handler reqhandler = null;
    ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();

    /**
     * Set on a tap and read when the reply arrives; a second tap cannot overwrite them mid-request
     * because taps are ignored while PbLoading is visible.
     */
    private int issue_pos = 0;
    private String issue_id = "";
    ArrayList<NewsItemInfo> newsInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_wangqijiansuo);
        activity = this;
        issuesInfo.clear();
        // Must run before initView creates the adapter so the first layout sees the items; a null
        // MainActivity.mainActivityIns would throw here.
        issuesInfo.addAll(MainActivity.mainActivityIns.issuesInfo);
        // The handler has to exist before any tap can dispatch a request that replies to it.
        initHandler();
        findViewById();
        initView();
    }

    private LinearLayout PbLoading;

    protected void findViewById() {
        titleExist = (ImageView) findViewById(R.id.titleExist);
        PbLoading = (LinearLayout) findViewById(R.id.PbLoading);
        titleExist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private LayoutInflater layoutInflater;

    protected void initView() {
        bookGridview = (GridView) findViewById(R.id.bookShelf);
        initGridView();
    }

    int lastindex = -1;
    Random random = new Random();

    private void initGridView() {
        adapter = new ShlefAdapter();
        bookGridview.setAdapter(adapter);
        bookGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (PbLoading.getVisibility() != View.VISIBLE) {
                    issue_id = issuesInfo.get(position).issue_id;
                    issue_pos = position;
                    // A cache miss shows the loading panel and fetches from the server; a cache
                    // hit skips the network entirely.
                    if (DataManager.getInstance().getnewsInfoByIssue(issue_id) == null) {
                        PbLoading.setVisibility(View.VISIBLE);
                        getallNewsDataformServer(issue_id, "0");
                    } else {
                        // finish() only schedules closing, so the refresh call below still runs in
                        // this same click.
                        finish();
                        MainActivity.mainActivityIns.refreshByJiansuo(position);
                    }
                }
            }
        });

    }

    private void initHandler() {

        // Created on the UI thread in onCreate, so replies from the background dispatcher are
        // handled on the UI thread and may touch views.
        reqhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int type = msg.what;
                // Any reply hides the panel and re-enables taps, including message types other
                // than Market_GET_NEWSBYTERM.
                PbLoading.setVisibility(View.GONE);
                if (type == HttpEvent.Market_GET_NEWSBYTERM) {
                    RspNewsEvt evt = (RspNewsEvt) msg.obj;
                    newsInfos = evt.bannerList();
                    newsList = getNewsList(newsInfos);
                    // An empty result caches nothing and keeps the screen open, so tapping the
                    // same issue again repeats the request.
                    if (newsList.size() > 0) {
                        DataManager.getInstance().addnewsInfo(issue_id, newsList);
                        finish();
                        MainActivity.mainActivityIns.refreshByJiansuo(issue_pos);
                    } else {
                        CommonTools.showShortToast(activity, "获取失败");
                    }
                }

            }
        };
    }

    public void getallNewsDataformServer(String issue_id, String term_id) {
        ReqNewsEvt category = new ReqNewsEvt();
        // Falls back to "1" when no token has been saved.
        String CUK = Utils.getPreference(this, Global.TOKEN_CHAOTAO, "1");

        // Values are concatenated without encoding, e.g. token "abc" and issue "12" append
        // "&token=abc&issue_id=12&term_id=0".
        category.url_ = Utils.getUrlByEventType(HttpEvent.Market_GET_NEWSBYTERM) + "&token=" + CUK + "&issue_id=" + issue_id + "&term_id=" + 0;
        category.mHandler = reqhandler;
        category.isShowProgress_ = false;
        DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(category, activity);
    }

    // 将新闻信息转换为新闻实体,置顶的放在最前
    public ArrayList<NewsEntity> getNewsList(ArrayList<NewsItemInfo> newsInfos) {
        ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();
        for (int i = 0; i < newsInfos.size(); i++) {
            NewsItemInfo info = newsInfos.get(i);
            NewsEntity news = new NewsEntity();
            // Both id and mark keep the server index i, so an entry still knows its original
            // position after the pinned reordering below.
            news.setId(i);
            // Unparseable post ids become -1 and unparseable comment counts become 0.
            news.setNewsId(Utils.parseToInt(info.post_id, -1));
            news.setCollectStatus(false);
            news.setCommentNum(Utils.parseToInt(info.comment_count, 0));
            news.setpariseNum(info.praise_count);
            news.setViewConutNum(info.view_count);
            news.setInterestedStatus(true);
            news.setLikeStatus(true);
            news.setReadStatus(false);
            news.setNewsCategory(info.term_id);
            news.setTermType(info.type_id);
            news.setNewsType(info.resource_type);
            news.setNewsCategoryId(1);
            List<String> url_list = new ArrayList<String>();
            news.setTitle(info.post_title);
            String url = "";
            // A null or empty image URL becomes "", so the picture list always holds exactly one
            // entry.
            if (info.imageUrl != null && info.imageUrl.length() > 0) {
                url = info.imageUrl;
            }
            news.setPicOne(url);
            url_list.add(url);
            if (info.resource_type != null && info.resource_type.equals("video")) {
                news.setIsVideo(true);
                news.setvideoUrl(info.video_file);
            } else {
                news.setIsVideo(false);
                news.setvideoUrl("");
            }
            news.setPicList(url_list);
            news.setTime(info.post_date);
            news.setIspost(info.is_post);
            news.setReadStatus(false);
            news.setSource(getResources().getString(R.string.news_suorce));
            news.setSourceTerm(info.term_name);
            news.setMark(i);
            if (info.istop != null && info.istop.equals("1")) {
                news.setIsLarge(true);
            } else {
                news.setIsLarge(false);
            }
            if (news.getIsLarge()) {
                // Pinned items are inserted at the front, so several of them end up in reverse
                // server order: A (not pinned), B, C (pinned) give C, B, A.
                newsList.add(0, news);
            } else {
                newsList.add(news);
            }
        }
        return newsList;
    }

    /**
     * Reads issuesInfo directly, so the grid shows whatever that list holds when it lays out.
     */
    class ShlefAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return issuesInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return issuesInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            // A fresh holder is built on every call but replaced by the stored tag whenever a
            // recycled view is passed in.
            ViewHolder holder = new ViewHolder();
            layoutInflater = LayoutInflater.from(activity);
            if (contentView == null) {
                contentView = layoutInflater.inflate(R.layout.item_wangqi, null);
                contentView.setLayoutParams(new AbsListView.LayoutParams(width, heght));
                holder.item_linear = (RelativeLayout) contentView.findViewById(R.id.item_linear);
                holder.stitle = (TextView) contentView.findViewById(R.id.imageView2);
                holder.imageView = (ImageView) contentView.findViewById(R.id.imageView);
                holder.date = (TextView) contentView.findViewById(R.id.text_item);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            // Guards against a position beyond the list, in which case the recycled cell keeps its
            // old text.
            if (issuesInfo.size() > position) {
                holder.stitle.setText(issuesInfo.get(position).issue_name);
                holder.date.setText(issuesInfo.get(position).issue_time);
            }
            return contentView;
        }

    }


    /**
     * Holds one cell's views and is stored as that cell's tag so recycled views skip the
     * findViewById lookups.
     */
    public class ViewHolder {
        TextView title;
        TextView stitle;
        TextView date;
        RelativeLayout item_linear;
        ImageView image;
        ImageView imageView;
    }

}
