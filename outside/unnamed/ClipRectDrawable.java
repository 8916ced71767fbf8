/*
 * Draws the inherited shape everywhere except inside a clip rectangle held in a ClipState; an
 * empty rectangle means the shape is drawn with no clipping. setClipRect moves the rectangle and
 * requests a redraw, and mutate gives this drawable its own ClipState object.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class ClipRectDrawable extends BaseShapeDrawable {
   public static final int DEFAULT_INDEX;
   public ClipState clipState;

   static {
      DEFAULT_INDEX = 0;
   }

   public ClipRectDrawable(ShapeState state) {
      super(state);
   }

   @Override
   public final void drawShape(Canvas canvas) {
      if (this.clipState.clipRect.isEmpty()) {
         super.drawShape(canvas);
      } else {
         // Saving before clipping and restoring after drawing keeps the cut-out from affecting
         // later drawing on the same canvas.
         canvas.save();
         // API 26 and above use a clip-out helper; older levels use a DIFFERENCE clip, which
         // removes the same area.
         if (Build.VERSION.SDK_INT >= 26) {
            RectF rect = this.clipState.clipRect;
            CanvasCompat.clipOutRect(canvas, rect);
         } else {
            RectF rect = this.clipState.clipRect;
            canvas.clipRect(rect, Region.Op.DIFFERENCE);
         }

         super.drawShape(canvas);
         canvas.restore();
      }
   }

   @Override
   public final Drawable mutate() {
      ClipState state = new ClipState(this.clipState);
      this.clipState = state;
      return this;
   }

   public final void setClipRect(float left, float top, float right, float bottom) {
      RectF rect = this.clipState.clipRect;
      if (left != rect.left || top != rect.top || right != rect.right || bottom != rect.bottom) {
         rect.set(left, top, right, bottom);
         this.invalidateSelf();
      }

   }
}
