/*
 * Sends LoginTask LOGIN requests to the fake server and checks the reply code and what lands in
 * preferences. login builds the request as JSON, runs the task to its end through finish, and
 * returns it so tests can read its code. onSucceed only reports that a reply came back; the code
 * tells a right password (1000) from a wrong one (1001).
 */
package com.mx.talnerix.lord.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.mx.talnerix.lord.ServerTestBase;
import com.mx.talnerix.lord.common.util.JsonHelper;
import com.mx.talnerix.lord.interfaces.TaskCallback;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class LoginTaskTest extends ServerTestBase {

	private boolean succeeded;

	private LoginTask login(String user, String password) throws Exception {
		// The request is the name LOGIN plus a param map of user and password, turned into JSON by
		// JsonHelper.
		Map<String, String> param = new HashMap<String, String>();
		param.put("user", user);
		param.put("password", password);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("request", "LOGIN");
		map.put("param", param);
		LoginTask task = new LoginTask("", RuntimeEnvironment.getApplication(), JsonHelper.toJson(map));
		task.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				succeeded = true;
			}

			@Override
			public void onFailed() {
			}
		});
		finish(task);
		return task;
	}

	@Test
	public void rightPasswordStoresUidGestureKeyAndPermissions() throws Exception {
		// Account row 2 gets a known gesture key first, so the stored login_Lock_pwd can be
		// compared.
		server.table("accounts").get(2).put("spass", "0124");
		LoginTask task = login("clerk", "654321");
		assertTrue(succeeded);
		assertEquals(1000, task.code);
		// On success the uid, the gesture key and the permission list, kept as its JSON array
		// text, are all stored.
		assertEquals("3", pref("uid_string"));
		assertEquals("0124", pref("login_Lock_pwd"));
		assertEquals("[\"2\",\"5\"]", pref("quanxian"));
	}

	@Test
	public void wrongPasswordGives1001AndStoresNothing() throws Exception {
		LoginTask task = login("clerk", "wrong");
		// A wrong password still calls onSucceed; only the 1001 code and the empty preferences
		// mark the failure.
		assertTrue(succeeded);
		assertEquals(1001, task.code);
		assertNull(pref("uid_string"));
		assertNull(pref("login_Lock_pwd"));
		assertNull(pref("quanxian"));
	}
}
