package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

/**
 * 领取微商城秒数优惠券
 */
public class RReceiveMSCouponEnc implements Serializable {

	private static final long serialVersionUID = 1L;
	public String userId ="";//String 用户ID  是
	/**
	 * Per the comment, this value is produced by AES-encrypting the listed fields, so it is not
	 * the plain batch id.
	 */
	public String batchId ="";//String   券活动编号 true 由AESEncrypt(String userId,String batchId,String timeStamp,String storeId,String receiveAddress,String sign)   是
	public String userName ="";//String 用户真实名称 true   是
	public String storeId ="";//String 门店编号 是
	public String receiveAddress ="";//String 领取地址 true   是
	/**
	 * Does not call super() explicitly, but Object's constructor runs implicitly anyway.
	 */
	public  RReceiveMSCouponEnc(String userId,String batchId,String userName,String storeId,String receiveAddress){
		this.userId=userId;//String 用户ID  是
		this.batchId=batchId;//String 券活动编号 true 由AESEncrypt(String userId,String batchId,String timeStamp,String storeId,String receiveAddress,String sign)   是
		this.userName=userName;//String 用户真实名称 true   是
		this.storeId=storeId;//String 门店编号 是
		this.receiveAddress=receiveAddress;//String 领取地址 true   是
	}
}
