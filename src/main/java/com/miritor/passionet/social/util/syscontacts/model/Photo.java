/*
 * Serializable pairing of a photo file identifier string with the raw image bytes.
 */
package com.miritor.passionet.social.util.syscontacts.model;

import java.io.Serializable;
import java.util.Arrays;

public class Photo implements Serializable {

    public String photoFileI;
    public byte[] photo;

    public Photo(String photoFileI, byte[] photo) {
        this.photoFileI = photoFileI;
        this.photo = photo;
    }

    @Override
    public String toString() {
        // Arrays.toString lists every byte, so a full image makes this string very long, and a
        // null array prints as "null".
        return "Photo{" + "photoFileI='" + photoFileI + '\'' + ", photo=" + Arrays.toString(photo) + '}';
    }
}
