/*
 * Base for message entries, carrying a persisted type code that tells outgoing, incoming and
 * time-divider entries apart; subclasses pass the code through the int constructor.
 */
package com.norvavel.ule.lifepay.ule.xmpp.obj;

import com.j256.ormlite.field.DatabaseField;

public abstract class MessageItemObject {
    
    public static final int TYPE_OUT_GOING = 0;
    public static final int TYPE_IN_COMING = 1;
    public static final int TYPE_TIME_DIVIDER = 2;
    @DatabaseField
    public int type;

    public MessageItemObject(){
        
    }
    public MessageItemObject(int t){
        type = t;
    }
}//end of class
