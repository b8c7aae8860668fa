/*
 * Serializable plain holder for one website entry; toString prints both fields and quotes the url,
 * as in Website{type=1, url='x'}.
 */
package com.miritor.passionet.social.util.syscontacts.model;

import java.io.Serializable;

/**
 * One website entry, kept as type and url, none of them checked.
 */
public class Website implements Serializable {

    public int type;
    public String url;

    public Website(int type, String url) {
        this.type = type;
        this.url = url;
    }

    public String toString() {
        return "Website{" + "type=" + type + ", url=\'" + url + '\'' + '}';
    }
}
