/*
 * Holds the reply for one hotel's detail in nested plain beans: result and message, a ContentBean
 * with the hotel's data, and a CommentsBean per comment. Each field has just a getter and a
 * setter, and every class is Serializable so the whole tree can be written out as one object.
 */
package com.dorlevo.doduotrip.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one hotel.
 */
public class HotelDetailBean implements Serializable {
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

    /**
     * One hotel: position, images (thumbImages is a comma-separated list), name, star class,
     * score (hotelSprite, "0.5" to "5.0") and the guests' comments.
     */
    public static class ContentBean implements Serializable {
        /**
         * Both coordinates are Strings, so they need Double.parseDouble before use, which throws
         * NumberFormatException on text that is not a number and NullPointerException on null.
         */
        private String latitude;
        private String longitude;
        /**
         * Splitting on "," gives the image addresses: "a,b".split(",") yields two entries.
         */
        private String thumbImages;
        private String hotelZhName;
        /**
         * Star class as text, stored as received.
         */
        private String hotelStar;
        /**
         * A String, unlike the double placeSprite of ScenicDetailBean, so it must be parsed before
         * use: Float.parseFloat("4.5") gives 4.5.
         */
        private String hotelSprite;
        /**
         * Null until set; getComments returns the list as stored, not a copy.
         */
        private List<CommentsBean> comments;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getThumbImages() {
            return thumbImages;
        }

        public String getHotelZhName() {
            return hotelZhName;
        }

        public String getHotelStar() {
            return hotelStar;
        }

        public String getHotelSprite() {
            return hotelSprite;
        }

        public List<CommentsBean> getComments() {
            return comments;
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

        public void setHotelZhName(String hotelZhName) {
            this.hotelZhName = hotelZhName;
        }

        public void setHotelStar(String hotelStar) {
            this.hotelStar = hotelStar;
        }

        public void setHotelSprite(String hotelSprite) {
            this.hotelSprite = hotelSprite;
        }

        public void setComments(List<CommentsBean> comments) {
            this.comments = comments;
        }

        /**
         * Holds one guest's comment; time is kept as text with no parsing here.
         */
        public static class CommentsBean implements Serializable {
            private String name;
            private String content;
            private String time;

            public String getName() {
                return name;
            }

            public String getContent() {
                return content;
            }

            public String getTime() {
                return time;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}
