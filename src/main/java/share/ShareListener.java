package share;

/**
 * The two choices of SharePopup: WeChat friends and WeChat moments.
 */
public interface ShareListener {
    void onFirstOptionClick();

    void onSecondOptionClick();
}
