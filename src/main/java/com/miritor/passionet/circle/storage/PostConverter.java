/*
 * Converts posts in both directions between the LitePal table beans stored locally and the
 * business beans, copying field by field. Each helper returns null for a null input, and nested
 * feedback, link, topics and attachments go through the matching helper, so nulls carry through at
 * every level. Lists become new lists with one entry per element, null elements included, while a
 * null list leaves the target field unset. Regular and cool attachments share the Attachment bean
 * but use separate table classes, chosen by the list they sit in. trimPosts keeps the PostTable
 * row count at no more than MAX_POST_SIZE.
 */
package com.miritor.passionet.circle.storage;

import com.miritor.passionet.circle.bean.Attachment;
import com.miritor.passionet.circle.bean.Feedback;
import com.miritor.passionet.circle.bean.Link;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.circle.bean.Topic;
import com.miritor.passionet.commonsdk.dbtable.AttachmentTable;
import com.miritor.passionet.commonsdk.dbtable.CoolAttachmentTable;
import com.miritor.passionet.commonsdk.dbtable.FeedbackTable;
import com.miritor.passionet.commonsdk.dbtable.LinkTable;
import com.miritor.passionet.commonsdk.dbtable.PostTable;
import com.miritor.passionet.commonsdk.dbtable.TopicTable;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Post data transform converter
 */
public class PostConverter {

    /**
     * Limit post data number
     */
    private static final int MAX_POST_SIZE = 64;

    /**
     * PostTable 、AttachmentTable、CoolAttachmentTable、TopicTable、FeedbackTable、LinkTable 转成 business bean
     */
    public static Post toPost(PostTable postTable) {
        // Stays null when postTable is null, and callers receive that null as the result.
        Post post = null;

        if (postTable != null) {
            post = new Post();
            // The business id comes from the table's tag_id; the row id that trimPosts orders by
            // is not copied.
            post.id = postTable.getTag_id();
            post.anonymous = postTable.isAnonymous();
            post.accId = postTable.getAccId();
            post.author = postTable.getAuthor();
            post.avatar = postTable.getAvatar();
            post.digest = postTable.getDigest();
            post.content = postTable.getContent();
            post.officialComment = postTable.getOfficialComment();
            post.officialDigest = postTable.getOfficialDigest();
            post.coolDigest = postTable.getCoolDigest();
            post.coolComment = postTable.getCoolComment();
            post.location = postTable.getLocation();
            post.timestamp = postTable.getTimestamp();
            post.recommended = postTable.isRecommended();
            post.follower = postTable.isFollower();
            post.report = postTable.isReport();
            // A missing feedback or link row converts to null through these helpers.
            post.feedback = toFeedback(postTable.getFeedback());
            post.link = toLink(postTable.getLink());

            // When the table has no topic list, post.topic is not assigned here and keeps whatever
            // value Post gives it.
            if (postTable.getTopic() != null) {
                List<Topic> topics = new ArrayList<>();
                // Each element converts on its own; a null entry yields a null Topic at the same
                // index.
                for (int i = 0; i < postTable.getTopic().size(); i++) {
                    topics.add(toTopic(postTable.getTopic().get(i)));
                }
                post.topic = topics;
            }

            if (postTable.getAttachs() != null) {
                List<Attachment> attachs = new ArrayList<>();
                for (int i = 0; i < postTable.getAttachs().size(); i++) {
                    attachs.add(toAttachment(postTable.getAttachs().get(i)));
                }
                post.attachs = attachs;
            }

            // Cool attachments go into a separate list but use the same Attachment bean as regular
            // ones.
            if (postTable.getCoolAttachs() != null) {
                List<Attachment> coolAttachs = new ArrayList<>();
                for (int i = 0; i < postTable.getCoolAttachs().size(); i++) {
                    coolAttachs.add(toCoolAttachment(postTable.getCoolAttachs().get(i)));
                }
                post.coolAttachs = coolAttachs;
            }
        }
        return post;
    }

    /**
     * Convert coolAttachment data
     */
    public static Attachment toCoolAttachment(CoolAttachmentTable attachment) {
        // The same mapping as toAttachment, field for field; only the source table class differs.
        Attachment attach = null;
        if (attachment != null) {
            attach = new Attachment();
            attach.type = attachment.getType();
            attach.name = attachment.getName();
            attach.bytes = attachment.getBytes();
            attach.height = attachment.getHeight();
            attach.weight = attachment.getWeight();
            attach.seconds = attachment.getSeconds();
            attach.path = attachment.getPath();
            attach.thumb = attachment.getThumb();
            attach.filePath = attachment.getFilePath();
            attach.thumbFilePath = attachment.getThumbFilePath();
        }

        return attach;
    }

