/*
 * Routes key presses from the StockKB view into the registered EditText that was last touched or
 * focused. registerEditText turns off the system soft keyboard for a field and calls show on
 * touch-up or when the field gains focus. show makes that field current, clearing both the field
 * and the digit list when the field changes, then asks the listener to display the keyboard. onKey
 * then edits current and data together: a digit appends, delete removes the last entry of each,
 * and done or cancel hides the keyboard through the listener.
 */
package com.norvavel.ule.lifepay.kb;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.norvavel.ule.lifepay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A digit keyboard shown in the StockKB view for password fields instead of the system keyboard.
 * With setHidePwd(true) the field shows one dot per digit and the digits are kept in getData().
 */
public class CustomKB implements KeyboardView.OnKeyboardActionListener {

	public interface CustomKeyboardListener {
		void showKeyboard();

		/** @return true when the activity was closed */
		boolean hideKeyboard(boolean closeActivity);
	}

	/**
	 * Appended in place of each digit while hidePwd is set, so the field and data keep the same
	 * length as long as only onKey edits the field.
	 */
	private static final char MASK = '●';

	private final Activity activity;
	private final StockKB keyboardView;
	/**
	 * The real digits in typed order; besides onKey, only the clear in show changes it.
	 */
	private final List<Character> data = new ArrayList<Character>();
	/**
	 * Null until the first show; onKey ignores every key before then.
	 */
	private EditText current;
	private boolean hidePwd = false;
	private CustomKeyboardListener listener;

	public CustomKB(Activity activity, StockKB keyboardView) {
		this.activity = activity;
		this.keyboardView = keyboardView;
		// With a null view nothing is bound, so no key events arrive from a view, though fields
		// can still be registered.
		if (keyboardView != null) {
			keyboardView.setKeyboard(new Keyboard(activity, R.xml.ulife_kb_number));
			keyboardView.setPreviewEnabled(false);
			keyboardView.setOnKeyboardActionListener(this);
		}
	}

	public void setHidePwd(boolean hide) {
		this.hidePwd = hide;
	}

	public void setOnCustomKeyboardListener(CustomKeyboardListener l) {
		this.listener = l;
	}

	/** The digits typed into the current field (kept when the password is hidden). */
	public List<Character> getData() {
		return data;
	}

	/** Touching the field opens this keyboard instead of the system one. */
	public void registerEditText(final EditText editText) {
		editText.setShowSoftInputOnFocus(false);
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					show(editText);
				}
				// Returning false leaves the touch unconsumed, so the EditText still handles it
				// and takes focus as usual.
				return false;
			}
		});
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					show(editText);
				}
			}
		});
	}

	private void show(EditText editText) {
		// Only a switch to another field resets. Example: type 1 and 2 in field A, then touch A
		// again, and data stays [1, 2]; touch field B instead, and data becomes empty and B is
		// blanked.
		if (current != editText) {
			current = editText;
			data.clear();
			editText.setText("");
		}
		if (listener != null) {
			listener.showKeyboard();
		}
	}

	public void hide() {
		if (listener != null) {
			listener.hideKeyboard(false);
		}
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		if (current == null) {
			return;
		}
		if (primaryCode == Keyboard.KEYCODE_DELETE) {
			// data and the field text are trimmed separately, each with its own empty check, so
			// delete on an empty field does nothing.
			if (!data.isEmpty()) {
				data.remove(data.size() - 1);
			}
			CharSequence t = current.getText();
			if (t.length() > 0) {
				current.setText(t.subSequence(0, t.length() - 1));
				// Keeps the cursor at the end after the text is replaced.
				current.setSelection(current.getText().length());
			}
		} else if (primaryCode == Keyboard.KEYCODE_DONE || primaryCode == Keyboard.KEYCODE_CANCEL) {
			// Done and cancel only hide the keyboard; the typed digits stay in data for getData.
			hide();
		} else if (primaryCode >= '0' && primaryCode <= '9') {
			// Only codes in the character range '0' to '9' get here, and the cast turns the code
			// back into that digit; any other code falls through and is ignored.
			data.add((char) primaryCode);
			current.append(String.valueOf(hidePwd ? MASK : (char) primaryCode));
			current.setSelection(current.getText().length());
		}
	}

	/**
	 * The remaining callbacks are required by the interface and do nothing.
	 */
	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}
}
