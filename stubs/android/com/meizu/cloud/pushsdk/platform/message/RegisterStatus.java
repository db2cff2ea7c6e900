// Stand-in for Meizu push's RegisterStatus (not served by any registry): the push id given at registration.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
	private final String code;
	private final String pushId;

	public RegisterStatus(String code, String pushId) {
		this.code = code;
		this.pushId = pushId;
	}

	public String getPushId() { return pushId; }
}
