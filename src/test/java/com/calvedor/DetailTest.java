/*
 * Exercises the article and video detail screens against the server. It covers content, the view
 * count, sending and liking comments, favourites, font size by pinch and dialog, the first-run
 * overlay, swipe to close, sharing, video playback and the all-comments screen. open() builds the
 * detail screen with the extras the news list uses, waits for the detail answer, then reports a
 * finished page load so the comments load and the header count matches the list. Server-side
 * effects are read back through call() and compared with what the screen shows.
 */
package com.calvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.calvedor.event.EventObj;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;
import com.welnovel.news.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class DetailTest extends AppTestCase {

	/**
	 * Returns view_count of post_id "1" from the hot list. The loop has no bound, so if that post
	 * is missing, getJSONObject throws once i passes the end.
	 */
	static int views() throws Exception {
		JSONArray l = call(EventObj.COMMAND_GETNEWSBYHOT).getJSONArray("newslist");
		for (int i = 0;; i++)
			if (l.getJSONObject(i).getString("post_id").equals("1"))
				return l.getJSONObject(i).getInt("view_count");
	}

	/** Opens article 1 as the news list does, waits for its detail and plays the page's load. */
	static NewsDetailActivity open() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("news_post_id", "1")
				.putExtra("term_name", "科普头条").putExtra("newsdetail_url", "http://news.example/cmsnews/?p=6");
		NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class, in).setup().get();
		// info is set only when the detail answer has been handled on the main looper.
		waitFor(() -> a.info != null);
		// The shadow WebView does no real page load, so progress 100 is reported to the chrome
		// client by hand.
		Shadows.shadowOf(a.webview).getWebChromeClient().onProgressChanged(a.webview, 100);
		// Waits until the header reads the list size plus its suffix and the list is not empty, so
		// the count and the rows agree.
		waitFor(() -> a.titleconment.getText().toString().equals(a.conmentList.size() + "评论") && a.conmentList.size() > 0);
		return a;
	}

	static MotionEvent touch(int action, float... xy) {
		// Each x,y pair becomes one pointer with id 0, 1, …. For example, (50,100,250,100) gives
		// two pointers 200 px apart.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = xy[2 * i];
			c[i].y = xy[2 * i + 1];
		}
		// The action is passed through as given, so ACTION_POINTER_2_DOWN keeps its pointer-index
		// bits. Times are zero and x/y precision is 1.
		return MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	static int icon(NewsDetailActivity a) {
		// Compares favourite state by the resource id the title button's background was created
		// from.
		return Shadows.shadowOf(a.titleFavorite.getBackground()).getCreatedFromResId();
	}

	static String row(ListView list, int i, int id) {
		// Builds a fresh row view with no convertView each time, so the text reflects the
		// adapter's current data.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void articleShowsContentAndCommentsAndCountsAView() throws Exception {
		// Read before open(), because opening the article is what adds one view on the server.
		int views = views();
		NewsDetailActivity a = open();
		assertEquals(views + 1, views());
		// The detail HTML is handed to loadDataWithBaseURL, so it is read back from the shadow
		// rather than from a rendered page.
		String html = Shadows.shadowOf(a.webview).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("我国新一代天气雷达投入业务运行") && html.contains("科普头条"));
		assertEquals("2评论", a.titleconment.getText().toString());
		assertEquals("读者小王", row(a.conmentsList, 0, R.id.exmobi_push_list_item_text_title));
		assertEquals("希望早点覆盖我们县。", row(a.conmentsList, 0, R.id.exmobi_push_list_item_text_revdate));
		// Comment 1 starts with 3 likes; the like test expects 4 after one like.
		assertEquals("3", row(a.conmentsList, 1, R.id.exmobi_push_list_tip));
	}

	@Test
	public void commentIsSentOnlyWithTextAndToken() throws Exception {
		NewsDetailActivity a = open();
		// Each branch is tried in turn: empty text is refused before the login check, text without
		// a token opens the login screen, and a token the server rejects shows the failure toast.
		a.sendImg.performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

		a.edit.setText("好文章");
		a.sendImg.performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginRegisterActivity.class.getName(),
				Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Any stored token passes the client-side check; here only the server decides.
		Utils.savePreference(a, Global.TOKEN_CHAOTAO, "stale");
		a.sendImg.performClick();
		waitFor(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));

		loginOnServer("reader", "abc123");
		a.sendImg.performClick();
		// The new comment appears at index 0, the header rises from 2 to 3 and the edit box is
		// emptied.
		waitFor(() -> "好文章".equals(a.conmentList.get(0).comment_content));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3评论", a.titleconment.getText().toString());
		assertEquals("", a.edit.getText().toString());
	}

	@Test
	public void likingACommentShowsItsNewCount() throws Exception {
		NewsDetailActivity a = open();
		// The click goes to the like icon of a freshly built row 1. isPaised flips only once the
		// server has answered.
		a.conmentsList.getAdapter().getView(1, null, a.conmentsList).findViewById(R.id.exmobi_push_list_tip_img).performClick();
		waitFor(() -> a.conmentList.get(1).isPaised);
		assertEquals("4", row(a.conmentsList, 1, R.id.exmobi_push_list_tip));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

		// a liked comment is not liked again
		a.conmentsList.getAdapter().getView(1, null, a.conmentsList).findViewById(R.id.exmobi_push_list_tip_img).performClick();
		// The second tap on row 1 is not awaited. Waiting for row 0's like gives that tap time to
		// reach the server, and the server still reports 4 for comment 1.
		a.conmentsList.getAdapter().getView(0, null, a.conmentsList).findViewById(R.id.exmobi_push_list_tip_img).performClick();
		waitFor(() -> a.conmentList.get(0).isPaised);
		assertEquals("4", call(EventObj.COMMAND_GET_CONMENT + "&post_id=1").getJSONArray("comments").getJSONObject(1).getString("praise_count"));
	}

	@Test
	public void favouriteThenUnfavourite() throws Exception {
		// Logged in before both screens open, so favourite actions send a valid token.
		String token = loginOnServer("reader", "abc123");
		// Both screens load is_fav before any favourite exists.
		NewsDetailActivity a = open(), b = open();
		a.titleFavorite.performClick();
		waitFor(() -> "1".equals(a.info.is_fav));
		assertEquals("收藏新闻成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, call(EventObj.COMMAND_GETNEWSFAV + token).getJSONArray("newslist").length());
		assertEquals(R.drawable.ic_action_favor_on_pressed, icon(a));
		// A screen opened after the favourite shows the filled icon straight from the server's
		// state.
		assertEquals(R.drawable.ic_action_favor_on_pressed, icon(open()));

		// a screen opened before the favourite learns it from the server's -1
		b.titleFavorite.performClick();
		// b's tap sends an add for an article already favourited, and still ends with is_fav "1"
		// and its own toast.
		waitFor(() -> "1".equals(b.info.is_fav));
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());

		// A second tap on a removes the favourite, resets the icon and empties the server's
		// favourite list.
		a.titleFavorite.performClick();
		waitFor(() -> "0".equals(a.info.is_fav));
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.detail_shoucang, icon(a));
		assertEquals(0, call(EventObj.COMMAND_GETNEWSFAV + token).getJSONArray("newslist").length());
	}

	@Test
	public void fontSizeChoiceIsSaved() {
		// with no size stored, as on a fresh install, one spread gives 2 and one close gives 0
		NewsDetailActivity a = open();
		// The fingers start 100 px apart and end 200 px apart, which is one spread step. Starting
		// with no stored size, this gives 2, and the later close gives 0, both as if from 1.
		a.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		a.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_2_DOWN, 100, 100, 200, 100));
		a.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
		// Read with default 0, so an unset key could not pass as 2.
		assertEquals(2, (int) Utils.getPreference(a, Global.FONTSIZE_DEFAULT, 0));
		assertEquals(WebSettings.TextSize.LARGER, a.webview.getSettings().getTextSize());
		// Clears the stored size so the close also starts from nothing stored.
		PreferenceManager.getDefaultSharedPreferences(a).edit().remove(Global.FONTSIZE_DEFAULT).commit();
		// No ACTION_DOWN this time. The fingers go from 200 px apart to 100 px apart, which is one
		// close step.
		a.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_2_DOWN, 50, 100, 250, 100));
		a.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 200, 100));
		// Default 1 here, so a stored 0 can be told apart from an absent key.
		assertEquals(0, (int) Utils.getPreference(a, Global.FONTSIZE_DEFAULT, 1));
		assertEquals(WebSettings.TextSize.SMALLER, a.webview.getSettings().getTextSize());
		a.title_fontsize.performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Dialog item 3 stores 3 and maps to LARGEST. Together with the pinch results, this gives
		// 0 SMALLER, 2 LARGER and 3 LARGEST.
		Shadows.shadowOf(d).clickOnItem(3);
		assertEquals(3, (int) Utils.getPreference(a, Global.FONTSIZE_DEFAULT, 0));
		assertEquals(WebSettings.TextSize.LARGEST, a.webview.getSettings().getTextSize());
		assertFalse(d.isShowing());

		// two fingers closing, then spreading, step the size down and up
		a.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 100));
		// From the stored 3, closing 200 px down to 100 px steps to 2, and spreading back steps to
		// 3.
		a.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_2_DOWN, 50, 100, 250, 100));
		a.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 200, 100));
		assertEquals(2, (int) Utils.getPreference(a, Global.FONTSIZE_DEFAULT, 0));
		assertEquals(WebSettings.TextSize.LARGER, a.webview.getSettings().getTextSize());
		a.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_2_DOWN, 100, 100, 200, 100));
		a.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
		assertEquals(3, (int) Utils.getPreference(a, Global.FONTSIZE_DEFAULT, 0));

		// on the next start the stored size is loaded and the article opens at it
		Global.getInstance().fontSize_default = 1;
		// fontSize_default was set to 1 first, so only a reload from preferences can make it 3.
		Global.getInstance().init(a);
		assertEquals(3, Global.getInstance().fontSize_default);
		assertEquals(WebSettings.TextSize.LARGEST, open().webview.getSettings().getTextSize());
	}

	@Test
	public void overlayShowsOnceAndSwipeRightCloses() {
		NewsDetailActivity a = open();
		// Shown on the first detail screen; an ACTION_UP on it hides it. b starts with it gone, so
		// the dismissal outlives the first activity.
		assertEquals(View.VISIBLE, a.showcaseView.getVisibility());
		a.showcaseView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
		assertEquals(View.GONE, a.showcaseView.getVisibility());
		NewsDetailActivity b = open();
		assertEquals(View.GONE, b.showcaseView.getVisibility());
		// a volume key is left to the system
		assertFalse(b.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		// One finger moving right from x 10 to 300 at a fixed y finishes the screen. waitFor is
		// used in case the finish is posted.
		b.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 200));
		b.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 200));
		b.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 300, 200));
		waitFor(b::isFinishing);
	}

	@Test
	public void shareReachesTheStandIn() {
		NewsDetailActivity a = open();
		// The share tap starts a chooser whose EXTRA_INTENT carries the ACTION_SEND. The text is
		// the title, a space and info.share_url.
		a.newsparise.performClick();
		Intent send = Shadows.shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("我国新一代天气雷达投入业务运行 " + a.info.share_url, send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videoPageIsBuiltForAnMp4() {
		// The mp4 URL is built from the server base, passed as intent data and embedded in the
		// player page. An empty video_image is accepted.
		String mp4 = RuntimeEnvironment.getApplication().getString(R.string.url_server_base) + "/video/16.mp4";
		Intent in = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("news_post_id", "16")
				.putExtra("term_name", "科普视频").putExtra("video_image", "").setData(Uri.parse(mp4));
		VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, in).setup().get();
		// The player page goes through loadData on videoWebview, separate from the article body in
		// webview.
		String html = Shadows.shadowOf(a.videoWebview).getLastLoadData().data;
		assertTrue(html.contains("id=\"PlayerCtrl\"") && html.contains("src=\"" + mp4 + "\""));
		waitFor(() -> a.info != null);
		assertTrue(Shadows.shadowOf(a.webview).getLastLoadDataWithBaseURL().data.contains(a.info.post_title));
		Shadows.shadowOf(a.webview).getWebChromeClient().onProgressChanged(a.webview, 100);
		waitFor(() -> "1评论".equals(a.titleconment.getText().toString()));

		// off wifi the page asks before playing, on wifi it plays after two seconds
		WebViewClient client = Shadows.shadowOf(a.videoWebview).getWebViewClient();
		// The test never sets the network before this point and expects an alert here. Pressing
		// its positive button later loads a javascript: URL that names PlayerCtrl.
		client.onPageFinished(a.videoWebview, "");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowWebView video = Shadows.shadowOf(a.videoWebview);
		waitFor(() -> video.getLastLoadedUrl() != null);
		assertTrue(video.getLastLoadedUrl().startsWith("javascript:") && video.getLastLoadedUrl().contains("PlayerCtrl"));
		// Resets the last loaded URL so the next play can be detected.
		a.videoWebview.loadUrl("about:blank");
		Shadows.shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		client.onPageFinished(a.videoWebview, "");
		// On wifi nothing is loaded at once; the play URL appears only after the delay has run on
		// the advancing looper clock.
		assertEquals("about:blank", video.getLastLoadedUrl());
		waitFor(() -> video.getLastLoadedUrl().contains("PlayerCtrl"));
	}

	@Test
	public void allCommentsScreenListsThePostsComments() {
		NewsDetailActivity a = open();
		// Tapping the comment count opens ConmentsListActivity, which is built from the recorded
		// intent and fetches both comments of post 1.
		a.titleconment.performClick();
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(ConmentsListActivity.class.getName(), next.getComponent().getClassName());
		ConmentsListActivity c = Robolectric.buildActivity(ConmentsListActivity.class, next).setup().get();
		ListView list = (ListView) c.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("雷达升级后预报准多了。", row(list, 1, R.id.exmobi_push_list_item_text_revdate));
	}
}
