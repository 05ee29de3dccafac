/*
 * A zoomable, pannable Android view for colour-by-number pixel puzzles. loadPuzzle takes the
 * solution grid and the player's record, works out the cell size and the zoom thresholds, renders
 * the two board bitmaps and sets ready; touches are ignored until then. Touches go to the scale
 * and gesture detectors, to a delayed handler message that turns on the magnifier, and to fillAt,
 * which chooses paintCell, floodFill or paintBrush by mode. paintCell updates playerGrid,
 * remainingCounts, the fill bitmap and moveHistory, and reports to ColoringListener. One Matrix
 * holds the view transform: zoomBy and scrollBy clamp it, and onDraw draws only the visible cells,
 * with alpha levels derived from scale.
 */
package com.calvofen.number.pixel.art.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.calvofen.number.pixel.art.app.ColorUtils;
import com.calvofen.number.pixel.art.app.DensityUtils;
import com.calvofen.number.pixel.art.app.PixelMapRenderer;
import com.calvofen.number.pixel.art.category.CanvasState;
import com.calvofen.number.pixel.art.category.GridState;
import com.calvofen.number.pixel.art.category.PixelGrid;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Stack;

/**
 * Nothing is drawn and no touch is handled until loadPuzzle has run, because onDraw needs the
 * palette, grids and bitmaps, and onTouchEvent checks ready.
 */
