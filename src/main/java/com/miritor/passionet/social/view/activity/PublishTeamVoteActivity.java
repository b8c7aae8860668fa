/*
 * Screen for composing a team vote: a subject, a list of option rows, optional preset option sets,
 * vote type, end time, reminder, anonymity and one picture, sent as a VoteRequest to a
 * VoteEditPresenter. Setup runs in initView, then initData: views and default labels come first,
 * then the option and attachment adapters with their listeners. The title bar's right button
 * collects trimmed, non-empty option texts and validates them. It then reads the picked labels
 * back out of the TeamInfoItem rows and hands the request and the first picture path to the
 * presenter. The presenter answers through the VoteEditView callbacks. The preset labels and the
 * option text listener share the fixedOptionCount counter, which decides when editing an option
 * drops the preset highlight.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.dialog.PbProgressDialog;
import com.miritor.passionet.commonsdk.matisse.MatisseLauncher;
import com.miritor.passionet.commonsdk.matisse.MatisseResult;
import com.miritor.passionet.commonsdk.popup.ActionSheetDialog;
import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.util.DensityUtils;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.wheelPicker.DateTimePickerPopup;
import com.miritor.passionet.commonsdk.widget.wheelPicker.SinglePickerPopup;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.presenter.VoteEditPresenter;
import com.miritor.passionet.social.model.VoteOptionsModel;
import com.miritor.passionet.social.request.VoteAttachment;
import com.miritor.passionet.social.request.VoteOptionsReq;
import com.miritor.passionet.social.request.VoteRequest;
import com.miritor.passionet.social.view.adapter.TeamVoteAttachsAdapter;
import com.miritor.passionet.social.view.adapter.TeamVoteOptionAdapter;
import com.miritor.passionet.social.view.contract.VoteEditView;
import com.miritor.passionet.social.view.widget.TeamInfoItem;
import com.netease.nim.uikit.data.NotificationUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发起投票页面
 */
public class PublishTeamVoteActivity extends BaseActivity implements View.OnClickListener, VoteEditView {
    /**
     * Dialog owned by showLoading and hideLoading; null until showLoading runs and again after
     * hideLoading.
     */
    private PbProgressDialog loadingDialog;
    /**
     * Group id taken from the launching intent; used as the request's group and as the team
     * session id of the notification sent after success.
     */
    private String voteGroupId;
    private TitleBarView titleBar;
    private NestedScrollView scrollView;
    private EditText contentEdit;
    private RecyclerView optionsRecycler;
    private TextView fixedConfigOne;
    private TextView fixedConfigTwo;
    private TeamInfoItem voteTypeItem;
    private TeamInfoItem endTimeItem;
    private TeamInfoItem remindItem;
    private TeamInfoItem anonymousItem;
    private RecyclerView attachsRecycler;
    private TeamVoteOptionAdapter optionAdapter;
    private TeamVoteAttachsAdapter attachsAdapter;
    /**
     * Number of option text changes still to be absorbed after a preset is applied. It is set to
     * the preset's text-option count, reset to 0 when a preset is deselected, and decremented in
     * onOptionTextChanged while the adapter's selected position is 1.
     */
    private int fixedOptionCount;

    /**
     * List handed to the option adapter in initData; refilled with the defaults when a preset is
     * deselected, and counted by the vote-type picker.
     */
    LinkedList<VoteOptionsModel> options = new LinkedList<>();
    /**
     * Picture paths handed to the attachment adapter; new paths arrive through onActivityResult.
     */
    List<String> attachPaths = new ArrayList<>();

    /**
     * Builds the presenter through newPresenter, whose VoteEditPresenter return type matches the
     * cast made when the vote is submitted.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Opens this screen with the group id under the "vote_group_id" extra, which initView reads
     * back, so the two keys must stay equal.
     */
    public static void start(Activity activity, @NonNull String voteGroupId) {
        Intent intent = new Intent(activity, PublishTeamVoteActivity.class);
        intent.putExtra("vote_group_id", voteGroupId);
        activity.startActivity(intent);
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_publish_team_vote;
    }

