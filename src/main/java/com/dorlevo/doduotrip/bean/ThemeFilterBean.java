/*
 * Holds a theme-and-country filter reply and also offers one shared process-wide instance of it.
 * getInstance creates that instance lazily and setInstance replaces it. Inside, a ContentBean
 * keeps a list of ThemesBean and a list of CountrysBean. The toString methods chain down through
 * these lists, so printing the outer bean prints every theme and country.
 */
package com.dorlevo.doduotrip.bean;

import java.io.Serializable;
import java.util.List;

public class ThemeFilterBean implements Serializable {

    /**
     * Static, so it is not part of any serialized ThemeFilterBean. It holds only what getInstance
     * created or setInstance stored.
     */
    private static ThemeFilterBean instance = null;

    private int result;
    private String msg;
    private ContentBean content;

    /**
     * The first call, while instance is null, builds an empty bean. Later calls return that same
     * object until setInstance replaces it. After setInstance(null), the next call builds a fresh
     * empty one.
     */
    public static ThemeFilterBean getInstance(){
        if(instance == null){
            instance = new ThemeFilterBean();
        }
        return instance;
    }

    public static void setInstance(ThemeFilterBean instance) {
        ThemeFilterBean.instance = instance;
    }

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

    @Override
    public String toString() {
        // Builds its text from content's own toString. A null content prints as content=null
        // through string concatenation.
        return "ThemeFilterBean{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", content=" + content +
                '}';
    }

    /**
     * Keeps the themes and countrys lists as given. Its toString calls the List toString, which in
     * turn prints each element's toString.
     */
    public static class ContentBean implements Serializable{
        private List<ThemesBean> themes;
        private List<CountrysBean> countrys;

        public List<CountrysBean> getCountrys() {
            return countrys;
        }

        public List<ThemesBean> getThemes() {
            return themes;
        }

        public void setCountrys(List<CountrysBean> countrys) {
            this.countrys = countrys;
        }

        public void setThemes(List<ThemesBean> themes) {
            this.themes = themes;
        }

        @Override
        public String toString() {
            return "ContentBean{" +
                    "themes=" + themes +
                    ", countrys=" + countrys +
                    '}';
        }

        /**
         * One theme. Its toString shows only themeCh and themeEn: themeCh "A" with themeEn "B"
         * prints ThemesBean{themeCh='A', themeEn='B'}. initialsName and pinyinName are left out.
         */
        public static class ThemesBean implements Serializable{

            private String themeCh;
            private String themeEn;
            private String initialsName;
            private String pinyinName;

            public String getInitialsName() {
                return initialsName;
            }

            public String getPinyinName() {
                return pinyinName;
            }

            public String getThemeCh() {
                return themeCh;
            }

            public String getThemeEn() {
                return themeEn;
            }

            public void setInitialsName(String initialsName) {
                this.initialsName = initialsName;
            }

            public void setPinyinName(String pinyinName) {
                this.pinyinName = pinyinName;
            }

            public void setThemeCh(String themeCh) {
                this.themeCh = themeCh;
            }

            public void setThemeEn(String themeEn) {
                this.themeEn = themeEn;
            }

            @Override
            public String toString() {
                return "ThemesBean{" +
                        "themeCh='" + themeCh + '\'' +
                        ", themeEn='" + themeEn + '\'' +
                        '}';
            }
        }
        /**
         * One country. Its toString shows countryCode and countryName only, leaving out
         * initialsName and pinyinName, the same pattern as ThemesBean.
         */
        public static class CountrysBean implements Serializable{

            private String countryCode;
            private String countryName;
            private String initialsName;
            private String pinyinName;

            public String getCountryCode() {
                return countryCode;
            }

            public String getCountryName() {
                return countryName;
            }

            public String getInitialsName() {
                return initialsName;
            }

            public String getPinyinName() {
                return pinyinName;
            }

            public void setCountryCode(String countryCode) {
                this.countryCode = countryCode;
            }

            public void setCountryName(String countryName) {
                this.countryName = countryName;
            }

            public void setInitialsName(String initialsName) {
                this.initialsName = initialsName;
            }

            public void setPinyinName(String pinyinName) {
                this.pinyinName = pinyinName;
            }

            @Override
            public String toString() {
                return "CountrysBean{" +
                        "countryCode='" + countryCode + '\'' +
                        ", countryName='" + countryName + '\'' +
                        '}';
            }
        }
    }
}
