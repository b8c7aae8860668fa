/*
 * Converts between lists of relation choices and the comma-joined code string: encoding keeps only
 * selected entries, while decoding splits, trims and drops blanks. The class is a stateless
 * singleton, and encoding goes through a small Encoder whose build call produces the text.
 */
package com.miritor.passionet.social.util;

import android.text.TextUtils;

import com.miritor.passionet.social.response.SearchRelashionRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Relations travel as their codes joined by commas, for example "1,3,9", as the friend request
 * and the address book filter read them.
 */
public class RelationJsonUtil {

    private static final RelationJsonUtil INSTANCE = new RelationJsonUtil();

    public static RelationJsonUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the selected relations of the list.
     */
    public Encoder encodeRelations(List<SearchRelashionRes> relations) {
        return new Encoder(relations);
    }

    /**
     * The codes of an encoded string; empty for null or empty text.
     */
    public List<String> decodeRelations(String encoded) {
        // Example: " 1, ,3 " splits into " 1", " " and "3 " and gives ["1", "3"]; duplicates and
        // their order are kept.
        List<String> codes = new ArrayList<>();
        if (!TextUtils.isEmpty(encoded)) {
            for (String code : encoded.split(",")) {
                if (!TextUtils.isEmpty(code.trim())) {
                    codes.add(code.trim());
                }
            }
        }
        return codes;
    }

    public static class Encoder {
        private final List<SearchRelashionRes> relations;

        Encoder(List<SearchRelashionRes> relations) {
            this.relations = relations;
        }

        /**
         * Returns the builder itself, so callers need toString for the text, and the list is read
         * at this call rather than when the Encoder was made. A comma goes before every code but
         * the first: codes 1, 3 and 9 with 3 unselected give "1,9", and a null list or no
         * selections give an empty builder.
         */
        public StringBuilder build() {
            StringBuilder builder = new StringBuilder();
            if (relations != null) {
                for (SearchRelashionRes relation : relations) {
                    if (relation.isSelect()) {
                        if (builder.length() > 0) {
                            builder.append(',');
                        }
                        builder.append(relation.getCode());
                    }
                }
            }
            return builder;
        }
    }
}
