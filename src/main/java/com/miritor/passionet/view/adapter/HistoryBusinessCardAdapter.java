/*
 * Renders ResWorkInfoCard records as business cards in a RecyclerView. getItemViewType picks a
 * type code from each card's card number, onCreateViewHolder inflates the layout and holder class
 * for that code, and onBindViewHolder then branches on the holder's class to fill name, job title
 * and phone, plus organization, email and address for company cards. Empty text fields fall back
 * to the zanwu string resource, and the thumbnail is loaded through GlideUtil with a default
 * drawable from AvatarDrawableFactory for the name. The card list is the caller's own list,
 * changed in place by replaceCards and addCard.
 */
package com.miritor.passionet.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.mvp.model.response.ResWorkInfoCard;

import java.util.List;

public class HistoryBusinessCardAdapter extends RecyclerView.Adapter {

    /**
     * Type codes shared by getItemViewType and onCreateViewHolder; any other code is handled by
     * the fallback branch that builds DefaultViewHolder.
     */
    public static final int TYPE_CREATE_CARD = 1;
    public static final int TYPE_WITHOUT_COMPANY = 2;
    public static final int TYPE_WITH_COMPANY = 3;

    private LayoutInflater inflater;
    private Context context;
    private List<ResWorkInfoCard> cards;

