// Stand-in for the old WeChat SDK's media message (not served by any registry): only the members this app calls.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

}
