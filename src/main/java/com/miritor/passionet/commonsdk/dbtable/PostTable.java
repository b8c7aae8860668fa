/*
 * Maps a post to a LitePal table: scalar columns use plain getters and setters, and related rows
 * are reached through database queries. Setters for related objects save those objects first and
 * then keep them in a field. Getters look the rows up again by a foreign-key column named after
 * this class plus _id, matched against the current id. The lists therefore come only from what is
 * stored, while the single link and feedback fall back to the last one set when no stored row
 * matches. Lookups use an id of 0 until setId or a save assigns one.
 */
package com.miritor.passionet.commonsdk.dbtable;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * Description：贴子表
 */
public class PostTable extends LitePalSupport {

    /**
     * LitePal treats this field as the primary key, and every association getter below uses its
     * value to find child rows.
     */
    private long id;
    private boolean recommended;

    private long tag_id;
    private boolean anonymous;
    private String accId;
    private String author;
    private String avatar;
    private String digest;
    private String content;
    private String officialDigest;
    private String officialComment;
    private String coolDigest;
    private String coolComment;
    private String location;

    private boolean follower;
    private boolean report;

    /**
     * These list fields are written by the setters but never read back by the getters, which query
     * the database instead.
     */
    private List<AttachmentTable> attachs = new ArrayList<>();
    private List<CoolAttachmentTable> coolAttachs = new ArrayList<>();

    private List<TopicTable> topic = new ArrayList<>();
    private LinkTable link;
    private FeedbackTable feedback;

    private long timestamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTag_id() {
        return tag_id;
    }

    public void setTag_id(long tag_id) {
        this.tag_id = tag_id;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOfficialDigest() {
        return officialDigest;
    }

    public void setOfficialDigest(String officialDigest) {
        this.officialDigest = officialDigest;
    }

    public String getOfficialComment() {
        return officialComment;
    }

    public void setOfficialComment(String officialComment) {
        this.officialComment = officialComment;
    }

    public String getCoolDigest() {
        return coolDigest;
    }

    public void setCoolDigest(String coolDigest) {
        this.coolDigest = coolDigest;
    }

    public String getCoolComment() {
        return coolComment;
    }

    public void setCoolComment(String coolComment) {
        this.coolComment = coolComment;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public List<TopicTable> getTopic() {
        // The column name comes from the runtime class. For a PostTable with id 42 the filter is
        // posttable_id = "42", while a subclass would query with its own lowercased name instead.
        List<TopicTable> find = LitePal.where(getClass().getSimpleName().toLowerCase() + "_id = ?", String.valueOf(id)).find(TopicTable.class);
        // Callers get an empty list, never null, when the query returns null.
        return find == null ? new ArrayList<TopicTable>() : find;
    }

    public void setTopic(List<TopicTable> topic) {
        if (topic != null) {
            // Children are saved before being kept so each has a row that LitePal can link when
            // this post is saved. A null list skips saving and is stored as null.
            LitePal.saveAll(topic);
        }
        this.topic = topic;
    }

    public List<AttachmentTable> getAttachs() {
        List<AttachmentTable> find = LitePal.where(getClass().getSimpleName().toLowerCase() + "_id = ?", String.valueOf(id)).find(AttachmentTable.class);
        return find == null ? new ArrayList<AttachmentTable>() : find;
    }

    public void setAttachs(List<AttachmentTable> attachs) {
        if (attachs != null) {
            LitePal.saveAll(attachs);
        }
        this.attachs = attachs;
    }

    public List<CoolAttachmentTable> getCoolAttachs() {
        List<CoolAttachmentTable> find = LitePal.where(getClass().getSimpleName().toLowerCase() + "_id = ?", String.valueOf(id)).find(CoolAttachmentTable.class);
        return find == null ? new ArrayList<CoolAttachmentTable>() : find;
    }

    public void setCoolAttachs(List<CoolAttachmentTable> coolAttachs) {
        if (coolAttachs != null) {
            LitePal.saveAll(coolAttachs);
        }
        this.coolAttachs = coolAttachs;
    }

    public LinkTable getLink() {
        List<LinkTable> find = LitePal.where(getClass().getSimpleName().toLowerCase() + "_id = ?", String.valueOf(id)).find(LinkTable.class);
        // Only the first matching row is used. When none is found, the field keeps whatever
        // setLink last stored, which may be null.
        if (find != null && find.size() > 0) {
            link = find.get(0);
        }
        return link;
    }

    public void setLink(LinkTable link) {
        if (link != null) {
            // Writes the child row only; this post itself is not saved here.
            link.save();
        }
        this.link = link;
    }

    public FeedbackTable getFeedback() {
        // Follows the same first-row-or-cached rule as getLink, using the feedback table.
        List<FeedbackTable> find = LitePal.where(getClass().getSimpleName().toLowerCase() + "_id = ?", String.valueOf(id)).find(FeedbackTable.class);
        if (find != null && find.size() > 0) {
            feedback = find.get(0);
        }
        return feedback;
    }

    public void setFeedback(FeedbackTable feedback) {
        if (feedback != null) {
            feedback.save();
        }
        this.feedback = feedback;
    }

    public boolean isFollower() {
        return follower;
    }

    public void setFollower(boolean follower) {
        this.follower = follower;
    }

    public boolean isReport() {
        return report;
    }

    public void setReport(boolean report) {
        this.report = report;
    }

}
