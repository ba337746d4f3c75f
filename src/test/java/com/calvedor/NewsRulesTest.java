/*
 * Checks news rules that need no server. RspNewsEvt parsing turns dates into relative or date-only
 * text, splits terms into term and type and drops untitled items. NewsFragment.getNewsList makes
 * pinned items into a leading carousel only while the fragment has no list yet.
 * Utils.getHowmuchOursformNow counts hours only for earlier times on the same day. Inputs are
 * built by hand, as JSON for the parser and as NewsItemInfo lists for the fragment.
 */
package com.calvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.calvedor.bean.NewsEntity;
import com.calvedor.event.HttpRspInfo;
import com.calvedor.event.NewsItemInfo;
import com.calvedor.event.RspNewsEvt;
import com.calvedor.fragment.NewsFragment;
import com.calvedor.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {

	private static JSONObject item(String title, String date, String terms) throws Exception {
		JSONObject o = new JSONObject().put("post_title", title).put("post_date", date).put("terms", new JSONArray(terms)).put("imageList", new JSONArray());
		// Every other field is set to an empty string, so the parser finds each key present.
		for (String k : new String[] { "post_id", "user_id", "display_name", "istop", "view_count", "resource_type",
				"comment_count", "favorite_count", "imageUrl", "issue_id", "issue_name", "issue_subject", "video_file", "is_post" })
			o.put(k, "");
		return o;
	}

	@Test
	public void newsDatesBecomeRelativeTermsSplitAndUntitledItemsAreSkipped() throws Exception {
		// Formatting the current time makes the first item 0 minutes old.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		JSONArray list = new JSONArray().put(item("今天", now, "[{\"term_id\":3,\"term_name\":\"健康生活\"}]"))
				.put(item("", now, "[]"))
				.put(item("往日", "2024-11-04 09:30:00", "[{\"term_id\":6,\"term_name\":\"专题\"},{\"term_id\":61,\"term_name\":\"航天专题\"}]"))
				.put(item("昨日", "昨天", "[]"));
		HttpRspInfo rsp = new HttpRspInfo();
		rsp.httpBody = new JSONObject().put("code", 0).put("newslist", list).toString().getBytes("UTF-8");
		RspNewsEvt evt = new RspNewsEvt();
		evt.parserResponseJson(rsp);
		ArrayList<NewsItemInfo> items = evt.bannerList();
		// The item with an empty title is dropped, leaving 3 of 4.
		assertEquals(3, items.size());
		assertEquals("0分钟前", items.get(0).post_date);
		assertEquals("3|3|健康生活", items.get(0).term_id + "|" + items.get(0).type_id + "|" + items.get(0).term_name);
		// An older timestamp is cut to its date part.
		assertEquals("2024-11-04", items.get(1).post_date);
		assertEquals("6|61|航天专题", items.get(1).term_id + "|" + items.get(1).type_id + "|" + items.get(1).term_name);
		// a date too short to cut is kept whole
		assertEquals("昨天", items.get(2).post_date);
	}

	private static ArrayList<NewsItemInfo> page(String... titles) {
		ArrayList<NewsItemInfo> l = new ArrayList<NewsItemInfo>();
		for (String t : titles) {
			NewsItemInfo i = new NewsItemInfo();
			// A trailing "*" marks the item pinned (istop "1") and is stripped from the title.
			i.post_title = t.replace("*", "");
			i.istop = t.endsWith("*") ? "1" : "0";
			l.add(i);
		}
		return l;
	}

	private static String titles(ArrayList<NewsEntity> l) {
		StringBuilder sb = new StringBuilder();
		for (NewsEntity n : l)
			sb.append(n.getTitle()).append(n.getIsLarge() ? "*" : "").append('|');
		return sb.toString();
	}

	@Test
	public void onlyTheFirstPageMakesTopItems() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		NewsFragment fragment = new NewsFragment();
		// The fragment is attached to a host, with no container, before its list methods are
		// called.
		activity.getSupportFragmentManager().beginTransaction().add(fragment, "news").commit();
		activity.getSupportFragmentManager().executePendingTransactions();

		// the first pinned item leads the list, the next ones only join the carousel
		ArrayList<NewsEntity> first = fragment.getNewsList(page("A*", "B", "C*", "D"));
		// From A*, B, C*, D, only A becomes the large leading entry, and C joins the carousel
		// without a row, giving "A*|B|D|".
		assertEquals("A*|B|D|", titles(first));
		fragment.setListData(first);
		// Once the fragment holds data, a later page keeps E as a plain row.
		assertEquals("E|F|", titles(fragment.getNewsList(page("E*", "F"))));
	}

	@Test
	public void hoursFromNowCountOnlyForEarlierTimesOfTheSameDay() throws Exception {
		// With now at 15:40: 13:30 the same day is 2 h 10 min, which gives 2, and 15:00 gives 0.
		// The previous day, a later time and a value without a time all give -1.
		long now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-11-04 15:40:00").getTime();
		assertEquals(2, Utils.getHowmuchOursformNow(now, "2024-11-04 13:30:00"));
		assertEquals(0, Utils.getHowmuchOursformNow(now, "2024-11-04 15:00:00"));
		assertEquals(-1, Utils.getHowmuchOursformNow(now, "2024-11-03 23:30:00"));
		assertEquals(-1, Utils.getHowmuchOursformNow(now, "2024-11-04 16:00:00"));
		assertEquals(-1, Utils.getHowmuchOursformNow(now, "2024-11-04"));
	}
}
