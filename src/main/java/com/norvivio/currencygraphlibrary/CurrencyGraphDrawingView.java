/*
 * Lays out and draws a currency rate graph inside an Android view, and turns touches into a marker
 * position. The heavy layout pass runs lazily inside onDraw, and only while the model's
 * isLayoutValid flag is false. onSizeChanged and setGraphSettings clear that flag, and the pass
 * sets it again at its end. The pass writes paddings, text sizes, the bitmap cache, label
 * positions, point positions, y-axis lines, the previous close line and marker metrics into fields
 * of the renderer and its helpers. Each draw then picks a point count and an alpha from
 * GraphAnimationState and passes them to drawContent. setup must run first, because drawing, touch
 * handling, the data setter and the listener setter do nothing while graphRenderer is null.
 */
package com.norvivio.currencygraphlibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.easy.currency.pro.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.ColorHolder;
import unnamed.CornerLabel;
import unnamed.DateLabel;
import unnamed.DateUtils;
import unnamed.EmptyStatePainter;
import unnamed.GraphAnimationState;
import unnamed.GraphCallback;
import unnamed.GraphColors;
import unnamed.GraphPaints;
import unnamed.GraphData;
import unnamed.GraphRenderer;
import unnamed.GraphSettings;
import unnamed.LabelLayout;
import unnamed.MarkerLabel;
import unnamed.PreviousCloseLine;
import unnamed.TickCalculator;
import unnamed.TitleLabel;
import unnamed.TouchMarker;
import unnamed.TouchMarkerListener;
import unnamed.GraphAxisLabels;
import unnamed.YAxisLabels;

/**
 * <p>Draws a currency graph through the GraphRenderer created in {@link #setup}.</p>
 *
 * <p>The layout of axes, labels and points is computed on the first draw after the
 * size, the settings or the data set changed.</p>
 */
public class CurrencyGraphDrawingView extends View {

    /**
     * Set only in onSizeChanged, so both stay zero until the first size change. While they are
     * zero, gesture exclusion is turned off, and the layout pass reads these values as the
     * renderer size.
     */
    public int viewWidth;
    public int viewHeight;

    /**
     * setGraphSettings writes this field and renderer.settings together. onDraw checks this field,
     * but the layout pass reads renderer.settings.
     */
    public GraphSettings graphSettings;

    // the main rendering code is contained within this object
    public GraphRenderer graphRenderer;
    /**
     * setup creates it with zero counters. While it is null, onDraw draws every point and passes
     * no fade alpha.
     */
    public GraphAnimationState animState;

