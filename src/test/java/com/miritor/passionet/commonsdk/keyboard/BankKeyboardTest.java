/*
 * Drives the custom bank keyboard on the add-card screen with synthesized touch events, so key
 * presses go through the keyboard view's own touch handling. tap looks up a key by its label in
 * the keyboard's key list and presses the centre of that key; touch builds and dispatches a single
 * MotionEvent. The test types an ID number, deletes a digit, types X, hides the panel and then
 * follows the entered value into the next screen's intent.
 */
package com.miritor.passionet.commonsdk.keyboard;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.miritor.passionet.R;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.wallet.view.activity.AddBankCardActivity;
import com.miritor.passionet.wallet.view.activity.AddBankCardInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.miritor.passionet.ShellTestKit.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BankKeyboardTest {

    private static void touch(View view, int action, float x, float y) {
        // The down time and the event time are both the current uptime; the event goes straight to
        // the view's dispatchTouchEvent.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void tap(DirectBankKeyBoardView keyboard, String label) {
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            // The delete key is matched by its key code rather than its label, and is called "del"
            // here.
            boolean delete = key.codes[0] == Keyboard.KEYCODE_DELETE;
            if (label.equals(delete ? "del" : String.valueOf(key.label))) {
                // Key coordinates are relative to the keyboard's content area, so the padding is
                // added; aiming at the centre keeps the touch inside the key's bounds.
                float x = keyboard.getPaddingLeft() + key.x + key.width / 2f;
                float y = keyboard.getPaddingTop() + key.y + key.height / 2f;
                touch(keyboard, MotionEvent.ACTION_DOWN, x, y);
                touch(keyboard, MotionEvent.ACTION_UP, x, y);
                // Runs pending main-thread work, so each key lands in the field before the next
                // tap.
                idle();
                return;
            }
        }
        // No key has this label, so the test fails instead of silently typing nothing.
        throw new AssertionError("no key " + label);
    }

    /** Adding a bank card: the ID number field opens the bank keyboard (digits and X), whose keys type and delete; "done" closes it. */
    @Test
    public void idNumberTypedOnBankKeyboard() {
        ShellTestKit.setUpApp();
        AddBankCardActivity screen = Robolectric.buildActivity(AddBankCardActivity.class,
                new Intent().putExtra("bind_bank_card_type", 1)).setup().get();
        EditText idNumber = screen.findViewById(R.id.wallet_add_card_cer_no_et);
        touch(idNumber, MotionEvent.ACTION_DOWN, 10, 10);
        touch(idNumber, MotionEvent.ACTION_UP, 10, 10);
        // Lets posted and delayed main-thread work due within 500 ms run before the panel is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View panel = screen.findViewById(R.id.root_view);
        assertTrue(panel.isShown());

        DirectBankKeyBoardView keyboard = screen.findViewById(R.id.keyboard_view);
        // Types 18 characters. The delete then removes the last 1 and X is appended, so
        // "110105194912310021" becomes "11010519491231002X".
        for (char c : "110105194912310021".toCharArray()) {
            tap(keyboard, String.valueOf(c));
        }
        tap(keyboard, "del");
        tap(keyboard, "X");
        assertEquals("11010519491231002X", idNumber.getText().toString());
        // Tapping the keyboard's top bar hides the panel.
        screen.findViewById(R.id.keyboard_view_top_rl).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        ((EditText) screen.findViewById(R.id.wallet_add_card_name_et)).setText("张三");
        // With both a name and an ID entered, next starts AddBankCardInfoActivity and passes the
        // ID in the id_card extra.
        screen.findViewById(R.id.wallet_add_card_next_tv).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddBankCardInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11010519491231002X", next.getStringExtra("id_card"));
    }
}
