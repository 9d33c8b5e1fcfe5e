package skin;

/**
 * A view (or adapter) that SkinHelper re-skins: applyCustom when a downloaded skin is chosen,
 * applyNormal when the skin named "normal" (the default look) is back.
 */
public interface SkinObserver {
    void applyNormal();

    void applyCustom();
}
