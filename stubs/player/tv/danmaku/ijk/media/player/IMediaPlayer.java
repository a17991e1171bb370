/*
 * Stand-in for the video SDK's player interface (the real SDK can't be had here): only the
 * member that the app calls.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
	void release();
}
