/*
 * Response item for one region; id is an int that is 0 until filled, and code and name are null
 * until filled.
 */
package com.miritor.passionet.mvp.model.response;

/**
 * One region of the picker: id (parent of the next level), code and name.
 */
public class ResGetRegion {
    private int id;
    private String code;
    private String name;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
