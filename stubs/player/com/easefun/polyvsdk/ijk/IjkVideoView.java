/*
 * Stand-in for the video SDK's player view (the real SDK can't be had here). It decodes no
 * video: setting a vid or a path shows the buffering indicator, then, on the main thread, makes
 * a player, hides the indicator and calls back onPrepared. A tap shows the media controller.
 */
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baoli.MediaController;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends View {
	public static final int VIDEO_LAYOUT_ORIGIN = 0;
	public static final int VIDEO_LAYOUT_SCALE = 1;
	public static final int VIDEO_LAYOUT_STRETCH = 2;
	public static final int VIDEO_LAYOUT_ZOOM = 3;
	private static final int STATUS_PREPARED = 1;

	public interface OnVideoStatusListener {
		void onStatus(int status);
	}

	private View bufferingIndicator;
	private OnPreparedListener onPreparedListener;
	private OnVideoStatusListener onVideoStatusListener;
	private IMediaPlayer mediaPlayer;
	private int position;

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFF000000);
	}

	public void setMediaBufferingIndicator(View indicator) {
		bufferingIndicator = indicator;
	}

	public void setVideoLayout(int layout) {
		requestLayout();
	}

	public void setMediaController(final MediaController controller) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.setVisibility(VISIBLE);
			}
		});
	}

	public void setVideoPath(String path) {
		open();
	}

	public void setVid(String vid) {
		open();
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnVideoStatusListener(OnVideoStatusListener listener) {
		onVideoStatusListener = listener;
	}

	public void seekTo(int msec) {
		position = msec;
	}

	public int getCurrentPosition() {
		return position;
	}

	public IMediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	private void open() {
		if (bufferingIndicator != null) {
			bufferingIndicator.setVisibility(VISIBLE);
		}
		post(new Runnable() {
			@Override
			public void run() {
				mediaPlayer = new IMediaPlayer() {
					@Override
					public void release() {
						mediaPlayer = null;
					}
				};
				if (bufferingIndicator != null) {
					bufferingIndicator.setVisibility(GONE);
				}
				if (onVideoStatusListener != null) {
					onVideoStatusListener.onStatus(STATUS_PREPARED);
				}
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(mediaPlayer);
				}
			}
		});
	}
}
