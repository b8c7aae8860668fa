/*
 * Gives list items a lazily computed pinyin string and index initial, read from the first String
 * field that the runtime class itself declares with the PinyinSource annotation, and orders items
 * by them. getPinyin and getInitials both call parseInitials when their cached value is empty, and
 * that call sets both values at once. Items with no source text, or whose pinyin does not start
 * with a letter, get the initial "#" and sort after all lettered items.
 */
package com.miritor.passionet.commonsdk.widget.indexeslist;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

public class IndexableItem implements Comparable<IndexableItem> {
    private String pinyin;
    private String initials;

    public String getPinyin() {
        // An empty source yields an empty pinyin, so this branch re-runs the reflective scan on
        // every call for such items.
        if (TextUtils.isEmpty(pinyin)) {
            parseInitials();
        }
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getInitials() {
        if (TextUtils.isEmpty(initials)) {
            parseInitials();
        }
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    /**
     * 提取拼音
     */
    public void parseInitials() {
        String whatChinese = null;
        // getDeclaredFields covers only fields declared by the runtime class, not those inherited
        // from superclasses.
        for (Field field : getClass().getDeclaredFields()) {
            field.setAccessible(true);
            // Only fields whose type is exactly String are considered; the loop stops at the first
            // annotated one.
            if (!field.getType().toString().equals(String.class.toString())) {
                continue;
            }

            try {
                PinyinSource pinyinSource = field.getAnnotation(PinyinSource.class);
                if (pinyinSource != null) {
                    whatChinese = (String) field.get(this);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no annotated field, or an empty value, pinyin is "" and initials is "#".
        if (TextUtils.isEmpty(whatChinese)) {
            pinyin = "";
            initials = "#";
        } else {
            pinyin = PinyinUtils.toPinyin(whatChinese);

            initials = pinyin.substring(0, 1).toUpperCase();
            // Any non-letter first character becomes "#"; for example, a leading digit '3' gives
            // "#".
            if (!initials.matches("[A-Z]")) {
                initials = "#";
            }
        }
    }

    @Override
    public int compareTo(@NonNull IndexableItem another) {
        // "#" items sort last; otherwise initials are compared case-insensitively, and equal
        // initials fall back to the full pinyin. For example, "B" sorts before "#", and two "A"
        // items are ordered by their pinyin.
        if (getInitials().equals("#") && !another.getInitials().equals("#")) {
            return 1;
        } else if (!getInitials().equals("#") && another.getInitials().equals("#")) {
            return -1;
        } else if (!getInitials().equals(another.getInitials())) {
            return getInitials().compareToIgnoreCase(another.getInitials());
        }
        return getPinyin().compareToIgnoreCase(another.getPinyin());
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    protected @interface PinyinSource {
    }
}
