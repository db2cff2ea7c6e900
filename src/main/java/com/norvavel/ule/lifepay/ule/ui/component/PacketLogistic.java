/*
 * Shows the tracking history of one delivery package. loadData fills in the order number and then
 * either shows an empty state or, through getData, asks the server for the package's logistics. A
 * successful reply goes to setDataToView, which sorts the entries by time and inflates one row per
 * entry into the detail list, with the newest entry on top. The isFirstLoad flag is shared by
 * loadData, getData and setDataToView, and it stops further requests once data has been shown or
 * loadData has chosen the empty state. An optional listener receives taps on the order-detail row.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetLogisticsService;
import com.norvavel.ule.common.ule.domain.LogisticsViewModle;
import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.common.ule.domain.packageinfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PacketLogistic extends RelativeLayout
{
	public final static String DES = "LogisticInfo";
	private Context 		mContext;
	private PostLifeApplication mApp;
	private LinearLayout    mLogisticInfoLLy;
	private LinearLayout	mPackageLayout;
	private LinearLayout	mCompanyLayout;
	private TextView		mOrderNumberTV;
	private TextView    	mLogisticCompayTV;
	private TextView    	mLogisticPackageIDTV;
	private LinearLayout mEmptyLayout;
	/**
	 * May be null, in which case taps on the order-detail row are ignored.
	 */
	private PacketLogisticListener listener;
	private LinearLayout goOrderDetail;
	
	/**
	 * Role of a row in the timeline: start is the oldest entry and hides its lower connector, end
	 * is the newest and hides its upper connector and is highlighted, and normal is any entry in
	 * between.
	 */
	private enum LogisticType
	{ 
		start,
		end,
		normal;
	}
	
	public PacketLogistic(Context context)
	{
		super(context);
		initView(context);
	}
	private void initView(Context context)
	{
		mContext = getContext();
		// Inflates the layout directly into this view, so the findViewById calls below find
		// children of that layout.
		inflate(mContext, R.layout.ulife_packerlogistic_layout, this);
		mApp = PostLifeApplication.getApp(context);
		mEmptyLayout = (LinearLayout)findViewById(R.id.pl_empty_layout);
		mLogisticCompayTV = (TextView)findViewById(R.id.logisticInfo_logisticCompany_TV);
		mLogisticPackageIDTV = (TextView)findViewById(R.id.logisticInfo_logisticNumberId_TV);
		mLogisticInfoLLy = (LinearLayout)findViewById(R.id.logisticInfo_logisticDetail_lly);
		goOrderDetail = (LinearLayout)findViewById(R.id.goOrderDetail);
		mPackageLayout = (LinearLayout)findViewById(R.id.logisticInfo_logisticNumberId_layout);
		mCompanyLayout = (LinearLayout)findViewById(R.id.logisticInfo_logisticCompany_layout);
		mOrderNumberTV = (TextView)findViewById(R.id.logisticinfo_orderNumber_tv);
		initEmptyLayout();
		
		goOrderDetail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.goOrderDetail();
				}
			}
		});
	}
	
	private void initEmptyLayout(){
		Button goBtn = (Button)findViewById(R.id.empty_goPrd_btn);
		TextView textView = (TextView)findViewById(R.id.empty_tv);
		textView.setText("暂无物流信息~");
		// The empty-state button is hidden with INVISIBLE, so it still takes up its space in the
		// layout.
		goBtn.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Stays true until setDataToView runs or loadData finds no package; a failed, empty or error
	 * reply leaves it true, so a later loadData call sends the request again.
	 */
	private boolean isFirstLoad = true;

	/**
	 * Fills in the order number. With no package id or no package status it shows only the empty
	 * state and hides the package and company rows; otherwise it starts the request and shows the
	 * package id while the reply is pending. Does nothing once isFirstLoad is false.
	 */
	public void loadData(Order.Delevery order, String esc_orderid) {
		if (isFirstLoad) {
			mOrderNumberTV.setText(esc_orderid);
			if (TextUtils.isEmpty(order.package_id) || TextUtils.isEmpty(order.package_status)) {
				mEmptyLayout.setVisibility(View.VISIBLE);
				mLogisticInfoLLy.setVisibility(View.GONE);
				mPackageLayout.setVisibility(View.GONE);
				mCompanyLayout.setVisibility(View.GONE);
				isFirstLoad = false;
			} else {
				getData(order.package_id);
				mLogisticPackageIDTV.setText(order.package_id);
				mPackageLayout.setVisibility(TextUtils.isEmpty(order.package_id) ? View.GONE : View.VISIBLE);
				return;
			}
		}
		
	}
    /**
     * Builds the logistics request from the application's global server, app, user and device
     * settings plus the package id, registers the callbacks below and sends it over HTTPS, guarded
     * by the same flag as loadData.
     */
    public void getData(String package_id)
    {
		if (isFirstLoad)
		{
            AsyncShoppingGetLogisticsService getLogisticsService = new AsyncShoppingGetLogisticsService(
                    PostLifeApplication.config.SERVER_ULE,PostLifeApplication.domainAppinfo , PostLifeApplication.domainUser,
                    PostLifeApplication.dev.deviceInfo, "LogisticsStatusDetail" + PostLifeApplication.MSGID,
                    PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                    PostLifeApplication.domainUser.userID,package_id);
			
            getLogisticsService.setHttps(true);
            
            getLogisticsService.setGetLogisticsServiceLinstener(new AsyncShoppingGetLogisticsService.GetLogisticsServiceLinstener()
            {

                @Override
                public void Success(httptaskresult apiresult, LogisticsViewModle mLogisticsViewModle)
                {
                    mApp.endLoading();
                    // Return code "0000" with package info shows the timeline; "0507" shows the
                    // empty state without a message; any other code shows the empty state and a
                    // toast with the server's message. A null model only ends the loading
                    // indicator.
                    if(mLogisticsViewModle != null)
                    {
						if(mLogisticsViewModle.returnCode.equals("0000") && mLogisticsViewModle.packageInfo != null)
						{
							setDataToView(mLogisticsViewModle.packageInfo);
						}
						else if (mLogisticsViewModle.returnCode.equals("0507"))
						{
							bindEmptyInfo();
						}
						else
						{
							bindEmptyInfo();
							mApp.openToast(getContext(), mLogisticsViewModle.returnMessage);
						}
                    }
                }
                
                @Override
                public void Start(httptaskresult apiresult)
                {
                    mApp.startLoading(getContext());
                    
                }
                
                // A failed request only removes the loading indicator, and the view keeps whatever
                // it showed before.
                @Override
                public void Failure(httptaskresult arg0)
                {
                    mApp.endLoading();
                }
            });
            
            // Exceptions thrown while sending are printed and otherwise ignored, leaving the view
            // unchanged.
            try
			{
                getLogisticsService.getData();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
    }
    
    /**
     * 绑定空信息
     */
    private void bindEmptyInfo(){
    	// Leaves the package and company rows as they are, unlike the empty branch in loadData.
    	mEmptyLayout.setVisibility(View.VISIBLE);
    	mLogisticInfoLLy.setVisibility(View.GONE);
    }
	/**
	 * 设置所有数据到View
	 * @param mPackageinfo 物流信息
	 */
	private void setDataToView(packageinfo mPackageinfo)
	{
		mEmptyLayout.setVisibility(View.GONE);
		mLogisticInfoLLy.setVisibility(View.VISIBLE);
		// Clearing the flag here is what stops getData from running again, which matters because
		// rows are appended to mLogisticInfoLLy without removing older ones.
		isFirstLoad = false;
		
		ComparatorPrd comparator = new ComparatorPrd();  
		// After this sort the list runs from oldest to newest processTime, and getView relies on
		// that order when it picks the start and end rows.
		Collections.sort(mPackageinfo.logistics, comparator); // Collections.sort将集合按照上面定义的比较器comparator进行排序
		//加载数据到物流集合
		getView(mPackageinfo.logistics);

		mLogisticCompayTV.setText(mPackageinfo.logisticType);
		//如果物流公司,为空就隐藏
		mCompanyLayout.setVisibility(TextUtils.isEmpty(mPackageinfo.logisticType)?View.GONE:View.VISIBLE);
	}
    
	//物流集合值加载，集合中包含的为自定义对象
	private void getView(List<packageinfo.logistic> list)
	{
		
		// Walks the sorted list backwards, so the newest entry is added first and appears at the
		// top. With three entries, index 2 becomes end, index 1 normal and index 0 start. With one
		// entry, index 0 equals size - 1 and is styled as end; an empty list adds no rows.
		for (int i = list.size() - 1; i >= 0; i--)
		{
			if (i == list.size() -1)
			{
				mLogisticInfoLLy.addView(getView(LogisticType.end, list.get(i)));
			}
			else if (i == 0)
			{
				mLogisticInfoLLy.addView(getView(LogisticType.start, list.get(i)));
			}
			else
			{
				mLogisticInfoLLy.addView(getView(LogisticType.normal, list.get(i)));
			}
			
		}
	}
	
	private View getView(LogisticType logisticType, packageinfo.logistic mLogisticInfo)
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.ulife_logisticinfo_item, null);
		View viewUp = view.findViewById(R.id.logistic_lineUp_v);
		View viewDown = view.findViewById(R.id.logistic_lineDown_v);
		ImageView viewIcon = (ImageView)view.findViewById(R.id.logistic_itemIcon_IMG);
		TextView contentInfo = (TextView)view.findViewById(R.id.logistic_itemInfo_tv);
		TextView time = (TextView)view.findViewById(R.id.logistic_timeInfo_tv);
		String contentStr = "";
		// The text is "address,status" when processAddress is non-empty and the status alone
		// otherwise; for example, address A and status B give "A,B".
		if (null != mLogisticInfo.processAddress && !mLogisticInfo.processAddress.equals("")) {
			contentStr = mLogisticInfo.processAddress +","+mLogisticInfo.packageStatus;
		}else{
			contentStr = mLogisticInfo.packageStatus;
		}
		switch (logisticType) {
		case start:
			viewDown.setVisibility(View.INVISIBLE);
			contentInfo.setText(contentStr);
			time.setText(mLogisticInfo.processTime);
			break;
		case end:
			// The newest entry hides its upper connector, swaps in the last-step icon and colours
			// both texts with address_red.
			viewUp.setVisibility(View.INVISIBLE);
			viewIcon.setImageResource(R.drawable.ulife_logistic_losgiticlast);
			contentInfo.setTextColor(getResources().getColor(R.color.address_red));
			time.setTextColor(getResources().getColor(R.color.address_red));
			contentInfo.setText(contentStr);
			time.setText(mLogisticInfo.processTime);
			break;
		case normal:
			contentInfo.setText(contentStr);
			time.setText(mLogisticInfo.processTime);
			break;
		default:
			break;
		}
		return view;
	}
	
	/**
	 * Orders logistic entries by processTime, parsed with the pattern yyyy-MM-dd HH:mm:ss. Both
	 * millisecond values are compared as decimal strings and the result is negated, so for values
	 * with the same number of digits the earlier time sorts first. If either time fails to parse,
	 * the pair counts as equal.
	 */
	public class ComparatorPrd implements Comparator<Object> {  
		  
	    @Override  
	    public int compare(Object obj1, Object obj2) {  
	  
	    	packageinfo.logistic mPackage1 = (packageinfo.logistic)obj1;  
	    	packageinfo.logistic mPackage2 = (packageinfo.logistic)obj2;
	    	
	    	int flag = 0;  
	    	//如果要按降序排序则把负号去掉  
	    	SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	try
	    	{
	    		long milSecond1 = (fmt.parse (mPackage1.processTime).getTime ());  
	    		long milSecond2 = (fmt.parse (mPackage2.processTime).getTime ()); 
	    		// For example, times of 1000 and 2000 ms give "2000".compareTo("1000") > 0, which
	    		// is negated to a negative value, so the 1000 ms entry goes first.
	    		flag =  String.valueOf(milSecond2).compareTo(String.valueOf(milSecond1));  
	    		
	    		if(flag == 0)  
	    		{
	    			flag = String.valueOf(milSecond2).compareTo(String.valueOf(milSecond1));  
	    		}  
	    		
	    		return -flag;
	    	}
	    	catch (ParseException e)
	    	{
	    		e.printStackTrace();
	    	}  
	  
	    	return flag;  
	    }  
	} 
	
	
	/**
	 * 设置监听
	 */
	public void setPacketLogisticListener(PacketLogisticListener li){
		// Replaces any earlier listener; passing null makes taps on the order-detail row do
		// nothing.
		listener = li;
	}
	public interface PacketLogisticListener{
		/**
		 * 订单详情
		 */
		public void goOrderDetail();
	}
}
