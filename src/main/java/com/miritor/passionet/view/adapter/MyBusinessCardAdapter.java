/*
 * Shows a list of ResWorkInfoModel cards in a RecyclerView and picks one of three row layouts for
 * each entry. getItemViewType classifies each entry from its card number and disabled flag.
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills that
 * holder from the same list entry. The adapter keeps and changes the very list handed to its
 * constructor; setCards and addCard edit it and refresh every row. Row clicks carry their position
 * as a view tag and pass through one shared View.OnClickListener to the OnItemClickListener, which
 * has to be registered before a row is tapped.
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
import com.miritor.passionet.mvp.model.response.ResWorkInfoModel;

import java.util.List;

public class MyBusinessCardAdapter extends RecyclerView.Adapter{
    /**
     * These view type codes come from getItemViewType and are matched in onCreateViewHolder; any
     * other value falls to the DefaultViewHolder branch.
     */
    public static final int TYPE_CREATE_CARD = 1;
    public static final int TYPE_WITHOUT_COMPANY = 2;
    public static final int TYPE_WITH_COMPANY = 3;
    private LayoutInflater inflater;
    /**
     * This is the same object the constructor received, so edits here and in the caller's list
     * affect each other. It must not be null, because getItemCount calls size on it directly.
     */
    private List<ResWorkInfoModel> cardList;
    private Context context;

    /**
     * Builds the LayoutInflater once from the given context; the same context is used again for
     * image loading in onBindViewHolder.
     */
    public MyBusinessCardAdapter(Context c, List<ResWorkInfoModel> list) {
        context = c;
        cardList = list;
        inflater = LayoutInflater.from(context);
    }
    /**
     * 设置item的点击监听
     */
    private OnItemClickListener itemClickListener;
    /**
     * Receives the adapter position of a tapped row. cardClickListener calls it without a null
     * check, so it has to be set before rows can be clicked.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Each layout is inflated with attachToRoot false, because RecyclerView attaches the item view
     * itself. An unknown view type still gets the with-company layout, wrapped in a
     * DefaultViewHolder that onBindViewHolder leaves unbound.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_CREATE_CARD) {
            View view = inflater.inflate(R.layout.create_business_card_item, viewGroup, false);
            viewHolder =  new CreateCardViewHolder(view);
        }else if (viewType == TYPE_WITHOUT_COMPANY){
            View view = inflater.inflate(R.layout.business_card_without_company_item, viewGroup, false);
            viewHolder =  new WithoutCompanyViewHolder(view);
        }else if (viewType == TYPE_WITH_COMPANY){
            View view = inflater.inflate(R.layout.business_card_with_company_item, viewGroup, false);
            viewHolder =  new WithCompanyViewHolder(view);
        }else{
            View view = inflater.inflate(R.layout.business_card_with_company_item, viewGroup, false);
            viewHolder =  new DefaultViewHolder(view);
        }

        return viewHolder;
    }


    /**
     * Chooses a branch by the holder's class rather than the view type; onCreateViewHolder pairs
     * each type with exactly one holder class, so both give the same branch. Each branch stores
     * the bind-time position i as the tag of the clickable view, and cardClickListener reads it
     * back.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ResWorkInfoModel cardInfo = cardList.get(i);
        if (viewHolder instanceof  CreateCardViewHolder){
            CreateCardViewHolder createCardViewHolder = (CreateCardViewHolder) viewHolder;
            String organization = cardInfo.getOrganization();
            createCardViewHolder.companyText.setText(organization);
            // The text and the edit icon share cardClickListener, but their ids match none of its
            // cases, so taps on them end in the default branch.
            createCardViewHolder.createCardText.setOnClickListener(cardClickListener);
            createCardViewHolder.editIcon.setOnClickListener(cardClickListener);
            createCardViewHolder.createCardText.setTag(i);
            createCardViewHolder.editIcon.setTag(i);
        }else if (viewHolder instanceof WithoutCompanyViewHolder){
            WithoutCompanyViewHolder withoutCompanyViewHolder = (WithoutCompanyViewHolder) viewHolder;
            String iconUrl =  cardInfo.getUser_identify_thumb();
            String name =  cardInfo.getName();
            String phone =  cardInfo.getPhone();
            String mobile =  cardInfo.getMobile();
            String personNum =  cardInfo.getDistributions();
            String job =  cardInfo.getPosition();
            boolean sync =  cardInfo.isSync();

            withoutCompanyViewHolder.nameText.setText(name);
            // A null or empty phone falls back to mobile. For example, phone "" with a non-empty
            // mobile shows the mobile value; if both are empty the view shows the empty mobile
            // value.
            if (!TextUtils.isEmpty(phone)){
                withoutCompanyViewHolder.phoneText.setText(phone);
            }else{
                withoutCompanyViewHolder.phoneText.setText(mobile);
            }
            withoutCompanyViewHolder.personNumText.setText(personNum);
            withoutCompanyViewHolder.jobText.setText(job);
            // The detail block and sync label are hidden on every bind, so a recycled view never
            // keeps them visible.
            withoutCompanyViewHolder.detailLayout.setVisibility(View.GONE);
            withoutCompanyViewHolder.syncText.setVisibility(View.GONE);

            // The avatar factory is asked twice for a drawable built from the name, once for each
            // placeholder argument. The remaining flags go to GlideUtil unchanged.
            GlideUtil.loadImageWithPlaceholders(context, iconUrl, withoutCompanyViewHolder.avatarIcon, AvatarDrawableFactory.getInstance().createAvatar(name), AvatarDrawableFactory.getInstance().createAvatar(name), true, true, -1, true);
            // Only itemLayout is made clickable here; its id matches ll_without_company_item in
            // cardClickListener.
            withoutCompanyViewHolder.itemLayout.setOnClickListener(cardClickListener);
            withoutCompanyViewHolder.itemLayout.setTag(i);
        }else if (viewHolder instanceof  WithCompanyViewHolder){
            WithCompanyViewHolder withCompanyViewHolder = (WithCompanyViewHolder) viewHolder;
            // This row loads the organization thumbnail, while the without-company row loads the
            // user thumbnail.
            String iconUrl =  cardInfo.getOrg_identify_thumb();
            String name =  cardInfo.getName();
            String job =  cardInfo.getPosition();
            String companyName =  cardInfo.getOrganization();
            String phone =  cardInfo.getPhone();
            String mobile =  cardInfo.getMobile();
            String email =  cardInfo.getEmail();
            String address =  cardInfo.getAddress();
            String personNum =  cardInfo.getDistributions();
            boolean sync =  cardInfo.isSync();

            withCompanyViewHolder.nameText.setText(name);
            withCompanyViewHolder.jobText.setText(job);
            withCompanyViewHolder.companyNameText.setText(companyName);
            if (!TextUtils.isEmpty(phone)){
                withCompanyViewHolder.phoneText.setText(phone);
            }else{
                withCompanyViewHolder.phoneText.setText(mobile);
            }
            withCompanyViewHolder.emailText.setText(email);
            withCompanyViewHolder.addressText.setText(address);
            withCompanyViewHolder.personNumText.setText(personNum);
            withCompanyViewHolder.detailLayout.setVisibility(View.GONE);
            withCompanyViewHolder.syncText.setVisibility(View.GONE);

            GlideUtil.loadImageWithPlaceholders(context, iconUrl, withCompanyViewHolder.avatarIcon, AvatarDrawableFactory.getInstance().createAvatar(name), AvatarDrawableFactory.getInstance().createAvatar(name), true, true, -1, true);
            withCompanyViewHolder.itemLayout.setOnClickListener(cardClickListener);
            withCompanyViewHolder.itemLayout.setTag(i);
        }else{
            DefaultViewHolder defaultViewHolder = (DefaultViewHolder) viewHolder;

        }

    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }
    /**
     * The order of the checks decides the type, and a card number of 0 wins over the disabled
     * flag. Example: cardNo 0 with disabled true gives TYPE_WITHOUT_COMPANY; cardNo 5 with
     * disabled true gives TYPE_CREATE_CARD; cardNo 5 with disabled false gives TYPE_WITH_COMPANY.
     */
    @Override
    public int getItemViewType(int position) {
        ResWorkInfoModel cardInfo = cardList.get(position);
        boolean disabled = cardList.get(position).isDisabled();
        long cardNo = cardList.get(position).getCardNo();
        String organization = cardList.get(position).getOrganization();
        if (cardNo == 0){
            return TYPE_WITHOUT_COMPANY;
        }else if (disabled){
            return TYPE_CREATE_CARD;
        }else if (!disabled){
            return TYPE_WITH_COMPANY;
        }

        return 0;
    }

    /**
     * Replaces the contents of the shared list in place and redraws all rows; a null argument is
     * ignored. Passing the list returned by getCards empties the adapter, because clear runs on
     * that same object before addAll copies from it.
     */
    public void setCards(List<ResWorkInfoModel> list){
        if (list != null){
            cardList.clear();
            cardList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends one entry and refreshes the whole list instead of inserting a single row; null is
     * ignored.
     */
    public void addCard(ResWorkInfoModel bean){
        if (bean != null){
            cardList.add(bean);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live backing list, not a copy; changing it directly does not notify the
     * RecyclerView.
     */
    public List<ResWorkInfoModel> getCards(){
        return cardList;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener){
        this.itemClickListener = clickListener;
    }
    /**
     * Reads the position from the Integer tag set in onBindViewHolder, so any view given this
     * listener also needs an int tag or the unboxing cast fails. Only the two item layout ids
     * forward to itemClickListener; other ids do nothing.
     */
    private View.OnClickListener cardClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            int id = v.getId();
            int position = (Integer) v.getTag();
            switch (id) {
                case R.id.ll_with_company_item:
                case R.id.ll_without_company_item:
                    itemClickListener.onItemClick(position);
                    break;
                default:
            }
        }
    };



    /**
     * Holds the views of create_business_card_item; each id is looked up once per inflated view.
     */
    private static class CreateCardViewHolder extends RecyclerView.ViewHolder{

        private ImageView editIcon;
        private TextView companyText;
        private TextView createCardText;

        public CreateCardViewHolder(View itemView) {
            super(itemView);
            editIcon = itemView.findViewById(R.id.iv_work_info_edit);
            companyText = itemView.findViewById(R.id.tv_work_info_company);
            createCardText = itemView.findViewById(R.id.tv_create_business_card);
        }
    }

    /**
     * Caches lookups into business_card_without_company_item so that binding does not search the
     * view tree each time.
     */
    private static class WithoutCompanyViewHolder extends RecyclerView.ViewHolder{
        private ImageView cancelIcon;
        private ImageView avatarIcon;
        private TextView nameText;
        private TextView jobText;
        private TextView phoneText;
        private TextView personNumText;
        private TextView historyCardText;
        private TextView syncText;
        private LinearLayout detailLayout;
        private LinearLayout itemLayout;

        public WithoutCompanyViewHolder(View itemView) {
            super(itemView);
            cancelIcon = itemView.findViewById(R.id.iv_work_info_cancel);
            avatarIcon = itemView.findViewById(R.id.iv_without_company_icon);
            nameText = itemView.findViewById(R.id.tv_without_company_name);
            jobText = itemView.findViewById(R.id.tv_without_company_job);
            phoneText = itemView.findViewById(R.id.tv_without_company_phone);
            personNumText = itemView.findViewById(R.id.tv_without_company_person_num);
            historyCardText = itemView.findViewById(R.id.tv_without_company_history_card);
            syncText = itemView.findViewById(R.id.tv_without_company_sync);
            detailLayout = itemView.findViewById(R.id.ll_without_company_business_card_detail);
            itemLayout = itemView.findViewById(R.id.ll_without_company_item);
        }
    }

    /**
     * Does the same caching for business_card_with_company_item, including ll_with_company_item,
     * the id that cardClickListener matches.
     */
    private static class WithCompanyViewHolder extends RecyclerView.ViewHolder {
        private ImageView cancelIcon;
        private ImageView avatarIcon;
        private TextView nameText;
        private TextView jobText;
        private TextView companyNameText;
        private TextView phoneText;
        private TextView emailText;
        private TextView addressText;
        private TextView personNumText;
        private TextView historyCardText;
        private TextView syncText;
        private LinearLayout detailLayout;
        private LinearLayout itemLayout;

        public WithCompanyViewHolder(View itemView) {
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
            historyCardText = itemView.findViewById(R.id.tv_with_company_history_card);
            syncText = itemView.findViewById(R.id.tv_with_company_sync);
            detailLayout = itemView.findViewById(R.id.ll_with_company_business_card_detail);
            itemLayout = itemView.findViewById(R.id.ll_with_company_item);
        }
    }

    /**
     * Wraps the fallback layout used for unknown view types and holds no bound fields.
     */
    private static class DefaultViewHolder extends RecyclerView.ViewHolder {
        public DefaultViewHolder(View itemView) {
            super(itemView);
        }
    }

}
