/*
 * Models one order read from a JSON order record, with its packages (Delevery) and each package's
 * products (Prd) as inner classes. The JSON constructor reads order-level flags, then builds each
 * package from the delevery array, and each package builds its products from its prd array, so one
 * malformed package or product throws and aborts the whole order. Packages share state with their
 * order: each copies isCanCancel and may write queryAuditDetailFlag, so isCanCancel is read before
 * the array and the order's own flag after it. Absent keys mostly leave field initializers in
 * place.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.Address;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order implements Serializable {
    private static final long serialVersionUID = 1928711453899801116L;
    /** 订单单号 */
    public String order_id;

    /**  订单的原始订单号,该字段将在前端显示 */
    public String esc_orderid;

    /** 订单生成时间 */
    public String create_time;

    /** 订单总金额 */
    public String order_amount;

    /** 订单状态 */
    public String order_status;

    /** 订单子状态 */
    public String order_sub_status;

    /** C-货到付款 */
    public String supportBuyType;

    /** 目前使用到 false-购物车提交 true-商品详情页提交 */
    public String isConfirmOrder = "false";

    /** 订单类型  2代表海淘*/
    public String orderType;
    /**
     * Empty unless the JSON has businessType; the no-arg constructor does not reset it.
     */
    public String businessType = "";

    /** 订单支付信息 */
    public String pay_amount;

    /** 收件人手机号 */
    public String transUsrPhone;

    /** 包裹（拆单）所属信息 */
    public List<Delevery> delevery = new ArrayList<Order.Delevery>();

    /**********************收货地址信息 start**********************/
    /** 收货地址 - 省 */
    public String transProvince = "";
    /** 收货地址 - 市 */
    public String transCity = "";
    /** 收货地址 - 区 */
    public String transArea = "";
    /** 收货地址 - 地址 */
    public String transAddress = "";
    /** 收货地址 - 固定电话 */
    public String transPhone = "";
    /** 收货地址 - 手机 */
    public String transMobile = "";
    /** 收货地址 - 收货人 */
    public String transName = "";
    /**********************收货地址信息 end**********************/

    /** 发票信息  */
    public Invoice ticket;

    /**********************地址信息 start**********************/
    /** 收货地址信息 */
    public Address to;
    /**
     * Starts as "0.0"; the JSON constructor keeps that when transAmount is absent, while the
     * no-arg constructor replaces it with an empty string.
     */
    public String transAmount = "0.0";
    /**********************地址信息  end **********************/

    /** false 还有子订单没有评论 true 全部子订单已经评论 */
	public String allCommented = "";


    public String storeId = "";

    /** C-货到付款 */
    public String supportedByType = "";

    /** false 没有评论 true 已经评论 评论当前订单的全部商品 */
    public String isOrderComment = "false";

    /** 用户发票抬头地址 */
    public String feedback = "";

    /** 3 一个地址 5 跨国 */
    public int transType = 3;

    /** 0 不通知  1通知*/
    public int shipitemNotifyEmail = 0;

    public String pay_version = "";

    /** 是否显示删除按钮 */
    public String isCanDelete = "";

    /** 是否显示恢复按钮 */
    public String isCanResume = "";

    /** 是否显示取消订单按钮 */
    public String isCanCancel = "";
    /** 是否商户送货审核中    子单*/
    public String isMerAuditFlag="";

    /**商户送货审核结果描述   父单*/
    public String merchantAuditStatusDes="";

    /**是否查询商户送货详细审核结果描述   父单*/
    public String queryAuditDetailFlag="";

    /**审核详情跳转Url   父单*/
    public String toHtml5URL="";

    /**订单支持的购买类型：“W”-在线支付 “P”--货到付款 “E” -自提”*/
    public String virSupportedBuyType="";

    /**订单备注(买家留言) */
    public String buyerNote="";

    /**活动的Url */
	public String activityUrl="";

	/** 活动描述 */
	public String activityDesc="";

    /**订单进行中提示 */
    public String orderActiveTime = "";

    /** 是否Y师订单 */
    public String isYuSiFlag = "";

    /** 总收益 */
    public String orderTotalCommission = "";

    /**
     * A product line of a package; as a non-static inner class each instance holds a reference to
     * the enclosing Order, so Delevery can create it directly for its prd list.
     */
    public class Prd implements Serializable {

        /** 是否可以评论 true - 可以评论 false - 不能评论 */
        public String is_comment = "true";

        /** 扩展属性 */
        public String attributes;

        /** 与attributes对应  */
        public String sal_price;
                /** 商品扩展属性（与销售属性对应） */
        public String sku_desc;

        /** 商品图片路径 */
        public String product_pic;

        /** 商品在前台主键唯一标识 */
        public String listing_id;

        /** 商品的重量 */
        public String item_weight;

        /** 商品的名称 */
        public String product_name;

        /** 商品在后台主键的唯一标识 */
        public String item_id;

        /** 商品的数目 */
        public String product_num;

        /** 评价内容 */
        public String buyer_comment;

        /** 订单所属拆单ID */
        public String delevery_order_id;
        /**未电话联系用户*/
		public String phoneNum = "";
		/**是否可申请退货*/
		public String isCanReplace = "";
		/**虚拟无支持商家*/
		public String noSupMerchant = "";
		/**申请退货的文案提示*/
		public String replaceMsg = "";
		/*** 商品SkuId*/
		public String merchantSku =	"";
		/**商品总佣金*/
		public String prdCommission = "";



        /**
         * Blanks the core fields, including is_comment, which loses its "true" initializer;
         * delevery_order_id is left null and the remaining fields keep their empty initializers.
         */
        public Prd() {
            attributes = "";
            sal_price = "";
            sku_desc = "";
            product_pic = "";
            listing_id = "";
            item_weight = "";
            product_name = "";
            item_id = "";
            product_num = "";
            buyer_comment = "";
            is_comment = "";
            isCanReplace = "";
            noSupMerchant = "";
            replaceMsg = "";

        }

        /** 订单的商品 */
        public Prd(JSONObject jsn) throws JSONException {
            // These ten fields use optString with no has check, so an absent key yields an empty
            // string; is_comment below is guarded instead and keeps "true" when its key is
            // missing.
            attributes = jsn.optString("attributes");
            sal_price = jsn.optString("sal_price");
            sku_desc = jsn.optString("sku_desc");
            product_pic = jsn.optString("product_pic");
            listing_id = jsn.optString("listing_id");
            item_weight = jsn.optString("item_weight");
            product_name = jsn.optString("product_name");
            item_id = jsn.optString("item_id");
            product_num = jsn.optString("product_num");
            buyer_comment = jsn.optString("buyer_comment");

            if (jsn.has("is_comment")) {
                this.is_comment = jsn.optString("is_comment");
            }

            if (jsn.has("isCanReplace")) {
                this.isCanReplace = jsn.optString("isCanReplace");
            }
            if (jsn.has("noSupMerchant")) {
                this.noSupMerchant = jsn.optString("noSupMerchant");
            }
            if (jsn.has("replaceMsg")) {
                this.replaceMsg = jsn.optString("replaceMsg");
            }
             if (jsn.has("merchantSku")) {
                this.merchantSku = jsn.optString("merchantSku");
            }
             if (jsn.has("prdCommission")) {
                this.prdCommission = jsn.optString("prdCommission");
            }

        }
    }

    /** 拆分信息 */
    public class Delevery implements Serializable {
        private static final long serialVersionUID = 1928231453899801116L;
        /** 拆分订单ID */
        public String delevery_order_id;

        /** 拆分订单的仓库状态 */
        public String storage_name;

        /** 拆分订单状态 */
        public String order_status;

        /** 拆分订单子状态 */
        public String order_sub_status;

        /** 拆分订单的包裹号 */
        public String package_id;

        /** 拆分订单包裹状态 */
        public String package_status;

        public String complete_time = "";

        /** 数字-普通商品 RDP-直邮商品 */
        public String sale_type = "";

        /** 普通订单0  直邮商品订单：4 */
        public String orderType = "";

        /**
         * Neither Delevery constructor assigns esc_orderid or orderType, so both stay empty after
         * construction.
         */
        public String esc_orderid = "";

        /** 拆分订单包含的商品 */
        public List<Prd> prd = new ArrayList<Prd>();

        /**
         * Both constructors leave it at 0.
         */
        public int positionInDelevery = 0;

        public String logisticsName = "";
        /**审核中标示*/
        public String isMerAuditFlag="";
        /**审核失败跳转Url*/
        public String toHtml5URL="";

        /**
         * Null after the no-arg constructor; the JSON constructor copies the enclosing order's
         * isCanCancel into it.
         */
        public String deleveryIsCanCancel;

        /**
         * Blanks identifiers and status text and replaces prd with a fresh empty list;
         * logisticsName and the audit fields keep their initializers and deleveryIsCanCancel stays
         * null.
         */
        public Delevery() {
            delevery_order_id = "";
            storage_name = "";
            order_status = "";
            order_sub_status = "";
            package_id = "";
            package_status = "";
            complete_time = "";
            sale_type = "";
            prd = new ArrayList<Prd>();
        }

        public Delevery(JSONObject jsn) throws JSONException {
            // Copies whatever isCanCancel the enclosing Order holds at this moment;
            // Order(JSONObject) reads it before building packages, otherwise every package would
            // get the empty initial value.
            deleveryIsCanCancel = isCanCancel;
            if (jsn.has("delevery_order_id")) {
                this.delevery_order_id = jsn.optString("delevery_order_id");
            }
            if (jsn.has("storage_name")) {
                this.storage_name = jsn.optString("storage_name");
            }
            if (jsn.has("order_status")) {
                this.order_status = jsn.optString("order_status");
            }
            if (jsn.has("order_sub_status")) {
                this.order_sub_status = jsn.optString("order_sub_status");
            }
            if (jsn.has("package_id")) {
                this.package_id = jsn.optString("package_id");
            }
            if (jsn.has("package_status")) {
                this.package_status = jsn.optString("package_status");
            }
            if (jsn.has("complete_time")) {
                this.complete_time = jsn.optString("complete_time");
            }
            if (jsn.has("sale_type")) {
                this.sale_type = jsn.optString("sale_type");
            }

            if (jsn.has("logisticsName")) {
                this.logisticsName = jsn.optString("logisticsName");
            }
            if (jsn.has("isMerAuditFlag")) {
                this.isMerAuditFlag = jsn.optString("isMerAuditFlag");
            }
             if (jsn.has("toHtml5URL")) {
                this.toHtml5URL = jsn.optString("toHtml5URL");
            }
             // Writes the enclosing Order's field, not one of this package's: with several
             // packages the last one carrying the key wins, and Order(JSONObject) overwrites it
             // again if the order record has its own queryAuditDetailFlag.
             if (jsn.has("queryAuditDetailFlag")) {
                queryAuditDetailFlag = jsn.optString("queryAuditDetailFlag");
            }

            // getJSONArray and getJSONObject throw JSONException on a non-array or non-object
            // entry; nothing here catches it, so it propagates out of the Order constructor.
            if (jsn.has("prd")) {
                JSONArray ja = jsn.getJSONArray("prd");
                for (int i = 0; i < ja.length(); i++) {
                    prd.add(new Prd(ja.getJSONObject(i)));
                }
            }
        }
    }
	/**
	 * faceValue, mobile and couponAmount stay null unless the JSON constructor finds their keys;
	 * the no-arg constructor does not set them.
	 */
	public String faceValue ;
	public String mobile ;
	public String couponAmount;
	/**
	 * Neither constructor assigns these two quality fields, so they stay empty.
	 */
	public String serviceQuality = "";
	public String logisticsQuality = "";
    /**
     * Blanks the order for local construction: isConfirmOrder, transAmount and isOrderComment lose
     * their "false", "0.0" and "false" initializers and become empty, pay_amount ends as "0.00",
     * and delevery gets a fresh empty list.
     */
    public Order() {
        order_id = "";
        esc_orderid = "";
        create_time = "";
        order_amount = "";
        order_status = "";
        order_sub_status = "";
        supportBuyType = "";
        isConfirmOrder = "";
        orderType = "";
        pay_amount = "";
        pay_amount = "0.00";
        transUsrPhone = "";
        transUsrPhone = "";
        delevery = new ArrayList<Order.Delevery>();
        transProvince = "";
        transCity = "";
        transArea = "";
        transAddress = "";
        transPhone = "";
        transMobile = "";
        transName = "";
        transAmount = "";
        allCommented = "";
        storeId = "";
        supportedByType = "";
        isOrderComment = "";
        feedback = "";
        transType = 3;
        shipitemNotifyEmail = 0;
        buyerNote = "";
		activityUrl="";
		activityDesc="";
    }

    public Order(JSONObject jsn) throws JSONException {
        // Read with no has check, so a missing key gives an empty string.
        this.isCanDelete = jsn.optString("isCanDelete");
        this.isCanResume = jsn.optString("isCanResume");
        // read before the packages so each Delevery can copy it
		this.isCanCancel = jsn.optString("isCanCancel");
        if (jsn.has("faceValue")) {
        	this.faceValue = jsn.optString("faceValue");
		}
        if (jsn.has("mobile")) {
        	this.mobile = jsn.optString("mobile");
		}
        
        if (jsn.has("couponAmount")) {
        	this.couponAmount = jsn.optString("couponAmount");
		}
        if (jsn.has("order_id")) {
            this.order_id = jsn.optString("order_id");
        }
        if (jsn.has("esc_orderid")) {
            this.esc_orderid = jsn.optString("esc_orderid");
        }
        if (jsn.has("create_time")) {
            this.create_time = jsn.optString("create_time");
        }
        if (jsn.has("order_amount")) {
            this.order_amount = jsn.optString("order_amount");
        }
        if (jsn.has("order_status")) {
            this.order_status = jsn.optString("order_status");
        }
        if (jsn.has("order_sub_status")) {
            this.order_sub_status = jsn.optString("order_sub_status");
        }
        if (jsn.has("supportBuyType")) {
            this.supportBuyType = jsn.optString("supportBuyType");
        }
        if (jsn.has("isConfirmOrder")) {
            this.isConfirmOrder = jsn.optString("isConfirmOrder");
        }
        if (jsn.has("orderType")) {
            this.orderType = jsn.optString("orderType");
        }
        if (jsn.has("businessType")) {
            this.businessType = jsn.optString("businessType");
        }
        // A missing pay_amount becomes "0.00" instead of null, e.g. a record holding only order_id
        // yields pay_amount "0.00".
        if (jsn.has("pay_amount")) {
            this.pay_amount = jsn.optString("pay_amount");
        } else {
            this.pay_amount = "0.00";
        }
        if (jsn.has("transUsrPhone")) {
            this.transUsrPhone = jsn.optString("transUsrPhone");
        } else {
            this.transUsrPhone = "";
        }

        // Runs after isCanCancel is set so each new Delevery can copy it; packages are appended in
        // array order, and a non-object element throws out of this constructor.
        if (jsn.has("delevery")) {
            JSONArray data = jsn.getJSONArray("delevery");
            for (int i = 0; i < data.length(); i++) {
                delevery.add(new Delevery(data.getJSONObject(i)));
            }
        }

        // Only the four address parts are checked for the literal text null; trim is used just for
        // the comparison, so " null " becomes empty while "abc " keeps its trailing space, and
        // transPhone, transMobile and transName are taken as read.
        if (jsn.has("transProvince")) {
            this.transProvince = jsn.optString("transProvince");
            if (transProvince != null && transProvince.trim().equals("null")) {
                transProvince = "";
            }
        }
        if (jsn.has("transCity")) {
            this.transCity = jsn.optString("transCity");
            if (transCity != null && transCity.trim().equals("null")) {
                transCity = "";
            }
        }
        if (jsn.has("transArea")) {
            this.transArea = jsn.optString("transArea");
            if (transArea != null && transArea.trim().equals("null")) {
                transArea = "";
            }
        }
        if (jsn.has("transAddress")) {
            this.transAddress = jsn.optString("transAddress");
            if (transAddress != null && transAddress.trim().equals("null")) {
                transAddress = "";
            }
        }
        if (jsn.has("transPhone")) {
            this.transPhone = jsn.optString("transPhone");
        }
        if (jsn.has("transMobile")) {
            this.transMobile = jsn.optString("transMobile");
        }
        if (jsn.has("transName")) {
            this.transName = jsn.optString("transName");
        }
        if (jsn.has("transAmount")) {
            this.transAmount = jsn.optString("transAmount");
        }
        if (jsn.has("allCommented")) {
            this.allCommented = jsn.optString("allCommented");
        }
        if (jsn.has("storeId")) {
            this.storeId = jsn.optString("storeId");
        }
        if (jsn.has("supportedByType")) {
            this.supportedByType = jsn.optString("supportedByType");
        }
        if (jsn.has("isOrderComment")) {
            this.isOrderComment = jsn.optString("isOrderComment");
        }
        if (jsn.has("feedback")) {
            this.feedback = jsn.optString("feedback");
        }
        // optInt returns 0 for a value it cannot read as a number, so "transType":"x" gives 0
        // rather than the default 3; shipitemNotifyEmail behaves the same.
        if (jsn.has("transType")) {
            this.transType = jsn.optInt("transType");
        }
        if (jsn.has("shipitemNotifyEmail")) {
            this.shipitemNotifyEmail = jsn.optInt("shipitemNotifyEmail");
        }
        if (jsn.has("buyerNote")) {
            this.buyerNote = jsn.optString("buyerNote");
        }
        if (jsn.has("isMerAuditFlag")) {
            this.isMerAuditFlag = jsn.optString("isMerAuditFlag");
        }
        if (jsn.has("merchantAuditStatusDes")) {
            this.merchantAuditStatusDes = jsn.optString("merchantAuditStatusDes");
        }
        // Runs after the packages, so a queryAuditDetailFlag in the order record replaces any
        // value a package wrote; the key is read again below with the same result.
        if (jsn.has("queryAuditDetailFlag")) {
            this.queryAuditDetailFlag = jsn.optString("queryAuditDetailFlag");
        }
        if (jsn.has("toHtml5URL")) {
            this.toHtml5URL = jsn.optString("toHtml5URL");
        }
        if (jsn.has("queryAuditDetailFlag")) {
            this.queryAuditDetailFlag = jsn.optString("queryAuditDetailFlag");
        }
		// Read with no has check, so both become empty strings when the keys are missing.
		this.activityUrl = jsn.optString("activityUrl");
		this.activityDesc = jsn.optString("activityDesc");

        if (jsn.has("orderActiveTime")){
            this.orderActiveTime = jsn.optString("orderActiveTime");
        }

        if (jsn.has("isYuSiFlag")){
            this.isYuSiFlag = jsn.optString("isYuSiFlag");
        }

        if (jsn.has("orderTotalCommission")){
            this.orderTotalCommission = jsn.optString("orderTotalCommission");
        }

        if (jsn.has("pay_version")){
            this.pay_version = jsn.optString("pay_version");
        }

        if (jsn.has("virSupportedBuyType")){
            this.virSupportedBuyType = jsn.optString("virSupportedBuyType");
        }

    }

    /**
     * Neither constructor sets isChoose, so it starts false.
     */
    public boolean isChoose;
}
