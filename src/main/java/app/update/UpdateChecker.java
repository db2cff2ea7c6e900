/*
 * Checks whether a newer build of the app exists and reports the outcome to the caller through a
 * Handler message whose what is resultWhat and whose arg1 is the result code. init must run first,
 * since every path uses the stored activity and handler. checkUpdate queries the config API, falls
 * back to a static update.json when that request fails, decrypts the "data" field of either reply
 * and parses the update section. If the remote version is newer, it shows a dialog; otherwise it
 * reports 0 at once.
 */
package app.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.meldabex.global.BaseApplication;

import config.ApiConfig;
import app.net.AsyncServiceRequest;
import app.net.CryptoUtil;
import app.net.ResponseResult;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {
	private Activity activity;
	private Handler callbackHandler;
	private Dialog progressDialog;
	private ProgressBar progressBar;
	private int resultWhat;
	
	private String appName;
	private String updateUrl;
	private String apkPath;
	
	private boolean started = false;
	/**
	 * When true, a successful parse pushes the templates, parameters, config and functions
	 * sections into the application object and ApiConfig.
	 */
	private boolean persistConfig = false;
	
	/**
	 * Both queries reuse this one helper, and each calls cancel() on it before setting it up
	 * again.
	 */
	private AsyncServiceRequest requestHelper = new AsyncServiceRequest(4);
	
	public void checkUpdate()
	{
		queryUpdateConfig(true);
	}
	
	public void queryUpdateConfig(final boolean valid)
	{
		requestHelper.cancel();
		requestHelper.setTimeouts(5, 5 ,0);
		AsyncServiceRequest.ResultListener listener = new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int id, int err_code, ResponseResult resphr, String body) {
				// With valid false the reply is dropped entirely, so the caller gets no result
				// message.
				if (!valid) return;
				if (err_code != 0) {
					// fall back to the static update.json
					requestUpdateJson();
				} else {
					// Unlike a request error, a reply that fails to decrypt or parse gets no
					// fallback and is reported as code 3.
					if (!decryptAndParse(body)) {
						Toast.makeText(activity, "解析服务器配置信息失败！", Toast.LENGTH_SHORT).show();
						sendResult(3);
					}
				}
			}
		};

        String platform = "cphr";
        int version = getVersionCode();
        String api = ApiConfig.host(String.format("https://server.example/config/api/query?id=%s&ver=%d&profile=%s",
				platform, version, "update"));
		requestHelper.setupWithParsing(activity, listener, false, false);
		requestHelper.getAsync(api, 0, null);
	}
	
	public void requestUpdateJson()
	{
		// query the static update.json
		requestHelper.cancel();
		AsyncServiceRequest.ResultListener listener = new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int id, int err_code, ResponseResult resphr, String body) {
				// A request error here is passed through as the result code. That code is nonzero,
				// since 0 means success here.
				if (err_code != 0) {
					Toast.makeText(activity, "获取服务器配置信息失败！", Toast.LENGTH_SHORT).show();
					sendResult(err_code);
				} else {
					if (!decryptAndParse(body)) {
						Toast.makeText(activity, "解析服务器配置信息失败！", Toast.LENGTH_SHORT).show();
						sendResult(3);
					}
				}
			}
		};
		
		requestHelper.setupWithParsing(activity, listener, false, false);
		String updates_json = ApiConfig.host("https://server.example/update/" + "cphr" + "/update.json");
		requestHelper.getAsync(updates_json, 0, null);
	}
	
	/**
	 * Returns 0 when the package lookup throws. Any remote version above 0 then counts as newer,
	 * and any minversion above 0 forces the update.
	 */
	public int getVersionCode()
	{
		int versionCode = 0;
		try {
			versionCode = activity.getPackageManager().getPackageInfo(
	                  "com.meldabex.cphr", 0).versionCode;
		}catch (Exception e) {
			e.printStackTrace();
		}

		return versionCode;
	}
	
	/**
	 * Must be called before checkUpdate. The handler receives every result with result as its
	 * what.
	 */
	public void init(Activity act, Handler handler, int result, boolean persist)
	{
		activity = act;
		callbackHandler = handler;
		resultWhat = result;
		persistConfig = persist;
	}

	public void installApk()
	{
		if (apkPath == null) return;
		File file = new File(apkPath);
		Intent it = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
			//参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
			Uri apkUri = FileProvider.getUriForFile(activity, "com.mydomain.fileprovider", file);
			//添加这一句表示对目标应用临时授权该Uri所代表的文件
			it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			it.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			it.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}
		activity.startActivity(it);
		
	}

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// arg1 carries the new progress value for the bar.
				case 1024:
					progressBar.setProgress(msg.arg1);
					break;
				case 1025:
					progressDialog.dismiss();
					installApk();
					// The process ends right after the installer activity is started.
					System.exit(0);
					break;
				case 1026:
					Toast.makeText(activity, 2131755426, Toast.LENGTH_SHORT).show();
					// falls through: a failed download also closes the dialog
				case 1027:
					progressDialog.dismiss();
					callbackHandler.sendEmptyMessage(resultWhat);
					break;
			}
		}
	};
	
	/**
	 * Expects a JSON object whose "data" string is the encrypted config. Any exception, missing
	 * data or an empty decryption yields false.
	 */
	public boolean decryptAndParse(String resp)
	{
		try {
			JSONObject json = new JSONObject(resp);
			String message = json.optString("data", "");
			if (message.isEmpty()) return false;
			
			String jstr = CryptoUtil.decrypt(message, CryptoUtil.keys[4], CryptoUtil.ivs[4]);
			if (jstr == null || jstr.isEmpty()) return false;
			
			return parseUpdateConfig(jstr);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean parseUpdateConfig(String config)
	{
		try {
			JSONObject json = new JSONObject(config);
			// getJSONObject throws when a key is missing, so all five sections are required.
			// Otherwise the catch returns false.
			JSONObject uoj = json.getJSONObject("update");
			JSONObject settings = json.getJSONObject("templates");
			JSONObject extra = json.getJSONObject("config");	
			JSONObject parameters = json.getJSONObject("parameters");
			JSONObject map = json.getJSONObject("functions");
			if (uoj == null || settings == null) return false;
			
			if (persistConfig) {
				BaseApplication app = BaseApplication.getInstance();
				app.setSettings(settings);
				app.storeConfig(parameters);
				app.setExtraInfo(extra);
				app.setSessionInfo(map);
				ApiConfig.apply(extra);
			}
			
			// These keys are optional, with defaults. The page, force, minversion and version keys
			// below are required and throw if absent.
			appName = uoj.optString("name", "mlearning");
			updateUrl = uoj.optString("url", "");
			
			final String pageUrl = uoj.getString("page");
			boolean forceUpdate = uoj.getBoolean("force");
			int minUpdate = uoj.getInt("minversion");
			// Example: installed 12, minversion 15 and version 16 give a forced dialog with no
			// cancel button. Installed 12 and version 12 send 0.
			if (minUpdate > getVersionCode()) forceUpdate = true; // update config says your version is too low to work
			int remoteVersion = uoj.getInt("version");
			if (remoteVersion > getVersionCode()) {
				showUpdateDialog(pageUrl, forceUpdate);
			} else {
				// no new update exists
				sendResult(0);
			}
			// True also when the dialog is shown; the result is then sent later by the dialog
			// buttons.
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public void sendResult(int result)
	{
		// arg2 is always 0. Callers tell outcomes apart by arg1 only.
		Message msg = new Message();
		msg.what = resultWhat;
		msg.arg1 = result;
		msg.arg2 = 0;
		callbackHandler.sendMessage(msg);
	}
	
	public void showUpdateDialog(final String pageUrl, final boolean forceUpdate) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(2131755430);
		builder.setMessage(2131755427);

		builder.setPositiveButton(2131755425, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// user confirms to update to the newer version
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl));
	                // A missing browser is only logged, and code 1 is still sent.
	                try {
	                    activity.startActivity(intent);
	                } catch (ActivityNotFoundException e) {
						Log.w("ContentValues", "Nothing available to handle " + intent);
					}
					// The user goes to the update page: a nonzero result tells the caller not to go on
					// with this version (the launcher then takes a tap to check again).
					sendResult(1);
	            }
			});
		// A forced update offers only the confirm button, so the user cannot continue with this
		// version.
		if(!forceUpdate) {
			builder.setNegativeButton(2131755428, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// user decides to stop the update
					dialog.dismiss();

					// The empty message has arg1 0, so declining looks the same to the caller as
					// having no update.
					callbackHandler.sendEmptyMessage(resultWhat);
				}
			});
		}
		
		Dialog dialog = builder.create();
		// Not cancelable, so back or an outside touch cannot close it without a result being sent.
		dialog.setCancelable(false);
		dialog.show();
	}
}
