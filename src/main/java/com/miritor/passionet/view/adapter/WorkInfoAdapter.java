/*
 * Shows a list of work-info models in a RecyclerView as business cards in one of three layouts.
 * getItemViewType picks the layout from the card number and the disabled flag, onCreateViewHolder
 * inflates that layout with its own holder class, and onBindViewHolder picks its branch by holder
 * class to fill the text, the avatar and the click tags. Every clickable child shares the single
 * clickListener, which reads the row position from the view tag and forwards it by view id to the
 * OnItemClickListener set through setOnItemClickListener. The model list is shared by reference
 * with the caller and is changed in place by updateList and addModel.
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
import com.miritor.passionet.mvp.model.response.ResWorkInfoModel;

import java.util.List;

/**
 * 名片管理的adapter
 */
public class WorkInfoAdapter extends RecyclerView.Adapter {

	/**
	 * Kept as the same list object given to the constructor, so updateList and addModel also
	 * change the caller's list, and getModels returns it too; it must not be null because
	 * getItemCount calls size() on it.
	 */
	private List<ResWorkInfoModel> models;
	/**
	 * Stays null until setOnItemClickListener is called, and clickListener calls it without
	 * checking, so it must be set before any bound row can be tapped.
	 */
	private OnItemClickListener itemClickListener;
	/**
	 * Built once from the constructor context and reused for every inflate in onCreateViewHolder.
	 */
	private LayoutInflater inflater;
	/**
	 * Used to read the R.string.zanwu placeholder text and passed to GlideUtil for avatar loads.
	 */
	private Context context;
	//创建名片
	public static final int TYPE_CREATE_CARD = 1;
	//没有完善信息的名片
	public static final int TYPE_WITHOUT_COMPANY = 2;
	//已完善的名片
	public static final int TYPE_WITH_COMPANY = 3;

	public WorkInfoAdapter(Context context, List<ResWorkInfoModel> models) {
		this.context = context;
		this.models = models;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Each of the three type constants maps to one layout and one holder class, which is what lets
	 * onBindViewHolder branch on the holder class instead of the type. Any other type gets the
	 * with-company layout wrapped in a FallbackHolder that binds nothing, but getItemViewType only
	 * returns the three constants.
	 */
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		View view;
		if (viewType == TYPE_CREATE_CARD) {
			//创建名片
			view = inflater.inflate(R.layout.create_business_card_item, parent, false);
			holder = new CreateCardHolder(view);
		} else if (viewType == TYPE_WITHOUT_COMPANY) {
			//未完善信息名片
			view = inflater.inflate(R.layout.business_card_without_company_item, parent, false);
			holder = new WithoutCompanyHolder(view);
		} else if (viewType == TYPE_WITH_COMPANY) {
			//已完善信息名片
			view = inflater.inflate(R.layout.business_card_with_company_item, parent, false);
			holder = new WithCompanyHolder(view);
		} else {
			view = inflater.inflate(R.layout.business_card_with_company_item, parent, false);
			holder = new FallbackHolder(view);
		}
		return holder;
	}

