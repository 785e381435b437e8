/*
 * Stores one city for the A-Z city pickers as a plain bean with no logic; it is Serializable so it
 * can travel as one object, and UserNameUtils saves it as JSON.
 */
package com.dorlevo.doduotrip.bean;

import java.io.Serializable;

/**
 * A city in the A-Z pickers: its name and code, the pinyin forms used to search and sort it, the
 * letter it is listed under, and its position.
 */
public class CitySortModel implements Serializable {
    private String name;
    private String characterCode;
    /**
     * Both pinyin forms are stored as given; nothing here derives them from name.
     */
    private String pinyinName;
    private String initialsName;
    private String sortLetters;
    /**
     * lat and lon default to 0.0, so a city whose position was never set reads as 0,0; the Beijing
     * default in UserNameUtils sets lat 40.05 and lon 116.58.
     */
    private double lat;
    private double lon;

    public String getName() {
        return name;
    }

    public String getCharacterCode() {
        return characterCode;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public String getInitialsName() {
        return initialsName;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCharacterCode(String characterCode) {
        this.characterCode = characterCode;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public void setInitialsName(String initialsName) {
        this.initialsName = initialsName;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
