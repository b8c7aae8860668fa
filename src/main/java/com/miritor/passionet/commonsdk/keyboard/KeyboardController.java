/*
 * Manages an in-app keyboard that stands in for the system soft keyboard on chosen EditTexts.
 * showFor records the mode and hides the system keyboard. After 400 ms if a system keyboard was
 * actually hidden, and at once otherwise, it loads the XML layout for the mode into one of three
 * DirectBankKeyBoardView instances and shows the container; closeKeyboard hides it again and
 * clears the target. Key presses arrive through keyActionListener, which edits the target's
 * Editable directly, switches modes or closes, and reports to an optional OnKeyPressListener. The
 * keyboards, currentKeyboard and currentMode are static, so every controller shares them and
 * DirectBankKeyBoardView reads them while drawing.
 */
package com.miritor.passionet.commonsdk.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miritor.passionet.commonsdk.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 自定义键盘
 * <p/>
 * <pre>
 *   static final int MODE_NULL_NUMBER = 1;
 *   static final int MODE_NUMBER_X = 2;
 *   static final int MODE_ABC = 3;
 *   static final int MODE_CALCULATOR = 4;
 *   static final int MODE_ALPHABET = 5;
 * </pre>
 */
public class KeyboardController {

    //空白数字键盘没有小数点
    public static final int MODE_NULL_NUMBER = 1;
    //含有x的数字键盘
    public static final int MODE_NUMBER_X = 2;
    //abc数字键盘
    public static final int MODE_ABC = 3;
    //计算器
    public static final int MODE_CALCULATOR = 4;
    //字母键盘
    public static final int MODE_ALPHABET = 5;

    //数字键盘
    public static Keyboard numberKeyboard;
    //计算器键盘
    public static Keyboard calculatorKeyboard;
    //字母键盘
    public static Keyboard alphabetKeyboard;
    //当前键盘
    public static Keyboard currentKeyboard = null;

    public final static float KEY_SCALE_LARGE = 0.391f;

    public final static float KEY_SCALE_MEDIUM = 0.35f;

    public final static float KEY_SCALE_SMALL = 0.053f;

    //键盘处于空闲状态
    public static final int STATE_IDLE = 2;
    //键盘处于激活状态
    public static final int STATE_ACTIVE = 1;

    //键盘震动时间
    public static final int VIBRATE_MS = 15;
    //是否切换字母键盘的大小写
    public boolean shifted = false;
    //键盘是否可见
    public boolean visible = false;

    private Context context;
    private Activity activity;

    /**
     * Rebound on every load, because number, calculator and alphabet modes live in views with
     * different ids.
     */
    private DirectBankKeyBoardView keyboardView;
    private View rootView;

    private Vibrator vibrator;
    //弹出键盘依附的输入框
    private EditText targetEditText;
    /***
     * <pre>
     *   MODE_NULL_NUMBER = 1;
     *   MODE_NUMBER_X = 2;
     *   MODE_ABC = 3;
     *   MODE_CALCULATOR = 4;
     *   MODE_ALPHABET = 5;
     * </pre>
     */
    public static int currentMode = MODE_NULL_NUMBER;

    /**
     * Kept from the last showFor so mode switches made from inside the keyboard reuse it; a
     * negative value makes showKeyboardView skip the after-layout message.
     */
    private int startIndex = 0;

    public void setKeyPressListener(OnKeyPressListener keyPressListener) {
        this.keyPressListener = keyPressListener;
    }

    /**
     * Read by DirectBankKeyBoardView on every draw; null until the first layout is loaded.
     */
    public static Keyboard getCurrentKeyboard() {
        return currentKeyboard;
    }

    /**
     * 由View和Context组成的参数可以有共同的依附窗体
     *
     * @param view
     * @param context
     * @param containerLayout 包含键盘的布局
     */
    public KeyboardController(View view, Context context, LinearLayout containerLayout) {
        this(context, containerLayout);
        // With an anchor view set, bindKeyboardView looks up the keyboard view inside it instead
        // of in the whole activity.
        this.anchorView = view;
    }

    /**
     * @param context         上下文环境
     * @param containerLayout 键盘容器的布局
     */
    public KeyboardController(Context context, LinearLayout containerLayout) {
        this.context = context;
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        this.activity = (Activity)context;
        this.vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // The container must be bound before any showFor, since bindTopBar, showKeyboardView and
        // hideSoftInput use it.
        bindContainer(containerLayout);
        this.selfRef = this;
    }

