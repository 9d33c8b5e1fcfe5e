package listener;

/**
 * Where the user chose to share a video: to Douyin or to another app.
 */
public interface OnShareChoiceListener {
    void onShareDouyin();

    void onShareLocal();
}
