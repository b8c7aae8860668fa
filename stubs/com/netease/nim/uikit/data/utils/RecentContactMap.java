// Stand-in for the project's UI kit class com.netease.nim.uikit.data.utils.RecentContactMap (unsent drafts by contact).
package com.netease.nim.uikit.data.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RecentContactMap {

    private static final RecentContactMap INSTANCE = new RecentContactMap();

    private final Map<String, String> drafts = new ConcurrentHashMap<>();

    public static RecentContactMap getInstance() {
        return INSTANCE;
    }

    /** The chat input keeps what was typed but not sent; an empty draft removes the entry. */
    public void putDraftContent(String contactId, String draft) {
        if (contactId == null) {
            return;
        }
        if (draft == null || draft.isEmpty()) {
            drafts.remove(contactId);
        } else {
            drafts.put(contactId, draft);
        }
    }

    public String getDraftContent(String contactId) {
        return contactId == null ? null : drafts.get(contactId);
    }
}
