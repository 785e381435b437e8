package com.dorlevo.doduotrip.bean;

import java.io.Serializable;

/**
 * A shown label (key) paired with the value sent to the server.
 */
public class CommonBean implements Serializable {
    /**
     * Only value goes to the server, so the label text can change without changing what is sent.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
