package com.calvedor;

import static org.junit.Assert.fail;

import android.os.Looper;

import com.calvedor.utils.Global;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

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
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
