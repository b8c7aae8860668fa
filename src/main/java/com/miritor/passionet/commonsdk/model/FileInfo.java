/*
 * Holds one entry of a selectable file list as a Serializable value; after construction only the
 * selection flag can change, while name and path stay fixed.
 */
package com.miritor.passionet.commonsdk.model;

import java.io.Serializable;

/**
 * A file offered in the file browser: its name, path and whether the user has selected it.
 */
public class FileInfo implements Serializable {
    /**
     * Fixed serial id, since Java deserialization rejects a stream whose id differs from the
     * class's id.
     */
    private static final long serialVersionUID = 1L;

    private boolean select;
    private String name;
    private String path;

    public FileInfo(boolean select, String name, String path) {
        this.select = select;
        this.name = name;
        this.path = path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
