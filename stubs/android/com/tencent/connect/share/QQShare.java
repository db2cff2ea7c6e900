// Stand-in for the QQ SDK's QQ share (not served by any registry): only the members this app calls.
package com.tencent.connect.share;

public class QQShare {

}
