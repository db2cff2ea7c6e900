// Stand-in for Huawei HMS push's RemoteMessage (not served by any registry): a data (pass-through) message.
package com.huawei.hms.push;

public class RemoteMessage {
	private final String data;

	public RemoteMessage(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
