// Stand-in for Huawei HMF tasks' Task (not served by any registry): the result of an HMS push call. The
// stand-in push calls finish at once, so a task is already complete; completion listeners are called on the
// main thread, as HMF does by default.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
	private final TResult result;
	private final Exception exception;

	private Task(TResult result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public static <T> Task<T> success(T result) {
		return new Task<T>(result, null);
	}

	public static <T> Task<T> failure(Exception e) {
		return new Task<T>(null, e);
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(Task.this);
				}
			});
		}
		return this;
	}
}
