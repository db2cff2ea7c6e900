// Stand-in for lzyzsd JsBridge's BridgeHandler (not served by any registry): answers a page's call by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
	void handler(String data, CallBackFunction function);
}
