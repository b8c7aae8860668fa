// Stand-in for skin-support (skin.support.widget.SkinCompatSupportable): a view that re-reads its
// skinned resources on applySkin().
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
