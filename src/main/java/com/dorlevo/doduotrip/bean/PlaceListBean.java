/*
 * Holds the data of one place-list reply as a tree of plain Serializable holders with no logic of
 * their own. PlaceListBean carries a result code, a message and one ContentBean. That ContentBean
 * pairs a single TripInfoBean with a list of PlacesBean entries. Every value is written only
 * through a setter and read back through the matching getter. A fresh instance has null for every
 * object field, 0 for ints, 0.0 for doubles and false for booleans, because no constructor or
 * initializer sets anything.
 */
package com.dorlevo.doduotrip.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Outer envelope: the content payload sits beside a String message and an int result. Serializing
 * it writes the whole nested tree. That succeeds only if every object reachable from it is
 * Serializable, including the concrete List handed to ContentBean.setPlaces.
 */
public class PlaceListBean implements Serializable {

    /**
     * Stays null until setContent is called, so callers must check for null before walking into
     * trip info or places.
     */
    private ContentBean content;
    private String msg;
    /**
     * A primitive int, so an instance whose result was never set reads 0 rather than null.
     */
    private int result;

    /**
     * Returns the stored reference itself, not a copy, so changes made through the returned
     * ContentBean show up in this bean.
     */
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

    /**
     * Static nested holder, so it can be created without an outer PlaceListBean. Nothing links its
     * tripInfo to its places; each is set and read on its own.
     */
    public static class ContentBean implements Serializable {

        private TripInfoBean tripInfo;
        /**
         * Declared only as List, so the concrete list passed to setPlaces decides whether the bean
         * can be serialized. It may also be null or empty.
         */
        private List<PlacesBean> places;

        public List<PlacesBean> getPlaces() {
            return places;
        }

        public TripInfoBean getTripInfo() {
            return tripInfo;
        }

        /**
         * Keeps the caller's list object rather than a copy. Later adds or removals on that list
         * by the caller are seen through getPlaces.
         */
        public void setPlaces(List<PlacesBean> places) {
            this.places = places;
        }

        public void setTripInfo(TripInfoBean tripInfo) {
            this.tripInfo = tripInfo;
        }

        /**
         * One place entry. Coordinates, rank, tags and images are all kept as Strings, so any
         * numeric or list meaning must be parsed by the reader.
         */
        public static class PlacesBean implements Serializable {

            private String cityCode;
            /**
             * Latitude and longitude are Strings. Double.parseDouble turns "31.2" into 31.2,
             * throws NumberFormatException on non-numeric text and NullPointerException when the
             * field was never set.
             */
            private String latitude;
            private String longitude;
            /**
             * Primitive int, so a place with no count set reads 0.
             */
            private int placeCommentCount;
            private String placeId;
            /**
             * placeRank is a String, so sorting places by it compares text: "10" sorts before "9".
             * Parse it first if a numeric order is needed.
             */
            private String placeRank;
            /**
             * placeSprite is a double and defaults to 0.0 when never set.
             */
            private double placeSprite;
            /**
             * placeTags and thumbImages are each a single String, not a list. Any splitting into
             * several tags or images is left to the reader.
             */
            private String placeTags;
            private String placeZhName;
            private String thumbImages;

            public String getCityCode() {
                return cityCode;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public int getPlaceCommentCount() {
                return placeCommentCount;
            }

            public String getPlaceId() {
                return placeId;
            }

            public String getPlaceRank() {
                return placeRank;
            }

            public double getPlaceSprite() {
                return placeSprite;
            }

            public String getPlaceTags() {
                return placeTags;
            }

            public String getPlaceZhName() {
                return placeZhName;
            }

            public String getThumbImages() {
                return thumbImages;
            }

            public void setCityCode(String cityCode) {
                this.cityCode = cityCode;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }

            public void setPlaceCommentCount(int placeCommentCount) {
                this.placeCommentCount = placeCommentCount;
            }

            public void setPlaceId(String placeId) {
                this.placeId = placeId;
            }

            public void setPlaceRank(String placeRank) {
                this.placeRank = placeRank;
            }

            public void setPlaceSprite(double placeSprite) {
                this.placeSprite = placeSprite;
            }

            public void setPlaceTags(String placeTags) {
                this.placeTags = placeTags;
            }

            public void setPlaceZhName(String placeZhName) {
                this.placeZhName = placeZhName;
            }

            public void setThumbImages(String thumbImages) {
                this.thumbImages = thumbImages;
            }
        }

