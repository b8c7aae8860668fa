/*
 * A bottom-anchored popup that hosts a NumericKeypad and relays its key presses to an
 * InputMoneyListener. Each number key passes its digit string to onInput, the keypad's delete
 * callback is forwarded as onConfirm, and the point key is ignored. showForEditText first hides
 * the soft keyboard for the given field, then shows the popup at the bottom of the activity's
 * decor view, while show only displays it.
 */
package com.miritor.passionet.social.view.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.miritor.passionet.commonsdk.util.KeyboardHelper;
import com.miritor.passionet.commonsdk.widget.NumericKeypad;
import com.miritor.passionet.social.SocialResources;

public class InputMoneyPopupWindow extends PopupWindow{
    private NumericKeypad keypad;
    private Activity activity;
    private LayoutInflater inflater;
    private InputMoneyListener listener;

    public InputMoneyPopupWindow(@NonNull Activity activity, InputMoneyListener listener) {
        super(activity.getBaseContext());
        this.listener = listener;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // The layout is inflated with the activity, not its base context, so the keypad gets the
        // activity's theme.
        View contentView = inflater.inflate(SocialResources.LayoutRes.bottom_input_money_layout,null);
        keypad = (NumericKeypad)contentView.findViewById(SocialResources.IdRes2.wpk_social_input_money);
        keypad.setOnKeyboardClickListener(new NumericKeypad.OnKeyboardClickListener() {
            @Override
            public void onNumberClick(String number) {
                // The listener is dereferenced without a null check, so the constructor needs a
                // non-null listener or the first key press throws.
                InputMoneyPopupWindow.this.listener.onInput(number);
            }

            @Override
            public void onPointClick(String pointStr) {

            }

            @Override
            public void onDeleteClick() {
                InputMoneyPopupWindow.this.listener.onConfirm();
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is set because older PopupWindow versions rely on one for
        // outside-touch and back-key dismissal.
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void showForEditText(EditText editText){
        // Hiding the system keyboard first keeps it from opening over the keypad.
        KeyboardHelper.getInstance().hideSoftInput(activity,editText);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM,0,0);
    }

    public void show(){
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM,0,0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface InputMoneyListener{
        void onInput(String content);

        void onConfirm();
    }
}
