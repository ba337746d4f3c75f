/*
 * Lists every comment on one post. onCreate builds a row adapter over conmentList, then sends a
 * ReqGetConmentEvt through the background DirectConnectManager. The answer comes back to
 * reqhandler, which swaps in the parsed list and tells the adapter to redraw. Nothing is shown
 * until an answer with code 0 arrives.
 */
package com.calvedor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovel.news.R;
import com.calvedor.base.BaseActivity;
import com.calvedor.event.ConmentsInfos;
import com.calvedor.event.HttpEvent;
import com.calvedor.event.ReqGetConmentEvt;
import com.calvedor.event.RspConmentInfosEvt;
import com.calvedor.net.DirectConnectManager;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;

import java.util.ArrayList;

/**
 * 全部评论
 */
public class ConmentsListActivity extends BaseActivity {
	/**
	 * Replaced, not refilled, by reqhandler; the adapter reads this field on every call, so it
	 * always sees the current list.
	 */
	private ArrayList<ConmentsInfos> conmentList = new ArrayList<ConmentsInfos>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conments_list_detail);
		initTitleBar("全部评论");
		adapter = new BaseAdapter() {
			public int getCount() {
				return conmentList.size();
			}

			public Object getItem(int position) {
				return conmentList.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused as they are; all four texts are set below every time,
				// so no stale text from an earlier row survives.
				if (convertView == null)
					convertView = getLayoutInflater().inflate(R.layout.conments_list_item, parent, false);
				ConmentsInfos item = conmentList.get(position);
				((TextView) convertView.findViewById(R.id.exmobi_push_list_item_text_title)).setText(item.comment_author);
				((TextView) convertView.findViewById(R.id.exmobi_push_list_item_text_revdate)).setText(item.comment_content);
				((TextView) convertView.findViewById(R.id.exmobi_push_list_item_text_time)).setText(item.comment_date);
				((TextView) convertView.findViewById(R.id.exmobi_push_list_tip)).setText(item.praise_count);
				return convertView;
			}
		};
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);

		ReqGetConmentEvt ev = new ReqGetConmentEvt();
		// With no saved token the token parameter is sent empty; post_id comes from the
		// "news_post_id" extra.
		ev.url_ = Utils.getUrlByEventType(HttpEvent.Market_GET_CONMENT) + "&token=" + Utils.getPreference(this, Global.TOKEN_CHAOTAO, "")
				+ "&post_id=" + getIntent().getStringExtra("news_post_id");
		ev.mHandler = reqhandler;
		ev.isShowProgress_ = false;
		DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(ev, this);
	}

	private Handler reqhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == HttpEvent.Market_GET_CONMENT) {
				RspConmentInfosEvt ev = (RspConmentInfosEvt) msg.obj;
				// A non-zero code leaves the previous list on screen, which is empty at first.
				if (ev.getResultCode() == 0) {
					conmentList = ev.bannerList();
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
}
