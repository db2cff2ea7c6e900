// Stand-in for Meizu push's SubAliasStatus (not served by any registry): the answer code of a push platform call.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
	private final String code;
	private final String message;

	public SubAliasStatus(String code, String message) {
		this.code = code;
		this.message = message;
	}

}