        /**
         * Flat record of one trip with no nested objects. Three field groups share the prefixes f,
         * m and l, and each group has the same four suffixes: Carrier, Date, Flight and Route. The
         * hotel fields come in One and Two pairs.
         */
        public static class TripInfoBean implements Serializable {

            private String agencyCode;
            private String dates;
            /**
             * The f, m and l groups are independent Strings with no format check. Setting fDate,
             * for example, leaves mDate and lDate unchanged.
             */
            private String fCarrier;
            private String fDate;
            private String fFlight;
            private String fRoute;
            private String flightNos;
            /**
             * Hotel values are paired only by the One or Two suffix. Setting hotelIdOne does not
             * touch hotelNameOne, hotelPriceOne or hotelRoomOne, so callers must fill a matching
             * set themselves.
             */
            private String hotelDescOne;
            private String hotelDescTwo;
            private String hotelIdOne;
            private String hotelIdTwo;
            private String hotelNameOne;
            private String hotelNameTwo;
            /**
             * Hotel prices are Strings while price is an int. Combining them needs parsing:
             * Integer.parseInt("1200") gives 1200, but "1200.5" throws NumberFormatException.
             */
            private String hotelPriceOne;
            private String hotelPriceTwo;
            private String hotelRoomOne;
            private String hotelRoomTwo;
            private String id;
            /**
             * Boolean flag that defaults to false. It is read through isIatatax rather than a
             * get-prefixed method.
             */
            private boolean iatatax;
            private String lCarrier;
            private String lDate;
            private String lFlight;
            private String lRoute;
            private String mCarrier;
            private String mDate;
            private String mFlight;
            private String mRoute;
            /**
             * placeIdOne and placeIdTwo are Strings. Any comparison with other id strings must use
             * equals rather than ==.
             */
            private String placeIdOne;
            private String placeIdTwo;
            private String ports;
            /**
             * Primitive int that defaults to 0. Its range ends at 2147483647, and larger sums wrap
             * to negative values.
             */
            private int price;
            private String routeUuid;
            private String routes;
            /**
             * Primitive int, so an unset terminal reads 0.
             */
            private int terminal;
            private String time;
            private String type;
            /**
             * Boolean flag that defaults to false. It is read through isYqyrtax.
             */
            private boolean yqyrtax;

            public String getAgencyCode() {
                return agencyCode;
            }

            public String getDates() {
                return dates;
            }

            /**
             * Accessors capitalise the one-letter prefix, so fCarrier is read by getFCarrier and
             * written by setFCarrier. Renaming a field means renaming both of its methods and
             * every caller.
             */
            public String getFCarrier() {
                return fCarrier;
            }

            public String getFDate() {
                return fDate;
            }

            public String getFFlight() {
                return fFlight;
            }

            public String getFRoute() {
                return fRoute;
            }

            public String getFlightNos() {
                return flightNos;
            }

            public String getHotelDescOne() {
                return hotelDescOne;
            }

            public String getHotelDescTwo() {
                return hotelDescTwo;
            }

            public String getHotelIdOne() {
                return hotelIdOne;
            }

            public String getHotelIdTwo() {
                return hotelIdTwo;
            }

            public String getHotelNameOne() {
                return hotelNameOne;
            }

            public String getHotelNameTwo() {
                return hotelNameTwo;
            }

            public String getHotelPriceOne() {
                return hotelPriceOne;
            }

            public String getHotelPriceTwo() {
                return hotelPriceTwo;
            }

            public String getHotelRoomOne() {
                return hotelRoomOne;
            }

            public String getHotelRoomTwo() {
                return hotelRoomTwo;
            }

            public String getId() {
                return id;
            }

            /**
             * Boolean accessors in this class use the is prefix, so there is no getIatatax.
             */
            public boolean isIatatax() {
                return iatatax;
            }

            public String getLCarrier() {
                return lCarrier;
            }

            public String getLDate() {
                return lDate;
            }

