/*
 * Models one trip detail result as a tree of serializable objects. The top level holds a result
 * code, a message and one ContentBean, which holds trip-wide figures plus two lists, routes and
 * routesAttr. Each RoutesBean holds prices and a list of SegmentsBean, and each segment holds a
 * list of FlightsBean. Reading a single flight means walking content, then routes, then segments,
 * then flights, checking each for null along the way, since none of them is created here.
 */
package com.dorlevo.doduotrip.bean;

import java.io.Serializable;
import java.util.List;

public class LookDetailBean implements Serializable {
    /**
     * A single object, not a list. It stays null until setContent runs, so
     * getContent().getRoutes() on a bean with no content throws NullPointerException.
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

    /**
     * Every nested class implements Serializable because Java serialization of the top bean walks
     * into each field. It fails with NotSerializableException on any value that is not
     * serializable.
     */
    public static class ContentBean implements Serializable {
        /**
         * Plain int fields that read 0 when never set.
         */
        private int isPlanCityOne;
        private int isPlanCityTwo;
        private String tripId;
        /**
         * totalTime, minPrice and maxPrice are long while the per-route prices in RoutesBean are
         * int. Moving a value from here into a route price needs a cast, and that cast drops
         * anything beyond the int range.
         */
        private long totalTime;
        /**
         * A String separate from the flightNos each RoutesBean holds. Nothing here keeps the two
         * in step, so setting one leaves the others as they were.
         */
        private String flightNos;
        private long minPrice;
        private String notifyId;
        private long maxPrice;
        /**
         * Both lists are stored by reference with no defensive copy. A caller that changes a list
         * after passing it to setRoutes or setRoutesAttr also changes this bean.
         */
        private List<RoutesBean> routes;
        private List<RoutesAttrBean> routesAttr;

        public int getIsPlanCityOne() {
            return isPlanCityOne;
        }

        public int getIsPlanCityTwo() {
            return isPlanCityTwo;
        }

        public String getTripId() {
            return tripId;
        }

        public long getTotalTime() {
            return totalTime;
        }

        public String getFlightNos() {
            return flightNos;
        }

        public long getMinPrice() {
            return minPrice;
        }

        public String getNotifyId() {
            return notifyId;
        }

        public long getMaxPrice() {
            return maxPrice;
        }

        public List<RoutesBean> getRoutes() {
            return routes;
        }

        public List<RoutesAttrBean> getRoutesAttr() {
            return routesAttr;
        }

        public void setIsPlanCityOne(int isPlanCityOne) {
            this.isPlanCityOne = isPlanCityOne;
        }

        public void setIsPlanCityTwo(int isPlanCityTwo) {
            this.isPlanCityTwo = isPlanCityTwo;
        }

        public void setTripId(String tripId) {
            this.tripId = tripId;
        }

        public void setTotalTime(long totalTime) {
            this.totalTime = totalTime;
        }

        public void setFlightNos(String flightNos) {
            this.flightNos = flightNos;
        }

        public void setMinPrice(long minPrice) {
            this.minPrice = minPrice;
        }

        public void setNotifyId(String notifyId) {
            this.notifyId = notifyId;
        }

        public void setMaxPrice(long maxPrice) {
            this.maxPrice = maxPrice;
        }

        public void setRoutes(List<RoutesBean> routes) {
            this.routes = routes;
        }

        public void setRoutesAttr(List<RoutesAttrBean> routesAttr) {
            this.routesAttr = routesAttr;
        }


        /**
         * Four text fields, oname, origin, dname and destination. Each is stored exactly as given
         * with no check, and an unset field reads null.
         */
        public static class RoutesAttrBean implements Serializable {
            private String oname;
            private String origin;
            private String dname;
            private String destination;

            public String getOname() {
                return oname;
            }

            public String getOrigin() {
                return origin;
            }

            public String getDname() {
                return dname;
            }

            public String getDestination() {
                return destination;
            }

