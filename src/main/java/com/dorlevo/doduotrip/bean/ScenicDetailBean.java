package com.dorlevo.doduotrip.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one attraction; only its visitors' comments are kept.
 */
public class ScenicDetailBean implements Serializable {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static class ContentBean implements Serializable {
        private List<CommentsBean> comments;

        public List<CommentsBean> getComments() {
            return comments;
        }

        public void setComments(List<CommentsBean> comments) {
            this.comments = comments;
        }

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
