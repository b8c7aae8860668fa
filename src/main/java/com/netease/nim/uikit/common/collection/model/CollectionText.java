/*
 * Holds the text of a text-type favorite.
 */
package com.netease.nim.uikit.common.collection.model;

/**
 * content -> Collection -> { "msg":"substring" }
 */
public class CollectionText {

    public String msg;
}