    /**
     * Only passes the arguments to View. No renderer exists until setup is called, so the view
     * draws nothing before that.
     */
    public CurrencyGraphDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Marks a vertical strip at each side edge as excluded from system gestures, so horizontal
     * drags near the edges reach the graph. For example, on a 1080x1920 view where the helper
     * returns 84 px for 32 dp and 525 px for 200 dp: edge = min(84, 540) = 84, boxH = min(525,
     * 1920) = 525, top = 697 and bottom = 1222.
     */
    public final void updateGestureExclusion() {
        // Gesture exclusion rects exist from API 29 on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Before API 29 the exclusion API does not exist, so nothing is set or cleared.
            return;
        }
        // Only exclude the edges while touch is enabled and the view has a size
        if (graphSettings != null && graphSettings.touchEnabled && viewWidth > 0 && viewHeight > 0) {
            // The strip width is capped at half the view width, so the left and right strips can
            // never overlap.
            final int edge = Math.min(ColorHolder.dpToPx(this.getContext(), 32), viewWidth / 2);
            // The strip height is capped at the view height. top then centres the box vertically,
            // and gives 0 when the box fills the view.
            final int boxH = Math.min(ColorHolder.dpToPx(this.getContext(), 200), viewHeight);
            final int top = (viewHeight - boxH) / 2;
            final int bottom = boxH + top;

            ArrayList<Rect> rects = new ArrayList<>(2);
            // Left edge
            rects.add(new Rect(0, top, edge, bottom));
            // Right edge
            rects.add(new Rect(viewWidth - edge, top, viewWidth, bottom));

            setSystemGestureExclusionRects(rects);
            return;
        }
        // Clears any earlier rects, so system edge gestures work again once touch is disabled or
        // the settings or size are missing.
        setSystemGestureExclusionRects(java.util.Collections.emptyList());
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        GraphRenderer renderer = this.graphRenderer;
        // Both the renderer and this view's own settings field must be set, or the frame is left
        // blank.
        if (renderer == null || graphSettings == null) {
            return;
        }
        TickCalculator model = renderer.model;
        // Until the model reports ready, nothing is drawn at all, not even the background.
        if (model == null || !model.ready) {
            return;
        }
        // The layout runs once and then stays valid until a size or settings change clears the
        // flag. This keeps text measuring and bitmap allocation out of most frames.
        if (!model.isLayoutValid) {
            // Lay out axes, labels and points for the current size and settings
            int width = this.viewWidth;
            int height = this.viewHeight;
            Rect textBounds = renderer.textBounds;
            GraphCallback callback = renderer.callback;
            // The hairline width is used later to offset the right axis and as a lower bound for
            // the top padding when no header is shown.
            int lineWidth = renderer.hairline;
            YAxisLabels yAxisLabels = renderer.yAxisLabels;
            GraphAxisLabels xAxisLabels = renderer.xAxisLabels;
            GraphSettings settings = renderer.settings;
            // With null settings the whole pass is skipped and the flag stays false, so the next
            // draw tries the layout again.
            if (settings != null) {
                GraphPaints paints = renderer.paintSet;
                // Paints are created once and reused. Colours and strokes are applied again on
                // each layout so settings changes take effect.
                Paint backgroundPaint = paints.backgroundPaint;
                if (backgroundPaint == null) {
                    backgroundPaint = new Paint(0);
                    paints.backgroundPaint = backgroundPaint;
                }
                GraphColors colors = settings.colors;
                backgroundPaint.setColor(colors.backgroundColor);
                if (paints.horizontalGridPaint == null) {
                    paints.horizontalGridPaint = new Paint(0);
                }
                if (paints.verticalGridPaint == null) {
                    paints.verticalGridPaint = new Paint(0);
                }
                paints.horizontalGridPaint.setColor(colors.gridColor);
                paints.verticalGridPaint.setColor(colors.gridColor);
                Paint dashedLinePaint = paints.dashedLinePaint;
                if (dashedLinePaint == null) {
                    dashedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paints.dashedLinePaint = dashedLinePaint;
                }
                dashedLinePaint.setColor(colors.previousCloseLineColor);
                // These stroke values are only defaults. The previous close line section below
                // sets the dashed paint's stroke and dash pattern again for the current mode.
                paints.dashedLinePaint.setStrokeWidth(2.0F);
                paints.dashedLinePaint.setStyle(Paint.Style.STROKE);
                Paint linePaint = paints.linePaint;
                if (linePaint == null) {
                    linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paints.linePaint = linePaint;
                }
                linePaint.setStyle(Paint.Style.STROKE);
                paints.linePaint.setStrokeWidth(4.0F);
                TextPaint markerTextPaint = paints.markerTextPaint;
                if (markerTextPaint == null) {
                    markerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                    paints.markerTextPaint = markerTextPaint;
                }
                markerTextPaint.setColor(colors.markerTextColor);
                if (paints.markerFillPaint == null) {
                    paints.markerFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                }
                Paint markerLinePaint = paints.markerLinePaint;
                if (markerLinePaint == null) {
                    markerLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paints.markerLinePaint = markerLinePaint;
                }
                markerLinePaint.setStrokeWidth(4.0F);
                // renderer.paint takes the background colour as well, so it matches
                // backgroundPaint.
                renderer.paint.setColor(renderer.settings.colors.backgroundColor);
                renderer.width = width;
                renderer.height = height;
                if (renderer.model.ready) {
                    int baseSize;
                    // Compact mode derives baseSize from the width. For example, width 700 and
                    // height 300 give baseSize 100, topPadding 100 and bottomPadding 25.
                    if (renderer.settings.isCompact()) {
                        baseSize = renderer.width / 7;
                        renderer.topPadding = baseSize;
                        renderer.bottomPadding = renderer.height / 12;
                    } else {
                        // Full mode derives baseSize from the height. For example, height 1000
                        // gives baseSize 100, topPadding 100 and bottomPadding 50. When width is
                        // not greater than height, bottomPadding becomes 1000/14 = 71 instead.
                        int fullHeight = renderer.height;
                        baseSize = fullHeight / 10;
                        renderer.topPadding = baseSize;
                        renderer.bottomPadding = fullHeight / 20;
                        if (renderer.width <= fullHeight) {
                            renderer.topPadding = baseSize;
                            renderer.bottomPadding = fullHeight / 14;
                        }
                    }
                    // baseSize is the unit that later sets the size of the title, the weekend and
                    // close labels, the empty-state label and the touch marker box.
                    renderer.baseSize = baseSize;
                    GraphSettings headerSettings = renderer.settings;
                    // Without a header in full mode, the top padding shrinks to the larger of
                    // twice the hairline and height/40. For example, height 1000 and hairline 1
                    // give 25.
                    if (!headerSettings.showHeader && !headerSettings.isCompact()) {
                        renderer.topPadding = Math.max(lineWidth * 2, renderer.height / 40);
                    }
                    GraphSettings styleSettings = renderer.settings;
                    int style = styleSettings.colors.style;
                    // Styles 0 and 2 reserve more bottom space when the data is adjusted or of
                    // kind 0 and not simple. That space is height/10, or height/12 when width is
                    // not greater than height. With a fixed text size it is at least 3.7 times
                    // that size; for example, size 30 gives at least 111.
                    if (style == 0 || style == 2) {
                        TickCalculator styleData = renderer.model;
                        if ((styleData.adjusted || styleData.kind == 0) && !styleData.simple) {
                            int fullHeight = renderer.height;
                            int bottomPadding = fullHeight / 10;
                            renderer.bottomPadding = bottomPadding;
                            if (renderer.width <= fullHeight) {
                                bottomPadding = fullHeight / 12;
                                renderer.bottomPadding = bottomPadding;
                            }
                            float fixedTextSize = styleSettings.textSize;
                            if (fixedTextSize > 0.0F) {
                                renderer.bottomPadding = Math.max(bottomPadding, (int) (fixedTextSize * 3.7F));
                            }
                        }
                    }
                    // Keep a minimum chart height below the top padding
                    int available = Math.max(1, renderer.height - renderer.topPadding);
                    // A fixed text size asks for five times that size, capped at the available
                    // height; otherwise half the available height is kept. For example, height
                    // 1000 and top padding 100 give available 900. Without a fixed size,
                    // minChartHeight is 450, so bottomPadding can be at most 450.
                    int minChartHeight;
                    if (available <= 1) {
                        minChartHeight = 1;
                    } else {
                        float fixedTextSize = renderer.settings.textSize;
                        minChartHeight = fixedTextSize > 0.0F
                                ? Math.min(available, Math.max(1, Math.round(fixedTextSize * 5.0F)))
                                : Math.max(1, available / 2);
                    }
                    // The clamp keeps bottomPadding between 0 and available minus minChartHeight,
                    // whatever the branches above chose.
                    renderer.bottomPadding = Math.max(0, Math.min(renderer.bottomPadding, available - minChartHeight));
                    Rect sampleBounds = new Rect();
                    TextPaint xLabelPaint = xAxisLabels.textPaint;
                    // The label size is fitted against baseSize/4, then baseSize/5 when width is
                    // not greater than height, then baseSize/6 in compact mode. A later check
                    // replaces an earlier result, so compact wins. With baseSize 100 the targets
                    // are 25, 20 and 16.
                    int fittedSize = ColorHolder.fitTextSize(xLabelPaint, sampleBounds, "TEST", renderer.baseSize / 4);
                    if (renderer.width <= renderer.height) {
                        fittedSize = ColorHolder.fitTextSize(xLabelPaint, sampleBounds, "TEST", renderer.baseSize / 5);
                    }
                    if (renderer.settings.isCompact()) {
                        fittedSize = ColorHolder.fitTextSize(xLabelPaint, sampleBounds, "TEST", renderer.baseSize / 6);
                    }
                    GraphSettings textSettings = renderer.settings;
                    float fixedSize = textSettings.textSize;
                    // A fixed text size takes priority. Next, largeText scales the fitted size by
                    // 1.4 and truncates it, so 20 becomes 28. Otherwise the fitted size is used as
                    // it is, for both x and y labels.
                    if (fixedSize > 0.0F) {
                        xLabelPaint.setTextSize(fixedSize);
                        yAxisLabels.paint.setTextSize(renderer.settings.textSize);
                    } else if (!textSettings.largeText) {
                        float labelSize = fittedSize;
                        xLabelPaint.setTextSize(labelSize);
                        yAxisLabels.paint.setTextSize(labelSize);
                    } else {
                        float labelSize = (int) (fittedSize * 1.4F);
                        xLabelPaint.setTextSize(labelSize);
                        yAxisLabels.paint.setTextSize(labelSize);
                    }
                    String measuredLabel;
                    // With no labels the error is reported and a placeholder string is measured,
                    // so the label column still gets a width.
                    if (renderer.model.labels.isEmpty()) {
                        if (callback != null) {
                            callback.onGraphError(renderer.model.kind, "y_labels_empty");
                        }
                        measuredLabel = "test label";
                    } else {
                        // The label at index 1 is measured to set the width of the y-label column.
                        measuredLabel = (String) renderer.model.labels.get(1);
                    }
                    yAxisLabels.paint.getTextBounds(measuredLabel, 0, measuredLabel.length(), textBounds);
                    int labelWidth = textBounds.width();
                    // leftPadding holds the width of the y-label column: twice the helper's result
                    // for width/160, plus the measured label width. The right axis is placed at
                    // width minus this value, so the column sits on the right, and chartWidth is
                    // what remains. For example, width 1080 passes 6 to the helper; if it returns
                    // 18, a 120 px label gives 156, and chartWidth is 924.
                    int yLabelWidth = renderer.leftPadding = ColorHolder.dpToPx(renderer.context, renderer.width / 160) * 2 + labelWidth;
                    renderer.chartWidth = renderer.width - yLabelWidth;
                    // chartBottom is at least topPadding + 1, so chartHeight is always at least 1.
                    // chartHeight is later divided into y-line spacing and close line offsets.
                    int chartBottom = Math.max(renderer.topPadding + 1, renderer.height - renderer.bottomPadding);
                    renderer.bottom = chartBottom;
                    int chartTop = renderer.topPadding;
                    renderer.chartHeight = chartBottom - chartTop;
                    // The left axis is a zero-width rectangle at x = 0 that spans from the chart
                    // top to the chart bottom.
                    renderer.leftAxisRect.set(0.0F, chartTop, 0.0F, chartBottom);
                    RectF rightAxisRect = renderer.rightAxisRect;
                    // The right axis sits one hairline left of the label column, so the stroke is
                    // not covered by the labels.
                    float axisX = renderer.width - renderer.leftPadding - lineWidth;
                    rightAxisRect.set(axisX, renderer.topPadding, axisX, renderer.bottom);
                    RectF topLineRect = renderer.topLineRect;
                    float topLineY = renderer.topPadding;
                    // The top and bottom grid lines reach 1% past the chart width, up to the axis
                    // at the column edge.
                    topLineRect.set(0.0F, topLineY, (renderer.width - renderer.leftPadding) * 1.01F, topLineY);
                    RectF bottomLineRect = renderer.bottomLineRect;
                    float bottomLineY = renderer.bottom;
                    bottomLineRect.set(0.0F, bottomLineY, (renderer.width - renderer.leftPadding) * 1.01F, bottomLineY);
                    // The bitmap cache is used only while visible is set. It is allocated again
                    // only when the size differs from the cached size.
                    if (renderer.visible) {
                        int bitmapWidth = Math.max(1, renderer.width);
                        int bitmapHeight = Math.max(1, renderer.height);
                        Bitmap cacheBitmap = renderer.cache;
                        // The old bitmap is recycled before it is replaced, so its pixel memory
                        // does not wait for garbage collection.
                        if (cacheBitmap == null || renderer.cacheWidth != bitmapWidth || renderer.cacheHeight != bitmapHeight) {
                            if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                                renderer.cache.recycle();
                            }
                            renderer.cache = null;
                            renderer.cacheCanvas = null;
                            renderer.cacheWidth = -1;
                            renderer.cacheHeight = -1;
                            renderer.cacheValid = false;
                            int newWidth = renderer.width;
                            int newHeight = renderer.height;
                            // Bitmap.createBitmap rejects a zero or negative size, so both sides
                            // are clamped to at least 1.
                            if (newHeight <= 0) {
                                newHeight = 1;
                            }
                            if (newWidth <= 0) {
                                newWidth = 1;
                            }
                            try {
                                renderer.cache = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                                renderer.cacheCanvas = new Canvas(renderer.cache);
                                renderer.cacheWidth = newWidth;
                                renderer.cacheHeight = newHeight;
                            } catch (OutOfMemoryError | Exception e) {
                                // Fall back to drawing without the bitmap cache
                                renderer.cache = null;
                                renderer.cacheCanvas = null;
                                renderer.cacheWidth = -1;
                                renderer.cacheHeight = -1;
                                // If allocation fails, visible is turned off, so this and later
                                // layouts skip the cache section and the renderer draws without
                                // it.
                                renderer.visible = false;
                            }
                        }
                        Canvas cacheCanvas = renderer.cacheCanvas;
                        // Clearing to transparent and resetting cacheValid forces the renderer to
                        // repaint the cache for the new layout.
                        if (cacheCanvas != null) {
                            cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            renderer.cacheValid = false;
                        }
                    }

                    // Title, date, weekend and previous close labels
                    LabelLayout labels = renderer.labelLayout;
                    TickCalculator labelData = renderer.model;
                    // name and unit build both title strings. For example, name A and unit B give
                    // the title "A/B" and the rate text "1A = xB".
                    String baseCurrency = labelData.name;
                    String quoteCurrency = labelData.unit;
                    boolean weekend = labelData.adjusted;
                    GraphRenderer labelRenderer = labels.renderer;
                    labels.settings = labelRenderer.settings;

                    TitleLabel title = labels.titleLabel;
                    TextPaint ratePaint = title.ratePaint;
                    TextPaint titlePaint = title.titlePaint;
                    LabelLayout titleLayout = title.layout;
                    GraphSettings titleSettings = titleLayout.settings;
                    GraphRenderer titleRenderer = titleLayout.renderer;
                    titlePaint.setColor(titleSettings.colors.titleColor);
                    if (titleLayout.settings.isCompact()) {
                        titlePaint.setTypeface(null);
                    } else {
                        titlePaint.setTypeface(null);
                    }
                    // When the model is simple, the rate text takes a fixed colour instead of the
                    // configured rateColor.
                    boolean hasError = titleRenderer.model.simple;
                    GraphSettings rateSettings = titleLayout.settings;
                    if (hasError) {
                        ratePaint.setColor(-9211021);
                    } else {
                        ratePaint.setColor(rateSettings.colors.rateColor);
                    }
                    title.title = baseCurrency + "/" + quoteCurrency;
                    title.rateText = "1" + baseCurrency + " = x" + quoteCurrency;
                    RectF titleMarkerRect = title.markerRect;
                    Rect titleBounds = title.titleBounds;
                    Rect rateBounds = title.rateBounds;
                    int titleMargin;
                    int titleGap;
                    // Compact title metrics come from step = baseSize/8. For example, baseSize 100
                    // gives step 12, a title target of (int)(50 - 26.4) = 23, a rate target of
                    // (int)(50 - 30) = 20, titleMargin 21, titleGap 16 and rateY (int)(100 - 19.2)
                    // = 80.
                    if (titleLayout.settings.isCompact()) {
                        int titleBase = titleRenderer.baseSize;
                        int titleStep = titleBase / 8;
                        float halfBase = titleBase / 2;
                        float titleStepF = titleStep;
                        // Both paints are fitted against the fixed sample "EUR/USD", so the text
                        // size does not change with the actual currency names.
                        ColorHolder.fitTextSize(titlePaint, titleBounds, "EUR/USD", (int) (halfBase - 2.2F * titleStepF));
                        title.rateTextSize = ColorHolder.fitTextSize(ratePaint, rateBounds, "EUR/USD", (int) (titleRenderer.baseSize / 2 - titleStepF * 2.5F));
                        titleMargin = (int) (titleStepF * 1.8F);
                        ratePaint.setFakeBoldText(false);
                        // markerSize is taken from rateBounds while it still holds the sample
                        // measurement. The following getTextBounds call then replaces rateBounds
                        // with the real rate text, so this order keeps the marker size independent
                        // of that text.
                        title.markerSize = rateBounds.height() * 1.25F;
                        String rateText = title.rateText;
                        ratePaint.getTextBounds(rateText, 0, rateText.length(), rateBounds);
                        float titleMarginF = titleMargin;
                        float markerLeft = 1.2F * titleMarginF;
                        // The marker starts at 1.2 margins, and the rate text begins half a margin
                        // after the marker's right edge.
                        title.rateX = (int) (titleMarginF / 2.0F + (title.markerSize + markerLeft));
                        // The marker is centred vertically on the rate text: its centre is rateY
                        // minus half the text height.
                        float markerCenterY = (title.rateY = (int) (titleRenderer.baseSize - 1.6F * titleStepF)) - rateBounds.height() / 2.0F;
                        float markerSize = title.markerSize;
                        float halfMarker = markerSize / 2.0F;
                        titleMarkerRect.set(markerLeft, markerCenterY - halfMarker, markerSize + markerLeft, halfMarker + markerCenterY);
                        titleGap = (int) (titleStepF * 1.4F);
                    } else {
                        int titleWidth = titleRenderer.width;
                        int titleHeight = titleRenderer.height;
                        int titleBase = titleRenderer.baseSize;
                        // In full mode the margin is baseSize/10 when width is not greater than
                        // height, otherwise baseSize/12. For example, baseSize 100 gives margin
                        // 10, title target 30, rate target 20, rateY 80, markerLeft 15 and rateX =
                        // 25 + markerSize.
                        titleMargin = titleWidth <= titleHeight ? titleBase / 10 : titleBase / 12;
                        ColorHolder.fitTextSize(titlePaint, titleBounds, "EUR/USD", titleBase / 2 - titleMargin * 2);
                        title.rateTextSize = ColorHolder.fitTextSize(ratePaint, rateBounds, "EUR/USD", titleRenderer.baseSize / 2 - titleMargin * 3);
                        ratePaint.setFakeBoldText(true);
                        float markerSize = rateBounds.height() - 1;
                        title.markerSize = markerSize;
                        float titleMarginF = titleMargin;
                        title.rateX = (int) (titleMarginF * 2.5F + markerSize);
                        int rateY = title.rateY = (int) (titleRenderer.baseSize - titleMarginF * 2.0F);
                        float markerLeft = titleMarginF * 1.5F;
                        float rateYF = rateY;
                        // In full mode the square marker sits with its bottom edge on the rate
                        // baseline.
                        titleMarkerRect.set(markerLeft, rateYF - markerSize, markerSize + markerLeft, rateYF);
                        titleGap = titleMargin;
                    }
                    title.titleX = titleMargin;
                    // titleY is a baseline: the measured title height plus the gap, so the title
                    // clears the top edge.
                    title.titleY = titleBounds.height() + titleGap;

                    DateLabel dateLabel = labels.dateLabel;
                    Paint datePaint = dateLabel.paint;
                    LabelLayout dateLayout = dateLabel.layout;
                    GraphSettings dateSettings = dateLayout.settings;
                    TitleLabel dateTitle = dateLayout.titleLabel;
                    GraphRenderer dateRenderer = dateLayout.renderer;
                    datePaint.setColor(dateSettings.colors.dateColor);
                    TickCalculator dateData = dateRenderer.model;
                    // The stale flag chooses which paint measures the text. Both paints follow the
                    // rate text size, and largeText scales it by 1.4.
                    dateLabel.timestamp = dateData.timestamp;
                    dateLabel.isStale = dateData.stale;
                    datePaint.setTextSize(dateTitle.rateTextSize);
                    Paint stalePaint = dateLabel.stalePaint;
                    stalePaint.setTextSize(dateTitle.rateTextSize);
                    if (dateLayout.settings.largeText) {
                        datePaint.setTextSize((int) (datePaint.getTextSize() * 1.4F));
                        stalePaint.setTextSize(datePaint.getTextSize());
                    }
                    // The shared Date is changed in place and formatted straight away. The format
                    // uses DateFormat.MEDIUM for the date and SHORT for the time.
                    long timestamp = dateLabel.timestamp;
                    Rect dateBounds = dateLabel.bounds;
                    Date date = DateUtils.sharedDate;
                    // timestamp is in seconds
                    date.setTime(timestamp * 1000L);
                    String dateText = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()).format(date);
                    dateLabel.text = dateText;
                    if (dateLabel.isStale) {
                        stalePaint.getTextBounds(dateText, 0, dateText.length(), dateBounds);
                    } else {
                        datePaint.getTextBounds(dateText, 0, dateText.length(), dateBounds);
                    }
                    // The date is right-aligned to the chart area, 2 px short of the label column,
                    // and shares the rate baseline.
                    dateLabel.x = dateRenderer.width - dateBounds.width() - dateRenderer.leftPadding - 2;
                    dateLabel.y = dateTitle.rateY;

                    CornerLabel weekendLabel = labels.weekendLabel;
                    Rect weekendSample = weekendLabel.sampleBounds;
                    Rect weekendBounds = weekendLabel.bounds;
                    RectF weekendMarker = (RectF) weekendLabel.shape;
                    // The weekend label is shown only when the model's adjusted flag is set.
                    weekendLabel.visible = weekend;
                    Paint weekendPaint = weekendLabel.paint;
                    LabelLayout weekendLayout = weekendLabel.layout;
                    GraphSettings weekendSettings = weekendLayout.settings;
                    Context weekendContext = weekendLayout.context;
                    GraphRenderer weekendRenderer = weekendLayout.renderer;
                    TitleLabel weekendTitle = weekendLayout.titleLabel;
                    weekendPaint.setColor(weekendSettings.colors.weekendColor);
                    // In compact mode the weekend text is right-aligned at chartWidth on the rate
                    // baseline, and the gap between marker and text is 1.8 steps of baseSize/8.
                    if (weekendLayout.settings.isCompact()) {
                        weekendPaint.setFakeBoldText(false);
                        weekendPaint.setTypeface(null);
                        weekendLabel.text = weekendContext.getResources().getString(R.string.weekend);
                        int weekendStep = weekendRenderer.baseSize / 8;
                        float weekendTextSize = weekendTitle.rateTextSize;
                        weekendPaint.setTextSize(weekendTextSize);
                        if (weekendLayout.settings.largeText) {
                            weekendPaint.setTextSize((int) (weekendTextSize * 1.4F));
                        }
                        String weekendText = weekendLabel.text;
                        weekendPaint.getTextBounds(weekendText, 0, weekendText.length(), weekendBounds);
                        float weekendMarkerSize = weekendTitle.markerSize;
                        weekendLabel.x = weekendRenderer.chartWidth - weekendBounds.width();
                        weekendLabel.y = weekendTitle.rateY;
                        int weekendGap = (int) (weekendStep * 1.8F);
                        // For kind 0 the label moves up to the title baseline, with its marker
                        // just left of the text, centred on the sample text height. Other kinds
                        // place the marker after the rate text instead.
                        if (weekendRenderer.model.kind == 0) {
                            weekendLabel.y = weekendTitle.titleY;
                            weekendPaint.getTextBounds("TEST", 0, 4, weekendSample);
                            float weekendCenterY = weekendLabel.y - weekendSample.height() / 2.0F;
                            float weekendMarkerRight = weekendLabel.x - weekendGap / 2.0F;
                            float weekendHalf = weekendTitle.markerSize / 2.0F;
                            weekendMarker.set(weekendMarkerRight - weekendMarkerSize, weekendCenterY - weekendHalf, weekendMarkerRight, weekendHalf + weekendCenterY);
                        } else {
                            int rateX = weekendTitle.rateX;
                            float rateRight = weekendTitle.rateBounds.width() + rateX;
                            RectF rateMarker = weekendTitle.markerRect;
                            // The marker starts past the rate text's right edge, by three times
                            // the title marker's left offset, and shares the title marker's top
                            // and bottom. The label then starts half a gap after the marker.
                            float weekendMarkerLeft = rateMarker.left * 3.0F + rateRight;
                            weekendMarker.set(weekendMarkerLeft, rateMarker.top, weekendMarkerSize + weekendMarkerLeft, rateMarker.bottom);
                            weekendLabel.x = (int) (weekendGap / 2.0F + weekendMarker.right);
                        }
                    } else {
                        // In full mode the weekend label sits in the bottom-left corner, using
                        // step = baseSize/12. For example, baseSize 100 and height 1000 give step
                        // 8, y 984, markerLeft 12 and x = 20 + markerSize.
                        weekendPaint.setFakeBoldText(true);
                        weekendPaint.setTypeface(null);
                        weekendLabel.text = weekendContext.getResources().getString(R.string.weekend_caps);
                        int weekendStep = weekendRenderer.baseSize / 12;
                        float weekendTextSize = weekendTitle.rateTextSize;
                        weekendPaint.setTextSize(weekendTextSize);
                        if (weekendLayout.settings.largeText) {
                            weekendPaint.setTextSize((int) (weekendTextSize * 1.4F));
                        }
                        float weekendMarkerSize = weekendTitle.markerSize;
                        float weekendStepF = weekendStep;
                        weekendLabel.x = (int) (weekendStepF * 2.5F + weekendMarkerSize);
                        int weekendY = weekendLabel.y = weekendRenderer.height - weekendStep * 2;
                        float weekendMarkerLeft = weekendStepF * 1.5F;
                        float weekendYF = weekendY;
                        weekendMarker.set(weekendMarkerLeft, weekendYF - weekendMarkerSize, weekendMarkerSize + weekendMarkerLeft, weekendYF);
                    }

                    CornerLabel closeLabel = labels.previousCloseLabel;
                    TickCalculator closeData = labelRenderer.model;
                    boolean showClose;
                    // The previous close legend is shown only for kind 0 data that is not simple.
                    if (closeData.kind == 0 && !closeData.simple) {
                        showClose = true;
                    } else {
                        showClose = false;
                    }
                    Rect closeSample = closeLabel.sampleBounds;
                    Path closePath = (Path) closeLabel.shape;
                    Rect closeBounds = closeLabel.bounds;
                    TextPaint closePaint = closeLabel.paint;
                    LabelLayout closeLayout = closeLabel.layout;
                    closeLabel.visible = showClose;
                    if (showClose) {
                        Context closeContext = closeLayout.context;
                        TitleLabel closeTitle = closeLayout.titleLabel;
                        GraphRenderer closeRenderer = closeLayout.renderer;
                        closeLabel.text = closeContext.getResources().getString(R.string.previous_close);
                        closePaint.setColor(closeLayout.settings.colors.previousCloseColor);
                        boolean closeCompact = closeLayout.settings.isCompact();
                        int closeBase = closeRenderer.baseSize;
                        int sampleLineLength;
                        int sampleLineStart;
                        int sampleLineY;
                        // In compact mode the legend text is right-aligned at chartWidth on the
                        // rate baseline. A sample dash line sits to its left with length
                        // width/80*6; the integer division comes first, so width 1080 gives 13*6 =
                        // 78.
                        if (closeCompact) {
                            int closeStep = closeBase / 8;
                            int closeTextSize = closeTitle.rateTextSize;
                            closePaint.setTypeface(null);
                            closePaint.setTextSize(closeTextSize);
                            String closeText = closeLabel.text;
                            closePaint.getTextBounds(closeText, 0, closeText.length(), closeBounds);
                            sampleLineLength = closeRenderer.width / 80 * 6;
                            closeLabel.x = closeRenderer.chartWidth - closeBounds.width();
                            closeLabel.y = closeTitle.rateY;
                            closePaint.getTextBounds("TEST", 0, 4, closeSample);
                            sampleLineStart = (int) (closeLabel.x - (int) (closeStep * 1.8F) / 2.0F - sampleLineLength);
                            // The sample line is centred on the text height, allowing for the
                            // dashed paint's stroke width.
                            sampleLineY = (int) (closeLabel.y - (closeSample.height() - closeRenderer.paintSet.dashedLinePaint.getStrokeWidth()) / 2.0F);
                        } else {
                            int closeStep = closeBase / 12;
                            // In full mode the legend is fitted to its own text and placed in the
                            // bottom-right corner, two steps left of the label column. Its sample
                            // line is baseSize/2 long and ends 2.5 steps before the text.
                            int closeTextSize = ColorHolder.fitTextSize(closePaint, closeBounds, closeLabel.text, closeBase / 2 - closeStep * 3);
                            closePaint.setTextSize(closeTextSize);
                            if (closeLayout.settings.largeText) {
                                closePaint.setTextSize((int) (closeTextSize * 1.4F));
                            }
                            closePaint.setTypeface(null);
                            sampleLineLength = closeRenderer.baseSize / 2;
                            int closeTextLeft = closeRenderer.width - closeRenderer.leftPadding - closeBounds.width();
                            int closeGap = closeStep * 2;
                            int closeX = closeLabel.x = closeTextLeft - closeGap;
                            sampleLineY = (closeLabel.y = closeRenderer.height - closeGap) - closeBounds.height() / 2 + 1;
                            sampleLineStart = (int) (closeX - closeStep * 2.5F - sampleLineLength);
                        }
                        // The path is reset first, so each layout leaves exactly one sample
                        // segment in it.
                        closePath.reset();
                        float sampleLineYF = sampleLineY;
                        closePath.moveTo(sampleLineStart, sampleLineYF);
                        closePath.lineTo(sampleLineStart + sampleLineLength, sampleLineYF);
                    }

                    // Point positions
                    for (int index = 0; index < renderer.model.rates.size(); index++) {
                        try {
                            ((GraphData) renderer.model.rates.get(index)).updatePosition(renderer, index);
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onGraphError(renderer.model.kind, "point_position");
                            }
                        }
                    }
                    TickCalculator pointData = renderer.model;
                    // For simple data an empty-state label is sized like the rate text,
                    // right-aligned at chartWidth, and given a fixed colour.
                    if (pointData.simple) {
                        EmptyStatePainter errorLabel = renderer.emptyStatePainter;
                        GraphSettings errorSettings = renderer.settings;
                        TextPaint errorPaint = errorLabel.paint;
                        errorPaint.setColor(-3591375);
                        GraphRenderer errorRenderer = errorLabel.renderer;
                        int errorBase = errorRenderer.baseSize;
                        int errorStep = errorBase / 12;
                        Rect errorBounds = errorLabel.bounds;
                        float errorTextSize = ColorHolder.fitTextSize(errorPaint, errorBounds, "EUR/USD", errorBase / 2 - errorStep * 3);
                        errorPaint.setTextSize(errorTextSize);
                        if (errorSettings.largeText) {
                            errorPaint.setTextSize((int) (errorTextSize * 1.4F));
                        }
                        String errorText = errorLabel.text;
                        errorPaint.getTextBounds(errorText, 0, errorText.length(), errorBounds);
                        errorLabel.x = errorRenderer.chartWidth - errorBounds.width();
                        errorLabel.y = (int) (errorRenderer.baseSize - errorStep * 2.0F);
                    }
                    // The x-axis labels are laid out only after chartWidth and the point positions
                    // have been set above.
                    xAxisLabels.layoutLabels();

