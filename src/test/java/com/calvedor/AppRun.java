/*
 * Runs the app under Robolectric from the Welcome splash screen until it starts the main screen,
 * then builds MainActivity from that recorded intent and prints what the current channel page
 * holds. Each wait advances the main looper in 20 ms steps and also sleeps 20 ms, so delayed posts
 * fire while real threads do the HTTP work. It asserts nothing: if no start is recorded, it prints
 * a hint and returns. Otherwise it waits for the list to fill and prints the channel names, the
 * page position and each article row's title and type.
 */
package com.calvedor;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;

import com.calvedor.bean.NewsEntity;
import com.calvedor.fragment.NewsFragment;
import com.calvedor.grid.bean.ChannelItem;
import com.calvedor.utils.Global;
import com.welnovel.news.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Starts the app in its host, Robolectric, against the news server already running on 8080
 * (README), and prints what the main screen holds. Run with: mvn test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
	@Test
	public void run() throws Exception {
		// setup() runs the splash screen through its lifecycle, so its own startup work begins
		// here.
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		Intent next = null;
		// At most 500 rounds of 20 ms idle plus 20 ms sleep, so about 20 s of real time. The loop
		// stops as soon as any activity start has been recorded.
		for (int i = 0; i < 500 && next == null; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			next = Shadows.shadowOf(welcome).getNextStartedActivity();
			Thread.sleep(20);
		}
		// Returns instead of failing, so a missing server shows up only as this printed line.
		if (next == null) {
			System.out.println("The splash screen did not open the main screen: is the server running?");
			return;
		}
		// The main screen is built from the intent the splash screen recorded, so it gets whatever
		// extras the splash screen set.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);
		// Uses the tag form "android:switcher:<pager id>:<position>" that FragmentPagerAdapter
		// gives its pages, so this finds the fragment at the pager's current position.
		NewsFragment page = (NewsFragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + pager.getCurrentItem());
		ListAdapter rows = page.mListView.getAdapter();
		// Keeps pumping while the adapter reports two rows or fewer, for about 20 s at most, and
		// then prints whatever is there even if the count never rose.
		for (int i = 0; i < 500 && rows.getCount() <= 2; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		StringBuilder sb = new StringBuilder("\n== Main screen ==\nChannels:");
		for (ChannelItem c : Global.getInstance().userChannelList)
			sb.append(' ').append(c.name);
		// The position is printed 1-based: current item 0 of 5 pages reads "Page 1 of 5".
		sb.append("\nPage ").append(pager.getCurrentItem() + 1).append(" of ").append(pager.getAdapter().getCount()).append(":\n");
		for (int i = 0; i < rows.getCount(); i++) {
			Object row = rows.getItem(i);
			// Adapter items that are not NewsEntity are left out of the printout.
			if (row instanceof NewsEntity)
				sb.append("  - ").append(((NewsEntity) row).getTitle()).append("  [").append(((NewsEntity) row).getNewsType()).append("]\n");
		}
		System.out.println(sb);
	}
}