    public HistoryBusinessCardAdapter(Context context, List<ResWorkInfoCard> cards) {
        this.context = context;
        this.cards = cards;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Each code maps to exactly one layout and one holder class, and onBindViewHolder uses the
        // holder class rather than the code to decide how to bind, so these pairs must stay in
        // step.
        if (viewType == TYPE_CREATE_CARD) {
            View view = inflater.inflate(R.layout.create_business_card_item, parent, false);
            holder = new CreateCardViewHolder(view);
        } else if(viewType == TYPE_WITHOUT_COMPANY){
            View view = inflater.inflate(R.layout.business_card_without_company_item, parent, false);
            holder = new WithoutCompanyViewHolder(view);
        }else if(viewType == TYPE_WITH_COMPANY){
            View view = inflater.inflate(R.layout.business_card_with_company_item, parent, false);
            holder = new WithCompanyViewHolder(view);
        }else {
            // An unrecognised code reuses the company layout but wraps it in DefaultViewHolder,
            // which caches no views and so gets no data bound.
            View view = inflater.inflate(R.layout.business_card_with_company_item,parent,false);
            holder = new DefaultViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The card is read before the holder check, so position has to be inside cards for every
        // holder type, including the default one.
        ResWorkInfoCard card = cards.get(position);
        if (holder instanceof CreateCardViewHolder) {
            CreateCardViewHolder createHolder = (CreateCardViewHolder) holder;
            createHolder.companyView.setText(card.getOrganization());

            // The row position is stored as a tag on both action views so it can later be read
            // back from the view alone.
            createHolder.createView.setTag(position);
            createHolder.editView.setTag(position);

        } else if (holder instanceof WithoutCompanyViewHolder) {
            WithoutCompanyViewHolder withoutCompanyHolder = (WithoutCompanyViewHolder) holder;
            // This thumbnail value is the image source handed to GlideUtil at the end of this
            // branch.
            String org_identify_thumb = card.getOrg_identify_thumb();
            String name = card.getName();
            String phone = card.getPhone();
            String jobTitle = card.getPosition();
            // An empty or null value shows the zanwu placeholder string. The job title is shown in
            // parentheses, for example "(" + jobTitle + ")", and falls back to the placeholder
            // inside parentheses.
            if(!TextUtils.isEmpty(name))
            withoutCompanyHolder.nameView.setText(name);
            else
                withoutCompanyHolder.nameView.setText(context.getResources().getString(R.string.zanwu));

            // Phone uses the same empty-or-null fallback as the name above.
            if(!TextUtils.isEmpty(phone))
            withoutCompanyHolder.phoneView.setText(phone);
            else
                withoutCompanyHolder.phoneView.setText(context.getResources().getString(R.string.zanwu));

            if (!TextUtils.isEmpty(jobTitle))
            withoutCompanyHolder.jobView.setText("("+jobTitle+")");
            else
                withoutCompanyHolder.jobView.setText("("+context.getResources().getString(R.string.zanwu)+")");

            // Detail and sync are hidden and the time view shown on every bind, so a recycled
            // holder does not keep an earlier visibility state.
            withoutCompanyHolder.detailLayout.setVisibility(View.GONE);
            withoutCompanyHolder.syncView.setVisibility(View.GONE);
            withoutCompanyHolder.timeView.setVisibility(View.VISIBLE);
            withoutCompanyHolder.timeView.setText(card.getCreateTime());
            // In the shown code only this card type tags its item layout with the row position.
            withoutCompanyHolder.itemLayout.setTag(position);
            // Both placeholder slots get the AvatarDrawableFactory drawable for the card's name;
            // the trailing flag and number arguments are passed to GlideUtil as they stand.
            GlideUtil.loadImageWithPlaceholders(context, org_identify_thumb, withoutCompanyHolder.iconView, AvatarDrawableFactory.getInstance().getDefaultDrawable(name), AvatarDrawableFactory.getInstance().getDefaultDrawable(name), true, true, -1, true);
        } else if(holder instanceof WithCompanyViewHolder){
            WithCompanyViewHolder withCompanyHolder = (WithCompanyViewHolder) holder;
            String org_identify_thumb = card.getOrg_identify_thumb();
            String name = card.getName();
            String jobTitle = card.getPosition();
            String organization = card.getOrganization();
            String phone = card.getPhone();
            String email = card.getEmail();
            String address = card.getAddress();
            // Name, job title and organization repeat the setTextOrPlaceholder fallback inline,
            // with the job title wrapped in parentheses as for cards without company.
            if(!TextUtils.isEmpty(name))
                withCompanyHolder.nameView.setText(name);
            else
                withCompanyHolder.nameView.setText(context.getResources().getString(R.string.zanwu));

            if(!TextUtils.isEmpty(jobTitle))
                withCompanyHolder.jobView.setText("("+ jobTitle +")");
            else
                withCompanyHolder.jobView.setText("("+context.getResources().getString(R.string.zanwu)+")");

            if(!TextUtils.isEmpty(organization))
                withCompanyHolder.companyView.setText(organization);
            else
                withCompanyHolder.companyView.setText(context.getResources().getString(R.string.zanwu));

            // For example, an email of null or "" shows the zanwu string, while " " counts as
            // non-empty for TextUtils.isEmpty and is shown as a blank.
            setTextOrPlaceholder(withCompanyHolder.phoneView,phone);
            setTextOrPlaceholder(withCompanyHolder.emailView,email);
            setTextOrPlaceholder(withCompanyHolder.addressView,address);

            // Same visibility reset as for cards without company, so recycled company rows start
            // from the same state.
            withCompanyHolder.detailLayout.setVisibility(View.GONE);
            withCompanyHolder.syncView.setVisibility(View.GONE);
            withCompanyHolder.timeView.setVisibility(View.VISIBLE);
            withCompanyHolder.timeView.setText(card.getCreateTime());

            GlideUtil.loadImageWithPlaceholders(context, org_identify_thumb, withCompanyHolder.iconView, AvatarDrawableFactory.getInstance().getDefaultDrawable(name), AvatarDrawableFactory.getInstance().getDefaultDrawable(name), true, true, -1, true);

        }else {
            DefaultViewHolder defaultHolder = (DefaultViewHolder) holder;
        }

    }

    /**
     * Shared fallback for the company card's phone, email and address: shows s, or the zanwu
     * string when s is null or has length zero.
     */
    private void setTextOrPlaceholder(TextView textView,String s){
        if (!TextUtils.isEmpty(s))
            textView.setText(s);
        else
            textView.setText(context.getResources().getString(R.string.zanwu));
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        ResWorkInfoCard card = cards.get(position);
        long cardNo = cards.get(position).getCardNo();
        String organization = cards.get(position).getOrganization();
        // Only the card number decides the type: cardNo 0 gives TYPE_WITHOUT_COMPANY (2), while
        // any other value, such as 1234 or a negative number, gives TYPE_WITH_COMPANY (3).
        if (cardNo == 0) {
            return TYPE_WITHOUT_COMPANY;
        }else return TYPE_WITH_COMPANY;

    }

    /**
     * Null is ignored; otherwise the backing list is cleared and refilled in place, and the full
     * redraw also recomputes every row's view type.
     */
    public void replaceCards(List<ResWorkInfoCard> list) {
        if (list != null) {
            cards.clear();
            cards.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends a non-null card and redraws every row rather than announcing a single insertion.
     */
    public void addCard(ResWorkInfoCard card) {
        if (card != null) {
            cards.add(card);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<ResWorkInfoCard> getCards(){
        return cards;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    /**
     * Holder for the create-card layout; onBindViewHolder fills companyView with the organization
     * and tags the create and edit views with the row position.
     */
    private static class CreateCardViewHolder extends RecyclerView.ViewHolder {
        private ImageView editView;
        private TextView companyView;
        private TextView createView;

        public CreateCardViewHolder(View view) {
            super(view);
            editView = (ImageView) view.findViewById(R.id.iv_work_info_edit);
            companyView = (TextView) view.findViewById(R.id.tv_work_info_company);
            createView = (TextView) view.findViewById(R.id.tv_create_business_card);
        }
    }

    /**
     * Looks up each view of the layout without company once, at creation, so binding during
     * scrolling does not search the view tree again.
     */
    private static class WithoutCompanyViewHolder extends RecyclerView.ViewHolder {

        private ImageView cancelButton;
        private ImageView iconView;
        private TextView nameView;
        private TextView jobView;
        private TextView phoneView;
        private TextView personNumView;
        private TextView syncView;
        private TextView historyCardView;
        private LinearLayout detailLayout;
        private LinearLayout itemLayout;
        private TextView timeView;

        public WithoutCompanyViewHolder(View itemView) {
            super(itemView);
            cancelButton = (ImageView) itemView.findViewById(R.id.iv_work_info_cancel);
            iconView = (ImageView) itemView.findViewById(R.id.iv_without_company_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_without_company_name);
            jobView = (TextView) itemView.findViewById(R.id.tv_without_company_job);
            phoneView = (TextView) itemView.findViewById(R.id.tv_without_company_phone);
            personNumView = (TextView) itemView.findViewById(R.id.tv_without_company_person_num);
            historyCardView = (TextView) itemView.findViewById(R.id.tv_without_company_history_card);
            syncView = (TextView) itemView.findViewById(R.id.tv_without_company_sync);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.ll_without_company_business_card_detail);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_without_company_item);
            timeView = (TextView) itemView.findViewById(R.id.tv_without_company_time);
        }
    }

    /**
     * Same caching for the company layout, with extra company name, email and address views; its
     * view ids differ from the holder without company, so the two layouts cannot be swapped.
     */
    private static class WithCompanyViewHolder extends RecyclerView.ViewHolder {

        private ImageView cancelButton;
        private ImageView iconView;
        private TextView nameView;
        private TextView jobView;
        private TextView companyView;
        private TextView phoneView;
        private TextView personNumView;
        private TextView syncView;
        private TextView historyCardView;
        private LinearLayout detailLayout;
        private LinearLayout itemLayout;
        private TextView emailView;
        private TextView addressView;
        private TextView timeView;

        public WithCompanyViewHolder(View itemView) {
            super(itemView);
            cancelButton = (ImageView) itemView.findViewById(R.id.iv_with_company_cancel);
            iconView = (ImageView) itemView.findViewById(R.id.iv_with_company_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_with_company_name);
            jobView = (TextView) itemView.findViewById(R.id.tv_with_company_job);
            companyView = (TextView) itemView.findViewById(R.id.tv_with_company_company_name);
            phoneView = (TextView) itemView.findViewById(R.id.tv_with_company_phone);
            emailView = (TextView) itemView.findViewById(R.id.tv_with_company_email);
            addressView = (TextView) itemView.findViewById(R.id.tv_with_company_address);
            personNumView = (TextView) itemView.findViewById(R.id.tv_with_company_person_num);
            historyCardView = (TextView) itemView.findViewById(R.id.tv_with_company_history_card);
            syncView = (TextView) itemView.findViewById(R.id.tv_with_company_sync);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.ll_with_company_business_card_detail);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_with_company_item);
            timeView = (TextView) itemView.findViewById(R.id.tv_with_company_time);
        }
    }

    /**
     * Holder with no cached views, created only by the fallback branch of onCreateViewHolder.
     */
    private static class DefaultViewHolder extends RecyclerView.ViewHolder{

        public DefaultViewHolder(View itemView) {
            super(itemView);
        }
    }


}
