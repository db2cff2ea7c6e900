/*
 * Serializable value object for one message, with public fields filled by a field-wise
 * constructor, copied from another instance, or read straight from a server JSON item.
 */
package com.meldabex.service;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageEntity implements Serializable {
    /**
     * A fixed UID keeps serialized instances readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public int mid;
    public String sstuid;
    public String sname;
    public String tstuid;
    public String tname;
    public int apptype;
    public int fid;
    public String title;
    public String content;
    public int paramtype;
    public String param;
    public long ctime;
    public int isread;

    public MessageEntity() {
    }

    public MessageEntity(int mid, String sstuid, String sname, String tstuid, String tname, int apptype, int fid, String title
            , String content, int paramtype, String param, long ctime, int isread) {
        this.mid = mid;
        this.sstuid = sstuid;
        this.sname = sname;
        this.tstuid = tstuid;
        this.tname = tname;
        this.apptype = apptype;
        this.fid = fid;
        this.title = title;
        this.content = content;
        this.paramtype = paramtype;
        this.param = param;
        this.ctime = ctime;
        this.isread = isread;
    }

    /**
     * Copies every field. The String fields share the source's instances, which has no effect on
     * either object because Strings are immutable.
     */
    public MessageEntity(MessageEntity entity) {
        this.mid = entity.mid;
        this.sstuid = entity.sstuid;
        this.sname = entity.sname;
        this.tstuid = entity.tstuid;
        this.tname = entity.tname;
        this.apptype = entity.apptype;
        this.fid = entity.fid;
        this.title = entity.title;
        this.content = entity.content;
        this.paramtype = entity.paramtype;
        this.param = entity.param;
        this.ctime = entity.ctime;
        this.isread = entity.isread;
    }

    /**
     * Each field gets a default when its key is missing: -1 for ints, an empty string for text,
     * and the current time in milliseconds for ctime. Three JSON keys differ from the field names:
     * tcontent fills content, nparam fills paramtype and sparam fills param. The read state is not
     * in the JSON and comes from the caller.
     */
    public MessageEntity(JSONObject item, int isread) {
        this.mid = item.optInt("mid", -1);
        this.sstuid =  item.optString("sstuid", "");
        this.sname = item.optString("sname", "");
        this.tstuid = item.optString("tstuid", "");
        this.tname = item.optString("tname", "");
        this.apptype = item.optInt("apptype", -1);
        this.fid = item.optInt("fid", -1);
        this.title = item.optString("title", "");
        this.content = item.optString("tcontent", "");
        this.paramtype = item.optInt("nparam", -1);
        this.param = item.optString("sparam", "");
        this.ctime = item.optLong("ctime", System.currentTimeMillis());
        this.isread = isread;
    }
}
