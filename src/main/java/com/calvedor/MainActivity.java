package com.calvedor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.welnovel.news.R;
import com.calvedor.event.IssuesInfo;
import com.calvedor.fragment.NewsFragment;
import com.calvedor.grid.bean.ChannelItem;
import com.calvedor.utils.Global;

import java.util.ArrayList;

/**
 * 首页：每个用户频道一页新闻
 */
public class MainActivity extends FragmentActivity {
	public static MainActivity mainActivityIns;
	public ArrayList<IssuesInfo> issuesInfo = new ArrayList<IssuesInfo>();
	private ViewPager mViewPager;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivityIns = this;
		setContentView(R.layout.main);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		initFragment();
	}

	private void initFragment() {
		ArrayList<ChannelItem> channels = Global.getInstance().userChannelList;
		for (ChannelItem channel : channels) {
			Bundle data = new Bundle();
			data.putString("text", channel.name);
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

	public void refreshByJiansuo(int position) {
	}
}
