/*
 * Starts the splash screen against the test server and checks what it prepares before it opens the
 * main screen. That covers the channel list in Global.userChannelList, the cached channel digest
 * in PINDAO_MD5, the image folder and the stored sign-in. Some tests swap the shared server for
 * one of their own on the same port, so they control the reply byte for byte.
 */
package com.calvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.calvedor.app.AppApplication;
import com.calvedor.grid.bean.ChannelItem;
import com.calvedor.grid.bean.ChannelManage;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;
import com.welnovel.news.R;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class WelcomeTest extends AppTestCase {

	/** Runs the splash screen until it starts the main screen, and returns that intent. */
	private Intent launch() {
		ActivityController<Welcome> welcome = Robolectric.buildActivity(Welcome.class).setup();
		// A one-element array, because the lambda cannot assign to a local variable.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = Shadows.shadowOf(welcome.get()).getNextStartedActivity()) != null);
		return next[0];
	}

	private static String names(ArrayList<ChannelItem> channels) {
		StringBuilder sb = new StringBuilder();
		for (ChannelItem c : channels)
			sb.append(c.name).append(',');
		return sb.toString();
	}

	/**
	 * The server's seven channels become the user channel list in order, with 热点 at index 1
	 * carrying id -1001. The main screen gets one pager page per channel.
	 */
	@Test
	public void launchShowsOnePagePerServerChannel() {
		Intent next = launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		ArrayList<ChannelItem> channels = Global.getInstance().userChannelList;
		assertEquals("科普头条,热点,前沿科技,健康生活,自然探索,科普视频,专题,", names(channels));
		assertEquals(-1001, channels.get(1).id);
		// the image folder is made with its parent on fresh storage
		assertTrue(new File(Global.getFileRootPath() + "res/img").isDirectory());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);
		assertEquals(channels.size(), pager.getAdapter().getCount());
	}

	/** Puts a server of the test's own on 8080 in place of the news server. */
	private HttpServer serve(HttpHandler handler) throws Exception {
		// The shared server holds port 8080, so it is stopped first; binding the same port while
		// it runs would fail.
		server.stop();
		// A backlog of 0 lets the system choose its default.
		HttpServer own = HttpServer.create(new InetSocketAddress(8080), 0);
		own.createContext("/", handler);
		own.start();
		return own;
	}

	/**
	 * An empty item list still leaves the single 热点 page. The handler also records the request's
	 * Accept-Charset header, which the client sends as utf-8.
	 */
	@Test
	public void emptyServerChannelListLeavesTheHotPageAndTheRequestCarriesItsHeaders() throws Exception {
		String[] charset = new String[1];
		HttpServer own = serve(ex -> {
			charset[0] = ex.getRequestHeaders().getFirst("Accept-Charset");
			byte[] body = "{\"code\":0,\"msg\":\"成功\",\"items\":[]}".getBytes(StandardCharsets.UTF_8);
			// The length is the byte count of the UTF-8 body, not its character count, because the
			// message holds multi-byte characters.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		try {
			assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
			assertEquals("热点,", names(Global.getInstance().userChannelList));
			assertEquals("utf-8", charset[0]);
		} finally {
			// A delay of 0 seconds frees the port at once for the next test.
			own.stop(0);
		}
	}

	@Test
	public void aReplyCutOffMidwayIsANetworkFailure() throws Exception {
		HttpServer own = serve(ex -> {
			// A length of 0 makes the reply chunked with no declared length, so the client only
			// learns the body is short when the connection breaks.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("{\"code\":0,\"msg\":\"成功\",\"items\":[".getBytes(StandardCharsets.UTF_8));
			ex.getResponseBody().flush();
			// Throwing from the handler ends the exchange after the flushed partial JSON, and the
			// splash reports this with the network_fail toast.
			throw new IOException("connection dropped");
		});
		try {
			launch();
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_fail), ShadowToast.getTextOfLatestToast());
		} finally {
			own.stop(0);
		}
	}

	/**
	 * A stored digest that differs is cleared on the first launch, and a 32-character digest is
	 * stored on the second. The third launch finds the digest unchanged and shows the channels
	 * held in the database, which the test has set to a single channel.
	 */
	@Test
	public void channelListIsCachedByItsMd5() {
		AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
		Utils.savePreference(app, Global.PINDAO_MD5, "changed");
		launch();
		assertEquals("", Utils.getPreference(app, Global.PINDAO_MD5, ""));

		launch();
		String md5 = Utils.getPreference(app, Global.PINDAO_MD5, "");
		assertEquals(32, md5.length());

		// the third launch reads the channels saved in the database
		ChannelManage manage = ChannelManage.getManage(app.getSQLHelper());
		manage.initDefaultChannel();
		ChannelManage.defaultUserChannels.add(new ChannelItem(9, "数据库频道", 1, 1, "", ""));
		manage.getUserChannel();
		launch();
		assertEquals(md5, Utils.getPreference(app, Global.PINDAO_MD5, ""));
		assertEquals("数据库频道,", names(Global.getInstance().userChannelList));
	}

	/**
	 * A token the server refuses is removed at start-up, together with the stored name.
	 */
	@Test
	public void refusedTokenClearsNameAndToken() {
		AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
		Utils.savePreference(app, Global.TOKEN_CHAOTAO, "stale");
		Utils.savePreference(app, Global.USER_NAME, "reader");
		launch();
		waitFor(() -> "".equals(Utils.getPreference(app, Global.TOKEN_CHAOTAO, "x")));
		assertEquals("", Utils.getPreference(app, Global.USER_NAME, "x"));
	}
}
