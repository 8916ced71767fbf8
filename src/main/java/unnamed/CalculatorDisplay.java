/*
 * Builds a themed calculator panel, wires its keys to an ExpressionEditor, and rebuilds both text
 * fields from that editor after every input. A key press goes through onButtonClick, which ends
 * running animations, changes calculatorState and then calls refreshDisplay. refreshDisplay sets
 * the formula, the result, the state of the equals key, and the amount passed to converter. Equals
 * and clear run animations that are kept in clearAnimator. expand, collapse and restore move the
 * container, or the calculator view when there is no container, to translationOffset and back.
 * converter is never assigned here, and it must be set before input arrives, because delete, clear
 * and refreshDisplay may call it.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroupOverlay;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.OneShotPreDrawListener;

import com.easy.currency.extra.androary.CurrencyConverter;
import com.easy.currency.pro.R;
import com.norvivio.calculator.CalculatorEditText;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class CalculatorDisplay implements TextSizeChangeListener, CopyPasteCallback {

    /**
     * The formula field shows the expression being typed and the result field shows its value.
     * Both report copy, cut and paste to this object through CopyPasteCallback.
     */
    public final CalculatorEditText formulaEditText, resultEditText;
    public final TextView decimalSeparatorButton;
    public final View displayView;
    public final TextView equalsButton;
    public final ImageView equalsArrowIcon;
    public final RelativeLayout container;
    public final ConstraintLayout calculatorView;
    public final Activity activity;
    /**
     * Holds the tokens, text, cursor, highlight and result that both fields are rebuilt from. The
     * views are never read back as the source of truth.
     */
    public final ExpressionEditor calculatorState;
    /**
     * Resolved from the theme once. refreshDisplay puts it back after the warning color was used
     * for an error.
     */
    public final int resultTextColor;
    /**
     * Holds either the equals animation or the clear reveal, whichever started last. It is ended
     * at the start of every key press and in pause, so views jump to their final state before the
     * next change.
     */
    public AnimatorSet clearAnimator;
    /**
     * Ended before each key press and before the equals animation builds its own, and also in
     * pause.
     */
    public AnimatorSet pendingAnimator;
    /**
     * The running open (restore) and close (expand) animations; their end listeners clear them.
     */
    public AnimatorSet openAnimator, closeAnimator;
    /**
     * True while the equals animation runs; text size changes are not animated then.
     */
    public boolean busy = false;
    /**
     * expand returns early while this is false and restore returns early while it is true. Both
     * expand and collapse set it to false.
     */
    public boolean visible = true;
    /**
     * Passed to ObjectAnimator.ofArgb so the equals animation fades the result text toward the
     * formula's color.
     */
    public final ColorProperty textColorProperty = new ColorProperty(Integer.class, "textColor", (byte) 0);
    /**
     * Target translationY for expand and collapse. restore animates back to 0.
     */
    public int translationOffset = 0; // in px
    public boolean hasDecorView = false; // true once a decor view was added above the calculator
    /**
     * Receives the amount chosen by refreshDisplay, and is asked to refresh its conversion after a
     * clear or when a delete leaves no tokens.
     */
    public CurrencyConverter converter;
    /**
     * Set by expand and cleared by collapse.
     */
    public boolean expanded = false;

    /**
     * Inflates and configures the calculator but does not add it to any layout. attachView does
     * that, so it must be called before the panel appears.
     */
    public CalculatorDisplay(Activity activity, RelativeLayout container, int themeResId) {
        this.activity = activity;
        this.container = container;

        ContextThemeWrapper calcContext = new ContextThemeWrapper(activity, themeResId);
        // Applied with force set to true, so the Material 3 calculator overlay wins over
        // attributes from themeResId.
        calcContext.getTheme().applyStyle(R.style.ThemeOverlay_Calculator_Material3, true);

        // The container is passed only so that layout params are generated; attachToRoot is false.
        calculatorView =  (ConstraintLayout) LayoutInflater.from(calcContext).inflate(R.layout.calculator_m3, container, false);

        calculatorState = new ExpressionEditor();

        // A single TypedValue is reused, and each resolveAttribute overwrites it, so data is read
        // right after every call. The operator and warning colors go into static ColorHolder
        // fields, so the display constructed last sets them.
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = calculatorView.getContext().getTheme();
        theme.resolveAttribute(R.attr.calculator_display_result_text_color, outValue, true);
        resultTextColor = outValue.data;
        theme.resolveAttribute(R.attr.calculator_display_formula_text_color_math_op, outValue, true);
        ColorHolder.operatorColor = outValue.data;
        theme.resolveAttribute(R.attr.calculator_display_error_color, outValue, true);
        ColorHolder.warningColor = outValue.data;

        // Must run before the decimal key label is set below, which reads
        // AppUtils.decimalSeparator.
        AppUtils.initSeparators();
        AppUtils.applyNumberFormat();

        displayView = calculatorView.findViewById(R.id.display);

        formulaEditText = calculatorView.findViewById(R.id.formula);
        formulaEditText.setOnTextSizeChangeListener(this);
        resultEditText = calculatorView.findViewById(R.id.result);

        equalsArrowIcon = calculatorView.findViewById(R.id.button_equals_arrow_icon);
        equalsButton = calculatorView.findViewById(R.id.button_equals);

        // Starts in the same state refreshDisplay uses for an expression that is not binary: the
        // arrow icon is shown, the key text is empty and the description reads as close.
        equalsArrowIcon.setVisibility(View.VISIBLE);
        equalsButton.setText("");
        equalsButton.setContentDescription(activity.getString(R.string.calculator_desc_close_icon));

        decimalSeparatorButton = calculatorView.findViewById(R.id.button_decimal_separator);
        decimalSeparatorButton.setText(String.valueOf(AppUtils.decimalSeparator));

        resultEditText.setCopyPasteCallback(this);
        formulaEditText.setCopyPasteCallback(this);

        // Calculator button listener
        int[] buttonIds = { R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5,
                R.id.button_6,  R.id.button_7, R.id.button_8, R.id.button_9, R.id.button_decimal_separator,
                R.id.button_percent, R.id.button_plus, R.id.button_minus, R.id.button_multiply, R.id.button_divide,
                R.id.button_clear, R.id.button_delete, R.id.button_equals };

        // Every key, equals and clear included, gets its own listener that forwards to
        // onButtonClick.
        for (int id : buttonIds) {
            calculatorView.findViewById(id).setOnClickListener(new ButtonClickListener());
        }

    }

    /**
     * Adds the calculator view to an existing layout.
     *
     * @param container The ViewGroup to display the calculator in
     */
    public final void attachView(final RelativeLayout container, boolean isAdSpaceAvailable, int adViewBgColor) {
        // Adds the view to the container passed in, not to the container field, while expand,
        // collapse and restore act on the field. The wrapper always fills its parent, less the
        // same margin on all four sides.
        final RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.calculatorWrapperMargin);
        wrapperParams.setMargins(margin, margin, margin, margin);

        if (!isAdSpaceAvailable) {
            container.addView(calculatorView, wrapperParams);
        } else {
            // With ad space, a view of height 0 in adViewBgColor is placed above the view with the
            // wrapper id, and the calculator is laid out below it.
            final View decorView = new View(activity);
            decorView.setId(R.id.my_id_calculator_decor_view);
            decorView.setBackgroundColor(adViewBgColor);
            RelativeLayout.LayoutParams decorParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, 0);
            decorParams.addRule(RelativeLayout.ABOVE, R.id.my_id_calculator_wrapper);

            container.addView(decorView, decorParams);

            wrapperParams.addRule(RelativeLayout.BELOW, R.id.my_id_calculator_decor_view);
            container.addView(calculatorView, wrapperParams);
            // restore reads this flag to decide whether to wait for layout before it shows the
            // container.
            hasDecorView = true;

            // Listen for layout changes of the container
            container.addOnLayoutChangeListener(new LayoutChangeListener(this, (byte) 0));
        }
    }

    /**
     * Animates the container, or the calculator view when container is null, to translationOffset
     * over the short system animation time. Because visible is set to false first, a second call
     * during the animation does nothing.
     */
    public final void expand() {
        if(!visible) return;
        visible = false;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        if (null != container) {
            // Show wrapper and move it by the translation offset
            container.setVisibility(View.VISIBLE);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, translationOffset));
        } else {
            // Show calculator in place of the wrapper
            calculatorView.setVisibility(View.VISIBLE);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(calculatorView, View.TRANSLATION_Y, translationOffset));
        }

        int animTime = activity.getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        animatorSet.setDuration(animTime);
        // Its end listener runs once the set finishes, and closeAnimator is kept below so pause
        // can end it early.
        animatorSet.addListener(new AnimatorEndListener(this, (byte) 2));
        expanded = true;
        closeAnimator = animatorSet;
        animatorSet.start();
    }

    /**
     * Applies the collapsed state at once with no animation. The container becomes GONE, but the
     * calculator view becomes INVISIBLE and so keeps its space in the layout.
     */
    public final void collapse() {
        if (null != container) {
            // Hide wrapper and move it by the translation offset
            container.setVisibility(View.GONE);
            container.setTranslationY(translationOffset);
        } else {
            // Hide calculator in place of the wrapper
            calculatorView.setVisibility(View.INVISIBLE);
            calculatorView.setTranslationY(translationOffset);
        }

        formulaEditText.requestFocus();
        visible = false;
        expanded = false;
    }

    /**
     * Picks top when font padding is included and ascent otherwise. Both lie above the baseline
     * and are negative, so the negated result is the baseline's distance from the top of a line.
     */
    public final int fontTopOffset(Paint.FontMetricsInt fm) {
        return formulaEditText.getIncludeFontPadding() ?
                fm.top : fm.ascent;
    }

    /**
     * Any running equals, clear or pending animation is ended first, so its end listeners run
     * before the editor changes. Each key then maps to one editor call followed by refreshDisplay,
     * except clear and equals.
     */
    public final void onButtonClick(View view) {
        // Just finish pending animations
        if (null != pendingAnimator) {
            pendingAnimator.end();
        }
        if (clearAnimator != null) {
            clearAnimator.end();
        }
        int id = view.getId();
        if (id == R.id.button_0) {
            inputDigit(0);
        } else if (id == R.id.button_1) {
            inputDigit(1);
        } else if (id == R.id.button_2) {
            inputDigit(2);
        } else if (id == R.id.button_3) {
            inputDigit(3);
        } else if (id == R.id.button_4) {
            inputDigit(4);
        } else if (id == R.id.button_5) {
            inputDigit(5);
        } else if (id == R.id.button_6) {
            inputDigit(6);
        } else if (id == R.id.button_7) {
            inputDigit(7);
        } else if (id == R.id.button_8) {
            inputDigit(8);
        } else if (id == R.id.button_9) {
            inputDigit(9);
        } else if (id == R.id.button_decimal_separator) {
            // A rejected separator, for example a second one in the same number, shakes the
            // formula, but the display is still refreshed.
            restoreDisplayPositions();

            if (!calculatorState.inputDecimalPoint()) {
                shake();
            }

            refreshDisplay();
        } else if (id == R.id.button_minus) {
            inputOperator(ExpressionEditor.TYPE_SUBTRACT);
        } else if (id == R.id.button_multiply) {
            inputOperator(ExpressionEditor.TYPE_MULTIPLY);
        } else if (id == R.id.button_divide) {
            inputOperator(ExpressionEditor.TYPE_DIVIDE);
        } else if (id == R.id.button_percent) {
            inputOperator(ExpressionEditor.TYPE_PERCENT);
        } else if (id == R.id.button_plus) {
            inputOperator(ExpressionEditor.TYPE_ADD);
        } else if (id == R.id.button_delete) {
            restoreDisplayPositions();
            // When deleting leaves no tokens, the converter gets a refresh instead of an amount
            // taken from a number.
            calculatorState.delete();
            if(calculatorState.tokens.isEmpty()) {
                converter.refreshConversion();
            }
            refreshDisplay();
        } else if (id == R.id.button_clear) {
            // The clicked key is passed so the reveal circle starts at its center.
            clearWithReveal(view);
        } else if (id == R.id.button_equals) {
            // A second press after a result was shown, while the expression is no longer binary,
            // acts as the close key and calls expand instead of evaluating again.
            if (calculatorState.resultPending && !calculatorState.isBinaryExpression()) {
                expand();
            } else {
                // Both cursor values are set to -1, so refreshDisplay places the cursor at the end
                // instead of restoring a selection.
                calculatorState.resultPending = true;
                calculatorState.awaitingReset = true;
                calculatorState.selectedTokens.clear();
                calculatorState.cursorEnd=-1;
                calculatorState.cursorPosition=-1;

                // evaluate receives a new list built with the CalcEntry constructor from each
                // token, not the tokens list itself.
                ArrayList<CalcEntry> copy = new ArrayList<>(calculatorState.tokens.size());
                for (CalcEntry entry : calculatorState.tokens) {
                    copy.add(new CalcEntry(calculatorState, entry));
                }
                calculatorState.evaluate(copy,true);
                // On division by zero the animation is skipped and the error message stays in the
                // result field at its normal position.
                if (calculatorState.divideByZero) {
                    // The error text is set after refreshDisplay(). That call hides the result on
                    // divide by zero outside the error highlight, which would otherwise hide the
                    // message.
                    refreshDisplay();
                    resultEditText.setText(activity.getString(R.string.calculator_error_zero_divide));
                    resultEditText.setVisibility(View.VISIBLE);
                    return;
                }

                String formulaString=calculatorState.text.toString();
                if (null != pendingAnimator) {
                    pendingAnimator.end();
                }

                // After equals the key shows the close arrow, matching the second-press branch
                // above.
                equalsArrowIcon.setVisibility(View.VISIBLE);
                equalsButton.setText("");
                equalsButton.setContentDescription(activity.getString(R.string.calculator_desc_close_icon));

                // Move the result into the formula's place while the formula slides away
                int paddingRight = resultEditText.getPaddingEnd();
                float fittingTextSize =formulaEditText.computeFittingTextSize(formulaString);
                final float scaleFraction = fittingTextSize / resultEditText.getTextSize();
                boolean singleLine =(formulaEditText.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL;
                // Keeps the result's end padding edge fixed while it scales around its horizontal
                // center. For example, a width of 600, end padding of 20 and a fitting size of 64
                // against 32 give a scale of 2 and a translationX of (300 - 20) * (1 - 2) = -280.
                float translationX = (resultEditText.getWidth()/2f - paddingRight)
                        * (1 - scaleFraction);
                float translationY;
                // A vertically centered formula is matched baseline to baseline. Otherwise the
                // tops of the two fields are aligned, allowing for the result's height and top
                // padding after scaling.
                if (singleLine) {
                    Layout formulaLayout = formulaEditText.getLayout();
                    float formulaBaseline;
                    // Before the formula has a layout, its baseline is its top plus getBaseline.
                    if (formulaLayout == null) {
                        formulaBaseline = formulaEditText.getTop() + formulaEditText.getBaseline();
                    } else {
                        // A copy of the paint is used so that setting the fitting size below does
                        // not change the formula field's own paint.
                        Paint testPaint = new Paint(formulaEditText.getPaint());
                        Paint.FontMetricsInt fm = testPaint.getFontMetricsInt();
                        float bottomPadding = formulaEditText.getIncludeFontPadding() ?
                                fm.bottom : fm.descent;
                        float baseline = formulaLayout.getLineBaseline(0);
                        float defaultLineHeight = bottomPadding - fontTopOffset(fm);
                        float layoutHeight = formulaLayout.getHeight();
                        // Scale the layout metrics when they differ from the default line metrics.
                        if (baseline != -fontTopOffset(fm)
                                || layoutHeight != defaultLineHeight) {
                            // When the layout is not exactly one default line, its baseline and
                            // height are scaled by the ratio of the fitting size to the current
                            // size.
                            float scale = fittingTextSize / formulaEditText.getTextSize();
                            baseline *= scale;
                            layoutHeight *= scale;
                        } else {
                            // Avoid precision loss in the expected common cases.
                            testPaint.setTextSize(fittingTextSize);
                            // For exactly one default line, the metrics are recomputed at the
                            // fitting size instead, so the integer metrics are not rounded by
                            // scaling.
                            Paint.FontMetricsInt fmBig = testPaint.getFontMetricsInt();
                            bottomPadding = formulaEditText.getIncludeFontPadding() ?
                                    fmBig.bottom : fmBig.descent;
                            baseline = -fontTopOffset(fmBig);
                            layoutHeight = bottomPadding - fontTopOffset(fmBig);
                        }
                        // Roughly match positions of baselines.
                        int padTop = formulaEditText.getExtendedPaddingTop();
                        float padBottom = formulaEditText.getExtendedPaddingBottom();
                        float space = (float)formulaEditText.getHeight() - padTop
                                - padBottom;
                        // Centers the text in the space between the paddings. For example, a
                        // height of 200 with paddings of 10 and 10 leaves 180; a layout of 120
                        // then gets an offset of (180 - 120) / 2 = 30.
                        int centeringOffset = 0;
                        if (layoutHeight < space) {
                            centeringOffset = (int) (space - layoutHeight) / 2;
                        }
                        formulaBaseline = formulaEditText.getTop() + padTop + centeringOffset
                                + baseline;
                    }
                    // Scaling maps a point y to pivot + (y - pivot) * scale. The result's scrolled
                    // baseline is projected that way, and translationY then moves it onto the
                    // formula's baseline.
                    float resultTop = resultEditText.getTop();
                    // Position of result baseline after scaling around the pivot.
                    float resultBaseline = resultTop + resultEditText.getPivotY()
                            + (resultEditText.getBaseline() - resultEditText.getScrollY()
                            - resultEditText.getPivotY()) * scaleFraction;
                    translationY = formulaBaseline - resultBaseline;
                } else {
                    // Align entire formula and result.
                    translationY = formulaEditText.getTop() - resultEditText.getTop()
                            - (1 - scaleFraction) * resultEditText.getHeight() / 2
                            - resultEditText.getPaddingTop() * scaleFraction
                            + formulaEditText.getPaddingTop();
                }
                // Moves the formula up by its own bottom, which takes it out of its parent's top
                // edge while it fades to 0.
                float formulaTranslationY = -formulaEditText.getBottom();

                int formulaTextColor = formulaEditText.getCurrentTextColor();
                // ofArgb with a single value animates from the result's current color to the
                // formula's color.
                int[] formulaTextColors = new int[] {formulaTextColor};

                AnimatorSet equalsAnimator = new AnimatorSet();
                equalsAnimator.playTogether(
                        ObjectAnimator.ofPropertyValuesHolder(resultEditText,
                                PropertyValuesHolder.ofFloat(View.SCALE_X, scaleFraction),
                                PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleFraction),
                                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, translationX),
                                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, translationY)),
                        ObjectAnimator.ofFloat(formulaEditText, View.TRANSLATION_Y,
                                formulaTranslationY),
                        ObjectAnimator.ofFloat(formulaEditText, View.ALPHA, 1.f, 0.f),
                        ObjectAnimator.ofArgb(resultEditText, textColorProperty, formulaTextColors));
                equalsAnimator.addListener(new EqualsAnimatorListener(this, singleLine));
                int animTime = activity.getResources().getInteger(
                        android.R.integer.config_longAnimTime);
                equalsAnimator.setDuration(animTime);
                // Stored as clearAnimator so the next key press or pause ends it and its listener
                // finishes the move.
                clearAnimator=equalsAnimator;
                clearAnimator.start();

            }
        }
    }

    /**
     * Called with null, it clears at once and refreshes the converter. With a view, it draws a
     * reveal over the display on the decor view's overlay and changes no calculator state itself;
     * the end listeners take over from there.
     */
    public final void clearWithReveal(View v) {
        if (null == v) {
            // No animation requested: just clear and we're done.
            restoreDisplayPositions();
            calculatorState.reset();
            refreshDisplay();
            converter.refreshConversion();

            return;
        }
        AnimatorEndListener listener = new AnimatorEndListener(this, (byte) 3);
        formulaEditText.setCursorVisible(false);
        Resources res = activity.getResources();
        ViewGroupOverlay overlay = (ViewGroupOverlay)
                activity.getWindow().getDecorView().getOverlay();
        // The display's global visible rect and the clear key's window location are both in window
        // coordinates, which the decor view's overlay also uses.
        Rect displayRect = new Rect();
        displayView.getGlobalVisibleRect(displayRect);
        View revealView = new View(calculatorView.getContext());
        revealView.setBottom(displayRect.bottom);
        revealView.setLeft(displayRect.left);
        revealView.setRight(displayRect.right);
        revealView.setTop(displayRect.top);
        revealView.setBackgroundResource(R.drawable.calculator_display_bg_reveal);
        overlay.add(revealView);
        int[] clearLocation = new int[2];
        v.getLocationInWindow(clearLocation);
        clearLocation[0] += v.getWidth()/2;
        clearLocation[1] += v.getHeight()/2;
        // The center of the clear key is converted to coordinates relative to the reveal view's
        // left and top.
        int revealCenterX = clearLocation[0] - revealView.getLeft();
        int revealCenterY = clearLocation[1] - revealView.getTop();
        // The radius is the larger of two diagonals built from the top with the left and right
        // terms. For example, with left 0, right 1000, top 0 and a center at (900, 400), the terms
        // are 810000, 10000 and 160000, which give max(about 984.9, about 412.3) = about 984.9.
        double leftSquared = Math.pow(revealView.getLeft() - revealCenterX, 2);
        double rightSquared = Math.pow(revealView.getRight() - revealCenterX, 2);
        double topSquared = Math.pow(revealView.getTop() - revealCenterY, 2);
        float revealRadius = (float) Math.max(Math.sqrt(leftSquared + topSquared), Math.sqrt(rightSquared + topSquared));
        Animator revealAnimator = ViewAnimationUtils.createCircularReveal(revealView,
                revealCenterX, revealCenterY, 0.0f, revealRadius);
        revealAnimator.setDuration(res.getInteger(android.R.integer.config_longAnimTime));

        Animator alphaAnimator = ObjectAnimator.ofFloat(revealView, View.ALPHA, 0.0f);
        alphaAnimator.setDuration(res.getInteger(android.R.integer.config_mediumAnimTime));
        alphaAnimator.addListener(listener);

        AnimatorSet animatorSet = new AnimatorSet();
        // The reveal grows over the long animation time, then fades over the medium time. The
        // alpha step carries listener 3, and the set's listener removes revealView from the
        // overlay.
        animatorSet.play(revealAnimator).before(alphaAnimator);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new OverlayCleanupListener(this, overlay, revealView));
        clearAnimator=animatorSet;
        clearAnimator.start();
    }

    public final void inputDigit(int digit) {
        // Resets the equals layout first, so a digit typed after a result starts from the normal
        // positions. A rejected digit shakes the formula but still refreshes.
        restoreDisplayPositions();

        if (!calculatorState.inputDigit(digit)) {
            shake();
        }

        refreshDisplay();
    }

    public final void inputOperator(int op) {
        restoreDisplayPositions();

        if (!calculatorState.inputOperator(op)) {
            shake();
        }
        refreshDisplay();
    }

    /**
     * Rebuilds both fields from calculatorState. It ends any open text action modes, sets the
     * formula and cursor, switches the equals key between "=" and close, shows or hides the result
     * by highlight state, and passes the amount to convert.
     */
    public final void refreshDisplay() {
        if (!formulaEditText.hasFocus()) formulaEditText.requestFocus();

        if (formulaEditText.actionMode != null) {
            formulaEditText.actionMode.finish();
            formulaEditText.actionMode = null;
        }
        if (resultEditText.actionMode != null) {
            resultEditText.actionMode.finish();
            resultEditText.actionMode = null;
        }

        // Update formula text view
        formulaEditText.setText(calculatorState.spannedText);
        // The formula description is used only while the editor has no spanned text.
        if (calculatorState.spannedText == null) {
            formulaEditText.setContentDescription(activity.getString(R.string.calculator_desc_formula));
        } else {
            formulaEditText.setContentDescription(null);
        }

        // Update position of cursor
        int selectionEnd = formulaEditText.length();
        // If either cursor value is -1, the cursor goes to the end. If both are set and within the
        // text, they become the selection; otherwise the cursor goes to the end.
        if(calculatorState.cursorPosition == -1 || calculatorState.cursorEnd == -1) {
            formulaEditText.setSelection(selectionEnd);
        }
        if (calculatorState.cursorPosition > -1 && calculatorState.cursorEnd > -1) {

            // set the selection end points if they are advised
            if (calculatorState.cursorPosition <= selectionEnd && calculatorState.cursorEnd <= selectionEnd) {
                formulaEditText.setSelection(calculatorState.cursorPosition, calculatorState.cursorEnd);
            } else {
                // catch unexpected issues with selection
                formulaEditText.setSelection(selectionEnd);
            }
            // Both values are reset, so a stored selection is applied only once.
            calculatorState.cursorPosition = -1;
            calculatorState.cursorEnd = -1;
        }

        // Only a binary expression shows "=" and the result field. The result text is updated only
        // when a result exists.
        if (calculatorState.isBinaryExpression()) {
            equalsButton.setVisibility(View.VISIBLE);
            equalsButton.setText("=");
            equalsButton.setContentDescription(activity.getString(R.string.calculator_desc_eq));
            equalsArrowIcon.setVisibility(View.GONE);

            resultEditText.setVisibility(View.VISIBLE);
            if (null != calculatorState.result) {
                resultEditText.setText(calculatorState.result.display);
            }
        } else {
            equalsButton.setText("");
            equalsButton.setContentDescription(activity.getString(R.string.calculator_desc_close_icon));
            equalsArrowIcon.setVisibility(View.VISIBLE);
            resultEditText.setVisibility(View.GONE);
        }
        // A division by zero outside the error highlight hides the result and returns before the
        // converter is updated.
        if (calculatorState.divideByZero
                && calculatorState.highlightState != ExpressionEditor.HIGHLIGHT_ERROR) {
            // Division by zero outside of the error state: hide the result
            resultEditText.setVisibility(View.GONE);
            return;
        }
        // The error highlight shows the divide-by-zero message in the warning color.
        if (calculatorState.highlightState == ExpressionEditor.HIGHLIGHT_ERROR) {
            resultEditText.setText(activity.getString(R.string.calculator_error_zero_divide));
            resultEditText.setTextColor(ColorHolder.warningColor);
            resultEditText.setVisibility(View.VISIBLE);
        } else if (calculatorState.highlightState == ExpressionEditor.HIGHLIGHT_NONE) {
            // Chooses the amount sent to the converter. For an expression that is not binary, it
            // comes from the current token or the number before it, with 1 when there is none. A
            // binary expression skips straight to the result check.
            resultEditText.setTextColor(resultTextColor);
            CalcEntry currentToken = calculatorState.currentToken;

            if (!calculatorState.isBinaryExpression()) {
                // With no current token, an amount of 1 is sent.
                if (currentToken == null) {
                    converter.onAmountEntered(new BigDecimal("1"));
                    return;
                }
                // A leading number is passed as it is. A number right after a leading minus token
                // is passed negated.
                if (currentToken.isNumberMode() && currentToken.mode != ExpressionEditor.TYPE_FORMAT_HOLDER) {
                    // A number token at index 0 is sent as is. For tokens [SUBTRACT, 5] with the
                    // current token at index 1, -5 is sent. Other positions fall through.
                    int i = calculatorState.tokens.indexOf(currentToken);

                    if (i == 0) {
                        converter.onAmountEntered(currentToken.value);
                        return;
                    }
                    if (i == 1 && calculatorState.tokens.get(0).mode == ExpressionEditor.TYPE_SUBTRACT) {
                        converter.onAmountEntered(currentToken.value.multiply(new BigDecimal("-1")));
                        return;
                    }
                }

                // For a non-number token the number token before it is used, negated when it
                // follows a minus token.
                if (!currentToken.isNumberMode()) {
                    // if not a number token, use the number token before it
                    int i = calculatorState.tokens.indexOf(currentToken);
                    // For a non-number token, the token before it is checked. For example, [5,
                    // ADD] sends 5, and [SUBTRACT, 5, MULTIPLY] sends -5.
                    if (i > 0) {
                        int j = i - 1;
                        CalcEntry previousToken = calculatorState.tokens.get(j);
                        if (previousToken.isNumberMode()) {
                            if (j == 0) { //positive number
                                converter.onAmountEntered(previousToken.value);
                                return;
                            }
                            // When the number before the current token is not at index 0 and is
                            // not preceded by a minus, nothing is sent and the method returns.
                            if (calculatorState.tokens.get(i - 2).mode == ExpressionEditor.TYPE_SUBTRACT) {
                                converter.onAmountEntered(previousToken.value.multiply(new BigDecimal("-1")));
                            }
                            return;
                        }
                        // When the previous token is not a number, the index steps back one, and
                        // an amount of 1 is sent only if that lands on index 0. Otherwise the
                        // result check below runs.
                        i = j;
                    }
                    if (i == 0) {
                        converter.onAmountEntered(new BigDecimal("1"));
                        return;
                    }
                }
            }
            // Reached by binary expressions and by token layouts not handled above; nothing is
            // sent while there is no result.
            if (null != calculatorState.result) {
                // showResult
                converter.onAmountEntered(calculatorState.result.value);
            }
        } else if (calculatorState.highlightState == ExpressionEditor.HIGHLIGHT_FORMAT) {
            // The format highlight shows the not-a-number message in the warning color and leaves
            // the converter untouched.
            resultEditText.setText(activity.getString(R.string.calculator_error_nan));
            resultEditText.setTextColor(ColorHolder.warningColor);
            resultEditText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the calculator display to its state before we animated results into view.
     */
    public final void restoreDisplayPositions() {
        // Remove results from display
        if (resultEditText.getTranslationY() != 0f) {
            // Reset all the positions
            resetViews();
        }
    }

    /**
     * Puts both fields back at scale 1 with no translation and full formula alpha, clears the
     * result text, reloads the formula from the editor, and places the cursor at the end.
     */
    public final void resetViews() {
        formulaEditText.setScaleX(1f);
        formulaEditText.setScaleY(1f);
        formulaEditText.setTranslationX(0f);
        formulaEditText.setTranslationY(0f);
        resultEditText.setScaleX(1f);
        resultEditText.setScaleY(1f);
        resultEditText.setTranslationX(0f);
        resultEditText.setTranslationY(0f);

        if (formulaEditText.actionMode != null) {
            formulaEditText.actionMode.finish();
            formulaEditText.actionMode = null;
        }
        if (resultEditText.actionMode != null) {
            resultEditText.actionMode.finish();
            resultEditText.actionMode = null;
        }

        resultEditText.setText(null);

        formulaEditText.setText(calculatorState.spannedText);
        formulaEditText.setAlpha(1f);
        CharSequence text = formulaEditText.getText();
        int currentPosition = text != null ? text.length() : 0;
        formulaEditText.setSelection(currentPosition);
        // The editor is told about the new cursor directly, so its own selection matches the field
        // after the text is replaced.
        calculatorState.onSelectionChanged(formulaEditText, currentPosition, currentPosition);
        calculatorState.mode = ExpressionEditor.SELECTION_MODE_OFF;
    }

    /**
     * Restore the calculator to its original position.
     */
    public final void restore() {
        // Returns when visible is true, and never sets visible itself. With a decor view, an
        // offset of 0 and a hidden container, it shows the container and waits for the next
        // pre-draw to continue. In every other case it animates the container or calculator view
        // back to translationY 0.
        if (visible) return;
        if (!hasDecorView || translationOffset != 0 || container == null
                || container.getVisibility() == View.VISIBLE) {
            // The formula cursor is hidden while the panel moves.
            formulaEditText.setCursorVisible(false);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            if (null != container) {
                // Show wrapper and move it back to its original position
                container.setVisibility(View.VISIBLE);
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, 0));
            } else {
                // Show calculator in place of wrapper
                calculatorView.setVisibility(View.VISIBLE);
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(calculatorView, View.TRANSLATION_Y, 0));
            }
            int animTime = activity.getResources().getInteger(
                    android.R.integer.config_shortAnimTime);
            animatorSet.setDuration(animTime);
            animatorSet.addListener(new AnimatorEndListener(this, (byte) 1));

            // Kept so pause can end it, and cleared by its end listener.
            openAnimator = animatorSet;
            animatorSet.start();
        } else {
            // Make it visible and continue once it has been laid out
            container.setVisibility(View.VISIBLE);
            // OneShotPreDrawListener runs DeferredAction once, before the first draw after the
            // container becomes visible, so layout has run by then.
            OneShotPreDrawListener.add(container, new DeferredAction(this, (byte) 2));
        }
    }

    /**
     * Ends every running calculator animation, so the screen is paused in a settled state.
     */
    public final void pause() {
        // Calling end on each animator jumps it to its final values and runs its end listeners.
        // Null slots are skipped.
        for (Animator animator : new Animator[] {pendingAnimator, clearAnimator, openAnimator, closeAnimator}) {
            if (animator != null) animator.end();
        }
    }

    /**
     * Ends a copy, cut or paste: the fields are rebuilt from the editor, which also finishes
     * their action modes and replaces what the text field itself pasted or cut.
     */
    public final void finishAction() {
        // restoreDisplayPositions runs first, so an equals layout is undone before the fields are
        // rebuilt.
        restoreDisplayPositions();
        refreshDisplay();
    }

    /**
     * A paste into the shown result replaces it, as a digit typed after equals does.
     */
    public final void onPasteIntoResult() {
        // The reset empties the editor, so the pasted text replaces the shown result instead of
        // being appended to it.
        restoreDisplayPositions();
        calculatorState.reset();
    }

    public final void showInvalidPaste() {
        shake();
    }

    /**
     * Sets the decimal separator key to the current separator, which the settings may change.
     */
    public final void updateButtons() {
        decimalSeparatorButton.setText(String.valueOf(AppUtils.decimalSeparator));
    }

    /**
     * Moves the formula up to 4 px to each side in two sine cycles over 120 ms. Without fillAfter,
     * it ends back in place.
     */
    public final void shake() {
        final Animation shake = new TranslateAnimation(0, 4, 0, 0);
        shake.setDuration(120);
        shake.setInterpolator(new CycleInterpolator(2));
        formulaEditText.startAnimation(shake);
    }

    /**
     * Inner class, so each instance reaches this display's onButtonClick.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            onButtonClick(view);
        }
    }
}
