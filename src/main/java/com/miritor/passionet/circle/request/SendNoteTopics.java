/*
 * An id and name pair with no getters, so from outside its values are reached only through
 * toString or by parcelling it to another component.
 */
package com.miritor.passionet.circle.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发布的话题
 */

public class SendNoteTopics implements Parcelable {

    private String id;

    private String name;

    public SendNoteTopics(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        // Prints as SendNoteTopics{id='5', name='x'}; a null value prints as id='null' inside the
        // quotes.
        return "SendNoteTopics{" + "id='" + id + '\'' + ", name='" + name + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    /**
     * Must read id before name because writeToParcel writes them in that order; parcel values are
     * matched by position, not by name.
     */
    protected SendNoteTopics(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<SendNoteTopics> CREATOR = new Creator<SendNoteTopics>() {
        @Override
        public SendNoteTopics createFromParcel(Parcel in) {
            return new SendNoteTopics(in);
        }

        @Override
        public SendNoteTopics[] newArray(int size) {
            return new SendNoteTopics[size];
        }
    };
}
