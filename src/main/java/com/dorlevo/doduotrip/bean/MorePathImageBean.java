/*
 * Holds a count and two String arrays. Nothing keeps num equal to either array's length, and the
 * getters return the arrays themselves.
 */
package com.dorlevo.doduotrip.bean;

import java.io.Serializable;

public class MorePathImageBean implements Serializable {
    private int num;
    private String[] imgUrl;
    private String[] tag;

    public int getNum() {
        return num;
    }

    public String[] getImgUrl() {
        return imgUrl;
    }

    public String[] getTag() {
        return tag;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setImgUrl(String[] imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTag(String[] tag) {
        this.tag = tag;
    }
}
