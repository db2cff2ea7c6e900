// Stand-in for lzyzsd JsBridge's CallBackFunction (not served by any registry): the answer to one call.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
	void onCallBack(String data);
}
