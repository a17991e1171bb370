/*
 * Robolectric tests of the course screen, each building PlayActivity with a course id and an
 * optional lesson id against the per-test server from AppTest. They switch between the catalogue,
 * discussion, related-course and description tabs, and drive collecting, sign-up, sharing and
 * playback. Because requests complete on their own threads, each test waits on the main looper for
 * text, toasts, alerts or list sizes.
 */
package com.zaldaren.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldaren.AppTest;
import com.zaldaren.R;
import com.zaldaren.activity.login.LoginActivity;
import com.zaldaren.activity.secondary.BaokaoActivity;
import com.zaldaren.fragment.play.CatalogFragment;
import com.zaldaren.fragment.play.CourseAboutFragment;
import com.zaldaren.fragment.play.CourseDescriptionFragment;
import com.zaldaren.fragment.play.DiscussFragment;
import com.zaldaren.vo.DiscussCourseBodyVo.DiscussCourseAssessList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The course screen; in the package of PlayActivity, whose player fields the tests read. */
public class PlayTest extends AppTest {

	/**
	 * Defaults to course 1, whose catalogue, teachers, comments and related courses the tests
	 * below expect.
	 */
	private static ActivityController<PlayActivity> open(String kpointId) {
		return open("1", kpointId);
	}

	private static ActivityController<PlayActivity> open(String courseId, String kpointId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class).putExtra("courseId", courseId);
		// A null kpointId leaves the extra out entirely, so the activity receives no lesson id
		// rather than a null one.
		return Robolectric.buildActivity(PlayActivity.class, kpointId == null ? intent
				: intent.putExtra("kpointId", kpointId)).setup();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void awaitText(final View root, final int id, final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(root, id));
			}
		});
	}

	private static void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * The list may not exist yet when polling starts, hence the null check and a fresh lookup on
	 * every poll. The list is returned once it holds exactly rows items.
	 */
	private static ListView awaitList(final PlayActivity play, final int id, final int rows) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) play.findViewById(id);
				return list != null && list.getCount() == rows;
			}
		});
		return (ListView) play.findViewById(id);
	}

	private static String started() {
		return nextStarted().getComponent().getClassName();
	}

	@Test
	public void descriptionShowsNameTeachersAndText() throws Exception {
		PlayActivity play = open(null).get();
		awaitText(play.getWindow().getDecorView(), R.id.course_name, "会计基础");
		assertEquals("讲师：王明、李华", text(play.getWindow().getDecorView(), R.id.course_teacher_name));
		assertEquals("从会计要素讲起，带你读懂会计凭证与账簿。", text(play.getWindow().getDecorView(), R.id.cd_context).trim());
		// Course 1 lists two teachers joined on one line. Course 10 has none, so its teacher label
		// ends right after the prefix, while its description still loads.
		View untaught = open("10", null).get().getWindow().getDecorView();
		awaitText(untaught, R.id.course_teacher_name, "讲师：");
		assertEquals("计划、组织、领导与控制。", text(untaught, R.id.cd_context).trim());
	}

	@Test
	public void catalogLessonOpensANewPlayer() throws Exception {
		PlayActivity play = open(null).get();
		play.findViewById(R.id.play_top_mulu).performClick();
		// Seven rows: the chapter and section lines of course 1's catalogue flattened into one
		// list, with deeper levels indented by spaces.
		ListView catalog = awaitList(play, R.id.cl_list, 7);
		assertEquals("第一章 总论", catalog.getItemAtPosition(0));
		assertEquals("    1.2.1 资产", catalog.getItemAtPosition(2));
		// Row 0 is a chapter heading and starts nothing. Row 2 is a lesson and starts a new player
		// with the course id, its vid and its kpoint id, and the current screen finishes.
		catalog.performItemClick(null, 0, 0);
		assertNull(nextStarted());
		catalog.performItemClick(null, 2, 0);
		Intent lesson = nextStarted();
		assertEquals("1", lesson.getStringExtra("courseId"));
		assertEquals("vid104", lesson.getStringExtra("vid"));
		assertEquals("104", lesson.getStringExtra("kpointId"));
		assertTrue(play.isFinishing());
	}

	/**
	 * Position 1 is the first comment, because position 0 of the refreshable ListView holds the
	 * pull-to-refresh header, as rows() also assumes.
	 */
	private static DiscussCourseAssessList comment(PullToRefreshListView list) {
		return (DiscussCourseAssessList) list.getRefreshableView().getItemAtPosition(1);
	}

	@Test
	public void discussionListsPagesAndTakesAComment() throws Exception {
		// At lesson 102 the first page shows four comments, and pulling up loads a second page for
		// six. An empty send is refused by a toast, while a real one succeeds and clears the box.
		// Pulling down then reloads the first page with the new comment on top under a masked
		// nickname, and pulling up again yields seven.
		login();
		PlayActivity play = open("102").get();
		play.findViewById(R.id.play_top_taolun).performClick();
		shadowOf(play.getMainLooper()).idle();
		PullToRefreshListView list = (PullToRefreshListView) play.findViewById(R.id.discuss_list);
		// awaitRows also waits for refreshing to stop, so the counts are the settled page sizes.
		awaitRows(list, 4);
		assertEquals("已经推荐给同学", comment(list).getShortContent());
		pull(list, true);
		awaitRows(list, 6);
		play.findViewById(R.id.discuss_send).performClick();
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		((TextView) play.findViewById(R.id.discuss_et)).setText("很有帮助");
		play.findViewById(R.id.discuss_send).performClick();
		awaitToast("添加评论成功！");
		assertEquals("", text(play.getWindow().getDecorView(), R.id.discuss_et));
		pull(list, false);
		awaitRows(list, 4);
		assertEquals("很有帮助", comment(list).getShortContent());
		assertEquals("138****0000", comment(list).getNickname());
		pull(list, true);
		awaitRows(list, 7);
	}

	@Test
	public void discussionAsksVisitorsToLogInAndNeedsAWatchedLesson() throws Exception {
		PlayActivity visitor = open("102").get();
		visitor.findViewById(R.id.play_top_taolun).performClick();
		shadowOf(visitor.getMainLooper()).idle();
		visitor.findViewById(R.id.discuss_send).performClick();
		awaitAlert("是否登录？").dismiss();
		// login() only writes the stored user, so the already open screen picks it up at the next
		// send without being rebuilt.
		login();
		((TextView) visitor.findViewById(R.id.discuss_et)).setText("先看目录");
		visitor.findViewById(R.id.discuss_send).performClick();
		awaitToast("添加评论成功！");
		PlayActivity play = open(null).get();
		play.findViewById(R.id.play_top_taolun).performClick();
		shadowOf(play.getMainLooper()).idle();
		play.findViewById(R.id.discuss_send).performClick();
		awaitAlert("您还没有观看此视频！");
	}

	@Test
	public void relatedCourseReplacesThePlayer() throws Exception {
		PlayActivity play = open(null).get();
		// Two related courses load, and the first row shows its title, lesson count and teacher.
		// Clicking that row starts a player for course 2 and finishes this one.
		play.findViewById(R.id.play_top_xiangguan).performClick();
		ListView related = awaitList(play, R.id.ca_list, 2);
		View first = related.getChildAt(0);
		assertEquals("财经法规", text(first, R.id.item_course_about_title));
		assertEquals("课时：2", text(first, R.id.item_course_about_hour));
		assertEquals("讲师：赵强", text(first, R.id.item_course_about_teacher));
		related.performItemClick(first, 0, 0);
		assertEquals("2", nextStarted().getStringExtra("courseId"));
		assertTrue(play.isFinishing());
	}

	@Test
	public void collectSignUpAndShare() throws Exception {
		PlayActivity visitor = open(null).get();
		visitor.findViewById(R.id.play_rl_shoucang).performClick();
		awaitAlert("是否登录？").dismiss();
		visitor.findViewById(R.id.play_rl_baokao).performClick();
		awaitAlert("是否登录？").dismiss();

		login();
		PlayActivity play = open(null).get();
		play.findViewById(R.id.play_rl_shoucang).performClick();
		awaitToast("收藏成功！");
		play.findViewById(R.id.play_rl_shoucang).performClick();
		awaitAlert("您已经收藏过该课程！");
		play.findViewById(R.id.play_rl_baokao).performClick();
		assertEquals(BaokaoActivity.class.getName(), started());
		play.findViewById(R.id.play_rl_fenxiang).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("http://m.course-site.example/mobile/course/info/1",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void playNeedsALoginAndAPurchase() throws Exception {
		PlayActivity visitor = open(null).get();
		visitor.findViewById(R.id.play_init).performClick();
		assertEquals("请先登录再观看视频！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), started());

		login();
		// the first chapter has no lesson yet
		PlayActivity play = open("10", null).get();
		play.findViewById(R.id.play_init).performClick();
		awaitAlert("您还没购买该视频！");
		assertNull(play.videoview.getMediaPlayer());
	}

	@Test
	public void boughtCoursePlaysAndTurnsFullScreen() throws Exception {
		login();
		// After markPurchase on the server, tapping play creates a media player and hides both the
		// play button and the loading spinner.
		server.markPurchase(1, 1);
		final PlayActivity play = open(null).get();
		play.findViewById(R.id.play_init).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return play.videoview.getMediaPlayer() != null;
			}
		});
		assertEquals(View.GONE, play.findViewById(R.id.play_init).getVisibility());
		assertEquals(View.GONE, play.findViewById(R.id.loadingprogress).getVisibility());
		// The test relies on the media controller's first child being the full-screen toggle; it
		// clicks that child once for landscape and again for portrait.
		View fullScreen = ((android.view.ViewGroup) play.mediaController).getChildAt(0);
		View box = play.findViewById(R.id.rl);
		fullScreen.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
		assertEquals(View.GONE, play.findViewById(R.id.play_ll).getVisibility());
		assertEquals(play.h, box.getLayoutParams().width);
		fullScreen.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, play.getRequestedOrientation());
		assertEquals(View.VISIBLE, play.findViewById(R.id.play_ll).getVisibility());
		assertEquals(play.adjusted_h, box.getLayoutParams().height);
		assertNotNull(play.videoview.getMediaPlayer());
		// The back press must release the player, so no media player remains.
		play.onBackPressed();
		assertNull(play.videoview.getMediaPlayer());
	}

	@Test
	public void noticeSwitchesTheCourseTab() throws Exception {
		// PlayActivity.type is a static field read when a new intent arrives. Each round sets it,
		// delivers an empty intent, and checks the matching fragment and radio button. The
		// related-courses round waits for its list so its request ends before the next switch.
		// type is reset to null at the end so the value set here does not remain for other tests.
		ActivityController<PlayActivity> play = open(null);
		String[] types = { "cl", "dc", "ca", "cd" };
		Class<?>[] tabs = { CatalogFragment.class, DiscussFragment.class, CourseAboutFragment.class,
				CourseDescriptionFragment.class };
		int[] buttons = { R.id.play_top_mulu, R.id.play_top_taolun, R.id.play_top_xiangguan, R.id.play_top_jieshao };
		for (int i = 0; i < 4; i++) {
			PlayActivity.type = types[i];
			play.newIntent(new Intent());
			shadowOf(play.get().getMainLooper()).idle();
			assertTrue(tabs[i].isInstance(play.get().getSupportFragmentManager().findFragmentById(R.id.play_content_layout)));
			assertTrue(((android.widget.RadioButton) play.get().findViewById(buttons[i])).isChecked());
			if (i == 2) {
				awaitList(play.get(), R.id.ca_list, 2);
			}
		}
		// The description tab comes last, so its course name must finish loading before the test
		// ends.
		awaitText(play.get().getWindow().getDecorView(), R.id.course_name, "会计基础");
		PlayActivity.type = null;
	}
}
