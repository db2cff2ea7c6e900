// Stand-in for the QQ SDK's entry (not served by any registry): only the members this app calls.
package com.tencent.tauth;

public class Tencent {

}
