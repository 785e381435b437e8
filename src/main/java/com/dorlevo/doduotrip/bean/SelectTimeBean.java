/*
 * Holds one date selection in a Serializable bean: start and end dates, a month, an any-date
 * value, three display strings, an int type and a stay length, each set and read through plain
 * accessors.
 */
package com.dorlevo.doduotrip.bean;

import java.io.Serializable;

public class SelectTimeBean implements Serializable{

    private String startDate;
    private String endDate;
    private String month;
    private String anyDate;
    private String displayDate;
    private String earlyDisplayDate;
    private String lateDisplayDate;
    private int type;
    /**
     * Starts at -1 rather than 0, so a fresh bean can be told apart from one where 0 was set
     * explicitly.
     */
    private int stayDays = -1;

    public String getAnyDate() {
        return anyDate;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public String getEarlyDisplayDate() {
        return earlyDisplayDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getLateDisplayDate() {
        return lateDisplayDate;
    }

    public String getMonth() {
        return month;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getStayDays() {
        return stayDays;
    }

    public int getType() {
        return type;
    }

    public void setAnyDate(String anyDate) {
        this.anyDate = anyDate;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public void setEarlyDisplayDate(String earlyDisplayDate) {
        this.earlyDisplayDate = earlyDisplayDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setLateDisplayDate(String lateDisplayDate) {
        this.lateDisplayDate = lateDisplayDate;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStayDays(int stayDays) {
        this.stayDays = stayDays;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints only six fields. earlyDisplayDate, lateDisplayDate and stayDays never appear. A
        // fresh bean prints SelectTimeBean{startDate='null', endDate='null', month='null',
        // anyDate='null', displayDate='null', type=0}.
        return "SelectTimeBean{" +
                "startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", month='" + month + '\'' +
                ", anyDate='" + anyDate + '\'' +
                ", displayDate='" + displayDate + '\'' +
                ", type=" + type +
                '}';
    }
}
