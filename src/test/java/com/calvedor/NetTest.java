/*
 * Checks that stopHttpThread ends the background worker thread of DirectConnectManager, and that a
 * request dispatched afterwards still gets an answer with result code 0. The answer is delivered
 * as a message to its handler on the main looper.
 */
package com.calvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;

import com.calvedor.event.HttpEvent;
import com.calvedor.event.ReqCategroyEvt;
import com.calvedor.event.RspCategoryEvt;
import com.calvedor.net.DirectConnectManager;
import com.calvedor.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NetTest extends AppTestCase {

	@Test
	public void aStoppedWorkerEndsAndTheNextOneSendsAtOnce() throws Exception {
		DirectConnectManager manager = DirectConnectManager.getInstance(DirectConnectManager.BackGround);
		// The old thread is kept, because stopping replaces or clears the manager's reference;
		// join waits up to 5 s for it to end.
		Thread old = manager.hThread_;
		manager.stopHttpThread();
		old.join(5000);
		assertFalse(old.isAlive());

		// a request shown in the foreground starts a new worker and goes out on it
		RspCategoryEvt[] reply = new RspCategoryEvt[1];
		ReqCategroyEvt category = new ReqCategroyEvt(HttpEvent.Market_GET_ZHONGLEI);
		category.url_ = Utils.getUrlByEventType(HttpEvent.Market_GET_ZHONGLEI);
		// The callback stores the reply and returns true once it has one, which marks the message
		// as handled.
		category.mHandler = new Handler(Looper.getMainLooper(), msg -> (reply[0] = (RspCategoryEvt) msg.obj) != null);
		category.isShowProgress_ = true;
		// isShowProgress_ marks the request as shown in the foreground, which is what should start
		// a new worker.
		manager.dispatchMessage(category, RuntimeEnvironment.getApplication());
		waitFor(() -> reply[0] != null);
		assertEquals(0, reply[0].getResultCode());
	}
}
