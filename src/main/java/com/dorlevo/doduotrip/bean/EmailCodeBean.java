/*
 * Holds the reply to a verification code request: result code, message and the code, with no
 * logic.
 */
package com.dorlevo.doduotrip.bean;

import java.io.Serializable;

/**
 * Result of sending a verification code, with the code itself.
 */
public class EmailCodeBean implements Serializable {
    private int result;
    private String msg;
    /**
     * An int, so a code written with leading zeros, such as 0123, is held as 123.
     */
    private int code;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