                    // Y axis label positions
                    Rect yLabelBounds = yAxisLabels.bounds;
                    ArrayList labelPositions = yAxisLabels.labelYPositions;
                    ArrayList linePositions = yAxisLabels.lineYPositions;
                    GraphRenderer yRenderer = yAxisLabels.renderer;
                    GraphSettings ySettings = yRenderer.settings;
                    yAxisLabels.settings = ySettings;
                    Paint yLabelPaint = yAxisLabels.paint;
                    yLabelPaint.setColor(ySettings.colors.labelColor);
                    yLabelPaint.setTypeface(null);
                    // Both lists are cleared so positions do not pile up across repeated layouts.
                    linePositions.clear();
                    labelPositions.clear();
                    yAxisLabels.padding = ColorHolder.dpToPx(yAxisLabels.context, yRenderer.width / 160);
                    yLabelPaint.getTextBounds("TEST", 0, 4, yLabelBounds);
                    // The first and last labels sit on the chart edges, so labels minus 2 lines
                    // fall in between, spaced at chartHeight/(inner + 1). For example, 5 labels,
                    // chartHeight 400 and bottom 480 give lines at 380, 280 and 180. With fewer
                    // than 2 labels the count is negative and no lines are added.
                    float innerLineCount = yRenderer.model.labels.size() - 2;
                    float lineSpacing = yRenderer.chartHeight / (innerLineCount + 1.0F);
                    int line = 0;
                    while (line < innerLineCount) {
                        float lineBottom = yRenderer.bottom;
                        line++;
                        linePositions.add(Float.valueOf(lineBottom - line * lineSpacing));
                    }
                    int lineCount = linePositions.size();
                    labelPositions.add(Integer.valueOf(yRenderer.bottom));
                    for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
                        float lineY = (Float) linePositions.get(lineIndex);
                        labelPositions.add(Integer.valueOf((int) (yLabelBounds.height() / 2.0F + lineY - 1.0F)));
                    }
                    int yTop = yRenderer.topPadding;
                    labelPositions.add(Integer.valueOf(yLabelBounds.height() + yTop));
                    renderer.seriesRenderer.setStale(renderer.model.stale);

                    // Previous close line
                    PreviousCloseLine closeLine = renderer.previousCloseLine;
                    GraphData previousClose = renderer.model.rate;
                    Path closeLinePath = closeLine.path;
                    GraphRenderer lineRenderer = closeLine.renderer;
                    // The close line is computed only when a previous close rate exists and the
                    // data is not simple. Otherwise the path keeps its earlier content.
                    if (previousClose != null) {
                        TickCalculator lineData = lineRenderer.model;
                        GraphPaints linePaints = lineRenderer.paintSet;
                        if (!lineData.simple) {
                            GraphSettings lineSettings = lineRenderer.settings;
                            closeLine.settings = lineSettings;
                            linePaints.dashedLinePaint.setColor(lineSettings.colors.previousCloseLineColor);
                            // Compact mode scales the dash with the width. For example, width 1080
                            // gives stroke 1080/280 = 3 (never below 2), and dash and gap lengths
                            // of 13. Full mode uses a fixed 2 px stroke and a 2/2 dash with phase
                            // 6.
                            if (closeLine.settings.isCompact()) {
                                int lineRendererWidth = lineRenderer.width;
                                int scaledStroke = lineRendererWidth / 280;
                                int strokeWidth = scaledStroke < 2 ? 2 : scaledStroke;
                                int dashLength = lineRendererWidth / 80;
                                linePaints.dashedLinePaint.setStrokeWidth(strokeWidth);
                                float dash = dashLength;
                                linePaints.dashedLinePaint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0.0F));
                            } else {
                                linePaints.dashedLinePaint.setStrokeWidth(2.0F);
                                linePaints.dashedLinePaint.setPathEffect(new DashPathEffect(new float[]{2.0F, 2.0F}, 6.0F));
                            }
                            float lineEnd = lineRenderer.width - lineRenderer.leftPadding;
                            float lineChartHeight = lineRenderer.chartHeight;
                            // The value's distance above the first tick is scaled into pixels, then
                            // measured up from the chart bottom (topPadding + chartHeight). For
                            // example, first tick 1.00, range 0.10, close 1.05, chartHeight 400 and
                            // topPadding 80 give an offset of 200 and y = 280.
                            int valueOffset = (int) (previousClose.value.subtract(lineRenderer.model.firstTick).floatValue() * lineChartHeight / lineRenderer.model.offset.floatValue());
                            closeLine.y = (int) (lineChartHeight + lineRenderer.topPadding - valueOffset);
                            closeLinePath.reset();
                            closeLinePath.moveTo(0.0F, closeLine.y);
                            closeLinePath.lineTo(lineEnd, closeLine.y);
                        }
                    }

                    // Touch marker
                    TouchMarker marker = renderer.touchMarker;
                    GraphRenderer markerRenderer = marker.renderer;
                    marker.settings = markerRenderer.settings;
                    marker.firstMarker.reset();
                    marker.secondMarker.reset();
                    MarkerLabel markerLabel = marker.label;
                    GraphRenderer markerLabelRenderer = markerLabel.renderer;
                    markerLabel.top = markerLabelRenderer.topPadding;
                    int markerBase = markerLabelRenderer.baseSize;
                    markerLabel.margin = markerBase / 12;
                    int boxHeight = markerBase / 3 * 2;
                    markerLabel.boxHeight = boxHeight;
                    markerLabel.radius = boxHeight / 6;
                    int markerTextHeight = boxHeight / 8 * 5;
                    ColorHolder.fitTextSize(markerLabelRenderer.paintSet.markerTextPaint, markerLabel.textBounds, "TEST", markerTextHeight);
                    // With a header the marker offset equals the top padding; without one it is
                    // twice the marker text size.
                    if (marker.settings.showHeader) {
                        marker.offset = markerRenderer.topPadding;
                    } else {
                        marker.offset = (int) (markerRenderer.paintSet.markerTextPaint.getTextSize() * 2.0F);
                    }
                    // The flag is set only after the whole pass completes, so a pass that is
                    // skipped early or throws runs again on the next draw.
                    renderer.model.isLayoutValid = true;
                }
            }
        }
        int points;
        int alpha; // 255 -> 0, -1 when not fading

        // While the points animator runs, the points up to the animated index are drawn. Otherwise
        // the points up to lastIndex are, and without animation state all points are drawn.
        GraphAnimationState state = this.animState;
        if (state == null) {
            points = this.graphRenderer.model.rates.size();
        } else {
            ValueAnimator heightAnimator = state.heightAnimator;
            if (heightAnimator != null && heightAnimator.isRunning()) {
                // The animator and lastIndex hold indices, so 1 is added to get a count. For
                // example, lastIndex 9 draws 10 points.
                points = state.animatedPoints + 1;
            } else {
                points = state.lastIndex + 1;
            }
        }

        state = this.animState;
        if (state == null) {
            alpha = -1;
        } else {
            ValueAnimator alphaAnimator = state.alphaAnimator;
            // Only a running alpha animator supplies an alpha. Values above 255 are clamped, and
            // the clamp is written back into the state as well.
            if (alphaAnimator != null && alphaAnimator.isRunning()) {
                alpha = state.alpha;
                if (alpha > 255) {
                    state.alpha = 255;
                    alpha = 255;
                }
            } else {
                alpha = -1;
            }
        }
        this.graphRenderer.drawContent(canvas, points, alpha);
    }

    /**
     * Empty on purpose: the view has no children to position.
     */
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is stored on every call, because the layout pass and gesture exclusion read
        // these fields rather than the view's own getters.
        viewWidth = w;
        viewHeight = h;
        // Only a real size change invalidates the layout. Repeated calls with the same size keep
        // the cached layout and bitmap.
        if (w != oldw || h != oldh) {
            if (graphRenderer != null && graphRenderer.model != null) {
                graphRenderer.model.isLayoutValid = false;
            }
        }
        updateGestureExclusion();
    }

    @Override
    public final boolean performClick() {
        // Always reports the click as handled.
        super.performClick();
        return true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        // Touch is refused when the renderer, settings or model is missing, when touch is
        // disabled, or when the model is simple. Returning false on ACTION_DOWN means the rest of
        // that gesture is not delivered to this view.
        if (graphRenderer == null || graphRenderer.settings == null || graphRenderer.model == null || !graphRenderer.settings.touchEnabled || graphRenderer.model.simple) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // On down, the parent is asked not to intercept, so a scrolling container does not
            // take horizontal drags over the graph.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Only ACTION_UP counts as a click. Both UP and CANCEL clear the marker by passing two
            // nulls.
            if (action == MotionEvent.ACTION_UP) {
                super.performClick();
            }
            graphRenderer.touchMarker.setTouch(null, null);
            invalidate();
            return true;
        }
        // Before the layout exists, events are still consumed so the gesture stays with this view,
        // but the marker is not moved.
        if (!graphRenderer.model.isLayoutValid) {
            return true;
        }

        Float x = null;
        Float secondX = null;
        int pointerCount = event.getPointerCount();
        // Collects the x of the first two pointers that are not being lifted. With three fingers
        // down, for example, only pointers 0 and 1 are used; on ACTION_POINTER_UP of pointer 0,
        // pointers 1 and 2 are used.
        for (int i = 0; i < pointerCount; i++) {
            // Skip the pointer that is being lifted
            if (action == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex()) {
                continue;
            }
            if (x != null) {
                secondX = event.getX(i);
                break;
            }
            x = event.getX(i);
        }
        // secondX stays null for a single finger, and x is null only when every pointer is being
        // lifted.
        graphRenderer.touchMarker.setTouch(x, secondX);
        invalidate();
        return true;
    }

    /**
     * Clears the layout flag so the next draw runs the layout again with the new sizes and
     * colours, and updates the exclusion rects, which depend on touchEnabled.
     */
    public void setGraphSettings(GraphSettings settings) {
        graphSettings = settings;
        if (graphRenderer != null) {
            graphRenderer.settings = settings;
            if (graphRenderer.model != null) {
                graphRenderer.model.isLayoutValid = false;
            }
        }
        updateGestureExclusion();
    }

    /**
     * Data bind the model to this custom view.
     */
    public void setGraphDataSet(TickCalculator model) {
        // Only replaces the model. Whether the next draw runs the layout depends on the new
        // model's own ready and isLayoutValid flags.
        if (graphRenderer != null) {
            graphRenderer.model = model;
        }
    }

    /**
     * Does nothing before setup, because the touch marker belongs to the renderer.
     */
    public void setTouchMarkerListener(TouchMarkerListener listener) {
        if (graphRenderer != null) {
            graphRenderer.touchMarker.listener = listener;
        }
    }

    /**
     * Replaces the renderer and the animation state. The callback goes to the renderer, and the
     * layout pass reports label and point errors through it. Call this before the other setters,
     * which only reach the renderer once it exists.
     */
    public void setup(GraphCallback callback) {
        graphRenderer = new GraphRenderer(getContext(), this, callback);
        GraphAnimationState state = new GraphAnimationState();
        state.animatedPoints = 0;
        state.alpha = 0;
        state.frame = 0;
        animState = state;
    }
}
