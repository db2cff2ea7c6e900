// Stand-in for the QQ SDK's UI error (not served by any registry): only the members this app calls.
package com.tencent.tauth;

public class UiError {

}
