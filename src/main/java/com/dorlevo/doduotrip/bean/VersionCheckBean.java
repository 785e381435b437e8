/*
 * Carries a msg, an int result and a ContentBean holding a versionCode and url, all as plain
 * settable fields with no checks; unset Strings stay null and result stays 0.
 */
package com.dorlevo.doduotrip.bean;

import java.io.Serializable;

public class VersionCheckBean implements Serializable{

    private String msg;
    private int result;

    private ContentBean content;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public String getMsg() {
        return msg;
    }

    public int getResult() {
        return result;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean implements Serializable{
        /**
         * versionCode is a String here, while ApkUpdateUtils.updateApk takes an int, so it must be
         * parsed before it is passed on.
         */
        private String versionCode;
        private String url;

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getUrl() {
            return url;
        }
    }
}