    @Override
    protected void initView() {
        voteGroupId = getIntent().getStringExtra("vote_group_id");

        titleBar = (TitleBarView) findViewById(R.id.tbv_social_team_vote);
        // The left icon closes the page without submitting; the right text is the submit action.
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {

            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                PublishTeamVoteActivity.this.finish();
            }

            @Override
            public void tvRightClicked(TextView tvRight, String title) {
                super.tvRightClicked(tvRight, title);
                //主题
                String theme = null;
                // Theme stays null when the box is empty, and whitespace-only input becomes ""
                // after trim; validate rejects both with the input-rules toast.
                if (!TextUtils.isEmpty(contentEdit.getText())) {
                    theme = contentEdit.getText().toString().trim();
                }
                //投票选项列表
                LinkedList<VoteOptionsModel> tempOptions = optionAdapter.getOptions();
                //投票选项列表请求参数列表
                List<VoteOptionsReq> optionsReqList = new ArrayList<>();
                // Options are read from the adapter, not the options field, so the rows it holds
                // at submit time are what gets sent. Type 2 rows are skipped, and blank or
                // whitespace-only rows are dropped, so rows "A", " ", "B" give two requests.
                for (int i = 0; i < tempOptions.size(); i++) {
                    VoteOptionsModel model = tempOptions.get(i);
                    if (model.getOptionsType() != 2) {
                        String content = model.getContent() != null ? model.getContent()
                                .trim() : "";
                        if (!TextUtils.isEmpty(content)) {
                            VoteOptionsReq optionsReq = new VoteOptionsReq();
                            optionsReq.setSubject(content);
                            optionsReqList.add(optionsReq);
                        }
                    }
                }

                // validate shows its own toast on failure, so nothing else happens here when it
                // returns false.
                if (validate(theme, optionsReqList)) {
                    //投票类型，
                    // 0:多选 1:单选
                    String voteTypeStr = voteTypeItem.getContentText();
                    // The vote type comes from the label shown in voteTypeItem. The first digit
                    // run in it becomes the value, so a "max i" label built with i = 3 yields 3
                    // when the label shows that number. The plain single and multiple labels then
                    // override the value to 1 and 0, and a label with no digits that matches
                    // neither leaves 0.
                    int voteOption = parseNumber(voteTypeStr);
                    if (TextUtils.equals(voteTypeStr, getString(R.string.social_publish_vote_single_select))) {
                        voteOption = 1;
                    } else if (TextUtils.equals(voteTypeStr, getString(R.string.social_publish_vote_multiple_select))) {
                        voteOption = 0;
                    }
                    //结束时间
                    String expireTime = endTimeItem.getContentText() + ":00";
                    //是否匿名
                    boolean anonymous = anonymousItem.getSwitchChecked();
                    
                    //请求参数体
                    final VoteRequest voteRequest = new VoteRequest(0, voteGroupId, theme, optionsReqList, expireTime, voteOption, anonymous, true);
                    // Only the first attachment is sent; picPath stays null when no picture was
                    // picked.
                    List<String> attachs = attachsAdapter.getAttachs();
                    String picPath = null;
                    if (!attachs.isEmpty()) {
                        picPath = attachs.get(0);
                    }
                    final String finalPicPath = picPath;
                    // The runnable receives the presenter from ifPresenterAttached. The progress
                    // dialog is turned on before handing off to processPicture, and showVoteError
                    // turns it off again.
                    ifPresenterAttached(new PresenterRunnable() {
                        @Override
                        public void run(Object presenter) {
                            submit((VoteEditPresenter) presenter);
                        }
                        
                        public void submit(VoteEditPresenter voteEditPresenter) {
                            showProgress(true, getString(R.string.social_publish_vote_later));
                            voteEditPresenter.processPicture(PublishTeamVoteActivity.this, finalPicPath, voteRequest);
                        }
                    });
                }
            }
        });
        scrollView = (NestedScrollView) findViewById(R.id.sv_social_team_vote);
        contentEdit = (EditText) findViewById(R.id.et_social_team_vote);
        optionsRecycler = (RecyclerView) findViewById(R.id.rv_social_team_vote_options);
        fixedConfigOne = (TextView) findViewById(R.id.tv_social_team_vote_fixed_config_01);
        fixedConfigOne.setOnClickListener(this);
        fixedConfigTwo = (TextView) findViewById(R.id.tv_social_team_vote_fixed_config_02);
        fixedConfigTwo.setOnClickListener(this);
        voteTypeItem = (TeamInfoItem) findViewById(R.id.ll_social_team_vote_config_vote_type);
        voteTypeItem.setOnClickListener(this);
        // The end time starts one day ahead, so an untouched form still carries a future expiry.
        voteTypeItem.setContentText(R.string.social_vote_type_content);
        endTimeItem = (TeamInfoItem) findViewById(R.id.ll_social_team_vote_config_end_time);
        endTimeItem.setOnClickListener(this);
        String defaultTime = defaultEndTime();
        endTimeItem.setContentText(defaultTime);
        remindItem = (TeamInfoItem) findViewById(R.id.ll_social_team_vote_config_remind);
        remindItem.setOnClickListener(this);
        remindItem.setContentText(R.string.social_vote_remind_content);
        // anonymousItem gets no click listener here; submit reads its switch state directly.
        anonymousItem = (TeamInfoItem) findViewById(R.id.ll_social_team_vote_config_anonymous);
        attachsRecycler = (RecyclerView) findViewById(R.id.rv_social_team_vote_attachs);
    }
    
    /**
     * Returns the first run of digits in s as an int, or 0 when there is none; "up to 12" gives 12
     * and "abc" gives 0.
     */
    private int parseNumber(String s) {
        int result = 0;
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(s);
        if (matcher.find()) {
            String number = matcher.group();
            if (!TextUtils.isEmpty(number)) result = Integer.valueOf(number);
        }
        return result;
    }
    /** 默认结束时间:当前系统时间+1天 */
    private String defaultEndTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, 1);
        // Minute precision matches the format onPicked writes and the ":00" suffix added at
        // submit.
        return DateTimeUtils.formatDate(calendar.getTime()
                .getTime(), "yyyy-MM-dd HH:mm");
    }
    
    /**
     * Checks in order and stops at the first failure, showing its toast: non-empty theme, theme of
     * at least 2 characters, at least 2 options, no duplicate options. Duplicates are found by
     * comparing the list size with a HashSet built from it, so detection rests on VoteOptionsReq
     * equality. When equal subjects compare equal, options A, B, A give a set of 2 against a list
     * of 3.
     */
    private boolean validate(String theme, List<VoteOptionsReq> optionsReqList) {
        boolean result = false;
        if (!TextUtils.isEmpty(theme)) {
            if (theme.length() < 2) {
                Toast.makeText(this, R.string.social_publish_vote_theme_length_rules, Toast.LENGTH_SHORT)
                        .show();
            } else if (optionsReqList.size() < 2) {
                Toast.makeText(this, R.string.social_publish_vote_options_length_rules, Toast.LENGTH_SHORT)
                        .show();
            } else {
                HashSet<VoteOptionsReq> noRepeatOptions = new HashSet<>(optionsReqList);
                if (noRepeatOptions.size() != optionsReqList.size()) {
                    Toast.makeText(this, R.string.social_publish_vote_repeat_rules, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    result = true;
                }
            }
        } else {
            Toast.makeText(this, R.string.social_publish_vote_input_rules, Toast.LENGTH_SHORT)
                    .show();
        }
        
        return result;
    }
    
    @Override
    protected void initData() {
        // The defaults must be in options before the adapter is built from that list.
        addDefaultOptions();
        optionsRecycler.setLayoutManager(new LinearLayoutManager(this));
        optionAdapter = new TeamVoteOptionAdapter(this, options);
        optionsRecycler.setAdapter(optionAdapter);
        optionAdapter.setOnItemClickListener(new TeamVoteOptionAdapter.OnItemClickListener() {
            @Override
            public void onAddClick(View v, int position) {
                // Each added row is type 3 with no text, the same type buildOptionsFromText gives
                // to rows past the second.
                optionAdapter.addOption(new VoteOptionsModel(null, 3));
            }
            
            @Override
            public void onSubtractClick(int position) {
                VoteOptionsModel model = optionAdapter.getOptions()
                        .get(position);
                // Removing a row that has text means the list no longer matches a preset, so any
                // preset highlight is cleared; removing an empty row keeps it.
                if (!TextUtils.isEmpty(model.getContent())) {
                    clearFixedSelection();
                }
                optionAdapter.removeOption(position);
            }

        });
        optionAdapter.setOptionTextListener(new TeamVoteOptionAdapter.OptionTextListener() {
            @Override
            public void onOptionTextChanged(Editable s) {
                // At selected position 1, which applying a preset sets, text changes only count
                // down fixedOptionCount. Once the counter reaches 0 the adapter goes back to
                // position 0, and the next change clears the preset highlight. A three-option
                // preset sets the counter to 3, so the first three changes are absorbed and the
                // fourth clears the selection.
                int selectedPosition = optionAdapter.getSelectedPosition();
                if (selectedPosition == 1) {
                    if (fixedOptionCount >= 0) fixedOptionCount--;
                    if (fixedOptionCount <= 0) optionAdapter.setSelectedPosition(0);
                } else {
                    clearFixedSelection();
                }
            }
        });
        
        // Attachments scroll horizontally, and stackFromEnd anchors the layout to the last item.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManager.setStackFromEnd(true);
        attachsRecycler.setLayoutManager(linearLayoutManager);
        attachsAdapter = new TeamVoteAttachsAdapter(this, attachPaths);
        attachsRecycler.setAdapter(attachsAdapter);
        attachsAdapter.setOnDeleteClickListener(new TeamVoteAttachsAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
                attachsAdapter.removeAttach(position);
            }
        });
        attachsAdapter.setOnItemClickListener(new TeamVoteAttachsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The camera or album choice is offered only while the attachment list is null or
                // empty; once a picture is attached, tapping an item does nothing here.
                if (attachsAdapter.getAttachs() == null || attachsAdapter.getAttachs()
                        .isEmpty()) {
                    new ActionSheetDialog(PublishTeamVoteActivity.this, new String[]{getString(R.string.take_photo), getString(R.string.choice_from_photo_album)},
                            new ActionSheetDialog.ActionSheetListener() {
                                @Override
                                public void picked(int which, String name) {
                                    if (name.equals(getString(R.string.take_photo))) {
                                        // needCheckVerify is cleared before leaving for the camera
                                        // or album and set back in onActivityResult. 61442 marks
                                        // the camera request and 61443 the album request, and both
                                        // must match the codes checked there.
                                        needCheckVerify = false;
                                        MatisseLauncher.launchPictureOnly(PublishTeamVoteActivity.this, 61442);
                                    } else if (name.equals(getString(R.string.choice_from_photo_album))) {
                                        needCheckVerify = false;
                                        MatisseLauncher.launchImage(PublishTeamVoteActivity.this, false, 61443);
                                    }
                                }
                                
                                @Override
                                public void cancel() {
                                
                                }
                            }).show();
                }
            }
        });
    }
    
    /**
     * Deselects both preset labels without touching the option list or fixedOptionCount.
     */
    private void clearFixedSelection() {
        fixedConfigOne.setSelected(false);
        fixedConfigTwo.setSelected(false);
    }

    /**
     * Two empty type 1 rows and a trailing type 2 row, the same shape buildOptionsFromText ends
     * with.
     */
    private void addDefaultOptions() {
        options.add(new VoteOptionsModel(null, 1));
        options.add(new VoteOptionsModel(null, 1));
        options.add(new VoteOptionsModel(null, 2));
    }

    protected VoteEditPresenter newPresenter() {
        return new VoteEditPresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_social_team_vote_fixed_config_01) {
            onFixedConfigClicked(id);
        } else if (id == R.id.tv_social_team_vote_fixed_config_02) {
            onFixedConfigClicked(id);
        } else if (id == R.id.ll_social_team_vote_config_vote_type) {
            // Each config row ignores rapid repeated taps through ViewClickDebouncer.
            if (!ViewClickDebouncer.isFastClickView(v)) {
                List<String> items = new ArrayList<>();
                items.add(getString(R.string.social_publish_vote_single_select));
                // Counts rows of the options field whose text is non-empty, without trimming. With
                // 4 such rows the list is single, max 2, max 3, max 4, multiple; with 0 or 1 rows
                // only single and multiple appear.
                int optionCount = 0;
                for (VoteOptionsModel model : options) {
                    if (!TextUtils.isEmpty(model.getContent())) {
                        optionCount++;
                    }
                }
                //item 2后，要根据实际选项数展示
                for (int i = 2; i < optionCount + 1; i++) {
                    String multipleSelectStrFormat = String.format(getString(R.string.social_publish_vote_multiple_select_max_2), i);
                    items.add(multipleSelectStrFormat);
                }
                items.add(getString(R.string.social_publish_vote_multiple_select));
                showOptionPicker(items, voteTypeItem);
            }
        } else if (id == R.id.ll_social_team_vote_config_end_time) {
            if (!ViewClickDebouncer.isFastClickView(v)) {
                showTimePicker();
            }
        } else if (id == R.id.ll_social_team_vote_config_remind) {
            if (!ViewClickDebouncer.isFastClickView(v)) {
                // Reminder labels are fixed strings, and the picked one is only written into
                // remindItem.
                List<String> items = new ArrayList<>();
                items.add("提前30分钟");
                items.add("提前12小时");
                items.add("提前24小时");
                items.add("不提醒");
                showOptionPicker(items, remindItem);
            }
        } else if (id == R.id.ll_social_team_vote_config_anonymous) {

        }
    }
    
    /**
     * Toggles one preset. A tap on an already selected preset restores the default empty rows and
     * resets both the counter and the adapter's selected position to 0. A tap on an unselected
     * preset builds rows from the label text and installs them with selected position 1. Either
     * way the other preset is deselected, so at most one is highlighted.
     */
    public void onFixedConfigClicked(int id) {
        if (id == R.id.tv_social_team_vote_fixed_config_01) {
            boolean selected = fixedConfigOne.isSelected();
            if (selected) {
                fixedConfigOne.setSelected(false);
                options.clear();
                addDefaultOptions();
                optionAdapter.notifyDataSetChanged();
                fixedOptionCount = 0;
                optionAdapter.setSelectedPosition(0);
            } else {
                fixedConfigOne.setSelected(true);
                LinkedList<VoteOptionsModel> fixedOptions = buildOptionsFromText(fixedConfigOne);
                // The trailing type 2 row is not counted, so "A/B/C" gives 4 rows and a counter of
                // 3.
                fixedOptionCount = fixedOptions.size() - 1;
                optionAdapter.replaceOptions(fixedOptions, 1);
            }
            fixedConfigTwo.setSelected(false);
        } else if (id == R.id.tv_social_team_vote_fixed_config_02) {
            boolean selected = fixedConfigTwo.isSelected();
            if (selected) {
                fixedConfigTwo.setSelected(false);
                options.clear();
                addDefaultOptions();
                optionAdapter.notifyDataSetChanged();
                fixedOptionCount = 0;
                optionAdapter.setSelectedPosition(0);
            } else {
                fixedConfigTwo.setSelected(true);
                LinkedList<VoteOptionsModel> fixedOptions = buildOptionsFromText(fixedConfigTwo);
                fixedOptionCount = fixedOptions.size() - 1;
                optionAdapter.replaceOptions(fixedOptions, 1);
            }
            fixedConfigOne.setSelected(false);
        }
    }

    /**
     * Splits the label on "/" and trims each piece. The first two pieces become type 1 rows and
     * the rest type 3 rows. " A / B / C" gives A, B, C plus the type 2 row. String.split drops
     * trailing empty pieces, so "A/B/" gives only A and B, while an inner "//" yields an empty
     * row.
     */
    private LinkedList<VoteOptionsModel> buildOptionsFromText(TextView fixedConfig) {
        String text = fixedConfig.getText().toString();
        List<String> optionStrs = Arrays.asList(text.split("/"));
        LinkedList<VoteOptionsModel> options = new LinkedList<>();
        for (int i = 0; i < optionStrs.size(); i++) {
            int selectMode;
            String str = optionStrs.get(i)
                    .trim();
            VoteOptionsModel model;
            if (i < 2) {
                selectMode = 1;
                model = new VoteOptionsModel(str, selectMode);
            } else {
                selectMode = 3;
                model = new VoteOptionsModel(str, selectMode);
            }
            options.add(model);
        }
        // 末尾追加类型为2的添加项
        VoteOptionsModel model = new VoteOptionsModel(null, 2);
        options.add(model);
        return options;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logVerbose(resultCode + "");
        // Handles only the two picture requests. needCheckVerify is restored even when the picker
        // is cancelled, and paths are added only on RESULT_OK with a non-empty list.
        if (requestCode == 61443 || requestCode == 61442) {
            needCheckVerify = true;
            if (resultCode == Activity.RESULT_OK) {
                List<String> imageUrls = MatisseResult.getPathResult(data);
                if (imageUrls != null && !imageUrls.isEmpty()) {
                    attachsAdapter.addAttachs(imageUrls);
                }
            }
        }
    }
    
    /**
     * One-column wheel with cycling off; the picked string is written as-is into the given row,
     * which is where submit reads it back.
     */
    public void showOptionPicker(List<String> list, final TeamInfoItem item) {
        final SinglePickerPopup onePicker = new SinglePickerPopup(this, list);
        onePicker.setOffset(1);
        onePicker.setCycleDisable(true);
        onePicker.setGravity(Gravity.CENTER);
        onePicker.setSelectedTextColor(getResources().getColor(R.color.social_team_vote_popup_select_color));
        onePicker.setTextSize(DensityUtils.sp2px(this, 17F));
        onePicker.setSubmitTextColor(getResources().getColor(R.color.social_team_vote_popup_confirm_color));
        onePicker.setSubmitTextSize(DensityUtils.sp2px(this, 17F));
        onePicker.setCancelTextColor(getResources().getColor(R.color.social_team_vote_popup_confirm_color));
        onePicker.setTopLineColor(getResources().getColor(R.color.social_team_vote_popup_top_line_color));
        onePicker.setDividerVisible(false);
        onePicker.setOnItemPickListener(new SinglePickerPopup.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int position, String selectedItem) {
                item.setContentText(selectedItem);
            }
        });
        onePicker.show();
    }
    
    public void showTimePicker() {
        // Builds wheels for every day of the current year, 24 hours and 60 minutes. The start
        // position is tomorrow at the current hour and minute, the same moment defaultEndTime
        // uses.
        ArrayList<String> dates = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // fillDates moves the calendar across the days of the year but never sets its hour or
        // minute fields, so fillHours and fillMinutes still read the current time.
        final int defIndex = fillDates(dates, calendar);
        ArrayList<String> hours = new ArrayList<>();
        final int hourIndex = fillHours(hours, calendar);
        ArrayList<String> minutes = new ArrayList<>();
        final int minuteIndex = fillMinutes(minutes, calendar);
        
        final DateTimePickerPopup picker = new DateTimePickerPopup(this, dates, hours, minutes);
        picker.setCycleDisable(false);
        picker.setSelectedIndex(0, 0, 0);
        picker.setGravity(Gravity.CENTER);
        picker.setTextSize(DensityUtils.sp2px(this, 17F));
        picker.setSelectedTextColor(getResources().getColor(R.color.social_team_vote_popup_select_color));
        picker.setSubmitTextColor(getResources().getColor(R.color.social_team_vote_popup_confirm_color));
        picker.setSubmitTextSize(DensityUtils.sp2px(this, 17F));
        picker.setCancelTextColor(getResources().getColor(R.color.social_team_vote_popup_confirm_color));
        picker.setTopLineColor(getResources().getColor(R.color.social_team_vote_popup_top_line_color));
        picker.setContentPadding(29, 10);
        picker.setDividerVisible(false);
        picker.setSelectedIndex(defIndex + 1, hourIndex, minuteIndex);
        picker.setOnPickListener(new DateTimePickerPopup.OnPickListener() {
            
            @Override
            public void onPicked(int pickOneIndex, int pickTwoIndex, int pickThreeIndex) {
                String selectedDate = dates.get(pickOneIndex);
                String hour = hours.get(pickTwoIndex);
                String minute = minutes.get(pickThreeIndex);
                // The label becomes "yyyy-MM-dd HH:mm" so it can be parsed and stored in the same
                // form as defaultEndTime. A time earlier than now is rejected with a toast, and
                // the row falls back to tomorrow at this moment.
                String date = normalizeDate(selectedDate) + " " + hour + ":" + minute;
                Long selectTime = DateTimeUtils.parseDate(date, "yyyy-MM-dd HH:mm");
                Long nowTime = System.currentTimeMillis();
                if (selectTime >= nowTime) {
                    endTimeItem.setContentText(date);
                } else {
                    Toast.makeText(PublishTeamVoteActivity.this, R.string.social_publish_vote_endtime_rules, Toast.LENGTH_SHORT)
                            .show();
                    endTimeItem.setContentText(defaultEndTime());
                }
            }
        });
        picker.show();
    }

    /**
     * Fills "00" to "59" and returns the current minute, which is also its index because entry i
     * holds minute i; at 14:05 it returns 5, and entry 5 is "05".
     */
    private int fillMinutes(ArrayList<String> minutes, Calendar calendar) {
        int minuteIndex;
        int minute = calendar.get(Calendar.MINUTE);
        String normal;
        minuteIndex = 0;
        for (int i = 0; i < 60; i++) {
            if (minute == i) {
                minuteIndex = i;
            }
            if (i <= 9) {
                normal = "0" + i;
                minutes.add(normal);
            } else {
                minutes.add(i + "");
            }
        }
        return minuteIndex;
    }

    /**
     * Fills "00" to "23" and returns the hour of day as its index; at 14:05 it returns 14.
     */
    private int fillHours(ArrayList<String> hours, Calendar calendar) {
        int hourIndex;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String normal;
        hourIndex = 0;
        for (int i = 0; i < 24; i++) {
            if (i == hour) {
                hourIndex = i;
            }
            if (i <= 9) {
                normal = "0" + i;
                hours.add(normal);
            } else {
                hours.add(i + "");
            }
        }
        return hourIndex;
    }
    
    /**
     * Rebuilds a date from a picker label: each digit run is zero-padded to two places and
     * appended after the current year with "-". A label carrying 7 and 15 becomes year-07-15. The
     * pattern also matches empty strings, hence the isEmpty filter. A label without digits leaves
     * only the year, so today's MM-dd is appended.
     */
    public String normalizeDate(String selectedDate) {
        String year = DateTimeUtils.formatDate(System.currentTimeMillis(), "yyyy");
        String date = DateTimeUtils.formatDate(System.currentTimeMillis(), "MM-dd");
        StringBuilder yearBuilder = new StringBuilder();
        Pattern pattern = Pattern.compile("\\d*");
        Matcher matcher = pattern.matcher(selectedDate);
        yearBuilder.append(year);
        while (matcher.find()) {
            String group = matcher.group();
            if (!TextUtils.isEmpty(group)) {
                if (!TextUtils.isEmpty(yearBuilder)) {
                    yearBuilder.append("-");
                }
                if (group.length() < 2) {
                    group = "0" + group;
                    yearBuilder.append(group);
                } else {
                    yearBuilder.append(group);
                }
            }
        }
        if (yearBuilder.toString()
                .equals(year)) {
            yearBuilder.append("-");
            yearBuilder.append(date);
        }
        return yearBuilder.toString();
    }
    
    /**
     * Adds one label per day, January 1 to December 31 of the calendar's year, and returns today's
     * position. The index grows only for days before today, because isNowDate turns false on
     * today's entry before the count check. If today is January 3, January 1 and 2 give an index
     * of 2, which is today's slot.
     */
    private int fillDates(ArrayList<String> dates, Calendar calendar) {
        boolean isNowDate = true;
        StringBuilder dateBuilder;
        int actualMaximum;
        int index = 0;
        int nowMonth = calendar.get(Calendar.MONTH);
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        for (int month = 0; month < 12; month++) {
            // 先回到1号，避免切换月份时日期溢出到下个月
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, month);
            actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int dayOfMonth = 1; dayOfMonth <= actualMaximum; dayOfMonth++) {
                dateBuilder = new StringBuilder();
                if (month == nowMonth && dayOfMonth == nowDay) {
                    isNowDate = false;
                    dates.add(getString(R.string.social_publish_vote_today));
                } else {
                    // Days other than today get month, month suffix, day, day suffix, week prefix
                    // and weekday text, with month and day zero-padded to two digits.
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    int itemMonth = calendar.get(Calendar.MONTH);
                    int newItemMonth = itemMonth;
                    if (newItemMonth + 1 < 10) {
                        dateBuilder.append("0" + (newItemMonth + 1));
                    } else {
                        dateBuilder.append(newItemMonth + 1);
                    }
                    dateBuilder.append(getString(R.string.social_publish_vote_month));
                    int itemDay = calendar.get(Calendar.DAY_OF_MONTH);
                    int newItemDay = itemDay;
                    if (newItemDay < 10) {
                        dateBuilder.append("0" + newItemDay);
                    } else {
                        dateBuilder.append(newItemDay);
                    }
                    dateBuilder.append(getString(R.string.social_publish_vote_day));
                    int week = calendar.get(Calendar.DAY_OF_WEEK);
                    // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so newWeek 0
                    // is Sunday and 6 is Saturday.
                    int newWeek = week - 1;
                    String weekStr = "";
                    if (newWeek == 0) {
                        weekStr = getString(R.string.social_publish_vote_sky);
                    } else if (newWeek == 1) {
                        weekStr = getString(R.string.social_publish_vote_one);
                    } else if (newWeek == 2) {
                        weekStr = getString(R.string.social_publish_vote_two);
                    } else if (newWeek == 3) {
                        weekStr = getString(R.string.social_publish_vote_three);
                    } else if (newWeek == 4) {
                        weekStr = getString(R.string.social_publish_vote_four);
                    } else if (newWeek == 5) {
                        weekStr = getString(R.string.social_publish_vote_five);
                    } else if (newWeek == 6) {
                        weekStr = getString(R.string.social_publish_vote_six);
                    }
                    dateBuilder.append(getString(R.string.social_publish_vote_week))
                            .append(weekStr);
                    String dateStr = dateBuilder.toString();
                    dates.add(dateStr);
                }
                if (isNowDate)
                    index++;
            }
        }
        return index;
    }


    @Override
    public void showVoteError(boolean success, String voteId, VoteRequest voteRequest) {
        showProgress(false);
        if (success) {
            Toast.makeText(this, R.string.social_publish_vote_success, Toast.LENGTH_SHORT)
                    .show();
            if (!TextUtils.isEmpty(voteId)) {
                VoteDetailActivity.start(this, Long.valueOf(voteId), true);
            }
            if (voteRequest != null) {
                List<VoteAttachment> attachs = voteRequest.getAttachs();
                String thumb = null;
                if (attachs != null && !attachs.isEmpty()) {
                    VoteAttachment voteAttachment = voteRequest.getAttachs()
                            .get(0);
                    thumb = voteAttachment.thumb;
                }
                NotificationUtil.getInstance().sendVoteNotification(voteGroupId, SessionTypeEnum.Team, voteId, voteRequest.getSubject(), thumb, voteRequest.getEndTime(), 1);
            }
            finish();
        }
    }

    @Override
    public void showVoteResult(boolean success, VoteRequest voteRequest) {
        if (success) {
            Toast.makeText(this, R.string.social_publish_vote_success, Toast.LENGTH_SHORT)
                    .show();
        }
    }
    
    public void showLoading() {
        // Any dialog still held is dismissed before a new one replaces it, so at most one is
        // referenced at a time.
        if (loadingDialog != null) loadingDialog.dismiss();
        loadingDialog = PbProgressDialog.newInstance(getString(R.string.social_publish_vote_in_hand));
        loadingDialog.setProgress(100f);
        loadingDialog.show(getFragmentManager(), "PublishTeamVoteActivity");
    }
    
    /**
     * Resets and dismisses the held dialog and drops the reference; a second call without
     * showLoading in between does nothing.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.reset();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
