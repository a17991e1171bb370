package com.zaldaren;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ld_zxbcontroller.net.Operation;
import com.zaldaren.config.Command;
import com.zaldaren.config.Constants;
import com.zaldaren.util.SerialUtils;
import com.zaldaren.vo.UserLoginBodyVo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import stubserver.AppServer;

/** Each test gets a fresh server stand-in on loopback, and the app's server setting points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected AppServer server;

	@Before
	public void startServer() throws Exception {
		server = AppServer.start(0);
		Constants.SERVER_URL = "http://127.0.0.1:" + server.port() + "/";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds; requests finish on their own threads. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	public static void login() throws Exception {
		login("13800000000");
	}

	/** Logs a seeded account in through the app's own network layer and stores it as LoginActivity does. */
	public static void login(String mobile) throws Exception {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("account", mobile);
		param.put("userPassword", "abc123");
		Command command = new Command(Constants.LOGIN, null);
		command.param = param;
		new Operation().executeLogin(command);
		new SerialUtils().saveObject(RuntimeEnvironment.getApplication(), (UserLoginBodyVo) command.resData);
	}

	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for an alert dialog with that message and returns it. */
	public static AlertDialog awaitAlert(final String message) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && message.equals(shadowOf(d).getMessage().toString());
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses one of an alert's buttons; the dialog hands the press on through the main looper. */
	public static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags a view from its centre by dx, dy pixels, as a finger would. */
	public static void drag(View view, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10,
					y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Scrolls a pull-to-refresh list to its end (bottom when up) and pulls past it. */
	public static void pull(PullToRefreshListView list, boolean up) {
		for (int i = 0; i < 4; i++) {
			drag(list, 0, up ? -400 : 400);
			if (list.isRefreshing()) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		fail("the list did not refresh");
	}

	/** The list's rows, without the pull-to-refresh header and footer. */
	public static int rows(PullToRefreshListView list) {
		return list.getRefreshableView().getCount() - 2;
	}

	public static void awaitRows(final PullToRefreshListView list, final int rows) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == rows && !list.isRefreshing();
			}
		});
	}
}
