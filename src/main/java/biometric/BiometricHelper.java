/*
 * Checks whether the device can authenticate by fingerprint and runs an authentication, reporting
 * the outcome through BiometricCallback. authenticate first creates the cancellation signal that
 * cancel() later uses, then on Android 9 and above hands off to authenticateWithPrompt, otherwise
 * calls FingerprintManager directly. Both paths pass success and failure straight to the callback
 * and send every error through dispatchError, which separates lockout and cancel codes from the
 * rest.
 */
package biometric;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * 指纹/生物识别验证：检查设备能力，并发起一次验证，结果通过 BiometricCallback 返回。
 * Android 9 起用系统的 BiometricPrompt 对话框，6.0–8.1 用 FingerprintManager。
 */
@TargetApi(Build.VERSION_CODES.M)
public class BiometricHelper {

	/** 验证结果回调；未实现的方法什么也不做 */
	public interface BiometricCallback {
		/** 验证成功 */
		default void onSuccess() { onSucceeded(); }

		/**
		 * Default target of onSuccess, so a callback may implement either one; overriding
		 * onSuccess means this method is no longer called.
		 */
		default void onSucceeded() {}

		/** 一次识别不匹配 */
		default void onFailed() {}

		/** 出错（错误码同系统的 FINGERPRINT_ERROR_*，5 为被取消） */
		default void onError(int errorCode, String error) {}

		/** 用户取消 */
		default void onCancel() {}

		/** 尝试次数过多被锁定，改用其它方式 */
		default void onLockout() { onFallback(); }

		/**
		 * Default target of onLockout, so a callback may implement either one; overriding
		 * onLockout means this method is no longer called.
		 */
		default void onFallback() {}
	}

	/**
	 * Codes that dispatchError treats specially: 7 and 9 become onLockout, and 10 and 13 become
	 * onCancel. Any other code, including 5, goes to onError.
	 */
	private static final int ERROR_LOCKOUT = 7;
	private static final int ERROR_LOCKOUT_PERMANENT = 9;
	private static final int ERROR_USER_CANCELED = 10;
	private static final int ERROR_NEGATIVE_BUTTON = 13;

	private final Activity activity;
	private final FingerprintManager fingerprintManager;
	private final KeyguardManager keyguardManager;
	/**
	 * Replaced by each authenticate call and shared with whichever path runs. cancel() cancels it
	 * and clears it, so a second cancel(), or one made before any authenticate, does nothing.
	 */
	private CancellationSignal cancellationSignal;

	private BiometricHelper(Activity activity) {
		this.activity = activity;
		this.fingerprintManager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
		this.keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
	}

	public static BiometricHelper create(Activity activity) {
		return new BiometricHelper(activity);
	}

	/**
	 * Same as create: every call builds a new helper with its own cancellation signal, and nothing
	 * is cached.
	 */
	public static BiometricHelper getInstance(Activity activity) {
		return create(activity);
	}

	/** 系统版本支持且有指纹服务 */
	public boolean isAvailable() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintManager != null;
	}

	public boolean isHardwareDetected() {
		return fingerprintManager != null && fingerprintManager.isHardwareDetected();
	}

	public boolean hasEnrolled() {
		return hasEnrolledFingerprints();
	}

	public boolean hasEnrolledFingerprints() {
		return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
	}

	public boolean isKeyguardSecure() {
		return keyguardManager != null && keyguardManager.isKeyguardSecure();
	}

	public void cancel() {
		if (cancellationSignal != null) {
			cancellationSignal.cancel();
			cancellationSignal = null;
		}
	}

	public void authenticate(final BiometricCallback callback) {
		// Created before the version check so cancel() can stop both the prompt path and the
		// FingerprintManager path.
		cancellationSignal = new CancellationSignal();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			authenticateWithPrompt(callback);
			return;
		}
		// No crypto object is passed, so a success only says that a fingerprint matched; it is not
		// bound to any key.
		fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
			@Override
			public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
				callback.onSuccess();
			}

			@Override
			public void onAuthenticationFailed() {
				callback.onFailed();
			}

			@Override
			public void onAuthenticationError(int errorCode, CharSequence errString) {
				dispatchError(callback, errorCode, errString);
			}
		}, null);
	}

	@TargetApi(Build.VERSION_CODES.P)
	private void authenticateWithPrompt(final BiometricCallback callback) {
		// A new system dialog is built on every call. Its negative button reports onCancel, and
		// the authentication results below are delivered on the activity's main executor.
		BiometricPrompt prompt = new BiometricPrompt.Builder(activity)
				.setTitle("身份验证")
				.setDescription("请验证指纹")
				.setNegativeButton("取消", activity.getMainExecutor(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancel();
					}
				})
				.build();
		prompt.authenticate(cancellationSignal, activity.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
			@Override
			public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
				callback.onSuccess();
			}

			@Override
			public void onAuthenticationFailed() {
				callback.onFailed();
			}

			@Override
			public void onAuthenticationError(int errorCode, CharSequence errString) {
				dispatchError(callback, errorCode, errString);
			}
		});
	}

	private void dispatchError(BiometricCallback callback, int errorCode, CharSequence errString) {
		// Example: errorCode 9 goes to onLockout, 13 goes to onCancel, and 5 becomes onError(5,
		// text). A null message becomes an empty string, so onError never receives null.
		if (errorCode == ERROR_LOCKOUT || errorCode == ERROR_LOCKOUT_PERMANENT) {
			callback.onLockout();
		} else if (errorCode == ERROR_USER_CANCELED || errorCode == ERROR_NEGATIVE_BUTTON) {
			callback.onCancel();
		} else {
			callback.onError(errorCode, errString == null ? "" : errString.toString());
		}
	}
}
