/*
 * Holds one field's current value as shown in a list, together with the row view that displays it
 * and the group it belongs to. Which constructor is used decides whether a string value or an
 * integer value is stored, and getValue turns either one into display text according to the field
 * type. fixValue records an edit: it repaints the row's text in red and moves the parent group's
 * edit state from normal to modify, framing the group view.
 */
package com.meldabex.person;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.meldabex.cphr.R;

public class PersonFieldShow {
    public  PersonFieldShowList parent;              //所处的列表
    public  PersonField         field;      //字段类型
    public  String              value_s;      //字段值
    public  int                 value_i;
    public  View                layout;    //列表项布局
    public  boolean             ismodifyed;
    
    public PersonFieldShow(PersonFieldShowList parent, PersonField field, String value) {
        super();

        this.parent    = parent;
        this.field     = field;
        this.value_s   = value;
        // The value -1 marks that there is no integer value, and getValue then returns an empty
        // string for integer and array fields.
        this.value_i   = -1;
        this.layout    = null;
        this.ismodifyed = false;
    }
    
    public PersonFieldShow(PersonFieldShowList parent, PersonField field, int value) {
        super();

        this.parent    = parent;
        this.field     = field;
        this.value_s   = "";
        this.value_i   = value;
        this.layout    = null;
        this.ismodifyed = false;
    }
    
    /**
     * Returns 0 for every type other than integer, so a caller cannot tell such a field apart from
     * an integer field holding 0.
     */
    public int getValueInteger() {
        if (field.type == PersonField.FIELD_TYPE_INTEGER)
            return value_i;
        else
            return 0;
    }
    
    public String getValue() {
        if (field.type == PersonField.FIELD_TYPE_INTEGER)
            return value_i < 0 ? "" : String.valueOf(value_i);
        else if (field.type == PersonField.FIELD_TYPE_ARRAY) {
            // Here value_i indexes params, so value_i 2 with params {A, B, C} gives C. An index at
            // or past params.length throws ArrayIndexOutOfBoundsException.
            return value_i < 0 ? "" : field.params[value_i];
        }
        else {
            return value_s;
        }
    }

    public View getLayout() {
        return layout;
    }

    public void setLayout(View layout) {
        this.layout = layout;
    }

    public boolean isIsmodifyed() {
        return ismodifyed;
    }

    public void setIsmodifyed(boolean ismodifyed) {
        this.ismodifyed = ismodifyed;
    }
    
    /**
     * The row text is taken from getValue, so for integer and array fields what is displayed still
     * comes from value_i rather than from v.
     */
    public void fixValue(String v) {
        this.value_s   = v;
        this.ismodifyed = true;
        if (this.layout != null) {
            TextView tv = (TextView)layout.findViewById(R.id.person_item_value);
            tv.setText(getValue());
            tv.setTextColor(Color.RED);
        }
        // 将所属列表也标记为子项已修改
        if (parent != null) {
            // Only a normal group becomes modify, and an append group keeps its state. The frame
            // is then drawn for append or modify groups but not for deleted ones, and only once
            // the group has a layout.
            if (parent.editstate == PersonFieldShowList.STATE_NORMAL)
                parent.editstate = PersonFieldShowList.STATE_MODIFY;
            if (parent.editstate != PersonFieldShowList.STATE_NORMAL && 
                parent.editstate != PersonFieldShowList.STATE_DELETE  &&
                parent.layout != null)
                parent.layout.setBackgroundResource(R.drawable.person_group_modify_frame);
        }
    }
}
