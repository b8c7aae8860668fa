/*
 * Shows a dialog that lists an account's shielding scopes, lets the user turn each one on or off,
 * and sends the choices to the server. onAttach keeps the context, then onCreateView binds the
 * views, reads "accId" from the fragment arguments and starts loadRights, which fills the inner
 * adapter when the call succeeds. Row taps and the "turn on" line change the shielding flags held
 * in the adapter's items, and descriptionText's selected state mirrors whether all items are
 * shielded. Confirm turns the items into request entries for submitRights, whose success writes
 * result keys into the same arguments bundle, hands it to the listener and dismisses.
 */
package com.miritor.passionet.circle.view.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleConfig;
import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.api.PersonalCircleApi;
import com.miritor.passionet.circle.request.UnfollowRightPostArrayReq;
import com.miritor.passionet.circle.request.UnfollowRightPostReq;
import com.miritor.passionet.circle.response.UnfollowRightRes;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@SuppressLint("NewApi")
public class PostRightDialog extends DialogFragment {

    protected TextView cancelButton;
    protected TextView confirmButton;

    protected TextView descriptionText;
    protected ListView rightList;

    /**
     * Set from the "accId" argument, with "" as the default when the bundle lacks that key; used
     * for both the load and the submit calls.
     */
    protected String accountId;

    /**
     * Stays null until a load returns a non-empty list, which is why the click handler and the
     * submit callback check it.
     */
    private UnfollowRightAdapter adapter;
    private LinearLayout turnOnLine;

    private PostRightDialogListener listener;

