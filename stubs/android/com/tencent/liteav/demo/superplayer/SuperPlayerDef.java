// Stand-in for Tencent SuperPlayer's SuperPlayerDef (not served by any registry): player states and modes.
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerDef {
	public enum PlayerState { PLAYING, PAUSE, LOADING, END }

	public enum PlayerMode { WINDOW, FULLSCREEN, FLOAT }
}
