/*
 * Holds a msg, an int result and one ContentBean record as a plain serializable object. Each field
 * is written only through its setter and read only through its getter, with no validation, copying
 * or derived values. Whatever builds an instance fills the fields through the setters, and readers
 * pull them back out with the getters. Fields that are never set keep Java defaults: null for the
 * Strings and for content, 0 for the ints and false for the booleans.
 */
package com.dorlevo.doduotrip.bean;

import java.io.Serializable;

/**
 * There is no declared serialVersionUID, so the runtime computes one from the class structure.
 * Adding, removing or retyping a field changes that value, and instances serialized earlier then
 * fail to read back with InvalidClassException.
 */
public class TravelListBean implements Serializable{

    private String msg;
    /**
     * This is a primitive, so an unset value reads as 0 rather than null, and callers can't tell
     * "never set" apart from an explicit 0.
     */
    private int result;

    /**
     * Serializing this object also serializes content. That works only because ContentBean
     * implements Serializable too. A null content is written as null and read back as null.
     */
    private ContentBean content;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public String getMsg() {
        return msg;
    }

    public int getResult() {
        return result;
    }

    public ContentBean getContent() {
        return content;
    }

    /**
     * The class is static, so it can be created and serialized without an enclosing
     * TravelListBean. It must be Serializable itself because the outer object holds it; otherwise
     * writing the outer object throws NotSerializableException. It has no serialVersionUID either,
     * so its field list is part of its serialized form.
     */
    public static class ContentBean implements Serializable{
        private String id;
        private String type;
        private String time;
        /**
         * price and terminal are ints, so missing values become 0. The hotel prices further down
         * are Strings and stay null when missing, so arithmetic on them needs parsing first.
         */
        private int price;
        private String ports;
        private String fareType;
        private String agencyCode;
        private int terminal;
        private String dates;
        private String jds;
        private String wds;
        private String routes;
        /**
         * The route, carrier, flight and date fields form parallel groups that share a one-letter
         * prefix (f, m, l). Nothing here checks that a group is filled together, so any one of
         * them can be null independently of the others.
         */
        private String fRoute;
        private String fCarrier;
        private String fFlight;
        private String mRoute;
        private String mCarrier;
        private String mFlight;
        private String mDate;
        private String lRoute;
        private String lCarrier;
        private String lFlight;
        private String fDate;
        private String lDate;
        private String platingCarrier;
        private String airCompanyUrl;
        /**
         * Hotel data sits in two fixed slots, One and Two, rather than a list. A third entry has
         * nowhere to go, and an empty slot just leaves its name, desc, room and price fields null.
         */
        private String hotelNameOne;
        private String hotelNameTwo;
        private String hotelDescOne;
        private String hotelDescTwo;
        private String hotelRoomOne;
        private String hotelRoomTwo;
        private String hotelPriceOne;
        private String hotelPriceTwo;
        /**
         * These are primitive booleans: an absent value means false. Their getters are isIatatax
         * and isYqyrtax rather than get..., following the JavaBeans convention for boolean
         * properties.
         */
        private boolean iatatax;
        private boolean yqyrtax;
        private String fAirCompanyImg;
        private String mAirCompanyImg;

