// Stand-in for Meizu push's SubTagsStatus (not served by any registry): the tags (topics) of this install.
package com.meizu.cloud.pushsdk.platform.message;

import java.util.List;

public class SubTagsStatus {
	public static class Tag {
		private final int tagId;
		private final String tagName;

		public Tag(int tagId, String tagName) {
			this.tagId = tagId;
			this.tagName = tagName;
		}

		public String getTagName() { return tagName; }
	}

	private final String code;
	private final List<Tag> tagList;

	public SubTagsStatus(String code, List<Tag> tagList) {
		this.code = code;
		this.tagList = tagList;
	}

	public List<Tag> getTagList() { return tagList; }
}