            public void setOname(String oname) {
                this.oname = oname;
            }

            public void setOrigin(String origin) {
                this.origin = origin;
            }

            public void setDname(String dname) {
                this.dname = dname;
            }

            public void setDestination(String destination) {
                this.destination = destination;
            }
        }

        public static class RoutesBean implements Serializable {
            /**
             * A long, unlike the int prices beside it and the String spans in SegmentsBean. Time
             * values across the tree use different types and must be converted before they can be
             * compared.
             */
            private long timeAllSpan;
            private int baseFare;
            /**
             * JavaBeans introspection reads isIsTax and isIsAllDirect as properties isTax and
             * isAllDirect. Renaming these getters changes the property names any reflective reader
             * sees.
             */
            private boolean isTax;
            private int tax;
            private boolean isAllDirect;
            /**
             * Null until setSegments runs. getSegments hands back this same list.
             */
            private List<SegmentsBean> segments;
            /**
             * Stored as its own int and not computed from baseFare and tax here. Setting any one
             * of the three leaves the other two untouched.
             */
            private int totalPrice;
            private String flightNos;

            public long getTimeAllSpan() {
                return timeAllSpan;
            }

            public int getBaseFare() {
                return baseFare;
            }

            public boolean isIsTax() {
                return isTax;
            }

            public int getTax() {
                return tax;
            }

            public boolean isIsAllDirect() {
                return isAllDirect;
            }

            public int getTotalPrice() {
                return totalPrice;
            }

            public String getFlightNos() {
                return flightNos;
            }

            public List<SegmentsBean> getSegments() {
                return segments;
            }

            public void setTimeAllSpan(long timeAllSpan) {
                this.timeAllSpan = timeAllSpan;
            }

            public void setBaseFare(int baseFare) {
                this.baseFare = baseFare;
            }

            public void setIsTax(boolean isTax) {
                this.isTax = isTax;
            }

            public void setTax(int tax) {
                this.tax = tax;
            }

            public void setIsAllDirect(boolean isAllDirect) {
                this.isAllDirect = isAllDirect;
            }

            public void setTotalPrice(int totalPrice) {
                this.totalPrice = totalPrice;
            }

            public void setFlightNos(String flightNos) {
                this.flightNos = flightNos;
            }

            public void setSegments(List<SegmentsBean> segments) {
                this.segments = segments;
            }

            /**
             * Its time spans are Strings. Any duration read from them must be parsed before it can
             * be combined with the long timeAllSpan in RoutesBean.
             */
            public static class SegmentsBean implements Serializable {
                private String allTimeSpan;
                private String totalTimeSpan;
                /**
                 * Read through isIsDirect and written through setDirect. It defaults to false when
                 * never set.
                 */
                private boolean isDirect;
                private boolean isSameAirCompany;
                private String allTransTimeSpan;
                private List<FlightsBean> flights;
                /**
                 * Typed as List<Object>, so callers must cast each element. Each element must
                 * itself be Serializable, or serializing the whole bean throws
                 * NotSerializableException.
                 */
                private List<Object> transInfo;

                public String getAllTimeSpan() {
                    return allTimeSpan;
                }

                public String getTotalTimeSpan() {
                    return totalTimeSpan;
                }

                public boolean isIsDirect() {
                    return isDirect;
                }

                public boolean isIsSameAirCompany() {
                    return isSameAirCompany;
                }

                public String getAllTransTimeSpan() {
                    return allTransTimeSpan;
                }

                public List<FlightsBean> getFlights() {
                    return flights;
                }

                public List<Object> getTransInfo() {
                    return transInfo;
                }

                public void setAllTimeSpan(String allTimeSpan) {
                    this.allTimeSpan = allTimeSpan;
                }

                public void setTotalTimeSpan(String totalTimeSpan) {
                    this.totalTimeSpan = totalTimeSpan;
                }

                public void setDirect(boolean direct) {
                    isDirect = direct;
                }

