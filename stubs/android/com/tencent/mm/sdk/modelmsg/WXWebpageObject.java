// Stand-in for the old WeChat SDK's WXWebpageObject (not served by any registry): a web page link.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;

	public WXWebpageObject() {
	}

	@Override
	public void serialize(Bundle b) {
		b.putString("_wxwebpageobject_webpageUrl", webpageUrl);
	}
}
