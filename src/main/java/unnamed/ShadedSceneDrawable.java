/*
 * Draws a fixed 480-wide scene in stacked bands, sky 0..135 with a rounded card at 30..450 by
 * 46..114, horizon 135..225 and ground from 225 down to a curved edge near 360, in one of two
 * palettes picked by variant. The constructor builds every paint and path once; resize rebuilds
 * three SceneOverlay objects and pre-draws blurred shapes into their canvases, and draw paints the
 * bands bottom-up, slotting each non-null overlay in between. Both branches fill the same fields
 * but give several of them different roles, so a field name does not tell what it paints in a
 * given variant.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public final class ShadedSceneDrawable extends BaseScene {
    public final Paint skyGradient;
    public final Paint sunGlow;
    public final Paint edgeFade;
    public final Paint cardFill;
    public final Paint cardStroke;
    public final Paint horizonGradient;
    public final Paint groundGradient;
    public final Paint groundShadow;
    public final Paint groundHighlight;
    public final Paint sheenMask;
    public final Paint sheenStroke;
    public final Paint glowRing;
    public final Paint hazeBand;
    public final Paint dividerPaint;
    public final Paint blurPaint;
    public final Paint rimPaint;
    public final Paint maskPaint;
    public final Path cardPath;
    public final Path groundPath;
    public final Path waveLowPath;
    public final Path waveMidPath;
    public final Path waveHighPath;
    public final Path dividerPathA;
    public final Path dividerPathB;
    /**
     * Only the value 1 is checked; it selects the blue branch in the constructor, draw and resize,
     * and any other byte takes the grey one.
     */
    public final byte variant;
    /**
     * The three overlays stay null until resize runs with positive width and height, and draw
     * skips any that are null.
     */
    public SceneOverlay topOverlay;
    public SceneOverlay middleOverlay;
    public SceneOverlay bottomOverlay;

    /**
     * Each final field is assigned in both branches, as Java requires; only the paints differ, the
     * paths are built alike.
     */
    public ShadedSceneDrawable(byte variant) {
        super(364);
        this.variant = variant;
        // Variant 1 uses the blue palette; every other value uses the grey one.
        if (variant != 1) {
            // In these calls false pairs with the span 0..480, the scene width, and true with
            // vertical spans matching a band, such as 0..135 for the sky; here the colors and
            // stops arrays pair one to one, five and five.
            skyGradient = BaseScene.gradientPaint(false, 0, 480, new int[]{-12698050, -12632257, -12434878, -12632257, -12698050}, new float[]{0, 0.1f, 0.5f, 0.9f, 1});
            sunGlow = BaseScene.gradientPaint(true, 0, 135, new int[]{0, 67108864, 637534208, 939524096}, new float[]{0, 0.1481481f, 0.7407407f, 1});
            // Stops 0.04 and 0.96 limit the side fade to about 19 units at each edge of 480 (0.04
            // * 480 = 19.2).
            edgeFade = BaseScene.gradientPaint(false, 0, 480, new int[]{1392508928, 385875968, 0, 0, 385875968, 1392508928}, new float[]{0, 0.015f, 0.04f, 0.96f, 0.985f, 1});
            cardFill = BaseScene.gradientPaint(true, 46, 114, new int[]{-12566464, -9868951, -9934744, -10000537, -10263709, -10592674, -10790053, -11184811, -11842741, -12500671, -13158601, -13750738, -14079703, -13487566, -12632257, -12632257}, new float[]{0, 0.1470588f, 0.375f, 0.4338235f, 0.5808824f, 0.7279412f, 0.8014706f, 0.8308824f, 0.8602941f, 0.8897059f, 0.9191176f, 0.9485294f, 0.9632353f, 0.9779412f, 0.9926471f, 1});
            cardStroke = BaseScene.gradientPaint(true, 46, 70.5f, new int[]{-12566464, -12566464, -12369085, -12105913, -10000537, -9737365, -9539986, -9211021, -8882056, -8882056}, new float[]{0, 0.02040816f, 0.1020408f, 0.1428571f, 0.3877551f, 0.4693878f, 0.5918367f, 0.7959184f, 0.9591837f, 1});
            horizonGradient = BaseScene.gradientPaint(true, 135, 225, new int[]{-10066330, -10066330, -10263709, -10724260, -11250604, -11908534, -12500671, -13224394, -13224394, -13421773, -13619152, -14013910, -14474461, -14474461, -15198184, -15461356, -15658735, -15856114, -15658735, -15395563, -14935012, -14671840, -14342875, -13882324, -13684945, -13684945}, new float[]{0, 0.005555556f, 0.01666667f, 0.02777778f, 0.03888889f, 0.05f, 0.06111111f, 0.08333333f, 0.1166667f, 0.1722222f, 0.2833333f, 0.3944444f, 0.4722222f, 0.4777778f, 0.4777778f, 0.5611111f, 0.6722222f, 0.7833333f, 0.8388889f, 0.8611111f, 0.8833333f, 0.9055556f, 0.9277778f, 0.95f, 0.9944444f, 1});
            groundGradient = BaseScene.gradientPaint(true, 225, 360, new int[]{-14803426, -14671840, -14342875, -13816531, -13421773, -13290187, -13224394, -13487566, -13750738, -13948117, -14145496, -14474461, -14803426, -15000805, -15132391}, new float[]{0, 0.04074074f, 0.1148148f, 0.1518519f, 0.1888889f, 0.2259259f, 0.262963f, 0.337037f, 0.4111111f, 0.4851852f, 0.5592593f, 0.7074074f, 0.8555556f, 0.9296296f, 1});
            groundShadow = BaseScene.gradientPaint(true, 225, 360, new int[]{-15263977, -15263977, -15132391, -14935012, -14671840, -14540254, -14540254, -14606047, -14671840, -14803426, -14935012, -15000805, -15132391, -15198184}, new float[]{0, 0.04074074f, 0.1148148f, 0.1518519f, 0.1888889f, 0.2259259f, 0.262963f, 0.337037f, 0.4111111f, 0.4851852f, 0.5592593f, 0.7074074f, 0.8555556f, 1});
            groundHighlight = BaseScene.gradientPaint(false, 0, 480, new int[]{16777215, 16777215, 1644167167, -1426063361, -1, -1426063361, 1644167167, 16777215, 16777215}, new float[]{0, 0.0625f, 0.2083333f, 0.375f, 0.5f, 0.625f, 0.7916667f, 0.9375f, 1});
            sheenMask = BaseScene.gradientPaint(true, 225, 360, new int[]{-15461356, -15329770, -14474461, -14342875, -14145496, -13816531, -13684945, -13421773, -13421773}, new float[]{0, 0.1148148f, 0.262963f, 0.4111111f, 0.5592593f, 0.7074074f, 0.8555556f, 0.9296296f, 1});
            // Over 348..364 the 0.7 stop sits at 348 + 0.7 * 16 = 359.2, so the change to the last
            // stop happens within the final 4.8 units.
            sheenStroke = BaseScene.gradientPaint(true, 348, 364, new int[]{-1, -1, 16777215}, new float[]{0, 0.7f, 1});
            glowRing = BaseScene.strokePaint(442918502, 0.7f);
            hazeBand = BaseScene.strokePaint(939524096, 1f);
            dividerPaint = BaseScene.strokePaint(-13421773, 1.5f);
            // Filled rather than stroked and blurred by applyBlur with 8f; resize draws it once
            // into topOverlay.
            blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            blurPaint.setColor(-1207959552);
            BaseScene.applyBlur(blurPaint, 8f);
            rimPaint = BaseScene.strokePaint(1291845632, 5f);
            BaseScene.applyBlur(rimPaint, 2f);
            maskPaint = BaseScene.strokePaint(-13421773, 5f);
            BaseScene.applyBlur(maskPaint, 1.1f);
            cardPath = new Path();
            groundPath = new Path();
            // 348 matches the y where groundPath's straight sides end.
            waveLowPath = BaseScene.curvePath(348);
            waveMidPath = BaseScene.curvePath(349);
            waveHighPath = BaseScene.curvePath(346);
            dividerPathA = new Path();
            dividerPathB = new Path();
            // Outline of the card's upper part from y 46 to 70.5: quarter arcs of radius 14 on the
            // top corners and radius 7 on the bottom ones, joined by lines because arcTo is called
            // with forceMoveTo false. cardStroke's gradient spans the same 46..70.5.
            cardPath.moveTo(44, 46);
            cardPath.lineTo(436, 46);
            cardPath.arcTo(422, 46, 450, 74, -90, 90, false);
            cardPath.lineTo(450, 63.5f);
            cardPath.arcTo(436, 56.5f, 450, 70.5f, 0, 90, false);
            cardPath.lineTo(37, 70.5f);
            cardPath.arcTo(30, 56.5f, 44, 70.5f, 90, 90, false);
            cardPath.lineTo(30, 60);
            cardPath.arcTo(30, 46, 58, 74, 180, 90, false);
            cardPath.close();
            // Rectangle from 225 to 348 whose bottom edge bows down; at t = 0.5 the cubic reaches
            // 0.125 * 348 * 2 + 0.375 * 364 * 2 = 360, where the ground gradients and divider
            // lines end.
            groundPath.moveTo(0, 225);
            groundPath.lineTo(480, 225);
            groundPath.lineTo(480, 348);
            groundPath.cubicTo(360, 364, 120, 364, 0, 348);
            groundPath.close();
            // Two disjoint vertical segments per path, mirrored about x = 240 (177 + 303 = 480);
            // dividerPathB sits 2 units inside dividerPathA.
            dividerPathA.moveTo(177, 225);
            dividerPathA.lineTo(177, 360);
            dividerPathA.moveTo(303, 225);
            dividerPathA.lineTo(303, 360);
            dividerPathB.moveTo(179, 225);
            dividerPathB.lineTo(179, 360);
            dividerPathB.moveTo(301, 225);
            dividerPathB.lineTo(301, 360);
            // Here sheenMask becomes the 2-wide stroke that draw uses for dividerPathA; in the
            // blue branch sheenStroke plays that part.
            sheenMask.setStyle(Paint.Style.STROKE);
            sheenMask.setStrokeWidth(2);
            // DST_IN keeps what is already drawn only in proportion to the source's alpha:
            // groundHighlight masks groundGradient inside draw's layer, and sheenStroke masks the
            // rim in middleOverlay.
            groundHighlight.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            sheenStroke.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        } else {
            skyGradient = BaseScene.gradientPaint(false, 0, 480, new int[]{-16756354, -16690303, -15903348, -16690303, -16756354}, new float[]{0, 0.1f, 0.5f, 0.9f, 1});
            sunGlow = BaseScene.gradientPaint(true, 0, 135, new int[]{11340, 100674636, 637545548, 1543515212}, new float[]{0, 0.22f, 0.75f, 1});
            edgeFade = BaseScene.gradientPaint(false, 0, 480, new int[]{1577064493, 335550509, 6189, 6189, 335550509, 1577064493}, new float[]{0, 0.015f, 0.04f, 0.96f, 0.985f, 1});
            cardFill = BaseScene.gradientPaint(true, 46, 114, new int[]{-16165495, -15432278, -15432534, -15304806, -15240042, -15639170, -15905684, -16105119, -16171425, -16235412, -16362619, -16362619}, new float[]{0, 0.15f, 0.35f, 0.72f, 0.79412f, 0.86765f, 0.91176f, 0.94118f, 0.95588f, 0.97059f, 0.98529f, 1});
            cardStroke = BaseScene.gradientPaint(true, 46, 70.5f, new int[]{-16165751, -15702894, -14646875, -13923670, -12806989}, new float[]{0, 0.18f, 0.4f, 0.62f, 1});
            // Blue variant: horizonGradient is a 0.7 stroke used as the card outline, and
            // groundGradient fills the 135..225 band, roles the grey branch gives to glowRing and
            // horizonGradient.
            horizonGradient = BaseScene.strokePaint(438337184, 0.7f);
            groundGradient = BaseScene.gradientPaint(true, 135, 225, new int[]{-15433566, -15436645, -15641211, -15775623, -15514509, -15253144, -15123105, -15255981, -15584432, -16636606, -16638923, -16639955, -16639955, -16638665, -16569266, -16500126, -16432531, -16432531}, new float[]{0, 0.0222f, 0.0556f, 0.0778f, 0.1667f, 0.2778f, 0.3556f, 0.4556f, 0.4667f, 0.4778f, 0.6111f, 0.7778f, 0.8111f, 0.8444f, 0.9f, 0.9444f, 0.9778f, 1});
            groundShadow = BaseScene.gradientPaint(true, 225, 360, new int[]{-16700342, -16697514, -16693651, -16693135, -16630429, -16567723, -16505788}, new float[]{0, 0.11f, 0.19f, 0.26f, 0.48f, 0.7f, 1});
            groundHighlight = BaseScene.gradientPaint(true, 225, 360, new int[]{-16702658, -16702402, -16570558, -16567982, -16567466, -16568238, -16569009, -16504246, -16505275, -16505275}, new float[]{0, 0.04f, 0.11f, 0.185f, 0.26f, 0.37f, 0.48f, 0.63f, 0.78f, 1});
            sheenMask = BaseScene.gradientPaint(false, 0, 480, new int[]{16777215, 16777215, 1644167167, -1426063361, -1, -1426063361, 1644167167, 16777215, 16777215}, new float[]{0, 0.0625f, 0.2083f, 0.375f, 0.5f, 0.625f, 0.7917f, 0.9375f, 1});
            sheenStroke = BaseScene.gradientPaint(true, 225, 360, new int[]{-16703685, -16703171, -16633257, -16435108, -16302753, -16170654, -16038298}, new float[]{0, 0.11f, 0.26f, 0.48f, 0.63f, 0.78f, 1});
            glowRing = BaseScene.strokePaint(939530539, 1f);
            hazeBand = BaseScene.strokePaint(-16038298, 1.5f);
            // dividerPaint is the blurred fill here, drawn into topOverlay by resize, taking
            // blurPaint's grey role.
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            dividerPaint.setColor(-570419409);
            BaseScene.applyBlur(dividerPaint, 8f);
            blurPaint = BaseScene.strokePaint(1291845632, 5f);
            BaseScene.applyBlur(blurPaint, 2f);
            rimPaint = BaseScene.strokePaint(-16038298, 5f);
            BaseScene.applyBlur(rimPaint, 1.1f);
            // maskPaint here is the 348..364 DST_IN fade that sheenStroke is in the grey branch.
            maskPaint = BaseScene.gradientPaint(true, 348, 364, new int[]{-1, -1, 16777215}, new float[]{0, 0.7f, 1});
            cardPath = new Path();
            groundPath = new Path();
            waveLowPath = BaseScene.curvePath(348);
            waveMidPath = BaseScene.curvePath(349);
            waveHighPath = BaseScene.curvePath(346);
            dividerPathA = new Path();
            dividerPathB = new Path();
            // Paths are built exactly as in the grey branch.
            cardPath.moveTo(44, 46);
            cardPath.lineTo(436, 46);
            cardPath.arcTo(422, 46, 450, 74, -90, 90, false);
            cardPath.lineTo(450, 63.5f);
            cardPath.arcTo(436, 56.5f, 450, 70.5f, 0, 90, false);
            cardPath.lineTo(37, 70.5f);
            cardPath.arcTo(30, 56.5f, 44, 70.5f, 90, 90, false);
            cardPath.lineTo(30, 60);
            cardPath.arcTo(30, 46, 58, 74, 180, 90, false);
            cardPath.close();
            groundPath.moveTo(0, 225);
            groundPath.lineTo(480, 225);
            groundPath.lineTo(480, 348);
            groundPath.cubicTo(360, 364, 120, 364, 0, 348);
            groundPath.close();
            dividerPathA.moveTo(177, 225);
            dividerPathA.lineTo(177, 360);
            dividerPathA.moveTo(303, 225);
            dividerPathA.lineTo(303, 360);
            dividerPathB.moveTo(179, 225);
            dividerPathB.lineTo(179, 360);
            dividerPathB.moveTo(301, 225);
            dividerPathB.lineTo(301, 360);
            sheenStroke.setStyle(Paint.Style.STROKE);
            sheenStroke.setStrokeWidth(2);
            sheenMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // Painter's order: each call covers earlier ones, so topOverlay lands above the sky and
        // under the card, and the other overlays likewise sit between bands.
        if (variant != 1) {
            canvas.drawRect(0, 0, 480, 135, skyGradient);
            canvas.drawRect(0, 0, 480, 135, sunGlow);
            canvas.drawRect(0, 0, 480, 135, edgeFade);
            SceneOverlay overlay = topOverlay;
            if (overlay != null) {
                overlay.draw(canvas);
            }
            // The whole card 46..114 is filled with radius 14; cardPath's stroke gradient then
            // covers only its top 46..70.5.
            canvas.drawRoundRect(30, 46, 450, 114, 14, 14, cardFill);
            canvas.drawPath(cardPath, cardStroke);
            // Inset by 0.35, half of glowRing's 0.7 stroke, so the stroke lies inside the card's
            // 14-radius edge.
            canvas.drawRoundRect(30.35f, 46.35f, 449.65f, 113.65f, 14f - 0.35f, 14f - 0.35f, glowRing);
            canvas.drawRect(0, 135, 480, 225, horizonGradient);
            overlay = middleOverlay;
            if (overlay != null) {
                overlay.draw(canvas);
            }
            canvas.drawPath(groundPath, groundShadow);
            // Saving before clipPath lets the final restoreToCount drop the clip; the layer, edge
            // fade, bottom overlay and lines below are all clipped to groundPath.
            int save = canvas.save();
            canvas.clipPath(groundPath);
            // Ground gradient masked by the sheen (DST_IN) in an offscreen layer
            int saveLayer = canvas.saveLayer(0, 225, 480, 225 + 136, null);
            canvas.drawRect(0, 225, 480, 225 + 136, groundGradient);
            canvas.drawRect(0, 225, 480, 225 + 136, groundHighlight);
            // Restoring the layer composites the masked gradient onto the canvas; without the
            // layer DST_IN would also erase groundShadow drawn just before. Layer and rects reach
            // 361, one row past the curve's lowest point at 360.
            canvas.restoreToCount(saveLayer);
            // edgeFade varies along x, so the ground gets the same side fade as the sky.
            canvas.drawRect(0, 225, 480, 225 + 136, edgeFade);
            overlay = bottomOverlay;
            if (overlay != null) {
                overlay.draw(canvas);
            }
            // Wave and divider strokes are drawn last, over the bottom overlay.
            canvas.drawPath(waveLowPath, dividerPaint);
            canvas.drawPath(dividerPathA, sheenMask);
            canvas.drawPath(dividerPathB, hazeBand);
            canvas.restoreToCount(save);
        } else {
            // Same sequence as the grey branch with the blue field mapping: horizonGradient
            // outlines the card, groundGradient fills the horizon, groundShadow is masked by
            // sheenMask in the layer, and hazeBand, sheenStroke and glowRing draw the lines.
            canvas.drawRect(0, 0, 480, 135, skyGradient);
            canvas.drawRect(0, 0, 480, 135, sunGlow);
            canvas.drawRect(0, 0, 480, 135, edgeFade);
            SceneOverlay overlay = topOverlay;
            if (overlay != null) {
                overlay.draw(canvas);
            }
            canvas.drawRoundRect(30, 46, 450, 114, 14, 14, cardFill);
            canvas.drawPath(cardPath, cardStroke);
            canvas.drawRoundRect(30.35f, 46.35f, 449.65f, 113.65f, 14f - 0.35f, 14f - 0.35f, horizonGradient);
            canvas.drawRect(0, 135, 480, 225, groundGradient);
            overlay = middleOverlay;
            if (overlay != null) {
                overlay.draw(canvas);
            }
            // groundHighlight fills the ground shape before the clip here, as groundShadow does in
            // the grey branch.
            canvas.drawPath(groundPath, groundHighlight);
            int save = canvas.save();
            canvas.clipPath(groundPath);
            // Ground gradient masked by the sheen (DST_IN) in an offscreen layer
            int saveLayer = canvas.saveLayer(0, 225, 480, 225 + 136, null);
            canvas.drawRect(0, 225, 480, 225 + 136, groundShadow);
            canvas.drawRect(0, 225, 480, 225 + 136, sheenMask);
            // Restoring composites groundShadow masked by sheenMask's horizontal fade.
            canvas.restoreToCount(saveLayer);
            canvas.drawRect(0, 225, 480, 225 + 136, edgeFade);
            overlay = bottomOverlay;
            if (overlay != null) {
                overlay.draw(canvas);
            }
            canvas.drawPath(waveLowPath, hazeBand);
            canvas.drawPath(dividerPathA, sheenStroke);
            canvas.drawPath(dividerPathB, glowRing);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public final void resize(int width, int height) {
        // Overlays are nulled first so a zero or negative size leaves none, and each resize
        // replaces rather than reuses earlier ones.
        if (variant != 1) {
            topOverlay = null;
            middleOverlay = null;
            bottomOverlay = null;
            if (width > 0 && height > 0) {
                topOverlay = createOverlay(width, height, 17f, 135f, 0f);
                SceneOverlay overlay = topOverlay;
                Canvas overlayCanvas = overlay.getCanvas();
                // The blurred fill spans 45..122, a little beyond the card's 46..114, and is drawn
                // here once per resize instead of every frame.
                overlayCanvas.drawRoundRect(30, 45, 450, 122, 13, 13, blurPaint);
                middleOverlay = createOverlay(width, height, 338f, 364f, 0f);
                overlay = middleOverlay;
                overlayCanvas = overlay.getCanvas();
                // The rim must be drawn before the DST_IN rectangle, which then fades it between
                // 359.2 and 364; in the other order the mask would have nothing to act on.
                overlayCanvas.drawPath(waveMidPath, rimPaint);
                overlayCanvas.drawRect(0, 0, 480, 364, sheenStroke);
                bottomOverlay = createOverlay(width, height, 338f, 361f, 0f);
                overlay = bottomOverlay;
                // waveHighPath with maskPaint, a 5-wide stroke blurred by 1.1.
                overlay.getCanvas().drawPath(waveHighPath, maskPaint);
            }
        } else {
            topOverlay = null;
            middleOverlay = null;
            bottomOverlay = null;
            if (width > 0 && height > 0) {
                // Blue variant uses dividerPaint for the blurred card fill, blurPaint and
                // maskPaint for the rim and its fade, and rimPaint for the high wave.
                topOverlay = createOverlay(width, height, 17f, 135f, 0f);
                SceneOverlay overlay = topOverlay;
                Canvas overlayCanvas = overlay.getCanvas();
                overlayCanvas.drawRoundRect(30, 45, 450, 122, 13, 13, dividerPaint);
                middleOverlay = createOverlay(width, height, 338f, 364f, 0f);
                overlay = middleOverlay;
                overlayCanvas = overlay.getCanvas();
                overlayCanvas.drawPath(waveMidPath, blurPaint);
                overlayCanvas.drawRect(0, 0, 480, 364, maskPaint);
                bottomOverlay = createOverlay(width, height, 338f, 361f, 0f);
                overlay = bottomOverlay;
                overlay.getCanvas().drawPath(waveHighPath, rimPaint);
            }
        }
    }
}