    /**
     * Convert attachment data
     */
    public static Attachment toAttachment(AttachmentTable attachment) {
        // Copies path and thumb together with their filePath and thumbFilePath counterparts, so
        // all four survive the round trip through toAttachmentTable.
        Attachment attach = null;
        if (attachment != null) {
            attach = new Attachment();
            attach.type = attachment.getType();
            attach.name = attachment.getName();
            attach.bytes = attachment.getBytes();
            attach.height = attachment.getHeight();
            attach.weight = attachment.getWeight();
            attach.seconds = attachment.getSeconds();
            attach.path = attachment.getPath();
            attach.thumb = attachment.getThumb();
            attach.filePath = attachment.getFilePath();
            attach.thumbFilePath = attachment.getThumbFilePath();
        }

        return attach;
    }

    /**
     * Convert topic data
     */
    public static Topic toTopic(TopicTable topicTable) {
        Topic topic = null;

        if (topicTable != null) {
            topic = new Topic();
            // The numeric tag id becomes a decimal string, for example 42 becomes "42";
            // toTopicTable parses it back.
            topic.id = String.valueOf(topicTable.getTag_id());
            topic.name = topicTable.getName();
        }

        return topic;
    }

    /**
     * Convert post feedback data
     */
    public static Feedback toFeedback(FeedbackTable feedbackTable) {
        // Null in, null out; the counters and myLike are copied unchanged.
        Feedback feedback = null;

        if (feedbackTable != null) {
            feedback = new Feedback();
            feedback.forwards = feedbackTable.getForwards();
            feedback.comments = feedbackTable.getComments();
            feedback.likes = feedbackTable.getLikes();
            feedback.dislikes = feedbackTable.getDislikes();
            feedback.views = feedbackTable.getViews();
            feedback.myLike = feedbackTable.getMyLike();
        }

        return feedback;
    }

    /**
     * Convert post link data
     */
    public static Link toLink(LinkTable link) {
        Link topicLink = null;

        if (link != null) {
            topicLink = new Link();
            topicLink.title = link.getTitle();
            topicLink.icon = link.getIcon();
            topicLink.url = link.getUrl();
        }

        return topicLink;
    }

    /**
     * Convert business bean to table bean  Post 转成 PostTable 、AttachmentTable、CoolAttachmentTable、TopicTable、FeedbackTable、LinkTable
     */
    public static PostTable toPostTable(Post post) {
        // Stays null when post is null.
        PostTable postTable = null;

        if (post != null) {
            postTable = new PostTable();
            // The business id is written to tag_id; the row id is not set here.
            postTable.setTag_id(post.id);
            postTable.setAnonymous(post.anonymous);
            postTable.setAccId(post.accId);
            postTable.setAuthor(post.author);
            postTable.setAvatar(post.avatar);
            postTable.setDigest(post.digest);
            postTable.setContent(post.content);
            postTable.setOfficialComment(post.officialComment);
            postTable.setOfficialDigest(post.officialDigest);
            postTable.setCoolDigest(post.coolDigest);
            postTable.setCoolComment(post.coolComment);
            postTable.setLocation(post.location);
            postTable.setTimestamp(post.timestamp);
            postTable.setRecommended(post.recommended);
            postTable.setFollower(post.follower);
            postTable.setReport(post.report);
            // A null feedback or link becomes a null table reference.
            postTable.setFeedback(toFeedbackTable(post.feedback));
            postTable.setLink(toLinkTable(post.link));

            // Lists mirror toPost: a null list leaves the setter uncalled, and null elements stay
            // null.
            if (post.topic != null) {
                List<TopicTable> topic = new ArrayList<>();
                for (int i = 0; i < post.topic.size(); i++) {
                    topic.add(toTopicTable(post.topic.get(i)));
                }
                postTable.setTopic(topic);
            }

            if (post.attachs != null) {
                List<AttachmentTable> attachs = new ArrayList<>();
                for (int i = 0; i < post.attachs.size(); i++) {
                    attachs.add(toAttachmentTable(post.attachs.get(i)));
                }
                postTable.setAttachs(attachs);
            }

            // Cool attachments map to CoolAttachmentTable, which keeps them in a table class of
            // their own, apart from regular attachments.
            if (post.coolAttachs != null) {
                List<CoolAttachmentTable> coolAttachs = new ArrayList<>();
                for (int i = 0; i < post.coolAttachs.size(); i++) {
                    coolAttachs.add(toCoolAttachmentTable(post.coolAttachs.get(i)));
                }
                postTable.setCoolAttachs(coolAttachs);
            }
        }
        return postTable;
    }


