package com.dorlevo.doduotrip.bean;

import java.io.Serializable;

/**
 * A chosen theme, region or country. type is 0 for a theme, 1 for a region and 2 for a country;
 * backgroundId is the drawable shown for it in the pickers.
 */
public class ThemeTravelBean implements Serializable {
    private String name;
    private String code;
    /**
     * Defaults to 0, so a bean whose type was never set reads as a theme.
     */
    private int type;
    /**
     * A resource id, which can change between builds; don't store it beyond the running app.
     */
    private int backgroundId;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }
}
