// Stand-in for skin-support (skin.support.widget.SkinCompatHelper): base of the per-view helpers.
package skin.support.widget;

public abstract class SkinCompatHelper {
    public static final int INVALID_ID = 0;

    /**
     * The id itself, or INVALID_ID for "no resource" (0 or -1).
     */
    public static int checkResourceId(int resId) {
        // Android framework ids pass through unchanged here, unlike skin-support, which turns them
        // into INVALID_ID.
        return resId == -1 ? INVALID_ID : resId;
    }

    public abstract void applySkin();
}