public class BoardNumber extends View
{
    /**
     * Layout-inflation constructor; initialize builds the handler and detectors here, so
     * onTouchEvent can use them on its first event.
     */
    public BoardNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * On API 18 and older the view uses a software layer, the same versions for which paintCell
     * draws through bitmapCanvas instead of setting pixels directly.
     */
    private void initialize() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        handler = new BoardHandler();
        createPaints();
        matrix = new Matrix();
        circlePath = new Path();
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureListener());
        // Quick scale is turned off so a double-tap followed by a drag does not zoom.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            scaleDetector.setQuickScaleEnabled(false);
        }
        gestureDetector = new GestureDetector(getContext(), new TouchGestureListener());
        // Long press is off because holding a finger is handled by the BoardHandler message, which
        // turns on the magnifier after 150 ms.
        gestureDetector.setIsLongpressEnabled(false);
        visitedCells = new HashSet<>();
    }

    /**
     * The text size of numberPaint is set later in loadPuzzle, once cellSize is known. Stroke
     * widths of linePaint, borderPaint and crossPaint are set in zoomBy and divided by scale, so
     * they keep a steady width on screen.
     */
    private void createPaints() {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0xFF020202);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(0xFFebebeb);
        numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Typeface pixelFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Pixel.ttf");
        numberPaint.setTypeface(pixelFont);
        numberPaint.setColor(0xFF020202);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(0xFFd9d9d9);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFF000000);
        crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * onDetachedFromWindow sets both bitmaps to null, so after detach this method draws nothing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (palette != null && solution != null && gridBitmap != null && fillBitmap != null) {
            if (matrix != null) {
                // From here on the board is drawn in board units (cell index times cellSize), and
                // the matrix maps those units to screen pixels.
                canvas.setMatrix(matrix);
            }
            drawBoard(canvas, matrix, false);
            // magnifying is set by handler message 0 after a hold; magnifyEnabled only decides
            // whether the glass is drawn.
            if (magnifyEnabled && magnifying && scale > gridScale) {
                float offsetX = matrixValues[Matrix.MTRANS_X];
                float offsetY = matrixValues[Matrix.MTRANS_Y];
                // The touch point is moved into board units by removing the translation and
                // dividing by scale. The radius is a fifth of the view width in screen pixels, for
                // example 1000 px wide at scale 2 gives 200 px on screen, which is 100 board
                // units.
                float x = (touchX-offsetX)/scale, y = (touchY-offsetY)/scale, radius = getWidth()/5f/scale;
                float translateX = 0f, translateY = 0f;
                // The glass goes above the finger when there is at least one radius of room above
                // it, otherwise to its left, and to its right as a last resort.
                if (touchY > radius*scale) {
                    // Draw the magnifying glass at top
                    translateY = -radius;
                } else if (touchX > radius*scale) {
                    // Draw at left
                    translateX = -radius;
                } else {
                    // Draw at right
                    translateX = radius;
                }
                // Calculate the visible area
                magnifyStartCol = (int) Math.floor((-offsetX+touchX-radius*scale)/(cellSize*scale));
                // The row and column range covers the circle's bounding square around the finger.
                // Floor and ceil make partly covered cells count, for example a span from 2.3 to
                // 5.1 cells gives columns 2 to 6.
                magnifyStartRow = (int) Math.floor((-offsetY+touchY-radius*scale)/(cellSize*scale));
                magnifyEndCol = (int) Math.ceil((-offsetX+touchX+radius*scale)/(cellSize*scale));
                magnifyEndRow = (int) Math.ceil((-offsetY+touchY+radius*scale)/(cellSize*scale));

                // The range is clamped to the grid, so the loops in drawBoard never index outside
                // solution.
                magnifyStartCol = magnifyStartCol > 0?magnifyStartCol:0;
                magnifyStartRow = magnifyStartRow > 0?magnifyStartRow:0;
                magnifyEndCol = magnifyEndCol < solution[0].length?magnifyEndCol:solution[0].length-1;
                magnifyEndRow = magnifyEndRow < solution.length?magnifyEndRow:solution.length-1;
                // The translation comes before the clip, so the circle and the board redrawn
                // inside it move together. The area under the finger then appears one radius away
                // from it, where the finger does not cover it.
                canvas.translate(translateX, translateY);
                circlePath.reset();
                // Magnifying glass is a circle
                circlePath.addCircle(x, y, radius, Path.Direction.CW);
                canvas.clipPath(circlePath);
                canvas.drawColor(Color.WHITE);
                // canvas.getMatrix already holds the translation, so drawBoard reads the shifted
                // offsets into matrixValues. magnifyMode makes drawBoard use the range computed
                // above and opaque colours.
                drawBoard(canvas, canvas.getMatrix(), true);
                canvas.drawCircle(x, y, radius, borderPaint);
                // Draw the cross
                float l = radius/5;
                // The stroke is divided by scale so the cross is 1 dp wide on screen at any zoom.
                crossPaint.setStrokeWidth(DensityUtils.dpToPx(1)/scale);
                canvas.drawLine(x-l/2, y, x+l/2, y, crossPaint);
                canvas.drawLine(x, y-l/2, x, y+l/2, crossPaint);
            }
        }
    }

    /**
     * The layer order is: grey grid lines, faded artwork, highlight of the selected colour's
     * unfinished cells, player fills, outline borders, numbers, the blinking frame, and splash
     * particles. Later layers cover earlier ones. Each pass reloads matrixValues from m.
     */
    private void drawBoard(Canvas canvas, Matrix m, boolean magnifyMode) {
        m.getValues(matrixValues);
        if (!magnifyMode) {
            visibleStartCol = firstVisibleColumn(matrixValues);
            visibleStartRow = firstVisibleRow(matrixValues);
            visibleEndCol = lastVisibleColumn(matrixValues);
            visibleEndRow = lastVisibleRow(matrixValues);
        } else {
            visibleStartCol = magnifyStartCol;
            visibleStartRow = magnifyStartRow;
            visibleEndCol = magnifyEndCol;
            visibleEndRow = magnifyEndRow;
        }
        // Draw the gray lines
        if (scale > gridScale) {
            // The loops run to end+1 so that the closing line below the last row and to the right
            // of the last column is also drawn.
            for (int i = visibleStartRow; i <= visibleEndRow+1; ++i) {
                canvas.drawLine(visibleStartCol*cellSize, i*cellSize, (visibleEndCol+1)*cellSize, i*cellSize, linePaint);
            }
            for (int i = visibleStartCol; i <= visibleEndCol+1; ++i) {
                canvas.drawLine(i*cellSize, visibleStartRow*cellSize, i*cellSize, (visibleEndRow+1)*cellSize, linePaint);
            }
        }
        // Draw the faded pixels
        if (!magnifyMode && scale <= bitmapScale ) {
            canvas.drawBitmap(gridBitmap, 0, 0, bitmapPaint);
        }
        // Highlight the unfilled cells of the selected color when zoomed
        if (fillEnabled && scale > fillScale && selectedColor >= 0) {
            // In the magnifier pass setColor also resets alpha to opaque, and the next main pass
            // sets fillAlpha again.
            if (!magnifyMode) {
                highlightPaint.setAlpha(fillAlpha);
            } else {
                highlightPaint.setColor(0xFFd9d9d9); // No transparent in magnifying glass
            }
            // A cell is highlighted only when its solution is the selected colour and the player
            // has not yet painted it that colour.
            for (int r = visibleStartRow; r <= visibleEndRow; ++r) {
                for (int c = visibleStartCol; c <= visibleEndCol; ++c) {
                    // Only fill with the selected color
                    if (solution[r][c] == selectedColor && solution[r][c] != playerGrid[r][c]) {
                        canvas.drawRect(c * cellSize, r * cellSize, (c + 1) * cellSize, (r + 1) * cellSize, highlightPaint);
                    }
                }
            }
        }
        // Draw filled pixels
        canvas.drawBitmap(fillBitmap, 0, 0, fillPaint);
        // The fill bitmap above is drawn at every scale. Outlines, numbers and the highlight frame
        // appear only past gridScale.
        if (scale > gridScale) {
            // Draw the strokes
            if (!magnifyMode) {
                // setColor in the magnifier branch restores full opacity, because setColor also
                // sets alpha, and the next main pass applies numberAlpha again.
                gridPaint.setAlpha(numberAlpha);
                numberPaint.setAlpha(numberAlpha);
            } else {
                gridPaint.setColor(0xFF020202); // No transparent in magnifying glass
                numberPaint.setColor(0xFF020202); // No transparent in magnifying glass
            }
            // Draw horizontal lines
            for (int r = visibleStartRow; r <= visibleEndRow; ++r) {
                // Each horizontal line lies on the top edge of row r and is drawn where this cell
                // or the one above is still unfinished. Neighbouring cells are merged into one
                // segment, and lineStartX of -1 means no segment is open. Row 0 is skipped, so the
                // grid's top edge is never outlined. For example, if columns 2 to 4 qualify and
                // column 5 does not, one line runs from 2*cellSize to 5*cellSize.
                lineY = r * cellSize;
                lineEndY = r * cellSize;
                lineStartX = -1f;
                for (int c = visibleStartCol; c <= visibleEndCol; ++c) {
                    if (r > 0) {
                        // Only draw the outer borders of each color segments
                        if (lineStartX == -1f) {
                            // A segment opens at the first qualifying cell. When that cell is the
                            // last visible column, the segment is drawn at once, one cell wide.
                            if (solution[r][c] != playerGrid[r][c] || solution[r - 1][c] != playerGrid[r - 1][c]) {
                                lineStartX = c*cellSize;
                                // Make sure draw the last segment
                                if (c == visibleEndCol) {
                                    lineEndX = (c+1)*cellSize;
                                    canvas.drawLine(lineStartX, lineY, lineEndX, lineEndY, gridPaint);
                                }
                            }
                        }
                        else if (solution[r][c] == playerGrid[r][c] && solution[r-1][c] == playerGrid[r-1][c]) {
                            // Both cells are finished, so the open segment ends at this cell's
                            // left edge.
                            lineEndX = c*cellSize;
                            canvas.drawLine(lineStartX, lineY, lineEndX, lineEndY, gridPaint);
                            lineStartX = -1f;
                        }
                        // Make sure draw the last segment
                        else if (c == visibleEndCol) {
                            // A segment still open at the end of the visible range is closed at
                            // that cell's right edge.
                            lineEndX = (c+1)*cellSize;
                            canvas.drawLine(lineStartX, lineY, lineEndX, lineEndY, gridPaint);
                        }
                    }
                }
            }
            // Draw Vertical lines
            for (int c = visibleStartCol; c <= visibleEndCol; ++c) {
                // The vertical pass works the same way on the left edge of column c, comparing
                // each cell with its left neighbour and using lineY of -1 to mean no open segment.
                // Column 0 is skipped.
                lineStartX = c*cellSize;
                lineEndX = c*cellSize;
                lineY = -1f;
                for (int r = visibleStartRow; r <= visibleEndRow; ++r) {
                    if (c > 0) {
                        if (lineY == -1f) {
                            if (solution[r][c] != playerGrid[r][c] || solution[r][c-1] != playerGrid[r][c-1]) {
                                lineY = r*cellSize;
                                // Make sure draw the last segment
                                if (r == visibleEndRow) {
                                    lineEndY = (r+1)*cellSize;
                                    canvas.drawLine(lineStartX, lineY, lineEndX, lineEndY, gridPaint);
                                }
                            }
                        }
                        else if (solution[r][c] == playerGrid[r][c] && solution[r][c-1] == playerGrid[r][c-1]) {
                            lineEndY = r*cellSize;
                            canvas.drawLine(lineStartX, lineY, lineEndX, lineEndY, gridPaint);
                            lineY = -1f;
                        }
                        // Make sure draw the last segment
                        else if (r == visibleEndRow) {
                            lineEndY = (r+1)*cellSize;
                            canvas.drawLine(lineStartX, lineY, lineEndX, lineEndY, gridPaint);
                        }
                    }
                }
            }
            if (!magnifyMode) {
                numberPaint.setAlpha(numberAlpha);
            } else {
                numberPaint.setColor(0xFF020202); // No transparent in magnifying glass
            }
            // Draw the numbers
            for (int r = visibleStartRow; r <= visibleEndRow; ++r) {
                for (int c = visibleStartCol; c <= visibleEndCol; ++c) {
                    if (playerGrid[r][c] != solution[r][c]) {
                        // The label is the palette index plus one, centred using the sizes from
                        // measureNumbers. x = left + (cellSize - width)/2 and the baseline = top +
                        // (cellSize + height)/2, for example cellSize 40, width 20, height 24 give
                        // offsets 10 and 32.
                        numberValue = solution[r][c]+1;
                        numberWidth = numberWidths[solution[r][c]];
                        numberHeight = numberHeights[solution[r][c]];
                        canvas.drawText(""+numberValue, c*cellSize+(cellSize-numberWidth)/2,
                                r*cellSize+(cellSize+numberHeight)/2, numberPaint);
                    }
                }
            }
            // highlightPhase goes from 0 to 0.5 on each blink cycle, so the frame grows by up to
            // half a cell on every side of the highlighted cell.
            if (highlightActive) {
                // Draw highlight frame
                float left = highlightCol *cellSize -highlightPhase*cellSize;
                float top = highlightRow *cellSize -highlightPhase*cellSize;
                float right = (highlightCol +1)*cellSize +highlightPhase*cellSize;
                float bottom = (highlightRow +1)*cellSize +highlightPhase*cellSize;
                canvas.drawRect(left, top, right, bottom, gridPaint);
            }
        }
        // Splashes are drawn in both passes, including inside the magnifier. Each particle is a
        // square of side offsetX, placed offsetY away from the cell centre in the direction given
        // by its region value through cos and sin. splash.rows holds the column and is used for x;
        // splash.cols holds the row and is used for y.
        for (int i = 0; i < splashes.size(); ++i) {
            CanvasState splash = splashes.get(i);
            markerPaint.setColor(splash.colors);
            markerPaint.setAlpha((int)(splash.scale *255f));
            for (int j = 0; j < splash.regions.size(); ++j) {
                float aimX = (float)((splash.rows +.5f)*cellSize+splash.offsetY * Math.cos(splash.regions.get(j)));
                float aimY = (float)((splash.cols +.5f)*cellSize+splash.offsetY * Math.sin(splash.regions.get(j)));
                canvas.drawRect(aimX-splash.offsetX /2, aimY-splash.offsetX /2, aimX+splash.offsetX /2, aimY+splash.offsetX /2, markerPaint);
            }
        }
    }

    /**
     * Both detectors see the event before the switch runs, so on a finger lift onSingleTapUp, and
     * any fill it makes, has already run when ACTION_UP is handled. lastX and lastY are updated at
     * the end, so the next move fills from this event's position.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ready) {
            return false;
        }
        // Stop the blinking highlight
        if (blinkAnimator != null) {
            // Any touch stops the blink; its cancel listener then clears highlightActive, so the
            // frame stops being drawn.
            blinkAnimator.cancel();
        }
        touchX = event.getX();
        touchY = event.getY();
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is kept for the slop check on move and for the fill made by
                // message 0.
                downX = touchX;
                downY = touchY;
                // Send a delay message for magnifying
                if (touchMode == 0) {
                    // A hold of 150 ms turns on the magnifier through message 0. With colors
                    // locked it is armed only over a cell of the selected color, or anywhere when
                    // selectedColor is -1.
                    if (!colorLocked) {
                        // If colors aren't locked, post the magnifying message
                        Message msg = handler.obtainMessage(0);
                        handler.sendMessageDelayed(msg, 150);
                    } else {
                        // If colors are locked, only post the magnifying if the cell has the selected color
                        matrix.getValues(matrixValues);
                        // matrixValues is refreshed just before, so the touch maps to a cell under
                        // the current transform.
                        int[] cells = toCellCoords(matrixValues, touchX, touchY);
                        int r = cells[0];
                        int c = cells[1];
                        // A touch outside the grid does not arm the magnifier when colours are
                        // locked.
                        if (r >= 0 && r < playerGrid.length && c >= 0 && c < playerGrid[r].length) {
                            if (selectedColor == -1 || solution[r][c] == selectedColor) {
                                Message msg = handler.obtainMessage(0);
                                handler.sendMessageDelayed(msg, 150);
                            }
                        }
                    }
                }
                // tapCandidate is cleared again by a second finger or by paintCell after a fill in
                // touchMode 1; ACTION_UP uses it to count hint taps.
                tapCandidate = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // multiTouch stops drag filling; pointerDown lets onScroll pan in touchMode 1.
                pointerDown = true;
                multiTouch = true;
                // Prevent magnifying the glass in multi-touch
                handler.removeMessages(0);
                tapCandidate = false;
                tapCount = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dismiss the pending magnifying-glass if the finger has moved more than the
                // Touch slop (i.e., intended as a scroll rather than a tap).
                if (!magnifying && handler.hasMessages(0)) {
                    // For example, with a slop of 8 px a move of (6, 6) gives 72, which is more
                    // than 64, so the pending magnifier is cancelled.
                    int dx = (int) (touchX - downX), dy = (int) (touchY - downY);
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if ((dx*dx + dy*dy) > slop*slop) {
                        handler.removeMessages(0);
                    }
                }
                // If not multitouch, fill the color along the finger's path
                if (!multiTouch && !bucketMode && !removeMode && scale > gridScale && (magnifying || touchMode == 1)) {
                    // Drag filling needs one finger, normal mode, zoom past gridScale, and either
                    // an active magnifier or touchMode 1.
                    fillSegment(lastX, lastY, touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling always drops a pending magnifier message, so a short tap
                // never opens the glass.
                handler.removeMessages(0);
                if (magnifying) {
                    magnifying = false;
                    invalidate();
                }
                pointerDown = false;
                multiTouch = false;
                // A pinch can leave scale below 1; this animates it back to 1 when the finger
                // lifts.
                if (scale < 1) {
                    ValueAnimator anim = ValueAnimator.ofFloat(scale, 1f);
                    anim.addUpdateListener(new ZoomAnimationListener());
                    anim.start();
                }
                // paintCell sets completionPending when a colour is finished while magnifying; the
                // report it held back is sent here.
                if (completionPending) {
                    completionPending = false;
                    if (listener != null) {
                        if (selectedColor >= 0) {
                            listener.onColorCompleted(completedColor, findNextUnfinishedColor(completedColor), true);
                        } else {
                            listener.onColorCompleted(completedColor, selectedColor, true);
                        }
                    }
                }
                // solved is compared again on each lift, so onCompletionChanged fires once for
                // each change, in either direction.
                if (solved != isSolved()) {
                    solved = !solved;
                    if (listener != null) {
                        listener.onCompletionChanged(solved);
                    }
                }
                // tapCount counts lifts in a row that were tap candidates, and resets on a lift
                // that was not. A paint in onSingleTapUp clears tapCandidate before this check, so
                // only taps that paint nothing count. Once the count reaches three, every later
                // such tap also calls onHintRequested.
                if (touchMode == 1) {
                    if (tapCandidate) {
                        ++tapCount;
                        // Request a hint after three consecutive taps
                        if (tapCount >= 3) {
                            if (listener != null) {
                                listener.onHintRequested();
                            }
                        }
                    } else {
                        tapCount = 0;
                    }
                }
                break;
            default:
                break;
        }
        lastX = touchX;
        lastY = touchY;
        return true;
    }

    /**
     * The search starts after startColor and wraps around the palette. For example, counts [0,3,0]
     * from start 1 check index 2, then 0, then 1, and return 1. It returns -100 when no colour has
     * cells left or startColor is negative.
     */
    private int findNextUnfinishedColor(int startColor) {
        if (startColor >= 0) {
            // Find next color that hasn't been finished
            for (int i = 0, j = startColor+1; i < remainingCounts.length; ++i, ++j) {
                if (remainingCounts[j%remainingCounts.length] > 0) {
                    return j%remainingCounts.length;
                }
            }
        }
        return -100;
    }

    /**
     * A fast drag can jump several cells between events. When the jump is longer than one
     * on-screen cell, points are sampled along the longer axis one cell width apart, and the other
     * coordinate is linearly interpolated. For example, with 30 px cells a drag from x 100 to 190
     * samples 100, 130 and 160, and then the end point.
     */
    private void fillSegment(float lastX, float lastY, float x, float y) {
        float stride = cellSize*scale;
        // Shorter moves skip the interpolation and only fill the end point below.
        if (Math.sqrt(Math.pow(lastX-x,2)+Math.pow(lastY-y,2))>stride) {
            // When satisfy the condition, perform a segment filling
            if (Math.abs(lastX-x)>Math.abs(lastY-y)) {
                if (lastX>x) {
                    // i starts at the previous point and steps toward the current one; the current
                    // point itself is filled after the loops.
                    for (int i = (int) lastX; i > x; i-=stride) {
                        fillAt(i, (lastY-y)*(i-x)/(lastX-x)+y, selectedColor);
                    }
                }
                else {
                    for (int i = (int) lastX; i < x; i+=stride) {
                        fillAt(i, (lastY-y)*(i-x)/(lastX-x)+y, selectedColor);
                    }
                }
            }
            else {
                if (lastY > y) {
                    for (int i = (int) lastY; i > y; i -= stride) {
                        fillAt((i-y)*(lastX-x)/(lastY-y)+x, i, selectedColor);
                    }
                }
                else {
                    for (int i = (int) lastY; i < y; i+=stride) {
                        fillAt((i-y)*(lastX-x)/(lastY-y)+x, i, selectedColor);
                    }
                }
            }
        }
        // Fill the end point
        fillAt(touchX, touchY, selectedColor);
        invalidate();
    }

    /**
     * The arrays and the history list are assigned, not copied, so painting changes record.cells
     * and record.rows directly. The translation is posted onto the existing matrix while scale is
     * still 1.
     */
    public void loadPuzzle(GridState content, PixelGrid record, float w, float h) {
        // Initialize the in-game color palette and the solution
        palette = content.colorsArray;
        solution = content.grid;
        // Create the faded color palette
        blendedPalette = new int[palette.length];
        for (int i = 0; i < palette.length; ++i) {
            blendedPalette[i] = ColorUtils.withAlpha(palette[i], 0.5f);
        }
        // playerGrid and solution are expected to share dimensions; every loop indexes them with
        // the same row and column.
        playerGrid = record.cells;
        moveHistory = record.rows;
        // Calculate number of cells with certain color remaining
        remainingCounts = new int[content.colorsArray.length];
        // Each count is the number of cells of that colour not yet painted correctly. For example,
        // a solution row [0,0,1] with player row [0,-1,-1] gives counts [1,1].
        for (int r = 0; r < solution.length; ++r) {
            for (int c = 0; c < solution[r].length; ++c) {
                if (playerGrid[r][c] != solution[r][c]) {
                    ++remainingCounts[solution[r][c]];
                }
            }
        }
        // solved is set here so the first comparison in onTouchEvent reports only later changes.
        solved = isSolved();
        viewWidth = w;
        viewHeight = h;
        // The larger grid side is fitted into the smaller view side, then capped at 25 dp. For
        // example, a 1080 x 1600 view and a 40-column grid give 27 px, below the 75 px cap at
        // density 3.
        cellSize = (int) (Math.min(viewWidth, viewHeight)/Math.max(solution.length, solution[0].length));
        cellSize = Math.min(cellSize, DensityUtils.dpToPx(25));
        // Scale thresholds derived from on-screen cell widths
        float maxWidth = DensityUtils.dpToPx(40), fullWidth = DensityUtils.dpToPx(27);
        // Each threshold is a target on-screen cell width divided by cellSize. gridWidth and
        // fillWidth are one fifth of the way from cellSize to 27 dp, and fillFullWidth and
        // fadeWidth are two fifths, so gridScale equals fillScale, and fillFullScale equals
        // bitmapScale.
        float gridWidth = cellSize+(fullWidth-cellSize)*1f/5, fillWidth = cellSize+(fullWidth-cellSize)*1f/5, fillFullWidth = cellSize+(fullWidth-cellSize)*2f/5;
        float fadeWidth = cellSize+(fullWidth-cellSize)*2f/5;
        // For example, cellSize 27 px at density 3 (27 dp = 81 px, 40 dp = 120 px) gives maxScale
        // 4.44, fitScale and numberScale 3, gridScale 1.4 and bitmapScale 1.8.
        maxScale = maxWidth/cellSize;
        fitScale = fullWidth/cellSize;
        gridScale = gridWidth/cellSize;
        numberScale = fullWidth/cellSize;
        fillScale = fillWidth/cellSize;
        fillFullScale = fillFullWidth/cellSize;
        bitmapScale = fadeWidth/cellSize;
        // Create the faded artwork
        gridBitmap = PixelMapRenderer.renderPalette(content.colorsArray, content.grid, cellSize, 0.5f);
        fillBitmap = PixelMapRenderer.renderOverlayCells(content.colorsArray, content.grid, record.cells, cellSize);
        bitmapCanvas = new Canvas(fillBitmap);
        // The text size must be set before measureNumbers, because the measured widths and heights
        // depend on it.
        numberPaint.setTextSize(cellSize*1.1f);
        measureNumbers(numberPaint, palette);
        // Center the image initially.
        mapLeft = (viewWidth-getPixelMapWidth())/2;
        mapTop = (viewHeight-getPixelMapHeight())/2;
        mapRight = mapLeft + getPixelMapWidth();
        mapBottom = mapTop + getPixelMapHeight();
        // This centres the map at scale 1; zoomBy later re-centres it whenever scale drops to 1 or
        // below.
        matrix.postTranslate(mapLeft, mapTop);
        // Whether the outermost rows and columns are all empty; if so, no extra
        // displacement is kept at the edges
        noBorder = isBorderEmpty(solution);
        // ready is set last, so touches arriving during loading are ignored.
        ready = true;
        invalidate();
    }

    // Make texts looking centered
    private void measureNumbers(Paint paint, int[] palette) {
        // One width and height is stored per palette index, for the label i+1. The width is the
        // advance from measureText; the height comes from the ink bounds of getTextBounds, which
        // centres digits vertically better than font metrics.
        numberWidths = new float[palette.length];
        numberHeights = new float[palette.length];
        Rect bounds = new Rect();
        for (int i=0; i < numberWidths.length; ++i) {
            String number = ""+(i+1);
            numberPaint.getTextBounds(number, 0, number.length(), bounds);
            numberWidths[i] = paint.measureText(number);
            numberHeights[i] = bounds.height();
        }
    }

    /**
     * Returns true only when every cell in the first and last rows and columns has solution value
     * -1. It reads solution[0].length for every row, so the grid is taken to be rectangular.
     */
    private boolean isBorderEmpty(int[][] solution) {
        for (int i = 0; i < solution.length; ++i) {
            if (solution[i][0] != -1 || solution[i][solution[i].length-1] != -1) {
                return false;
            }
        }
        for (int i = 0; i < solution[0].length; ++i) {
            if (solution[0][i] != -1 || solution[solution.length-1][i] != -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * The returned record shares this view's grid and list, so paints made after the call also
     * show in it.
     */
    public PixelGrid getRecord() {
        PixelGrid record = new PixelGrid();
        record.cells = playerGrid;
        record.rows = moveHistory;
        return record;
    }

    /**
     * Like getRecord, this wraps the view's own arrays, not copies of them.
     */
    public GridState getContent() {
        GridState content = new GridState();
        content.colorsArray = palette;
        content.grid = solution;
        return content;
    }

    /**
     * Cached x scale of the matrix, refreshed by zoomBy and onScale. Most coordinate conversions
     * divide or multiply by it, for example touch to cell, visible range and on-screen map size.
     */
    private float scale = 1f;

    /**
     * A value of -1 erases in paintCell. Negative values turn off the highlight and the
     * next-colour search. The mode setters use -2 and -3.
     */
    public void setCurrentColorIndex(int selectedColor) {
        this.selectedColor = selectedColor;
        invalidate();
    }

    public int getCurrentColorIndex() {
        return selectedColor;
    }

    public float getCurrentScaleFactor() {
        return scale;
    }

    /**
     * Only scale and translation are ever posted to it, so MSCALE_X equals the zoom and MTRANS_X/Y
     * give the board origin on screen.
     */
    private Matrix matrix;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    /**
     * lastX and lastY hold the previous event's position, the start of the next drag segment.
     */
    private float lastX, lastY, touchX, touchY, viewWidth, viewHeight;
    private float downX, downY;
    private boolean magnifyEnabled = false;

    private Path circlePath;
    private float maxScale, fitScale, gridScale, numberScale, fillScale, fillFullScale;
    private float bitmapScale;
    private float mapLeft, mapTop, mapRight, mapBottom;
    private int magnifyStartCol, magnifyEndCol, magnifyStartRow, magnifyEndRow;
    /**
     * Splashes are kept in creation order. Each one's animation end removes the first element; all
     * last 500 ms, so in practice the oldest is removed.
     */
    private List<CanvasState> splashes = new ArrayList<>();

    /**
     * ready never becomes false again once loadPuzzle has set it.
     */
    private boolean ready, magnifying, fillEnabled = true, solved, colorLocked = false,
            bucketMode = false, removeMode = false;

    // States
    private int touchMode = 0;

    /**
     * When this is false, a hold still sets magnifying, which allows drag fill, but no glass is
     * drawn.
     */
    public void setMagnifyEnabled(boolean enabled) {
        magnifyEnabled = enabled;
    }

    /**
     * This only controls the highlight of the selected colour's unfinished cells in drawBoard.
     */
    public void setFillEnabled(boolean enabled) {
        fillEnabled = enabled;
    }

    // Animate the scale back to 1
    public void resetZoom() {
        // zoomAnimating keeps a second call from starting a parallel animation until this one ends
        // and onAnimationFinished is sent.
        if (!zoomAnimating) {
            zoomAnimating = true;
            ValueAnimator anim = ValueAnimator.ofFloat(scale, 1f);
            anim.addUpdateListener(new ZoomAnimationListener());
            anim.setDuration(500);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    zoomAnimating = false;
                    if (listener != null) {
                        listener.onAnimationFinished();
                    }
                }
            });
            anim.start();
        }
    }

    /**
     * Message 0 is posted 150 ms after a down touch and removed on a large move, a second finger
     * or a lift. If it arrives, the hold becomes a magnifier session.
     */
    public class BoardHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // magnifying stays true until ACTION_UP or ACTION_CANCEL; while it is true,
                    // drag fills are allowed and colour completions are deferred.
                    magnifying = true;
                    // The down event itself is recycled once dispatched, so its kept coordinates
                    // are used.
                    if (!bucketMode && !removeMode && scale > 1f) {
                        // The first cell is painted only when zoomed past 1 in normal mode,
                        // matching the scale rule of onSingleTapUp.
                        fillAt(downX, downY, selectedColor);
                        invalidate();
                    }
                    break;
            }
        }
    }

    // Color index that has just been completed
    private int completedColor;

    /**
     * Set by paintCell when a colour is finished during magnifying, and cleared when onTouchEvent
     * reports it at finger lift.
     */
    private boolean completionPending;

    /**
     * Used only by resetZoom, to ignore calls while its animation runs.
     */
    private boolean zoomAnimating;

    /**
     * Shared scratch copy of the matrix, overwritten by many methods. animateToCell reads it
     * without refreshing, so callers must call matrix.getValues first.
     */
    private float[] matrixValues = new float[9];
    /**
     * Indexed by palette index, filled by measureNumbers.
     */
    private float numberWidths[], numberHeights[];

    /**
     * Inclusive cell range for the current drawBoard pass, from the matrix or from the magnifier
     * range.
     */
    private int visibleStartCol, visibleStartRow, visibleEndCol, visibleEndRow;
    // Palettes
    private int palette[];
    /**
     * Half-alpha palette used to show cells painted with a wrong colour.
     */
    private int blendedPalette[];
    // Solution grid
    private int solution[][];
    // Player grid
    private int playerGrid[][];
    // Number of unfinished cells of each color
    private int remainingCounts[];
    // Board bitmaps, one for the faded artwork, another for the player's fills
    private Bitmap gridBitmap, fillBitmap;
    // Canvas to modify the fill bitmap when users click
    private Canvas bitmapCanvas;

    // Paints
    private Paint bitmapPaint, fillPaint, gridPaint, linePaint, numberPaint, cellPaint,
            highlightPaint, borderPaint, crossPaint, markerPaint;
    // Size of each square in pixel
    private int cellSize;

    /**
     * Current colour index: 0 and up are palette entries, -1 erases, and -2 and -3 are set by the
     * bucket and remove modes.
     */
    private int selectedColor;

    /**
     * Scratch values reused by the number-drawing loop in drawBoard.
     */
    private int numberValue;

    /**
     * Set by paintCell when a remove-mode paint changes a cell, and reset by onSingleTapUp before
     * each remove tap.
     */
    private boolean removeChanged;
    /**
     * Both are set on a second finger and cleared on lift.
     */
    private boolean multiTouch, pointerDown;
    /**
     * When true, zoomBy and scrollBy allow no margin beyond the map edges.
     */
    private boolean noBorder;

    /**
     * Linear ramps set in zoomBy and capped at 255; each is applied only within its scale range in
     * drawBoard.
     */
    private int numberAlpha, fillAlpha, bitmapAlpha;

    /**
     * Segment state for the outline loops; lineStartX of -1 (horizontal) and lineY of -1
     * (vertical) mean no segment is open.
     */
    private float lineStartX, lineY, lineEndX, lineEndY;

    private BoardHandler handler;

    // Whether the last bucket fill changed any cell
    private boolean fillChanged;
    /**
     * The cell framed by the blinking highlight; it is active from the end of animateToCell until
     * the blink is cancelled.
     */
    private boolean highlightActive;
    private int highlightRow, highlightCol;
    private float numberWidth, numberHeight;
    /**
     * Current blink value from 0 to 0.5, in cells.
     */
    private float highlightPhase;
    /**
     * Count of hint taps in a row, see ACTION_UP.
     */
    private int tapCount;
    private boolean tapCandidate;
    private ValueAnimator blinkAnimator;
    // Move history
    private List<int[]> moveHistory;

    /**
     * Keys are row * width + col. Cleared before each bucket tap, so floodFill paints each cell at
     * most once per tap, and its loops end.
     */
    private HashSet<Integer> visitedCells;

    private ColoringListener listener;

    /**
     * Every call site checks for null, so the view works without a listener.
     */
    public void setOnColoringListener(ColoringListener listener) {
        this.listener = listener;
    }

    /**
     * While locked, paintCell refuses a palette colour on a cell whose solution differs, and a
     * down touch arms the magnifier only over a matching cell.
     */
    public void setColorLocked(boolean locked) {
        colorLocked = locked;
    }

    public boolean isColorLocked() {
        return colorLocked;
    }

    /**
     * Mode 0 pans with one finger, and holding opens the magnifier for drag filling. Mode 1 fills
     * as the finger drags, pans only with a second finger, and counts taps for hints.
     */
    public void setTouchMode(int mode) {
        touchMode = mode;
    }

    public int getTouchMode() {
        return touchMode;
    }

    /**
     * Enabling sets selectedColor to -2; disabling leaves it there until a colour is set again.
     */
    public void setBucketMode(boolean enabled) {
        bucketMode = enabled;
        if (enabled) {
            selectedColor = -2;
        }
        invalidate();
    }

    public boolean isBucketMode() {
        return bucketMode;
    }

    /**
     * Enabling sets selectedColor to -3, which paintCell would reject as a colour; remove taps
     * pass each cell's solution value instead.
     */
    public void setRemoveMode(boolean enabled) {
        removeMode = enabled;
        if (enabled) {
            selectedColor = -3;
        }
        invalidate();
    }

    public boolean isRemoveMode() {
        return removeMode;
    }

    /**
     * Finds the unfinished cell of the selected colour closest, by row plus column distance, to
     * the cell at the view centre, then zooms to it and starts the blink. A tie keeps the earlier
     * cell in row-major order because the comparison is strict. If no cell matches, nothing
     * happens.
     */
    public void focusNextUnfinished() {
        matrix.getValues(matrixValues);
        int[] rc = toCellCoords(matrixValues, getWidth()/2, getHeight()/2);
        int curRow = rc[0], curCol = rc[1];
        int nearestRow = -1, nearestCol = -1;
        // Find unfinished enclosure around the current position
        for (int r = 0; r < playerGrid.length; ++r) {
            for (int c = 0; c < playerGrid[r].length; ++c) {
                // Don't consider other colors
                if (solution[r][c] != selectedColor || playerGrid[r][c] == selectedColor) {
                    continue;
                }
                // For example, from centre cell (5,5), a candidate (4,7) at distance 3 replaces
                // (2,5) at distance 3 only if it is strictly closer, so (2,5) stays.
                if (nearestRow == -1) {
                    nearestRow = r;
                    nearestCol = c;
                } else if (Math.abs(curRow -r)+Math.abs(curCol -c)
                        < Math.abs(curRow -nearestRow)+Math.abs(curCol -nearestCol)) {
                    nearestRow = r;
                    nearestCol = c;
                }
            }
        }
        // matrixValues was refreshed at the start of this method, as animateToCell requires.
        if (nearestRow != -1) {
            animateToCell(nearestRow, nearestCol, 1000, true);
        }
    }

    /**
     * The index is a palette index; the value is that colour's unfinished cell count.
     */
    public int getRemainingCount(int index) {
        return remainingCounts[index];
    }

    /**
     * Returns true when every colour count is zero, which includes a palette with no colours.
     */
    private boolean isSolved() {
        for (int i = 0; i < remainingCounts.length; ++i) {
            if (remainingCounts[i] > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only onScroll and onSingleTapUp do anything; long press is turned off in initialize.
     */
    private final class TouchGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // && binds tighter than ||: pan in mode 0 when not magnifying, or in mode 1 with a
            // second finger down. GestureDetector gives distances as previous minus current, so
            // they are negated to move the board with the finger.
            if (touchMode == 0 && !magnifying || touchMode == 1 && pointerDown) {
                scrollBy(-distanceX, -distanceY);
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        /**
         * Past scale 1 a tap paints at the touch point. At scale 1 or below it zooms toward the
         * tapped cell instead.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (scale > 1f) {
                if (bucketMode) {
                    // The change flag and the visited set are reset before each bucket tap, so
                    // onBucketUsed fires only if this fill changed a cell.
                    fillChanged = false;
                    visitedCells.clear();
                    fillAt(e.getX(), e.getY(), selectedColor);
                    if (fillChanged) {
                        invalidate();
                        if (listener != null) {
                            listener.onBucketUsed();
                        }
                    }
                } else if (removeMode) {
                    removeChanged = false;
                    fillAt(e.getX(), e.getY(), selectedColor);
                    if (removeChanged) {
                        invalidate();
                        if (listener != null) {
                            listener.onRemoveUsed();
                        }
                    }
                } else {
                    fillAt(e.getX(), e.getY(), selectedColor);
                    invalidate();
                }
            } else {
                // Scroll to the touched square
                matrix.getValues(matrixValues);
                // The cell is clamped to the grid, so a tap beside the map targets the nearest
                // edge cell. The duration is fitScale/scale cut to a whole number before times
                // 100, for example 3/1 gives 300 ms and 2.7/1 gives 200 ms.
                int[] rc = toCellCoords(matrixValues, e.getX(), e.getY());
                int row = rc[0], col = rc[1];
                if (row < 0) {
                    row = 0;
                } else if (row >= solution.length) {
                    row = solution.length-1;
                }
                if (col < 0) {
                    col = 0;
                } else if (col >= solution[0].length) {
                    col = solution[0].length-1;
                }
                // Determine the animation duration in proportion to scale
                animateToCell(row, col, (long)(fitScale/scale)*100, false);
            }
            return true;
        }
    }

    /**
     * There is no lower limit here; a scale below 1 is animated back on finger lift.
     */
    private final class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            matrix.getValues(matrixValues);
            // scale is refreshed from the matrix, because animations may have changed it since the
            // last event.
            scale = matrixValues[Matrix.MSCALE_X];
            float factor = detector.getScaleFactor();
            // For example, at scale 4 with maxScale 4.44 a factor of 1.2 would reach 4.8, so it is
            // cut to about 1.11, landing exactly on maxScale.
            if (scale*factor > maxScale) {
                factor = maxScale/scale;
            }
            zoomBy(factor, detector.getFocusX(), detector.getFocusY());
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }

    /**
     * Drives zoom animations around the view centre.
     */
    private class ZoomAnimationListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float targetScale = (float)animation.getAnimatedValue();
            // zoomBy multiplies, so the absolute animated scale becomes a ratio, for example scale
            // 0.8 and value 0.9 give 1.125.
            float delta = targetScale/scale;
            zoomBy(delta, getWidth()/2f, getHeight()/2f);
        }
    }

    /**
     * Scales the matrix around the focus, refreshes scale, reports it, recalculates the fade
     * levels and stroke widths, and clamps the translation before setting the matrix back.
     */
    private void zoomBy(float factor, float focusX, float focusY) {
        // If the pixel map is shorter than the view, scale around the vertical center
        if (getPixelMapHeight() < getHeight()) {
            // On an axis where the map is smaller than the view, it is scaled around the view
            // centre, so it stays centred.
            focusY = getHeight()/2;
        }
        // If the pixel map is narrower than the view, scale around the horizontal center
        if (getPixelMapWidth() < getWidth()) {
            focusX = getWidth()/2;
        }
        // Factors multiply onto the current scale, so callers pass a ratio, not a target scale.
        matrix.postScale(factor, factor, focusX, focusY);
        matrix.getValues(matrixValues);
        scale = matrixValues[Matrix.MSCALE_X];
        if (listener != null) {
            listener.onScaleChanged(scale);
        }
        // Calculate the alpha according to scale
        numberAlpha = (int)((scale-gridScale)*255f/(numberScale-gridScale));
        // numberAlpha rises from 0 at gridScale to 255 at numberScale, for example gridScale 1.4,
        // numberScale 3 and scale 2.2 give 127. Below gridScale the value is negative, but nothing
        // using it is drawn there.
        if (numberAlpha > 255) {
            numberAlpha = 255;
        }
        fillAlpha = (int)((scale-fillScale)*255f/(fillFullScale-fillScale));
        if (fillAlpha > 255) {
            fillAlpha = 255;
        }
        // bitmapAlpha falls from 255 at scale 1 to 0 at bitmapScale, for example bitmapScale 1.8
        // and scale 1.4 give 127.
        bitmapAlpha = (int)((bitmapScale-scale)*255f/(bitmapScale-1));
        if (bitmapAlpha > 255) {
            bitmapAlpha = 255;
        }
        // The canvas is scaled by the matrix, so dividing by scale keeps on-screen widths fixed,
        // for example 1.5 / 2 = 0.75 board units, which is 1.5 px.
        linePaint.setStrokeWidth(1.5f/scale);
        linePaint.setAlpha(numberAlpha);
        bitmapPaint.setAlpha(bitmapAlpha);
        borderPaint.setStrokeWidth(DensityUtils.dpToPx(1.5f)/scale);
        crossPaint.setStrokeWidth(DensityUtils.dpToPx(1)/scale);
        // Keep the image edge to a reasonable range
        float transX = matrixValues[Matrix.MTRANS_X], transY = matrixValues[Matrix.MTRANS_Y];
        // Unless the outer border is empty, one on-screen cell of margin may show past each map
        // edge.
        float displacement = noBorder?0:cellSize*scale;
        // The left edge may not move right of the margin, and the right edge may not move left of
        // width minus margin. This applies only when the map is wider than the view.
        if (getPixelMapWidth() > getWidth()) {
            if (transX > displacement) {
                matrixValues[Matrix.MTRANS_X] = displacement;
            }
            if (transX+getPixelMapWidth() < (getWidth()-displacement)) {
                matrixValues[Matrix.MTRANS_X] = getWidth()-displacement-getPixelMapWidth();
            }
        }
        if (getPixelMapHeight() > getHeight()) {
            if (transY > displacement) {
                matrixValues[Matrix.MTRANS_Y] = displacement;
            }
            if (getPixelMapHeight()+transY < (getHeight()-displacement)) {
                matrixValues[Matrix.MTRANS_Y] = getHeight()-displacement-getPixelMapHeight();
            }
        }
        // At scale 1 or below the map is centred, which overrides the clamping above.
        if (scale <= 1) { // Position properly
            matrixValues[Matrix.MTRANS_X] = (getWidth()-getPixelMapWidth())/2;
            matrixValues[Matrix.MTRANS_Y] = (getHeight()-getPixelMapHeight())/2;
        }
        matrix.setValues(matrixValues);
        invalidate();
    }

    // Scroll by x and/or y display units
    private void scrollBy(float x, float y) {
        // Obtain the current translation values
        matrix.getValues(matrixValues);
        // The requested delta, not the result, is clamped. For example, transX -10, margin 30 and
        // x +50 would give 40, so x becomes 40 and the edge stops at 30. An axis where the map is
        // smaller than the view does not move.
        float transX = matrixValues[Matrix.MTRANS_X], transY = matrixValues[Matrix.MTRANS_Y];
        float displacement = noBorder?0:cellSize*scale;
        // Reposition the view if we've reached some bound.
        if (getPixelMapWidth() < getWidth()) {
            x = 0;
        } else {
            if (transX+x > displacement) {
                x = -transX+displacement;
            }
            if ((transX+x+getPixelMapWidth()) < (getWidth()-displacement)) {
                x = getWidth()-displacement-transX-getPixelMapWidth();
            }
        }
        if (getPixelMapHeight() < getHeight()) {
            y = 0;
        } else {
            if (transY+y > displacement) {
                y = -transY+displacement;
            }
            if ((transY+y+getPixelMapHeight()) < (getHeight()-displacement)) {
                y = getHeight()-displacement-transY-getPixelMapHeight();
            }
        }
        matrix.postTranslate(x, y);
        invalidate();
    }

    /**
     * Zooms to fitScale while moving the given cell's top-left corner from where it is now to a
     * target point. It reads matrixValues without refreshing, so callers refresh it first. If
     * highlightCell is set, the cell starts blinking at the end.
     */
    private void animateToCell(final int row, final int col, long duration, final boolean highlightCell) {
        // Position the current touched cell to the center of the screen
        final float transX = matrixValues[Matrix.MTRANS_X], transY = matrixValues[Matrix.MTRANS_Y];
        // Start position: the cell's current top-left on screen under the existing scale and
        // translation.
        float currentCellX = col*(cellSize*scale)+transX;
        float currentCellY = row*(cellSize*scale)+transY;
        final float startCellX = currentCellX, startCellY = currentCellY;
        final float targetCellX, targetCellY;
        // If the whole width is greater than the screen width, scroll to the left if
        // the column is near the left, to the right if near the right. Move to the
        // center otherwise
        float mapWidth = solution[0].length*cellSize*fitScale;
        // At fitScale, a cell near the left is placed where it would sit with the map's left edge
        // at 0, a cell near the right where the map's right edge meets the view edge, and other
        // cells at the centre. For example, 60 columns of 81 px in a 1080 px view: column 5 goes
        // to 405, column 55 to 675, and column 30 to 540.
        if (mapWidth > getWidth()) {
            if (col*cellSize*fitScale < getWidth()/2) {
                targetCellX = col*cellSize*fitScale;
            } else if ((solution[0].length-1-col)*cellSize*fitScale < getWidth()/2) {
                targetCellX = getWidth()-(solution[0].length-col)*cellSize*fitScale;
            } else {
                targetCellX = getWidth()/2;
            }
        }
        // Otherwise move the touched cell to the center of the horizontal axis
        else {
            targetCellX = (getWidth()-mapWidth)/2+col*cellSize*fitScale;
        }
        // Similar with the height problem
        float mapHeight = solution.length*cellSize*fitScale;
        if (mapHeight > getHeight()) {
            if (row*cellSize*fitScale < getHeight()/2) {
                targetCellY = row*cellSize*fitScale;
            } else if ((solution.length-1-row)*cellSize*fitScale < getHeight()/2) {
                targetCellY = getHeight()-(solution.length-row)*cellSize*fitScale;
            } else {
                targetCellY = getHeight()/2;
            }
        } else {
            targetCellY = (getHeight()-mapHeight)/2+row*cellSize*fitScale;
        }
        // The animator runs from the current scale to fitScale; each frame applies the ratio
        // through zoomBy.
        ValueAnimator anim = ValueAnimator.ofFloat(scale, fitScale);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                matrix.getValues(matrixValues);
                float transX = matrixValues[Matrix.MTRANS_X], transY = matrixValues[Matrix.MTRANS_Y];
                float cellX = col*(cellSize*scale)+transX;
                float cellY = row*(cellSize*scale)+transY;
                // Zooming around the cell's own screen position keeps it roughly still; the
                // translation is then set explicitly below.
                float delta = (float)animation.getAnimatedValue()/scale;
                zoomBy(delta, cellX, cellY);
                // The displacement to be kept after zoom, maintain the source pixel's location
                // By moving
                matrix.getValues(matrixValues);
                float fraction = animation.getAnimatedFraction();
                float currentCellX = startCellX+(targetCellX-startCellX)*fraction;
                float currentCellY = startCellY+(targetCellY-startCellY)*fraction;
                // The translation is recomputed so the cell's top-left lands on the interpolated
                // point for this frame, which replaces any edge clamping zoomBy applied.
                transX = currentCellX-col*(cellSize*scale);
                transY = currentCellY-row*(cellSize*scale);
                matrixValues[Matrix.MTRANS_X] = transX;
                matrixValues[Matrix.MTRANS_Y] = transY;
                matrix.setValues(matrixValues);
                invalidate();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The blink repeats until cancelled, by the next touch or by detach; its cancel
                // listener then clears highlightActive.
                if (highlightCell) {
                    highlightActive = true;
                    highlightRow = row;
                    highlightCol = col;
                    // Start blinking the square
                    blinkAnimator = ValueAnimator.ofFloat(0f, .5f);
                    // Each 800 ms cycle moves highlightPhase from 0 to 0.5, which restarts the
                    // frame growth.
                    blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    blinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator anim) {
                            highlightPhase = (float) anim.getAnimatedValue();
                            invalidate();
                        }
                    });
                    blinkAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            highlightActive = false;
                        }
                    });
                    blinkAnimator.setDuration(800);
                    blinkAnimator.start();
                }
            }
        });
        anim.setDuration(duration);
        anim.start();
    }

    /**
     * Maps a screen point to a cell and applies the current mode. Points outside the grid are
     * ignored. Bucket and remove modes ask the listener for permission on each call, and use the
     * touched cell's solution value as the colour.
     */
    private void fillAt(float tx, float ty, int selectedColor) {
        matrix.getValues(matrixValues);
        int[] cellCoords = toCellCoords(matrixValues, tx, ty);
        int row = cellCoords[0], col = cellCoords[1];
        // Do nothing if not intersecting with any cell
        if (row < 0 || row >= playerGrid.length || col < 0 || col >= playerGrid[row].length) {
            return;
        }
        if (bucketMode) {
            if (listener != null && listener.canBucketFill()) {
                // The listener must be set and allow it; with no listener, bucket taps do nothing.
                floodFill(col, row, solution[row][col]);
            }
        } else if (removeMode) {
            if (listener != null && listener.canRemove()) {
                // Remove mode paints a brush area of cells, each with its own solution value.
                paintBrush(col, row, solution[row][col]);
            }
        } else {
            // Painting a cell whose solution differs from the chosen colour is harder: while
            // dragging in mode 1 or magnifying, the touch must fall in the central half of the
            // cell. Cells whose solution matches accept a touch anywhere inside them.
            if (solution[row][col] != selectedColor && (touchMode == 1 || magnifying)) {
                // Only paint a cell of another color when the touch lands near its center
                float transX = matrixValues[Matrix.MTRANS_X], transY = matrixValues[Matrix.MTRANS_Y];
                // The inset is a quarter of the on-screen cell on each side, for example 60 px
                // cells leave a 30 x 30 px target.
                float inset = cellSize * scale * .25f;
                RectF rect = new RectF(col * cellSize * scale + inset, row * cellSize * scale + inset,
                        (col + 1) * cellSize * scale - inset, (row + 1) * cellSize * scale - inset);
                if (!rect.contains(tx - transX, ty - transY)) {
                    return;
                }
            }
            paintCell(row, col, selectedColor);
        }
    }

    /**
     * A scanline flood fill of the 4-connected area sharing the seed cell's solution value,
     * painting each cell with that value. Each popped seed fills its row to the right and left,
     * then pushRuns adds seeds from matching runs in the rows above and below. visitedCells stops
     * cells being filled twice, so the stack drains.
     */
    private void floodFill(int col, int row, int color) {
        Stack<Point> stack = new Stack<>();
        stack.push(new Point(col, row));
        while (!stack.empty()) {
            Point point = stack.pop();
            // Scanline fill. right ends as the last column filled to the right of the seed:
            // point.x - 1 plus the run length. A seed that was already visited fills nothing, so
            // right stays at point.x - 1.
            int right = point.x - 1;
            // Fill to the right side
            right += fillRunRight(point.x, point.y, color);
            // Check the left side
            int ceiling = point.x-1;
            // Reverse examine from current point
            int offset = fillRunLeft(ceiling, point.y, color);
            // left is the leftmost column filled, so [left, right] is the span just painted. For an
            // already visited seed this gives left = point.x, one past right, so pushRuns pushes
            // nothing; that empty span is what drains the stack.
            int left = ceiling-offset+1;
            // Examine the up and down
            if (point.y > 0) {
                // For example, if a row matches at columns 2 to 6 and the seed is column 4,
                // fillRunRight paints 4 to 6 so right = 3 + 3 = 6, and fillRunLeft paints 3 and 2
                // so left = 3 - 2 + 1 = 2.
                pushRuns(stack, left, right, point.y-1, color);
            }
            if (point.y < solution.length-1) {
                pushRuns(stack, left, right, point.y+1, color);
            }
        }
    }

    /**
     * Stops at the row end, at a different solution value, or at a visited cell; returns how many
     * cells it painted.
     */
    private int fillRunRight(int x, int y, int color) {
        int count = 0;
        while (x < solution[y].length && solution[y][x] == color &&
                !visitedCells.contains(y*solution[0].length+x)) {
            visitedCells.add(y*solution[0].length+x);
            paintCell(y, x, color);
            ++x;
            ++count;
        }
        return count;
    }

    /**
     * Moves leftward from x, which may be -1, in which case it paints nothing and returns 0.
     */
    private int fillRunLeft(int x, int y, int color) {
        int count = 0;
        while (x >= 0 && solution[y][x] == color &&
                !visitedCells.contains(y*solution[0].length+x)) {
            visitedCells.add(y*solution[0].length+x);
            paintCell(y, x, color);
            --x;
            ++count;
        }
        return count;
    }

    /**
     * Pushes the rightmost cell of each matching run within [x1, x2] on row y. For example,
     * matches at 2, 3 and 5 in range 2 to 6 push (3,y) and (5,y). Seeds already visited are still
     * pushed; they fill nothing when popped.
     */
    private void pushRuns(Stack<Point> stack, int x1, int x2, int y, int color) {
        int x = x1;
        while (x <= x2) {
            // Reaching the end of each segment
            boolean runFound = false;
            for ( ; x <= x2 && solution[y][x] == color; ++x) {
                // Mark runFound in case we need to record the next point
                runFound = true;
            }
            // We found a new segment
            if (runFound) {
                // Record the previous point
                stack.push(new Point(x-1, y));
            }
            // Skip a cell that doesn't match
            if (!runFound) {
                // A mismatch gives no run, so x must advance here. After a run, x already points
                // past it.
                ++x;
            }
        }
    }

    /**
     * A rounded brush of seven rows centred on the cell: 7 cells wide within one row of the
     * centre, 5 at two rows, 3 at three, which makes 37 cells. Each cell inside the grid is set to
     * its own solution value.
     */
    private void paintBrush(int col, int row, int color) {
        for (int r = row-3; r <= row+3; ++r) {
            int width;
            if (Math.abs(r-row)<=1) {
                width = 7;
            } else if (Math.abs(r-row)<=2) {
                width = 5;
            } else {
                width = 3;
            }
            // width/2 rounds down, so 7 spans col-3 to col+3.
            for (int c = col-width/2; c<=width/2+col; ++c) {
                if (r >= 0 && r < solution.length && c >= 0 && c < solution[r].length) {
                    // Paint each cell with its solution color
                    paintCell(r, c, solution[r][c]);
                }
            }
        }
    }

    /**
     * The only place cells change. It rejects out-of-grid cells, cells marked -1, colours below
     * -1, and colour-lock mismatches. It then updates playerGrid, remainingCounts, completion
     * callbacks, the splash, the fill bitmap and moveHistory. A count drops when a cell becomes
     * correct and rises when a correct cell loses its colour.
     */
    private void paintCell(int row, int col, int color) {
        // -1 in the solution marks a cell that can't be painted
        if (row < 0 || row >= playerGrid.length || col < 0 || col >= playerGrid[row].length ||
                solution[row][col] == -1 || color < -1 ||
                (colorLocked && color >= 0 && solution[row][col] != color)) {
            return;
        }
        // Bucket and remove modes only note whether anything changed; they carry on even when the
        // cell already holds the colour.
        if (bucketMode) {
            // Check whether there is any change
            if (playerGrid[row][col] != color) {
                fillChanged = true;
            }
        } else if (removeMode) {
            if (playerGrid[row][col] != color) {
                removeChanged = true;
            }
        } else if (playerGrid[row][col] == color ||
                // Prevent color has been finished from being faded
                (color != -1 && solution[row][col] == playerGrid[row][col])) {
            // In normal mode, repainting the same colour does nothing. A correct cell can only be
            // changed by erasing it with -1.
            return;
        }
        // The old value decides below whether counts change, so it is read before the overwrite.
        int lastColor = playerGrid[row][col];
        playerGrid[row][col] = color;
        int fillColor;
        boolean shouldFade;
        // A correct colour is shown in full; a wrong one is shown in the half-alpha palette.
        if (color >= 0) {
            // Determine this is the fading effect or correct filling
            if (playerGrid[row][col] == solution[row][col]) {
                fillColor = palette[color];
                // Make sure the state change is only recorded once
                if (lastColor != solution[row][col]) {
                    // Counted only when the cell was not already correct, so repeated paints of
                    // one cell count once; reaching 0 marks the colour as finished.
                    --remainingCounts[color];
                    if (remainingCounts[color] == 0) {
                        completedColor = color;
                        // A report sent during a hold would interrupt the magnifier, so
                        // completionPending hands it to ACTION_UP.
                        if (magnifying) {
                            // Try not to spoil the effect of magnifying, delay performing this
                            // After finger has left the screen
                            completionPending = true;
                            shouldFade = true;
                        } else {
                            if (listener != null) {
                                // The suggested next colour is -100 when none is left, and with a
                                // negative selection the selection itself is passed.
                                if (selectedColor >= 0) {
                                    listener.onColorCompleted(completedColor, findNextUnfinishedColor(completedColor), true);
                                    shouldFade = true;
                                } else { // pass the current selection when no color is selected
                                    listener.onColorCompleted(completedColor, selectedColor, true);
                                    shouldFade = true;
                                }
                            } else {
                                shouldFade = true;
                            }
                        }
                    } else {
                        shouldFade = true;
                    }
                } else {
                    shouldFade = true;
                }
            } else {
                // shouldFade ends up true for every correct fill and false for wrong ones, so only
                // correct fills make splashes.
                fillColor = blendedPalette[color];
                // A correctly filled cell got a wrong color, update state
                if (lastColor == solution[row][col]) {
                    // Overwriting a correct cell reopens its colour; going from 0 to 1 reports it
                    // incomplete, with next colour -2.
                    ++remainingCounts[lastColor];
                    if (remainingCounts[lastColor] == 1) {
                        if (listener != null) {
                            // Mark this color incomplete
                            listener.onColorCompleted(lastColor, -2, false);
                        }
                    }
                }
                shouldFade = false;
            }
            // Bucket and remove modes don't report this
            if (!bucketMode && !removeMode && listener != null) {
                // Reports the count of the colour just painted, after a correct or a wrong fill.
                listener.onRemainingChanged(color, remainingCounts[color]);
            }
        }
        // Removal effects
        else {
            // Erasing with -1 reopens a correct cell's colour the same way as a wrong fill;
            // fillColor 0 is transparent.
            if (lastColor == solution[row][col]) {
                ++remainingCounts[lastColor];
                if (remainingCounts[lastColor] == 1) {
                    // Mark this color incomplete
                    if (listener != null) {
                        listener.onColorCompleted(lastColor, -2, false);
                    }
                }
            }
            fillColor = 0;
            shouldFade = true;
        }
        // Create the splash animation for a correct filling
        if (shouldFade && color >= 0 && !bucketMode && !removeMode) {
            // Splashes appear only for correct fills in normal mode, not for bucket or brush
            // painting.
            spawnSplash(row, col, fillColor);
        }
        // On API 18 and below, clear the cell and draw the color through the canvas
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // On API 18 and older the cell is cleared to transparent pixel by pixel and then
            // filled through bitmapCanvas. Newer versions set each of the cellSize squared pixels
            // directly.
            for (int i = 0; i < cellSize; ++i) {
                for (int j = 0; j < cellSize; ++j) {
                    fillBitmap.setPixel(col*cellSize+i, row*cellSize+j, 0);
                }
            }
            cellPaint.setColor(fillColor);
            bitmapCanvas.drawRect(col*cellSize, row*cellSize, (col+1)*cellSize, (row+1)*cellSize, cellPaint);
        } else {
            for (int i = 0; i < cellSize; ++i) {
                for (int j = 0; j < cellSize; ++j) {
                    fillBitmap.setPixel(col*cellSize+i, row*cellSize+j, fillColor);
                }
            }
        }
        // Record the move
        if (!bucketMode && !removeMode) {
            // Each entry is {row, col, color}. Normal mode records every paint that gets past the
            // checks above; bucket and remove modes record only real changes.
            moveHistory.add(new int[]{row, col, color});
        } else if (color != lastColor) { // Bucket and removal operation is based on final changes
            moveHistory.add(new int[]{row, col, color});
        }
        // Painting resets the hint tap sequence
        if (touchMode == 1 && shouldFade) {
            // In mode 1 a correct fill or an erase ends the hint tap run; a wrong fill does not.
            tapCandidate = false;
        }
    }

    // Spawn a burst of square particles around the cell
    private void spawnSplash(final int row, final int col, int spawnedColor) {
        // Creates square particles that move out from the cell centre to two cells away while
        // fading over 500 ms.
        final CanvasState splash = new CanvasState();
        splash.colors = spawnedColor;
        splash.offsetX = cellSize/3f;
        Random random = new Random();
        // 2 to 4 particles while magnifying or in mode 1, otherwise 4 to 6.
        int spawnCount = magnifying || touchMode == 1?random.nextInt(3)+2:random.nextInt(3)+4;
        for (int i = 0; i < spawnCount; ++i) {
            // Each particle gets a random value from 0 to 359, which drawBoard passes to cos and
            // sin for its direction.
            int region = random.nextInt(360);
            splash.regions.add(region);
        }
        // Store the cell position
        splash.cols = row;
        // cols receives the row and rows the column, matching how drawBoard uses them for y and x.
        splash.rows = col;
        splashes.add(splash);
        // Expand the splash
        ValueAnimator anim = ValueAnimator.ofFloat(0.0f, cellSize*2);
        // offsetY is the distance from the centre, and scale falls from 1 to 0, which gives the
        // alpha.
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                splash.offsetY = (float)animation.getAnimatedValue();
                splash.scale = 1f-animation.getAnimatedFraction();
                invalidate();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the oldest splash, not necessarily this one; it relies on all splashes
                // having equal durations.
                if (splashes.size() > 0) {
                    splashes.remove(0);
                    invalidate();
                }
            }
        });
        anim.setDuration(500);
        anim.start();
    }

    /**
     * These four convert the negated translation into cell indices of the visible range, clamped
     * to the grid.
     */
    private int lastVisibleColumn(float[] matrixValues) {
        float displayX = -matrixValues[Matrix.MTRANS_X];
        // For example, transX -100, width 1080 and 81 px cells give ceil(1180/81) - 1 = 14.
        int unit = (int)Math.ceil((displayX+getWidth())/(cellSize*scale))-1;
        return unit >= solution[0].length?solution[0].length-1:unit;
    }

    /**
     * For example, transX -100 with 81 px cells gives floor(100/81) = 1; a positive translation
     * gives 0.
     */
    private int firstVisibleColumn(float[] matrixValues) {
        float displayX = -matrixValues[Matrix.MTRANS_X];
        int unit = (int)Math.floor(displayX/(cellSize*scale));
        return unit <= 0?0:unit;
    }

    /**
     * Same as lastVisibleColumn, on the vertical axis, clamped to the last row.
     */
    private int lastVisibleRow(float[] matrixValues) {
        float displayY = -matrixValues[Matrix.MTRANS_Y];
        int unit = (int)Math.ceil((displayY+getHeight())/(cellSize*scale))-1;
        return unit >= solution.length?solution.length-1:unit;
    }

    private int firstVisibleRow(float[] matrixValues) {
        float displayY = -matrixValues[Matrix.MTRANS_Y];
        int unit = (int)Math.floor(displayY/(cellSize*scale));
        return unit <= 0?0:unit;
    }

    /**
     * Returns {row, col}, which may be negative or past the grid; callers check the range. For
     * example, x 250, transX 10 and 81 px cells give column floor(240/81) = 2.
     */
    private int[] toCellCoords(float[] matrixValues, float x, float y) {
        float xOffset = matrixValues[Matrix.MTRANS_X];
        float yOffset = matrixValues[Matrix.MTRANS_Y];
        int row = (int) Math.floor((y-yOffset)/(cellSize*scale));
        int col = (int) Math.floor((x-xOffset)/(cellSize*scale));
        return new int[] { row, col };
    }

    /**
     * Both sizes are in screen pixels at the current scale, and 0 before a puzzle is loaded.
     */
    private float getPixelMapWidth() {
        return solution != null && solution[0].length>0?
                solution[0].length*cellSize*scale:0;
    }

    private float getPixelMapHeight() {
        return solution != null && solution.length>0?
                solution.length*cellSize*scale:0;
    }

    /**
     * Recycling the bitmaps and setting them to null stops onDraw from drawing them again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (gridBitmap != null && !gridBitmap.isRecycled()) {
            gridBitmap.recycle();
            gridBitmap = null;
        }
        if (fillBitmap != null && !fillBitmap.isRecycled()) {
            fillBitmap.recycle();
            fillBitmap = null;
        }
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
            blinkAnimator = null;
        }
        // Clears pending magnifier messages, so none fires after the view is detached.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * onColorCompleted reports completed true with the suggested next colour, or completed false
     * with next -2 when a finished colour loses a cell. canBucketFill and canRemove are asked
     * before each bucket or remove fill at a cell.
     */
    public interface ColoringListener {
        void onScaleChanged(float scale);
        void onRemainingChanged(int colorIndex, int remainedCount);
        void onColorCompleted(int completedColorIndex, int nextUnfinishedColor, boolean completed);
        void onCompletionChanged(boolean completed);
        boolean canBucketFill();
        void onBucketUsed();
        boolean canRemove();
        void onRemoveUsed();
        void onAnimationFinished();
        void onHintRequested();
    }
}
