/*
 * Single-line text field for a calculator's formula or result that picks its own text size to fit
 * the width, between a minimum and a maximum in fixed steps. onMeasure records the space
 * available, computeFittingTextSize finds the largest size that fits, and setTextSize applies it
 * and, when a listener is set, animates from the old scale so the text's anchored edge stays put.
 * Selection, cut and paste go through the CopyPasteCallback cast to CalculatorDisplay to reach
 * its controller; paste turns clipboard text into digits with at most one '.' before adding it as
 * a number token. The view's id chooses formula or result behavior.
 */
package com.norvivio.calculator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.easy.currency.pro.R;

import java.util.ArrayList;
import java.util.function.Function;

import androidx.appcompat.widget.AppCompatEditText;

import unnamed.AnimatorEndListener;
import unnamed.AppUtils;
import unnamed.CalcEntry;
import unnamed.CalculatorDisplay;
import unnamed.CopyPasteCallback;
import unnamed.ExpressionEditor;
import unnamed.SelectionActionCallback;
import unnamed.StringUtils;
import unnamed.TextSizeChangeListener;

public class CalculatorEditText extends AppCompatEditText {

	public float minTextSize; // specified text size can't be less than this value
	public final boolean autoSize; // autosize or not
	public float stepSize; // the steps of auto-resize
	/**
	 * Scratch paint for measuring, so trial sizes never touch the view's own paint.
	 */
	public final TextPaint measurePaint = new TextPaint();
	/**
	 * Reused by getCompoundPaddingTop to avoid allocating during layout.
	 */
	public final Rect textBounds = new Rect();
	public boolean resultMode = false; // result or formula mode
	public float currentTextSize; // the max text size

	public CopyPasteCallback copyPasteCallback; // callback of copy/paste operations

	// auto-resize feature fields
	public ActionMode actionMode;
	public TextSizeChangeListener textSizeListener;
	/**
	 * -1 until onMeasure runs; a negative width makes computeFittingTextSize keep the current
	 * size, and a negative height means no height cap.
	 */
	public int availableWidth = -1, availableHeight = -1;
	
	public CalculatorEditText(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		// auto-resize/scroll setup
		final SelectionActionCallback selectionActionCallback = new SelectionActionCallback(this);

		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalculatorEditText, 0, 0);
		// Without the max, min and step attributes, max and min fall back to the current size and
		// the step to a third of their gap.
		currentTextSize = a.getDimension(R.styleable.CalculatorEditText_maxTextSize, getTextSize());
		minTextSize = a.getDimension(R.styleable.CalculatorEditText_minTextSize, getTextSize());
		stepSize = a.getDimension(R.styleable.CalculatorEditText_stepTextSize, (currentTextSize - minTextSize) / 3.0f);
		autoSize = a.getBoolean(R.styleable.CalculatorEditText_autoTextSize, false);
		a.recycle();

		// init text size depending on which EditText is used.
		if (getId() == R.id.formula) {
			resultMode = false;
			// The step is 0 when max and min both fell back to the same size and no step was
			// given; the formula field then takes its dimension resources instead.
			if (stepSize == 0) {
				// the text size view attribute hasn't been specified. Init with formula editbox defaults
				minTextSize = context.getResources().getDimension(R.dimen.calculatorFormulaMinTextSize);
				currentTextSize = context.getResources().getDimension(R.dimen.calculatorFormulaMaxTextSize);
				stepSize = context.getResources().getDimension(R.dimen.calculatorFormulaStepSize);
			}
		}
		if (getId() == R.id.result) {
			resultMode = true;
		}

		setCustomSelectionActionModeCallback(selectionActionCallback);
		setCustomInsertionActionModeCallback(selectionActionCallback);

		// Set for horizontal scroll
		if (this.isFocusable()) {
			setMovementMethod(ScrollingMovementMethod.getInstance());
		}

		// Starts at the maximum; measuring later brings it down to what fits.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
		setTextIsSelectable(true);

		// set the minimal height as if it is equal to one line for FormulaEditText and ResultEditText
		final int lineHeight = getLineHeight();
		final int paddings = this.getCompoundPaddingBottom() + this.getCompoundPaddingTop();
		// One line plus the trimmed compound paddings, so an empty field keeps a one-line height.
		this.setMinHeight(lineHeight + paddings);
		this.setSingleLine(true);

