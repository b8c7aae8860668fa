/*
 * Holds one stored link row, with title, icon and url as LitePal columns named after the fields,
 * and no logic beyond getters and setters.
 */
package com.miritor.passionet.commonsdk.dbtable;

import org.litepal.crud.LitePalSupport;

/**
 * Description：贴子链接表 (row linked to its post by posttable_id)
 */
public class LinkTable extends LitePalSupport {

    private String title;
    private String icon;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
