/*
 * Holds one shape per view state set, plus optional per-corner sizes that also vary with state,
 * and picks the shape for a given drawable state. fromAttributes reads a resource reference from a
 * typed array. If that reference names an xml resource with a selector root, parseItems turns each
 * item into a state spec and a shape and adds them to a builder, whose build produces the list.
 * getShapeForState matches a state set against the specs in order and then overlays any per-corner
 * sizes. resolveDefaultShape applies the same overlay to the default shape, using each corner's
 * default size. toBuilder fills new arrays from this list's entries.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;
import android.view.ContextThemeWrapper;

import com.easy.currency.pro.R;

import java.io.IOException;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class StateShapeList implements ShapeStateProvider {

    /**
     * Parallel to stateSpecs: shapes[i] is used when stateSpecs[i] matches. Only the first
     * stateCount entries are read.
     */
    public final ShapeModel[]    shapes;
    public final int[][]         stateSpecs;
    public final ShapeModel      defaultShape;
    /**
     * Number of filled entries in stateSpecs and shapes.
     */
    public final int             stateCount;
    public final StateCornerSize topLeftCorner;
    public final StateCornerSize topRightCorner;
    public final StateCornerSize bottomRightCorner;
    public final StateCornerSize bottomLeftCorner;

    /**
     * The builder's arrays and corner sizes are taken as they are, not copied.
     */
    public StateShapeList(ShapeBuilder builder) {
        stateCount = builder.stateCount;
        defaultShape = (ShapeModel) builder.defaultShape;
        stateSpecs = (int[][]) builder.stateSpecs;
        shapes = (ShapeModel[]) builder.shapes;
        topLeftCorner = (StateCornerSize) builder.topLeftCorner;
        topRightCorner = (StateCornerSize) builder.topRightCorner;
        bottomRightCorner = (StateCornerSize) builder.bottomRightCorner;
        bottomLeftCorner = (StateCornerSize) builder.bottomLeftCorner;
    }

    public static StateShapeList fromAttributes(Context context,
                                                TypedArray typedArray,
                                                int attrRes) {
        final int resId = typedArray.getResourceId(attrRes, 0);
        // A missing attribute (resId 0) or a reference to a non-xml resource returns null instead
        // of a list.
        if (resId != 0 && Objects.equals(context.getResources().getResourceTypeName(resId), "xml")) {
            final ShapeBuilder builder = new ShapeBuilder();
            builder.reset();
            try (final XmlResourceParser parser = context.getResources().getXml(resId)) {
                final AttributeSet attrs = Xml.asAttributeSet(parser);
                int type;
                while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
                if (type != XmlPullParser.START_TAG) {
                    throw new XmlPullParserException("No start tag found");
                }
                // A root other than selector adds no states, so the list is built from the reset
                // builder alone.
                if (parser.getName().equals("selector")) {
                    parseItems(builder, context, parser, attrs, context.getTheme());
                }
            } catch (final XmlPullParserException | IOException | Resources.NotFoundException ignored) {
                // Any parse or resource failure resets the builder, discarding states added so
                // far, and a list is still built and returned.
                builder.reset();
            }

            return builder.build();
        }
        return null;
    }

    public static void parseItems(ShapeBuilder builder, Context context,
                                  XmlResourceParser parser, AttributeSet attrs,
                                  Resources.Theme theme) throws IOException, XmlPullParserException {
        // depth is one level below the selector, where its item children sit; the loop returns at
        // the end tag that closes the selector.
        final int depth = parser.getDepth() + 1;
        int next;
        while((next = parser.next()) != XmlPullParser.END_DOCUMENT) {
            int curDepth = parser.getDepth();
            if (curDepth < depth && next == XmlPullParser.END_TAG) {
                return;
            }
            // Only item start tags no deeper than that level are read; deeper elements are passed
            // over.
            if (next == XmlPullParser.START_TAG && curDepth <= depth && parser.getName().equals("item")) {
                final TypedArray itemAttrs;
                final Resources res = context.getResources();
                final int[] styleables = ShapeStyleables.stateItem;
                // Without a theme, the item attributes are resolved from resources alone and theme
                // attributes are not applied.
                if (theme == null) {
                    itemAttrs = res.obtainAttributes(attrs, styleables);
                } else {
                    itemAttrs = theme.obtainStyledAttributes(attrs, styleables, 0, 0);
                }
                // Index 0 becomes the theme of a wrapper context. Index 1, when nonzero, is
                // applied over that theme with force.
                final int shapeAppearanceRes = itemAttrs.getResourceId(0, 0);
                final int themeOverlayRes = itemAttrs.getResourceId(1, 0);
                final FixedCornerSize fixedSize = new FixedCornerSize(0f);
                final Context shapeContext = new ContextThemeWrapper(context, shapeAppearanceRes);
                if (themeOverlayRes != 0) {
                    shapeContext.getTheme().applyStyle(themeOverlayRes, true);
                }

                final TypedArray shapeAttrs = shapeContext.obtainStyledAttributes(ShapeStyleables.shapeAppearance);
                final ShapeModel shapeAppearanceModel = ShapeModel
                    .builderFromAttributes(shapeAttrs, fixedSize).build();
                itemAttrs.recycle();

                final int count = attrs.getAttributeCount();
                int[] shapeSpec = new int[count];
                int j = 0;
                // Every attribute other than the two shape attributes becomes a state entry. True
                // keeps the attribute id and false stores its negative, which StateSet matching
                // reads as a state that must be absent. For example, state_pressed=true and
                // state_enabled=false give {pressed, -enabled}.
                for (int i = 0; i < count; i++) {
                    final int attr = attrs.getAttributeNameResource(i);
                    if (attr != R.attr.shapeAppearance && attr != R.attr.shapeAppearanceOverlay) {
                        shapeSpec[j++] = attrs.getAttributeBooleanValue(i, false)
                                       ? attr : -attr;
                    }
                }
                // Cuts the array to the j filled entries, dropping the slots left by the skipped
                // attributes.
                shapeSpec = StateSet.trimStateSet(shapeSpec, j);
                builder.addState(shapeSpec, shapeAppearanceModel);
            }
        }
    }

    @Override
    public final ShapeModel getDefaultShape() {
        return resolveDefaultShape();
    }

    @Override
    public final boolean isStateful() {
        // The list varies with state when it has more than one state entry or when any present
        // corner has more than one state entry.
        if (stateCount > 1) {
            return true;
        }

        if ((topLeftCorner != null && topLeftCorner.stateCount > 1)
         || (topRightCorner != null && topRightCorner.stateCount > 1)
         || (bottomRightCorner != null && bottomRightCorner.stateCount > 1)
         || (bottomLeftCorner != null && bottomLeftCorner.stateCount > 1)) {
            return true;
        }

        return false;
    }

    @Override
    public final ShapeModel withCornerSize(float progress) {
        // Corner-size and bounds requests, like getDefaultShape, start from resolveDefaultShape,
        // so they see the corners' default sizes rather than any state's shape.
        return resolveDefaultShape().withCornerSize(progress);
    }

    @Override
    public final ShapeModel withBounds(ShapeBounds rect) {
        return resolveDefaultShape().withBounds(rect);
    }

    @Override
    public final ShapeModel[] getShapes() {
        return shapes;
    }

    @Override
    public final ShapeModel getShapeForState(int[] stateSet) {
        // The first matching spec in list order wins. For example, with specs {pressed} then {}, a
        // pressed state picks index 0 and any other state picks index 1.
        int index = -1;
        for (int i = 0; i < stateCount; i++) {
            if (StateSet.stateSetMatches(stateSpecs[i], stateSet)) {
                index = i;
                break;
            }
        }
        // If nothing matched, the first spec that matches the wildcard state, such as an empty
        // spec, is used.
        if (index < 0) {
            for (int i = 0; i < stateCount; i++) {
                if (StateSet.stateSetMatches(stateSpecs[i], StateSet.WILD_CARD)) {
                    index = i;
                    break;
                }
            }
        }

        final ShapeModel[] shapes = this.shapes;
        final StateCornerSize topLeftCorner = this.topLeftCorner;
        final StateCornerSize topRightCorner = this.topRightCorner;
        final StateCornerSize bottomRightCorner = this.bottomRightCorner;
        final StateCornerSize bottomLeftCorner = this.bottomLeftCorner;

        // With no per-corner sizes, the stored shape is returned as it is.
        if (topLeftCorner == null && topRightCorner == null
         && bottomRightCorner == null && bottomLeftCorner == null) {
            return shapes[index];
        }

        // Otherwise a copy of the matched shape is built, with each present corner replaced by
        // that corner's size for the same state set; absent corners keep the shape's own size.
        final ShapeAppearanceBuilder shapeAppearance = shapes[index].toBuilder();
        if (topLeftCorner != null) {
            shapeAppearance.topLeftCornerSize = topLeftCorner.getSizeForState(stateSet);
        }
        if (topRightCorner != null) {
            shapeAppearance.topRightCornerSize = topRightCorner.getSizeForState(stateSet);
        }
        if (bottomRightCorner != null) {
            shapeAppearance.bottomRightCornerSize = bottomRightCorner.getSizeForState(stateSet);
        }
        if (bottomLeftCorner != null) {
            shapeAppearance.bottomLeftCornerSize = bottomLeftCorner.getSizeForState(stateSet);
        }
        return shapeAppearance.build();
    }

    public final ShapeModel resolveDefaultShape() {
        final ShapeModel defaultShape = this.defaultShape;
        final StateCornerSize topLeftCorner = this.topLeftCorner;
        final StateCornerSize topRightCorner = this.topRightCorner;
        final StateCornerSize bottomRightCorner = this.bottomRightCorner;
        final StateCornerSize bottomLeftCorner = this.bottomLeftCorner;

        if (topLeftCorner == null && topRightCorner == null
         && bottomRightCorner == null && bottomLeftCorner == null) {
            return defaultShape;
        }

        // Same overlay as in getShapeForState, but each present corner takes its default size
        // instead of a state lookup.
        final ShapeAppearanceBuilder shapeAppearance = defaultShape.toBuilder();
        if (topLeftCorner != null) {
            shapeAppearance.topLeftCornerSize = topLeftCorner.defaultSize;
        }
        if (topRightCorner != null) {
            shapeAppearance.topRightCornerSize = topRightCorner.defaultSize;
        }
        if (bottomRightCorner != null) {
            shapeAppearance.bottomRightCornerSize = bottomRightCorner.defaultSize;
        }
        if (bottomLeftCorner != null) {
            shapeAppearance.bottomLeftCornerSize = bottomLeftCorner.defaultSize;
        }
        return shapeAppearance.build();
    }

    public final ShapeBuilder toBuilder() {
        final ShapeBuilder builder = new ShapeBuilder();
        builder.stateCount = stateCount;
        builder.defaultShape = defaultShape;
        // The new arrays keep this list's array lengths, but only the first stateCount entries are
        // copied. The shape objects and corner sizes themselves are shared.
        builder.stateSpecs = new int[stateSpecs.length][];
        builder.shapes = new ShapeModel[shapes.length];

        System.arraycopy(stateSpecs, 0, builder.stateSpecs, 0, builder.stateCount);
        System.arraycopy(shapes, 0, builder.shapes, 0, builder.stateCount);

        builder.topLeftCorner = topLeftCorner;
        builder.topRightCorner = topRightCorner;
        builder.bottomRightCorner = bottomRightCorner;
        builder.bottomLeftCorner = bottomLeftCorner;
        return builder;
    }
}
