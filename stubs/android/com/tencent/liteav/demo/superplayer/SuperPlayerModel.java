// Stand-in for Tencent SuperPlayer's SuperPlayerModel (not served by any registry): what to play - one url, or
// several definitions (multiURLs) of which playDefaultIndex is played first.
package com.tencent.liteav.demo.superplayer;

import java.util.ArrayList;
import java.util.List;

public class SuperPlayerModel {
	public int appId;
	public String title = "";
	public String url = "";
	public List<SuperPlayerURL> multiURLs = new ArrayList<SuperPlayerURL>();
	public int playDefaultIndex;

	public static class SuperPlayerURL {
		public String url = "";
		public String qualityName = "原画";

		public SuperPlayerURL(String url, String qualityName) {
			this.url = url;
			this.qualityName = qualityName;
		}
	}
}
