// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.session.module.list.MsgAdapter: the chat's message list, one row type per binder class.
package com.netease.nim.uikit.business.session.module.list;

import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, BaseViewHolder> {

    /** Told when a message's bubble is pressed long. */
    public interface ViewHolderEventListener {
        void onViewHolderLongClick(IMMessage message);
    }

    private final Container container;
    private final Map<Class<? extends MsgViewHolderBase>, Integer> viewTypes = new HashMap<>();
    private ViewHolderEventListener eventListener;

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data, Container container) {
        super(recyclerView, data);
        this.container = container;
        for (Class<? extends MsgViewHolderBase> holder : MsgViewHolderFactory.getAllViewHolders()) {
            if (!viewTypes.containsKey(holder)) {
                int type = viewTypes.size();
                viewTypes.put(holder, type);
                addItemType(type, R.layout.chat_message_item, holder);
            }
        }
    }

    public Container getContainer() {
        return container;
    }

    public void setEventListener(ViewHolderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void onMessageLongClick(IMMessage message) {
        if (eventListener != null) {
            eventListener.onViewHolderLongClick(message);
        }
    }

    @Override
    protected int getViewType(IMMessage message) {
        Integer type = viewTypes.get(MsgViewHolderFactory.getViewHolderByType(message));
        return type != null ? type : viewTypes.get(com.netease.nim.uikit.business.session.viewholder.MsgViewHolderUnknown.class);
    }
}
