/*
 * Holds the reply for one attraction's detail in nested plain beans: result and message, a
 * ContentBean with the attraction's data, and a CommentsBean per comment, every class Serializable
 * so the tree travels as one object.
 */
package com.dorlevo.doduotrip.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one attraction: name, picture, score (placeSprite, 0 to 5), tags and its visitors' comments.
 */
public class ScenicDetailBean implements Serializable {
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
        private String placeZhName;
        /**
         * One String as received; no splitting is done here.
         */
        private String thumbImages;
        /**
         * A double that defaults to 0.0, so a score never set and a score of 0 look the same;
         * HotelDetailBean keeps its score as a String instead.
         */
        private double placeSprite;
        /**
         * Kept as one String; its separator is not handled in this class.
         */
        private String placeTags;
        /**
         * Null until set; getComments hands back the same list, so edits through it change the
         * bean.
         */
        private List<CommentsBean> comments;

        public String getPlaceZhName() {
            return placeZhName;
        }

        public String getThumbImages() {
            return thumbImages;
        }

        public double getPlaceSprite() {
            return placeSprite;
        }

        public String getPlaceTags() {
            return placeTags;
        }

        public List<CommentsBean> getComments() {
            return comments;
        }

        public void setPlaceZhName(String placeZhName) {
            this.placeZhName = placeZhName;
        }

        public void setThumbImages(String thumbImages) {
            this.thumbImages = thumbImages;
        }

        public void setPlaceSprite(double placeSprite) {
            this.placeSprite = placeSprite;
        }

        public void setPlaceTags(String placeTags) {
            this.placeTags = placeTags;
        }

        public void setComments(List<CommentsBean> comments) {
            this.comments = comments;
        }

        /**
         * Same fields as the CommentsBean of HotelDetailBean but a separate type, so a list of one
         * cannot be assigned to a field of the other.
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
