/*
 * Lists WorkProveEntity certificate requests, copying the given records into the adapter's own
 * list in setItems. Each row shows a 1-based number with the certificate type name, the approval
 * status text and the submit date. A feedback memo appears only for status 4, together with pickup
 * contact details, or for status 5. The two lookup methods turn codes into display labels, each
 * with a fallback for unknown values.
 */
package com.meldabex.work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WorkProveAdapter extends BaseAdapter {
	private LayoutInflater		inflater = null;		// 布局初始化器
	private List<WorkProveEntity>	items = new ArrayList<WorkProveEntity>();
	
	public WorkProveAdapter(Context ctx) {
		this.inflater = LayoutInflater.from(ctx);
	}
	
	/**
	 * Compares strings exactly, so codes "1" to "7" map to names and anything else, such as "01"
	 * or " 1", gives the fallback; a null code throws NullPointerException.
	 */
	public String getCertificateTypeName(String code) {
		if (code.equals("1")) return "在职证明-总部（普通）";
		else if (code.equals("2")) return "在职证明-总部（出境旅行）";
		else if (code.equals("3")) return "收入证明-总部（银行贷款）";
		else if (code.equals("4")) return "收入证明-应发或实发（含性别）";
		else if (code.equals("5")) return "收入证明-应发或实发（含贷款声明）";
		else if (code.equals("6")) return "收入证明-实发";
		else if (code.equals("7")) return "收入证明-实发（含单位缴纳公积金部分）";
		else return "其他类型";
	}
	
	/**
	 * Only the references are copied, so changes to the caller's list later do not show until
	 * setItems is called again; a null list throws.
	 */
	public void setItems(List<WorkProveEntity> items) {
		this.items.clear();
		for (WorkProveEntity item : items) {
			this.items.add(item);
		}
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		WorkProveEntity item = this.items.get(position);
		ProveHolder holder = null;
		
		if (convertView == null) {
			holder = new ProveHolder();
			convertView = this.inflater.inflate(R.layout.fragment_work_proof_cell, arg2, false);
			holder.typeText = (TextView)convertView.findViewById(R.id.type);
			holder.memoText = (TextView)convertView.findViewById(R.id.memo);
			holder.statusText = (TextView)convertView.findViewById(R.id.status);
			holder.timeText = (TextView)convertView.findViewById(R.id.time);
			holder.contactText = (TextView)convertView.findViewById(R.id.contactText);
			convertView.setTag(holder);
		}
		else {
			holder = (ProveHolder)convertView.getTag();
		}
		
		int idx = position + 1;
		String type = String.valueOf(idx) + "、" + this.getCertificateTypeName(item.certificate_type);
		holder.typeText.setText(type);
		// The highlight color is set here and reset only in the last branch, so statuses 4 and 5
		// keep it and every other status loses it, even on a recycled row.
		holder.typeText.setTextColor(0xffd16813);
		holder.statusText.setText("审核状态：" + this.getApproveStatusText(item.approve_status));
		holder.timeText.setText("提交时间：" + item.certificate_date);
		// memoText visibility is set in all three branches so a recycled row never keeps the memo
		// of another item.
		if (item.approve_status == 4) {		// 开具证明已完成
			holder.memoText.setVisibility(View.VISIBLE);
			holder.memoText.setText("反馈意见：" + item.approve_memo + "\n" + "自取联系人：" + item.contacts + "\n自取联系电话：" +item.contact_number);
		} else if (item.approve_status == 5) {	// 审核不通过
			holder.memoText.setVisibility(View.VISIBLE);
			holder.memoText.setText("反馈意见：" + item.approve_memo);
		} else {
			holder.typeText.setTextColor(0xff222222);
			holder.memoText.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Status 0, negative values and anything above 5 fall through to the unknown label.
	 */
	public String getApproveStatusText(int status) {
		if (status == 1) return "已提交，等待审核";
		else if (status == 2) return "办理申请已接收，正在处理";
		else if (status == 3) return "证明已生成，正在进行盖章";
		else if (status == 4) return "开具证明已完成";
		else if (status == 5) return "审核不通过";
		else return "未知状态";
	}
	
	private final class ProveHolder {
		TextView typeText;
		TextView statusText;
		TextView memoText;
		TextView timeText;
		TextView contactText;
	}
}
