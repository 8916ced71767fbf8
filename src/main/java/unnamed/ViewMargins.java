package unnamed;

/**
 * Position and size of a box in the converter row, in pixels.
 */
public final class ViewMargins {
    public final float x;
    public final float y;
    public final float width;
    public final float height;

    public ViewMargins(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
