// Stand-in for Tencent SuperPlayer's SuperPlayerGlobalConfig (not served by any registry): the shared player
// settings. The stand-in SuperPlayerView honours enableFloatWindow (whether FLOAT mode may start) and
// renderMode (0 fills the view, 1 keeps the video's proportions).
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerGlobalConfig {
	public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;
	public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;

	public static class TXRect {
		public int x;
		public int y;
		public int width;
		public int height;
	}

	private static SuperPlayerGlobalConfig instance;

	public boolean enableFloatWindow = true;
	public TXRect floatViewRect = new TXRect();
	public int maxCacheItem;
	public boolean enableHWAcceleration = true;
	public int renderMode = RENDER_MODE_ADJUST_RESOLUTION;
	public String playShiftDomain = "";

	public static synchronized SuperPlayerGlobalConfig getInstance() {
		if (instance == null)
			instance = new SuperPlayerGlobalConfig();
		return instance;
	}
}
