package com.dorlevo.doduotrip.bean;

import java.io.Serializable;

/**
 * The user's profile; only its content travels between the profile screens.
 */
public class MineInfoBean implements Serializable {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * The user's profile. sex is "M", "F" or null; preference is a comma-separated list;
     * budget is "min,max"; headPortrait is the avatar's address.
     */
    public static class ContentBean implements Serializable {
        private String username;
        /**
         * Compare with "M".equals(sex) so a null sex reads as neither.
         */
        private String sex;
        /**
         * Split on commas for the list; an empty string splits into one empty entry.
         */
        private String preference;
        /**
         * Split on the comma: "1000,5000" gives min 1000 and max 5000; parse each part as a
         * number.
         */
        private String budget;
        /**
         * An address, not image data; load it before showing.
         */
        private String headPortrait;

        public String getUsername() {
            return username;
        }

        public String getSex() {
            return sex;
        }

        public String getPreference() {
            return preference;
        }

        public String getBudget() {
            return budget;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setPreference(String preference) {
            this.preference = preference;
        }

        public void setBudget(String budget) {
            this.budget = budget;
        }

        public void setHeadPortrait(String headPortrait) {
            this.headPortrait = headPortrait;
        }
    }
}
