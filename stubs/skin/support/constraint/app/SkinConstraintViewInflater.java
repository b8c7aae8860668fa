// Stand-in for skin-support-constraint-layout (skin.support.constraint.app.SkinConstraintViewInflater):
// constraint layouts are inflated as they are (no skinned replacements here).
package skin.support.constraint.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.app.SkinLayoutInflater;

public class SkinConstraintViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        // This always returns null, unlike skin-support, which returns a skinned ConstraintLayout.
        return null;
    }
}
