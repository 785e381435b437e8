package com.dorlevo.doduotrip.bean;

import java.io.Serializable;

/**
 * Result of adding or checking a collection or a fare alert. content.id is the record's id, and
 * an empty id means there is no such record.
 */
public class CollectionInfoBean implements Serializable {
    private int result;
    private String msg;
    /**
     * Null when no content was set; reach id only after checking it.
     */
    private ContentBean content;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static class ContentBean implements Serializable {
        /**
         * Kept as text; check for null as well as empty, since an unset id is null.
         */
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
