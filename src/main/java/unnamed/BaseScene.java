package unnamed;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A scene drawn in fixed coordinates, 480 wide and sceneHeight high. drawable shows it stretched
 * over its bounds: it calls resize with the pixel size when the bounds change, and draw with the
 * canvas scaled to scene coordinates. Blurred parts are drawn once per size into overlays, bitmaps
 * at pixel resolution for a band of the scene.
 */
public abstract class BaseScene {
    public static final float SCENE_WIDTH = 480f;
    public final float sceneHeight;
    public final Drawable drawable = new SceneDrawable(this);

    public BaseScene(int sceneHeight) {
        this.sceneHeight = sceneHeight;
    }

    /** Draws the scene on a canvas in scene coordinates. */
    public abstract void draw(Canvas canvas);

    /** Rebuilds what depends on the pixel size of the drawable. */
    public abstract void resize(int width, int height);

    /** A linear gradient along y (vertical) or x, from start to end. */
    public static Paint gradientPaint(boolean vertical, float start, float end, int[] colors, float[] positions) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(vertical
                ? new LinearGradient(0, start, 0, end, colors, positions, Shader.TileMode.CLAMP)
                : new LinearGradient(start, 0, end, 0, colors, positions, Shader.TileMode.CLAMP));
        return paint;
    }

    public static Paint strokePaint(int color, float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        return paint;
    }

    public static void applyBlur(Paint paint, float radius) {
        paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
    }

    /** The scene's curved lower edge at height y: it sags 16 below y in the middle. */
    public static Path curvePath(float y) {
        Path path = new Path();
        path.moveTo(0, y);
        path.cubicTo(120, y + 16, 360, y + 16, SCENE_WIDTH, y);
        return path;
    }

    /** An overlay for the band top..bottom of the scene, starting at x = left. */
    public final SceneOverlay createOverlay(int width, int height, float top, float bottom, float left) {
        return new SceneOverlay(width / SCENE_WIDTH, height / sceneHeight, top, bottom, left);
    }

    /** The Drawable that shows a scene over its bounds. */
    public static final class SceneDrawable extends Drawable {
        public final BaseScene scene;

        public SceneDrawable(BaseScene scene) {
            this.scene = scene;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            scene.resize(bounds.width(), bounds.height());
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            if (bounds.isEmpty()) return;
            int save = canvas.save();
            canvas.translate(bounds.left, bounds.top);
            canvas.scale(bounds.width() / SCENE_WIDTH, bounds.height() / scene.sceneHeight);
            scene.draw(canvas);
            canvas.restoreToCount(save);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /** A bitmap of one band of the scene, drawn into in scene coordinates. */
    public static final class SceneOverlay {
        public final Bitmap bitmap;
        public final Canvas canvas;
        public final RectF area;

        public SceneOverlay(float scaleX, float scaleY, float top, float bottom, float left) {
            area = new RectF(left, top, SCENE_WIDTH, bottom);
            bitmap = Bitmap.createBitmap(Math.max(1, Math.round(area.width() * scaleX)),
                    Math.max(1, Math.round(area.height() * scaleY)), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.scale(scaleX, scaleY);
            canvas.translate(-left, -top);
        }

        public final Canvas getCanvas() {
            return canvas;
        }

        public final void draw(Canvas target) {
            target.drawBitmap(bitmap, null, area, null);
        }
    }
}
