// Stand-in for UnionPay's payment plugin helper (not served by any registry): only the members this app calls.
package com.unionpay;

public class UPPayAssistEx {

}
