/*
 * Carries a list of air reservation records as a serializable object: an integer result code, a
 * message and a list of ContentBean records. Each record keeps route, date and price details as
 * text, with overdue the one integer field. The class only stores and returns what its setters
 * receive.
 */
package com.dorlevo.doduotrip.bean;

import java.io.Serializable;
import java.util.List;

public class ListAirReservationBean implements Serializable {
    private int result;
    private String msg;
    /**
     * Null until setContent is called. getContent returns the stored list itself, so changes a
     * caller makes to it show up in this bean.
     */
    private List<ContentBean> content;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * Must stay Serializable, because serializing the outer bean also writes each element of
     * content.
     */
    public static class ContentBean implements Serializable {
        private String startDate;
        private String isdirect;
        private String region;
        private String stayDays;
        private String uuid;
        private String email;
        private String dest;
        private String origin;
        /**
         * Stays a String like the other details, so a price must be parsed before any arithmetic,
         * and an unset price reads null.
         */
        private String airlinePrice;
        private String tripType;
        /**
         * An int, so it reads 0 rather than null when never set. A record that was never given a
         * value cannot be told apart from one set to 0.
         */
        private int overdue;

        public String getStartDate() {
            return startDate;
        }

        public String getIsdirect() {
            return isdirect;
        }

        public String getRegion() {
            return region;
        }

        public String getStayDays() {
            return stayDays;
        }

        public String getUuid() {
            return uuid;
        }

        public String getEmail() {
            return email;
        }

        public String getDest() {
            return dest;
        }

        public String getOrigin() {
            return origin;
        }

        public String getAirlinePrice() {
            return airlinePrice;
        }

        public String getTripType() {
            return tripType;
        }

        public int getOverdue() {
            return overdue;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public void setIsdirect(String isdirect) {
            this.isdirect = isdirect;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setStayDays(String stayDays) {
            this.stayDays = stayDays;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setDest(String dest) {
            this.dest = dest;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public void setAirlinePrice(String airlinePrice) {
            this.airlinePrice = airlinePrice;
        }

        public void setTripType(String tripType) {
            this.tripType = tripType;
        }

        public void setOverdue(int overdue) {
            this.overdue = overdue;
        }
    }
}
