// Stand-in for the old WeChat SDK's WXMediaMessage (not served by any registry): a shared item with its
// title, description, thumbnail and media object.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXMediaMessage {
	/** The content of a message (a web page here). */
	public interface IMediaObject {
		void serialize(Bundle b);
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
