/*
 * Base class for the server-backed tests. Before each test it starts NewsServer on 8080 and
 * initialises the Global singleton with the Robolectric application, and after each test it stops
 * the server. waitFor lets a test pump the paused main looper while network replies arrive on real
 * threads. get, call and loginOnServer reach the server directly through the app's base URL
 * string, so tests can set up state or check side effects without going through the screens.
 */
package com.calvedor;

import static org.junit.Assert.fail;

import android.os.Looper;

import com.calvedor.event.EventObj;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;
import com.welnovel.news.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Starts the news server replacement on 8080 and the app's globals, as the splash screen does, for
 * each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * Set in startServer before every test and stopped in stopServer after it.
	 */
	protected NewsServer server;

	@Before
	public void startServer() {
		server = NewsServer.start(8080);
		Global.getInstance().init(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Runs the main looper, its clock following real time, until the condition holds; the HTTP work
	 * runs on real threads.
	 */
	protected static void waitFor(BooleanSupplier condition) {
		// Deadline of 10 s of wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Advances the main looper clock by 20 ms and runs what is due. The sleep below lets
			// that clock roughly track real time, so delayed posts fire at about their real
			// moment.
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// The condition is checked after every idle step, so the wait returns as soon as a
			// reply has been delivered on the main looper.
			if (condition.getAsBoolean())
				return;
			// fail throws AssertionError, which ends the loop once the deadline has passed without
			// the condition holding.
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Rethrown unchecked, so waitFor needs no throws clause and lambdas can call it
				// freely.
				throw new RuntimeException(e);
			}
		}
	}

	/** Fetches a server path, as text. */
	protected static String get(String path) throws Exception {
		// The path is appended to the url_server_base string as given, with no separator added.
		// The whole body is read and decoded as UTF-8.
		try (InputStream in = new URL(RuntimeEnvironment.getApplication().getString(R.string.url_server_base) + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Calls a server action and returns its answer. */
	protected static JSONObject call(String path) throws Exception {
		// The body must be one JSON object, otherwise the JSONObject constructor throws.
		return new JSONObject(get(path));
	}

	/** Logs a user in on the server and stores the token and name, as the login screen does. */
	protected static String loginOnServer(String user, String password) throws Exception {
		// The user is appended directly after COMMAND_LOGIN. getString throws if the answer has no
		// "token", so a failed login fails the calling test.
		String token = call(EventObj.COMMAND_LOGIN + user + "&password=" + password).getString("token");
		// Stores the token and name under the same Global keys the app reads, so later screen
		// actions count as logged in.
		Utils.savePreference(RuntimeEnvironment.getApplication(), Global.TOKEN_CHAOTAO, token);
		Utils.savePreference(RuntimeEnvironment.getApplication(), Global.USER_NAME, user);
		return token;
	}
}
