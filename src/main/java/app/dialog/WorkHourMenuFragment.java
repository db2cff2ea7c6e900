/*
 * Shows a menu of work-hour functions in five grids, chosen by the role the signed-in user picks.
 * onCreateView builds the grids and adapters, then loadRoles posts the device id, token and person
 * code; parseRoles stores the returned roles and admin flag, and refreshFunctionGrids turns the
 * selected role's function list into items routed to a grid by category number. The roles list,
 * selectedRole and isAdmin are shared by the network callback, the role dialog and the grid
 * refresh, and each of these reads getView, so it needs the fragment's view in place. Type 1
 * replaces the function list with two fixed collection entries.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.auth.LoginSession;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import com.meldabex.attendance.WorkGSAttenceSectionActivity;
import com.meldabex.attendance.WorkGSRoleEntity;
import com.meldabex.global.BaseApplication;
import com.alvilix.ui.scrollablepanel.WorkGSScheduleActivity;

import java.util.ArrayList;

import config.ApiConfig;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkHourMenuFragment extends Fragment implements OnClickListener {
	/**
	 * The client for the role request; loadRoles checks isRunning on it so requests do not
	 * overlap.
	 */
	private AsyncServiceRequest httpClient = new AsyncServiceRequest(0x2);
	private ArrayList<WorkGSRoleEntity> roles = new ArrayList<WorkGSRoleEntity>();
	/**
	 * Index into roles of the role whose functions are shown; -1 means none, and
	 * refreshFunctionGrids then does nothing.
	 */
	private int selectedRole = -1;//现在的角色
	/**
	 * Set from the reply's isAdmin field: 1 lets function 11 through, 2 hides the grid_action4
	 * panel.
	 */
	private int isAdmin = 0;//角色
	private int type = 0;//0:工时管理, 1:现场采集
	public String title;
	private AsyncServiceRequest httpClient3 = new AsyncServiceRequest(0x2);
	/**
	 * Type and title travel in the arguments Bundle, which the fragment reads back in
	 * onCreateView.
	 */
	public static WorkHourMenuFragment newInstance(int type, String title){
		Bundle bdl = new Bundle();
		bdl.putInt("type", type);
		bdl.putString("title", title);
		WorkHourMenuFragment workHourMenuFragment = new WorkHourMenuFragment();
		workHourMenuFragment.setArguments(bdl);
		return workHourMenuFragment;
	}
	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_app_item_gs_schedule, container, false);
		title = "工时管理";
		// The defaults hold when no arguments are set, and a bundle missing a key falls back to
		// the same values.
		Bundle bdl = getArguments();
		if(bdl != null){
			type = bdl.getInt("type", 0);
			title = bdl.getString("title","工时管理");
		}
		((TextView)contentView.findViewById(R.id.home_worksched_text)).setText(title);
		contentView.findViewById(R.id.btnClose).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		contentView.findViewById(R.id.home_worksched_role).setOnClickListener(this);
		// The grids and adapters must exist before loadRoles, because its callback rebuilds all
		// five adapters.
		setupGridCategory5(contentView);
		setupGridCategory3(contentView);
		setupGridCategory4(contentView);
		setupGridCategory1(contentView);
		setupGridCategory2(contentView);
		if(type == 1){
			contentView.findViewById(R.id.home_worksched_header).setVisibility(View.GONE);
			contentView.findViewById(R.id.home_worksched_summary).setVisibility(View.GONE);
			contentView.findViewById(R.id.home_collect_header).setVisibility(View.VISIBLE);
		}
		// false keeps the role dialog from opening automatically after this first load.
		loadRoles(false);
		return contentView;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0x3eb is the one given to the schedule items built in refreshFunctionGrids.
		if(requestCode == 0x3eb){
			onRoleChanged();
		}
	}
	@Override
	public void onClick(View v) {
		handleClick(v.getId());
	}
	public void handleClick(int id){
		switch(id){
		case R.id.home_worksched_role:
			// With one role or none there is nothing to pick, so roles are reloaded with
			// showDialog true; the dialog then opens only if the reply lists more than one role.
			if(roles.size() > 1){
				showRoleDialog();
			} else {
				loadRoles(true);
			}
			break;
		}
	}
	/**
	 * Any failure, including a null login user, yields an empty string instead of an exception.
	 */
	public String buildUserJson(){
		JSONObject jso = new JSONObject();
		BaseApplication application = BaseApplication.getInstance();
		LoginSession user = application.getLoginUser();
		try {
			jso.put("imie", application.getDeviceUuid());
			jso.put("token", user.appToken);
			jso.put("psncode", user.psnCode);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		} catch (Exception e){
			e.printStackTrace();
			return "";
		}
		return jso.toString();
	}
	public boolean parseRoles(String content){
		try {
			JSONObject jso = new JSONObject(content);
			JSONArray jsa = jso.optJSONArray("items");
			isAdmin = jso.optInt("isAdmin", 0);
			// Old roles and selection are dropped first, so a reply with no items leaves
			// selectedRole at -1 and the grids untouched.
			roles.clear();
			selectedRole = -1;
			for(int i = 0; jsa != null && i < jsa.length(); i++){
				JSONObject object = jsa.getJSONObject(i);
				WorkGSRoleEntity role = new WorkGSRoleEntity(object);
				roles.add(role);
			}
			//显示角色列表
			if(roles.size() > 1){
				getView().findViewById(R.id.home_worksched_role).setVisibility(View.VISIBLE);
				((TextView)getView().findViewById(R.id.home_worksched_text)).setText(roles.get(0).name);
				selectedRole = 0;
			} else if (roles.size() > 0){
				getView().findViewById(R.id.home_worksched_role).setVisibility(View.GONE);
				((TextView)getView().findViewById(R.id.home_worksched_text)).setText(title);
				selectedRole = 0;
			} else {
				getView().findViewById(R.id.home_worksched_role).setVisibility(View.GONE);
			}
			// A reply without an items array also hides this panel, whatever isAdmin is.
			getView().findViewById(R.id.grid_action4_panel).setVisibility(isAdmin == 2 || jsa == null ? View.GONE : View.VISIBLE);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	public boolean loadRoles(boolean showDialog){
		if (httpClient.isRunning()) {
			return false;
		}
		String requestJson = buildUserJson();
		String url = ApiConfig.baseUrl + "?cmd=gsgl_jsgnlb";
		httpClient.setup(getActivity(), new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(final int requestCode, final int httpCode,
					final ResponseResult result, String body) {
				if(result.code == 0 && parseRoles(body)){
					refreshFunctionGrids(selectedRole);
					onRoleChanged();
					// showDialog sends 1 or 0 as the third argument to postEncrypted; only
					// requestCode 1 with more than one role opens the picker.
					if(requestCode == 0x1 && roles.size() > 1){
						showRoleDialog();
					}
				}
			}
		}, true);
		httpClient.postEncrypted(url, requestJson, showDialog ? 1 : 0, null);
		return true;
	}
	private void showRoleDialog(){
		// Dialog entries follow the order of roles, so the tapped index is the role index.
		String itemNames[] = new String[roles.size()];
		for(int i=0;i<roles.size();i++){
			itemNames[i] = roles.get(i).name;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("请选择管理角色");
		builder.setItems(itemNames, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which >= roles.size()){
					return;
				}
				selectedRole = which;
				if(selectedRole >=0 && selectedRole < roles.size()){
					((TextView)getView().findViewById(R.id.home_worksched_text)).setText(roles.get(selectedRole).name);
				}
				refreshFunctionGrids(selectedRole);
				onRoleChanged();
			}
		});
		builder.show();
	}
	public void onRoleChanged(){
		
	}
	public void refreshFunctionGrids(int selectedRole){
		if(selectedRole < 0){
			return;
		}
		View functionPanel1 = getView().findViewById(R.id.grid_action1_panel);
		View functionPanel2 = getView().findViewById(R.id.grid_action2_panel);
		// The names cross over: functionPanel3 is grid_action4_panel, toggled with adapter4, and
		// functionPanel4 is grid_action3_panel, toggled with adapter3.
		View functionPanel3 = getView().findViewById(R.id.grid_action4_panel);
		View functionPanel4 = getView().findViewById(R.id.grid_action3_panel);
		// All five adapters are emptied before rebuilding, so no item of the previous role
		// remains.
		adapter1.clearItems();
		adapter2.clearItems();
		adapter5.clearItems();
		adapter4.clearItems();
		adapter3.clearItems();
		try {
			WorkGSRoleEntity role = roles.get(selectedRole);
			JSONArray featureJsa = role.functions;
			// Type 1 ignores the role's function list and uses the two fixed entries below.
			if(type != 1) {
			for(int j = 0; j < featureJsa.length(); j++){
				JSONObject item = featureJsa.getJSONObject(j);
				// gnid, gnname, picurl, type, showtitle and gnmklx are required; a missing one
				// throws JSONException, which ends this refresh at the catch below. Only h5url may
				// be absent.
				String gnid = item.getString("gnid");
				String name = item.getString("gnname");
				String h5url = item.optString("h5url",null);
				String picUrl = item.getString("picurl");
				int typeNum = item.getInt("type");
				boolean showTitle = item.getInt("showtitle") == 1;
				int gnmklx = item.getInt("gnmklx");
				//功能11仅对管理员显示
				if(gnid.equals("11") ) {
					if(isAdmin != 1){
						continue;
					}
				}
				WorkHourMenuItem feature;
				// With type 1 only functions 12, 4, 17 and 1 get an item, each with a fixed
				// target; any other id is skipped.
				if(typeNum == 1){
					if(gnid.equals("12")){
						feature = new WorkHourMenuItem(gnid, name, role.type, picUrl, new Intent(getActivity(),WorkGSAttenceSectionActivity.class), false, false);
					} else if(gnid.equals("4") ){
						feature = new WorkHourMenuItem(gnid, name, role.type, picUrl, ApiConfig.urlCase4, true, false, true);
					} else if(gnid.equals("17") ){
						feature = new WorkHourMenuItem(gnid, name, role.type, picUrl, ApiConfig.urlCase17, true, false, true);
					} else if(gnid.equals("1")){
						feature = new WorkHourMenuItem(gnid, name, role.type, picUrl, new Intent(getActivity(), WorkGSScheduleActivity.class), 0x3eb, false, false);
					} else {
						continue;
					}
				} else {
					// For any other type, function 1 opens the schedule screen and every other id
					// opens its h5url, passing showtitle through.
					if(gnid.equals("1")) {
						feature = new WorkHourMenuItem(gnid, name, role.type, picUrl, new Intent(getActivity(), WorkGSScheduleActivity.class), 0x3eb, false, false);
					} else {
						feature = new WorkHourMenuItem(gnid, name, role.type, picUrl, h5url, showTitle, false, false);
					}
				}
				// gnmklx picks the grid from 1 to 5; any other value adds the item nowhere.
				if(gnmklx == 1){
					adapter1.addItem(feature);
				} else if(gnmklx == 2){
					adapter2.addItem(feature);
				} else if(gnmklx == 3){
					adapter3.addItem(feature);
				} else if(gnmklx == 4){
					adapter4.addItem(feature);
				} else if(gnmklx == 5){
					adapter5.addItem(feature);
				}
			}
				//指定人员追加会话配置中的功能
				LoginSession user = BaseApplication.getInstance().getLoginUser();
				// The code list is split on a literal pipe, e.g. "A|B" gives A and B; a matching
				// person code appends the session's extra functions once.
				String[] psnCodes = ApiConfig.extraFunctionPsnCodes.split("\\|");
				for(int j = 0; j < psnCodes.length; j++){
					if(user.psnCode.equals(psnCodes[j])){
						loadFunctionsFromJson(role.type);
						break;
					}
				}
			}
			else {
				adapter4.addItem(new WorkHourMenuItem("app_cxlb", "信息采集", role.type, R.drawable.icon_collect, "https://gsgl.company.example/SysGSGL/modrljk/rljk_gotoListJsp.do?orgid={orgid}", false, false, true));
				adapter4.addItem(new WorkHourMenuItem("app_xzry", "信息修改", role.type, R.drawable.icon_adduser, "https://gsgl.company.example/SysGSGL/modrljk/rljk_preadminAddry.do?orgid={orgid}", false, false, true));
			}
			// An empty adapter hides its panel; a filled one is shown and redrawn.
			if (adapter1.getCount() <= 0) {
				functionPanel1.setVisibility(View.GONE);
			} else {
				functionPanel1.setVisibility(View.VISIBLE);
				adapter1.notifyDataSetChanged();
			}
			if (adapter3.getCount() <= 0) {
				functionPanel4.setVisibility(View.GONE);
			} else {
				functionPanel4.setVisibility(View.VISIBLE);
				adapter3.notifyDataSetChanged();
			}
			if (adapter2.getCount() <= 0) {
				functionPanel2.setVisibility(View.GONE);
			} else {
				functionPanel2.setVisibility(View.VISIBLE);
				adapter2.notifyDataSetChanged();
			}
			// isAdmin 2 keeps this panel hidden even with items, as parseRoles does.
			if (adapter4.getCount() <= 0 || isAdmin == 2) {
				functionPanel3.setVisibility(View.GONE);
			} else {
				functionPanel3.setVisibility(View.VISIBLE);
				adapter4.notifyDataSetChanged();
			}
			// Grid 5 has no panel toggle here and is only redrawn.
			adapter5.notifyDataSetChanged();
		} catch(JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Appends entries from the session's "gsxt" array; a missing session returns quietly and an
	 * entry lacking name, title, image or url is skipped.
	 */
	public void loadFunctionsFromJson(String type){
		JSONObject json = BaseApplication.getInstance().getSessionInfo();
		if(json == null){
			return;
		}
		try {
			// A missing gsxt key throws here and is swallowed below, so nothing more is appended;
			// entries already added stay.
			JSONArray items = json.getJSONArray("gsxt");
			if(items == null){
				return;
			}
			for(int i = 0; i < items.length(); i++){
				JSONObject item = items.getJSONObject(i);
				if(!item.has("name") || !item.has("title") || !item.has("image") || !item.has("url")){
					continue;
				}
				String name = item.getString("name");
				String title = item.getString("title");
				String icon = item.getString("image");
				String url = item.getString("url");
				// refreshtoken defaults off and showtitle defaults on; category defaults to 1, so
				// an entry without it lands in grid 1, and values outside 1 to 5 add nothing.
				boolean refreshToken = item.optInt("refreshtoken", 0) != 0;
				boolean showTitle = item.optInt("showtitle", 1) != 0;
				int category = item.optInt("category", 1);
				// The entry's name fills the function-id slot, and every entry shares the role
				// type passed in.
				WorkHourMenuItem feature = new WorkHourMenuItem(name, title, type, icon, url, showTitle, refreshToken, true);
				if(category == 1){
					adapter1.addItem(feature);
				} else if(category == 2){
					adapter2.addItem(feature);
				} else if(category == 3){
					adapter3.addItem(feature);
				} else if(category == 4){
					adapter4.addItem(feature);
				} else if(category == 5){
					adapter5.addItem(feature);
				}
			}
		} catch (JSONException e) {

		}
	}

	/**
	 * Grids and adapters pair by number and are filled by the setup methods during onCreateView.
	 */
	public GridView gridCategory1;
	public GridView gridCategory2;
	public GridView gridCategory3;
	public GridView gridCategory4;
	public GridView gridCategory5;
	public WorkHourItemAdapter adapter1;
	public WorkHourItemAdapter adapter2;
	public WorkHourItemAdapter adapter3;
	public WorkHourItemAdapter adapter4;
	public WorkHourItemAdapter adapter5;
	/**
	 * Each setup binds one grid to a new adapter and launches the tapped item.
	 */
	public void setupGridCategory5(View contentView){
		this.gridCategory5 = (GridView)(contentView.findViewById(R.id.grid_action5));
		adapter5 = new WorkHourItemAdapter(getActivity());
		gridCategory5.setAdapter(adapter5);
		gridCategory5.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WorkHourMenuItem feature = (WorkHourMenuItem)(gridCategory5.getAdapter().getItem(position));
				if(feature != null) {
					feature.launchFromActivity(getActivity());
				}
			}
		});
	}
	public void setupGridCategory3(View contentView){
		this.gridCategory3 = (GridView)(contentView.findViewById(R.id.grid_action3));
		adapter3 = new WorkHourItemAdapter(getActivity());
		gridCategory3.setAdapter(adapter3);
		gridCategory3.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WorkHourMenuItem feature = (WorkHourMenuItem)(gridCategory3.getAdapter().getItem(position));
				if(feature != null) {
					// Only grid 3 launches through the fragment, so results of what it starts
					// reach onActivityResult; the other grids launch from the activity.
					feature.launchFromFragment(WorkHourMenuFragment.this);
				}
			}
		});
	}
	public void setupGridCategory1(View contentView){
		this.gridCategory1 = (GridView)(contentView.findViewById(R.id.grid_action1));
		adapter1 = new WorkHourItemAdapter(getActivity());
		gridCategory1.setAdapter(adapter1);
		gridCategory1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WorkHourMenuItem feature = (WorkHourMenuItem)(gridCategory1.getAdapter().getItem(position));
				if(feature != null) {
					feature.launchFromActivity(getActivity());
				}
			}
		});
	}
	public void setupGridCategory4(View contentView){
		this.gridCategory4 = (GridView)(contentView.findViewById(R.id.grid_action4));
		adapter4 = new WorkHourItemAdapter(getActivity());
		gridCategory4.setAdapter(adapter4);
		gridCategory4.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WorkHourMenuItem feature = (WorkHourMenuItem)(gridCategory4.getAdapter().getItem(position));
				if(feature != null) {
					feature.launchFromActivity(getActivity());
				}
			}
		});
	}
	public void setupGridCategory2(View contentView) {
		this.gridCategory2 = (GridView)(contentView.findViewById(R.id.grid_action2));
		adapter2 = new WorkHourItemAdapter(getActivity());
		gridCategory2.setAdapter(adapter2);
		gridCategory2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WorkHourMenuItem feature = (WorkHourMenuItem)(gridCategory2.getAdapter().getItem(position));
				if(feature != null) {
					feature.launchFromActivity(getActivity());
				}
			}
		});
	}
}