	/**
	 * Holders are recycled across positions, so every branch rewrites every text, visibility and
	 * tag it uses; leaving one out would show another row's data or report its position on click.
	 */
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		ResWorkInfoModel model = models.get(position);
		if (holder instanceof CreateCardHolder) {
			CreateCardHolder createCardHolder = (CreateCardHolder) holder;
			// A null or empty organization shows the R.string.zanwu text instead, the same
			// fallback every other text field below uses.
			String company = model.getOrganization();
			if (TextUtils.isEmpty(company)) {
				createCardHolder.companyText.setText(context.getResources().getString(R.string.zanwu));
			} else {
				createCardHolder.companyText.setText(company);
			}
			// The create text and the edit icon share one listener and carry the same position
			// tag; onClick tells them apart only by view id.
			createCardHolder.createCardText.setOnClickListener(clickListener);
			createCardHolder.editIcon.setOnClickListener(clickListener);
			createCardHolder.createCardText.setTag(position);
			createCardHolder.editIcon.setTag(position);

		} else if (holder instanceof WithoutCompanyHolder) {
			//没有完善信息
			WithoutCompanyHolder withoutCompanyHolder = (WithoutCompanyHolder) holder;
			String userImgUrl = model.getUser_identify_thumb();//个人头像
			String orgImgUrl = model.getOrg_identify_thumb();//单位头像
			String name = model.getName();//真实姓名
			String mobilePhone = model.getMobile();//手机号
			String phoneNum = model.getPhone();//座机
			String friendsHelpNum = model.getDistributions();//朋友们的帮助
			String job = model.getPosition();//职位
			boolean isSync = model.isSync();
			//姓名
			if (!TextUtils.isEmpty(name)) {
				withoutCompanyHolder.nameText.setText(name);
			} else {
				withoutCompanyHolder.nameText.setText(this.context.getResources().getString(R.string.zanwu));
			}
			//电话
			if (!TextUtils.isEmpty(phoneNum)) {
				withoutCompanyHolder.phoneText.setText(phoneNum);
			} else if (!TextUtils.isEmpty(mobilePhone)) {
				withoutCompanyHolder.phoneText.setText(mobilePhone);
			} else {
				withoutCompanyHolder.phoneText.setText(this.context.getResources().getString(R.string.zanwu));
			}
			//朋友们的帮助
			withoutCompanyHolder.personNumText.setText(friendsHelpNum);
			//职位
			if (!TextUtils.isEmpty(job)) {
				// The job is wrapped in parentheses, so an empty job shows the placeholder inside
				// parentheses too.
				withoutCompanyHolder.jobText.setText("(" + job + ")");
			} else {
				withoutCompanyHolder.jobText.setText("(" + this.context.getResources().getString(R.string.zanwu) + ")");
			}
			// The sync label shows only for a card that is not synced yet; tapping it reaches
			// onSyncClick.
			if (isSync) {
				withoutCompanyHolder.syncText.setVisibility(View.GONE);
			} else {
				withoutCompanyHolder.syncText.setVisibility(View.VISIBLE);
			}
			// The organization thumbnail takes priority over the personal one. Both the
			// placeholder and the error drawable are generated from the name, so a row with no
			// usable image still shows an avatar based on the name.
			if (!TextUtils.isEmpty(orgImgUrl)) {
				GlideUtil.loadImageWithPlaceholders(this.context, orgImgUrl,
						withoutCompanyHolder.icon,
						AvatarDrawableFactory.getInstance().createDrawable(name),
						AvatarDrawableFactory.getInstance().createDrawable(name),
						true, true, -1, true);
			} else {
				GlideUtil.loadImageWithPlaceholders(this.context, userImgUrl,
						withoutCompanyHolder.icon,
						AvatarDrawableFactory.getInstance().createDrawable(name),
						AvatarDrawableFactory.getInstance().createDrawable(name),
						true, true, -1, true);
			}
			// Each of the four clickable areas gets the shared listener plus the current position
			// as its tag; onClick reads that tag back as an int.
			withoutCompanyHolder.syncText.setOnClickListener(clickListener);
			withoutCompanyHolder.syncText.setTag(position);
			withoutCompanyHolder.personNumLayout.setOnClickListener(clickListener);
			withoutCompanyHolder.personNumLayout.setTag(position);
			withoutCompanyHolder.historyCardLayout.setOnClickListener(clickListener);
			withoutCompanyHolder.historyCardLayout.setTag(position);
			withoutCompanyHolder.itemLayout.setOnClickListener(clickListener);
			withoutCompanyHolder.itemLayout.setTag(position);
		} else if (holder instanceof WithCompanyHolder) {
			//已完善信息名片
			WithCompanyHolder withCompanyHolder = (WithCompanyHolder) holder;
			// Reads the same fields as the without-company branch, plus the organization, email
			// and address that only this layout displays.
			String personImgUrl = model.getUser_identify_thumb();//个人头像
			String orgImgUrl = model.getOrg_identify_thumb();//单位头像
			String name = model.getName();//姓名
			String job = model.getPosition();//职位
			String organization = model.getOrganization();//公司名称
			String phone = model.getPhone();//电话
			String mobilePhone = model.getMobile(); //手机
			String email = model.getEmail(); //邮箱
			String address = model.getAddress(); //地址
			boolean isSync = model.isSync();
			String friendsHelp = model.getDistributions();//朋友们的帮助
			//姓名
			if(!TextUtils.isEmpty(name)){
				withCompanyHolder.nameText.setText(name);
			}else{
				withCompanyHolder.nameText.setText(this.context.getResources().getString(R.string.zanwu));
			}
			//职位
			if(!TextUtils.isEmpty(job)){
				withCompanyHolder.jobText.setText("("+job+")");
			}else{
				withCompanyHolder.jobText.setText("("+this.context.getResources().getString(R.string.zanwu)+")");
			}
			//公司名称
			if(!TextUtils.isEmpty(organization)){
				withCompanyHolder.companyNameText.setText(organization);
			}else{
				withCompanyHolder.companyNameText.setText(this.context.getResources().getString(R.string.zanwu));
			}
			//电话
			if(!TextUtils.isEmpty(phone)){
				withCompanyHolder.phoneText.setText(phone);
			}else if(!TextUtils.isEmpty(mobilePhone)){
				withCompanyHolder.phoneText.setText(mobilePhone);
			}else{
				withCompanyHolder.phoneText.setText(this.context.getResources().getString(R.string.zanwu));
			}
			//邮箱
			if(!TextUtils.isEmpty(email)){
				withCompanyHolder.emailText.setText(email);
			}else{
				withCompanyHolder.emailText.setText(this.context.getResources().getString(R.string.zanwu));
			}
			//地址
			if(!TextUtils.isEmpty(address)){
				withCompanyHolder.addressText.setText(address);
			}else{
				withCompanyHolder.addressText.setText(this.context.getResources().getString(R.string.zanwu));
			}
			//朋友们的帮助
			withCompanyHolder.personNumText.setText(friendsHelp);
			if(isSync){
				withCompanyHolder.syncText.setVisibility(View.GONE);
			}else{
				withCompanyHolder.syncText.setVisibility(View.VISIBLE);
			}

			//图像
			if (!TextUtils.isEmpty(orgImgUrl)) {
				GlideUtil.loadImageWithPlaceholders(this.context, orgImgUrl,
						withCompanyHolder.icon,
						AvatarDrawableFactory.getInstance().createDrawable(name),
						AvatarDrawableFactory.getInstance().createDrawable(name),
						true, true, -1, true);
			} else {
				GlideUtil.loadImageWithPlaceholders(this.context, personImgUrl,
						withCompanyHolder.icon,
						AvatarDrawableFactory.getInstance().createDrawable(name),
						AvatarDrawableFactory.getInstance().createDrawable(name),
						true, true, -1, true);
			}

			// These ids are the with-company variants; onClick pairs each with its without-company
			// twin so both layouts raise the same callbacks.
			withCompanyHolder.syncText.setOnClickListener(clickListener);
			withCompanyHolder.syncText.setTag(position);
			withCompanyHolder.personNumLayout.setOnClickListener(clickListener);
			withCompanyHolder.personNumLayout.setTag(position);
			withCompanyHolder.historyCardLayout.setOnClickListener(clickListener);
			withCompanyHolder.historyCardLayout.setTag(position);
			withCompanyHolder.itemLayout.setOnClickListener(clickListener);
			withCompanyHolder.itemLayout.setTag(position);
		} else {
			// FallbackHolder has no views, so nothing is bound for it.
			FallbackHolder fallbackHolder = (FallbackHolder) holder;
		}
	}


	/**
	 * One row per model; the list must not be null.
	 */
	@Override
	public int getItemCount() {
		return this.models.size();
	}

	/**
	 * A card number of 0 always gives TYPE_WITHOUT_COMPANY, whatever the disabled flag. A non-zero
	 * number gives TYPE_CREATE_CARD when disabled and TYPE_WITH_COMPANY otherwise. For example,
	 * card number 5 with disabled true returns 1, and card number 5 with disabled false returns 3.
	 */
	@Override
	public int getItemViewType(int position) {
		ResWorkInfoModel model = this.models.get(position);
		boolean isDisabled = this.models.get(position).isDisabled();//是否显示为默认模板
		long cardId = this.models.get(position).getCardNo();
		this.models.get(position).getOrganization();
		if (cardId == 0) {
			return TYPE_WITHOUT_COMPANY;
		} else {
			//已有名片
			if (isDisabled) {
				//显示为默认模板
				return TYPE_CREATE_CARD;
			} else {
				return TYPE_WITH_COMPANY;
			}
		}

	}

	/**
	 * Holds the views of the create-card layout: the company text, the create text and the edit
	 * icon.
	 */
	private static class CreateCardHolder extends RecyclerView.ViewHolder {
		private ImageView editIcon;
		private TextView companyText;
		private TextView createCardText;

		public CreateCardHolder(View itemView) {
			super(itemView);
			editIcon = (ImageView) itemView.findViewById(R.id.iv_work_info_edit);
			companyText = (TextView) itemView.findViewById(R.id.tv_work_info_company);
			createCardText = (TextView) itemView.findViewById(R.id.tv_create_business_card);
		}
	}

	/**
	 * Looks up the views of the without-company layout once per inflate so binding does not search
	 * the tree again.
	 */
	private static class WithoutCompanyHolder extends RecyclerView.ViewHolder {
		private ImageView cancelIcon;
		private ImageView icon;
		private TextView nameText;
		private TextView jobText;
		private TextView phoneText;
		private TextView personNumText;//朋友们的帮助
		private RelativeLayout personNumLayout;
		private TextView historyCardText;//历史名片
		private RelativeLayout historyCardLayout;
		private TextView syncText;
		private LinearLayout itemLayout;

		public WithoutCompanyHolder(View itemView) {
			super(itemView);
			cancelIcon = (ImageView) itemView.findViewById(R.id.iv_work_info_cancel);
			icon = (ImageView) itemView.findViewById(R.id.iv_without_company_icon);
			nameText = (TextView) itemView.findViewById(R.id.tv_without_company_name);
			jobText = (TextView) itemView.findViewById(R.id.tv_without_company_job);
			phoneText = (TextView) itemView.findViewById(R.id.tv_without_company_phone);
			personNumText = (TextView) itemView.findViewById(R.id.tv_without_company_person_num);
			personNumLayout = (RelativeLayout) itemView.findViewById(R.id.rl_without_company_person_num);
			historyCardText = (TextView) itemView.findViewById(R.id.tv_without_company_history_card);
			historyCardLayout = (RelativeLayout) itemView.findViewById(R.id.rl_without_company_history_card);
			syncText = (TextView) itemView.findViewById(R.id.tv_without_company_sync);
			itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_without_company_item);
		}
	}

	/**
	 * Same role as WithoutCompanyHolder for the with-company layout, which adds company name,
	 * email and address views.
	 */
	private static class WithCompanyHolder extends RecyclerView.ViewHolder {
		private ImageView cancelIcon;
		private ImageView icon;
		private TextView nameText;
		private TextView jobText;
		private TextView companyNameText;
		private TextView phoneText;
		private TextView emailText;
		private TextView addressText;
		private TextView personNumText;
		private RelativeLayout personNumLayout;
		private TextView historyCardText;
		private RelativeLayout historyCardLayout;
		private TextView syncText;
		private LinearLayout itemLayout;

		public WithCompanyHolder(View itemView) {
			super(itemView);
			cancelIcon = (ImageView) itemView.findViewById(R.id.iv_with_company_cancel);
			icon = (ImageView) itemView.findViewById(R.id.iv_with_company_icon);
			nameText = (TextView) itemView.findViewById(R.id.tv_with_company_name);
			jobText = (TextView) itemView.findViewById(R.id.tv_with_company_job);
			companyNameText = (TextView) itemView.findViewById(R.id.tv_with_company_company_name);
			phoneText = (TextView) itemView.findViewById(R.id.tv_with_company_phone);
			emailText = (TextView) itemView.findViewById(R.id.tv_with_company_email);
			addressText = (TextView) itemView.findViewById(R.id.tv_with_company_address);
			personNumText = (TextView) itemView.findViewById(R.id.tv_with_company_person_num);
			personNumLayout = (RelativeLayout) itemView.findViewById(R.id.rl_with_company_person_num);
			historyCardText = (TextView) itemView.findViewById(R.id.tv_with_company_history_card);
			historyCardLayout = (RelativeLayout) itemView.findViewById(R.id.rl_with_company_history_card);
			syncText = (TextView) itemView.findViewById(R.id.tv_with_company_sync);
			itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_with_company_item);
		}
	}

	/**
	 * Holds a view type that getItemViewType does not produce; it keeps no view references.
	 */
	private static class FallbackHolder extends RecyclerView.ViewHolder {
		public FallbackHolder(View itemView) {
			super(itemView);
		}
	}

	//click listener
	private View.OnClickListener clickListener = new View.OnClickListener() {
		// The tag is unboxed to an int, so it relies on onBindViewHolder having set an Integer tag
		// on every view that uses this listener. Ids that match no branch are ignored.
		@Override
		public void onClick(View view) {
			int viewId = view.getId();
			int position = (int) view.getTag();
			if (viewId == R.id.tv_create_business_card) {
				//创建名片
				itemClickListener.onCreateCardClick(position);
			} else if (viewId == R.id.iv_work_info_edit) {
				//编辑名片
				itemClickListener.onEditClick(position);
			} else if (viewId == R.id.tv_with_company_sync || viewId == R.id.tv_without_company_sync) {
				//同步
				itemClickListener.onSyncClick(position);
			} else if (viewId == R.id.rl_with_company_history_card || viewId == R.id.rl_without_company_history_card) {
				//历史名片
				itemClickListener.onHistoryCardClick(position);
			} else if (viewId == R.id.ll_with_company_item || viewId == R.id.ll_without_company_item) {
				//名片整块
				itemClickListener.onItemClick(position);
			} else if (viewId == R.id.rl_without_company_person_num || viewId == R.id.rl_with_company_person_num) {
				//朋友们的帮助
				itemClickListener.onPersonNumClick(position);
			}
		}
	};

	/**
	 * A null argument is ignored. Otherwise the shared list is cleared and refilled in place, then
	 * every row is redrawn. If the argument is the adapter's own list, clear() empties it before
	 * addAll, and the list ends up empty.
	 */
	public void updateList(List<ResWorkInfoModel> models) {
		if (models != null) {
			this.models.clear();
			this.models.addAll(models);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Appends one non-null model and redraws the whole list rather than notifying a single
	 * insertion.
	 */
	public void addModel(ResWorkInfoModel model) {
		if (model != null) {
			this.models.add(model);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the live shared list, not a copy, so changes to it affect the rows but do not
	 * refresh them until the adapter is notified.
	 */
	public List<ResWorkInfoModel> getModels() {
		return this.models;
	}

	/**
	 * Every callback gets the position stored in the tapped view's tag at its most recent bind.
	 */
	public interface OnItemClickListener {
		void onCreateCardClick(int position);

		void onEditClick(int position);

		void onSyncClick(int position);

		void onPersonNumClick(int position);

		void onHistoryCardClick(int position);

		void onItemClick(int position);
	}

	/**
	 * Replaces any earlier listener; the one set last receives all later taps.
	 */
	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
