/*
 * Drives the search screen. A keyword is sent with the send button or with the keyboard's search
 * action, and matching titles fill the results list. Each keyword that finds something is kept in
 * the SEARCH_HISTORY preference as a '#'-terminated entry. Lifting a touch on the field shows the
 * history list, whose rows search again or delete their entry. Every test starts from a fresh
 * screen built in open.
 */
package com.calvedor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;
import com.welnovel.news.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestCase {
	private SearchActivity act;
	private EditText field;

	@Before
	public void open() {
		act = Robolectric.buildActivity(SearchActivity.class).setup().get();
		field = (EditText) act.findViewById(R.id.commentedit);
	}

	/** Types the keyword, searches with the keyboard's search action and waits for the reply. */
	private void search(String keyword) {
		field.setText(keyword);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The progress view returns to GONE once the reply has been handled, which tells the test
		// that the results and the history are up to date.
		waitFor(() -> act.findViewById(R.id.PbLoading).getVisibility() == View.GONE);
	}

	/** The titles a list shows in its rows, '|'-joined. */
	private static String rows(ListView list, int textId) {
		// populateItems turns the adapter's items into child views, so getChildCount and
		// getChildAt see every row.
		Shadows.shadowOf(list).populateItems();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++)
			sb.append(((TextView) list.getChildAt(i).findViewById(textId)).getText()).append('|');
		// Every title is followed by '|', so an empty list gives "".
		return sb.toString();
	}

	private String history() {
		return rows((ListView) act.findViewById(R.id.search_history_list), R.id.item_title1);
	}

	private void touchField() {
		// Only an up event is sent, and the tests below rely on that alone bringing up the
		// history.
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/**
	 * The send button searches just like the keyboard action. Three titles contain the keyword,
	 * the history panel stays hidden and the keyword is stored as "冬#". The second result is post
	 * 3, so tapping its row opens the news detail for that post.
	 */
	@Test
	public void sendButtonListsTheMatchingNews() {
		field.setText("冬");
		act.findViewById(R.id.commentsend).performClick();
		ListView list = (ListView) act.findViewById(R.id.search_detail_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("冬季跑步需要注意的五件事|为什么冬天静电特别多？|一张图看懂冬至节气的由来|", rows(list, R.id.item_title));
		assertEquals(View.GONE, act.findViewById(R.id.search_history_list_lin).getVisibility());
		assertEquals("冬#", Utils.getPreference(act, Global.SEARCH_HISTORY, ""));

		list.getChildAt(1).findViewById(R.id.item_layout).performClick();
		Intent news = Shadows.shadowOf(act).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("3", news.getStringExtra("news_post_id"));
	}

	/**
	 * Of six searches only five are kept: the first keyword drops out and the newest is listed
	 * first. A seventh search then pushes out the oldest remaining entry, 雷达.
	 */
	@Test
	public void historyKeepsTheFiveNewestFirst() {
		for (String k : new String[] { "冬", "雷达", "量子", "电池", "睡眠", "候鸟" })
			search(k);
		touchField();
		assertEquals(View.VISIBLE, act.findViewById(R.id.search_history_list_lin).getVisibility());
		assertEquals("候鸟|睡眠|电池|量子|雷达|", history());
		search("航天");
		touchField();
		assertEquals("航天|候鸟|睡眠|电池|量子|", history());
	}

	/**
	 * Deleting the newest entry leaves only 雷达. Tapping that entry searches again and stores the
	 * keyword once, not twice. Clearing the whole history empties the preference, while the
	 * results list stays visible and the history list is empty.
	 */
	@Test
	public void historyEntriesSearchAndAreRemoved() {
		search("雷达");
		search("量子");
		touchField();
		ListView hist = (ListView) act.findViewById(R.id.search_history_list);
		// Called for its populateItems side effect, so that getChildAt below finds the rows.
		history();
		hist.getChildAt(0).findViewById(R.id.item_clear).performClick();
		assertEquals("雷达|", history());

		hist.performItemClick(hist.getChildAt(0), 0, 0);
		waitFor(() -> act.findViewById(R.id.PbLoading).getVisibility() == View.GONE);
		ListView list = (ListView) act.findViewById(R.id.search_detail_list);
		assertEquals("我国新一代天气雷达投入业务运行|", rows(list, R.id.item_title));
		assertEquals("雷达#", Utils.getPreference(act, Global.SEARCH_HISTORY, ""));

		act.findViewById(R.id.clear_history).performClick();
		assertEquals("", Utils.getPreference(act, Global.SEARCH_HISTORY, "x"));
		touchField();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("", history());
	}

	/**
	 * An empty keyword, sent by button or by keyboard action, raises the title_saerch_key toast. A
	 * keyword with no match raises title_saerch_fail, and neither kind of keyword is added to the
	 * history.
	 */
	@Test
	public void emptyKeywordAndNoResultGiveTheirToasts() {
		act.findViewById(R.id.commentsend).performClick();
		assertEquals(act.getString(R.string.title_saerch_key), ShadowToast.getTextOfLatestToast());
		// Resetting first means the keyboard-action assertion cannot pass on the button's earlier
		// toast.
		ShadowToast.reset();
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(act.getString(R.string.title_saerch_key), ShadowToast.getTextOfLatestToast());

		search("恐龙");
		assertEquals(act.getString(R.string.title_saerch_fail), ShadowToast.getTextOfLatestToast());
		// a keyword with a space reaches the server too
		ShadowToast.reset();
		search("恐龙 化石");
		assertEquals(act.getString(R.string.title_saerch_fail), ShadowToast.getTextOfLatestToast());
		assertEquals("", Utils.getPreference(act, Global.SEARCH_HISTORY, ""));
	}
}
