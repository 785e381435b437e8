/*
 * Holds the reply for the list of followed trips in three nested levels: the outer result and
 * message, a ContentBean with the total and one page of entries, and a DataBean per trip. Every
 * level is a plain bean with one getter and one setter per field and no other logic, so values
 * come out exactly as they were set. All three classes implement Serializable, so the whole tree
 * can be written out as one object as long as the list put in data is itself serializable.
 */
package com.dorlevo.doduotrip.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Page of the trips the user follows, with the total count.
 */
public class AttentionBean implements Serializable {
    /**
     * Status code of the reply, stored as received; the bean gives it no meaning of its own.
     */
    private int result;
    private String msg;
    /**
     * Stays null until set, and getContent returns it as stored, so check it before reading count
     * or data.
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
         * Total number of followed trips, not the size of this page: a total of 25 can arrive with
         * a data list of 10.
         */
        private int count;
        /**
         * getData returns this same list and setData keeps the caller's list, so a change made
         * through either reference changes the bean.
         */
        private List<DataBean> data;

        public int getCount() {
            return count;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One followed trip. routeZh holds the stops joined by "-"; overdue is 0 once the trip
         * has expired. routeType, routeCode, dates, agencyCode and routeUuid open the trip again.
         */
        public static class DataBean implements Serializable {
            /**
             * Id of this entry, a separate field from routeUuid; the two are set and read
             * independently.
             */
            private String uuid;
            private String routeZh;
            private int overdue;
            private String days;
            private int price;
            private String stayDays;
            /**
             * Kept as text exactly as received; no date arithmetic is done here.
             */
            private String relativeTime;
            private String routeType;
            private String routeCode;
            private String dates;
            private String agencyCode;
            private String routeUuid;

            public String getUuid() {
                return uuid;
            }

            public String getRouteZh() {
                return routeZh;
            }

            public int getOverdue() {
                return overdue;
            }

            public String getDays() {
                return days;
            }

            public int getPrice() {
                return price;
            }

            public String getStayDays() {
                return stayDays;
            }

            public String getRelativeTime() {
                return relativeTime;
            }

            public String getRouteType() {
                return routeType;
            }

            public String getRouteCode() {
                return routeCode;
            }

            public String getDates() {
                return dates;
            }

            public String getAgencyCode() {
                return agencyCode;
            }

            public String getRouteUuid() {
                return routeUuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public void setRouteZh(String routeZh) {
                this.routeZh = routeZh;
            }

            public void setOverdue(int overdue) {
                this.overdue = overdue;
            }

            public void setDays(String days) {
                this.days = days;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public void setStayDays(String stayDays) {
                this.stayDays = stayDays;
            }

            public void setRelativeTime(String relativeTime) {
                this.relativeTime = relativeTime;
            }

            public void setRouteType(String routeType) {
                this.routeType = routeType;
            }

            public void setRouteCode(String routeCode) {
                this.routeCode = routeCode;
            }

            public void setDates(String dates) {
                this.dates = dates;
            }

            public void setAgencyCode(String agencyCode) {
                this.agencyCode = agencyCode;
            }

            public void setRouteUuid(String routeUuid) {
                this.routeUuid = routeUuid;
            }
        }
    }
}
