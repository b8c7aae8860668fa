// Stand-in for skin-support-design (skin.support.design.app.SkinMaterialViewInflater): design
// library views are inflated as they are (no skinned replacements here).
package skin.support.design.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.app.SkinLayoutInflater;

public class SkinMaterialViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        // This always returns null, unlike skin-support, which returns skinned design-library
        // views.
        return null;
    }
}
