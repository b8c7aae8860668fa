// Stand-in for the project's UI kit class com.netease.nim.uikit.extension.CustomTeamNotifyAttachment: a team notice announced in the team chat (subject, text, picture).
package com.netease.nim.uikit.extension;

import com.alibaba.fastjson.JSONObject;

public class CustomTeamNotifyAttachment extends CustomAttachment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_THUMB = "thumb";

    private final String HLUserId;
    private String title;
    private String content;
    private String thumb;

    public CustomTeamNotifyAttachment(String HLUserId) {
        super(CustomAttachmentType.CustomTeamNotify);
        this.HLUserId = HLUserId;
    }

    @Override
    protected void parseData(JSONObject data) {
        title = data.getString(KEY_TITLE);
        content = data.getString(KEY_CONTENT);
        thumb = data.getString(KEY_THUMB);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_TITLE, title);
        data.put(KEY_CONTENT, content);
        data.put(KEY_THUMB, thumb);
        return data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