            public String getLFlight() {
                return lFlight;
            }

            public String getLRoute() {
                return lRoute;
            }

            public String getMCarrier() {
                return mCarrier;
            }

            public String getMDate() {
                return mDate;
            }

            public String getMFlight() {
                return mFlight;
            }

            public String getMRoute() {
                return mRoute;
            }

            public String getPlaceIdOne() {
                return placeIdOne;
            }

            public String getPlaceIdTwo() {
                return placeIdTwo;
            }

            public String getPorts() {
                return ports;
            }

            public int getPrice() {
                return price;
            }

            public String getRouteUuid() {
                return routeUuid;
            }

            public String getRoutes() {
                return routes;
            }

            public int getTerminal() {
                return terminal;
            }

            public String getTime() {
                return time;
            }

            public String getType() {
                return type;
            }

            public boolean isYqyrtax() {
                return yqyrtax;
            }

            public void setAgencyCode(String agencyCode) {
                this.agencyCode = agencyCode;
            }

            public void setDates(String dates) {
                this.dates = dates;
            }

            public void setFCarrier(String fCarrier) {
                this.fCarrier = fCarrier;
            }

            public void setFDate(String fDate) {
                this.fDate = fDate;
            }

            public void setFFlight(String fFlight) {
                this.fFlight = fFlight;
            }

            public void setFRoute(String fRoute) {
                this.fRoute = fRoute;
            }

            public void setFlightNos(String flightNos) {
                this.flightNos = flightNos;
            }

            public void setHotelDescOne(String hotelDescOne) {
                this.hotelDescOne = hotelDescOne;
            }

            public void setHotelDescTwo(String hotelDescTwo) {
                this.hotelDescTwo = hotelDescTwo;
            }

            public void setHotelIdOne(String hotelIdOne) {
                this.hotelIdOne = hotelIdOne;
            }

            public void setHotelIdTwo(String hotelIdTwo) {
                this.hotelIdTwo = hotelIdTwo;
            }

            public void setHotelNameOne(String hotelNameOne) {
                this.hotelNameOne = hotelNameOne;
            }

            public void setHotelNameTwo(String hotelNameTwo) {
                this.hotelNameTwo = hotelNameTwo;
            }

            public void setHotelPriceOne(String hotelPriceOne) {
                this.hotelPriceOne = hotelPriceOne;
            }

            public void setHotelPriceTwo(String hotelPriceTwo) {
                this.hotelPriceTwo = hotelPriceTwo;
            }

            public void setHotelRoomOne(String hotelRoomOne) {
                this.hotelRoomOne = hotelRoomOne;
            }

            public void setHotelRoomTwo(String hotelRoomTwo) {
                this.hotelRoomTwo = hotelRoomTwo;
            }

            public void setIatatax(boolean iatatax) {
                this.iatatax = iatatax;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setLCarrier(String lCarrier) {
                this.lCarrier = lCarrier;
            }

            public void setLDate(String lDate) {
                this.lDate = lDate;
            }

            public void setLFlight(String lFlight) {
                this.lFlight = lFlight;
            }

            public void setLRoute(String lRoute) {
                this.lRoute = lRoute;
            }

            public void setMCarrier(String mCarrier) {
                this.mCarrier = mCarrier;
            }

            public void setMDate(String mDate) {
                this.mDate = mDate;
            }

            public void setMFlight(String mFlight) {
                this.mFlight = mFlight;
            }

            public void setMRoute(String mRoute) {
                this.mRoute = mRoute;
            }

            public void setPlaceIdOne(String placeIdOne) {
                this.placeIdOne = placeIdOne;
            }

            public void setPlaceIdTwo(String placeIdTwo) {
                this.placeIdTwo = placeIdTwo;
            }

            public void setPorts(String ports) {
                this.ports = ports;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public void setRouteUuid(String routeUuid) {
                this.routeUuid = routeUuid;
            }

            public void setRoutes(String routes) {
                this.routes = routes;
            }

            public void setTerminal(int terminal) {
                this.terminal = terminal;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setYqyrtax(boolean yqyrtax) {
                this.yqyrtax = yqyrtax;
            }
        }
    }
}
