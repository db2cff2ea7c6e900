/*
 * Binds attendance sections to rows with a name, start and end times and two punch buttons, and
 * turns each section's result code into button text, adding the punch time when AttenceRecordDao
 * holds a local record. The current time comes from getCurrentTime, which shifts the device clock
 * by the base pair given to setTimes. setData stamps which day the list belongs to, and refresh
 * compares that stamp with now to raise the static needsRefresh flag.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.meldabex.attendance.WorkGSAttenceEntity;
import com.meldabex.attendance.WorkGSAttenceSectionEntity;
import com.meldabex.cphr.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 当天考勤时间段列表：每行显示时间段名称、上下班时间和签到/签退按钮（tag 为行号），
 * 点击交给构造时传入的监听者。按服务器对齐的时间刷新各行的状态。
 */
public class AttenceSectionAdapter extends BaseAdapter {

	/** 跨天后数据需要重新读取 */
	public static boolean needsRefresh = false;

	private final LayoutInflater inflater;
	private final View.OnClickListener listener;
	private final AttenceRecordDao recordDao;
	private final int layoutRes;
	private List<WorkGSAttenceSectionEntity> items;
	/**
	 * 0 means no base pair has been set, and getCurrentTime then falls back to the device clock.
	 */
	private long baseSystemTime = 0;
	private long baseServerTime = 0;
	private String dataDay = "";
	private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	public AttenceSectionAdapter(Context context, List<WorkGSAttenceSectionEntity> items,
			View.OnClickListener listener, AttenceRecordDao recordDao, int layoutRes) {
		this.inflater = LayoutInflater.from(context);
		this.items = items == null ? new ArrayList<WorkGSAttenceSectionEntity>() : items;
		// This runs before setTimes can be called, so the first day stamp always comes from the
		// device clock.
		this.dataDay = dayFormat.format(getCurrentTime());
		this.listener = listener;
		this.recordDao = recordDao;
		this.layoutRes = layoutRes;
	}

	/** 本机时间与服务器时间的对齐基准 */
	public void setTimes(long systemTime, long serverTime) {
		this.baseSystemTime = systemTime;
		this.baseServerTime = serverTime;
	}

	public void setTimeBase(long systemTime, long serverTime) {
		setTimes(systemTime, serverTime);
	}

	public void setData(List<WorkGSAttenceSectionEntity> items) {
		this.items = items == null ? new ArrayList<WorkGSAttenceSectionEntity>() : items;
		// Only the list and day stamp change; the caller still has to call notifyDataSetChanged to
		// redraw.
		this.dataDay = dayFormat.format(getCurrentTime());
	}

	public void setItems(List<WorkGSAttenceSectionEntity> items) {
		setData(items);
	}

	public Date getCurrentTime() {
		if (baseSystemTime == 0) {
			return new Date();
		}
		// Device time elapsed since the base moment is added to the server time: base server
		// 1,000,000, base system 900,000 and device now 950,000 give 1,050,000.
		return new Date(baseServerTime + System.currentTimeMillis() - baseSystemTime);
	}

	/** 按当前时间检查：数据不是今天的则标记需要重新读取 */
	public void refresh() {
		// needsRefresh is static and is only ever set here, never cleared, so whoever reads it
		// must reset it; an empty day stamp skips the check.
		if (!dataDay.isEmpty() && !dataDay.equals(dayFormat.format(getCurrentTime()))) {
			needsRefresh = true;
		}
	}

	/** 记下签到(type 1)或签退(type 2)的结果 */
	public void updateResult(int index, int type, int kqjg) {
		// Out-of-range indexes are ignored, and any type other than 1 is stored as the sign-out
		// result; nothing is redrawn here.
		if (index < 0 || index >= items.size()) {
			return;
		}
		WorkGSAttenceSectionEntity item = items.get(index);
		if (type == 1) {
			item.qdresult = kqjg;
		} else {
			item.qtresult = kqjg;
		}
	}

	@Override
	public int getCount() { return items.size(); }

	@Override
	public Object getItem(int position) {
		if (position < 0 || position >= items.size()) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old views, so every text and both buttons are set again below.
		if (convertView == null) {
			convertView = inflater.inflate(layoutRes, parent, false);
		}
		WorkGSAttenceSectionEntity item = items.get(position);

		((TextView) convertView.findViewById(R.id.attence_section_name)).setText(item.sjdmc);
		((TextView) convertView.findViewById(R.id.attence_begin_time)).setText("上班 " + item.getBeginTime());
		((TextView) convertView.findViewById(R.id.attence_end_time)).setText("下班 " + item.getEndTime());

		Button onButton = (Button) convertView.findViewById(R.id.onDutyButton);
		// The tag carries the row position so the one shared listener can tell which section was
		// clicked.
		onButton.setTag(position);
		onButton.setOnClickListener(listener);
		// A button stays clickable only while its result is 0, meaning no punch has been recorded.
		onButton.setEnabled(item.qdresult == 0);
		onButton.setText(item.qdresult == 0 ? "签到" : resultText(item.id, 1, item.qdresult));

		Button offButton = (Button) convertView.findViewById(R.id.offDutyButton);
		offButton.setTag(position);
		offButton.setOnClickListener(listener);
		offButton.setEnabled(item.qtresult == 0);
		offButton.setText(item.qtresult == 0 ? "签退" : resultText(item.id, 2, item.qtresult));

		return convertView;
	}

	/** 结果文字，本机有打卡记录时带上打卡时间 */
	private String resultText(String id, int type, int result) {
		String text;
		// Result 1 and any unknown code read as done, 2 as late, 3 as early leave; type picks
		// sign-in or sign-out wording.
		switch (result) {
		case 1: text = type == 1 ? "已签到" : "已签退"; break;
		case 2: text = "迟到"; break;
		case 3: text = "早退"; break;
		default: text = type == 1 ? "已签到" : "已签退"; break;
		}
		if (recordDao != null) {
			// This runs a database query each time a row with a result is bound.
			WorkGSAttenceEntity record = recordDao.findRecord(id, type);
			if (record != null && record.stime > 0) {
				// A late sign-in punched at 08:05 local time shows as "迟到 08:05".
				text = text + " " + timeFormat.format(new Date(record.stime));
			}
		}
		return text;
	}
}
