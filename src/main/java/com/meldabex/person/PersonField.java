/*
 * Describes one field of a person record: its key name, display label, value type and display
 * style. Array-typed fields also carry an option list in params, and other fields can carry a
 * values array. The constructors only fill these public fields, and PersonFieldShow reads type and
 * params to turn a stored value into display text.
 */
package com.meldabex.person;

public class PersonField {
    public static final int FIELD_TYPE_STRING = 0;
    public static final int FIELD_TYPE_INTEGER = 1;
    public static final int FIELD_TYPE_IMAGE = 2;
    public static final int FIELD_TYPE_TITLE_S = 3;
    public static final int FIELD_TYPE_TITLE_M = 4;
    /**
     * An array field stores an index into params, so PersonFieldShow.getValue maps index 1 to
     * params[1] and a negative index to an empty string.
     */
    public static final int FIELD_TYPE_ARRAY = 5;
    
    /**
     * Apart from INVALID, the style values are distinct powers of two, so several can be combined
     * in the one style int with bitwise OR.
     */
    public static final int FIELD_STYLE_INVALID = 0;
    public static final int FIELD_STYLE_TEXT = 1;
    public static final int FIELD_STYLE_DATE = 2;
    public static final int FIELD_STYLE_LIST = 4;
    public static final int FIELD_STYLE_LIST2 = 8;
    public static final int FIELD_STYLE_IMAGE = 16;
    public static final int FIELD_STYLE_NOSHOW = 64;
    public static final int FIELD_STYLE_NONULL = 128;
    public static final int FIELD_STYLE_NOSUBMIT = 256;
    
    public    String    name;
    public    String    desc;
    public    int       type;
    public    int       style;
    public    String[]  params;
    public    String[]  values;
    
    public PersonField(String name, String desc, int type) {
        this.name = name;
        this.desc = desc;
        this.type = type;
        this.style = 0;
    }

    /**
     * Builds an array-typed field whose desc_array becomes params, the option list that the stored
     * index selects; style is 0 and values stays null.
     */
    public PersonField(String name, String desc, String[] desc_array) {
        this.name = name;
        this.desc = desc;
        this.type = FIELD_TYPE_ARRAY;
        this.style = 0;
        this.params = desc_array;
    }

    public PersonField(String name, String desc, int type, int style) {
        this.name = name;
        this.desc = desc;
        this.type = type;
        this.style = style;
    }
    
    public PersonField(String name, String desc, int type, int style, String[] values) {
        this.name = name;
        this.desc = desc;
        this.type = type;
        this.style = style;
        this.values = values;
    }
}
