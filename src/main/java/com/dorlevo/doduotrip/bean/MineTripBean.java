/*
 * Holds a trip list result as serializable objects. A result code and message sit at the top, with
 * one ContentBean holding a count and a list of DataBean entries. Each DataBean describes one trip
 * with its codes, dates and price. Nothing ties count to the size of data: both are stored exactly
 * as set, and the classes only store and return values.
 */
package com.dorlevo.doduotrip.bean;

import java.io.Serializable;
import java.util.List;

public class MineTripBean implements Serializable {
    /**
     * Null until setContent runs, so callers must check it before reading count or data.
     */
    private ContentBean content;
    private int result;
    private String msg;

    public ContentBean getContent() {
        return content;
    }

    public int getResult() {
        return result;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class ContentBean implements Serializable {
        /**
         * Kept apart from data. Setting one leaves the other as it was, so count can differ from
         * data.size(), for example count 10 with an empty list.
         */
        private int count;
        private List<DataBean> data;

        public int getCount() {
            return count;
        }

        /**
         * Returns the stored list itself, so changes made through it affect this bean. It is null
         * until setData runs.
         */
        public List<DataBean> getData() {
            return data;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {
            private String agencyCode;
            private String coverImage;
            private String dates;
            private String flightNos;
            private String id;
            /**
             * overdue and price are ints and read 0 when unset. Every other field in this class is
             * a String and reads null when unset.
             */
            private int overdue;
            /**
             * An int, unlike the String prices in the hotel and reservation beans. Values above
             * Integer.MAX_VALUE cannot be held.
             */
            private int price;
            private String routeCode;
            private String routeUuid;
            private String routeZh;
            private String stayDate;
            private String startDate;
            private String routeType;

            public String getAgencyCode() {
                return agencyCode;
            }

            public String getCoverImage() {
                return coverImage;
            }

            public String getDates() {
                return dates;
            }

            public String getFlightNos() {
                return flightNos;
            }

            public String getId() {
                return id;
            }

            public int getOverdue() {
                return overdue;
            }

            public int getPrice() {
                return price;
            }

            public String getRouteCode() {
                return routeCode;
            }

            public String getRouteUuid() {
                return routeUuid;
            }

            public String getRouteZh() {
                return routeZh;
            }

            public String getStayDate() {
                return stayDate;
            }

            public String getStartDate() {
                return startDate;
            }

            /**
             * Returns routeType. Because the accessor pair is named getType and setType, JavaBeans
             * introspection reports a property named type and none named routeType.
             */
            public String getType() {
                return routeType;
            }

            public void setAgencyCode(String agencyCode) {
                this.agencyCode = agencyCode;
            }

            public void setCoverImage(String coverImage) {
                this.coverImage = coverImage;
            }

            public void setDates(String dates) {
                this.dates = dates;
            }

            public void setFlightNos(String flightNos) {
                this.flightNos = flightNos;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setOverdue(int overdue) {
                this.overdue = overdue;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public void setRouteCode(String routeCode) {
                this.routeCode = routeCode;
            }

            public void setRouteUuid(String routeUuid) {
                this.routeUuid = routeUuid;
            }

            public void setRouteZh(String routeZh) {
                this.routeZh = routeZh;
            }

            public void setStayDate(String stayDate) {
                this.stayDate = stayDate;
            }

            public void setStartDate(String startDate) {
                this.startDate = startDate;
            }

            public void setType(String type) {
                this.routeType = type;
            }
        }
    }
}
