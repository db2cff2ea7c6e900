// Stand-in for Xiaomi push's MiPushMessage (not served by any registry): a pushed message.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
	private final String content;
	private final int passThrough;
	private final String topic;

	MiPushMessage(String content, int passThrough, String topic) {
		this.content = content;
		this.passThrough = passThrough;
		this.topic = topic;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "MiPushMessage{passThrough=" + passThrough + ", topic=" + topic + ", content=" + content + "}";
	}
}
