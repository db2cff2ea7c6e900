package com.norvavel.ule.lifepay.ule;

import android.content.Intent;

/**
 * Lets a single-instance activity hand on an onActivityResult call it received.
 */
public interface OnActivityResultCallBack {
	
	/**
	 * 处理单例模式中activity的回调
	 * @param requestCode 请求代码
	 * @param resultCode 结果代码
	 * @param data 数据
	 */
	public void onActivityResult4SingleInstance(int requestCode, int resultCode, Intent data);
}
