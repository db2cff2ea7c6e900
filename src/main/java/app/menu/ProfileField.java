/*
 * Describes one profile field by its JSON key, label and type. The options constructor fixes the
 * type at 5, the type whose index getDisplayText maps through options. style defaults to 0 when
 * not given, and values and options stay null unless passed in.
 */
package app.menu;

public class ProfileField {

    public String key;
    public String label;
    public int type;
    public int style;
    public String[] values;
    public String[] options;

    public ProfileField(String key, String label, int type) {
        this.key = key;
        this.label = label;
        this.type = type;
        this.style = 0;
    }

    public ProfileField(String key, String label, String[] options) {
        this.key = key;
        this.label = label;
        this.type = 5;
        this.style = 0;
        this.options = options;
    }

    public ProfileField(String key, String label, int type, int style) {
        this.key = key;
        this.label = label;
        this.type = type;
        this.style = style;
    }

    public ProfileField(String key, String label, int type, int style, String[] values) {
        this.key = key;
        this.label = label;
        this.type = type;
        this.style = style;
        this.values = values;
    }
}