                public void setIsSameAirCompany(boolean isSameAirCompany) {
                    this.isSameAirCompany = isSameAirCompany;
                }

                public void setAllTransTimeSpan(String allTransTimeSpan) {
                    this.allTransTimeSpan = allTransTimeSpan;
                }

                public void setFlights(List<FlightsBean> flights) {
                    this.flights = flights;
                }

                public void setTransInfo(List<Object> transInfo) {
                    this.transInfo = transInfo;
                }

                /**
                 * Seventeen String fields for one flight. None is parsed or checked, so dates and
                 * times stay in whatever form the setter received, and unset fields read null.
                 */
                public static class FlightsBean implements Serializable {
                    private String terminal;
                    private String timeSpan;
                    private String carrier;
                    /**
                     * arrDate, endDate, staDate and date are four separate fields. Nothing here
                     * derives one from another, so each must be set on its own.
                     */
                    private String arrDate;
                    private String airportName;
                    private String endDate;
                    private String staDate;
                    private String flightNo;
                    private String aircompany;
                    private String aircompanyImgPath;
                    private String airport;
                    private String date;
                    private String arrAirport;
                    private String time;
                    private String arrAirportName;
                    private String arrTerminal;
                    private String arrTime;

                    public String getTerminal() {
                        return terminal;
                    }

                    public String getTimeSpan() {
                        return timeSpan;
                    }

                    public String getCarrier() {
                        return carrier;
                    }

                    public String getArrDate() {
                        return arrDate;
                    }

                    public String getAirportName() {
                        return airportName;
                    }

                    public String getEndDate() {
                        return endDate;
                    }

                    public String getStaDate() {
                        return staDate;
                    }

                    public String getFlightNo() {
                        return flightNo;
                    }

                    public String getAircompany() {
                        return aircompany;
                    }

                    public String getAircompanyImgPath() {
                        return aircompanyImgPath;
                    }

                    public String getAirport() {
                        return airport;
                    }

                    public String getDate() {
                        return date;
                    }

                    public String getArrAirport() {
                        return arrAirport;
                    }

                    public String getTime() {
                        return time;
                    }

                    public String getArrAirportName() {
                        return arrAirportName;
                    }

                    public String getArrTerminal() {
                        return arrTerminal;
                    }

                    public String getArrTime() {
                        return arrTime;
                    }

                    public void setTerminal(String terminal) {
                        this.terminal = terminal;
                    }

                    public void setTimeSpan(String timeSpan) {
                        this.timeSpan = timeSpan;
                    }

                    public void setCarrier(String carrier) {
                        this.carrier = carrier;
                    }

                    public void setArrDate(String arrDate) {
                        this.arrDate = arrDate;
                    }

                    public void setAirportName(String airportName) {
                        this.airportName = airportName;
                    }

                    public void setEndDate(String endDate) {
                        this.endDate = endDate;
                    }

                    public void setStaDate(String staDate) {
                        this.staDate = staDate;
                    }

                    public void setFlightNo(String flightNo) {
                        this.flightNo = flightNo;
                    }

                    public void setAircompany(String aircompany) {
                        this.aircompany = aircompany;
                    }

                    public void setAircompanyImgPath(String aircompanyImgPath) {
                        this.aircompanyImgPath = aircompanyImgPath;
                    }

                    public void setAirport(String airport) {
                        this.airport = airport;
                    }

                    public void setDate(String date) {
                        this.date = date;
                    }

                    public void setArrAirport(String arrAirport) {
                        this.arrAirport = arrAirport;
                    }

                    public void setTime(String time) {
                        this.time = time;
                    }

                    public void setArrAirportName(String arrAirportName) {
                        this.arrAirportName = arrAirportName;
                    }

                    public void setArrTerminal(String arrTerminal) {
                        this.arrTerminal = arrTerminal;
                    }

                    public void setArrTime(String arrTime) {
                        this.arrTime = arrTime;
                    }
                }
            }
        }
    }
}
