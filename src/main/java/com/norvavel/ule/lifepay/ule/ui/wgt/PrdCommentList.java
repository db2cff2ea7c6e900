/*
 * Shows a product's name and price above a paged list of user comments loaded from the server.
 * getData stores the product, fills the two labels and requests comments for page.start to
 * page.end. A successful response with comments goes to showprdcomm, which records the total and
 * creates or refreshes the list adapter. The adapter calls back NextPage, which advances the
 * shared Page and requests again. initView must run before getData, because it sets the context,
 * the application object, the Page and the view fields.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingCommentQueryService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingCommentListService;
import com.norvavel.ule.common.base.domain.CommentsViewModle;
import com.norvavel.ule.common.base.domain.PrdIteminfo;
import com.norvavel.ule.common.base.domain.ProductViewModle;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.adapter.Page;
import com.norvavel.ule.lifepay.ule.ui.adapter.UserCommentsAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.onNextPagerListener;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.Map;

public class PrdCommentList extends BaseWgt implements onNextPagerListener{
	private ListView list;
	private TextView name;
	private TextView price;
	private ProductViewModle prd;
	private Context context;
	/**
	 * One Page object is shared by reference with the adapter. Its start and end bound each
	 * request, total is set from each response, and PageIndex is advanced in NextPage.
	 */
	private Page page;
	private PostLifeApplication uleappcontext;
	
	private UserCommentsAdapter commentAdapter; 
	public PrdCommentList(Context context)
	{
		super(context);
	}
	
	public PrdCommentList(Context context,AttributeSet attr)
	{
		super(context,attr);
	}
	
	public PrdCommentList(Context context,AttributeSet attr,int defstyleid)
	{
		super(context,attr,defstyleid);
	}
	
	/**
	 * Entry point for callers; it expects initView to have already run, so that name, price,
	 * context and page are not null.
	 */
	public void getData(ProductViewModle prd,PrdIteminfo prdIteminfo)
	{
		showprdinfo(prd,prdIteminfo);
	}
	
	private void showprdinfo(ProductViewModle prd,PrdIteminfo prdIteminfo)
	{
		UleLog.error("showprdinfo", "startOK");
		this.prd=prd;
		this.name.setText(prd.listName);
		// The price text is the currency-symbol string resource followed directly by salePrice as
		// formatted by UtilTools.
		price.setText(new StringBuilder().append(context.getString(R.string.RMB_character)).append(UtilTools.formatCurrency(prdIteminfo.salePrice)).toString());
		getCommentList(String.valueOf(prd.listId));
	}
	
	
	/**
	 * page.start and page.end are read when the service is built, so the Page must already be
	 * advanced before this is called for a later page.
	 */
	private void getCommentList(String PrdlistID) {
		try {
			AsyncShoppingCommentListService shoppingComment = new AsyncShoppingCommentListService(
					PostLifeApplication.config.SERVER_ULE,
					PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
					PostLifeApplication.dev.deviceInfo, "usercomments",
					PostLifeApplication.config.marketId,
					PostLifeApplication.dev.deviceInfo
							.deviceinfojson(), PrdlistID,page.start,page.end);
			// Start shows the application loading indicator, and both Success and Failure hide it,
			// so every request that reaches Start ends with the indicator hidden.
			shoppingComment.setCommentListServiceLinstener(new AsyncShoppingCommentListService.CommentListServiceLinstener() {
				@Override
				public void Success(httptaskresult result, CommentsViewModle comment) {
					uleappcontext.endLoading();
					UleLog.error("shoppongcomment", "SuccessOK" + comment);
					// Only returnCode "0000" counts as success. A null comment only hides the
					// loader and shows nothing.
					if (comment != null&& comment.returnCode.equals("0000")) {
						if (comment.commentInfo!=null&&comment.commentInfo.size()>0) {
							showprdcomm(comment);
						} else {
							Toast.makeText(getContext(), "\u6ca1\u6709\u76f8\u5173\u8bc4\u8bba",
									Toast.LENGTH_SHORT).show();
						}
					} else if (comment != null) {
						// Any non-"0000" code is passed on for its own message.
						ErroCodeFilter(result, comment);
					}
				}

				@Override
				public void Start(httptaskresult result) {
					UleLog.error("shoppongcomment", "startOK");
					uleappcontext.startLoading(context);
				}

				@Override
				public void Failure(httptaskresult result) {
					uleappcontext.endLoading();
				}
			});
			// An exception thrown while building or starting the request is printed and not
			// rethrown, so the screen keeps its current content.
			shoppingComment.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Works the same way as getCommentList but uses the query service, passes the range as
	 * strings, and also toasts the raw result and any failure.
	 */
	private void getComment(String PrdlistID) {
		try {
			AsyncShoppingCommentQueryService shoppingComment = new AsyncShoppingCommentQueryService(
					PostLifeApplication.config.SERVER_ULE,
					PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
					PostLifeApplication.dev.deviceInfo, "usercomments",
					PostLifeApplication.config.marketId,
					PostLifeApplication.dev.deviceInfo
							.deviceinfojson(), PrdlistID,String.valueOf(page.start),String.valueOf(page.end));
			shoppingComment.setCommentQueryLinstener(new AsyncShoppingCommentQueryService.CommentQueryLinstener() {
				
				@Override
				public void Success(httptaskresult result, CommentsViewModle comment) {
					uleappcontext.endLoading();
					Toast.makeText(context, ""+comment, Toast.LENGTH_LONG).show();
					UleLog.error("shoppongcomment", "SuccessOK" + comment);
					if (comment != null&& comment.returnCode.equals("0000")) {
						if (comment.commentInfo!=null&&comment.commentInfo.size()>0) {
							showprdcomm(comment);
						} else {
							Toast.makeText(getContext(), "\u6ca1\u6709\u76f8\u5173\u8bc4\u8bba",
									Toast.LENGTH_SHORT).show();
						}
					} else if (comment != null) {
						ErroCodeFilter(result, comment);
					}
				
				}

				@Override
				public void Start(httptaskresult result) {
					UleLog.error("shoppongcomment", "startOK");
					uleappcontext.startLoading(context);
				}
				
				@Override
				public void Failure(httptaskresult result)
				{
					Toast.makeText(context," Failure", Toast.LENGTH_LONG).show();
					uleappcontext.endLoading();
				}
			});
			shoppingComment.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Maps codes to feedback: "1902" gives a short toast, "9999" or "0024" give the system-busy
	 * toast, "0321" shows nothing, and any other code opens an options dialog.
	 */
	private void ErroCodeFilter(httptaskresult result, ResultViewModle item) {
		if (item.returnCode.equals("1902")) {
			Toast.makeText(getContext(), "\u6ca1\u6709\u8bc4\u8bba",
					Toast.LENGTH_SHORT).show();
		} else if (item.returnCode.equals("9999")
				|| item.returnCode.equals("0024")) {
			Toast.makeText(getContext(), R.string.sys_busy,
					Toast.LENGTH_SHORT).show();
		} else if (!item.returnCode.equals("0321")) {
			uleappcontext.openOptionsDialog(getContext(), "\u63d0\u793a",
					"\u8be5\u9875\u65e0\u5185\u5bb9\u663e\u793a\uff01", null);
		}
	}
	
	private void showprdcomm(CommentsViewModle comm)
	{
		// totalComment must be numeric text; otherwise Integer.parseInt throws
		// NumberFormatException.
		page.total=Integer.parseInt(comm.totalComment);
		// The first response with comments creates the adapter and registers this widget, with the
		// shared page, as its next-page listener. Later responses reuse that adapter.
		if(commentAdapter==null)
		{
			commentAdapter=new UserCommentsAdapter(context, comm.commentInfo,  R.layout.ulife_user_comments_list_item);
			
			commentAdapter.setOnNextPageListener(this,page);
			list.setAdapter(commentAdapter);
		}
		else
		{
			commentAdapter.notifyDataSetChanged();
			commentAdapter.setData(comm.commentInfo);
		}
	}
	
	/**
	 * A new Page is created each time the view is initialised, so paging restarts from the Page
	 * defaults.
	 */
	private void init()
	{
		context=getContext();
		uleappcontext=PostLifeApplication.getApp(context);
		page=new Page();
	}
	
	@Override
	protected void initView(Context context) {
		init();
		// Passing this as the root attaches the layout to the widget, which lets the findViewById
		// calls below find its children.
		inflate(context,R.layout.ulife_user_comments,this);
		
		
		list=(ListView)findViewById(R.id.user_comments_list);
		name=(TextView)findViewById(R.id.comments_prdinfo);
		price=(TextView)findViewById(R.id.comments_prdprice);
		// 補tile的高度
		View view1 = new View(context);
		// The spacer takes the full width and titleHight in height, and it is appended after the
		// existing children of comment_ll_top.
		AbsListView.LayoutParams viewParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, titleHight);
		view1.setLayoutParams(viewParams);
		view1.setBackgroundColor(getResources().getColor(R.color.e5e5e5));
		LinearLayout layout1 = (LinearLayout) findViewById(R.id.comment_ll_top);
		layout1.addView(view1);
	}

	@Override
	protected String getTitleString() {
		return "COMMENT";
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	/**
	 * The bundle is ignored, so a product reaches this screen only through getData.
	 */
	@Override
	protected void startFromAction(Map<String, Object> bundle) {
		
	}

	@Override
	public int leftBackVisibility() {

		return View.VISIBLE;
	}

	@Override
	public View setRightView() {
		return null;
	}

	@Override
	public void onBringToFront() {
		
	}

	@Override
	public void onSentToBack() {
		
	}

	@Override
	public void onAddToStack() {
		
	}

	@Override
	public void NextPage(Page page) {
		// Only moves on while PageIndex is below PageCount. For example, PageIndex 2 with
		// PageCount 5 advances and requests again, while 5 of 5 does nothing. The toast shows the
		// index after the increase over the count.
		if (page.PageIndex<page.PageCount()) {
			page.increase();
			Toast.makeText(getContext(), new StringBuilder().append(page.PageIndex).append("/").append(page.PageCount()).toString(), 
					Toast.LENGTH_SHORT).show();
			getCommentList(prd.listId);
		}
	}

	@Override
	public void onDestory() {
		
	}

	@Override
	public void onDispose() {
		
	}

	@Override
	public String getPageName() {
		return "COMMENT";
	}

	@Override
	public int getLifeCycle() {
		return 0;
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	
}
