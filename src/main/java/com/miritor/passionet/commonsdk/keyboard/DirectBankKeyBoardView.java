/*
 * Draws a keyboard view by letting the standard KeyboardView render every key and then painting
 * custom backgrounds, icons and labels over selected keys. On each draw it reads the active
 * Keyboard from KeyboardController's static state. It compares that keyboard with the controller's
 * number, alphabet and calculator keyboards to pick one of three drawing routines. While drawing
 * the number keyboard it also records which of three layout types is showing, and the controller
 * reads that back through getRightType when the done key is pressed. The controller must have
 * applied a keyboard before this view draws.
 */
package com.miritor.passionet.commonsdk.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import com.miritor.passionet.commonsdk.R;

public class DirectBankKeyBoardView extends KeyboardView {

    private  int  screenHeight = 0;
    /**
     * Values stored in keyboardType and returned by getRightType; they are private, so code
     * outside this class sees only the raw numbers 1, 2 and 3.
     */
    private static int TYPE_NUMBER = 1;
    private static int TYPE_ALPHABET = 2;
    private static int TYPE_DECIMAL = 3;
    /**
     * Starts at 1 (TYPE_NUMBER) and changes only in updateKeyboardType while the number keyboard
     * is drawn, so it keeps its last value across draws of other keyboards.
     */
    private int keyboardType = 1;

