/*
 * Robolectric tests for the personal screen and the screens it opens: its count badges and
 * entries, my comments, online Q&A, favourites and the points and mission web pages. Each test
 * signs in through loginOnServer and seeds data with call before it builds the activity, because
 * the screens read the stored token and fetch their data when they start. Replies arrive
 * asynchronously, so the tests give waitFor a condition on the views before they assert. Started
 * screens are read from the activity's shadow one at a time.
 */
package com.calvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvedor.event.EventObj;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;
import com.welnovel.news.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PersonTest extends AppTestCase {
	/**
	 * Eleven digits, so the personal screen masks it as 138****0001: the first three digits, four
	 * stars, then the last four.
	 */
	private static final String TEL = "13800000001";

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view and returns the screen it started, or null. */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue, so each click is matched
		// only against what it started itself. A click that starts nothing gives null.
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	private static String target(Intent in) {
		// A null intent, from a click that started nothing, throws NullPointerException here,
		// which also fails the test.
		return in.getComponent().getClassName();
	}

	private static int count(ListView list) {
		// The adapter's count includes header and footer views, so they are taken off to leave
		// only the data rows. For example, a list with one header and one footer whose adapter
		// reports 4 holds 2 items.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row view the list's adapter builds for item i. */
	private static View row(ListView list, int i) {
		// The header count is added so that i counts data items only. Passing null as the recycled
		// view makes the adapter build a fresh row that is not attached to the list.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** A Q&A row as "&gt;text" (sent, right) or "&lt;text" (received, left). */
	private static String chat(ListView list, int i) {
		View r = row(list, i);
		TextView right = (TextView) r.findViewById(R.id.rightText);
		// A row counts as a sent message when its right-hand text is visible; otherwise the
		// left-hand text is read.
		return right.getVisibility() == View.VISIBLE ? ">" + right.getText()
				: "<" + ((TextView) r.findViewById(R.id.leftText)).getText();
	}

	private static String page(String url) throws Exception {
		// Fetches the URL directly, outside the WebView, so the test can check what the server
		// returns for it; the body is decoded as UTF-8 whatever the server declares.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * With one favourite added before the screen starts, the badges should read 1 favourite, 2
	 * comments and 4 points. A second favourite only shows after pause and resume, so the screen
	 * reloads its counts when it resumes. While signed in, tapping the masked name starts nothing,
	 * and each entry opens its own screen.
	 */
	@Test
	public void countsAndEntriesForAUserWithCommentsAndFavourites() throws Exception {
		String token = loginOnServer(TEL, "123456");
		call(EventObj.COMMAND_ADD_FAV + token + "&post_id=3");
		ActivityController<PersonActivity> c = Robolectric.buildActivity(PersonActivity.class).setup();
		PersonActivity a = c.get();
		waitFor(() -> text(a, R.id.keep).equals("1"));
		assertEquals("2", text(a, R.id.comment));
		assertEquals("4", text(a, R.id.score));
		assertEquals("138****0001", text(a, R.id.login));
		assertNull(click(a, R.id.login));

		call(EventObj.COMMAND_ADD_FAV + token + "&post_id=16");
		c.pause().resume();
		waitFor(() -> text(a, R.id.keep).equals("2"));

		assertEquals(MyCommentActivity.class.getName(), target(click(a, R.id.my_comment)));
		assertEquals(FaveriteActivity.class.getName(), target(click(a, R.id.collection_ly)));
		assertEquals(QAOnlineActivity.class.getName(), target(click(a, R.id.qa)));
		assertEquals(SettingsActivity.class.getName(), target(click(a, R.id.setting)));
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
	}

	/**
	 * With no stored token the badges stay at 0. Every entry, including points and missions,
	 * starts the sign-in screen and shows the log-in toast instead of opening its own screen.
	 */
	@Test
	public void loggedOutShowsZerosAndEachEntryAsksForLogin() {
		PersonActivity a = Robolectric.buildActivity(PersonActivity.class).setup().get();
		assertEquals("0", text(a, R.id.keep));
		assertEquals("登录/注册", text(a, R.id.login));
		assertEquals(LoginRegisterActivity.class.getName(), target(click(a, R.id.login)));
		for (int id : new int[] { R.id.my_comment, R.id.collection_ly, R.id.personal_jifen, R.id.my_mission, R.id.qa }) {
			// Clearing the toasts on each pass means the assertion below sees only the toast that
			// this click raised.
			ShadowToast.reset();
			assertEquals(LoginRegisterActivity.class.getName(), target(click(a, id)));
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * "reader" is not eleven digits, so it is shown exactly as stored. With no favourites, the
	 * favourites entry shows a toast instead of opening a screen. A token with an extra character
	 * is refused by the server, so the second screen waits for the refusal toast and keeps its
	 * counts at 0.
	 */
	@Test
	public void zeroCountsToastRefusedTokenShowsServerMessageShortNameUnmasked() throws Exception {
		String token = loginOnServer("reader", "abc123");
		// The login label shows the stored name, so the name is saved here before the screen is
		// built.
		Utils.savePreference(RuntimeEnvironment.getApplication(), Global.USER_NAME, "reader");
		PersonActivity a = Robolectric.buildActivity(PersonActivity.class).setup().get();
		waitFor(() -> text(a, R.id.comment).equals("2"));
		assertEquals("reader", text(a, R.id.login));
		assertNull(click(a, R.id.collection_ly));
		assertEquals("暂无内容", ShadowToast.getTextOfLatestToast());
		assertEquals(MyCommentActivity.class.getName(), target(click(a, R.id.my_comment)));

		// Appending a character keeps a token of the usual shape that the server no longer
		// accepts.
		Utils.savePreference(a, Global.TOKEN_CHAOTAO, token + "x");
		PersonActivity b = Robolectric.buildActivity(PersonActivity.class).setup().get();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", text(b, R.id.comment));
	}

	/**
	 * Comments are listed newest first, so the row for post 16, a video, comes before the one on
	 * post 1. A video comment opens the video screen with the file's URL as data, and a news
	 * comment opens the article with its title.
	 */
	@Test
	public void myCommentsListedNewestFirstAndOpened() throws Exception {
		loginOnServer(TEL, "123456");
		MyCommentActivity a = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.xListView);
		waitFor(() -> count(list) == 2);
		View first = row(list, 0);
		assertEquals("三分钟看懂火箭发射", ((TextView) first.findViewById(R.id.subject_title)).getText().toString());
		assertEquals("孩子看了好几遍。", ((TextView) first.findViewById(R.id.comment_content)).getText().toString());
		assertEquals("我的评论", text(a, R.id.taskbar_text));

		// Builds the list's child rows so that the item clicks below have views to act on.
		Shadows.shadowOf(list).populateItems();
		// Unlike row(), performItemClick positions count the header views; the test expects
		// position 1 to be the video comment shown as row 0.
		list.performItemClick(null, 1, list.getItemIdAtPosition(1));
		Intent video = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), target(video));
		assertEquals("16", video.getStringExtra("news_post_id"));
		assertEquals(Global.Url_server_base_ + "/video/16.mp4", video.getDataString());
		list.performItemClick(null, 2, list.getItemIdAtPosition(2));
		Intent news = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), target(news));
		assertEquals("1", news.getStringExtra("news_post_id"));
		assertEquals("我国新一代天气雷达投入业务运行", news.getStringExtra("term_name"));
	}

	/**
	 * Ten questions are posted, so the first load shows them oldest at the top, q1 to q10.
	 * Dragging the list down loads the two older seeded messages above them, 12 rows in all.
	 * Sending a new question reloads only the newest ten. Of the 13 messages now stored, the two
	 * seeded ones and q1 drop out, leaving q2 to q10 and the new question.
	 */
	@Test
	public void qaPullDownPutsTheOlderPageOnTopAndSendingReloads() throws Exception {
		String token = loginOnServer(TEL, "123456");
		for (int i = 1; i <= 10; i++)
			call(EventObj.COMMAND_ADD_QA_ONLINE + token + "&chat_content=q" + i);
		QAOnlineActivity a = Robolectric.buildActivity(QAOnlineActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.QAListView);
		waitFor(() -> count(list) == 10);
		assertEquals(">q1", chat(list, 0));
		assertEquals(">q10", chat(list, 9));

		// MotionEvent.obtain takes down time, event time, action, x, y and meta state, so this
		// down, move and up sequence drags 600 pixels straight down from the top.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 600, 0));
		waitFor(() -> count(list) == 12);
		assertEquals(">怎样投稿？", chat(list, 0));
		assertEquals("<在投稿页面填写内容提交即可，审核后发布。", chat(list, 1));
		assertEquals(">q1", chat(list, 2));

		a.findViewById(R.id.send).performClick();
		// An empty question is refused with a toast before anything is sent.
		assertEquals("请输入您想咨询的问题", ShadowToast.getTextOfLatestToast());
		EditText input = (EditText) a.findViewById(R.id.questionContent);
		input.setText("新问题");
		a.findViewById(R.id.send).performClick();
		waitFor(() -> count(list) == 10 && chat(list, 9).equals(">新问题"));
		assertEquals(">q2", chat(list, 0));
		// The question field is emptied once the question has been sent.
		assertEquals("", input.getText().toString());
	}

	/**
	 * Without a token the Q&A screen asks for sign-in at once. The test signs in on the server
	 * before handing back LOGIN_OK, so the token exists when the screen reacts to the result and
	 * loads the two seeded messages.
	 */
	@Test
	public void qaWithoutTokenAsksForLoginAndLoadsAfterIt() throws Exception {
		ActivityController<QAOnlineActivity> c = Robolectric.buildActivity(QAOnlineActivity.class).setup();
		QAOnlineActivity a = c.get();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent in = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(LoginRegisterActivity.class.getName(), target(in));
		loginOnServer(TEL, "123456");
		Shadows.shadowOf(a).receiveResult(in, LoginRegisterActivity.LOGIN_OK, null);
		ListView list = (ListView) a.findViewById(R.id.QAListView);
		waitFor(() -> count(list) == 2);
		assertEquals(">怎样投稿？", chat(list, 0));
	}

	/**
	 * Post 16 is added first and post 3 second, so the newest-first order puts post 3 on top.
	 * Clicks go to each row's item_layout, which opens the video screen for the video post. Rows
	 * that the adapter builds outside the list still carry these click listeners.
	 */
	@Test
	public void favouritesListedNewestFirstAndOpened() throws Exception {
		String token = loginOnServer(TEL, "123456");
		call(EventObj.COMMAND_ADD_FAV + token + "&post_id=16");
		call(EventObj.COMMAND_ADD_FAV + token + "&post_id=3");
		FaveriteActivity a = Robolectric.buildActivity(FaveriteActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listView);
		waitFor(() -> count(list) == 2);
		assertEquals("为什么冬天静电特别多？", ((TextView) row(list, 0).findViewById(R.id.item_title)).getText().toString());
		row(list, 1).findViewById(R.id.item_layout).performClick();
		Intent video = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), target(video));
		assertEquals("16", video.getStringExtra("news_post_id"));
		row(list, 0).findViewById(R.id.item_layout).performClick();
		assertEquals("3", Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("news_post_id"));
	}

	/**
	 * The points entry opens the web-page screen on the server's integral page, with the user's
	 * token in the query. The WebView loads that same URL, and fetching it directly shows the 4
	 * points. The points page gets a single-space title and the mission page its own title. The
	 * mission page counts 2 finished comment tasks, matching the user's 2 comments.
	 */
	@Test
	public void pointsAndMissionPagesOpenWithTheUsersToken() throws Exception {
		String token = loginOnServer(TEL, "123456");
		PersonActivity p = Robolectric.buildActivity(PersonActivity.class).setup().get();
		waitFor(() -> text(p, R.id.score).equals("4"));
		Intent points = click(p, R.id.personal_jifen);
		assertEquals(Global.Url_server_base_ + "/main/myIntegral?token=" + token, points.getDataString());
		H5Webview h = Robolectric.buildActivity(H5Webview.class, points).setup().get();
		assertEquals(" ", text(h, R.id.taskbar_text));
		String url = Shadows.shadowOf((WebView) h.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(points.getDataString(), url);
		assertTrue(page(url).contains("当前积分：4"));
		// titleExist is the web screen's back control, and clicking it finishes the screen.
		h.findViewById(R.id.titleExist).performClick();
		assertTrue(h.isFinishing());

		Intent mission = click(p, R.id.my_mission);
		H5Webview m = Robolectric.buildActivity(H5Webview.class, mission).setup().get();
		assertEquals("我的任务", text(m, R.id.taskbar_text));
		url = Shadows.shadowOf((WebView) m.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(page(url).contains("发表评论，每次 +2 积分：已完成 2 次"));
	}
}
