package com.miritor.passionet.circle.storage;

import android.text.TextUtils;

import com.miritor.passionet.circle.CircleResources;

import java.util.zip.CRC32;

/**
 * Cool circle anonymous avatar pick from local resources.
 */

public class AnonymousAvatar {

    /**
     * Avatar resourceID list
     */
    private static final int[] AVATAR_IDS = {
            CircleResources.Drawable2.circle_avatar_anonymous_one,
            CircleResources.Drawable2.circle_avatar_anonymous_two,
            CircleResources.Drawable2.circle_avatar_anonymous_three,
            CircleResources.Drawable2.circle_avatar_anonymous_four
    };

    /**
     * Choose one of the anonymous avatars deterministically according to the account's id
     * @return avatar resource's id
     */
    public static int pickAvatar(String accountID) {

        // Null and empty ids both fall back to the first avatar.
        if (!TextUtils.isEmpty(accountID)) {
            CRC32 crc32 = new CRC32();
            crc32.update(accountID.getBytes());

            // getValue() is an unsigned 32-bit value held in a long, so Math.abs never changes it
            // here; for example, a CRC of 4000000001 gives index 4000000001 % 4 = 1. The bytes use
            // the platform charset, so the same id always picks the same avatar.
            return AVATAR_IDS[(int) (Math.abs(crc32.getValue()) % AVATAR_IDS.length)];
        }

        return AVATAR_IDS[0];
    }

}
