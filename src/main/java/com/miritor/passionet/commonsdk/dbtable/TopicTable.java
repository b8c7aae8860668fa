/*
 * Holds one stored topic row with a name and a numeric tag id. LitePal names the columns after the
 * fields, so renaming tag_id changes the schema.
 */
package com.miritor.passionet.commonsdk.dbtable;

import org.litepal.crud.LitePalSupport;

/**
 * Description：贴子话题表 (rows linked to their post by posttable_id)
 */
public class TopicTable extends LitePalSupport {

    private String name;
    private long tag_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTag_id() {
        return tag_id;
    }

    public void setTag_id(long tag_id) {
        this.tag_id = tag_id;
    }
}
