/*
 * Groups profile entries under one status and an optional view; status starts at 0, and
 * ProfileEntry.setValue moves it to 2.
 */
package app.menu;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ProfileSection {

    public List<ProfileEntry> entries;
    public int status;
    public View view;

    public ProfileSection() {
        this.entries = new ArrayList<ProfileEntry>();
        this.status = 0;
        this.view = null;
    }
}
