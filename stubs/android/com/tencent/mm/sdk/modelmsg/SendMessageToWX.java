// Stand-in for the old WeChat SDK's SendMessageToWX (not served by any registry): the share request.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Builds the share request's extras, writing fewer keys than WeChat's SDK: only the transaction,
 * scene, title, description, thumbnail and media object.
 */
public class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return 2;
		}

		@Override
		public void toBundle(Bundle b) {
			super.toBundle(b);
			b.putInt("_wxapi_sendmessagetowx_req_scene", scene);
			if (message != null) {
				b.putString("_wxobject_title", message.title);
				b.putString("_wxobject_description", message.description);
				b.putByteArray("_wxobject_thumbdata", message.thumbData);
				if (message.mediaObject != null)
					message.mediaObject.serialize(b);
			}
		}
	}
}
