package listener;

/** The share popup's two targets for the time-lapse video. */
public interface OnShareChoiceListener {
    void onShareDouyin();

    void onShareLocal();
}
