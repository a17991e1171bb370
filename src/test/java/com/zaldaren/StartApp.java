package com.zaldaren;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldaren.activity.home.HomeActivity;
import com.zaldaren.config.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubserver.AppServer;

/**
 * The README's start command: starts the server stand-in on loopback, launches the manifest's
 * launcher activity under Robolectric, saves a picture of its screen as target/home.png and prints
 * the texts on it. Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppServer server = AppServer.start(Integer.getInteger("server.port", 0));
		Constants.SERVER_URL = "http://127.0.0.1:" + server.port() + "/";
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) home.findViewById(R.id.home_list).findViewById(android.R.id.list)).getCount() > 2;
			}
		});
		shadowOf(home.getMainLooper()).idle();
		View screen = home.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved as target/home.png; its texts:");
		printTexts(screen);
		server.stop();
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
