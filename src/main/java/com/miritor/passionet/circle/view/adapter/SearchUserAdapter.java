/*
 * Backs a RecyclerView with a list of Post items. Rows are inflated from search_user_item in
 * createHolder, and binding is routed through bindHolder. The item count never drops below one, so
 * a null or empty list still yields a single row, which bindHolder leaves exactly as inflated.
 */
package com.miritor.passionet.circle.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.bean.Post;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;

import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter {

    private List<Post> posts;
    private Context context;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns the RvBaseHolder built by
        // createHolder.
        bindHolder((RvBaseHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
         return createHolder(parent, viewType);
    }


    public SearchUserAdapter(@NonNull Context context, boolean isAttachToWall,
                             boolean showInterestCategoryDesc) {
        // Delegates with a null list, so a new adapter starts with one row until posts are
        // supplied.
        this(context, isAttachToWall, showInterestCategoryDesc, null);
    }

    public SearchUserAdapter(@NonNull Context context, boolean isAttachToWall,
                             boolean showInterestCategoryDesc, List<Post> posts) {
        this.context = context;
        this.posts = posts;
    }


    @Override
    public int getItemCount() {
        //如果数据模型列表为空或长度为0，显示一行
        return posts == null || posts.isEmpty() ? 1 : posts.size();
    }

    /**
     * A single view type means every row shares one holder kind.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @NonNull
    public RvBaseHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new RvBaseHolder(LayoutInflater.from(context).inflate(CircleResources.LayoutRes.search_user_item, parent, false));
    }

    public void bindHolder(@NonNull RvBaseHolder holder, int position) {

        // Covers the one-row case from getItemCount: with no posts, position 0 has nothing to
        // index.
        if (posts == null || posts.isEmpty()) {

            return;
        }

        Post post = posts.get(position);


    }


    private class PlaceholderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {


        }
    }
}
