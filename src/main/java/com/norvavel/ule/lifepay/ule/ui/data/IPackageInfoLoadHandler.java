/*
 * Supplies the Handler for load results and the Handler for package-change notices.
 */
package com.norvavel.ule.lifepay.ule.ui.data;

import android.os.Handler;

/*
 * 功能描述 	执行应用程序安装状态更新
 */
public interface IPackageInfoLoadHandler {

	   public Handler GetPackageInfoHandler();
	   public Handler GetPackageInfoChangeHandler();
}
