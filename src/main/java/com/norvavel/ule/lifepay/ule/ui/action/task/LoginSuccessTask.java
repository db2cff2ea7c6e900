/*
 * Serializable Runnable whose run simply calls the subclass's doTask hook.
 */
package com.norvavel.ule.lifepay.ule.ui.action.task;

import java.io.Serializable;

public abstract class LoginSuccessTask implements Runnable, Serializable {

	@Override
	public void run() {
		doTask();
	}

	protected abstract void doTask();

}
