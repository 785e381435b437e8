package com.dorlevo.doduotrip.bean;

import java.io.Serializable;

/**
 * Plain result of an action that returns no content: a result code and a message.
 */
public class CommonItemBean implements Serializable {
    /**
     * Reads 0 until set, so an unfilled bean cannot be told from one whose code is 0.
     */
    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
