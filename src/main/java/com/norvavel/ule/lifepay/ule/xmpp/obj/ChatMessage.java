/*
 * Persistent chat message row for ORMLite, extending MessageItemObject so that the stored type
 * code (outgoing, incoming or time divider) comes from the base class. The FIELD_NAME constants
 * give column names for building queries against this table.
 */
package com.norvavel.ule.lifepay.ule.xmpp.obj;

import com.j256.ormlite.field.DatabaseField;

// CHECKSTYLE IGNORE FOR NEXT 1 LINES
public class ChatMessage extends MessageItemObject {
    
    public ChatMessage(){
    }
    
    public ChatMessage(int t){
        super(t);
    }
    
    @DatabaseField
    public String user;
    /**
     * Assigned by the database on insert, so leave it unset on new objects.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String msg;
    @DatabaseField
    public long time;
    @DatabaseField
    public String self;
    @DatabaseField
    public String msgType;
    
    public static final String FIELD_NAME_MSG ="msg";
    public static final String FIELD_NAME_ID ="id";
    public static final String FIELD_NAME_TIME ="time";
    public static final String FIELD_NAME_USER = "user";
    public static final String FIELD_NAME_SELF = "self";
    public static final String FIELD_NAME_TYPE = "type";
}
