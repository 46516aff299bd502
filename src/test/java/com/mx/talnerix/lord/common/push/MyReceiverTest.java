/*
 * Fires the push client's broadcasts at the app's receiver and checks what it starts or relays.
 * tapped and tappedWithExtras send a notification-opened broadcast and run the main looper, so the
 * receiver has acted before the asserts. inFront fakes the task list the receiver consults. The
 * tests read the started intents to see the route: straight to a screen when an app screen is in
 * front, or through LoginLockActivity otherwise. A received custom message is instead rebroadcast
 * under CircleActivity's action.
 */
package com.mx.talnerix.lord.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.mx.talnerix.lord.HubTestBase;
import com.mx.talnerix.lord.ui.activity.CircleActivity;
import com.mx.talnerix.lord.ui.activity.LoginActivity;
import com.mx.talnerix.lord.ui.activity.LoginLockActivity;
import com.mx.talnerix.lord.ui.activity.MessageBoxActivity;
import com.mx.talnerix.lord.ui.activity.OrderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MyReceiverTest extends HubTestBase {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The push client's broadcast of a tapped notification whose extra names its type. */
	private static void tapped(String type) {
		// Builds extras such as {"type":"2"}; the type is inserted without escaping, so it must
		// not contain a quote.
		tappedWithExtras("{\"type\":\"" + type + "\"}");
	}

	private static void tappedWithExtras(String extras) {
		app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app().getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, extras));
		// Broadcasts are delivered on the main looper, so idling it runs the receiver, and any
		// activity start it makes, before this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app's screen in front (none: the app is not in front). */
	private static void inFront(Class<?> screen) {
		// An empty list, when screen is null, reads as the app not being in front. Otherwise the
		// one task's top activity is the given screen.
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
		if (screen != null) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.topActivity = new ComponentName(app().getPackageName(), screen.getName());
			tasks.add(task);
		}
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
	}

	@Test
	public void tappedOrderNoticeGoesThroughGestureLockToOrders() throws Exception {
		account("tap", "717");
		loginToHub("tap", "123456");
		// The app is not in front, so a type 1 tap must pass through the lock screen, which
		// carries the target as acid "order" plus an id extra.
		inFront(null);
		tapped("1");
		Intent lock = nextStarted();
		assertEquals(LoginLockActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals("order", lock.getStringExtra("acid"));
		assertEquals(102, lock.getIntExtra("id", 0));
		// Once the drawn pattern is accepted, the lock screen starts OrderActivity with id "1",
		// the same target as the direct route.
		Activity unlocking = open(lock);
		draw(unlocking, "1235");
		Intent orders = shadowOf(unlocking).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals("1", orders.getStringExtra("id"));
	}

	@Test
	public void routesByTypeAndByTheScreenInFront() throws Exception {
		// With an app screen in front the receiver starts the target directly: type 2 opens the
		// message box and type 1 opens the orders with id "1".
		inFront(CircleActivity.class);
		tapped("2");
		assertEquals(MessageBoxActivity.class.getName(), nextStarted().getComponent().getClassName());
		tapped("1");
		Intent orders = nextStarted();
		assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals("1", orders.getStringExtra("id"));

		// LoginActivity in front is routed like the app being away: through the lock screen, here
		// with acid "msg".
		inFront(LoginActivity.class);
		tapped("2");
		Intent lock = nextStarted();
		assertEquals(LoginLockActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals("msg", lock.getStringExtra("acid"));

		shadowOf(app()).checkActivities(true);
		// Type 3 starts nothing, whether a screen is in front or the app is away.
		tapped("3");
		inFront(null);
		tapped("3");
		// extras that are not JSON name no type either
		tappedWithExtras("1");
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void customMessageIsRelayedToTheHub() throws Exception {
		account("relay", "718");
		loginToHub("relay", "123456");
		// Broadcasts sent during login are cleared, so only the relays of the two messages below
		// are counted.
		shadowOf(app()).clearBroadcastIntents();
		// The first message has a JSON object of extras, the second an empty object.
		for (String extras : new String[] { "{\"k\":\"v\"}", "{}" }) {
			app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app().getPackageName())
					.putExtra(JPushInterface.EXTRA_MESSAGE, "店铺通知").putExtra(JPushInterface.EXTRA_EXTRA, extras));
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<Intent> relayed = new ArrayList<Intent>();
		for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
			if (CircleActivity.MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				relayed.add(intent);
			}
		}
		// One relay per message. The non-empty extras pass on as the raw string, but the relay for
		// "{}" carries no KEY_EXTRAS at all.
		assertEquals(2, relayed.size());
		assertEquals("店铺通知", relayed.get(0).getStringExtra(CircleActivity.KEY_MESSAGE));
		assertEquals("{\"k\":\"v\"}", relayed.get(0).getStringExtra(CircleActivity.KEY_EXTRAS));
		assertFalse(relayed.get(1).hasExtra(CircleActivity.KEY_EXTRAS));
	}
}
