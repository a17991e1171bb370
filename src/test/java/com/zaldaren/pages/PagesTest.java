/*
 * Tests the home activity's tabs and pages, the side menu, the web pages and the shake page. Most
 * tests build an activity with Robolectric, act on it by clicks, key events or fake accelerometer
 * readings, and then check the activity started next, the URL a WebView loaded, or a dialog or
 * popup. The shake tests share the `accelerometer` field, which `shakePage` sets and `accelerate`
 * reads, so `shakePage` must run first. `shakeOnce` calls the server directly to see how many
 * shakes it has counted. `noticeSwitchesTheHomeTab` sets the static `HomeActivity.type` and clears
 * it afterwards.
 */
package com.zaldaren.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ld_zxbcontroller.net.Operation;
import com.zaldaren.AppTest;
import com.zaldaren.R;
import com.zaldaren.activity.home.HomeActivity;
import com.zaldaren.activity.login.LoginActivity;
import com.zaldaren.activity.menu.MyGeneralizeActivity;
import com.zaldaren.activity.menu.MyShakeActivity;
import com.zaldaren.activity.menu.MyWalletActivity;
import com.zaldaren.activity.secondary.AboutActivity;
import com.zaldaren.activity.secondary.BaokaoActivity;
import com.zaldaren.activity.secondary.WebEmbedActivity;
import com.zaldaren.config.Command;
import com.zaldaren.config.Constants;
import com.zaldaren.fragment.main.ExamPageFragment;
import com.zaldaren.fragment.main.HomePageFragment;
import com.zaldaren.fragment.main.ZxbPageFragment;
import com.zaldaren.view.FlakeView;
import com.zaldaren.view.SlidingMenu;
import com.zaldaren.vo.ShakeLimitEntityVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class PagesTest extends AppTest {

	/**
	 * Asserts the next started activity's class and returns its intent, so callers can check the
	 * extras.
	 */
	private static Intent started(Class<?> activity) {
		Intent intent = nextStarted();
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Returns null when the WebView loaded nothing, which the visitor wallet check relies on.
	 */
	private static String loaded(Activity activity, int webView) {
		return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
	}

	private static HomeActivity home() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	@Test
	public void examTabShowsTheServersSevenEntries() throws Exception {
		final HomeActivity home = home();
		home.findViewById(R.id.exam_page_bt).performClick();
		// Runs the pending fragment transaction so the tab's fragment is in place before the
		// check.
		shadowOf(home.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_layout) instanceof ExamPageFragment);
		// The seventh entry's text arrives with the server's reply, so the test waits on it before
		// reading the other entries.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "网络教育".equals(((TextView) home.findViewById(R.id.exam_tv_seven)).getText().toString());
			}
		});
		assertEquals("会计从业", ((TextView) home.findViewById(R.id.exam_tv_one)).getText().toString());
		home.findViewById(R.id.exam_tv_three).performClick();
		Intent page = started(WebEmbedActivity.class);
		assertEquals("中级职称", page.getStringExtra("title"));
		assertEquals("http://exam.example/zj", page.getStringExtra("url"));
	}

	@Test
	public void zxbTabOpensItsEntriesAsWebPages() throws Exception {
		final HomeActivity home = home();
		home.findViewById(R.id.zxb_page_bt).performClick();
		shadowOf(home.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_layout) instanceof ZxbPageFragment);
		await(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) home.findViewById(R.id.zxb_list);
				// The list is complete once the server's 3 entries are in it.
				return list.getCount() == 3;
			}
		});
		ListView list = (ListView) home.findViewById(R.id.zxb_list);
		assertEquals("考试日程", list.getItemAtPosition(1));
		list.performItemClick(null, 1, 0);
		Intent page = started(WebEmbedActivity.class);
		assertEquals("考试日程", page.getStringExtra("title"));
		// Builds the web page from the intent that was just started, so its title and url extras
		// flow through to the action bar and the WebView.
		WebEmbedActivity web = Robolectric.buildActivity(WebEmbedActivity.class, page).setup().get();
		assertEquals("http://zxb.example/dates", loaded(web, R.id.web_embed));
		assertEquals("考试日程", ((TextView) web.findViewById(R.id.action_title)).getText().toString());
	}

	@Test
	public void messagesAreMarkedReadAndOpenTheNews() throws Exception {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		View message = home.get().findViewById(R.id.home_message);
		message.performClick();
		// Opening the messages swaps the icon to the no-message drawable.
		assertEquals(R.drawable.mail_nomessage, shadowOf(message.getBackground()).getCreatedFromResId());
		Intent page = started(WebEmbedActivity.class);
		assertEquals("助学宝", page.getStringExtra("title"));
		assertEquals("http://campus.example/u/255/my/news/?uid=1", page.getStringExtra("url"));
		// a login made meanwhile counts when the user comes back
		login("13800000002");
		// The news URL's uid follows the logged-in user (1, then 2) once the activity comes back
		// through restart.
		home.pause().stop().restart().start().resume();
		message.performClick();
		assertEquals("http://campus.example/u/255/my/news/?uid=2", started(WebEmbedActivity.class).getStringExtra("url"));
	}

	@Test
	public void sideMenuOpensAndShutsAndItsWalletNeedsALogin() throws Exception {
		HomeActivity home = home();
		SlidingMenu menu = (SlidingMenu) home.findViewById(R.id.id_menu);
		int shut = menu.getScrollX();
		// The menu starts scrolled by a positive offset, which is its shut state. Opening it
		// scrolls to 0, and a second click restores the same offset.
		assertTrue(shut > 0);
		home.findViewById(R.id.show_menu).performClick();
		assertEquals(0, menu.getScrollX());
		home.findViewById(R.id.show_menu).performClick();
		assertEquals(shut, menu.getScrollX());

		home.findViewById(R.id.menu_wallet).performClick();
		started(MyWalletActivity.class);
		MyWalletActivity visitor = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		assertEquals("请先登录再观看视频！", ShadowToast.getTextOfLatestToast());
		started(LoginActivity.class);
		// A visitor gets a toast and the login page, the wallet finishes, and its WebView never
		// loads a URL.
		assertTrue(visitor.isFinishing());
		assertNull(loaded(visitor, R.id.web_wallet));
		login();
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		assertEquals("https://wallet.example/u/255/my/qb/?uid=1", loaded(wallet, R.id.web_wallet));
	}

	private Sensor accelerometer;

	/** Opens the shake page with an accelerometer on the device. */
	private ActivityController<MyShakeActivity> shakePage() {
		// The sensor is added before the activity is built, so it is on the device when the page
		// starts.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors()).addSensor(accelerometer);
		return Robolectric.buildActivity(MyShakeActivity.class).setup();
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	private void accelerate(float x, float y, float z) {
		shadowOf(sensors()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, z }).build());
	}

	private static PopupWindow awaitPopup() throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The latest popup can be null before any has been shown.
				PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return popup != null && popup.isShowing();
			}
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The server's answer to one more shake of the seeded user today. */
	private static Command shakeOnce() {
		// Uses the same uid the seeded login gives, so this counts against that user's daily
		// shakes.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", "1");
		Command command = new Command(Constants.SHAKE_LIMIT, null);
		command.param = param;
		new Operation().executeShakeLimit(command);
		return command;
	}

	@Test
	public void shakeShakesTheTreeAndShowsTheServersPoints() throws Exception {
		login();
		MyShakeActivity shake = shakePage().get();
		final List<View> fallen = new ArrayList<View>();
		((ViewGroup) shake.findViewById(R.id.container)).setOnHierarchyChangeListener(
				new ViewGroup.OnHierarchyChangeListener() {
					public void onChildViewAdded(View parent, View child) {
						fallen.add(child);
					}

					public void onChildViewRemoved(View parent, View child) {
					}
				});
		Vibrator vibrator = (Vibrator) shake.getSystemService(Context.VIBRATOR_SERVICE);
		// The test expects a gentle reading to leave the vibrator idle, a strong one to vibrate
		// for 100 ms, and a further strong one to bring up the popup.
		accelerate(3, 2, 9.8f);
		assertFalse(shadowOf(vibrator).isVibrating());
		accelerate(0, -16, 9.8f);
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
		accelerate(20, 0, 9.8f);
		PopupWindow popup = awaitPopup();
		// The first view added to the container during the shake is a FlakeView.
		assertTrue(fallen.get(0) instanceof FlakeView);
		assertEquals("+5", ((TextView) popup.getContentView().findViewById(R.id.shak_limit)).getText().toString());
		// The phone area stays hidden while the points popup is up and shows again once "ikow"
		// closes it.
		assertEquals(View.GONE, shake.findViewById(R.id.shak_rlphone).getVisibility());
		popup.getContentView().findViewById(R.id.shak_ikow).performClick();
		assertFalse(popup.isShowing());
		assertEquals(View.VISIBLE, shake.findViewById(R.id.shak_rlphone).getVisibility());
		// the second strong reading was not a second shake: the server gives today's second points
		assertEquals(3, ((ShakeLimitEntityVo) shakeOnce().resData).getEntity().getFen());
	}

	@Test
	public void shakeAsksVisitorsToLogInAndStopsAtTheDailyLimit() throws Exception {
		ActivityController<MyShakeActivity> page = shakePage();
		// A visitor's shake asks whether to log in, and confirming starts the login page.
		accelerate(0, 0, 30);
		press(awaitAlert("是否登录？"), AlertDialog.BUTTON_POSITIVE);
		started(LoginActivity.class);
		login();
		page.pause().resume();
		// each shake after the last popup closed counts again
		for (String points : new String[] { "+5", "+3" }) {
			accelerate(0, 0, 30);
			View popup = awaitPopup().getContentView();
			assertEquals(points, ((TextView) popup.findViewById(R.id.shak_limit)).getText().toString());
			popup.findViewById(R.id.shak_limit).performClick();
		}
		// Two page shakes plus this direct one reach the limit the test expects, so the next shake
		// on the page gets the used-up alert instead of points.
		assertTrue(shakeOnce().success);
		accelerate(0, 0, 30);
		awaitAlert("今天的摇一摇次数已用完，明天再来吧！");
	}

	@Test
	public void webPagesGoBackInTheirHistoryFirst() throws Exception {
		login();
		Robolectric.buildActivity(com.zaldaren.activity.menu.MySettingActivity.class).setup().get()
				.findViewById(R.id.setting_about).performClick();
		started(AboutActivity.class);
		// The three arrays run in parallel: entry i gives the page class, its WebView id and the
		// URL it should load.
		Class<?>[] pages = { AboutActivity.class, MyGeneralizeActivity.class, BaokaoActivity.class };
		int[] views = { R.id.web_about, R.id.web_embed, R.id.web_bk };
		String[] addresses = { "http://un.portal.example/u/255/my/about/?uid=1",
				"http://campus.example/u/255/my/tg/?uid=1",
				"http://m.school.example/mobile/app/apply?userId=1&top=1&card=&pw=" };
		for (int i = 0; i < 3; i++) {
			@SuppressWarnings("unchecked")
			Activity page = Robolectric.buildActivity((Class<Activity>) pages[i]).setup().get();
			WebView web = (WebView) page.findViewById(views[i]);
			assertEquals(addresses[i], shadowOf(web).getLastLoadedUrl());
			// the page loaded, then the user followed a link
			shadowOf(web).pushEntryToHistory(addresses[i]);
			shadowOf(web).pushEntryToHistory("http://next.example/");
			assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertEquals(1, shadowOf(web).getGoBackInvocations());
			assertFalse(page.isFinishing());
		}
	}

	@Test
	public void noticeSwitchesTheHomeTab() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		String[] types = { "exam", "zxb", "home" };
		Class<?>[] tabs = { ExamPageFragment.class, ZxbPageFragment.class, HomePageFragment.class };
		int[] buttons = { R.id.exam_page_bt, R.id.zxb_page_bt, R.id.home_page_bt };
		for (int i = 0; i < 3; i++) {
			// The static type is read when the new intent arrives. Idling the looper then commits
			// the tab switch before the fragment and radio button are checked.
			HomeActivity.type = types[i];
			home.newIntent(new Intent());
			shadowOf(home.get().getMainLooper()).idle();
			assertTrue(tabs[i].isInstance(home.get().getSupportFragmentManager().findFragmentById(R.id.content_layout)));
			assertTrue(((RadioButton) home.get().findViewById(buttons[i])).isChecked());
		}
		// Cleared so the static value does not carry into later tests.
		HomeActivity.type = null;
	}
}
