// Stand-in for Meizu push's PushSwitchStatus (not served by any registry): the answer code of a push platform call.
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
	private final String code;
	private final String message;

	public PushSwitchStatus(String code, String message) {
		this.code = code;
		this.message = message;
	}

}
