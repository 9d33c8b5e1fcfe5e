package listener;

/** What the share screen hands back to its host: open the social page or the comments, close, go on. */
public interface OnShareListener {
    void onOpenSocial(String templateName);

    void onOpenComment(String commentUrl);

    void onClose();

    void onNext();
}
