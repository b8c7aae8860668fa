/*
 * Singleton wrapper that passes each call straight to a ChatBgDao static method with the database
 * shared through BaseDataManager. It passes that database as it is, without calling isNotReady, so
 * it adds no readiness checks of its own.
 */
package com.miritor.passionet.social.data;

import com.miritor.passionet.social.db.ChatBgDao;
import com.miritor.passionet.social.response.ChatBgRes;

import java.util.List;

public class ChatBackgroundManager extends BaseDataManager {
    private ChatBackgroundManager() {}

    public static ChatBackgroundManager getInstance() {
        return ChatBackgroundManager.SingletonHolder.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and only once, by JVM class-initialization rules.
     */
    private static class SingletonHolder {
        private static final ChatBackgroundManager instance = new ChatBackgroundManager();
    }

    public List<ChatBgRes.BackgroudListBean> getBackgrounds() {
        return ChatBgDao.queryAll(database);
    }

    public int getBackgroundCount() {
        return ChatBgDao.resetAllChecks(database);
    }

    public void addBackground(ChatBgRes.BackgroudListBean bean) {
        ChatBgDao.insertOrUpdate(database, bean);
    }

    public void deleteBackground(ChatBgRes.BackgroudListBean bean) {
        ChatBgDao.updateByName(database, bean);
    }

    public ChatBgRes.BackgroudListBean getCurrentBackground() {
        return ChatBgDao.queryChecked(database);
    }

}
