/*
 * Pairs a key sent to the server with the text shown to the user for one consultation type. It can
 * be built empty, from both strings, or copied from another instance.
 */
package com.meldabex.message;

import java.io.Serializable;

public class MessageConsulationStyleEntity implements Serializable {
    public String key;
    public String value;

    public MessageConsulationStyleEntity() {
        key = "";
        value = "";
    }

    public MessageConsulationStyleEntity (String k, String v) {
        key = k;
        value = v;
    }

    public MessageConsulationStyleEntity (MessageConsulationStyleEntity e) {
        key = e.key;
        value = e.value;
    }
}
