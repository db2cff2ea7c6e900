// Stand-in for UnionPay's payment screen (not served by any registry): only the members this app calls.
package com.unionpay.uppay;

public class PayActivity extends android.app.Activity {

}
