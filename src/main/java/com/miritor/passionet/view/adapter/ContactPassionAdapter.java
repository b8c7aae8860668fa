/*
 * Shows a list of ResContactPassion items in a RecyclerView, one row per item showing its name,
 * and reports row taps to an outside listener as the row position. The RecyclerView callbacks
 * delegate to createNormalViewHolder and bindNormalViewHolder, so every row uses the same layout
 * and holder class. The adapter keeps the caller's list by reference: replaceData and addPassion
 * change that list in place and then redraw every row, and getPassions hands the same list back.
 */
package com.miritor.passionet.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.mvp.model.response.ResContactPassion;

import java.util.List;

public class ContactPassionAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    private List<ResContactPassion> passions;

    public ContactPassionAdapter(Context context, List<ResContactPassion> passions) {
        this.context = context;
        this.passions = passions;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    public NormalViewHolder createNormalViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.contact_passion_item, parent, false);
        return new NormalViewHolder(view);
    }

    public void bindNormalViewHolder(@NonNull NormalViewHolder holder, int position) {
        ResContactPassion passion = passions.get(position);
        holder.nameView.setText(passion.getName());
        // The handler captures the position given to this bind call and passes it to
        // onItemClickListener on tap, so the listener has to be set through setOnItemClickListener
        // before a row is tapped.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds NormalViewHolder instances.
        bindNormalViewHolder((NormalViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createNormalViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return passions.size();
    }

    public class NormalViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private TextView nameView;

        public NormalViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.passionet_conatct_passion_item);
            nameView = (TextView) view.findViewById(R.id.passionet_conatct_passion_tv);
        }
    }

    /**
     * A null list is ignored and the current rows stay; otherwise the backing list is emptied and
     * refilled in place, so any reference to it sees the new items.
     */
    public void replaceData(List<ResContactPassion> list) {
        if (list != null) {
            passions.clear();
            passions.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void addPassion(ResContactPassion passion) {
        if (passion != null) {
            passions.add(passion);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live backing list, not a copy; edits made through it only appear once the
     * adapter is notified.
     */
    public List<ResContactPassion> getPassions(){
        return passions;
    }


    public interface OnItemClickListener {
        void onItemClick(int position);

    }

    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
