/*
 * Points GetUploadGoodsListTask at a local socket that accepts connections but never replies, and
 * checks that the task still ends in onFailed. The bounded get waits out the background work, and
 * idling the main looper delivers the callback.
 */
package com.mx.talnerix.lord.task;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mx.talnerix.lord.ServerTestBase;
import com.mx.talnerix.lord.interfaces.TaskCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

public class GetUploadGoodsListTaskTest extends ServerTestBase {

	private boolean failed;

	@Test
	public void serverThatNeverAnswersEndsInFailure() throws Exception {
		// takes the connection and never answers
		try (ServerSocket stalled = new ServerSocket(0)) {
			GetUploadGoodsListTask task = new GetUploadGoodsListTask("", RuntimeEnvironment.getApplication(),
					"{\"request\":\"SGLIST\",\"param\":{\"id\":\"\",\"uid\":\"1\",\"action\":\"\"}}");
			// URL is replaced after construction and before execute, so the request goes to the
			// silent socket.
			task.URL = "http://127.0.0.1:" + stalled.getLocalPort() + "/sellerapp.php/index";
			task.execute(new TaskCallback() {
				@Override
				public void onSucceed() {
				}

				@Override
				public void onFailed() {
					failed = true;
				}
			});
			// Bounds the wait: if the task has not ended within 25 seconds, get throws
			// TimeoutException and the test fails instead of hanging.
			task.get(25, TimeUnit.SECONDS);
			// onFailed runs on the main looper after the background work, so the looper must be
			// idled before checking.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(failed);
		}
	}
}
