/*
 * One ORMLite row per conversation, holding the peer address, a display name cut from it, the
 * latest message text and time, and a list id. update overwrites the latest-message fields.
 */
package com.norvavel.ule.lifepay.ule.xmpp.obj;

import com.j256.ormlite.field.DatabaseField;

public class ChatterObj {
    
    public ChatterObj(){
        
    }
    public ChatterObj(String to,String img,String s){
        this.to = to;
        this.image = img;
        this.self = s;
        
        // The display name is the part before the first '@', e.g. "alice@host/phone" gives
        // "alice"; an address without '@' is kept whole.
        name = toName(to);
    }
    
    @DatabaseField
    public String to;
    @DatabaseField
    public String last_msg = "";
    @DatabaseField
    public long last_time;
    @DatabaseField
    public String last_list_id = "";
    @DatabaseField
    public String image;
    @DatabaseField
    public String self;
    @DatabaseField
    public int count = 0;
    
    @DatabaseField
    public String name;
    
    /**
     * Sets the time and text through the three-argument update, then the list id; neither overload
     * writes count.
     */
    public void update(long new_time,String last_msg,String list_id,int _count){
        this.update(new_time, last_msg, _count);
        this.last_list_id = list_id;
        
    }
    
    @DatabaseField(generatedId = true)
    public int id;
    
    public static final String FIELD_NAME_TO ="to";
    public static final String FIELD_NAME_LAST_TIME ="last_time";
    public static final String FIELD_NAME_SELF = "self";
    
    public String toName(String to){
        String ret = to;
        if(ret.contains("@")){
            ret = ret.split("@")[0];
        }
        return ret;
    }

    public void update(long new_time, String last_msg, int _count) {
        this.last_time = new_time;
        this.last_msg = last_msg;
    }
}
