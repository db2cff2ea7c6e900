// Stand-in for the old WeChat SDK's BaseReq (not served by any registry): a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
	public String transaction;

	/** Writes the request into the extras of the intent that goes to WeChat. */
	public void toBundle(Bundle b) {
		b.putString("_wxapi_basereq_transaction", transaction);
	}

	public abstract int getType();
}
