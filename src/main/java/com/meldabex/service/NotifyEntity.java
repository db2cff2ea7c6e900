/*
 * Serializable value object for one notice, filled field by field, copied from another instance,
 * or read from a server JSON item.
 */
package com.meldabex.service;

import java.io.Serializable;

import org.json.JSONObject;

public class NotifyEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public int nid;
    public String type;
    public String title;
    public String pubdate;
    public String pubcorpname;
    public int isread;

    public NotifyEntity() {

    }

    /**
     * Parameter order differs from field order: type comes after pubdate, so callers pass title,
     * pubdate, then type.
     */
    public NotifyEntity(int nid, String title, String pubdate, String type, String pubcorpname, int isread) {
        this.nid = nid;
        this.title = title;
        this.pubdate = pubdate;
        this.type = type;
        this.pubcorpname = pubcorpname;
        this.isread = isread;
    }

    public NotifyEntity(NotifyEntity entity) {
        this.nid = entity.nid;
        this.type = entity.type;
        this.title = entity.title;
        this.pubdate = entity.pubdate;
        this.pubcorpname = entity.pubcorpname;
        this.isread = entity.isread;
    }

    public NotifyEntity(JSONObject item, int isread) {
        // msgid arrives as a string and is parsed. A missing key gives -1, while a non-numeric
        // value throws NumberFormatException out of this constructor.
        this.nid = Integer.valueOf(item.optString("msgid", "-1"));
        this.type = item.optString("type", "");
        this.title = item.optString("title", "");
        this.pubdate = item.optString("pubdate", "");
        this.pubcorpname = item.optString("pubcorpname", "");
        // The read state comes from the caller, not from the JSON.
        this.isread = isread;
    }
}
