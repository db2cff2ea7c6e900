// Stand-in for the old WeChat SDK's send request (not served by any registry): only the members this app calls.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {
public static class Req {}
}
