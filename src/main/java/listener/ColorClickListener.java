package listener;

/**
 * Taps on a palette colour (CircleImageView): the colour number.
 */
public interface ColorClickListener {
    void onColorClick(int circleId);

    void onColorLongPress(int circleId);
}
