/*
 * Stand-in for the video SDK's media controller (the real SDK can't be had here): a bar over
 * the video with a full-screen control, which fires OnBoardChangeListener (onPortrait while the
 * screen is portrait, onLandscape while it is landscape), and a picture control, which steps
 * through the video layouts and fires OnVideoChangeListener.
 */
package com.baoli;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.easefun.polyvsdk.ijk.IjkVideoView;

public class MediaController extends LinearLayout {

	public interface OnBoardChangeListener {
		void onPortrait();

		void onLandscape();
	}

	public interface OnVideoChangeListener {
		void onVideoChange(int layout);
	}

	private OnBoardChangeListener onBoardChangeListener;
	private OnVideoChangeListener onVideoChangeListener;
	private boolean landscape;
	private int videoLayout = IjkVideoView.VIDEO_LAYOUT_SCALE;

	public MediaController(Context context, boolean floating) {
		super(context);
		setBackgroundColor(0x99000000);
		Button fullScreen = new Button(context);
		fullScreen.setText("全屏");
		fullScreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onBoardChangeListener == null) {
					return;
				}
				if (landscape) {
					onBoardChangeListener.onLandscape();
				} else {
					onBoardChangeListener.onPortrait();
				}
				landscape = !landscape;
			}
		});
		Button picture = new Button(context);
		picture.setText("画面");
		picture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				videoLayout = (videoLayout + 1) % 4;
				if (onVideoChangeListener != null) {
					onVideoChangeListener.onVideoChange(videoLayout);
				}
			}
		});
		addView(fullScreen);
		addView(picture);
	}

	public void setIjkVideoView(IjkVideoView videoView) {
	}

	/** Shows the bar at the bottom of the anchor's parent (the video box). */
	public void setAnchorView(View anchor) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		((ViewGroup) anchor.getParent()).addView(this, params);
	}

	public void hide() {
		setVisibility(GONE);
	}

	public void setOnBoardChangeListener(OnBoardChangeListener listener) {
		onBoardChangeListener = listener;
	}

	public void setOnVideoChangeListener(OnVideoChangeListener listener) {
		onVideoChangeListener = listener;
	}
}
