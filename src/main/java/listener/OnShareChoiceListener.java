package listener;

/**
 * Where the user chose to share a video: the popup's first choice or its second (ShareFragment sends them to
 * WeChat and QQ).
 */
public interface OnShareChoiceListener {
    void onShareDouyin();

    void onShareLocal();
}
