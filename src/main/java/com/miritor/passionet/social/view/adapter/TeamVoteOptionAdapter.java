/*
 * Shows an editable list of vote options in a RecyclerView. Positions 0 and 1 are fixed option
 * rows, later rows are removable options, and the last row from position 2 on is an add button.
 * The list passed to the constructor is held by reference and edited in place, with the add row
 * stored as its last element. Typed text flows from each row's edit field through
 * TextChangeWatcher into the matching VoteOptionsModel, using the position kept in the field's
 * tag. Add and remove taps are only reported to OnItemClickListener, while addOption and
 * removeOption change the list and refresh every row.
 */
package com.miritor.passionet.social.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miritor.passionet.commonsdk.widget.ExtendedEditText;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.model.VoteOptionsModel;

import java.util.LinkedList;

/**
 * 队伍投票选项适配器
 */

public class TeamVoteOptionAdapter extends RecyclerView.Adapter{

    public static final int TYPE_FIXED = 0x01;
    public static final int TYPE_ADD = 0x02;
    public static final int TYPE_SUBTRACT = 0x03;
    private Context context;
    private LinkedList<VoteOptionsModel> options;
    public static final int MAX_OPTIONS = 8; //最多8个
    public static final int FIRST_INDEX = 0;
    public static final int SECOND_INDEX = 1;
    public OnItemClickListener itemClickListener;
    OptionTextListener optionTextListener;
    /**
     * Stored and returned for callers; binding here does not read it.
     */
    private int selectedPosition; //被选中的选项

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public TeamVoteOptionAdapter(Context context, LinkedList<VoteOptionsModel> options) {
        this.context = context;
        this.options = options;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType == TYPE_FIXED){
            // Fixed rows reuse the removable-option layout, and onBindViewHolder hides its remove
            // icon while keeping its space.
            View itemView = LayoutInflater.from(context).inflate(R.layout.social_team_vote_option_subtract_item_layout,parent,false);
            holder = new FixedViewHolder(itemView);
        }else if(viewType == TYPE_ADD){
            View itemView = LayoutInflater.from(context).inflate(R.layout.social_team_vote_option_add_item_layout,parent,false);
            holder = new AddViewHolder(itemView);
        }else{
            View itemView = LayoutInflater.from(context).inflate(R.layout.social_team_vote_option_subtract_item_layout,parent,false);
            holder = new SubtractViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VoteOptionsModel option = options.get(position);
        if(holder instanceof FixedViewHolder){
            FixedViewHolder fixedViewHolder = (FixedViewHolder) holder;
            fixedViewHolder.icon.setVisibility(View.INVISIBLE);
            // The tag carries the current position to TextChangeWatcher, since a recycled holder
            // can show a different option each time it is bound.
            fixedViewHolder.editText.setTag(position);
            // Old watchers from an earlier binding are dropped first; otherwise a recycled field
            // would keep writing into the option it showed before.
            fixedViewHolder.editText.clearTextWatchers();
            fixedViewHolder.editText.addTextChangedListener(new TextChangeWatcher(fixedViewHolder));


            // The watcher is already attached, so setting the text below also runs
            // afterTextChanged, which notifies optionTextListener and writes the same content
            // back. With empty content the field is cleared and shows a one-based hint, e.g.
            // position 2 gets the number 3.
            if(option != null){
                if(!TextUtils.isEmpty(option.getContent())){
                    fixedViewHolder.editText.setText(option.getContent());
                }else{
                    fixedViewHolder.editText.setText(null);
                    fixedViewHolder.editText.setHint(String.format(context.getString(R.string.social_publish_vote_option_position),position+1));
                }
            }

        } else if(holder instanceof AddViewHolder){
            AddViewHolder addViewHolder = (AddViewHolder)holder;
            // viewClickListener reads the add row's position back from this tag.
            addViewHolder.addContainer.setTag(position);
            addViewHolder.addContainer.setOnClickListener(viewClickListener);
        } else if(holder instanceof SubtractViewHolder){
            SubtractViewHolder subtractViewHolder = (SubtractViewHolder)holder;
            subtractViewHolder.subtractIcon.setVisibility(View.VISIBLE);
            subtractViewHolder.subtractIcon.setTag(position);
            subtractViewHolder.subtractIcon.setOnClickListener(viewClickListener);
            // Same tag and watcher reset as for fixed rows, so a recycled removable row writes
            // only into the option it now shows.
            subtractViewHolder.editText.setTag(position);
            subtractViewHolder.editText.clearTextWatchers();
            subtractViewHolder.editText.addTextChangedListener(new TextChangeWatcher(subtractViewHolder));

            if(option != null){
                if(!TextUtils.isEmpty(option.getContent())){
                    subtractViewHolder.editText.setText(option.getContent());
                }else{
                    subtractViewHolder.editText.setText(null);
                    subtractViewHolder.editText.setHint(String.format(context.getString(R.string.social_publish_vote_option_position),position+1));
                }
            }

        }
    }


    @Override
    public int getItemCount() {
        return  options!=null ? options.size() : 0;
    }

    public void addOption(VoteOptionsModel voteOption){
        // Needs at least two entries and refuses once size minus three reaches MAX_OPTIONS; e.g.
        // size 10 gives 7 and is accepted, size 11 gives 8 and is refused. The new option goes
        // just before the last element so the add row stays last.
        if(options != null && options.size() > SECOND_INDEX && (options.size() - 3) < MAX_OPTIONS){
            options.add(options.size()-1,voteOption);
            notifyDataSetChanged();
        }
    }


    public void removeOption(int position){
        if(options != null){
            // An out-of-range position makes LinkedList.remove throw IndexOutOfBoundsException.
            options.remove(position);

        }
        // A full refresh rebinds every tag, so rows after the removed one stop holding their old
        // positions.
        notifyDataSetChanged();
    }