    private Handler delayHandler;
    private ImageView closeImageView;
    private Handler layoutHandler;
    OnKeyPressListener keyPressListener;
    private FrameLayout topBar;
    private LinearLayout containerLayout;
    private LinearLayout keyboardContainer;
    private KeyboardController selfRef = null;
    private View anchorView;


    /**
     * Receives the callbacks of whichever keyboard view bindKeyboardView last bound; only onText,
     * onPress and onKey do anything.
     */
    private KeyboardView.OnKeyboardActionListener keyActionListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void swipeUp() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void onText(CharSequence text) {
            // Text goes in at the selection start by rebuilding the whole string: with "ab|c" and
            // text "X" the field becomes "abXc" and the cursor moves to 3, one past the old start.
            if (targetEditText != null) {
                Editable editable = targetEditText.getText();
                int start = targetEditText.getSelectionStart();
                int end = targetEditText.getSelectionEnd();
                String newString = editable.subSequence(0, start) + text.toString() + editable.subSequence(start, editable.length());
                targetEditText.setText(newString);
                Selection.setSelection(targetEditText.getText(), start + 1);
            }
        }

        @Override
        public void onRelease(int primaryCode) {
        }


        @Override
        public void onPress(int primaryCode) {
            //只有字母键盘的字符键显示预览
            if (currentMode == MODE_ABC || currentMode == MODE_NULL_NUMBER || currentMode == MODE_CALCULATOR || currentMode == MODE_NUMBER_X) {
                // Every mode except MODE_ALPHABET returns here with previews off, so the code list
                // below applies only to the alphabet layout.
                keyboardView.setPreviewEnabled(false);
                return;
            }
            // In alphabet mode the function keys, the listed switch codes and code 32 show no
            // preview; every other key does.
            if (primaryCode == Keyboard.KEYCODE_SHIFT || primaryCode == Keyboard.KEYCODE_DELETE || primaryCode == Keyboard.KEYCODE_DONE ||
                    primaryCode == 123123 || primaryCode == 123456 || primaryCode == 456456 || primaryCode == 789789 || primaryCode == 32) {
                keyboardView.setPreviewEnabled(false);
            } else {
                keyboardView.setPreviewEnabled(true);
            }
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            //Here check the primaryCode to see which key is pressed
            //based on the android:codes property

            vibrator.vibrate(VIBRATE_MS);
            // The vibration above happens on every key; without a target nothing else happens.
            if (targetEditText != null) {
                Editable editable = targetEditText.getText();
                int start = targetEditText.getSelectionStart();
                // Captured before closeKeyboard, which clears targetEditText, so listeners still
                // get the field the key was pressed for.
                EditText pressedEditText = targetEditText;
                if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                    closeKeyboard();
                    if (keyPressListener != null) {
                        keyPressListener.onKeyPressed(primaryCode, pressedEditText);
                    }
                } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    // Removes the one character just before the cursor; nothing happens at
                    // position 0 or on an empty field, and only the selection start is used.
                    if (editable != null && editable.length() > 0 && start > 0) {
                        editable.delete(start - 1, start);
                    }
                } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
                    // toggleShift edits the keys in place; setting the keyboard again makes the
                    // view redraw them with their new labels.
                    toggleShift();
                    keyboardView.setKeyboard(alphabetKeyboard);
                } else if (primaryCode == Keyboard.KEYCODE_DONE) {
                    closeKeyboard();
                    if (keyPressListener != null) {
                        // Done reports the layout type the view recorded while drawing, not a key
                        // code, whereas cancel reports its own key code.
                        keyPressListener.onKeyPressed(keyboardView.getRightType(), pressedEditText);
                    }
                } else if (primaryCode == 0) {

                } else if (primaryCode == 123123) {
                    // The shift flag is cleared before switching; because the mode changes,
                    // showFor does not return early and reloads the layout from XML.
                    shifted = false;
                    showFor(targetEditText, MODE_ABC, startIndex);
                } else if (primaryCode == 741741) {
                    //字母模式
                    showFor(targetEditText, MODE_ALPHABET, startIndex);
                } else if (primaryCode == 123456) {
                    // Closes without calling keyPressListener, unlike cancel and done.
                    closeKeyboard();
                } else {
                    // Any other code is inserted at the cursor as the character with that value:
                    // code 97 inserts "a", and after a shift lowers it by 32, code 65 inserts "A".
                    editable.insert(start, Character.toString((char)primaryCode));
                }
            }
        }
    };

    OnVisibilityChangeListener visibilityListener;


    /**
     * containerLayout and keyboardContainer point at the same layout, so showing through one and
     * hiding through the other act on the same view.
     */
    private void bindContainer(LinearLayout container) {
        LayoutInflater.from(context);
        containerLayout = container;
        keyboardContainer = container;
    }

    /**
     * Reads currentMode, so showFor stores the mode before calling it. The top bar is hidden for
     * alphabet and calculator modes and shown otherwise, and a click anywhere on it closes the
     * keyboard. The container must hold a FrameLayout with id keyboard_view_top_rl.
     */
    public void bindTopBar(LinearLayout container) {
        topBar = (FrameLayout)container.findViewById(R.id.keyboard_view_top_rl);
        boolean gone = currentMode == MODE_ALPHABET | currentMode == MODE_CALCULATOR;
        if (gone) {
            topBar.setVisibility(View.GONE);
        } else {
            topBar.setVisibility(View.VISIBLE);
        }

        closeImageView = (ImageView)container.findViewById(R.id.iv_close);
        topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
            }
        });
    }

    /**
     * 低版本隐藏键盘
     *
     * @param editText 输入框
     * @return
     */
    public boolean disableSystemKeyboard(EditText editText) {
        // Also makes editText the target, whether or not the custom keyboard is shown afterwards.
        this.targetEditText = editText;
        Boolean result = false;
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean active = imm.isActive();
        // The result stays false unless the input method manager is active and
        // hideSoftInputFromWindow returns true; showFor uses a true result to wait 400 ms before
        // showing the custom keyboard.
        if (active) {
            result = imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        // Disable the regular system keyboard for the given edit text.
        String methodName = null;
        // API 16 and later and API 14–15 name the focus setter differently, so it is looked up by
        // reflection; older releases go straight to TYPE_NULL input.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                //disable system keyboard
                setShowSoftInputOnFocus = cls.getMethod(methodName, Boolean.TYPE);
                setShowSoftInputOnFocus.setAccessible(true);
                // Passing false stops focus on this field from bringing up the system keyboard.
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                // A missing method falls back to TYPE_NULL input; the other failures below are
                // only logged and leave the field as it was.
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 获取当前键盘模式
     */
    public int getCurrentMode() {
        return currentMode;
    }

    /**
     * 获取键盘可见，或者关闭
     */
    public boolean isKeyboardVisible() {
        return this.visible;
    }

    /**
     * 获取键盘输入的edittext
     */
    public EditText getTargetEditText() {
        return this.targetEditText;
    }

    @SuppressLint("HandlerLeak")
    private void initLayoutHandler(View screenLayout) {
        this.rootView = screenLayout;
        // Created on the calling thread's looper; its messages carry the target EditText's id in
        // what, which is compared with the current target when they arrive.
        layoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (targetEditText != null && msg.what == targetEditText.getId()) {
                }
            }
        };
    }

    /**
     * Body layout在键盘显示后重新布局
     */
    private void scheduleAfterLayout(final EditText et) {
        // The listener removes itself after the first global layout pass, so each call posts
        // exactly one message, 500 ms after that pass. initLayoutHandler must run first to set
        // rootView and layoutHandler.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Message msg = new Message();
                msg.what = et.getId();
                layoutHandler.sendMessageDelayed(msg, 500);
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Bind the edit texts in the screen to the keyboard so that when one of the
     * edit texts is touched it becomes the target and the keyboard is closed.
     *
     * @param editTexts The edit texts which need to use the
     *                  keyboard together.
     */
    public void bindEditTexts(EditText... editTexts) {
        for (EditText editText : editTexts) {
            //bind every edittext to current keyboard
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            // On finger-up the touched field becomes the target and the keyboard
                            // closes at once and again 300 ms later; closeKeyboard does nothing
                            // when already hidden, so the second call matters only if the keyboard
                            // was shown in between.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    closeKeyboard();
                                }
                            }, 300);
                            targetEditText = (EditText)v;
                            closeKeyboard();
                            break;
                    }
                    // Returning false lets the EditText still handle the touch for focus and
                    // cursor placement.
                    return false;
                }
            });
        }
    }

    /**
     * Toggle the shift state of keyboard. Note that this will only change the
     * labels and key codes of Keyboard.Key objects without showing uppercase
     * letters in view(which will be done automatically by Android).
     */
    private void toggleShift() {
        // Only labels accepted by isLetter change. Their codes move by 32, the gap between lower-
        // and upper-case ASCII letters, so a key labelled "a" with code 97 becomes "A" with 65.
        // The change stays in the shared alphabetKeyboard until loadKeyboardLayout builds a new
        // one; closeKeyboard resets shifted so the flag starts false for that next load.
        List<Keyboard.Key> keys = alphabetKeyboard.getKeys();
        if (!shifted) {
            shifted = true;
            for (Keyboard.Key key : keys) {
                if (key.label != null && isLetter(key.label.toString())) {
                    key.label = key.label.toString().toUpperCase();
                    key.codes[0] = key.codes[0] - 32;
                }
            }
        } else {
            shifted = false;
            for (Keyboard.Key key : keys) {
                if (key.label != null && isLetter(key.label.toString())) {
                    key.label = key.label.toString().toLowerCase();
                    key.codes[0] = key.codes[0] + 32;
                }
            }
        }
    }

    /**
     * The id must resolve, in the anchor view or the activity, to a DirectBankKeyBoardView;
     * otherwise the cast or the calls after it fail.
     */
    private void bindKeyboardView(int keyboardViewid) {
        activity = (Activity)context;
        if (anchorView != null) {
            keyboardView = (DirectBankKeyBoardView)anchorView.findViewById(keyboardViewid);
        } else {
            keyboardView = (DirectBankKeyBoardView)activity.findViewById(keyboardViewid);
        }
        // Enable the keyboard view
        keyboardView.setEnabled(true);
        // Let keyboardView handling events
        keyboardView.setOnKeyboardActionListener(keyActionListener);
        keyboardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Move events are consumed here, so KeyboardView sees only downs and ups and never
                // gets finger slides across keys.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
    }

    private Keyboard.Key getKeyAt(int index) {
        // Indexes into the keys of the keyboard currently set on the view; an out-of-range index
        // throws.
        return keyboardView.getKeyboard().getKeys().get(index);
    }

    /**
     * <pre>
     * MODE_NULL_NUMBER = 1;
     * MODE_NUMBER_X = 2;
     * MODE_ABC = 3;
     * MODE_CALCULATOR = 4;
     * MODE_ALPHABET = 5;
     * </pre>
     *
     * @param editText
     * @param keyboardMode
     */
    public void showFor(final EditText editText, int keyboardMode, int index) {
        // Returns early only when the same field, a visible keyboard and the same mode all match;
        // a mode change reloads the layout even for the same field.
        if (editText.equals(targetEditText) && isKeyboardVisible() && this.currentMode == keyboardMode) {
            return;
        }
        // Mode and index must be stored before bindTopBar, which reads currentMode; currentMode is
        // static, so this changes it for every controller.
        this.currentMode = keyboardMode;
        this.startIndex = index;
        bindTopBar(this.keyboardContainer);
        // When a system keyboard was just hidden, showing waits 400 ms on a new Handler; otherwise
        // it happens right away.
        if (disableSystemKeyboard(editText)) {
            this.delayHandler = new Handler();
            this.delayHandler.postDelayed(new Runnable() {
                public void run() {
                    showKeyboardView(editText);
                }
            }, 400);
        } else {
            showKeyboardView(editText);
        }
    }

    /**
     * Listeners get STATE_ACTIVE only after the new layout is visible.
     */
    private void showKeyboardView(EditText editText) {
        this.targetEditText = editText;
        if (keyboardContainer != null) {
            keyboardContainer.setVisibility(View.VISIBLE);
        }
        prepareKeyboardView();
        if (visibilityListener != null) {
            this.visibilityListener.onVisibilityChanged(STATE_ACTIVE, editText);
        }
        // A negative start index skips the after-layout message.
        if (this.startIndex >= 0) {
            this.initLayoutHandler(editText.getRootView());
            this.scheduleAfterLayout(editText);
        }
    }

    private void prepareKeyboardView() {
        if (this.keyboardView != null) {
            // The old view is hidden first because the next mode may bind a view with a different
            // id; loadKeyboardLayout then rebinds it, and only the new one is made visible. The
            // visible flag set below is what closeKeyboard checks.
            this.keyboardView.setVisibility(View.GONE);
        }
        loadKeyboardLayout();
        visible = true;
        this.keyboardView.setVisibility(View.VISIBLE);
    }

    public void dismissKeyboard() {
        // Hides both the system keyboard and this one.
        hideSoftInput();
        closeKeyboard();
    }


    public void hideSoftInput() {
        InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the container's window token, so the container must be bound and attached to a
        // window.
        inputManager.hideSoftInputFromWindow(keyboardContainer.getWindowToken(),
                0);
    }

    public void closeKeyboard() {
        // Returns at once when not visible, so repeated calls do nothing.
        if (!isKeyboardVisible()) {
            return;
        }
        if (keyboardContainer != null) {
            keyboardContainer.setVisibility(View.GONE);
        }
        if (visibilityListener != null) {
            // The listener gets STATE_IDLE with the target before targetEditText is cleared below.
            visibilityListener.onVisibilityChanged(STATE_IDLE, this.targetEditText);
        }
        this.visible = false;
        this.shifted = false;
        resetKeyboardView();
        targetEditText = null;
    }

    private void resetKeyboardView() {
        visible = false;
        // The keyboard view becomes INVISIBLE rather than GONE, while the container, the same view
        // as keyboardContainer, is set GONE.
        if (this.keyboardView != null && this.keyboardView.getVisibility() == View.VISIBLE) {
            this.keyboardView.setVisibility(View.INVISIBLE);
        }
        if (this.containerLayout != null) {
            this.containerLayout.setVisibility(View.GONE);
        }
    }

    private void loadKeyboardLayout() {
        // Builds a new Keyboard from XML on every show. MODE_NULL_NUMBER, MODE_NUMBER_X and
        // MODE_ABC all use keyboard_view and store into numberKeyboard, so DirectBankKeyBoardView
        // draws all three with its number routine. Calculator and alphabet have their own views
        // and fields, and only the alphabet layout turns previews on. A mode outside 1..5 loads
        // nothing.
        if (this.currentMode == MODE_NULL_NUMBER) {
            this.bindKeyboardView(R.id.keyboard_view);
            this.keyboardView.setPreviewEnabled(false);
            numberKeyboard = new Keyboard(context, R.xml.symbols_number_null);
            applyKeyboard(numberKeyboard);
        } else if (this.currentMode == MODE_CALCULATOR) {
            this.bindKeyboardView(R.id.keyboard_view_number_calculator);
            this.keyboardView.setPreviewEnabled(false);
            calculatorKeyboard = new Keyboard(context, R.xml.symbols_number_calculater);
            applyKeyboard(calculatorKeyboard);
        } else if (this.currentMode == MODE_NUMBER_X) {
            this.bindKeyboardView(R.id.keyboard_view);
            this.keyboardView.setPreviewEnabled(false);
            numberKeyboard = new Keyboard(context, R.xml.symbols_number_x);
            applyKeyboard(numberKeyboard);
        } else if (this.currentMode == MODE_ALPHABET) {
            this.bindKeyboardView(R.id.keyboard_view_alphabet);
            this.keyboardView.setPreviewEnabled(true);
            alphabetKeyboard = new Keyboard(context, R.xml.symbols_alphabet);
            applyKeyboard(alphabetKeyboard);
        } else if (this.currentMode == MODE_ABC) {
            this.bindKeyboardView(R.id.keyboard_view);
            this.keyboardView.setPreviewEnabled(false);
            numberKeyboard = new Keyboard(context, R.xml.symbols_number_abc);
            applyKeyboard(numberKeyboard);
        }
    }

    private void applyKeyboard(Keyboard keyboard) {
        // currentKeyboard is set before setKeyboard, so any draw that follows finds the matching
        // keyboard through getCurrentKeyboard.
        currentKeyboard = keyboard;
        keyboardView.setKeyboard(keyboard);
    }

    private boolean isLetter(String keyLabel) {
        String letters = "abcdefghijklmnopqrstuvwxyz";
        // Checks whether the lowercased label occurs in the a–z string, so single letters of
        // either case pass while digits and symbols do not.
        return letters.indexOf(keyLabel.toLowerCase()) > -1;
    }

    /*** @Description :
     * 隐藏软键盘
     * <p/>*void
     */
    public void hideSoftInputDelayed() {
        // Runs hideSoftInput 30 ms later on the decor view's message queue.
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftInput();
            }
        }, 30);
    }

    /**
     * Provide methods for hosting Activities to respond to keyboard state
     * changes
     */
    public interface OnVisibilityChangeListener {

        /**
         * @param keyboardState
         * @param editText
         */
        public void onVisibilityChanged(int keyboardState, EditText editText);
    }

    /**
     * @param onVisibilityChangeListener
     */
    public void setVisibilityListener(OnVisibilityChangeListener onVisibilityChangeListener) {
        this.visibilityListener = onVisibilityChangeListener;
    }

    /**
     * keycode is Keyboard.KEYCODE_CANCEL for the cancel key and the view's layout type for done;
     * code 123456 and all other keys do not call it.
     */
    public interface OnKeyPressListener {

        /**
         * 按下keyDown之后的事件代码
         */
        void onKeyPressed(int keycode, EditText editText);
    }
}
