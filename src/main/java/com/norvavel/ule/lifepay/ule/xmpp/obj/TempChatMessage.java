/*
 * Separately stored copy of a chat message's fields, with its own generated id. toChatMessage
 * turns it into a ChatMessage carrying the same text, peer, time, owner, message type and type
 * code.
 */
package com.norvavel.ule.lifepay.ule.xmpp.obj;

import com.j256.ormlite.field.DatabaseField;

//CHECKSTYLE IGNORE FOR NEXT LINES
public class TempChatMessage {

    @DatabaseField
    public String user;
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
    @DatabaseField
    public int type;

    public static final String FIELD_NAME_USER = "user";
    public static final String FIELD_NAME_SELF = "self";
    
    //CHECKSTYLE IGNORE FOR NEXT LINES
    public ChatMessage toChatMessage(){
        // The id is not copied, so the result keeps 0 and gets a fresh generated id if it is
        // inserted.
        ChatMessage cm = new ChatMessage();
        cm.msg = this.msg;
        cm.user = this.user;
        cm.time = this.time;
        cm.self = this.self;
        cm.msgType = this.msgType;
        cm.type = this.type;
        return cm;
    }

}
