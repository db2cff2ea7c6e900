/*
 * Builds the work tab screen and sends its four action entries to other activities. The employee
 * and BI entries each pass their own stored unit list under the key "unit_list" and start the
 * activity for a result. onActivityResult replaces that same list when the activity returns
 * RESULT_OK, so the last selection is carried into the next launch. The learning and consultation
 * entries are started from the host activity with no extras and no result. The leader section is
 * shown only when the session user reports hasRole().
 */
package com.meldabex.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldabex.cphr.R;
import com.meldabex.global.BaseApplication;
import app.auth.UserInfo;
import com.meldabex.message.MessageConsulationActivity;
import com.alvilix.mlearning.learning.LearningActivity;

import java.util.ArrayList;

public class WorkFregment extends Fragment implements View.OnClickListener {
	/**
	 * Unit list for the employee entry; it starts empty and is swapped for the list returned by
	 * that activity.
	 */
	private ArrayList<WorkQueryUnitEntity> unit_employee = new ArrayList<WorkQueryUnitEntity>();
	private ArrayList<WorkQueryUnitEntity> unit_bi = new ArrayList<WorkQueryUnitEntity>();
	/**
	 * These request codes tell onActivityResult which of the two lists to replace, so they must
	 * differ.
	 */
	public static final int REQUEST_CODE_EMPLOYEE = 1001;
	public static final int REQUEST_CODE_BI = 1002;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.main_fregment_work, container, false);
		TextView nameView = (TextView)layout.findViewById(R.id.common_title_name);
		nameView.setText(R.string.common_title_work);
		layout.findViewById(R.id.work_action_employee).setOnClickListener(this);
		layout.findViewById(R.id.work_action_bi).setOnClickListener(this);
		layout.findViewById(R.id.work_action_learning).setOnClickListener(this);
		layout.findViewById(R.id.work_action_consulation).setOnClickListener(this);
		
		// Reads the session user from the application, so the host activity's application must be
		// a BaseApplication.
		UserInfo login = ((BaseApplication)getActivity().getApplication()).getSessionCache();
		// GONE rather than INVISIBLE, so the hidden leader section takes no space in the layout.
		layout.findViewById(R.id.work_leader_function).setVisibility((login.hasRole() ? View.VISIBLE : View.GONE));
		
		return layout;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.work_action_employee:
			Intent empIntent = new Intent(getActivity(), WorkEmployeeActivity.class);
			Bundle empBundle = new Bundle();
			empBundle.putParcelableArrayList("unit_list", unit_employee);
			empIntent.putExtras(empBundle);
			// Started from the fragment rather than the activity, so the result comes back to this
			// fragment's onActivityResult.
			startActivityForResult(empIntent, REQUEST_CODE_EMPLOYEE);
			break;
			
		case R.id.work_action_bi:
			Intent biIntent = new Intent(getActivity(), WorkBIViewActivity.class);
			Bundle biBundle = new Bundle();
			biBundle.putParcelableArrayList("unit_list", unit_bi);
			biIntent.putExtras(biBundle);
			startActivityForResult(biIntent, REQUEST_CODE_BI);
			break;
			
		case R.id.work_action_learning:
			Intent playIntent = new Intent(getActivity(),LearningActivity.class);
			// Started through the activity with no request code, so no result comes back here.
			getActivity().startActivity(playIntent);
			break;
			
		case R.id.work_action_consulation:
			Intent consuIntent = new Intent(getActivity(), MessageConsulationActivity.class);
			getActivity().startActivity(consuIntent);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_EMPLOYEE:
			// On cancel or any other result code, the previous list is kept unchanged.
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				unit_employee = bundle.getParcelableArrayList("unit_list");
			}
			break;
			
		case REQUEST_CODE_BI:
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				unit_bi = bundle.getParcelableArrayList("unit_list");
			}
			break;
		}
	}
}
