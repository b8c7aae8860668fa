/*
 * A serializable attachment record of public fields; its short fields hold at most 32767.
 */
package com.miritor.passionet.social.model;

import java.io.Serializable;

public class WorkAlbumAttachment implements Serializable{


    public String path;
    public short type;
    public String thumb;
    public String name;
    public short weight;
    public short height;
    public int bytes;
    public short seconds;
}
