/*
 * Launches the home screen against the per-test server that AppTest starts, and checks its
 * starting state. The course tab is selected with its fragment in the content area, the visitor
 * placeholder name is shown, and each of the five side-menu entries is a Button.
 */
package com.zaldaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.RadioButton;

import com.zaldaren.activity.home.HomeActivity;
import com.zaldaren.application.DCApplication;
import com.zaldaren.fragment.main.HomePageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeActivityTest extends AppTest {

	@Test
	public void launcherOpensOnCourseTabWithSideMenu() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Confirms that the application class declared for the app is the one in use.
		assertTrue(RuntimeEnvironment.getApplication() instanceof DCApplication);
		assertTrue(((RadioButton) home.findViewById(R.id.home_page_bt)).isChecked());
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_layout) instanceof HomePageFragment);
		assertEquals("姓名/昵称", ((android.widget.TextView) home.findViewById(R.id.user_name)).getText().toString());
		for (int id : new int[] { R.id.menu_kecheng, R.id.menu_yaoyiyao, R.id.menu_tuiguang, R.id.menu_wallet,
				R.id.menu_setting }) {
			assertTrue(home.findViewById(id) instanceof Button);
		}
	}
}
