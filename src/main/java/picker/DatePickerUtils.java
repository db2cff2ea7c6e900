package picker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

/**
 * Finds the DatePicker inside a dialog's view tree (depth first), or null.
 */
public class DatePickerUtils {
	public static DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}
}
