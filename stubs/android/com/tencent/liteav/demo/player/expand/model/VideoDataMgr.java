// Stand-in for Tencent SuperPlayer demo's VideoDataMgr (not served by any registry): the holder of the
// video-list listener, which the app only clears.
package com.tencent.liteav.demo.player.expand.model;

public class VideoDataMgr {
	/** Told of a fetched video list. */
	public interface GetVideoInfoListListener {
	}

	private static VideoDataMgr instance;
	private GetVideoInfoListListener listener;

	public static synchronized VideoDataMgr getInstance() {
		if (instance == null)
			instance = new VideoDataMgr();
		return instance;
	}

	public void setGetVideoInfoListListener(GetVideoInfoListListener listener) {
		this.listener = listener;
	}
}
