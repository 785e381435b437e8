/*
 * Holds a fare-alert list response: result and msg, plus a content part carrying count and a list
 * of DataBean alerts. Every class here implements Serializable, so a whole response can go through
 * Java serialization or into an Intent extra. The nested ContentBean and DataBean need it too,
 * because serializing the outer object reaches them through content and data.
 */
package com.dorlevo.doduotrip.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Page of the user's fare alerts, with the total count.
 */
public class AlarmClockBean implements Serializable {
    private int result;
    private String msg;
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
         * count is a separate field; nothing here ties it to data.size(), so the two can differ.
         */
        private int count;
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
         * One fare alert: the route, the departure window, the price asked for and where the
         * alert is sent (an empty email means a push notification). overdue is 0 once expired.
         */
        public static class DataBean implements Serializable {
            /**
             * uuid identifies each alert record within the list.
             */
            private String uuid;
            private String origin;
            private String dest;
            private int overdue;
            /**
             * The dates, the price and relativeTime are kept as strings; nothing here parses them,
             * so callers have to parse before comparing or sorting.
             */
            private String depDateMin;
            private String depDateMax;
            private String airlinePrice;
            private String relativeTime;
            private String email;

            public String getUuid() {
                return uuid;
            }

            public String getOrigin() {
                return origin;
            }

            public String getDest() {
                return dest;
            }

            public int getOverdue() {
                return overdue;
            }

            public String getDepDateMin() {
                return depDateMin;
            }

            public String getDepDateMax() {
                return depDateMax;
            }

            public String getAirlinePrice() {
                return airlinePrice;
            }

            public String getRelativeTime() {
                return relativeTime;
            }

            public String getEmail() {
                return email;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public void setOrigin(String origin) {
                this.origin = origin;
            }

            public void setDest(String dest) {
                this.dest = dest;
            }

            public void setOverdue(int overdue) {
                this.overdue = overdue;
            }

            public void setDepDateMin(String depDateMin) {
                this.depDateMin = depDateMin;
            }

            public void setDepDateMax(String depDateMax) {
                this.depDateMax = depDateMax;
            }

            public void setAirlinePrice(String airlinePrice) {
                this.airlinePrice = airlinePrice;
            }

            public void setRelativeTime(String relativeTime) {
                this.relativeTime = relativeTime;
            }

            public void setEmail(String email) {
                this.email = email;
            }
        }
    }
}
