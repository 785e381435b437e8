package com.dorlevo.doduotrip.bean;

import java.io.Serializable;

/**
 * Result of an avatar upload: the address of the stored photo.
 */
public class AvatarBitmapBean implements Serializable {
    /**
     * Null until set; unlike the other replies, no result code or message is kept.
     */
    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
