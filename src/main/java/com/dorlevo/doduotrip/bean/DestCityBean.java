/*
 * Holds the destination city list for the city picker: a result code and one ContentBean per city,
 * each a plain serializable bean with no logic.
 */
package com.dorlevo.doduotrip.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Destination cities offered by the city picker.
 */
public class DestCityBean implements Serializable {
    private int result;
    /**
     * Null until set; getContent returns this same list, not a copy.
     */
    private List<ContentBean> content;

    public int getResult() {
        return result;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * One destination city. citySpell is empty or "full pinyin,INITIALS".
     */
    public static class ContentBean implements Serializable {
        private String cityName;
        private String cityCode;
        private String citySpell;

        public String getCityName() {
            return cityName;
        }

        public String getCityCode() {
            return cityCode;
        }

        /**
         * Returned raw; splitting it on "," gives two parts for a filled value and, by
         * String.split, a single empty part for the empty one.
         */
        public String getCitySpell() {
            return citySpell;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setCitySpell(String citySpell) {
            this.citySpell = citySpell;
        }
    }
}
