/*
 * Tests the course lists against the stub server. It covers the home tab, the audition page, "my
 * courses" and the favourites page, checking each one's paging, empty state, row contents and the
 * activity a click starts. Each test builds the activity with Robolectric, then waits on the
 * list's row count with inherited helpers. Paging is checked by pulling from the end to load more
 * and from the start to reload. The local `send` helper drives the app's own request code, so
 * favourites can be added or counted without the UI.
 */
package com.zaldaren.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ld_zxbcontroller.net.Operation;
import com.zaldaren.AppTest;
import com.zaldaren.R;
import com.zaldaren.activity.home.HomeActivity;
import com.zaldaren.activity.login.LoginActivity;
import com.zaldaren.activity.menu.MyCourseActivity;
import com.zaldaren.activity.secondary.AuditionActivity;
import com.zaldaren.activity.secondary.CollectActivity;
import com.zaldaren.activity.video.PlayActivity;
import com.zaldaren.config.Command;
import com.zaldaren.config.Constants;
import com.zaldaren.vo.CollectCourseEntityVo;
import com.zaldaren.vo.CourseEntityBodyVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

import stubserver.AppServer;

public class CourseListsTest extends AppTest {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String started() {
		return nextStarted().getComponent().getClassName();
	}

	/**
	 * Blocks until the view turns visible, for screens whose empty or list state is only set once
	 * a server reply arrives.
	 */
	private static void awaitShown(final View view) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE;
			}
		});
	}

	/** Sends one of the seeded user's requests through the app's own network layer. */
	private static Command send(int commandId, String key, String value) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", "1");
		param.put(key, value);
		Command command = new Command(commandId, null);
		command.param = param;
		// Only the collect-course command goes to the collect request; any other command id is
		// sent as the favourites query, with the key and value as its paging or course parameter.
		// Callers read `success` and `resData` from the returned command.
		if (commandId == Constants.REQUEST_COLLECT_COURSE) {
			new Operation().executeRequestCollectCourse(command);
		} else {
			new Operation().executeGetCollectCourse(command);
		}
		return command;
	}

	@Test
	public void homeTabPagesThroughTheServersCourses() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.home_list);
		// The first page holds 4 courses. Rows are read from child 1 and item position 2 rather
		// than from 0, and the test expects position 2 to open course "2".
		awaitRows(list, 4);
		View row = list.getRefreshableView().getChildAt(1);
		assertEquals("会计基础", text(row, R.id.item_audition_title));
		assertEquals("分类：[会计]", text(row, R.id.item_audition_classify));
		assertEquals("讲师：[王明, 李华]", text(row, R.id.item_audition_teacher));
		pull(list, true);
		awaitRows(list, 8);
		pull(list, true);
		// Pages of 4 give 4, then 8, then 10 rows, so the third page carries only 2. After that
		// short page the list stops loading from the end (PULL_FROM_START), and pulling from the
		// start brings it back to 4 rows and BOTH modes.
		awaitRows(list, 10);
		assertEquals(Mode.PULL_FROM_START, list.getMode());
		pull(list, false);
		awaitRows(list, 4);
		assertEquals(Mode.BOTH, list.getMode());
		list.getRefreshableView().performItemClick(null, 2, 0);
		Intent play = nextStarted();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("2", play.getStringExtra("courseId"));
		home.findViewById(R.id.home_audition).performClick();
		assertEquals(AuditionActivity.class.getName(), started());
	}

	@Test
	public void unreachableServerIsShownAsANetworkFailure() throws Exception {
		// The server is stopped before the activity is built, so its very first list request fails
		// and the list stays at 0 rows.
		server.stop();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		awaitAlert("网络连接失败，请稍后重试！");
		assertEquals(0, rows((PullToRefreshListView) home.findViewById(R.id.home_list)));
		// the exam tab's entries wait for the server's list
		home.findViewById(R.id.exam_page_bt).performClick();
		// Runs the queued fragment switch so the exam tab's views exist before one is clicked.
		// With no server list behind it, the click starts nothing.
		shadowOf(home.getMainLooper()).idle();
		home.findViewById(R.id.exam_tv_one).performClick();
		assertNull(nextStarted());
	}

	@Test
	public void auditionListsAuditionCoursesOrSaysThereAreNone() throws Exception {
		AuditionActivity audition = Robolectric.buildActivity(AuditionActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) audition.findViewById(R.id.audition_list);
		awaitRows(list, 4);
		assertEquals("初级会计实务",
				((CourseEntityBodyVo.CourseList) list.getRefreshableView().getItemAtPosition(2)).getName());
		pull(list, true);
		// There are 5 audition courses, so the second page adds just 1 row and ends paging from
		// the end.
		awaitRows(list, 5);
		assertEquals(Mode.PULL_FROM_START, list.getMode());
		pull(list, false);
		awaitRows(list, 4);
		pull(list, true);
		awaitRows(list, 5);

		server.stop();
		// Restarts the stub on port 0 with different seed input, reading the chosen port back into
		// SERVER_URL so the next activity talks to the new server. The test expects that server to
		// have no audition courses, so the empty view shows and the list is hidden.
		server = AppServer.start(0, new ByteArrayInputStream("{\"pageSize\":4}".getBytes()));
		Constants.SERVER_URL = "http://127.0.0.1:" + server.port() + "/";
		AuditionActivity none = Robolectric.buildActivity(AuditionActivity.class).setup().get();
		awaitShown(none.findViewById(R.id.no_audition_course));
		assertEquals(View.GONE, none.findViewById(R.id.audition_list).getVisibility());
	}

	@Test
	public void myCoursesListsOnlyBoughtCourses() throws Exception {
		login();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.menu_kecheng).performClick();
		assertEquals(MyCourseActivity.class.getName(), started());
		ActivityController<MyCourseActivity> controller = Robolectric.buildActivity(MyCourseActivity.class).setup();
		// Before any purchase the logged-in user's list shows its empty view.
		awaitShown(controller.get().findViewById(R.id.my_course_empty));
		server.markPurchase(1, 3);
		// Cycling the activity through stop and restart makes it ask the server again, and the
		// test expects the one bought course to appear.
		controller.pause().stop().restart().resume();
		PullToRefreshListView list = (PullToRefreshListView) controller.get().findViewById(R.id.my_course_list);
		awaitRows(list, 1);
		assertEquals("初级会计实务", text(list.getRefreshableView().getChildAt(1), R.id.item_audition_title));
		controller.get().findViewById(R.id.my_course_collect).performClick();
		assertEquals(CollectActivity.class.getName(), started());
	}

	@Test
	public void favouritesArePagedOpenAndDeleteBySwipe() throws Exception {
		login();
		for (int course = 1; course <= 5; course++) {
			// Five courses are collected through the network layer, so the favourites list has a
			// 4-row page plus a 1-row page.
			assertTrue(send(Constants.REQUEST_COLLECT_COURSE, "courseId", String.valueOf(course)).success);
		}
		CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
		final PullToRefreshListView list = (PullToRefreshListView) collect.findViewById(R.id.my_collect_list);
		awaitRows(list, 4);
		pull(list, true);
		awaitRows(list, 5);
		assertEquals(Mode.PULL_FROM_START, list.getMode());
		pull(list, false);
		awaitRows(list, 4);

		View row = list.getRefreshableView().getChildAt(1);
		assertEquals("会计基础", text(row, R.id.item_collect_title));
		View content = row.findViewById(R.id.ll_collect);
		View remove = row.findViewById(R.id.btn_remove);
		content.performClick();
		Intent play = nextStarted();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("1", play.getStringExtra("courseId"));
		// a short drag snaps back, one past half the button's width leaves it showing
		dragRow(list, row, -remove.getWidth() * 0.3f);
		assertEquals(0, content.getLeft());
		dragRow(list, row, -remove.getWidth() * 0.7f);
		assertEquals(-remove.getWidth(), content.getLeft());
		remove.performClick();
		press(awaitAlert("确认删除收藏课程？"), AlertDialog.BUTTON_POSITIVE);
		// The confirmed delete leaves 3 of the 4 shown rows. The server then holds 4 favourites,
		// with course 1 ("会计基础") gone, so "财经法规" comes first.
		awaitRows(list, 3);
		CollectCourseEntityVo left = (CollectCourseEntityVo) send(Constants.GET_COLLECT_COURSE, "currentPage", "1").resData;
		assertEquals(4, left.getEntity().getCourseList().size());
		assertEquals("财经法规", left.getEntity().getCourseList().get(0).getName());
	}

	/** Drags a row's content sideways through the list, as a finger on the screen would. */
	private static void dragRow(PullToRefreshListView list, View row, float dx) {
		// Events go to the list's inner view, so the list's own touch handling routes them to the
		// row.
		View rows = list.getRefreshableView();
		// The touch starts at the row's centre, with y measured in the list's coordinates from the
		// row's top.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		// Action codes 0, 2 and 1 are MotionEvent's DOWN, MOVE and UP. Five moves of dx/5 each, 10
		// ms apart, precede the UP at the full dx after 60 ms.
		rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, 2, x + dx * i / 5, y, 0));
		}
		rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, 1, x + dx, y, 0));
	}

	@Test
	public void visitorIsSentFromFavouritesToLogin() throws Exception {
		ActivityController<CollectActivity> collect = Robolectric.buildActivity(CollectActivity.class).setup();
		assertEquals("请先登录再查看视频列表！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), started());
		login();
		assertTrue(send(Constants.REQUEST_COLLECT_COURSE, "courseId", "2").success);
		collect.pause().stop().restart().start().resume();
		awaitRows((PullToRefreshListView) collect.get().findViewById(R.id.my_collect_list), 1);
	}
}
