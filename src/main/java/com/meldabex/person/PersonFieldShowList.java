/*
 * Groups the PersonFieldShow items of one section with the group's row view and an edit state,
 * which an item raises from normal to modify when it is edited.
 */
package com.meldabex.person;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PersonFieldShowList {
    public final static int STATE_NORMAL = 0;   //正常状态
    public final static int STATE_APPEND = 1;   //有新增子项
    public final static int STATE_MODIFY = 2;   //有修改子项
    public final static int STATE_DELETE = 3;   //组被删除
    
    public List<PersonFieldShow> list;          //子项列表
    public int                   editstate;     //所处状态
    public View                  layout;        //组项布局

    public PersonFieldShowList() {
        super();

        this.list       = new ArrayList<PersonFieldShow>();
        this.editstate  = STATE_NORMAL;
        this.layout     = null;
    }
    
    /**
     * Stores the given list reference directly and does not make a new one, so the caller and this
     * group work on the same list.
     */
    public PersonFieldShowList(List<PersonFieldShow> list, int editstate) {
        super();

        this.list       = list;
        this.editstate  = editstate;
        this.layout     = null;
    }
}
