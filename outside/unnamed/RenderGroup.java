/*
 * A composite shape that draws each child in list order, passing down this group's own matrix
 * together with the caller's renderer, shadow color and canvas.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;

public final class RenderGroup extends ShapeOperation {
    public final ArrayList children;
    public final Matrix matrix;

    public RenderGroup(ArrayList list, Matrix matrix) {
        super();
        this.children = list;
        this.matrix = matrix;
    }

    @Override
    public final void draw(Matrix matrix, ShapeRenderer renderer, int shadowColor, Canvas canvas) {
        int count = this.children.size();

        for (int index = 0; index < count; index++) {
            ShapeOperation shape = (ShapeOperation) this.children.get(index);
            // The children receive this.matrix; the matrix argument is not used.
            shape.draw(this.matrix, renderer, shadowColor, canvas);
        }
    }
}
