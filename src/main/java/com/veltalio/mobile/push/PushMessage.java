package com.veltalio.mobile.push;

/**
 * One push message as relayed to the app's receiver: its type ("notify" or "passthrough") and
 * its decrypted payload text.
 */
public class PushMessage {
    private String type;
    private String data;

    public PushMessage(String type, String data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
