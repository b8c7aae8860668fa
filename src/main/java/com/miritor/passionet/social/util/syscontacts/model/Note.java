/*
 * Serializable wrapper around one free-text note string given to the constructor.
 */
package com.miritor.passionet.social.util.syscontacts.model;

import java.io.Serializable;

public class Note implements Serializable {

    public String note;

    public Note(String note) {
        this.note = note;
    }

    public String toString() {
        return "Note{" + "note=\'" + note + '\'' + '}';
    }
}
