// Stand-in for the QQ SDK's UI listener (not served by any registry): only the members this app calls.
package com.tencent.tauth;

public interface IUiListener {

}
