package v4;

/**
 * The palette's completion animation: a colour whose regions are all painted leaves the palette.
 */
public interface AnimationCallback {
    void onCompleteAnimationStart();

    void onColorCompleted(int position, int circleId);
}