        public void setId(String id) {
            this.id = id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setPorts(String ports) {
            this.ports = ports;
        }

        public void setFareType(String fareType) {
            this.fareType = fareType;
        }

        public void setAgencyCode(String agencyCode) {
            this.agencyCode = agencyCode;
        }

        public void setTerminal(int terminal) {
            this.terminal = terminal;
        }

        public void setDates(String dates) {
            this.dates = dates;
        }

        public void setJds(String jds) {
            this.jds = jds;
        }

        public void setWds(String wds) {
            this.wds = wds;
        }

        public void setRoutes(String routes) {
            this.routes = routes;
        }

        public void setFRoute(String fRoute) {
            this.fRoute = fRoute;
        }

        public void setFCarrier(String fCarrier) {
            this.fCarrier = fCarrier;
        }

        public void setFFlight(String fFlight) {
            this.fFlight = fFlight;
        }

        public void setMRoute(String mRoute) {
            this.mRoute = mRoute;
        }

        public void setMCarrier(String mCarrier) {
            this.mCarrier = mCarrier;
        }

        public void setMFlight(String mFlight) {
            this.mFlight = mFlight;
        }

        public void setMDate(String mDate) {
            this.mDate = mDate;
        }

        public void setLRoute(String lRoute) {
            this.lRoute = lRoute;
        }

        public void setLCarrier(String lCarrier) {
            this.lCarrier = lCarrier;
        }

        public void setLFlight(String lFlight) {
            this.lFlight = lFlight;
        }

        public void setFDate(String fDate) {
            this.fDate = fDate;
        }

        public void setLDate(String lDate) {
            this.lDate = lDate;
        }

        public void setPlatingCarrier(String platingCarrier) {
            this.platingCarrier = platingCarrier;
        }

        public void setAirCompanyUrl(String airCompanyUrl) {
            this.airCompanyUrl = airCompanyUrl;
        }

        public void setHotelNameOne(String hotelNameOne) {
            this.hotelNameOne = hotelNameOne;
        }

        public void setHotelNameTwo(String hotelNameTwo) {
            this.hotelNameTwo = hotelNameTwo;
        }

        public void setHotelDescOne(String hotelDescOne) {
            this.hotelDescOne = hotelDescOne;
        }

        public void setHotelDescTwo(String hotelDescTwo) {
            this.hotelDescTwo = hotelDescTwo;
        }

        public void setHotelRoomOne(String hotelRoomOne) {
            this.hotelRoomOne = hotelRoomOne;
        }

        public void setHotelRoomTwo(String hotelRoomTwo) {
            this.hotelRoomTwo = hotelRoomTwo;
        }

        public void setHotelPriceOne(String hotelPriceOne) {
            this.hotelPriceOne = hotelPriceOne;
        }

        public void setHotelPriceTwo(String hotelPriceTwo) {
            this.hotelPriceTwo = hotelPriceTwo;
        }

        public void setIatatax(boolean iatatax) {
            this.iatatax = iatatax;
        }

        public void setYqyrtax(boolean yqyrtax) {
            this.yqyrtax = yqyrtax;
        }

        /**
         * Unlike setFRoute, this accessor keeps the letter after set in lower case. JavaBeans
         * introspection reads setFRoute as property FRoute but setfAirCompanyImg as
         * fAirCompanyImg, so only the latter matches its field name. Renaming either accessor
         * changes the property name that introspection derives.
         */
        public void setfAirCompanyImg(String fAirCompanyImg) {
            this.fAirCompanyImg = fAirCompanyImg;
        }

        public void setmAirCompanyImg(String mAirCompanyImg) {
            this.mAirCompanyImg = mAirCompanyImg;
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTime() {
            return time;
        }

        public int getPrice() {
            return price;
        }

        public String getPorts() {
            return ports;
        }

        public String getFareType() {
            return fareType;
        }

        public String getAgencyCode() {
            return agencyCode;
        }

        public int getTerminal() {
            return terminal;
        }

        public String getDates() {
            return dates;
        }

        public String getJds() {
            return jds;
        }

        public String getWds() {
            return wds;
        }

        public String getRoutes() {
            return routes;
        }

        public String getFRoute() {
            return fRoute;
        }

        public String getFCarrier() {
            return fCarrier;
        }

        public String getFFlight() {
            return fFlight;
        }

        public String getMRoute() {
            return mRoute;
        }

        public String getMCarrier() {
            return mCarrier;
        }

        public String getMFlight() {
            return mFlight;
        }

        public String getMDate() {
            return mDate;
        }

        public String getLRoute() {
            return lRoute;
        }

        public String getLCarrier() {
            return lCarrier;
        }

        public String getLFlight() {
            return lFlight;
        }

        public String getFDate() {
            return fDate;
        }

        public String getLDate() {
            return lDate;
        }

        public String getPlatingCarrier() {
            return platingCarrier;
        }

        public String getAirCompanyUrl() {
            return airCompanyUrl;
        }

        public String getHotelNameOne() {
            return hotelNameOne;
        }

        public String getHotelNameTwo() {
            return hotelNameTwo;
        }

        public String getHotelDescOne() {
            return hotelDescOne;
        }

        public String getHotelDescTwo() {
            return hotelDescTwo;
        }

        public String getHotelRoomOne() {
            return hotelRoomOne;
        }

        public String getHotelRoomTwo() {
            return hotelRoomTwo;
        }

        public String getHotelPriceOne() {
            return hotelPriceOne;
        }

        public String getHotelPriceTwo() {
            return hotelPriceTwo;
        }

        public boolean isIatatax() {
            return iatatax;
        }

        public boolean isYqyrtax() {
            return yqyrtax;
        }

        /**
         * Keep this spelling in step with setfAirCompanyImg so that introspection pairs the getter
         * and setter as one property.
         */
        public String getfAirCompanyImg() {
            return fAirCompanyImg;
        }

        public String getmAirCompanyImg() {
            return mAirCompanyImg;
        }
    }
}