    /**
     * Copies newOptions into the shared list rather than swapping the reference, so the list
     * handed to the constructor sees the change; when that list is null nothing changes, not even
     * selectedPosition.
     */
    public void replaceOptions(LinkedList<VoteOptionsModel> newOptions, int selectedPosition){
        if(options != null){
            this.selectedPosition = selectedPosition;
            options.clear();
            options.addAll(newOptions);
            notifyDataSetChanged();
        }

    }

    public LinkedList<VoteOptionsModel> getOptions() {
        return options;
    }


    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are always TYPE_FIXED, even when one of them is the last entry. From
        // position 2, the last entry is TYPE_ADD and the others are TYPE_SUBTRACT; e.g. with five
        // entries, positions 2 and 3 are removable and 4 is the add row.
        if(position != FIRST_INDEX && position != SECOND_INDEX){//固定显示两个，除了前两个
            if(options != null && !options.isEmpty() && (position == options.size() - 1)){ //最后一项为加号
                return TYPE_ADD;
            }else{
                return TYPE_SUBTRACT;
            }
        }

        return TYPE_FIXED;

    }


    /**
     * Holds the holder, not a position, and reads the position from the field's tag at each
     * change, so it follows whatever the holder is bound to now.
     */
    class TextChangeWatcher implements TextWatcher {
        RecyclerView.ViewHolder holder;

        public TextChangeWatcher(RecyclerView.ViewHolder viewHolder) {
            this.holder = viewHolder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("ETCLICK","s="+s.toString());
            // The outer listener hears every change, including the echo when binding sets the
            // text, before the model is updated.
            if(optionTextListener != null){
                optionTextListener.onOptionTextChanged(s);
            }

            if(holder instanceof FixedViewHolder){
                FixedViewHolder viewHolder = (FixedViewHolder)holder;
                int position = (Integer) viewHolder.editText.getTag();
                Log.d("ETCLICK","position="+position);
                Log.d("ETCLICK","mEtSocialTeamVoteOptionSubtact="+viewHolder.editText);
                VoteOptionsModel voteOption = options.get(position);
                // Empty text clears the stored content and restores the numbered hint.
                if(!TextUtils.isEmpty(s.toString())){
                    voteOption.setContent(s.toString());
                }else{
                    voteOption.setContent(null);
                    viewHolder.editText.setHint(String.format(context.getString(R.string.social_publish_vote_option_position),position+1));
                }
            }else if(holder instanceof SubtractViewHolder){
                // Removable rows store typed text and restore the numbered hint the same way as
                // fixed rows.
                SubtractViewHolder viewHolder = (SubtractViewHolder)holder;
                int position = (Integer) viewHolder.editText.getTag();
                VoteOptionsModel voteOption = options.get(position);
                if(!TextUtils.isEmpty(s.toString())){
                    voteOption.setContent(s.toString());
                }else{
                        voteOption.setContent(null);
                        viewHolder.editText.setHint(String.format(context.getString(R.string.social_publish_vote_option_position),position+1));
                }
            }


        }
    }


    /**
     * Tells the two clickable views apart by id and takes the position from the tag set during
     * binding; taps do nothing while no itemClickListener is set.
     */
    View.OnClickListener viewClickListener = v -> {
                int position = (int) v.getTag();
                if(v.getId() == R.id.iv_social_team_vote_option_subtact){
                    if(itemClickListener != null){
                        itemClickListener.onSubtractClick(position);
                    }
                }else if(v.getId() == R.id.ll_social_team_vote_option_add){
                    if(itemClickListener != null){
                        itemClickListener.onAddClick(v,position);
                    }
                }

            };



    /**
     * Receives taps only; it is up to the implementer to call removeOption or addOption.
     */
    public interface OnItemClickListener{
        void onSubtractClick(int position);
        void onAddClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
  this.itemClickListener = listener;
    }

    /**
     * Called with the edited text after every change to any option field, before the option model
     * is updated.
     */
    public interface OptionTextListener{
        void onOptionTextChanged(Editable s);
    }

    public void setOptionTextListener(OptionTextListener listener){
        this.optionTextListener = listener;
    }

    /**
     * Looks up the same view ids as SubtractViewHolder because both inflate the same layout.
     */
    public class FixedViewHolder extends RecyclerView.ViewHolder{

        public FixedViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_social_team_vote_option_subtact);
            editText = (ExtendedEditText) itemView.findViewById(R.id.et_social_team_vote_option_subtact);
            container = (LinearLayout) itemView.findViewById(R.id.ll_social_team_vote_option_subtact);
        }

        public ImageView icon;
        public ExtendedEditText editText;
        public LinearLayout container;
    }

    public class AddViewHolder extends RecyclerView.ViewHolder{

        public AddViewHolder(View itemView) {
            super(itemView);
            addIcon = (ImageView) itemView.findViewById(R.id.iv_social_team_vote_option_add);
            addContainer = (LinearLayout) itemView.findViewById(R.id.ll_social_team_vote_option_add);
        }

        public ImageView addIcon;
        public LinearLayout addContainer;
    }


    public class SubtractViewHolder extends RecyclerView.ViewHolder{

        public SubtractViewHolder(View itemView) {
            super(itemView);

            subtractIcon = (ImageView) itemView.findViewById(R.id.iv_social_team_vote_option_subtact);
            editText = (ExtendedEditText) itemView.findViewById(R.id.et_social_team_vote_option_subtact);
            container = (LinearLayout) itemView.findViewById(R.id.ll_social_team_vote_option_subtact);

        }

        public ImageView subtractIcon;
        public ExtendedEditText editText;
        public LinearLayout container;
    }




}