    public void setListener(PostRightDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The fragment's own argument bundle, reused as the payload for both listener callbacks; a
     * successful submit adds its result keys to it.
     */
    private Bundle arguments;
    /**
     * Captured in onAttach and used by the adapter to inflate rows.
     */
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set, which happens
        // after this view is returned; the default ColorDrawable is transparent, so only the
        // layout's own background shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
        View view = inflater.inflate(CircleResources.LayoutRes.post_right_dialog, container, false);
        descriptionText = (TextView) view.findViewById(CircleResources.Id.right_total_turn_on);
        turnOnLine = (LinearLayout) view.findViewById(CircleResources.Id.line_turn_on);
        rightList = (ListView) view.findViewById(CircleResources.Id.listview_right);
        cancelButton = (TextView ) view.findViewById(CircleResources.Id.confirm_dialog_btn_cancel);
        confirmButton = (TextView) view.findViewById(CircleResources.Id.confirm_dialog_btn_confirm);

        ClickHandler clickHandler = new ClickHandler();
        cancelButton.setOnClickListener(clickHandler);
        confirmButton.setOnClickListener(clickHandler);
        turnOnLine.setOnClickListener(clickHandler);

        arguments = getArguments();
        if(null != arguments)
            accountId = arguments.getString("accId", "");
        // Runs on every view creation, so a recreated view fetches the list again.
        loadRights(accountId);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With both disabled, the dialog closes only through the cancel button or a successful
        // submit.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    public void loadRights(String accId){
        PersonalCircleApi personalCircleApi = ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, PersonalCircleApi.class);
        // The first argument is cdUnfollow with the account id appended; the callback runs later,
        // after this method has returned.
        personalCircleApi.fetchUnfollowRights(CircleConfig.getInstance().cdUnfollow + accId,accId).enqueue(new BaseCallback<List<UnfollowRightRes>>() {
            @Override
            public void onSuccess(ResponseBody<List<UnfollowRightRes>> response) {
                List<UnfollowRightRes> rights = response.data;
                // An empty or missing list leaves the adapter null, so a later confirm submits an
                // empty follow list.
                if(rights == null || rights.size() == 0)
                    return;
                adapter = new UnfollowRightAdapter(PostRightDialog.this.context, rights);
                rightList.setAdapter(adapter);
                rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        adapter.toggleShielding(position);
                    }
                });
                // Only the two extreme cases set the header state; a mixed list such as [true,
                // false] leaves descriptionText as it was.
                if(adapter.isAllShielded()) {
                    descriptionText.setSelected(true);
                }
                if (adapter.isNoneShielded()) {
                    descriptionText.setSelected(false);
                }
            }

            @Override
            public void onResponseStatusError(Call<ResponseBody<List<UnfollowRightRes>>> call, ResponseBody<List<UnfollowRightRes>> responseBody) {
                // Only the base handling runs here; unlike a failed submit, no toast is shown.
                super.onResponseStatusError(call, responseBody);
            }
        });
    }

    public void submitRights(String accId, final ArrayList<UnfollowRightPostReq> follow){
        UnfollowRightPostArrayReq req = new UnfollowRightPostArrayReq();
        req.accId = accId;
        req.follow = follow;

        PersonalCircleApi personalCircleApi = ApiClient.createService(CircleConfig.getInstance().getBaseUrl(), CircleConfig.getInstance().bearer, PersonalCircleApi.class);
        // The request is sent asynchronously; the dialog stays open until the callback decides.
        personalCircleApi.submitUnfollowRights(CircleConfig.getInstance().cdUnfollow + accId,req).enqueue(new BaseCallback<String>() {
            @Override
            public void onSuccess(ResponseBody<String> response) {
                if(listener != null) {
                    // "0" means every item is shielded; otherwise "1" goes with the submitted
                    // list, so a null adapter (no rows loaded) also yields "1" with an empty list.
                    if (adapter != null && adapter.isAllShielded()){
                        arguments.putString("DialogisFollow","0");
                    }else {
                        arguments.putString("DialogisFollow","1");
                        arguments.putParcelableArrayList("unfollowList", follow);
                    }
                    listener.onConfirm(arguments);
                }
                // Dismissal happens on success whether or not a listener is set; on a status error
                // the dialog stays open after the toast, so the user can confirm again.
                PostRightDialog.this.dismiss();
            }

            @Override
            public void onResponseStatusError(Call<ResponseBody<String>> call, ResponseBody<String> responseBody) {
                super.onResponseStatusError(call, responseBody);
                ToastUtils.showToastResId(getActivity(), getString(CircleResources.StringRes2.circle_system_busy));
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        // Assigned before the super call; the adapter built in loadRights reads this field when it
        // inflates rows.
        context = activity;
        super.onAttach(activity);
    }


    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Rapid repeated taps on any of the three views are ignored.
            if (!ViewClickDebouncer.isFastClick()) {
                if (view.getId() == CircleResources.Id.confirm_dialog_btn_cancel) {
                    // The listener gets the bundle without result keys; both the callback and the
                    // dismissal happen only when a listener is set.
                    if(listener != null){
                        listener.onCancel(arguments);
                        PostRightDialog.this.dismiss();
                    }
                } else if (view.getId() == CircleResources.Id.confirm_dialog_btn_confirm) {
                    // One entry per row in adapter order, copying scope and the current shielding
                    // flag, so toggles made in the list are what gets submitted.
                    ArrayList<UnfollowRightPostReq> follow = new ArrayList<UnfollowRightPostReq>();
                    if(adapter != null){
                        List<UnfollowRightRes> rights = adapter.getItems();
                        if(rights != null && rights.size() != 0){
                            for (int i = 0; i < rights.size(); i++) {
                                UnfollowRightPostReq req = new UnfollowRightPostReq();
                                req.scope = rights.get(i).scope;
                                req.shielding = rights.get(i).shielding;
                                follow.add(req);
                            }
                        }
                    }
                    submitRights(accountId, follow);
                }
                // A separate check, but the three ids differ, so at most one branch acts per tap;
                // the header's new state is pushed to every item.
                if (view.getId() == CircleResources.Id.line_turn_on) {
                    if(descriptionText.isSelected()){
                        descriptionText.setSelected(false);
                        if(adapter != null)
                            adapter.deselectAll();
                    }else{
                        descriptionText.setSelected(true);
                        if(adapter != null)
                            adapter.selectAll();
                    }
                }
            }
        }
    }

    /**
     * Both methods receive the fragment's argument bundle; only onConfirm's copy carries
     * "DialogisFollow" and, when not all shielded, "unfollowList".
     */
    public interface PostRightDialogListener {
        void onConfirm(@NonNull Bundle args);

        void onCancel(@NonNull Bundle args);
    }

    /**
     * Keeps the list objects from the response and changes their shielding flags in place; as an
     * inner class it can also update descriptionText directly.
     */
    private class UnfollowRightAdapter extends BaseAdapter {
        private List<UnfollowRightRes> items;
        private Context context;

        public List<UnfollowRightRes> getItems() {
            return items;
        }

        public void setItems(List<UnfollowRightRes> items) {
            this.items = items;
        }

        public UnfollowRightAdapter(Context context, List<UnfollowRightRes> items) {
            this.context = context;
            this.items = items;
        }

        public void refresh(List<UnfollowRightRes> items){
            this.items = items;
            this.notifyDataSetChanged();
        }

        /**
         * After flipping one row the header is resynced: with three items of which two are
         * shielded, toggling the third makes all shielded and selects descriptionText.
         */
        public void toggleShielding(int position){
            items.get(position).shielding = !items.get(position).shielding;
            this.notifyDataSetChanged();
            if(this.isAllShielded()) {
                descriptionText.setSelected(true);
            }
            if (this.isNoneShielded()) {
                descriptionText.setSelected(false);
            }
        }

        @Override
        public int getCount() {
            // A null list yields zero rows, so the ListView draws nothing.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            // New rows are inflated once and given a ViewHolder tag; recycled rows reuse the tag
            // and skip the findViewById lookups.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(CircleResources.LayoutRes.item_post_right,
                        viewGroup, false);
                holder = new ViewHolder();

                holder.descView = (TextView) view.findViewById(CircleResources.Id.post_desc);
                holder.shieldingView = (TextView) view.findViewById(CircleResources.Id.post_shielding);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            UnfollowRightRes item = items.get(i);
            holder.descView.setText(item.desc);
            // Shielding is shown through the view's selected state, not through text.
            holder.shieldingView.setSelected(item.shielding);

            return view;
        }

        public void deselectAll(){
            // No-op on a null or empty list, so no redraw is triggered.
            if(items == null || items.size() == 0)
                return;
            for (UnfollowRightRes item : items) {
                item.shielding = false;
            }
            this.notifyDataSetChanged();
        }


        public void selectAll(){
            // Same guard as deselectAll; every item ends up shielded before the redraw.
            if(items == null || items.size() == 0)
                return;
            for (UnfollowRightRes item : items) {
                item.shielding = true;
            }
            this.notifyDataSetChanged();
        }

        /**
         * True for a null or empty list; otherwise true only when no item is unshielded, e.g.
         * [true, true] gives true and [true, false] gives false.
         */
        public boolean isAllShielded() {
            if (this.items == null || this.items.size() == 0) {
                return true;
            } else {
                boolean selected = true;
                for (UnfollowRightRes item : this.items) {
                    if (item.shielding == false) {
                        selected = false;
                    }
                }
                return selected;
            }
        }

        /**
         * Also true for a null or empty list, so both checks can hold at once; when they do,
         * callers check this one second and descriptionText ends up unselected.
         */
        public boolean isNoneShielded() {
            if (this.items == null || this.items.size() == 0) {
                return true;
            } else {
                boolean selected = true;
                for (UnfollowRightRes item : this.items) {
                    if (item.shielding == true) {
                        selected = false;
                    }
                }
                return selected;
            }
        }

        /**
         * Caches the two row views so getView avoids repeated lookups.
         */
        private class ViewHolder {
            TextView descView;
            TextView shieldingView;
        }
    }
}
