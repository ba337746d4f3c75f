/*
 * Home screen. onCreate builds one NewsFragment page per user channel and asks the server, in the
 * background, for the past-issue list. That answer lands in issuesInfo, which refreshByJiansuo
 * later indexes to switch Global to the chosen issue. Global's channel list and current issue id
 * must be set before onCreate, since pages copy them when they are built.
 */
package com.calvedor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welnovel.news.R;
import com.calvedor.event.HttpEvent;
import com.calvedor.event.IssuesInfo;
import com.calvedor.event.RspGetIssuesEvt;
import com.calvedor.fragment.NewsFragment;
import com.calvedor.grid.bean.ChannelItem;
import com.calvedor.net.DirectConnectManager;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;

import java.util.ArrayList;

/**
 * 首页：每个用户频道一页新闻，右下角菜单，往期检索入口
 */
public class MainActivity extends FragmentActivity {
	/**
	 * Set in onCreate, so it is null before the first MainActivity exists and points at the latest
	 * one afterwards.
	 */
	public static MainActivity mainActivityIns;
	public ArrayList<IssuesInfo> issuesInfo = new ArrayList<IssuesInfo>();
	private ViewPager mViewPager;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private Handler reqhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HttpEvent.Market_GET_ISSUES) {
				// Clear then addAll keeps the same list object, so anything holding issuesInfo
				// sees the new entries.
				issuesInfo.clear();
				issuesInfo.addAll(((RspGetIssuesEvt) msg.obj).bannerList());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivityIns = this;
		setContentView(R.layout.main);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		findViewById(R.id.title_recent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, WamgqijiansuoActivity.class));
			}
		});
		initFragment();
		getIssuesformServer();
	}

	private void initFragment() {
		for (ChannelItem channel : Global.getInstance().userChannelList) {
			Bundle data = new Bundle();
			data.putString("text", channel.name);
			// Each page copies the issue id at build time; a later change to Global does not reach
			// these arguments.
			data.putString("issue_id", Global.getInstance().crrentIssueid);
			data.putString("term_id", channel.id + "");
			NewsFragment newfragment = new NewsFragment();
			newfragment.setArguments(data);
			fragments.add(newfragment);
		}
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
	}

	// 往期列表
	private void getIssuesformServer() {
		HttpEvent issues = new HttpEvent(HttpEvent.Market_GET_ISSUES);
		issues.url_ = Utils.getUrlByEventType(HttpEvent.Market_GET_ISSUES);
		issues.mHandler = reqhandler;
		issues.isShowProgress_ = false;
		DirectConnectManager.getInstance(DirectConnectManager.BackGround).dispatchMessage(issues, this);
	}

	// 当前页显示所选往期的新闻
	public void refreshByJiansuo(int position) {
		// position must index an entry of issuesInfo; before the issue answer arrives the list is
		// empty and get throws.
		Global.getInstance().crrentIssueid = issuesInfo.get(position).issue_id;
		Global.getInstance().isReadByterm = true;
		// Global is updated first, so the current page already finds the chosen issue there when
		// it gets the visible hint.
		fragments.get(mViewPager.getCurrentItem()).setUserVisibleHint(true);
	}
}
