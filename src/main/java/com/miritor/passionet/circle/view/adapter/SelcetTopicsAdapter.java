/*
 * Lists selectable topics, each row showing a name and a logo loaded through GlideUtil. A tap on a
 * row reports its position to the TopicClickListener set through setOnItemClickListenter. The
 * topic list passed in is kept by reference, so addTopics, replaceTopics and addTopic change the
 * caller's list and then rebind all rows.
 */
package com.miritor.passionet.circle.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.response.SelectTopicRes;
import com.miritor.passionet.commonsdk.util.GlideUtil;

import java.util.List;

/**
 * 选择话题的adapter
 */
public class SelcetTopicsAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<SelectTopicRes> topics;
    private LayoutInflater inflater;
    private TopicClickListener itemClickListener;

    public SelcetTopicsAdapter(Context context, List<SelectTopicRes> topics) {
        this.context = context;
        this.topics = topics;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(CircleResources.LayoutRes.select_conversation_item,parent,false);
        return new TopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Indexes the list directly, so every entry is expected to be non-null.
        SelectTopicRes topic = topics.get(position);
        TopicViewHolder mHolder = (TopicViewHolder) holder;
        mHolder.name.setText(topic.getName());
        GlideUtil.loadImageSized(this.context,topic.getLogo(),mHolder.logo,-1,-1);
        // The position is captured at bind time, and a listener must be set before the first tap.
        mHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onTopicClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public void addTopics(List<SelectTopicRes> topics) {
        if (topics != null && !topics.isEmpty()) {
            // A null or empty batch is ignored and triggers no rebind.
            this.topics.addAll(topics);
            notifyDataSetChanged();
        }
    }

    public void replaceTopics(List<SelectTopicRes> topics) {
        if (topics != null) {
            // Clearing first means passing the list from getTopics empties it, since addAll then
            // copies from the same cleared object.
            this.topics.clear();
            this.topics.addAll(topics);
            notifyDataSetChanged();
        }
    }

    public void addTopic(SelectTopicRes topic) {
        if (topic != null) {
            topics.add(topic);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListenter(TopicClickListener onItemClickListenter) {
        this.itemClickListener = onItemClickListenter;
    }

    /**
     * Returns the live list, so positions from the click callback index straight into it.
     */
    public List<SelectTopicRes> getTopics() {
        return topics;
    }

    private static class TopicViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private ImageView logo;
        private TextView name;

        public TopicViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(CircleResources.Id.ll_select_conversation_item);
            logo = itemView.findViewById(CircleResources.Id.iv_select_conversation_icon);
            name = itemView.findViewById(CircleResources.Id.tv_select_conversation_name);
        }
    }

    public interface TopicClickListener{
        void onTopicClick(int position);
    }
}
