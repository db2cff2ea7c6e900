package com.norvavel.ule.common.ule.domain;

/**
 * 解析接口
 */
public interface IDataParser {

	/**
	 * 解析网络返回参数
	 * @param result
	 * @return
	 */
	Object parse(Object result);
	
	/**
	 * 判断数据是否需要缓存
	 * @param result
	 * @return
	 */
	boolean needcache(Object result);
	
	/**
	 * 获取接口调用是否成功标志
	 * @param result
	 * @return
	 */
	boolean isSuccess(Object result);
	
	/**
	 * 获取处理结果
	 * @param result
	 * @return
	 */
	String returnCode(Object result);
	
	/**
	 * 获取处理返回信息
	 * @param result
	 * @return
	 */
	String returnMessage(Object result);
}
