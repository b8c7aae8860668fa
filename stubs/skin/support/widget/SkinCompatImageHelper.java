// Stand-in for skin-support (skin.support.widget.SkinCompatImageHelper): remembers the image
// resource of an ImageView and sets it again on applySkin().
package skin.support.widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatImageHelper extends SkinCompatHelper {
    private final ImageView view;
    private int srcResId = INVALID_ID;

    public SkinCompatImageHelper(ImageView view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // Only android:src is read here, unlike skin-support, which also reads app:srcCompat and
        // prefers it.
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.src}, defStyleAttr, 0);
        try {
            srcResId = checkResourceId(a.getResourceId(0, INVALID_ID));
        } finally {
            a.recycle();
        }
        applySkin();
    }

    public void setImageResource(int resId) {
        srcResId = checkResourceId(resId);
        applySkin();
    }

    @Override
    public void applySkin() {
        if (srcResId != INVALID_ID) {
            view.setImageDrawable(SkinCompatResources.getDrawable(view.getContext(), srcResId));
        }
    }
}
