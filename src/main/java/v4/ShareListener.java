package v4;

/**
 * What the share page reports back to home: cancelled, shared to a topic or as a link, closed.
 */
public interface ShareListener {
    void onShareCancel();

    void onShareTopic(String svgCode);

    void onShareUrl(String url);

    void onShareClose();
}
