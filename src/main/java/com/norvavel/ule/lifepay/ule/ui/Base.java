package com.norvavel.ule.lifepay.ule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvavel.ule.api.ule.service.ConnectionChangeReceiver;
import com.norvavel.ule.lifepay.PostLifeApplication;

import java.io.Serializable;
import java.util.Map;

/**
 * Base of the module's activities: holds the module application object, listens for network
 * changes, starts from the Action passed as "launch_action" and jumps to other Actions.
 */
public abstract class Base extends Activity {

	public static final String INTENT_LAUNCH_ACTION = "launch_action";
	public static final String INTENT_JUMP_BUNDLE = "jump_bundle";

	protected PostLifeApplication app;
	/** False until the first onResume has passed. */
	protected boolean isFirst = false;

	private final ConnectionChangeReceiver.INetStateChangeHandler netHandler = new ConnectionChangeReceiver.INetStateChangeHandler() {
		@Override
		public void OnStateChanged(boolean isconnect) {
			notifyNetworkChange(isconnect);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = PostLifeApplication.getApp(this);
		app.add(this);
		app.SetConnectivityListener(netHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (app != null) {
			app.RemoveConnectivityListener(netHandler);
			app.remove(this);
		}
	}

	/**
	 * Starts from the Action in the intent's "launch_action", if there is one.
	 */
	protected boolean goByAction() {
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra(INTENT_LAUNCH_ACTION)) {
			Serializable obj = intent.getSerializableExtra(INTENT_LAUNCH_ACTION);
			if (obj instanceof Action) {
				jumpInner((Action) obj);
				return true;
			}
		}
		return false;
	}

	/**
	 * Carries out an Action: one aimed at this activity is shown here; another activity of the
	 * module gets the Action as "launch_action"; an outside activity gets the parameters as strings
	 * in "jump_bundle".
	 */
	public void jump(Action act) {
		if (act == null || act.actyName == null) {
			return;
		}
		try {
			if (act.actyName.startsWith("com.norvavel.ule.lifepay")) {
				if (getClass().getName().equals(act.actyName)) {
					jumpInner(act);
				} else {
					Intent go = new Intent(this, Class.forName(act.actyName));
					go.putExtra(INTENT_LAUNCH_ACTION, act);
					startActivity(go);
				}
			} else {
				Intent go = new Intent(this, Class.forName(act.actyName));
				if (act.parameters != null && act.parameters.size() > 0) {
					Bundle bundle = new Bundle();
					for (Map.Entry<String, Object> entry : act.parameters.entrySet()) {
						bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
					}
					go.putExtra(INTENT_JUMP_BUNDLE, bundle);
				}
				startActivity(go);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** Shows the Action's widget in this activity. */
	protected abstract void jumpInner(Action act);

	/** The network became available (true) or was lost. */
	protected abstract void notifyNetworkChange(boolean available);

	/** The title bar's back button was pressed. */
	public void onTitleBackClick() {
		onBackPressed();
	}
}
