/*
 * Drives MainActivity against the server. It checks a channel page and its carousel, paging up and
 * pull-to-refresh, the hot list, the detail screens opened from rows, the menu and picking past
 * issues. open() appends one channel to Global.userChannelList before building the activity, so
 * the pager shows it, then waits for rows. Lists are compared as the '|'-joined string rows()
 * builds, where the carousel row appears as its caption in brackets.
 */
package com.calvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvedor.fragment.NewsFragment;
import com.calvedor.grid.bean.ChannelItem;
import com.calvedor.utils.Global;
import com.welnovel.news.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestCase {
	/**
	 * Set by open() or by the menu test; next() and pick() read started activities from it.
	 */
	private MainActivity main;

	/** Opens the main screen on one channel, as the splash screen would leave it, and waits for its first page. */
	private NewsFragment open(int id, String name) {
		Global.getInstance().isReadByterm = false;
		// The channel must be in the list before MainActivity is built, because the pager is set
		// up during setup().
		Global.getInstance().userChannelList.add(new ChannelItem(id, name, id, 1, "", ""));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);
		NewsFragment page = (NewsFragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + pager.getCurrentItem());
		waitFor(() -> rows(page).length() > 0);
		return page;
	}

	/** What a list row shows: its title, or the caption of the top-item carousel in []. */
	private static String label(View row) {
		// Views without item_title, such as list headers and footers, give null and are skipped. A
		// row whose title is hidden is the carousel, labelled by its caption.
		TextView title = (TextView) row.findViewById(R.id.item_title);
		if (title == null)
			return null;
		return title.getVisibility() == View.VISIBLE ? title.getText().toString()
				: "[" + ((TextView) row.findViewById(R.id.viewpage_image_text)).getText() + "]";
	}

	private static String rows(NewsFragment page) {
		ListView list = page.mListView;
		// Creates child views for the adapter's current items, since no layout pass happens
		// otherwise; getChildAt below depends on it.
		Shadows.shadowOf(list).populateItems();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++)
			if (label(list.getChildAt(i)) != null)
				sb.append(label(list.getChildAt(i))).append('|');
		return sb.toString();
	}

	private static View row(NewsFragment page, String label) {
		rows(page);
		// No bound: if no row has this label, getChildAt returns null past the end and label
		// throws. Callers pass only labels they know are shown.
		for (int i = 0;; i++)
			if (label.equals(label(page.mListView.getChildAt(i))))
				return page.mListView.getChildAt(i);
	}

	/** A finger pressing the view at y0, moving to y1 and lifting. */
	private static void drag(View view, int y0, int y1) {
		// Sends down, move and up at x 10 straight to onTouchEvent, skipping interception. A drag
		// from 500 to 400 pulls up for the next page, 0 to 300 pulls down to refresh, and 10 to 10
		// is a tap.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, y0 }, { MotionEvent.ACTION_MOVE, y1 }, { MotionEvent.ACTION_UP, y1 } })
			view.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
	}

	private String next() {
		// Consumes the recorded start, so each call sees only activities started since the last
		// one; it returns null when none was started.
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void channelPageListsItsArticlesLoadsTheNextPageAndRefreshes() {
		NewsFragment page = open(2, "前沿科技");
		// The first page is 9 entries, counting the carousel caption.
		String first = "[石墨烯为什么被称为材料之王]|太阳能路面能发电吗|机器人学会了后空翻|智能手表如何测量心率|5G网络快在哪里|"
				+ "3D打印可以打印房子吗|无人驾驶汽车怎样识别红绿灯|可降解塑料真的能被完全分解吗|人工智能如何帮助医生读片|";
		assertEquals(first, rows(page));
		assertEquals("前沿科技", ((TextView) page.getView().findViewById(R.id.item_textview)).getText().toString());

		drag(page.mListView, 500, 400);
		// Pulling up appends one more article, the rest of page 2.
		waitFor(() -> rows(page).equals(first + "固态电池研发取得新进展|"));
		// the carousel-only pinned article counts towards the first page, so page 2 is not asked again
		drag(page.mListView, 500, 400);
		// The next pull finds nothing more and the list stays unchanged.
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(first + "固态电池研发取得新进展|", rows(page));

		// Pulling down reloads only the first page, and the header shows when the list was last
		// updated.
		drag(page.mListView, 0, 300);
		waitFor(() -> rows(page).equals(first));
		assertEquals("1分钟前更新", ((TextView) page.mListView.findViewById(R.id.xlistview_header_time)).getText().toString());
	}

	@Test
	public void hotListShowsTheMostViewedAndPagesToTheEnd() {
		// Channel id -1001 loads the hot list instead of a term's articles.
		NewsFragment page = open(-1001, "热点");
		assertEquals("[量子计算机离我们还有多远]|三分钟看懂火箭发射|航天员在太空中如何睡觉|每天喝八杯水有科学依据吗|人工智能如何帮助医生读片|"
				+ "空间站的一天|显微镜下的雪花|一张图看懂冬至节气的由来|", rows(page));
		// the three pinned articles of the first page form the carousel
		assertEquals(3, ((ViewGroup) row(page, "[量子计算机离我们还有多远]").findViewById(R.id.index_product_images_indicator)).getChildCount());

		drag(page.mListView, 500, 400);
		// Each pull up adds a page at the end; the last two checks match by suffix.
		waitFor(() -> rows(page).endsWith("|深海热泉里的生命|"));
		drag(page.mListView, 500, 400);
		// a pinned article on a later page is an ordinary row
		waitFor(() -> rows(page).endsWith("|本期专题征稿启事|石墨烯为什么被称为材料之王|无人驾驶汽车怎样识别红绿灯|3D打印可以打印房子吗|"
				+ "5G网络快在哪里|智能手表如何测量心率|机器人学会了后空翻|太阳能路面能发电吗|"));
		String all = rows(page);
		drag(page.mListView, 500, 400);
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		// A pull after the last page changes nothing.
		assertEquals(all, rows(page));

		// an article marked is_post opens nothing
		row(page, "本期专题征稿启事").performClick();
		assertNull(next());
	}

	@Test
	public void rowsAndTheCarouselOpenTheirDetailScreens() {
		NewsFragment page = open(2, "前沿科技");
		// An article row opens NewsDetailActivity with post id "24" and the channel name. A video
		// row opens VideoDetailActivity with the mp4 as data and the cover image URL, both built
		// from Url_server_base_ and the post id.
		row(page, "无人驾驶汽车怎样识别红绿灯").performClick();
		Intent news = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("24", news.getStringExtra("news_post_id"));
		assertEquals("前沿科技", news.getStringExtra("term_name"));

		row(page, "机器人学会了后空翻").performClick();
		Intent video = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("28", video.getStringExtra("news_post_id"));
		assertEquals(Global.Url_server_base_ + "/video/28.mp4", video.getData().toString());
		assertEquals(Global.Url_server_base_ + "/img/news/28.png", video.getStringExtra("video_image"));

		// with two pinned articles the page on each side has a picture of its own
		ViewPager carousel = (ViewPager) row(page, "[石墨烯为什么被称为材料之王]").findViewById(R.id.index_product_images_container);
		assertEquals(3, carousel.getChildCount());
		// A tap without movement on the carousel opens the pinned article on the current picture,
		// post 23.
		drag(carousel, 10, 10);
		news = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("23", news.getStringExtra("news_post_id"));
	}

	@Test
	public void menuOpensItsScreensAndFavouritesNeedALogin() throws Exception {
		// Built without a channel. Child 4 toggles the menu; children 0 to 3 each start one
		// screen, and with no token the favourites entry leads to the login screen with a toast.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup menu = (ViewGroup) main.findViewById(R.id.main_menu_bt);
		menu.getChildAt(4).performClick();
		assertEquals(View.VISIBLE, menu.getChildAt(0).getVisibility());
		Class<?>[] screens = { PersonActivity.class, SettingsActivity.class, SearchActivity.class, LoginRegisterActivity.class };
		for (int i = 0; i < 4; i++) {
			menu.getChildAt(i).performClick();
			assertEquals(screens[i].getName(), next());
		}
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		loginOnServer("reader", "abc123");
		menu.getChildAt(3).performClick();
		// After logging in, the same entry opens FaveriteActivity.
		assertEquals(FaveriteActivity.class.getName(), next());
	}

	@Test
	public void pastIssueShowsThatIssuesNewsOnTheCurrentPage() {
		NewsFragment page = open(2, "前沿科技");
		// The main screen fetches the issue list itself, and pick needs both issues.
		waitFor(() -> main.issuesInfo.size() == 2);

		String issue1 = "[量子计算机离我们还有多远]|可降解塑料真的能被完全分解吗|人工智能如何帮助医生读片|固态电池研发取得新进展|";
		WamgqijiansuoActivity past = pick(0);
		// The picker shows its loading view while the issue is fetched and finishes when the page
		// has switched.
		assertEquals(View.VISIBLE, past.findViewById(R.id.PbLoading).getVisibility());
		waitFor(past::isFinishing);
		assertEquals(issue1, rows(page));
		// the carousel now holds that issue's pinned article
		drag(row(page, "[量子计算机离我们还有多远]").findViewById(R.id.index_product_images_container), 10, 10);
		// The carousel tap opens post 5, the pinned article of issue 1.
		assertEquals("5", Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("news_post_id"));

		waitFor(pick(1)::isFinishing);
		// Picking issue 2 shows that issue's 7 entries.
		assertEquals("[石墨烯为什么被称为材料之王]|太阳能路面能发电吗|机器人学会了后空翻|智能手表如何测量心率|5G网络快在哪里|"
				+ "3D打印可以打印房子吗|无人驾驶汽车怎样识别红绿灯|", rows(page));

		// an issue fetched before is shown from the cache at once
		assertTrue(pick(0).isFinishing());
		// pick(0) is already finishing when it returns, so a cached issue is applied during the
		// click itself.
		waitFor(() -> rows(page).equals(issue1));
	}

	/** Opens the past issues from the main screen and taps the issue at that position. */
	private WamgqijiansuoActivity pick(int position) {
		// title_recent starts the past-issue screen, which is built from the recorded intent.
		main.findViewById(R.id.title_recent).performClick();
		Intent in = Shadows.shadowOf(main).getNextStartedActivity();
		WamgqijiansuoActivity past = Robolectric.buildActivity(WamgqijiansuoActivity.class, in).setup().get();
		GridView grid = (GridView) past.findViewById(R.id.bookShelf);
		Shadows.shadowOf(grid).populateItems();
		// No wait comes before this, so the issue data must be present as soon as setup returns.
		assertEquals("第二期", ((TextView) grid.getChildAt(1).findViewById(R.id.imageView2)).getText().toString());
		assertEquals("2024-12-01", ((TextView) grid.getChildAt(1).findViewById(R.id.text_item)).getText().toString());
		assertFalse(past.isFinishing());
		// Uses the position as the item id too.
		grid.performItemClick(grid.getChildAt(position), position, position);
		return past;
	}
}