		setShowSoftInputOnFocus(false);
		// The typeface is read before setInputType and set again after it, so the font in use
		// before that call is the one kept.
		Typeface font = this.getTypeface();
		setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		setTypeface(font);
	}

	/**
	 * Steps up from the minimum by stepSize and returns the last size at which the text still fits
	 * availableWidth. Example: min 20, max 40, step 5, width 200; if the text measures 190 at 30
	 * and 222 at 35, the result is 30. If even the first step overflows, the minimum is returned.
	 */
	public final float computeFittingTextSize(String text) {
		// check the arguments and return current Android text size
		if (availableWidth < 0 || currentTextSize <= minTextSize) {
			// Keeps the current size before the first measure, or when there is no range to
			// search.
			return getTextSize();
		}

		final Paint paint = measurePaint;
		paint.set(getPaint());

		float maxSize = currentTextSize;
		// start from the predefined maximum view attribute value
		if (availableHeight >= 0) {
			// Available height is set. Estimate if we need to start less maximum value.
			paint.setTextSize(maxSize);
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			// calculate how much space current text size occupies on the screen
			final float fontHeight = fontMetrics.descent - fontMetrics.ascent;
			// Scales the max by available height over font height; a max of 40 with a font height
			// of 50 in 35 pixels gives 28, never below 1.
			maxSize = Math.max(1.0f, Math.min(maxSize, availableHeight * maxSize / fontHeight));
		}
		// start from very minimum view attribute value
		float bestSize = Math.min(minTextSize, maxSize);

		for (float textSize = bestSize; textSize < maxSize; ) { // until reach the max text size

			// Clamps the last step so maxSize itself is tested even when the range isn't a
			// multiple of stepSize.
			textSize = Math.min(textSize + stepSize, maxSize);
			paint.setTextSize(textSize);
			if (paint.measureText(text) > availableWidth) {
				// the text doesn't fit anymore
				break;
			} else {
				bestSize = textSize;
			}
		}

		return bestSize;
	}

	@Override
	public int getCompoundPaddingBottom() {
		Paint.FontMetricsInt fontMetrics = getPaint().getFontMetricsInt();
		// drop bottom padding up to the font descent
		int diff = Math.min(getPaddingBottom(), fontMetrics.descent);
		return super.getCompoundPaddingBottom() - diff;
	}

	@Override
	public int getCompoundPaddingTop() {
		// drop top padding up to the space between the ascent and the capital letter height
		getPaint().getTextBounds("H", 0, 1, textBounds);
        Paint.FontMetricsInt fontMetrics = getPaint().getFontMetricsInt();
        // ascent is negative, so this is the gap between the font's top and the top of a capital
        // H; ascent -40 and an H height of 29 give 11, so a top padding of 8 is removed in full.
        int diff = -(textBounds.height() + fontMetrics.ascent);

		return super.getCompoundPaddingTop() - Math.min(getPaddingTop(), diff);
	}

    @Override
	public final boolean isSuggestionsEnabled() { // disable spellchecking
		return false;
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Height is bounded only when auto-size is on and the parent gives a size.
		if (!autoSize || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			availableHeight = -1; // no height limit without auto-size or for an unspecified height
		} else {
			availableHeight = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom());
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// availableHeight is set before super.onMeasure and the width after it; both feed
		// computeFittingTextSize below.
		this.availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

		Editable text = getText();
		if (text != null) {
			float fittingTextSize = this.computeFittingTextSize(text.toString());
			// Fitting during measure means each pass can change the size; setTextSize only
			// animates when the size really changes.
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, fittingTextSize);
		}

	}

	@Override
	public final Parcelable onSaveInstanceState() {
		super.onSaveInstanceState();
		// Returning null means the framework stores nothing for this view, so its text and
		// selection aren't restored by it.
		return null;
	}

	@Override
	public final boolean onDragEvent(DragEvent event) {
		// Rejects every drag event, so nothing can be dropped into the field.
		return false;
	}
	
	@Override
	public final void onSelectionChanged(final int selStart, final int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		
		if (copyPasteCallback != null) {
			CalculatorDisplay callback = (CalculatorDisplay) this.copyPasteCallback;
			// Only the formula field reports selection changes to the controller; the cast needs
			// the callback to be a CalculatorDisplay.
			if (!resultMode) {
				callback.calculatorState.onSelectionChanged(this, selStart, selEnd);
			}
		}
	}

	/**
	 * Listener of text changes
	 */
	@Override
	public final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);

		// Notify result for accessibility systems that the result has been changed.
		if (this.resultMode) {
			// For the result, text appearing in an empty field makes it a polite live region so
			// screen readers announce it; clearing it stops announcements and restores the
			// descriptive label.
			if ((lengthBefore == 0 && lengthAfter > 0)) { // text appears
				setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
				setContentDescription(null);
			} else if ((lengthBefore > 0 && lengthAfter == 0)) { // text cleared
				setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_NONE);
				setContentDescription(getContext().getString(R.string.calculator_desc_result));
			}
		}

		// resize
		// Refits on every change, using the width from the last measure.
		float fittingTextSize = this.computeFittingTextSize(text.toString());

		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, fittingTextSize);
	}

	public void setCopyPasteCallback(CopyPasteCallback copyPasteCallback) {
		this.copyPasteCallback = copyPasteCallback;
	}
	
	@Override
	public final boolean onTextContextMenuItem(int id) {
		// The base class handles the action first; what follows adds the calculator's own
		// handling, and the base class's result is always returned.
		boolean consumed = super.onTextContextMenuItem(id);
		
		switch (id) {
			case android.R.id.cut:
				if (copyPasteCallback != null) {
					// In the result field, cut only ends the action mode and leaves the controller
					// untouched.
					if (!resultMode) {
						((CalculatorDisplay) this.copyPasteCallback).calculatorState.deleteSelection();
					}
					((CalculatorDisplay) this.copyPasteCallback).finishAction();
				}
				break;
			case android.R.id.copy:
				break;
			case android.R.id.paste:
				if (copyPasteCallback != null) {

					CalculatorDisplay callback = (CalculatorDisplay) this.copyPasteCallback;
					Activity context = callback.activity;

					// Paste into the result field goes ahead only while the field is shifted
					// sideways, after onPasteIntoResult; otherwise the action just ends.
					if (resultMode) {
						if (getTranslationX() != 0) {
							callback.onPasteIntoResult();
						} else {
							callback.finishAction();
							return consumed;
						}
					}

					ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					if (clipboard == null) {
						callback.finishAction();
						return consumed;
					}

					ClipData clip = clipboard.getPrimaryClip();
					if (clip == null || clip.getItemCount() == 0) {
						callback.finishAction();
						return consumed;
					} else {
						ClipData.Item item = clip.getItemAt(0);
						// Only the first clip item is used, converted to text.
						String pastedData = item.coerceToText(context).toString();

						ExpressionEditor controller = callback.calculatorState;
						ArrayList<CalcEntry> tokens = controller.tokens;

						// keeps digits and separators, then leaves only the decimal separator as '.'
						Function<String, String> replacements = s -> {
							if (s == null) return null;
							if (AppUtils.decimalFormat == null) {
								AppUtils.initSeparators();
								AppUtils.applyNumberFormat();
							}
							StringBuilder stringBuilder = new StringBuilder();
							int codePoint;
							int numberOfSymbols = 0;
							for (int offset = 0; offset < s.length(); offset += Character.charCount(codePoint)) {
								Character replacement = null;
								codePoint = s.codePointAt(offset);
								int digit = Character.digit(codePoint, 10);
								if (digit >= 0) {
									digit += '0';
									stringBuilder.append((char) digit);
									++numberOfSymbols;
								} else if (Character.isWhitespace(codePoint) || Character.isSpaceChar(codePoint)
										|| codePoint == '\'' || codePoint == '\u00b4' || codePoint == '\u02bc' || codePoint == '\u066c'
										|| codePoint == '\u2018' || codePoint == '\u2019' || codePoint == '\u0060') { // do nothing!
									replacement = null;
								} else if (codePoint == '.' || codePoint == '\u066b') {
									replacement = '.';
								} else if (codePoint == ',') {
									replacement = ',';
								} else if (AppUtils.decimalSeparator == codePoint) {
									if (AppUtils.decimalSeparator == ',')
										replacement = ',';
									else
										replacement = '.';
								} else if (AppUtils.groupingSeparator == codePoint) {
									if (AppUtils.groupingSeparator == '.' || AppUtils.groupingSeparator == '\u066b')
										replacement = '.';
									else if (AppUtils.groupingSeparator == ',')
										replacement = ',';
								}
								if (replacement != null) {
									stringBuilder.append((char) replacement);
								}
							}
							if (numberOfSymbols == 0)
								return null;
							else {
								String pasted = stringBuilder.toString();
								int dotCount = StringUtils.count('.', pasted);
								int commaCount = StringUtils.count(',', pasted);

								int decimalIndex;
								if (dotCount > 0 && commaCount > 0) {
									decimalIndex = Math.max(pasted.lastIndexOf('.'), pasted.lastIndexOf(','));
								} else if (dotCount > 0) {
									decimalIndex = StringUtils.separatorIndex(pasted, '.', dotCount);
								} else if (commaCount > 0) {
									decimalIndex = StringUtils.separatorIndex(pasted, ',', commaCount);
								} else {
									decimalIndex = -1;
								}

								StringBuilder builder = new StringBuilder();

								for (int i = 0; i < stringBuilder.length(); i++) {
									char c = stringBuilder.charAt(i);
									if (c >= '0' && c <= '9') {
										builder.append(c);
									} else if (i == decimalIndex) {
										builder.append('.');
									}
								}
								return builder.toString();
							}
						};

						CalcEntry pastedToken;

						pastedData = replacements.apply(pastedData);
						// Rejects text with no digits or with more than 40 characters, not
						// counting a single '.'.
						if (pastedData == null || pastedData.length() - (pastedData.indexOf('.') != -1 ? 1 : 0) > 40) {
							callback.showInvalidPaste();
						} else {
							pastedToken = new CalcEntry(controller, pastedData);
							// With no tokens the pasted number is just added.
							if (tokens.isEmpty()) {
								controller.addToken(pastedToken);
								controller.updateDisplay();
							} else {
								CalcEntry tail = (CalcEntry) StringUtils.getFromEnd(tokens, 1);
								// Otherwise an operator goes in before the paste: a multiply (2)
								// after a percent (5), none after another operator and a plus (0)
								// after a number; then the view is refreshed and the cursor
								// collapsed to the end of the controller's text.
								if (tail.isSpecialMode()) {
									if (tail.mode == 5)
										tokens.add(new CalcEntry(controller, 2));
									controller.addToken(pastedToken);
									controller.updateDisplay();
									controller.renderText();
									controller.cursorEnd = controller.text.length();
									controller.cursorPosition = controller.cursorEnd;
								} else {
									tokens.add(new CalcEntry(controller, 0));
									controller.addToken(pastedToken);
									controller.updateDisplay();
									controller.renderText();
									controller.cursorEnd = controller.text.length();
									controller.cursorPosition = controller.cursorEnd;
								}
							}
						}
					}
					
					// Once a callback is set, every path through paste ends the action mode.
					callback.finishAction();
				}
				break;

		}

		return consumed;
	}

    @Override
	public final void setTextSize(int unit, float size) {
		float oldTextSize = getTextSize();
		super.setTextSize(unit, size);

		// Animates only when a listener is set and the pixel size really changed.
		if (this.textSizeListener != null && getTextSize() != oldTextSize) {
			CalculatorDisplay callback = (CalculatorDisplay) this.textSizeListener;
			Animator running = callback.pendingAnimator;
			if (running != null) {
				// Ends any running size animation first, so the new one starts from the old one's
				// final state.
				running.end();
			}
			if (!callback.busy) {
				// animate from the old size to the new one, keeping the gravity anchor in place
				float scale = oldTextSize / getTextSize();
				int paddingEnd = getPaddingEnd();
				AnimatorSet animatorSet = new AnimatorSet();
				int gravity = getGravity();
				if (gravity == (Gravity.END | Gravity.CENTER_VERTICAL)) {
					float translationX = (getWidth() / 2.0f - paddingEnd) * (1.0f - scale);
					animatorSet.playTogether(ObjectAnimator.ofFloat(this, View.SCALE_X, scale, 1.0f),
							ObjectAnimator.ofFloat(this, View.SCALE_Y, scale, 1.0f),
							ObjectAnimator.ofFloat(this, View.TRANSLATION_X, translationX, 0.0f));
				} else if (gravity == (Gravity.END | Gravity.BOTTOM)) {
					float shrink = 1.0f - scale;
					float translationX = (getWidth() / 2.0f - paddingEnd) * shrink;
					// Same idea vertically, keeping the bottom edge in place.
					float translationY = (getHeight() / 2.0f - getPaddingBottom()) * shrink;
					animatorSet.playTogether(ObjectAnimator.ofFloat(this, View.SCALE_X, scale, 1.0f),
							ObjectAnimator.ofFloat(this, View.SCALE_Y, scale, 1.0f),
							ObjectAnimator.ofFloat(this, View.TRANSLATION_X, translationX, 0.0f),
							ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, translationY, 0.0f));
				} else if (gravity == (Gravity.END | Gravity.TOP)) {
					float shrink = 1.0f - scale;
					float translationX = (getWidth() / 2.0f - paddingEnd) * shrink;
					// Negated so the top edge stays in place instead of the bottom.
					float translationY = (getHeight() / 2.0f - getPaddingTop()) * shrink * -1.0f;
					animatorSet.playTogether(ObjectAnimator.ofFloat(this, View.SCALE_X, scale, 1.0f),
							ObjectAnimator.ofFloat(this, View.SCALE_Y, scale, 1.0f),
							ObjectAnimator.ofFloat(this, View.TRANSLATION_X, translationX, 0.0f),
							ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, translationY, 0.0f));
				}
				// For gravities other than these three the set holds no animators.
				animatorSet.setDuration(callback.activity.getResources().getInteger(android.R.integer.config_mediumAnimTime));
				animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
				animatorSet.addListener(new AnimatorEndListener(callback, (byte) 0));
				// Kept on the callback so the next size change can end it.
				callback.pendingAnimator = animatorSet;
				animatorSet.start();
			}
		}
	}

	public void setOnTextSizeChangeListener(TextSizeChangeListener listener) {
		this.textSizeListener = listener;
	}
}
