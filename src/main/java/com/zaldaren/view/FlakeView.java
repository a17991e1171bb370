/*
 * Animates falling, rotating ovals. Each flake is a float array holding x as a fraction of the
 * width, y in pixels, fall speed in pixels per second and angle in degrees. addFlakes seeds flakes
 * and resets the clock. Each onDraw advances every flake by the elapsed time, moves it just above
 * the top once it passes the bottom, draws it rotated about its centre, and requests another frame
 * while any flake exists.
 */
package com.zaldaren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 飘落的树叶：每片叶子自己下落、旋转，落到底部后从顶部重新开始
 */
public class FlakeView extends View {
	private final List<float[]> flakes = new ArrayList<float[]>();// x比例, y, 速度(像素/秒), 角度
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF leaf = new RectF();
	private final Random random = new Random();
	private long lastTime;

	public FlakeView(Context context) {
		super(context);
		paint.setColor(0xFF43A047);
	}

	/** 增加quantity片树叶 */
	public void addFlakes(int quantity) {
		for (int i = 0; i < quantity; i++) {
			flakes.add(new float[] { random.nextFloat(), -random.nextInt(200), 100 + random.nextInt(200),
					random.nextInt(360) });
		}
		lastTime = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long now = SystemClock.uptimeMillis();
		// Elapsed seconds since the last frame keep the speed independent of frame rate; for
		// example, 16 ms at 150 px/s moves a flake 2.4 px.
		float seconds = (now - lastTime) / 1000f;
		lastTime = now;
		float size = getResources().getDisplayMetrics().density * 12;
		for (float[] flake : flakes) {
			flake[1] += flake[2] * seconds;
			flake[3] += 90 * seconds;
			if (flake[1] > getHeight()) {
				flake[1] = -size;
			}
			canvas.save();
			canvas.rotate(flake[3], flake[0] * getWidth(), flake[1]);
			leaf.set(flake[0] * getWidth() - size, flake[1] - size / 2, flake[0] * getWidth() + size,
					flake[1] + size / 2);
			canvas.drawOval(leaf, paint);
			canvas.restore();
		}
		if (!flakes.isEmpty()) {
			invalidate();
		}
	}
}
