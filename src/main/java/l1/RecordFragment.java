/*
 * Lists the signed-in user's attendance records, read from AttenceRecordDao for that user's
 * psnCode, as one text row each. A row shows the time, a sign-in or sign-out label and a result
 * label. loadRecords rebuilds the shared rows list in place and tells the adapter. It runs when
 * the view is created, on resume, and when the tab becomes visible.
 */
package l1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.auth.UserInfo;
import app.dialog.AttenceRecordDao;

import com.meldabex.attendance.WorkGSAttenceEntity;
import com.meldabex.cphr.R;
import com.meldabex.global.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The record tab: the user's own sign-in/sign-out records kept on the phone by the attendance
 * screens (AttenceRecordDao), newest first. It reloads whenever it is shown.
 */
public class RecordFragment extends Fragment {
	private static final String[] SIGN_IN_RESULTS = {"未签到", "已签到", "迟到", "早退", "请假中"};
	private static final String[] SIGN_OUT_RESULTS = {"未签到", "已签退", "迟到", "早退", "请假中"};

	private ListView listView;
	private TextView emptyView;
	private ArrayAdapter<String> adapter;
	/**
	 * The ArrayAdapter keeps a reference to this list, so it is cleared and refilled in place,
	 * never replaced.
	 */
	private final List<String> rows = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_record, container, false);
		listView = (ListView) view.findViewById(R.id.record_list);
		emptyView = (TextView) view.findViewById(R.id.record_empty);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows);
		listView.setAdapter(adapter);
		loadRecords();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadRecords();
	}

	/**
	 * Pager tabs can be marked visible before onCreateView has run. loadRecords therefore returns
	 * early while the adapter is still null.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			loadRecords();
		}
	}

	public void loadRecords() {
		// The adapter is null before onCreateView, and getActivity() is null once the fragment is
		// detached. In both cases there is nothing to fill.
		if (adapter == null || getActivity() == null) {
			return;
		}
		rows.clear();
		// With no session user the list is only cleared, so the empty view shows.
		UserInfo user = BaseApplication.getInstance().getSessionCache();
		if (user != null) {
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			List<WorkGSAttenceEntity> records = new AttenceRecordDao(getActivity(), user.psnCode).query();
			for (WorkGSAttenceEntity record : records) {
				// A type of 1 is a sign-in, and any other type is treated as a sign-out with its
				// own label set.
				String[] labels = record.type == 1 ? SIGN_IN_RESULTS : SIGN_OUT_RESULTS;
				// A result from 0 to 4 picks a label. Any other value is shown as its number, so a
				// result of 7 shows as "7".
				String result = record.result >= 0 && record.result < labels.length ? labels[record.result] : String.valueOf(record.result);
				rows.add(fmt.format(new Date(record.stime)) + "  " + (record.type == 1 ? "签到" : "签退") + "  " + result);
			}
		}
		adapter.notifyDataSetChanged();
		// The empty text shows only when no row was added.
		emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
