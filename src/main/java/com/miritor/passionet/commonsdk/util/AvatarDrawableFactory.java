/*
 * Builds placeholder avatar drawables that fill their bounds with a colour and draw one centred
 * white character. The factory is a lazily made singleton whose only state is the screen density,
 * stored by init and used to turn dp text sizes into pixels. colorFor and letterOf each derive one
 * part of the look from the same name. NameDrawable keeps both, plus the text size, and works out
 * the letter's size and position on every draw, so one drawable can be reused at any bounds. The
 * many create and get methods are aliases that pass straight to one of the two createDrawable
 * overloads.
 */
package com.miritor.passionet.commonsdk.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * Placeholder avatars drawn from a name: the name's first character, white, on a colour chosen
 * from the name (the same name always gets the same colour). Used wherever a picture has not
 * loaded or does not exist.
 */
public class AvatarDrawableFactory {
    /**
     * Palette indexed by colorFor. Changing its order or length changes the colour every existing
     * name maps to.
     */
    private static final int[] COLORS = {
            0xFF5C9DF4, 0xFF4CC3A6, 0xFFF5A623, 0xFFEF6B6B, 0xFF9B7DE8, 0xFF5AC8E0, 0xFFF08FB5, 0xFF8BC34A
    };
    private static final int DEFAULT_COLOR = 0xFFBDBDBD;

    private static AvatarDrawableFactory instance;
    /**
     * Stays 1 until init runs, so before that a dp size is used as if it were pixels; e.g. 16 dp
     * gives a 16 px letter.
     */
    private float density = 1f;

    private AvatarDrawableFactory() {
    }

    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public static synchronized AvatarDrawableFactory getInstance() {
        if (instance == null) {
            instance = new AvatarDrawableFactory();
        }
        return instance;
    }

    /**
     * Keeps the screen density, used to turn the text sizes given in dp into pixels.
     */
    public void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Text sized to the drawable's bounds.
     */
    public Drawable createDrawable(String name) {
        // A text size of 0 tells NameDrawable to size the letter from its bounds when drawing.
        return new NameDrawable(name, 0);
    }

    /**
     * Text of textSizeDp dp.
     */
    public Drawable createDrawable(String name, int textSizeDp) {
        // Converts once, at creation: a later init does not change drawables already made.
        return new NameDrawable(name, textSizeDp * density);
    }

    /**
     * This and every method below only forward to one of the two createDrawable overloads, so they
     * all produce identical drawables.
     */
    public Drawable create(String name) {
        return createDrawable(name);
    }

    public Drawable createAvatar(String name) {
        return createDrawable(name);
    }

    public Drawable createAvatar(String name, int textSizeDp) {
        return createDrawable(name, textSizeDp);
    }

    public Drawable createAvatarDrawable(String name) {
        return createDrawable(name);
    }

    public Drawable createCardAvatar(String name) {
        return createDrawable(name);
    }

    public Drawable createContactAvatar(String name) {
        return createDrawable(name);
    }

    public Drawable createDefaultDrawable(String name) {
        return createDrawable(name);
    }

    public Drawable createDefaultAvatar(String name) {
        return createDrawable(name);
    }

    public Drawable createNameDrawable(String name, int textSizeDp) {
        return createDrawable(name, textSizeDp);
    }

    public Drawable createPersonalAvatar(String name) {
        return createDrawable(name);
    }

    public Drawable createPlaceholder(String name) {
        return createDrawable(name);
    }

    public Drawable createTeamAvatar(String name) {
        return createDrawable(name);
    }

    public Drawable createTextAvatar(String name, int textSizeDp) {
        return createDrawable(name, textSizeDp);
    }

    public Drawable createUserAvatar(String name) {
        return createDrawable(name);
    }

    public Drawable getAvatarDrawable(String name) {
        return createDrawable(name);
    }

    public Drawable getDefaultAvatar(String name) {
        return createDrawable(name);
    }

    public Drawable getDefaultDrawable(String name) {
        return createDrawable(name);
    }

    public Drawable getDrawable(String name) {
        return createDrawable(name);
    }

    public Drawable getP2pDrawable(String name) {
        return createDrawable(name);
    }

    public Drawable getTeamDrawable(String name) {
        return createDrawable(name);
    }

    /**
     * A null or empty name gets DEFAULT_COLOR. A blank name like "  " is not empty here, so it
     * still gets a palette colour while letterOf returns "".
     */
    static int colorFor(String name) {
        if (TextUtils.isEmpty(name)) {
            return DEFAULT_COLOR;
        }
        // Masking off the sign bit keeps the index non-negative; Math.abs would fail for
        // Integer.MIN_VALUE. E.g. "A".hashCode() is 65, and 65 % 8 = 1 gives the second colour.
        return COLORS[(name.hashCode() & 0x7fffffff) % COLORS.length];
    }

    static String letterOf(String name) {
        if (name == null) {
            return "";
        }
        String trimmed = name.trim();
        if (trimmed.isEmpty()) {
            return "";
        }
        // Ends the letter after one code point rather than one char, so a character stored as a
        // surrogate pair is not split in half.
        int end = trimmed.offsetByCodePoints(0, 1);
        // toUpperCase uses the default locale, so the letter can differ between device languages.
        return trimmed.substring(0, end).toUpperCase();
    }

    private static class NameDrawable extends Drawable {
        private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String letter;
        /**
         * 0 means "size from bounds", otherwise pixels.
         */
        private final float textSize;

        NameDrawable(String name, float textSize) {
            this.letter = letterOf(name);
            this.textSize = textSize;
            backgroundPaint.setColor(colorFor(name));
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect b = getBounds();
            canvas.drawRect(b, backgroundPaint);
            if (letter.isEmpty()) {
                return;
            }
            // With no fixed size, the letter is 45% of the shorter side; e.g. 100x80 bounds give a
            // 36 px text size.
            textPaint.setTextSize(textSize > 0 ? textSize : Math.min(b.width(), b.height()) * 0.45f);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // ascent is negative and descent positive, so this moves the baseline down by half the
            // glyph box. E.g. ascent -30 and descent 8 put the baseline 11 px below the centre,
            // which centres the letter vertically.
            float y = b.exactCenterY() - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(letter, b.exactCenterX(), y, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha goes to both paints so the background and the letter fade together.
            backgroundPaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            backgroundPaint.setColorFilter(colorFilter);
            textPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because setAlpha can make both paints see-through.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
