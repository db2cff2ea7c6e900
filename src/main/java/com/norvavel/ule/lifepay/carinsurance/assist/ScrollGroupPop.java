/*
 * Popup that lists one RadioButton per row and reports the picked row's position and code. Rows
 * get ids counted from 1, and the change listener maps a checked id back to a zero-based position
 * in dataCode, calls the registered callback and dismisses the popup. The constructor leaves the
 * group empty, so addItemsWithDatas (or addItem with ids that follow dataCode order) must run
 * before show.
 */
package com.norvavel.ule.lifepay.carinsurance.assist;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norvavel.ule.lifepay.R;

/**
 * pop -- 提供一组一行的RadioButton
 */
public class ScrollGroupPop extends PopupWindow {

	private String[] dataCode = new String[]{"341060","341061","341062","341063","341064","341065","341066","341067","341068","341069","341070"};
	private String[] dataDesc = new String[]{"17岁及以下","18到19岁","20到24岁","25到29岁","30到34岁","35到39岁","40到44岁","45到49岁","50到54岁","55到59岁","60岁及以上"};
	/** layout params for each child */
	private LinearLayout.LayoutParams childLp;

	private RadioGroup sg_group;

	private ItemClickListener itemClickListener;

	private View content;
	private Context context;

	/**
	 * item click callback.
	 */
	public interface ItemClickListener {
		void onItemClickListener(int position,String code);
	}

	public ScrollGroupPop(Context ctx) {
		super(ctx);
		context = ctx;
		float density = ctx.getResources().getDisplayMetrics().density;

		// Each row is 35 dp high converted to pixels, so at density 2.0 that is 70 px; every row
		// is given this same params object.
		childLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (35 * density));

		content = LayoutInflater.from(ctx).inflate(R.layout.ulife_scroll_group_pop,
				null);
		sg_group = (RadioGroup) content.findViewById(R.id.sg_group);

		setContentView(content);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.declare_pop_anim_style);
		sg_group.setOnCheckedChangeListener(listener);
	}

	private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Ids start at 1, so checking the third row (id 3) gives position 2 and dataCode[2].
			int position = checkedId - 1;
			if (itemClickListener != null) {
				itemClickListener.onItemClickListener(position,dataCode[position]);
			}
			// 关闭pop窗口
			dismiss();
		}
	};

	public void addItemsWithDatas(String[] dataDesc,String[] dataCode){
		// Replaces the default arrays so the change listener looks up codes in the list just
		// shown; the loop reads both arrays at the same index, so dataDesc must be at least as
		// long as dataCode.
		this.dataCode = dataCode;
		this.dataDesc = dataDesc;
		for (int i = 0; i < dataCode.length; i++) {
			//id 从1开始确保动态生成的RadioButton的id和RadioGroup下的id唯一
			addItem(dataDesc[i],i+1);
		}
	}
	
	/**
	 * add item.
	 * 
	 * @param text
	 * @param id
	 */
	public void addItem(String text,int id) {
		RadioButton ticketItemView = new RadioButton(context);

		ticketItemView.setButtonDrawable(new BitmapDrawable());
		ticketItemView.setBackgroundResource(R.drawable.ulife_car_age_selector);
		ticketItemView.setGravity(Gravity.CENTER);
		ticketItemView.setTextColor(context.getResources().getColorStateList(R.color.ulife_car_age_text_selector));
		ticketItemView.setText(text);
		ticketItemView.setId(id);

		sg_group.addView(ticketItemView, childLp);
	}
	
	public void setChildChecked(int position){
		// Turns a zero-based position back into an id; RadioGroup.check fires the change listener,
		// so this call also invokes the callback and dismisses the popup.
		sg_group.check(position+1);
	}

	/**
	 * show the pop with align
	 * 
	 * @param locationView
	 */
	public void show(View locationView) {
		setWidth(locationView.getWidth());
		showAsDropDown(locationView);
	}

	/**
	 * show the pop at location
	 * 
	 * @param locationView
	 * @param gravity
	 */
	public void show(View locationView, int gravity) {
		setWidth(locationView.getWidth());
		showAtLocation(locationView, gravity, 0, 0);
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
