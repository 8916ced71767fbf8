/*
 * Draws a currency graph onto a Canvas in layers. drawOverlays paints the parts that don't change
 * during the reveal animation: axis lines, header title and rate, weekend and previous-close
 * corner labels, date label, x and y axis labels, the optional grids and the empty-state text.
 * drawContent draws those overlays either directly or through a cached bitmap, then the segmented
 * series, the line or filled paths, the previous-close dashed line, and the touch-marker region
 * with its tooltip. The helper objects built in the constructor keep a back-reference to this
 * renderer and read its model, settings, sizes and paints, and settings and model must be assigned
 * before any draw call because both are read without null checks.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import com.norvivio.currencygraphlibrary.CurrencyGraphDrawingView;

import java.util.ArrayList;

public final class GraphRenderer {
  public final GraphCallback callback;
  public final CurrencyGraphDrawingView view;
  public final Context context;

  public int width = 0;
  public int height = 0;
  public int leftPadding;
  public int rightPadding;
  public int topPadding;
  public int bottomPadding;
  public int baseSize;
  public int chartWidth;
  public int chartHeight;
  public final Rect textBounds = new Rect();
  public int offsetX = 0;
  public int offsetY = 0;
  public int top;
  public int bottom = 0;
  public final Rect clipRect = new Rect();

  public TickCalculator model;
  public final Paint paint;
  public final GraphPaints paintSet;

  public final int hairline;
  public final RectF leftAxisRect;
  public final RectF rightAxisRect;
  public final RectF topLineRect;
  public final RectF bottomLineRect;

  public GraphSettings settings;

  public final LabelLayout labelLayout;
  public final GraphAxisLabels xAxisLabels;
  public final YAxisLabels yAxisLabels;
  public final EmptyStatePainter emptyStatePainter;

  public final SeriesRenderer seriesRenderer;
  public final PreviousCloseLine previousCloseLine;
  public final TouchMarker touchMarker;

  public int rangeFrom = -1;
  public int rangeTo = -1;
  /**
   * Offscreen copy of the overlays. drawContent uses it only while visible is true and cache is
   * non-null, and it then draws into cacheCanvas without a check, so cacheCanvas must be set
   * whenever cache is.
   */
  public Bitmap cache;
  /**
   * Cleared to make the next drawContent repaint the overlays into cacheCanvas once; it stays true
   * until something outside this class clears it again.
   */
  public boolean cacheValid = false;
  public Canvas cacheCanvas;
  public int cacheWidth = -1;
  public int cacheHeight = -1;

  public boolean visible = true;

  public GraphRenderer(Context context, CurrencyGraphDrawingView view, GraphCallback callback) {
    this.context = context;
    this.view = view;
    this.callback = callback;
    // The int cast truncates, so adding 0.5 rounds 1/density: density 2 gives 0.5 + 0.5 = 1, while
    // density 3 gives 0.33 + 0.5 = 0.83, which becomes 0.
    hairline = (int) (1.0f / context.getResources().getDisplayMetrics().density + 0.5);

    paint = new Paint();
    paintSet = new GraphPaints();

    leftAxisRect = new RectF();
    rightAxisRect = new RectF();
    topLineRect = new RectF();
    bottomLineRect = new RectF();

    labelLayout = new LabelLayout(context, this);
    xAxisLabels = new GraphAxisLabels(this);
    // YAxisLabels is filled field by field here. Its two position lists start empty, and
    // drawOverlays later reads lineYPositions as Float values and labelYPositions as Integer
    // values, so whatever fills them must keep those types.
    YAxisLabels yLabels = new YAxisLabels();
    yLabels.lineYPositions = new ArrayList<>();
    yLabels.labelYPositions = new ArrayList<>();
    yLabels.bounds = new Rect();
    yLabels.context = context;
    yLabels.renderer = this;
    TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    yLabels.paint = labelPaint;
    labelPaint.setFakeBoldText(true);
    yAxisLabels = yLabels;
    emptyStatePainter = new EmptyStatePainter(context, this);

    seriesRenderer = new SeriesRenderer(this);
    previousCloseLine = new PreviousCloseLine(this);
    touchMarker = new TouchMarker(this);
  }

  /**
   * Reads settings.colors before testing the model, so settings must be set even for a simple
   * model. A simple model always gets the fixed color constant; otherwise a highlighted point gets
   * the accent color, and a null or unhighlighted point gets the normal color.
   */
  public final int getLineColor(GraphData point) {
    GraphColors colors = settings.colors;
    if (model.simple) {
      return -9211021;
    }
    boolean useAccent = point != null && point.highlighted;
    return useAccent ? colors.accentColor : colors.normalColor;
  }

  /**
   * Paints every layer that does not depend on the reveal progress. drawContent calls it once per
   * cache invalidation on cacheCanvas, or on every frame on the view canvas when no cache is in
   * use.
   */
  public final void drawOverlays(Canvas canvas) {
    // Each axis line runs from the bottom-left to the top-right corner of its rectangle. The
    // top line depends on showAxisLines alone.
    if (settings.colors.showAxisLines) {
      canvas.drawLine(
          leftAxisRect.left,
          leftAxisRect.bottom,
          leftAxisRect.right,
          leftAxisRect.top,
          paintSet.horizontalGridPaint);
      if (settings.colors.showRightAxis) {
        canvas.drawLine(
            rightAxisRect.left,
            rightAxisRect.bottom,
            rightAxisRect.right,
            rightAxisRect.top,
            paintSet.horizontalGridPaint);
      }
      canvas.drawLine(
          topLineRect.left,
          topLineRect.bottom,
          topLineRect.right,
          topLineRect.top,
          paintSet.horizontalGridPaint);
      if (settings.colors.showBottomLine) {
        canvas.drawLine(
            bottomLineRect.left,
            bottomLineRect.bottom,
            bottomLineRect.right,
            bottomLineRect.top,
            paintSet.horizontalGridPaint);
      }
    }

    // The header draws the title, then a marker shape in the rate paint, oval in compact style and
    // rectangle otherwise, then the rate text in that same paint.
    if (labelLayout.settings.showHeader) {
      TitleLabel titleLabel = labelLayout.titleLabel;
      Paint titlePaint = titleLabel.titlePaint;
      Paint ratePaint = titleLabel.ratePaint;
      GraphSettings titleConfig = titleLabel.layout.settings;
      // opaqueText only raises both paints to full alpha; nothing here lowers them again.
      if (titleConfig.opaqueText) {
        titlePaint.setAlpha(255);
        ratePaint.setAlpha(255);
      }
      canvas.drawText(titleLabel.title, titleLabel.titleX, titleLabel.titleY, titlePaint);
      boolean titleRounded = titleConfig.isCompact();
      if (titleRounded) {
        canvas.drawOval(titleLabel.markerRect, ratePaint);
      } else {
        canvas.drawRect(titleLabel.markerRect, ratePaint);
      }
      canvas.drawText(titleLabel.rateText, titleLabel.rateX, titleLabel.rateY, ratePaint);
    }

    CornerLabel weekendLabel = labelLayout.weekendLabel;
    TextPaint weekendPaint = weekendLabel.paint;
    // The weekend label casts its shape to RectF, while the previous-close label below casts its
    // shape to Path, so each CornerLabel must carry the matching shape type or a
    // ClassCastException follows.
    if (weekendLabel.visible) {
      boolean weekendRounded = weekendLabel.layout.settings.isCompact();
      RectF weekendBox = (RectF) weekendLabel.shape;
      if (weekendRounded) {
        canvas.drawOval(weekendBox, weekendPaint);
      } else {
        canvas.drawRect(weekendBox, weekendPaint);
      }
      canvas.drawText(weekendLabel.text, weekendLabel.x, weekendLabel.y, weekendPaint);
    }
    CornerLabel previousCloseLabel = labelLayout.previousCloseLabel;
    if (previousCloseLabel.visible) {
      canvas.drawText(previousCloseLabel.text, previousCloseLabel.x, previousCloseLabel.y, previousCloseLabel.paint);
      canvas.drawPath(
          (Path) previousCloseLabel.shape,
          previousCloseLabel.layout.renderer.paintSet.dashedLinePaint);
    }

    // The date label needs a header and the non-compact style, and it is still hidden when the
    // model is simple; a stale date is drawn with stalePaint instead of the normal paint.
    GraphSettings axisConfig = labelLayout.settings;
    boolean square = !axisConfig.isCompact();
    if (axisConfig.showHeader && square) {
      DateLabel period = labelLayout.dateLabel;
      Paint periodPaint = period.paint;
      Paint periodAltPaint = period.stalePaint;
      LabelLayout periodOwner = period.layout;
      if (periodOwner.settings.opaqueText) {
        periodAltPaint.setAlpha(255);
        periodPaint.setAlpha(255);
      }
      boolean periodVisible = !periodOwner.renderer.model.simple;
      if (periodVisible) {
        canvas.drawText(period.text, period.x, period.y, period.isStale ? periodAltPaint : periodPaint);
      }
    }

    // labels and labelOffsets are read in parallel, and the loop is bounded by labelOffsets, so
    // labels must hold at least as many entries.
    int i = 0;
    while (i < xAxisLabels.labelOffsets.size()) {
      String s = (String) xAxisLabels.labels.get(i);
      int x = (Integer) xAxisLabels.labelOffsets.get(i);
      canvas.drawText(s, x, xAxisLabels.baseline, xAxisLabels.textPaint);
      i = i + 1;
    }
    // Y-axis labels; a missing or too short label list is reported to the callback
    ArrayList labelRows = yAxisLabels.labelYPositions;
    GraphRenderer renderer = yAxisLabels.renderer;
    GraphCallback reporter = renderer.callback;
    if (renderer.model.labels.isEmpty()) {
      if (reporter != null) {
        reporter.onGraphError(renderer.model.kind, "y_labels_empty");
      }
    } else {
      // The loop runs over the position list but indexes model.labels; when labels is shorter, the
      // IndexOutOfBoundsException stops drawing and is reported as y_labels_index, and the labels
      // already drawn stay on the canvas.
      int index = 0;
      try {
        while (index < labelRows.size()) {
          String label = (String) renderer.model.labels.get(index);
          float y = ((Integer) labelRows.get(index)).intValue();
          // x is the same for every label: width 400, leftPadding 60 and padding 8 give 400 - 60 +
          // 8 = 348.
          float x = renderer.width - renderer.leftPadding + yAxisLabels.padding;
          canvas.drawText(label, x, y, yAxisLabels.paint);
          index = index + 1;
        }
      } catch (IndexOutOfBoundsException ex) {
        if (reporter != null) {
          reporter.onGraphError(renderer.model.kind, "y_labels_index");
        }
      }
    }
    // Vertical grid lines reuse the x positions of the x-axis labels and span from topPadding down
    // to bottom.
    if (settings.colors.showVerticalGrid) {
      ArrayList gridList = xAxisLabels.labelXs;
      int gridIndex = 0;
      while (gridIndex < gridList.size()) {
        float gridValue = ((Integer) gridList.get(gridIndex)).intValue();
        canvas.drawLine(
            gridValue, topPadding, gridValue, bottom, paintSet.verticalGridPaint);
        gridIndex = gridIndex + 1;
      }
    }

    if (settings.colors.showHorizontalGrid) {
      ArrayList ruleYs = yAxisLabels.lineYPositions;
      int ruleIndex = 0;
      while (ruleIndex < ruleYs.size()) {
        float ruleY = (Float) ruleYs.get(ruleIndex);
        // Each rule starts at x 0 and ends one percent past width - leftPadding: width 400 and
        // leftPadding 60 give 340 * 1.01 = 343.4.
        canvas.drawLine(
            0.0f, ruleY, (width - leftPadding) * 1.01f, ruleY, paintSet.horizontalGridPaint);
        ruleIndex = ruleIndex + 1;
      }
    }
    // The empty-state text is drawn last so it sits above the grid lines.
    if (model.simple) {
      canvas.drawText(emptyStatePainter.text, emptyStatePainter.x, emptyStatePainter.y, emptyStatePainter.paint);
    }
  }

  // Draws the background (cached bitmap when available), then the series, area and line layers.
  public final void drawContent(Canvas canvas, int pointLimit, int fadeAlpha) {
    // Without a visible renderer and a cache bitmap, the overlays are repainted straight onto the
    // canvas on every call.
    boolean cacheReady = visible && cache != null;
    if (cacheReady) {
      // The overlays are rendered into the bitmap only once, then reused until cacheValid is
      // cleared; the fade then acts on the whole cached layer through paint's alpha.
      if (!cacheValid) {
        drawOverlays(cacheCanvas);
        cacheValid = true;
      }
      // fadeAlpha runs from 0 to 255. A negative value means no fade, so the bitmap
      // is drawn opaque.
      boolean fadeLabels =
          settings.fadeInLabels && fadeAlpha >= 0;
      if (fadeLabels) {
        paint.setAlpha(fadeAlpha);
      } else {
        paint.setAlpha(255);
      }
      canvas.drawBitmap(cache, 0.0f, 0.0f, paint);
    } else {
      drawOverlays(canvas);
    }

    // A simple model skips the series layers entirely, although the touch marker further down
    // still runs.
    if (!model.simple) {
      SeriesPaths paths = seriesRenderer.paths;
      // A negative pointLimit means all points are drawn.
      int limit = pointLimit;
      if (limit < 0) {
        limit = seriesRenderer.points.size();
      }
      SeriesSegments segments = seriesRenderer.segments;
      Paint leadFill = segments.leadPaint;
      Paint trailFill = segments.trailPaint;
      // Segment offsets count four values per point, so a pointLimit of 10 gives a drawLimit of
      // 40.
      int drawLimit = limit * 4;
      SeriesRenderer segmentsOwner = segments.owner;
      boolean shouldFade = segmentsOwner.settings.fadeInLine && fadeAlpha >= 0;
      // The alpha is only set when fading; otherwise both paints keep whatever alpha they already
      // had.
      if (shouldFade) {
        trailFill.setAlpha(fadeAlpha);
        leadFill.setAlpha(fadeAlpha);
      }

      // With no split markers, one trail-coloured run covers every revealed value.
      if (segments.splitA < 0 && segments.splitC < 0) {
        segments.drawSegment(canvas, 0, drawLimit, trailFill);
      } else {
        // the segments between the split markers alternate between the two paints
        int splitStart = segments.splitA;
        if (splitStart > -1 && segments.splitC < 0) {
          // splitA 0 draws lead up to splitB and trail after it. The third drawSegment argument is
          // a length capped by the reveal: drawLimit 40, splitB 24 and 60 values give a rest of
          // min(16, 36) = 16.
          if (splitStart == 0) {
            segments.drawSegment(
                canvas, 0, Math.min(drawLimit, segments.splitB), leadFill);
            int valueCount = segments.values.length;
            int splitB = segments.splitB;
            int restLen = valueCount - splitB;
            int desiredRest = drawLimit - splitB;
            // A negative remainder means the reveal has not reached this split yet, so nothing
            // past it is drawn.
            if (desiredRest > -1) {
              segments.drawSegment(canvas, splitB, Math.min(desiredRest, restLen), trailFill);
            }
          } else {
            // splitA above 0 gives three runs: trail before splitA, lead from splitA to splitB,
            // and trail from splitB to the end.
            segments.drawSegment(canvas, 0, Math.min(drawLimit, splitStart), trailFill);
            int splitB = segments.splitB;
            int splitA = segments.splitA;
            int segPreLen = splitB - splitA;
            int desiredAfter = drawLimit - splitA;
            if (desiredAfter > -1) {
              segments.drawSegment(
                  canvas, splitA, Math.min(desiredAfter, segPreLen), leadFill);
            }
            int valueCount = segments.values.length;
            int restStart = segments.splitB;
            int afterValueLen = valueCount - restStart;
            int desiredRest = drawLimit - restStart;
            if (desiredRest > -1) {
              segments.drawSegment(
                  canvas, restStart, Math.min(desiredRest, afterValueLen), trailFill);
            }
          }
        } else if (splitStart > -1) {
          segments.drawSegment(
              canvas, 0, Math.min(drawLimit, segments.splitB), leadFill);
          int splitC = segments.splitC;
          int preSegLen = segments.splitB;
          int computedSeg = splitC - preSegLen;
          int desiredMid = drawLimit - preSegLen;
          if (desiredMid > -1) {
            segments.drawSegment(canvas, preSegLen, Math.min(desiredMid, computedSeg), trailFill);
          }
          int splitD = segments.splitD;
          int lateStart = segments.splitC;
          int lateSegLen = splitD - lateStart;
          int desiredLate = drawLimit - lateStart;
          if (desiredLate > -1) {
            segments.drawSegment(canvas, lateStart, Math.min(desiredLate, lateSegLen), leadFill);
          }
        }
      }
      boolean showLine = seriesRenderer.settings.colors.showSeries;
      if (showLine) {
        Path thirdPath = paths.pathC;
        Paint accentStroke = paths.strokeAccent;
        Paint baseStroke = paths.strokeBase;
        SeriesRenderer pathsOwner = paths.owner;
        Path firstPath = paths.pathA;
        Path secondPath = paths.pathB;
        // Line alpha is the smaller of fadeAlpha and maxAlpha: 200 against 128 gives 128.
        boolean shouldFadeLine = pathsOwner.settings.fadeInLine && fadeAlpha > -1;
        if (shouldFadeLine) {
          int lineAlpha = paths.maxAlpha;
          if (fadeAlpha <= lineAlpha) {
            lineAlpha = fadeAlpha;
          }
          baseStroke.setAlpha(lineAlpha);
          accentStroke.setAlpha(lineAlpha);
        }
        // All three paths are rebuilt from scratch each frame; a path left unused stays empty and
        // is skipped when drawing.
        firstPath.reset();
        secondPath.reset();
        thirdPath.reset();

        // These split markers are read from the series renderer, not from the segments object used
        // above.
        int splitStart = pathsOwner.splitA;
        if (splitStart < 0 && pathsOwner.splitC < 0) {
          paths.buildPath(firstPath, 0, limit, limit);
        } else if (splitStart > -1 && pathsOwner.splitC < 0) {
          // splitA 0 makes the first path the accented one and the rest use the base paint.
          if (splitStart == 0) {
            paths.accentFirst = true;
            paths.buildPath(firstPath, 0, pathsOwner.splitB, limit);
            paths.buildPath(secondPath, pathsOwner.splitB, limit, limit);
          } else if (splitStart > 0 && pathsOwner.splitB < paths.points.size()) {
            paths.buildPath(firstPath, 0, pathsOwner.splitA, limit);
            paths.buildPath(secondPath, pathsOwner.splitA, pathsOwner.splitB, limit);
            paths.accentSecond = true;
            paths.buildPath(thirdPath, pathsOwner.splitB, limit, limit);
          } else if (pathsOwner.splitB == paths.points.size()) {
            paths.buildPath(firstPath, 0, pathsOwner.splitA, limit);
            paths.accentSecond = true;
            paths.buildPath(secondPath, pathsOwner.splitA, pathsOwner.splitB, limit);
          }
        } else {
          // Both split pairs give accent, base, accent.
          paths.accentFirst = true;
          paths.buildPath(firstPath, 0, pathsOwner.splitB, limit);
          paths.buildPath(secondPath, pathsOwner.splitB, pathsOwner.splitC, limit);
          paths.accentThird = true;
          paths.buildPath(thirdPath, pathsOwner.splitC, limit, limit);
        }
        Paint baseFill = paths.fillBase;
        Paint accentFill = paths.fillAccent;
        boolean fill = pathsOwner.settings.colors.filled;
        boolean useAccentPrimary = paths.accentFirst;
        // filled swaps the stroke paints for fill paints. The first path is always drawn, the
        // second and third only when non-empty.
        if (fill) {
          Paint firstFill = useAccentPrimary ? accentFill : baseFill;
          canvas.drawPath(firstPath, firstFill);
          if (!secondPath.isEmpty()) {
            Paint secondFill = paths.accentSecond ? accentFill : baseFill;
            canvas.drawPath(secondPath, secondFill);
          }
          if (!thirdPath.isEmpty()) {
            Paint thirdFill = paths.accentThird ? accentFill : baseFill;
            canvas.drawPath(thirdPath, thirdFill);
          }
        } else {
          Paint firstStroke = useAccentPrimary ? accentStroke : baseStroke;
          canvas.drawPath(firstPath, firstStroke);
          if (!secondPath.isEmpty()) {
            Paint secondStroke = paths.accentSecond ? accentStroke : baseStroke;
            canvas.drawPath(secondPath, secondStroke);
          }
          if (!thirdPath.isEmpty()) {
            Paint thirdStroke = !paths.accentThird ? baseStroke : accentStroke;
            canvas.drawPath(thirdPath, thirdStroke);
          }
        }
      }
    }
    // Only kind 0 gets the previous-close line, and only when the model isn't simple.
    boolean areaMode = model.kind == 0;
    if (areaMode) {
      Path partialPath = previousCloseLine.partialPath;
      GraphRenderer areaRef = previousCloseLine.renderer;
      TickCalculator areaModel = areaRef.model;
      GraphPaints areaPaints = areaRef.paintSet;
      if (!areaModel.simple) {
        GraphSettings areaSettings = previousCloseLine.settings;
        if (areaSettings.fadeInArea && fadeAlpha >= 0) {
          areaPaints.dashedLinePaint.setAlpha(fadeAlpha);
        }
        // A negative pointLimit reveals every rate.
        int revealedCount = pointLimit;
        if (revealedCount < 0) {
          revealedCount = areaRef.model.rates.size();
        }
        // With no rates the count is 0, which fails the size - 1 test, so the full path is drawn
        // and no division by zero happens.
        boolean shouldShowPartial =
            areaSettings.revealArea && revealedCount < areaRef.model.rates.size() - 1;
        if (shouldShowPartial) {
          // The revealed fraction is scaled to the width and then leftPadding is subtracted: 30 of
          // 60 rates with width 400 and leftPadding 60 give 0.5 * 400 - 60 = 140.
          int partialEnd = (int) ((float) revealedCount / areaRef.model.rates.size()
              * areaRef.width - areaRef.leftPadding);
          partialPath.reset();
          partialPath.moveTo(0.0f, previousCloseLine.y);
          partialPath.lineTo((float) partialEnd, previousCloseLine.y);
          canvas.drawPath(partialPath, areaPaints.dashedLinePaint);
        } else {
          canvas.drawPath(previousCloseLine.path, areaPaints.dashedLinePaint);
        }
      }
    }

    GraphRenderer lineRef = touchMarker.renderer;
    Path accentPath = touchMarker.accentPath;
    Path basePath = touchMarker.basePath;
    Paint runPaint = touchMarker.paint;
    LineSeries firstMarker = touchMarker.firstMarker;
    LineSeries secondMarker = touchMarker.secondMarker;
    GraphSettings settingsRef = touchMarker.settings;
    if (settingsRef.showMarker) {
      boolean fillRequest = settingsRef.fillBelow;
      // When fill is requested and at least one marker shows, the strip from the top down to
      // touchMarker.offset is covered with the background paint.
      if (fillRequest && (firstMarker.visible || secondMarker.visible)) {
        canvas.drawRect(
            0f, 0f, lineRef.width, touchMarker.offset, lineRef.paintSet.backgroundPaint);
      }
      if (firstMarker.visible && secondMarker.visible) {
        basePath.reset();
        accentPath.reset();
        float minX = Math.min(firstMarker.x, secondMarker.x);
        float maxX = Math.max(firstMarker.x, secondMarker.x);
        float baseY = lineRef.bottom;
        ArrayList rates = lineRef.model.rates;
        int count = rates.size();
        int pointIndex = 0;
        Path current = null;
        GraphData segmentStart = null;
        GraphData previous = null;
        // fills the area between both markers, split into accent and base runs
        while (pointIndex < count) {
          GraphData point = (GraphData) rates.get(pointIndex);
          pointIndex++;
          float pointX = point.x;
          // Points outside minX..maxX are skipped, and the first point inside only seeds previous.
          if (!(pointX < minX) && !(pointX > maxX)) {
            if (previous == null) {
              previous = point;
            } else {
              Path target;
              // A step counts as accent only when both its ends are highlighted; any step touching
              // an unhighlighted point goes to the base path.
              if (previous.highlighted && point.highlighted) {
                target = accentPath;
              } else {
                target = basePath;
              }
              // On a switch, the open run is closed down to baseY and back to its start, and the
              // new run begins at the shared point, so runs join without gaps. Highlights F, T, T,
              // F give a base step 0 to 1, an accent step 1 to 2 and a base step 2 to 3.
              if (current != target) {
                if (current != null && segmentStart != null) {
                  current.lineTo(previous.x, baseY);
                  current.lineTo(segmentStart.x, baseY);
                  current.close();
                }
                target.moveTo(previous.x, previous.y);
                current = target;
                segmentStart = previous;
              }
              current.lineTo(point.x, point.y);
              previous = point;
            }
          }
        }
        // The last open run is closed the same way once the loop ends.
        if (current != null && segmentStart != null && previous != null) {
          current.lineTo(previous.x, baseY);
          current.lineTo(segmentStart.x, baseY);
          current.close();
        }
        if (!basePath.isEmpty()) {
          // One paint is recoloured for each path, so the base path is drawn first and the accent
          // path lies on top of it.
          runPaint.setColor(touchMarker.lineColor(false));
          canvas.drawPath(basePath, runPaint);
        }
        if (!accentPath.isEmpty()) {
          runPaint.setColor(touchMarker.lineColor(true));
          canvas.drawPath(accentPath, runPaint);
        }
      }
      // firstMarker fills below itself only when fill was requested and secondMarker is hidden.
      firstMarker.draw(canvas, fillRequest && !secondMarker.visible);
      secondMarker.draw(canvas, false);
      // The tooltip box is painted twice: first with the background paint to hide what lies under
      // it, then with the marker fill recoloured to getLineColor(null), which is the normal color
      // or the fixed simple-model color, and finally its text on top.
      if (touchMarker.settings.fillBelow) {
        MarkerLabel tipRef = touchMarker.label;
        RectF tipRect = tipRef.box;
        GraphRenderer tipRender = tipRef.renderer;
        if (tipRef.visible) {
          GraphPaints tipPaints = tipRender.paintSet;
          tipPaints.markerFillPaint.setColor(tipRender.getLineColor(null));
          canvas.drawRoundRect(
              tipRect, tipRef.radius, tipRef.radius, tipPaints.backgroundPaint);
          canvas.drawRoundRect(
              tipRect, tipRef.radius, tipRef.radius, tipPaints.markerFillPaint);
          canvas.drawText(tipRef.text, tipRef.textX, tipRef.textY, tipPaints.markerTextPaint);
        }
      }
    }
  }
}