    /**
     * Convert attachment data
     */
    public static AttachmentTable toAttachmentTable(Attachment attachment) {
        AttachmentTable attachs = null;

        if (attachment != null) {
            attachs = new AttachmentTable();
            attachs.setType(attachment.type);
            attachs.setName(attachment.name);
            attachs.setBytes(attachment.bytes);
            attachs.setHeight(attachment.height);
            attachs.setWeight(attachment.weight);
            attachs.setSeconds(attachment.seconds);
            attachs.setPath(attachment.path);
            attachs.setThumb(attachment.thumb);
            attachs.setFilePath(attachment.filePath);
            attachs.setThumbFilePath(attachment.thumbFilePath);
        }
        return attachs;
    }

    /**
     * Convert coolAttachment data
     */
    public static CoolAttachmentTable toCoolAttachmentTable(Attachment attachment) {
        CoolAttachmentTable attachs = null;

        if (attachment != null) {
            attachs = new CoolAttachmentTable();
            attachs.setType(attachment.type);
            attachs.setName(attachment.name);
            attachs.setBytes(attachment.bytes);
            attachs.setHeight(attachment.height);
            attachs.setWeight(attachment.weight);
            attachs.setSeconds(attachment.seconds);
            attachs.setPath(attachment.path);
            attachs.setThumb(attachment.thumb);
            attachs.setFilePath(attachment.filePath);
            attachs.setThumbFilePath(attachment.thumbFilePath);
        }
        return attachs;
    }

    /**
     * Convert topic data
     */
    public static TopicTable toTopicTable(Topic topic) {
        TopicTable topicTable = null;

        if (topic != null) {
            topicTable = new TopicTable();
            topicTable.setName(topic.name);
            // Long.valueOf parses the string id, so "42" becomes 42; a null or non-numeric id
            // throws NumberFormatException, which propagates out through toPostTable.
            topicTable.setTag_id(Long.valueOf(topic.id));
        }
        return topicTable;
    }

    /**
     * Convert feedback data
     */
    public static FeedbackTable toFeedbackTable(Feedback feedback) {
        FeedbackTable feedbackTable = null;

        if (feedback != null) {
            feedbackTable = new FeedbackTable();
            feedbackTable.setForwards(feedback.forwards);
            feedbackTable.setComments(feedback.comments);
            feedbackTable.setLikes(feedback.likes);
            feedbackTable.setDislikes(feedback.dislikes);
            feedbackTable.setViews(feedback.views);
            feedbackTable.setMyLike(feedback.myLike);
        }

        return feedbackTable;
    }

    /**
     * Convert Link data
     */
    public static LinkTable toLinkTable(Link link) {
        LinkTable linkTable = null;

        if (link != null) {
            linkTable = new LinkTable();
            linkTable.setTitle(link.title);
            linkTable.setIcon(link.icon);
            linkTable.setUrl(link.url);
        }

        return linkTable;
    }

    /**
     * Trim local PostTable data size, deleting the oldest rows first
     */
    public static void trimPosts() {
        // Skips the loop when the count is already at or under the limit of 64.
        if (LitePal.count(PostTable.class) > MAX_POST_SIZE) {
            // The count is queried again on each pass, and each pass removes one row; with 66 rows
            // the loop runs twice and removes the two lowest ids.
            while (LitePal.count(PostTable.class) > MAX_POST_SIZE) {
                // Loads all rows in ascending id order; only the first, the one with the lowest
                // id, is used.
                List<PostTable> postTables = LitePal
                        .order("id asc")
                        .find(PostTable.class);
                // Because the count exceeded 64, the list holds at least one row, so get(0) stays
                // in range.
                PostTable postTable = postTables.get(0);
                if (postTable != null) {
                    // Deletes this row through LitePal, lowering the count checked by the loop.
                    postTable.delete();
                }
            }
        }
    }
}
