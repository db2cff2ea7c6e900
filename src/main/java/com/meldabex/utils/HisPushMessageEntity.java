package com.meldabex.utils;

/**
 * One stored push message of the history list (pref "list", a Gson array): when it came, its
 * type ("notify"/"passthrough") and its payload text.
 */
public class HisPushMessageEntity {
    private String time;
    private String type;
    private String data;

    public HisPushMessageEntity() {
    }

    public HisPushMessageEntity(String time, String type, String data) {
        this.time = time;
        this.type = type;
        this.data = data;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
