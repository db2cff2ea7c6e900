// Stand-in for Meizu push's MzPushMessage (not served by any registry): a notification message.
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
	private final String title;
	private final String content;
	private final String selfDefineContentString;

	public MzPushMessage(String title, String content, String selfDefineContentString) {
		this.title = title;
		this.content = content;
		this.selfDefineContentString = selfDefineContentString;
	}

	public String getContent() { return content; }
}
