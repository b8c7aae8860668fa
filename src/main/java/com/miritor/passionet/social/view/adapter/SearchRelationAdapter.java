/*
 * Lists relation options as check boxes and keeps each SearchRelashionRes's selected flag in step
 * with its box. One shared listener finds a box's entry through the position stored in the box's
 * tag. It writes the new state into that entry, then notifies checkChangeListener. Callers can
 * preselect entries from relation codes, read the current selection through getRelations, and
 * remove entries. The list passed in is kept and changed in place.
 */
package com.miritor.passionet.social.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.response.SearchRelashionRes;

import java.util.List;

public class SearchRelationAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SearchRelashionRes> relations;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    /**
     * Called without a null check on every box change, including changes that setChecked fires
     * during binding, so it must be set before the first bind.
     */
    public OnCheckChangeListener checkChangeListener;

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag is the position written by the most recent bind of this box.
            int index = (int) buttonView.getTag();
            relations.get(index).setSelect(isChecked);
            checkChangeListener.onSelectionChanged();
        }
    };

    public SearchRelationAdapter(Context context, List<SearchRelashionRes> relations) {
        this.context = context;
        this.relations = relations;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(SocialResources.LayoutRes.relation_item, parent, false);
        return new CheckViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchRelashionRes searchRelashionRes = relations.get(position);
        CheckViewHolder checkViewHolder = (CheckViewHolder) holder;
        // The listener and tag are attached before setChecked. If setChecked changes the box
        // state, the callback then writes into this row's entry rather than the row the recycled
        // holder showed before.
        checkViewHolder.checkBox.setOnCheckedChangeListener(checkedListener);
        checkViewHolder.checkBox.setTag(position);
        checkViewHolder.checkBox.setChecked(searchRelashionRes.isSelect());
        checkViewHolder.checkBox.setText(searchRelashionRes.getName());
    }

    @Override
    public int getItemCount() {
        return relations.size();
    }

    public void selectByCodes(List<String> relationCodes) {
        // Does nothing unless both lists are non-empty; empty codes are skipped one by one.
        if (relationCodes != null && relationCodes.size() > 0 && relations != null && relations.size() > 0) {
            for (String rcode : relationCodes) {
                if(TextUtils.isEmpty(rcode)) continue;
                // Code "9" maps to position 5 and any other code to its number minus one, so "3"
                // selects position 2. A non-numeric code makes Integer.valueOf throw
                // NumberFormatException, and the resulting position must exist in relations.
                int position = 5;
                if(!"9".equals(rcode)){
                    position = Integer.valueOf(rcode) - 1;
                }
                relations.get(position).setSelect(true);
                notifyItemChanged(position);
            }

        }
    }

    /**
     * Copies into the list held since construction, so that list must be mutable; null is ignored.
     */
    public void setData(List<SearchRelashionRes> relations) {
        if (relations != null) {
            this.relations.clear();
            this.relations.addAll(relations);
            notifyDataSetChanged();
        }
    }

    public void addRelation(SearchRelashionRes res) {
        if (res != null) {
            this.relations.add(res);
            notifyDataSetChanged();
        }
    }

    private static class CheckViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;

        public CheckViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(SocialResources.IdRes2.add_friends_classmate);
        }
    }

    public void setOnItemClickListenter(OnItemClickListener listenter) {
        this.itemClickListener = listenter;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.checkChangeListener = listener;
    }

    private static class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Returns the adapter's own list, so the selection flags read from it match the boxes.
     */
    public List<SearchRelashionRes> getRelations() {
        return relations;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnCheckChangeListener {
        void onSelectionChanged();
    }

    /**
     * Removes only the first entry equal to relation by its equals method, then redraws all rows;
     * if nothing matches, nothing changes. checkStatus is set on the passed relation object, not
     * necessarily on the list element it matched.
     */
    public void removeRelation(SearchRelashionRes relation, boolean checkStatus) {
        for (int i = 0; i < relations.size(); i++) {
            if (relation.equals(relations.get(i))) {
                relation.setSelect(checkStatus);
                relations.remove(i);
                notifyDataSetChanged();
                break;
            }
        }

    }
}
