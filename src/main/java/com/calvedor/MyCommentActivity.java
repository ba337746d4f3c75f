/*
 * Shows the logged-in user's comments in a pull-to-refresh XListView and loads them as soon as the
 * screen is created. getMyComment reads the saved token. Without a token, it ends the refresh and
 * opens LoginRegisterActivity for result with request code 0, and onActivityResult refreshes again
 * when LOGIN_OK returns. With a token, the request goes through DirectConnectManager, and
 * reqhandler replaces the adapter's rows. Tapping a row opens VideoDetailActivity for "video" rows
 * and NewsDetailActivity for all others.
 */
package com.calvedor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnovel.news.R;
import com.calvedor.adapter.CommentAdapter;
import com.calvedor.base.BaseActivity;
import com.calvedor.base.XListView;
import com.calvedor.event.HttpEvent;
import com.calvedor.event.ReqGetMyCommentEvt;
import com.calvedor.event.RspGetMyCommentEvt;
import com.calvedor.net.DirectConnectManager;
import com.calvedor.utils.CommonTools;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;

public class MyCommentActivity extends BaseActivity implements XListView.IXListViewListener {
	private TextView tv;
	private XListView xListView;
	private CommentAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comment);
		initView();
		// Starts the first load directly, without waiting for a pull gesture.
		onRefresh();
	}
	
	private void initView() {
		adapter = new CommentAdapter(this);
		xListView = (XListView) findViewById(R.id.xListView);
		tv=(TextView)findViewById(R.id.empty);
        xListView.setPullRefreshEnable(true);
        // Only pull-to-refresh is enabled, and each refresh fetches the whole list in one request.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        // The empty view shows while the adapter has no rows, which includes the time before the
        // first reply arrives.
        xListView.setEmptyView(tv);
        xListView.setAdapter(adapter);
        TextView titleExist1 = (TextView) findViewById(R.id.titleExist1);
        titleExist1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        ImageView titleExist = (ImageView) findViewById(R.id.titleExist);
        titleExist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        TextView tv2 = (TextView) findViewById(R.id.taskbar_text);
        tv2.setText("我的评论");
        
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The row is found by casting id to an int index into adapter.list. equals is
					// called on the literal, so a null resource_type falls to the news branch.
					if ("video".equals(adapter.list.get((int) id).resource_type)) {
						// id是item下标
						Bundle bd = new Bundle();
						String url = "http://news.example/cmsnews/?p=6";
						bd.putString("newsdetail_url", url);
						bd.putString("news_post_id", String.valueOf(adapter.list.get((int) id).comment_post_ID));
						bd.putString("term_name", "科普中国");
						bd.putString("video_image",adapter.list.get((int) id).imageUrl);
						Intent intent = new Intent(MyCommentActivity.this, VideoDetailActivity.class);
						intent.putExtras(bd);
						// The video file string becomes the intent's data URI, separate from the
						// extras bundle.
						intent.setData(Uri.parse(adapter.list.get((int) id).video_file));
						startActivity(intent);
					} else {
						// id是item下标
						Intent intent = new Intent(MyCommentActivity.this, NewsDetailActivity.class);
						String url = "http://news.example/cmsnews/?p=6";
						intent.putExtra("newsdetail_url",url);
						intent.putExtra("news_post_id", String.valueOf(adapter.list.get((int) id).comment_post_ID));
						// The news branch passes the post title as term_name, while the video
						// branch sends a fixed label.
						intent.putExtra("term_name", adapter.list.get((int) id).post_title);
						startActivity(intent);
					}

			}
		});
	}
	
	private void getMyComment() {
		// The default "" makes a missing preference count as logged out, just like an empty saved
		// token.
		String token = Utils.getPreference(this, Global.TOKEN_CHAOTAO, "");
		if (token == null || "".equals(token)) {
			CommonTools.showShortToast(this, "请先登录");
			// Ends the refresh state here, because no request will be sent and so reqhandler will
			// not end it.
			xListView.onRefreshComplete();
			Intent intent = new Intent(this, LoginRegisterActivity.class);
			// Request code 0 is the value that onActivityResult matches.
			startActivityForResult(intent, 0);
			return;
		}
		ReqGetMyCommentEvt evt = new ReqGetMyCommentEvt();
		// The token is appended to the end of the URL as it is, without encoding.
		evt.url_ = Utils.getUrlByEventType(HttpEvent.Market_GET_MY_COMMENT) + token;
		evt.mHandler = reqhandler;
		evt.isShowProgress_ = false;
		DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(evt, this);
	}

	private Handler reqhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == HttpEvent.Market_GET_MY_COMMENT) {
				RspGetMyCommentEvt evt = (RspGetMyCommentEvt) msg.obj;
				if (evt.getResultCode() == 0) {
					// Clearing before addAll replaces the rows, so repeated refreshes do not
					// duplicate comments.
					adapter.list.clear();
					adapter.list.addAll(evt.bannerList());
					adapter.notifyDataSetChanged();
				} else {
					CommonTools.showShortToast(MyCommentActivity.this, evt.getMsg());
				}
				// Runs for success and error alike, so the pull header always resets after a
				// reply.
				xListView.onRefreshComplete();
			}
		}
	};

	@Override
	public void onRefresh() {
		getMyComment();
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a LOGIN_OK result reloads the list. Leaving the login screen with FINISH keeps the
		// current, possibly empty, list.
		if (requestCode == 0 && resultCode == LoginRegisterActivity.LOGIN_OK) {
			onRefresh();
		}
	}
	
}