    private float density;
    private Context context ;
    /**
     * Static copy refreshed at the start of every onDraw; drawKeyLabel reads it to choose text
     * size and colour.
     */
    private static Keyboard currentKeyboard = null;
    public DirectBankKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        density = this.context.getResources().getDisplayMetrics().density;
    }

    public DirectBankKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        density = this.context.getResources().getDisplayMetrics().density;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DirectBankKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        density = this.context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The default drawing runs first so the custom icons and labels land on top of it.
        super.onDraw(canvas);
        currentKeyboard = KeyboardController.getCurrentKeyboard();
        // The keyboard checks sit inside the loop, so each key goes to exactly one routine; a
        // keyboard matching none of the three gets only the default drawing.
        for (Keyboard.Key key : currentKeyboard.getKeys()) {
            if(currentKeyboard.equals(KeyboardController.numberKeyboard)){
                // Every number-keyboard key passes through updateKeyboardType, so the stored type
                // reflects the last key in the list carrying code 0, 88 or 741741.
                updateKeyboardType(key);
                drawNumberKeys(key, canvas);
                continue;
            }
            if(currentKeyboard.equals(KeyboardController.alphabetKeyboard)){
                drawAlphabetKeys(key, canvas);
                continue;
            }
            if(currentKeyboard.equals(KeyboardController.calculatorKeyboard)){
                drawCalculatorKeys(key, canvas);
                continue;
            }
        }
    }

    /**
     * Only the codes tested here are repainted; other keys keep the look the default drawing gave
     * them. The checks are separate ifs rather than else-ifs.
     */
    private void drawNumberKeys(Keyboard.Key key, Canvas canvas) {
        if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
            this.drawKeyIcon(R.drawable.btn_keyboard_key_number_delete, canvas, key);
        }
        // A cancel key without a label gets the pull-down background, then drawKeyLabel draws the
        // key's own icon shrunk and centred over it.
        if(key.codes[0] == Keyboard.KEYCODE_CANCEL && key.label == null){
            this.drawKeyIcon(R.drawable.btn_keyboard_key_pull_down, canvas, key);
            this.drawKeyLabel(canvas,key);
        }
        // Because && binds tighter than ||, codes 0, 741741, 88 and 46 always match, while
        // KEYCODE_DONE matches only when the key has a label.
        if(key.codes[0] ==  0 || key.codes[0] == 741741 || key.codes[0] ==  88 || key.codes[0] ==  Keyboard.KEYCODE_DONE && key.label != null || key.codes[0] == 46){
            this.drawKeyIcon(R.drawable.btn_keyboard_key_number_dark_gray, canvas, key);
            this.drawKeyLabel(canvas,key);
        }
    }

    /**
     * Delete and hide keys are icon-only; the done key also gets its label, which drawKeyLabel
     * draws at size 50 on this keyboard.
     */
    private void drawCalculatorKeys(Keyboard.Key key, Canvas canvas) {
        if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
            this.drawKeyIcon(R.drawable.btn_keyboard_key_number_calculater_delete, canvas, key);
        }
        if(key.codes[0] == Keyboard.KEYCODE_DONE){
            this.drawKeyIcon(R.drawable.btn_keyboard_key_alphabet_dark_gray, canvas, key);
            this.drawKeyLabel(canvas,key);
        }
        if(key.codes[0] ==  Keyboard.KEYCODE_CANCEL){
            this.drawKeyIcon(R.drawable.btn_keyboard_key_number_calculater_hide, canvas, key);
        }
    }

    /**
     * Delete and shift get their own backgrounds plus label, 123123 and 789789 share the dark
     * background, and code 32 gets the light background with no label.
     */
    private void drawAlphabetKeys(Keyboard.Key key, Canvas canvas){
        if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
            this.drawKeyIcon(R.drawable.btn_keyboard_key_alphabet_delete, canvas, key);
            this.drawKeyLabel(canvas,key);
        }
        if(key.codes[0] ==  Keyboard.KEYCODE_SHIFT){
            this.drawKeyIcon(R.drawable.btn_keyboard_key_alphabet_shift, canvas, key);
            this.drawKeyLabel(canvas,key);
        }
        if(key.codes[0] ==  123123 || key.codes[0] == 789789 ){
            this.drawKeyIcon(R.drawable.btn_keyboard_key_alphabet_dark_gray, canvas, key);
            this.drawKeyLabel(canvas,key);
        }
        if(key.codes[0] == 32){
            this.drawKeyIcon(R.drawable.btn_keyboard_key_alphabet_white_gray, canvas, key);
        }
    }
    /**
     * The drawable is loaded from resources on each call and stretched to the key's rectangle. A
     * key with code 0 skips setState, so it always shows the drawable's default state and does not
     * change look when pressed.
     */
    private void drawKeyIcon(int resource, Canvas canvas, Keyboard.Key key){
        Drawable icon = this.context.getResources().getDrawable(resource);
        int[] currentState = key.getCurrentDrawableState();
        if(key.codes[0] != 0){
            icon.setState(currentState);
        }
        icon.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        icon.draw(canvas);
    }

    /**
     * Codes that match no branch leave the stored type untouched.
     */
    private void updateKeyboardType(Keyboard.Key key){
        if(key.codes[0] == 0){
            keyboardType = TYPE_NUMBER;
        }else if (key.codes[0] ==  88){
            keyboardType = TYPE_DECIMAL;
        }else if (key.codes[0] ==  741741){
            keyboardType = TYPE_ALPHABET;
        }
    }

    /**
     * Read by KeyboardController when done is pressed and forwarded to its OnKeyPressListener as
     * the keycode argument.
     */
    public int getRightType(){
        return keyboardType;
    }
    /**
     * Text sizes are raw pixel values, not scaled by density. For code 88 off the number keyboard,
     * or done off the calculator keyboard, no size is set and Paint's default applies.
     */
    private void drawKeyLabel(Canvas canvas,Keyboard.Key key){
        Rect bounds = new Rect();
        Paint keyText = new Paint();
        keyText.setTextAlign(Paint.Align.CENTER);
        if(key.codes[0] == 46){
            keyText.setTextSize(70);
        }else if(key.codes[0] == 741741){
            keyText.setTextSize(60);
        }else if(key.codes[0] == 123123){
            keyText.setTextSize(40);
        }else if(key.codes[0] == 123456){
            keyText.setTextSize(40);
        }else if(key.codes[0] == 88) {
            if(currentKeyboard.equals(KeyboardController.numberKeyboard)){
                keyText.setTextSize(70);
            }

        }else if(key.codes[0] == Keyboard.KEYCODE_DONE){
            if(currentKeyboard.equals(KeyboardController.calculatorKeyboard)){
                keyText.setTextSize(50);
            }
        }else{
            keyText.setTextSize(40);
        }

        keyText.setAntiAlias(true);
        keyText.setColor(Color.BLACK);
        if(currentKeyboard.equals(KeyboardController.numberKeyboard)){
            // The baseline sits half the text's measured height below the key centre, which
            // centres the glyphs vertically: for a key at y=100 with height 80 and text bounds 30
            // pixels tall, the baseline is 100+40+15=155.
            if (key.label != null) {
                keyText.getTextBounds(key.label.toString(),0,key.label.toString().length(),bounds);
                canvas.drawText(key.label.toString(), key.x+key.width/2, key.y+key.height/2+bounds.height()/2, keyText);
            }else if(key.codes[0] ==  Keyboard.KEYCODE_CANCEL){
                // With no label, the cancel icon is shrunk to the middle tenth of the width and
                // middle quarter of the height; on a 200x80 key at 0,0 that is x 90..110 and y
                // 30..50.
                key.icon.setBounds(key.x + key.width * 9 / 20, key.y + key.height * 3 / 8,
                        key.x + key.width * 11 / 20, key.y + key.height * 5 / 8);
                key.icon.draw(canvas);
            }else if(key.codes[0] ==  Keyboard.KEYCODE_DELETE){
                // The delete icon covers the central 20% of the width and about a third of the
                // height, each edge truncated to whole pixels.
                key.icon.setBounds(key.x + (int)(key.width * 0.40),
                        key.y+(int)(key.height * 0.328),
                        key.x + (int)(key.width * 0.60),
                        key.y+(int)(key.height * 0.672));
                key.icon.draw(canvas);
            }
        }else if(currentKeyboard.equals(KeyboardController.alphabetKeyboard)){
            // Alphabet and calculator labels use color_3c3c3c instead of the black set above.
            keyText.setColor(this.context.getResources().getColor(R.color.color_3c3c3c));
            if(key.label != null){
                keyText.getTextBounds(key.label.toString(),0,key.label.toString().length(),bounds);
                canvas.drawText(key.label.toString(), key.x+key.width/2, key.y+key.height/2+bounds.height()/2, keyText);
            }
        }else if(currentKeyboard.equals(KeyboardController.calculatorKeyboard)){
            keyText.setColor(this.context.getResources().getColor(R.color.color_3c3c3c));
            if(key.label != null){
                keyText.getTextBounds(key.label.toString(),0,key.label.toString().length(),bounds);
                canvas.drawText(key.label.toString(), key.x+key.width/2, key.y+key.height/2+bounds.height()/2, keyText);
            }
        }
    }
}
