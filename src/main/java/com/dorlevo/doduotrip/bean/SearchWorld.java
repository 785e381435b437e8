/*
 * Holds the data of one route-search reply as nested Serializable holders with no logic.
 * SearchWorld wraps a result code, a message and a ContentBean. The ContentBean gives a price
 * range and a list of RoutesBean entries. Each RoutesBean in turn carries its own list of
 * RouteInfoBean entries, making the tree four levels deep. Values only pass through setters and
 * getters, and unset fields keep Java defaults.
 */
package com.dorlevo.doduotrip.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Same envelope shape as the other reply beans: content, a String msg and an int result that reads
 * 0 when unset.
 */
public class SearchWorld implements Serializable{

    private ContentBean content;
    private String msg;
    private int result;

    public ContentBean getContent() {
        return content;
    }

    public String getMsg() {
        return msg;
    }

    public int getResult() {
        return result;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public static class ContentBean  implements Serializable{

        /**
         * maxPrice and minPrice are plain ints set separately. Nothing here checks that minPrice
         * is at most maxPrice or that they match any route's totalPrice.
         */
        private int maxPrice;
        private int minPrice;
        /**
         * Null until setRoutes is called. The list stored is the caller's own object, not a copy.
         */
        private List<RoutesBean> routes;

        public int getMaxPrice() {
            return maxPrice;
        }

        public int getMinPrice() {
            return minPrice;
        }

        public List<RoutesBean> getRoutes() {
            return routes;
        }

        public void setMaxPrice(int maxPrice) {
            this.maxPrice = maxPrice;
        }

        public void setMinPrice(int minPrice) {
            this.minPrice = minPrice;
        }

        public void setRoutes(List<RoutesBean> routes) {
            this.routes = routes;
        }

        /**
         * One route entry. Alongside its own fields it holds a nested list, routeInfo, which is
         * stored and returned by reference like the outer list.
         */
        public static class RoutesBean implements Serializable {

            private String arrDate;
            private String cityImg;
            /**
             * The field and its accessors are spelled colletionId. Renaming it changes
             * getColletionId and setColletionId, which every caller must follow.
             */
            private String colletionId;
            private String country;
            private String dates;
            private String depDate;
            private String dest;
            private String destCh;
            private String disDate;
            private String hot;
            /**
             * id is a primitive int here, so an unset id reads 0.
             */
            private int id;
            /**
             * The boolean accessors are isIsDirect and setIsDirect, built from the field name
             * isDirect.
             */
            private boolean isDirect;
            /**
             * latitude and latitudes, and likewise longitude and longitudes, are separate Strings.
             * Setting one of a pair leaves the other unchanged.
             */
            private String latitude;
            private String latitudes;
            private String longitude;
            private String longitudes;
            private String reduction;
            /**
             * region is an int and regionCh is a String. This class does not keep the two
             * consistent with each other.
             */
            private int region;
            private String regionCh;
            private String routeCode;
            /**
             * May be null or empty. Code walking SearchWorld, then ContentBean, then RoutesBean,
             * then RouteInfoBean must check each level.
             */
            private List<RouteInfoBean> routeInfo;
            private String routeName;
            private String routeType;
            private String tags;
            private String theme;

            public String getArrDate() {
                return arrDate;
            }

            public String getCityImg() {
                return cityImg;
            }

            public String getColletionId() {
                return colletionId;
            }

            public String getCountry() {
                return country;
            }

            public String getDates() {
                return dates;
            }

            public String getDepDate() {
                return depDate;
            }

            public String getDest() {
                return dest;
            }

            public String getDestCh() {
                return destCh;
            }

            public String getDisDate() {
                return disDate;
            }

            public String getHot() {
                return hot;
            }

            public int getId() {
                return id;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLatitudes() {
                return latitudes;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getLongitudes() {
                return longitudes;
            }

            public String getReduction() {
                return reduction;
            }

            public int getRegion() {
                return region;
            }

            public String getRegionCh() {
                return regionCh;
            }

            public String getRouteCode() {
                return routeCode;
            }

            public List<RouteInfoBean> getRouteInfo() {
                return routeInfo;
            }

            public String getRouteName() {
                return routeName;
            }

            public String getRouteType() {
                return routeType;
            }

            public String getTags() {
                return tags;
            }

            public String getTheme() {
                return theme;
            }

            public boolean isIsDirect() {
                return isDirect;
            }

            public void setArrDate(String arrDate) {
                this.arrDate = arrDate;
            }

            public void setCityImg(String cityImg) {
                this.cityImg = cityImg;
            }

            public void setColletionId(String colletionId) {
                this.colletionId = colletionId;
            }

            public void setCountry(String country) {
                this.country = country;
            }

            public void setDates(String dates) {
                this.dates = dates;
            }

            public void setDepDate(String depDate) {
                this.depDate = depDate;
            }

            public void setDest(String dest) {
                this.dest = dest;
            }

            public void setDestCh(String destCh) {
                this.destCh = destCh;
            }

            public void setDisDate(String disDate) {
                this.disDate = disDate;
            }

            public void setHot(String hot) {
                this.hot = hot;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setIsDirect(boolean isDirect) {
                this.isDirect = isDirect;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public void setLatitudes(String latitudes) {
                this.latitudes = latitudes;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }

            public void setLongitudes(String longitudes) {
                this.longitudes = longitudes;
            }

            public void setReduction(String reduction) {
                this.reduction = reduction;
            }

            public void setRegion(int region) {
                this.region = region;
            }

            public void setRegionCh(String regionCh) {
                this.regionCh = regionCh;
            }

            public void setRouteCode(String routeCode) {
                this.routeCode = routeCode;
            }

            public void setRouteInfo(List<RouteInfoBean> routeInfo) {
                this.routeInfo = routeInfo;
            }

            public void setRouteName(String routeName) {
                this.routeName = routeName;
            }

            public void setRouteType(String routeType) {
                this.routeType = routeType;
            }

            public void setTags(String tags) {
                this.tags = tags;
            }

            public void setTheme(String theme) {
                this.theme = theme;
            }

            /**
             * One entry of a route's routeInfo list: agency code, air company, a tax flag, a route
             * uuid and two int amounts.
             */
            public static class RouteInfoBean implements Serializable {

                private String agencyCode;
                private String airCompany;
                /**
                 * Defaults to false. It is read through isIsTax and written through setIsTax.
                 */
                private boolean isTax;
                private String routeUuid;
                /**
                 * tax and totalPrice are independent ints, and neither is derived from the other.
                 * After setTax(100) on a fresh bean, getTotalPrice still returns 0.
                 */
                private int tax;
                private int totalPrice;

                public String getAgencyCode() {
                    return agencyCode;
                }

                public String getAirCompany() {
                    return airCompany;
                }

                public String getRouteUuid() {
                    return routeUuid;
                }

                public int getTax() {
                    return tax;
                }

                public int getTotalPrice() {
                    return totalPrice;
                }

                public boolean isIsTax() {
                    return isTax;
                }

                public void setAgencyCode(String agencyCode) {
                    this.agencyCode = agencyCode;
                }

                public void setAirCompany(String airCompany) {
                    this.airCompany = airCompany;
                }

                public void setIsTax(boolean isTax) {
                    this.isTax = isTax;
                }

                public void setRouteUuid(String routeUuid) {
                    this.routeUuid = routeUuid;
                }

                public void setTax(int tax) {
                    this.tax = tax;
                }

                public void setTotalPrice(int totalPrice) {
                    this.totalPrice = totalPrice;
                }
            }
        }
    }
}
