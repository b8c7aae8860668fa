/*
 * Shows a list of CardInfo cards in a RecyclerView with three row kinds: no company, company, and
 * abandoned (disabled) company card. getItemViewType picks the kind from the card number and
 * disabled flag, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * fills it. Any empty field gets the R.string.zanwu text. On each bind, the updateMode flag (set
 * by setCards or setUpdateMode) decides whether the sync label shows with the R.string.update
 * text. Taps on the sync label and history area pass through one shared listener, which reads the
 * row position from the view tag and calls the registered OnOtherCardClickListener.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.social.model.CardInfo;

import java.util.List;

public class OhterBusinessCardAdapter extends RecyclerView.Adapter{
    /**
     * These view type codes come from getItemViewType; onCreateViewHolder maps any other value to
     * OtherDefaultViewHolder.
     */
    public static final int TYPE_ABANDON_CARD = 1;
    public static final int TYPE_WITHOUT_COMPANY = 2;
    public static final int TYPE_WITH_COMPANY = 3;
    private LayoutInflater inflater;
    /**
     * This is the same list object passed to the constructor; setCards and addCard change it in
     * place. It must not be null, because getItemCount calls size on it.
     */
    private List<CardInfo> cardInfos;
    private Context context;
    /**
     * Each bind branch copies this into a local at its start, so a change only shows on rows bound
     * afterwards.
     */
    boolean updateMode = false;
    public OhterBusinessCardAdapter(Context c, List<CardInfo> list) {
        context = c;
        cardInfos = list;
        inflater = LayoutInflater.from(context);
    }
    /**
     * 设置item的点击监听
     */
    private OnOtherCardClickListener itemClickListener;
    /**
     * Each callback receives the position stored in the clicked view's tag at bind time.
     * cardClickListener calls them without a null check, so a listener has to be set before rows
     * are tapped.
     */
    public interface OnOtherCardClickListener {
        void onItemClick(int position);

        void onHistoryClick(int position);

        void onSyncClick(int position);
    }

    /**
     * Each layout is inflated with attachToRoot false so that RecyclerView can attach it.
     * AbandonCardViewHolder looks up the with_company view ids inside the abandon layout, the same
     * ids OtherWithCompanyViewHolder uses.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_ABANDON_CARD) {
            View view = inflater.inflate(R.layout.business_card_with_company_abandon_item, viewGroup, false);
            viewHolder =  new AbandonCardViewHolder(view);
        }else if (viewType == TYPE_WITHOUT_COMPANY){
            View view = inflater.inflate(R.layout.business_card_without_company_item, viewGroup, false);
            viewHolder =  new OtherWithoutCompanyViewHolder(view);
        }else if (viewType == TYPE_WITH_COMPANY){
            View view = inflater.inflate(R.layout.business_card_with_company_item, viewGroup, false);
            viewHolder =  new OtherWithCompanyViewHolder(view);
        }else{
            View view = inflater.inflate(R.layout.business_card_with_company_item, viewGroup, false);
            viewHolder =  new OtherDefaultViewHolder(view);
        }

        return viewHolder;
    }


    /**
     * Chooses a branch by holder class, which onCreateViewHolder ties one-to-one to the view type.
     * Each filled branch ends by tagging the sync label and the history area with position i, the
     * value cardClickListener passes on.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        CardInfo cardInfo = cardInfos.get(i);
        if (viewHolder instanceof AbandonCardViewHolder){
            AbandonCardViewHolder abandonCardViewHolder = (AbandonCardViewHolder) viewHolder;
            String iconUrl =  cardInfo.getOrg_identify_thumb();
            String name =  cardInfo.getName();
            String job =  cardInfo.getPosition();
            String companyName = cardInfo.getOrganization();
            String phone =  cardInfo.getPhone();
            String email =  cardInfo.getEmail();
            String address =  cardInfo.getAddress();
            // Reading the flag once keeps one consistent value for the whole branch.
            boolean updateMode = this.updateMode;
            setTextOrDefault(abandonCardViewHolder.nameText,name);

            // The job is wrapped in parentheses: "Engineer" becomes "(Engineer)", and a null or
            // empty job becomes "(" plus the R.string.zanwu text plus ")". That wrapping is why
            // setTextOrDefault is not used here.
            if (!TextUtils.isEmpty(job)){
                abandonCardViewHolder.jobText.setText("("+job + ")");
            }else{
                abandonCardViewHolder.jobText.setText("(" + context.getResources().getString(R.string.zanwu) + ")");
            }
            setTextOrDefault(abandonCardViewHolder.companyNameText,companyName);

            // This is the same fallback as setTextOrDefault, written out inline.
            if (!TextUtils.isEmpty(phone)){
                abandonCardViewHolder.phoneText.setText(phone);
            }else{
                abandonCardViewHolder.phoneText.setText(context.getResources().getString(R.string.zanwu));
            }
            setTextOrDefault(abandonCardViewHolder.emailText,email);
            setTextOrDefault(abandonCardViewHolder.addressText,address);
            // The person-count area is hidden on every abandon-card bind.
            abandonCardViewHolder.personNumLayout.setVisibility(View.GONE);
            // Both outcomes set visibility explicitly, so a recycled row never keeps the sync
            // label from an earlier bind in a different mode.
            if (updateMode){
                abandonCardViewHolder.syncText.setVisibility(View.VISIBLE);
                abandonCardViewHolder.syncText.setText(context.getResources().getString(R.string.update));
            }else{
                abandonCardViewHolder.syncText.setVisibility(View.GONE);
            }
            abandonCardViewHolder.historyCardLayout.setOnClickListener(cardClickListener);

            // The same name-based avatar drawable is built twice, once for each placeholder
            // argument; the other flags go to GlideUtil unchanged.
            GlideUtil.loadImageWithPlaceholders(context, iconUrl, abandonCardViewHolder.avatarIcon, AvatarDrawableFactory.getInstance().createAvatar(name), AvatarDrawableFactory.getInstance().createAvatar(name), true, true, -1, true);
            abandonCardViewHolder.syncText.setOnClickListener(cardClickListener);
            // The tag is set together with the listener, because cardClickListener casts the tag
            // to Integer when the view is tapped.
            abandonCardViewHolder.syncText.setTag(i);
            abandonCardViewHolder.historyCardLayout.setOnClickListener(cardClickListener);
            abandonCardViewHolder.historyCardLayout.setTag(i);
        }else if (viewHolder instanceof OtherWithoutCompanyViewHolder){
            OtherWithoutCompanyViewHolder otherWithoutCompanyViewHolder = (OtherWithoutCompanyViewHolder) viewHolder;
            // The no-company row also loads the organization thumbnail, not a user thumbnail.
            String iconUrl =  cardInfo.getOrg_identify_thumb();
            String name =  cardInfo.getName();
            String phone =  cardInfo.getPhone();
            String job =  cardInfo.getPosition();
            boolean updateMode = this.updateMode;
            setTextOrDefault(otherWithoutCompanyViewHolder.nameText,name);

            if (!TextUtils.isEmpty(phone)){
                otherWithoutCompanyViewHolder.phoneText.setText(phone);
            }else{
                otherWithoutCompanyViewHolder.phoneText.setText(context.getResources().getString(R.string.zanwu));
            }
            if (!TextUtils.isEmpty(job)){
                otherWithoutCompanyViewHolder.jobText.setText("("+job + ")");
            }else{
                otherWithoutCompanyViewHolder.jobText.setText("(" + context.getResources().getString(R.string.zanwu) + ")");
            }
            // The sync label is hidden here and then set again below from updateMode, so its final
            // state follows updateMode.
            otherWithoutCompanyViewHolder.syncText.setVisibility(View.GONE);
            // extraLayout is the rl_without_company_person_num block, and it is hidden on every
            // bind.
            otherWithoutCompanyViewHolder.extraLayout.setVisibility(View.GONE);
            otherWithoutCompanyViewHolder.historyCardLayout.setOnClickListener(cardClickListener);


            GlideUtil.loadImageWithPlaceholders(context, iconUrl, otherWithoutCompanyViewHolder.avatarIcon, AvatarDrawableFactory.getInstance().createAvatar(name), AvatarDrawableFactory.getInstance().createAvatar(name), true, true, -1, true);
            if (updateMode){
                otherWithoutCompanyViewHolder.syncText.setVisibility(View.VISIBLE);
                otherWithoutCompanyViewHolder.syncText.setText(context.getResources().getString(R.string.update));
            }else{
                otherWithoutCompanyViewHolder.syncText.setVisibility(View.GONE);
            }
            otherWithoutCompanyViewHolder.syncText.setOnClickListener(cardClickListener);
            otherWithoutCompanyViewHolder.syncText.setTag(i);
            otherWithoutCompanyViewHolder.historyCardLayout.setOnClickListener(cardClickListener);
            otherWithoutCompanyViewHolder.historyCardLayout.setTag(i);
        }else if (viewHolder instanceof OtherWithCompanyViewHolder){
            OtherWithCompanyViewHolder otherWithCompanyViewHolder = (OtherWithCompanyViewHolder) viewHolder;
            String iconUrl =  cardInfo.getOrg_identify_thumb();
            String name =  cardInfo.getName();
            String job =  cardInfo.getPosition();
            String companyName =  cardInfo.getOrganization();
            String phone =  cardInfo.getPhone();
            String email =  cardInfo.getEmail();
            String address =  cardInfo.getAddress();
            boolean updateMode = this.updateMode;

            setTextOrDefault(otherWithCompanyViewHolder.nameText,name);
            if (!TextUtils.isEmpty(job)){
                otherWithCompanyViewHolder.jobText.setText("("+job + ")");
            }else{
                otherWithCompanyViewHolder.jobText.setText("(" + context.getResources().getString(R.string.zanwu) + ")");
            }
            setTextOrDefault(otherWithCompanyViewHolder.companyNameText,companyName);

            if (!TextUtils.isEmpty(phone)){
                otherWithCompanyViewHolder.phoneText.setText(phone);
            }else{
                otherWithCompanyViewHolder.phoneText.setText(context.getResources().getString(R.string.zanwu));
            }
            setTextOrDefault(otherWithCompanyViewHolder.emailText,email);
            setTextOrDefault(otherWithCompanyViewHolder.addressText,address);
            otherWithCompanyViewHolder.personNumLayout.setVisibility(View.GONE);
            if (updateMode){
                otherWithCompanyViewHolder.syncText.setVisibility(View.VISIBLE);
                otherWithCompanyViewHolder.syncText.setText(context.getResources().getString(R.string.update));
            }else{
                otherWithCompanyViewHolder.syncText.setVisibility(View.GONE);
            }
            otherWithCompanyViewHolder.historyCardLayout.setOnClickListener(cardClickListener);

            GlideUtil.loadImageWithPlaceholders(context, iconUrl, otherWithCompanyViewHolder.avatarIcon, AvatarDrawableFactory.getInstance().createAvatar(name), AvatarDrawableFactory.getInstance().createAvatar(name), true, true, -1, true);
            otherWithCompanyViewHolder.syncText.setOnClickListener(cardClickListener);
            otherWithCompanyViewHolder.syncText.setTag(i);
            otherWithCompanyViewHolder.historyCardLayout.setOnClickListener(cardClickListener);
            otherWithCompanyViewHolder.historyCardLayout.setTag(i);
        }else{
            OtherDefaultViewHolder otherDefaultViewHolder = (OtherDefaultViewHolder) viewHolder;
        }

    }

    @Override
    public int getItemCount() {
        return cardInfos.size();
    }
    @Override
    public int getItemViewType(int position) {
        // A card number of 0 is checked before the disabled flag. Example: cardNo 0 with disabled
        // true gives TYPE_WITHOUT_COMPANY; cardNo 7 with disabled true gives TYPE_ABANDON_CARD;
        // cardNo 7 with disabled false gives TYPE_WITH_COMPANY.
        CardInfo cardInfo = cardInfos.get(position);
        boolean disabled = cardInfo.isDisabled();
        long cardNo = cardInfo.getCardNo();
        String organization = cardInfos.get(position).getOrganization();
        if (cardNo == 0){
            return TYPE_WITHOUT_COMPANY;
        }else if (disabled){
            return TYPE_ABANDON_CARD;
        }else if (!disabled){
            return TYPE_WITH_COMPANY;
        }
        return 0;
    }

    /**
     * Sets updateMode, replaces the shared list in place, then redraws every row so the new mode
     * applies to all of them. A null list is ignored, and updateMode is then left unchanged as
     * well. Passing the list from getCards empties the adapter, because clear runs on that same
     * object first.
     */
    public void setCards(List<CardInfo> list,boolean updateMode){
        if (list != null){
            this.updateMode = updateMode;
            cardInfos.clear();
            cardInfos.addAll(list);
            notifyDataSetChanged();
        }
    }



    /**
     * Appends one card and refreshes the whole list; null is ignored.
     */
    public void addCard(CardInfo bean){
        if (bean != null){
            cardInfos.add(bean);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live backing list; direct edits do not notify the RecyclerView.
     */
    public List<CardInfo> getCards(){
        return cardInfos;
    }

    public void setOnItemClickListener(OnOtherCardClickListener clickListener){
        this.itemClickListener = clickListener;
    }

    /**
     * Only stores the flag. Visible rows pick it up after notifyDataSetChanged or a call to
     * setCards.
     */
    public void setUpdateMode(boolean updateMode){
        this.updateMode = updateMode;
    }

    /**
     * Routes by the clicked view's id: history area ids go to onHistoryClick and sync label ids go
     * to onSyncClick. Abandon rows and with-company rows share the with_company ids, so both land
     * in the same cases. The position comes from the Integer tag written in onBindViewHolder, and
     * any other id does nothing.
     */
    private View.OnClickListener cardClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            int id = v.getId();
            int position = (Integer) v.getTag();
            switch (id) {

                case R.id.rl_with_company_history_card:
                case R.id.rl_without_company_history_card:
                    itemClickListener.onHistoryClick(position);
                    break;
                case R.id.tv_with_company_sync:
                case R.id.tv_without_company_sync:
                    itemClickListener.onSyncClick(position);
                    break;
                default:
            }
        }
    };

    /**
     * Caches lookups into business_card_without_company_item; extraLayout is the person-count
     * block that onBindViewHolder hides.
     */
    private static class OtherWithoutCompanyViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout extraLayout;
        private TextView extraText;
        private ImageView cancelIcon;
        private ImageView avatarIcon;
        private TextView nameText;
        private TextView jobText;
        private TextView phoneText;
        private TextView personNumText;
        private RelativeLayout historyCardLayout;
        private TextView syncText;
        private LinearLayout itemLayout;

        public OtherWithoutCompanyViewHolder(View itemView) {
            super(itemView);
            cancelIcon = itemView.findViewById(R.id.iv_work_info_cancel);
            avatarIcon = itemView.findViewById(R.id.iv_without_company_icon);
            nameText = itemView.findViewById(R.id.tv_without_company_name);
            jobText = itemView.findViewById(R.id.tv_without_company_job);
            phoneText = itemView.findViewById(R.id.tv_without_company_phone);
            personNumText = itemView.findViewById(R.id.tv_without_company_person_num);
            extraLayout = itemView.findViewById(R.id.rl_without_company_person_num);
            historyCardLayout = itemView.findViewById(R.id.rl_without_company_history_card);
            historyCardLayout = itemView.findViewById(R.id.rl_without_company_history_card);
            syncText = itemView.findViewById(R.id.tv_without_company_sync);
            itemLayout = itemView.findViewById(R.id.ll_without_company_item);
        }
    }

    /**
     * Holds the views of the abandon-card layout, found through the with_company ids; here
     * personNumLayout and historyCardLayout are RelativeLayouts.
     */
    private static class AbandonCardViewHolder extends RecyclerView.ViewHolder {
        private ImageView cancelIcon;
        private ImageView avatarIcon;
        private TextView nameText;
        private TextView jobText;
        private TextView companyNameText;
        private TextView phoneText;
        private TextView emailText;
        private TextView addressText;
        private TextView personNumText;
        private RelativeLayout personNumLayout;
        private RelativeLayout historyCardLayout;
        private TextView syncText;

        public AbandonCardViewHolder(View itemView) {
            super(itemView);
            cancelIcon = itemView.findViewById(R.id.iv_with_company_cancel);
            avatarIcon = itemView.findViewById(R.id.iv_with_company_icon);
            nameText = itemView.findViewById(R.id.tv_with_company_name);
            jobText = itemView.findViewById(R.id.tv_with_company_job);
            companyNameText = itemView.findViewById(R.id.tv_with_company_company_name);
            phoneText = itemView.findViewById(R.id.tv_with_company_phone);
            emailText = itemView.findViewById(R.id.tv_with_company_email);
            addressText = itemView.findViewById(R.id.tv_with_company_address);
            personNumText = itemView.findViewById(R.id.tv_with_company_person_num);
            personNumLayout = itemView.findViewById(R.id.rl_with_company_person_num);
            historyCardLayout = itemView.findViewById(R.id.rl_with_company_history_card);
            syncText = itemView.findViewById(R.id.tv_with_company_sync);
        }
    }

    /**
     * Holds the views of business_card_with_company_item with the same field set as
     * AbandonCardViewHolder, and onBindViewHolder fills them by the same steps.
     */
    private static class OtherWithCompanyViewHolder extends RecyclerView.ViewHolder {
        private ImageView cancelIcon;
        private ImageView avatarIcon;
        private TextView nameText;
        private TextView jobText;
        private TextView companyNameText;
        private TextView phoneText;
        private TextView emailText;
        private TextView addressText;
        private TextView personNumText;
        private RelativeLayout personNumLayout;
        private RelativeLayout historyCardLayout;
        private TextView syncText;

        public OtherWithCompanyViewHolder(View itemView) {
            super(itemView);
            cancelIcon = itemView.findViewById(R.id.iv_with_company_cancel);
            avatarIcon = itemView.findViewById(R.id.iv_with_company_icon);
            nameText = itemView.findViewById(R.id.tv_with_company_name);
            jobText = itemView.findViewById(R.id.tv_with_company_job);
            companyNameText = itemView.findViewById(R.id.tv_with_company_company_name);
            phoneText = itemView.findViewById(R.id.tv_with_company_phone);
            emailText = itemView.findViewById(R.id.tv_with_company_email);
            addressText = itemView.findViewById(R.id.tv_with_company_address);
            personNumText = itemView.findViewById(R.id.tv_with_company_person_num);
            personNumLayout = itemView.findViewById(R.id.rl_with_company_person_num);
            historyCardLayout = itemView.findViewById(R.id.rl_with_company_history_card);
            syncText = itemView.findViewById(R.id.tv_with_company_sync);
        }
    }

    /**
     * Holder for unknown view types; it uses the with-company layout and binds no views.
     */
    private static class OtherDefaultViewHolder extends RecyclerView.ViewHolder {
        public OtherDefaultViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Writes setValue, or the R.string.zanwu text when setValue is null or empty, since
     * TextUtils.isEmpty treats both the same. For example, "" and null both show the zanwu text.
     */
    private void setTextOrDefault(TextView textView,String setValue){
        if (!TextUtils.isEmpty(setValue)){
            textView.setText(setValue);
        }else{
            textView.setText(context.getResources().getString(R.string.zanwu));
        }

    }
}
