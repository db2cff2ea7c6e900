/*
 * Holds one value of a profile section, either as text or as an index, along with its section and,
 * once setView is called, the row view showing it. setValue marks the entry dirty, repaints that
 * row's value in red and flags the section, switching its background to the dirty drawable.
 */
package app.menu;

import android.view.View;
import android.widget.TextView;

import com.meldabex.R;

public class ProfileEntry {

    public ProfileSection section;
    public ProfileField field;
    public String value;
    public int index;
    public View view;
    public boolean dirty;

    public ProfileEntry(ProfileSection section, ProfileField field, String value) {
        this.section = section;
        this.field = field;
        this.value = value;
        this.index = -1;
        this.view = null;
        this.dirty = false;
    }

    public ProfileEntry(ProfileSection section, ProfileField field, int index) {
        this.section = section;
        this.field = field;
        this.value = "";
        this.index = index;
        this.view = null;
        this.dirty = false;
    }

    public void setValue(String value) {
        this.value = value;
        this.dirty = true;
        if (this.view != null) {
            TextView tvValue = (TextView) this.view.findViewById(R.id.person_profile_entry_value);
            tvValue.setText(this.getDisplayText());
            tvValue.setTextColor(0xFFFF0000);
        }
        // Status 0 becomes 2 here. The dirty background is then applied for any status other than
        // 0 and 3, so a section at status 3 keeps its look.
        if (this.section != null) {
            if (this.section.status == 0)
                this.section.status = 2;
            if (this.section.status != 0 && this.section.status != 3 &&
                    this.section.view != null)
                this.section.view.setBackgroundResource(
                        R.drawable.person_profile_section_bg_dirty);
        }
    }

    /**
     * Example: type 1 with index 4 shows "4" and with -1 shows "0"; type 5 with index 2 shows
     * options[2] and with -1 an empty string; every other type shows value.
     */
    public String getDisplayText() {
        if (this.field.type == 1)
            return this.index < 0 ? "0" : String.valueOf(this.index);

        if (this.field.type == 5)
            return this.index < 0 ? "" : this.field.options[this.index];

        return this.value;
    }

    public void setView(View view) {
        this.view = view;
    }
}
