/*
 * Holds a hotel list result as a plain serializable object: a message, an integer result code and
 * a list of ContentBean entries, each describing one hotel by twelve String fields. Values enter
 * only through the setters and leave through the getters. Nothing is checked, converted or
 * computed, so callers parse any numeric text themselves.
 */
package com.dorlevo.doduotrip.bean;

import java.io.Serializable;
import java.util.List;

public class HotelListBean implements Serializable {
    private String msg;
    private int result;
    /**
     * Stays null until setContent runs. getContent returns this same list rather than a copy, so
     * edits made through it change the bean.
     */
    private List<ContentBean> content;

    public String getMsg() {
        return msg;
    }

    public int getResult() {
        return result;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * Static nested, so it can be created without an outer instance. It implements Serializable
     * itself because Java serialization of the outer bean also writes every element of content,
     * and a non-serializable element would throw NotSerializableException.
     */
    public static class ContentBean implements Serializable {
        private String cityCode;
        private String hotelArea;
        private String hotelEnName;
        private String hotelId;
        /**
         * Price, star, latitude and longitude are all kept as String. A star value such as "4"
         * therefore stays text, and the reader must parse it before any comparison or arithmetic.
         * An unset field reads null, and an empty one fails parsing.
         */
        private String hotelPrice;
        private String hotelSprite;
        private String hotelStar;
        private String hotelTags;
        private String hotelZhName;
        private String latitude;
        private String longitude;
        private String thumbImages;

        public String getCityCode() {
            return cityCode;
        }

        public String getHotelArea() {
            return hotelArea;
        }

        public String getHotelEnName() {
            return hotelEnName;
        }

        public String getHotelId() {
            return hotelId;
        }

        public String getHotelPrice() {
            return hotelPrice;
        }

        public String getHotelSprite() {
            return hotelSprite;
        }

        public String getHotelStar() {
            return hotelStar;
        }

        public String getHotelTags() {
            return hotelTags;
        }

        public String getHotelZhName() {
            return hotelZhName;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getThumbImages() {
            return thumbImages;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setHotelArea(String hotelArea) {
            this.hotelArea = hotelArea;
        }

        public void setHotelEnName(String hotelEnName) {
            this.hotelEnName = hotelEnName;
        }

        public void setHotelId(String hotelId) {
            this.hotelId = hotelId;
        }

        public void setHotelPrice(String hotelPrice) {
            this.hotelPrice = hotelPrice;
        }

        public void setHotelSprite(String hotelSprite) {
            this.hotelSprite = hotelSprite;
        }

        public void setHotelStar(String hotelStar) {
            this.hotelStar = hotelStar;
        }

        public void setHotelTags(String hotelTags) {
            this.hotelTags = hotelTags;
        }

        public void setHotelZhName(String hotelZhName) {
            this.hotelZhName = hotelZhName;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setThumbImages(String thumbImages) {
            this.thumbImages = thumbImages;
        }
    }
}
