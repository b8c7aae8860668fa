/*
 * Serializable holder for a path plus a width and height.
 */
package com.miritor.passionet.commonsdk.model;

import java.io.Serializable;

public class ProcessedPicModel implements Serializable{
    public String path;
    public int width;
    public int height;
}
