/*
 * Plain public fields for one picture; nothing is checked here, so the request gets whatever the
 * caller set.
 */
package com.miritor.passionet.social.model;

import java.io.Serializable;

/**
 * One picture of a personal album post, as PersonalPhotoAddReq sends it.
 */
public class PersonalAlbumAttachment implements Serializable {

    public String path;
    public short type;
    public String thumb;
    public String name;
    public int bytes;
}
