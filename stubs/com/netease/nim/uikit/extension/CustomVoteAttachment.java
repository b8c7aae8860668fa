// Stand-in for the project's UI kit class com.netease.nim.uikit.extension.CustomVoteAttachment: a team vote announced in the team chat (vote id, subject, first options, picture, end time).
package com.netease.nim.uikit.extension;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CustomVoteAttachment extends CustomAttachment {

    private static final String KEY_VOTE_ID = "voteId";
    private static final String KEY_TITLE = "title";
    private static final String KEY_OPTIONS = "options";
    private static final String KEY_THUMB = "thumb";
    private static final String KEY_END_TIME = "endTime";

    private final String HLUserId;
    private String voteId;
    private String title;
    private List<String> options;
    private String thumb;
    private String endTime;

    public CustomVoteAttachment(String HLUserId) {
        super(CustomAttachmentType.CustomVote);
        this.HLUserId = HLUserId;
    }

    @Override
    protected void parseData(JSONObject data) {
        voteId = data.getString(KEY_VOTE_ID);
        title = data.getString(KEY_TITLE);
        thumb = data.getString(KEY_THUMB);
        endTime = data.getString(KEY_END_TIME);
        JSONArray array = data.getJSONArray(KEY_OPTIONS);
        if (array != null) {
            options = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                options.add(array.getString(i));
            }
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_VOTE_ID, voteId);
        data.put(KEY_TITLE, title);
        data.put(KEY_THUMB, thumb);
        data.put(KEY_END_TIME, endTime);
        if (options != null) {
            data.put(KEY_OPTIONS, new JSONArray(new ArrayList<Object>(options)));
        }
        return data;
    }

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
