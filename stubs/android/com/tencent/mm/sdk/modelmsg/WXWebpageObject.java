// Stand-in for the old WeChat SDK's web page object (not served by any registry): only the members this app calls.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

}
