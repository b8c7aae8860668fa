// Stand-in for the project's UI kit class com.netease.nim.uikit.extension.TeamAlbumNotifyAttachment: a picture added to the team album, announced in the team chat.
package com.netease.nim.uikit.extension;

import com.alibaba.fastjson.JSONObject;

public class TeamAlbumNotifyAttachment extends CustomAttachment {

    private static final String KEY_URL = "url";
    private static final String KEY_DESC = "desc";

    private String url;
    private String desc;

    public TeamAlbumNotifyAttachment() {
        super(CustomAttachmentType.TEAM_ALBUM_NOTIFY);
    }

    public TeamAlbumNotifyAttachment(JSONObject data) {
        this();
        fromJson(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        url = data.getString(KEY_URL);
        desc = data.getString(KEY_DESC);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_URL, url);
        data.put(KEY_DESC, desc);
        return data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
