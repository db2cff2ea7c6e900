// Stand-in for the old WeChat SDK's API (not served by any registry): only the members this app calls.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

}
