/*
 * Keeps a calculator expression as an ordered list of CalcEntry tokens (numbers and operators) and
 * keeps a plain and a colored rendering of it in step with that list. The key handlers
 * (inputDigit, inputDecimalPoint, inputOperator, delete, deleteSelection) branch on one of three
 * modes: appending at the end, editing at a caret inside the text, or replacing a selected range.
 * onSelectionChanged and syncSelectedTokens turn the field's character offsets into selected
 * tokens and per-token carets before those handlers run. After most edits renderText rebuilds the
 * text and updateDisplay evaluates a copy of the tokens to refresh result, while evaluate with
 * commitResult replaces the whole list with the single result token. Handlers report the caret
 * they want through cursorPosition and cursorEnd.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.norvivio.calculator.CalculatorEditText;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Offsets into text are computed by summing the count of each token in list order (see offsetOf
 * and lengthUpTo), and the caret arithmetic that adds or subtracts 3 treats each operator as three
 * characters wide.
 */
public final class ExpressionEditor {
    /**
     * One of the SELECTION_MODE constants: OFF appends at the end of the expression, CURSOR edits
     * at a caret inside it, RANGE replaces a selected span; onSelectionChanged, beginSelection and
     * deleteSelection switch it, and reset returns it to OFF.
     */
    public byte mode = SELECTION_MODE_OFF;
    /**
     * Set by renderText for format holders and a zero divisor, and by evaluate when a committed
     * evaluation meets division by zero; renderText starts each pass from HIGHLIGHT_NONE.
     */
    public byte highlightState = HIGHLIGHT_NONE;
    /**
     * The expression itself in display order; renderText, offsetOf and lengthUpTo all walk it from
     * the front.
     */
    public final ArrayList<CalcEntry> tokens = new ArrayList<>();
    /**
     * Token that append-mode input extends or replaces; after removeToken, or syncSelectedTokens
     * in OFF mode, it is the last token, and it is null after reset.
     */
    public CalcEntry currentToken;
    /**
     * Tokens under the caret or selection, filled by syncSelectedTokens: at most one entry in
     * CURSOR mode, and each token overlapping the span in RANGE mode.
     */
    public final ArrayList<CalcEntry> selectedTokens = new ArrayList<>();
    /**
     * Character offsets into text; onSelectionChanged orders them so selectionStart is not greater
     * than selectionEnd, and equal values mean a caret.
     */
    public int selectionStart;
    public int selectionEnd;
    /**
     * Caret the editor asks the view to place after an edit; -1, as set by reset and
     * deleteSelection, means no request.
     */
    public int cursorPosition = -1;
    public int cursorEnd = -1;
    /**
     * When set, the next digit or decimal point clears the expression and starts a new number,
     * while appendOperator clears it so the next operator continues from the existing tokens.
     */
    public boolean awaitingReset = false;
    /**
     * Scale the final total is rounded to; inputDigit raises it to the decimal digits of a typed
     * number and reset restores the setting. With precision 2, a total of 1.005 rounds HALF_UP to
     * 1.01.
     */
    public int precision = AppSettings.decimalPlaces;
    /**
     * True when updateDisplay finds nothing worth evaluating; cleared once an expression is
     * evaluated or when a committed division by zero stops evaluation.
     */
    public boolean resultPending = true;

    /**
     * Set by evaluate when a divisor is zero; renderText reads it to color the divide operator and
     * the zero after it.
     */
    public boolean divideByZero = false;
    public final BigDecimal hundred = new BigDecimal("100");
    /**
     * Plain text of the expression, rebuilt by renderText; onSelectionChanged compares it with the
     * field's text to tell caret moves from edits, and evaluate overwrites it with the lone
     * token's text when only one token remains.
     */
    public StringBuilder text = new StringBuilder();
    public SpannableString spannedText;
    /**
     * Total of the last evaluate run that reached its end; null after reset.
     */
    public CalcEntry result;

    static final byte HIGHLIGHT_NONE = 0;
    static final byte HIGHLIGHT_ERROR = 1;
    static final byte HIGHLIGHT_FORMAT = 2;
    static final byte SELECTION_MODE_OFF = 0;
    static final byte SELECTION_MODE_CURSOR = 1;
    static final byte SELECTION_MODE_RANGE = 2;

    /**
     * Mode values a CalcEntry can hold: 0 to 3 are the arithmetic operators, 5 is percent, and 6
     * and 7 are modes renderText paints in the warning color; no constant here uses 4.
     */
    static final int TYPE_ADD = 0;
    static final int TYPE_SUBTRACT = 1;
    static final int TYPE_MULTIPLY = 2;
    static final int TYPE_DIVIDE = 3;
    static final int TYPE_PERCENT = 5;
    static final int TYPE_FORMAT_HOLDER = 6;
    static final int TYPE_DIFF_FORMAT_HOLDER = 7;

    /**
     * Appends without touching currentToken and rebuilds the text; callers that append a number
     * set currentToken themselves.
     */
    public void addToken(CalcEntry token) {
        tokens.add(token);
        renderText();
    }

    /**
     * Returns true when the digit was taken; false only in CURSOR mode when no token is selected
     * or the caret sits on a percent sign, in which case the caret is put back at selectionStart.
     */
    public boolean inputDigit(final int digit) {
        switch (mode) {
            case SELECTION_MODE_OFF: {
                // A new number starts when nothing is being typed or the current token is an
                // operator; a percent sign as the last token gets an implicit multiply first, so
                // 50% then 7 becomes 50%, a multiply, then 7.
                if (currentToken == null || currentToken.isSpecialMode()) {
                    if (tokens.size() > 1 && ((CalcEntry) StringUtils.getFromEnd(tokens, 1)).mode == TYPE_PERCENT)
                        addToken(new CalcEntry(this, TYPE_MULTIPLY));
                    currentToken = new CalcEntry(this, digit, 0);
                    addToken(currentToken);
                } else {
                    currentToken.insertDigit(digit);
                    // Typing more decimal places than precision widens it, so a value like 0.125
                    // is not rounded away to the default scale.
                    if (currentToken.decimalDigits > precision)
                        precision = currentToken.decimalDigits;
                }
                // After a committed result, the digit just inserted is thrown away with the old
                // expression and entered again as the first number of a new one.
                if (awaitingReset) {
                    awaitingReset = false;
                    reset();
                    currentToken = new CalcEntry(this, digit, 0);
                    addToken(currentToken);
                }
                updateDisplay();
                return true;
            }

            case SELECTION_MODE_CURSOR: {
                if (selectedTokens.isEmpty())
                    return false;
                final CalcEntry selectedToken = selectedTokens.get(0);
                int tokenIndex = tokens.indexOf(selectedToken);
                // Caret on an operator or percent token. Percent never takes a digit. For other
                // operators selStart tells the side: below 2 the digit goes to the end of the
                // preceding number, or into a new number at the front, and otherwise it goes to
                // the start of the next token.
                if (selectedToken.isSpecialMode()) {
                    if (selectedToken.mode == TYPE_PERCENT) {
                        cursorPosition = cursorEnd = selectionStart;
                        return false;
                    }
                    if (selectedToken.selStart < 2) {
                        int cursor = 0;
                        if (tokenIndex > 0) {
                            tokenIndex--;
                            CalcEntry previousToken = tokens.get(tokenIndex);
                            previousToken.setSelection(previousToken.count, previousToken.count);
                            previousToken.insertDigit(digit);
                        } else {
                            tokens.add(0, new CalcEntry(this, digit, 0));
                            renderText();
                        }
                        // The caret target is the total display length through the token that
                        // received the digit, that is, just after that digit.
                        for (int i = 0; i <= tokenIndex; i++) {
                            cursor += tokens.get(i).display.length();
                        }
                        cursorEnd = cursorPosition = cursor;
                        updateDisplay();
                        return true;
                    } else {
                        // Setting the next token's caret to 0 and bumping selectionStart moves the
                        // caret one character right, past the new digit.
                        if (tokens.size() > tokenIndex + 1) {
                            CalcEntry next = tokens.get(tokenIndex + 1);
                            next.setSelection(0, 0);
                            selectionEnd = ++selectionStart;
                            next.insertDigit(digit);
                            updateDisplay();
                            return true;
                        }
                    }
                }
                selectedToken.insertDigit(digit);
                if (selectedToken.decimalDigits > precision)
                    precision = selectedToken.decimalDigits;
                updateDisplay();
                return true;
            }

            // A single number or format-holder token selected end to end is swapped in place for a
            // new one-digit number, with the caret right after it. Any other selection is deleted
            // first; deleteSelection leaves the mode OFF or CURSOR, so the recursive call takes
            // one of those branches.
            case SELECTION_MODE_RANGE: {
                if (selectedTokens.size() == 1) {
                    final CalcEntry token = selectedTokens.get(0);
                    if ((token.isNumberMode() || token.mode == TYPE_FORMAT_HOLDER) &&
                            token.selStart == 0 && token.selEnd == token.count) {
                        beginSelection();
                        final int oldTokenIndex = tokens.indexOf(token);
                        CalcEntry newToken = new CalcEntry(this, digit, 0);
                        tokens.add(oldTokenIndex, newToken);
                        tokens.remove(token);
                        renderText();
                        updateDisplay();
                        cursorEnd = cursorPosition = offsetOf(newToken) + newToken.count;
                        return true;
                    }
                }
                deleteSelection();
                inputDigit(digit);
                return true;
            }
        }
        return true;
    }

    /**
     * Returns what addDecimalPoint reports, or false when the caret position cannot take a point.
     */
    public boolean inputDecimalPoint() {
        switch (mode) {
            case SELECTION_MODE_OFF: {
                // Unlike inputDigit, a pending reset is applied before the point is added, so
                // after a result the point starts a fresh number.
                if (awaitingReset) {
                    awaitingReset = false;
                    reset();
                    currentToken = null;
                }
                boolean success;
                if (currentToken == null || currentToken.isSpecialMode()) {
                    // After a percent sign a multiply is put straight into the list; the addToken
                    // call for the new number then renders both.
                    if (currentToken != null && currentToken.mode == TYPE_PERCENT)
                        tokens.add(new CalcEntry(this, TYPE_MULTIPLY));
                    currentToken = new CalcEntry(this, 0, 0);
                    success = currentToken.addDecimalPoint();
                    addToken(currentToken);
                    updateDisplay();
                } else {
                    success = currentToken.addDecimalPoint();
                    renderText();
                }
                return success;
            }

            case SELECTION_MODE_CURSOR: {
                if (selectedTokens.isEmpty())
                    return false;
                final CalcEntry selectedToken = selectedTokens.get(0);
                if (selectedToken.isNumberMode()) {
                    final boolean success = selectedToken.addDecimalPoint();
                    updateDisplay();
                    return success;
                }
                final int tokenIndex = tokens.indexOf(selectedToken);
                if (selectedToken.mode == TYPE_PERCENT) {
                    cursorPosition = cursorEnd = selectionStart;
                    return false;
                }
                // Caret on an operator: only when it sits one character into the operator and a
                // number comes before it does the point go to the end of that number, with the
                // caret left at that number's end.
                if (selectedToken.selStart == 1 && tokenIndex > 0) {
                    CalcEntry previousToken = tokens.get(tokenIndex - 1);
                    if (previousToken.isNumberMode()) {
                        previousToken.setSelection(previousToken.count, previousToken.count);
                        final boolean success = previousToken.addDecimalPoint();
                        cursorPosition = cursorEnd = lengthUpTo(tokenIndex - 1);
                        updateDisplay();
                        return success;
                    }
                    cursorPosition = cursorEnd = selectionStart;
                    return false;
                }
            }
            // A CURSOR-mode call that did not return above falls through into this case; the mode
            // check keeps it from deleting anything, so it ends at return false.
            case SELECTION_MODE_RANGE: {
                if (mode == SELECTION_MODE_RANGE) {
                    deleteSelection();
                    return inputDecimalPoint();
                }
            }
        }
        return false;
    }

    /**
     * Returns false when the operator is refused, after restoring the caret; CURSOR mode expects
     * selectedTokens to hold the token under the caret.
     */
    public boolean inputOperator(final int operator) {
        switch (mode) {
            case SELECTION_MODE_OFF: {
                return appendOperator(operator);
            }

            case SELECTION_MODE_CURSOR: {
                final CalcEntry selectedToken = selectedTokens.get(0);
                final int tokenIndex = tokens.indexOf(selectedToken);
                // Only a minus is allowed against an operator that starts the expression.
                if (tokenIndex == 0 && selectedToken.isSpecialMode() && operator != TYPE_SUBTRACT) {
                    cursorPosition = cursorEnd = selectionStart;
                    return false;
                }
                // On a percent sign the token after it takes the new operator's mode, so the
                // operator following the percent is replaced; a second percent is refused.
                if (selectedToken.mode == TYPE_PERCENT) {
                    if (operator == TYPE_PERCENT) {
                        cursorPosition = cursorEnd = selectionStart;
                        return false;
                    }
                    final CalcEntry multiply = tokens.get(tokenIndex + 1);
                    multiply.setMode(operator);
                    renderText();
                    updateDisplay();
                    cursorPosition = cursorEnd = selectionStart + 3;
                    return true;
                }
                String beforeCursor = selectedToken.getBeforeCursor();
                String afterCursor = selectedToken.getAfterCursor();
                // Caret at the start of a number: the operator before it is replaced, unless that
                // operator is the leading sign at index 0, where nothing changes. A number at the
                // very front accepts only a minus, inserted as a new leading token with the
                // selection shifted three characters right.
                if (beforeCursor != null && beforeCursor.isEmpty()) {
                    if (operator == TYPE_PERCENT) {
                        cursorPosition = cursorEnd = selectionStart;
                        return false;
                    }
                    if (tokenIndex > 0) {
                        CalcEntry previousToken = tokens.get(tokenIndex - 1);
                        if (tokenIndex - 1 > 0) {
                            previousToken.setMode(operator);
                        } else {
                            cursorPosition = selectionStart;
                            cursorEnd = selectionEnd;
                            return false;
                        }
                    } else if (tokenIndex == 0) {
                        if (operator != TYPE_SUBTRACT) {
                            cursorPosition = cursorEnd = 0;
                            return false;
                        }
                        tokens.add(tokenIndex, new CalcEntry(this, TYPE_SUBTRACT));
                        selectionStart = selectionEnd += 3;
                    }
                    renderText();
                    updateDisplay();
                    cursorPosition = selectionStart;
                    cursorEnd = selectionEnd;
                    return true;
                } else {
                    // Caret at the end of a number: the operator after it is replaced, or a
                    // percent sign is put between them.
                    if (afterCursor != null && afterCursor.isEmpty()) {
                        boolean endsWithPoint =
                                selectedToken.text.charAt(selectedToken.text.length() - 1) == '.';
                        // A trailing number that ends with a point is the case where the new
                        // operator is appended, and the caret moves to the end of the text.
                        if (tokenIndex + 1 >= tokens.size() && endsWithPoint) {
                            boolean appended = appendOperator(operator);
                            cursorEnd = cursorPosition = text.length();
                            return appended;
                        }
                        CalcEntry nextToken = tokens.get(tokenIndex + 1);
                        if (operator == TYPE_PERCENT) {
                            if (nextToken.mode == TYPE_PERCENT) {
                                // A percent already follows, so the caret only steps past it, one
                                // character further when the number ends with a point.
                                cursorPosition = cursorEnd = selectionStart + (endsWithPoint ? 2 : 1);
                                return true;
                            }
                            final CalcEntry percentToken = new CalcEntry(this, TYPE_PERCENT);
                            tokens.add(tokenIndex + 1, percentToken);
                            cursorEnd = cursorPosition = offsetOf(percentToken) + percentToken.count;
                            updateDisplay();
                            renderText();
                            return true;
                        }
                        // Replacing the operator after a percent removes the percent and changes
                        // the operator that followed it; a percent that ends the expression is
                        // itself turned into the new operator.
                        if (nextToken.mode == TYPE_PERCENT && tokenIndex + 2 < tokens.size()) {
                            tokens.remove(nextToken);
                            nextToken = tokens.get(tokenIndex + 1);
                        }
                        nextToken.setMode(operator);
                        // The caret moves three characters, to just past the replaced operator.
                        selectionEnd = selectionStart += 3;
                        renderText();
                        updateDisplay();
                        cursorPosition = selectionStart;
                        cursorEnd = selectionEnd;
                        return true;
                    }
                    // Each insert below lands at tokenIndex, so the final order is beforeToken
                    // (digits before the caret), the operator, the implicit multiply for percent,
                    // then afterToken (digits after). Splitting 1|23 with + gives 1 + 23.
                    final CalcEntry afterToken = new CalcEntry(this, afterCursor);
                    final CalcEntry beforeToken = new CalcEntry(this, beforeCursor);
                    final CalcEntry operatorToken = new CalcEntry(this, operator);
                    selectedTokens.clear();
                    tokens.add(tokenIndex, afterToken);
                    if (operator == TYPE_PERCENT)
                        tokens.add(tokenIndex, new CalcEntry(this, TYPE_MULTIPLY));
                    tokens.add(tokenIndex, operatorToken);
                    tokens.add(tokenIndex, beforeToken);
                    // The caret lands at the start of afterToken. The old token now sits after
                    // afterToken, so removing it afterwards does not shift this offset.
                    cursorPosition = cursorEnd = lengthUpTo(tokens.indexOf(afterToken) - 1);
                    removeToken(selectedToken);
                    updateDisplay();
                    renderText();
                    return true;
                }
            }

            // A selection is deleted first, and the operator is retried in the mode
            // deleteSelection leaves behind.
            case SELECTION_MODE_RANGE: {
                if (mode == SELECTION_MODE_RANGE) {
                    deleteSelection();
                    return inputOperator(operator);
                }
            }

            default:
                return true;
        }
    }

    public boolean appendOperator(final int operator) {
        // Only a minus may start the expression or follow a lone operator token, so + on an empty
        // display is refused while - starts a negative number.
        if (tokens.isEmpty() && operator != TYPE_SUBTRACT || (tokens.size() == 1 && tokens.get(0).isSpecialMode() && operator != TYPE_SUBTRACT))
            return false;
        // A trailing operator other than percent is replaced rather than stacked, so 5 + then ×
        // gives 5 ×; percent cannot replace it when the token getFromEnd(tokens, 2) returns is
        // already a percent.
        if (currentToken != null && currentToken.isSpecialMode() && currentToken.mode != TYPE_PERCENT) {
            if (tokens.size() > 1 && ((CalcEntry) StringUtils.getFromEnd(tokens, 2)).mode == TYPE_PERCENT && operator == TYPE_PERCENT)
                return false;
            currentToken.setMode(operator);
            updateDisplay();
        } else {
            // Two percent signs in a row are refused; otherwise a new operator token is appended.
            if (currentToken != null && currentToken.mode == TYPE_PERCENT && operator == TYPE_PERCENT)
                return false;
            currentToken = new CalcEntry(this, operator);
            addToken(currentToken);
            // Clearing awaitingReset lets an operator pressed after a result continue from that
            // result instead of starting over.
            awaitingReset = false;
            updateDisplay();
        }
        return true;
    }

    // Evaluates percent first, then division, multiplication and finally addition/subtraction.
    public void evaluate(ArrayList<CalcEntry> tokenArray, final boolean commitResult) {
        // Works in place on tokenArray: operators are removed and left operands overwritten as
        // each pass combines them, so the list is empty at the end. An empty list, or one that
        // shrinks to a single token, returns without setting result. With commitResult the live
        // tokens are replaced by the total; without it only result changes.
        divideByZero = false;
        if (tokenArray.isEmpty())
            return;
        CalcEntry endToken = (CalcEntry) StringUtils.getFromEnd(tokenArray, 1);
        // A dangling operator at the end is dropped, but a trailing percent stays because it still
        // applies to its number.
        if (endToken.isSpecialMode() && endToken.mode != TYPE_PERCENT)
            tokenArray.remove(endToken);
        if (tokenArray.isEmpty())
            return;
        // A single number is not computed; its text is copied into text and result keeps its old
        // value.
        if (tokenArray.size() == 1) {
            text = new StringBuilder(tokenArray.get(0).text);
            return;
        }
        // A leading minus is folded into the first number by toggling a '-' on its text, so - 5 +
        // 2 is evaluated as -5 + 2.
        if (tokenArray.get(0).mode == TYPE_SUBTRACT) {
            tokenArray.remove(0);
            final CalcEntry token = tokenArray.get(0);
            if (token.isNumberMode()) {
                if (token.text.charAt(0) == '-') {
                    token.text.deleteCharAt(0);
                } else {
                    token.text.insert(0, '-');
                }
                token.updateDisplay();
            }
        }
        // Percent pass. Each percent divides the number before it by 100 at scale 20. When that
        // number is the whole right operand of + or - (additive operator before it, additive
        // operator or the end after the percent), it is also recorded so the final pass takes it
        // as a share of the running total: 200 + 10% gives 200 + 200 × 0.1 = 220, while 200 × 10%
        // gives 20.
        HashSet<CalcEntry> percentOperands = new HashSet<>();
        for (int i = 0; i < tokenArray.size(); i++) {
            final CalcEntry token = tokenArray.get(i);
            if (token.mode == TYPE_PERCENT) {
                final CalcEntry lhsOperand = tokenArray.get(i - 1);
                final boolean afterAdditive = i >= 2 && (tokenArray.get(i - 2).mode == TYPE_ADD || tokenArray.get(i - 2).mode == TYPE_SUBTRACT);
                final boolean beforeAdditiveOrEnd = i + 1 == tokenArray.size() || tokenArray.get(i + 1).mode == TYPE_ADD || tokenArray.get(i + 1).mode == TYPE_SUBTRACT;
                if (afterAdditive && beforeAdditiveOrEnd)
                    percentOperands.add(lhsOperand);
                lhsOperand.value = lhsOperand.value.divide(hundred, 20, RoundingMode.HALF_UP);
                tokenArray.remove(token);
                // Stepping i back keeps the loop on the element that slid into the removed slot.
                i--;
            }
        }
        // Division pass, run before multiplication: each divide folds its right operand into the
        // left one at scale 20 and removes both, and i drops by two to revisit the shifted list.
        // [8, ÷, 4, ×, 2] becomes [2, ×, 2] here and 4 after the multiply pass.
        for (int i = 0; i < tokenArray.size(); i++) {
            final CalcEntry token = tokenArray.get(i);
            if (token.mode == TYPE_DIVIDE) {
                final CalcEntry lhsOperand = tokenArray.get(i - 1);
                final CalcEntry rhsOperand = tokenArray.get(i + 1);
                // Zero divisor: a committed evaluation stops, flags the error and leaves the live
                // tokens and result untouched; a preview leaves this divide in the list and goes
                // on, with divideByZero set for renderText.
                if (rhsOperand.value.compareTo(BigDecimal.ZERO) == 0) {
                    divideByZero = true;
                    if (commitResult) {
                        highlightState = HIGHLIGHT_ERROR;
                        resultPending = false;
                        awaitingReset = false;
                        return;
                    }
                    continue;
                }
                lhsOperand.value = lhsOperand.value.divide(rhsOperand.value, 20, RoundingMode.HALF_UP);
                tokenArray.remove(i + 1);
                tokenArray.remove(i);
                i -= 2;
            }
        }
        // Multiplication pass, folding products into the left operand the same way the division
        // pass does.
        for (int i = 0; i < tokenArray.size(); i++) {
            final CalcEntry token = tokenArray.get(i);
            if (token.mode == TYPE_MULTIPLY) {
                final CalcEntry lhsOperand = tokenArray.get(i - 1);
                final CalcEntry rhsOperand = tokenArray.get(i + 1);
                lhsOperand.value = lhsOperand.value.multiply(rhsOperand.value);

                tokenArray.remove(i + 1);
                tokenArray.remove(i);
                i -= 2;
            }
        }
        BigDecimal total = AppUtils.parseDecimalOrDefault("0", "0").setScale(20, RoundingMode.HALF_UP);
        // Only numbers and + or - are left now; each operator sets whether the next number is
        // subtracted.
        boolean subtractNext = false;
        while (!tokenArray.isEmpty()) {
            final CalcEntry token = tokenArray.get(0);
            if (token.isSpecialMode()) {
                subtractNext = token.mode == TYPE_SUBTRACT;
            } else {
                BigDecimal value = token.value;
                // A recorded percent operand is multiplied by the total built so far, as in the
                // 200 + 10% example above.
                if (percentOperands.contains(token)) {
                    value = total.multiply(value);
                }
                if (subtractNext) {
                    total = total.subtract(value);
                } else {
                    total = total.add(value);
                }
            }
            tokenArray.remove(0);
        }
        // Rounded to precision, then normalized: zero becomes a plain 0 of scale 0 and other
        // values lose trailing zeros, so with precision 2 a total of 2.50 ends as 2.5 and 1.0049
        // ends as 1.
        total = total.setScale(precision, RoundingMode.HALF_UP);
        if (total.signum() == 0)
            total = new BigDecimal(BigInteger.ZERO, 0);
        else
            total = total.stripTrailingZeros();
        tokenArray.clear();
        // A committed evaluation that reaches this point replaces the live tokens with the total,
        // which becomes currentToken.
        if (commitResult && !divideByZero) {
            tokens.clear();
            currentToken = new CalcEntry(this, total);
            addToken(currentToken);
        }
        // result is set for previews and commits alike.
        result = new CalcEntry(this, total);
    }

    /**
     * Recomputes the preview result, evaluating only when isBinaryExpression holds and otherwise
     * marking the result as pending.
     */
    public void updateDisplay() {
        if (!isBinaryExpression()) {
            resultPending = true;
            return;
        }
        resultPending = false;
        // When the current token is a number equal to zero and the token getFromEnd(tokens, 2)
        // returns has mode 247, no preview is computed and result keeps its previous value.
        if (currentToken != null && currentToken.isNumberMode() && ((CalcEntry) StringUtils.getFromEnd(tokens, 2)).mode == 247) {
            if (currentToken.isNumberMode() && AppUtils.parseDecimalOrDefault(currentToken.text.toString(), "0").compareTo(BigDecimal.ZERO) == 0)
                return;
        }
        // evaluate removes list entries and overwrites operand values, so it runs on new CalcEntry
        // objects rather than on the live list.
        ArrayList<CalcEntry> tokenArrayCopy = new ArrayList<>(tokens.size());
        for (CalcEntry token : tokens) {
            // evaluate removes list entries and overwrites operand values, so it runs on new CalcEntry
            // objects rather than on the live list.
            tokenArrayCopy.add(new CalcEntry(this, token));
        }
        evaluate(tokenArrayCopy, false);
    }

    /**
     * True when there are at least two numbers, or a percent sign with at least one number, and no
     * TYPE_FORMAT_HOLDER token. For example 5 % qualifies, while - 5 and 5 + do not.
     */
    public boolean isBinaryExpression() {
        if (!(tokens.size() >= 2)) return false;
        if (tokens.size() == 2 && !tokens.get(0).isNumberMode()) return false;
        int operandCount = 0, percent = 0;
        boolean noFormatHolder = true;

        for (CalcEntry token : tokens) {
            if (token.isNumberMode())
                ++operandCount;
            else if (token.mode == TYPE_PERCENT)
                percent = 1;
            noFormatHolder &= token.mode != TYPE_FORMAT_HOLDER;
        }

        if (noFormatHolder && (operandCount > 1 || (percent != 0 && operandCount > 0)))
            return true;

        return false;
    }

    /**
     * Enters CURSOR mode and clears each token's own selection; syncSelectedTokens then sets the
     * one under the caret.
     */
    public void beginSelection() {
        mode = SELECTION_MODE_CURSOR;
        for (CalcEntry token : tokens) {
            token.setSelection(-1, -1);
        }
    }

    /**
     * Offsets are put in order first. Nothing happens unless the field shows exactly text, so
     * selection changes that come from typing are ignored. A caret before the end gives CURSOR
     * mode, a span gives RANGE mode and a caret at the end gives OFF mode; in the first two cases
     * the field's selection may be moved so it does not rest inside an operator.
     */
    public void onSelectionChanged(CalculatorEditText field, int selStart, int selEnd) {
        int temp;
        if (selStart > selEnd) {
            temp = selEnd;
            selEnd = selStart;
            selStart = temp;
        }
        final Editable editableText = field.getText();
        final String fieldText = editableText != null ? editableText.toString() : "";
        boolean displayUnchanged = fieldText.equals(text.toString());
        if (displayUnchanged) {
            if (selStart == selEnd && selStart != text.length()) {
                beginSelection();
                selectionEnd = selStart;
                selectionStart = selectionEnd;
                syncSelectedTokens();
                final CalcEntry selectedItem = selectedTokens.get(0);
                // A caret right after the decimal separator is moved one character left, in front
                // of it.
                if (selectedItem.isNumberMode() && selectedItem.count > 0
                        && selectedItem.selStart > 0 && selectedItem.display.charAt(selectedItem.selStart - 1) == AppUtils.decimalSeparator) {
                    field.setSelection(selStart - 1, selStart - 1);
                } else {
                    // A caret inside an operator is pushed out: past the whole operator when it is
                    // the first token, one character left when it is one character in, and one
                    // character right when it is two characters in.
                    if (selectedItem.isSpecialMode() && selectedItem.mode != TYPE_PERCENT) {
                        final boolean isFirstToken = tokens.indexOf(selectedItem) == 0;
                        if (isFirstToken) {
                            final int length = Math.min(selectedItem.count, field.length());
                            field.setSelection(length, length);
                        } else {
                            if (selectedItem.selStart == 1)
                                field.setSelection(selStart - 1, selStart - 1);
                            if (selectedItem.selStart == 2)
                                field.setSelection(selStart + 1, selStart + 1);
                        }
                    }
                }
            } else if (selStart != selEnd) {
                mode = SELECTION_MODE_RANGE;
                selectionStart = selStart;
                selectionEnd = selEnd;
                syncSelectedTokens();
                if (!selectedTokens.isEmpty()) {
                    final CalcEntry firstItem = selectedTokens.get(0);
                    // A range inside a single operator is widened to the whole three-character
                    // operator, and a range starting partway into an operator is moved back to
                    // that operator's start.
                    if (selectedTokens.size() == 1 && firstItem.isSpecialMode() && firstItem.mode != TYPE_PERCENT) {
                        field.setSelection(selStart - firstItem.selStart, selStart - firstItem.selStart + 3);
                        return;
                    }
                    if (firstItem.isSpecialMode() && firstItem.mode != TYPE_PERCENT && firstItem.selStart != 0) {
                        field.setSelection(selStart - firstItem.selStart,
                                selectedTokens.size() == 1 ? selStart - firstItem.selStart + 3 : selEnd);
                    }
                    // A range ending partway into an operator is extended to that operator's end.
                    if (selectedTokens.size() != 1) {
                        final CalcEntry lastItem = (CalcEntry) StringUtils.getFromEnd(selectedTokens, 1);
                        if (lastItem.isSpecialMode() && lastItem.mode != TYPE_PERCENT && lastItem.selEnd != lastItem.count) {
                            field.setSelection(selStart, selEnd - lastItem.selEnd + 3);
                        }
                    }
                }
            } else if (selStart == selEnd && selStart == text.length()) {
                // Caret at the very end: append mode, and syncSelectedTokens sets currentToken to
                // the last token.
                selectionEnd = selectionStart = text.length();
                mode = SELECTION_MODE_OFF;
                syncSelectedTokens();
            }
        }
    }

    /**
     * Rebuilds selectedTokens and each token's selection from mode, selectionStart and
     * selectionEnd, after clearing every token's selection.
     */
    public void syncSelectedTokens() {
        selectedTokens.clear();
        for (CalcEntry token : tokens) {
            token.setSelection(-1, -1);
        }
        if (mode == SELECTION_MODE_OFF) {
            if (!tokens.isEmpty())
                currentToken = (CalcEntry) StringUtils.getFromEnd(tokens, 1);
            return;
        } else if (mode == SELECTION_MODE_CURSOR) {
            // CURSOR mode: the first token whose span contains the caret is selected, with its own
            // caret set to the offset inside it.
            int positionCounter = 0;
            for (CalcEntry token : tokens) {
                // An operator's span stops one short of its end, so a caret right after an
                // operator belongs to the next number at offset 0, while a caret right after a
                // number stays with that number. With tokens 12, ' + ', 3, a caret at 5 lands in 3
                // and one at 2 lands in 12.
                final int segmentSize = token.isSpecialMode() ? token.count - 1 : token.count;
                if (selectionStart >= positionCounter && selectionStart <= positionCounter + segmentSize) {
                    if (!token.isNumberMode()) {
                        int tokenIndex = tokens.indexOf(token);
                        token.setSelection(selectionStart - positionCounter, selectionStart - positionCounter);
                        // A caret at the left edge of an operator that follows a percent sign
                        // selects the percent token instead.
                        if (tokenIndex > 0 && token.selStart == 0) {
                            CalcEntry previousItem = tokens.get(tokenIndex - 1);
                            if (previousItem.mode == TYPE_PERCENT) {
                                selectedTokens.add(previousItem);
                                return;
                            }
                        }
                    }
                    selectedTokens.add(token);
                    token.setSelection(selectionStart - positionCounter, selectionStart - positionCounter);
                    token.getBeforeCursor();
                    token.getAfterCursor();
                    return;
                }
                positionCounter += token.count;
            }
        }
        // RANGE mode: each token whose span touches the range is selected whole, then the first
        // and last are trimmed to the part inside it. offset always equals positionCounter, so the
        // trimmed bounds are local to each token.
        if (mode == SELECTION_MODE_RANGE) {
            int positionCounter = 0, offset = 0;
            for (CalcEntry token : tokens) {
                final int tokenEnd = positionCounter + token.count;
                // With 12, ' + ', 3 and a range from 1 to 3, 12 gets the local selection 1 to 2
                // and the operator 0 to 1, while 3 is not selected.
                if (selectionStart <= tokenEnd && selectionEnd >= positionCounter) {
                    selectedTokens.add(token);
                    token.setSelection(0, token.count);
                }
                if (selectionStart >= positionCounter && selectionStart <= tokenEnd) {
                    token.setSelection(selectionStart - offset, token.count);
                }
                if (selectionEnd >= positionCounter && selectionEnd <= tokenEnd) {
                    token.setSelection(token.selStart > -1 ? token.selStart : 0, selectionEnd - offset);
                }
                positionCounter += token.count;
                offset += token.count;
            }
            // Tokens that only touch the range at an edge end up with an empty selection and are
            // dropped.
            ArrayList<CalcEntry> emptySelections = new ArrayList<>();
            for (CalcEntry token : selectedTokens) {
                if (token.selStart == token.selEnd)
                    emptySelections.add(token);
            }
            selectedTokens.removeAll(emptySelections);
        }
    }

    /**
     * Sum of the counts of tokens 0 through index inclusive, which is the offset just after that
     * token; index -1 gives 0.
     */
    public int lengthUpTo(int index) {
        int length = 0;
        for (int i = 0; i <= index; i++) {
            length += tokens.get(i).count;
        }
        return length;
    }

    /**
     * Removing the last token resets the whole editor; otherwise currentToken falls back to the
     * last remaining token.
     */
    public void removeToken(CalcEntry token) {
        tokens.remove(token);
        if (tokens.isEmpty()) {
            reset();
        } else {
            currentToken = (CalcEntry) StringUtils.getFromEnd(tokens, 1);
            renderText();
        }
    }

    /**
     * Rebuilds text and spannedText from the token displays in order. The warning color marks both
     * format-holder modes, yellow marks the selected characters in RANGE mode, and operatorColor
     * marks each operator. An empty list resets the editor, which leaves spannedText null.
     */
    public void renderText() {
        text = new StringBuilder();
        highlightState = HIGHLIGHT_NONE;
        if (tokens.isEmpty()) {
            reset();
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();

        int positionCounter = 0;
        CalcEntry token;
        for (int i = 0; i < tokens.size(); i++) {
            token = tokens.get(i);
            builder.append(token.display);

            if (token.mode == TYPE_FORMAT_HOLDER) {
                final int offset = offsetOf(token);
                builder.setSpan(new ForegroundColorSpan(ColorHolder.warningColor), offset, offset + token.count, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                highlightState = HIGHLIGHT_FORMAT;
            }
            if (token.mode == TYPE_DIFF_FORMAT_HOLDER) {
                final int offset = offsetOf(token);
                builder.setSpan(new ForegroundColorSpan(ColorHolder.warningColor), offset, offset + token.count, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                highlightState = HIGHLIGHT_FORMAT;
            }

            // selStart and selEnd are local to the token, so positionCounter shifts them to
            // offsets in the whole text.
            if (mode == SELECTION_MODE_RANGE && token.selStart > -1 && token.selEnd > -1)
                builder.setSpan(new ForegroundColorSpan(Color.YELLOW), token.selStart + positionCounter, token.selEnd + positionCounter, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            if (token.isSpecialMode())
                builder.setSpan(new ForegroundColorSpan(ColorHolder.operatorColor), positionCounter, positionCounter + token.count, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            text.append(token.display);
            positionCounter += token.count;

            // While divideByZero is set, a zero number that follows a divide and is neither first
            // nor last is colored together with the divide before it, covering 3 plus the number's
            // count characters, and the state becomes HIGHLIGHT_ERROR.
            if (divideByZero) {
                if (i != 0 && token.isNumberMode() && AppUtils.parseDecimalOrDefault(token.text.toString(), "0").compareTo(BigDecimal.ZERO) == 0 && i != tokens.size() - 1) {
                    CalcEntry prev = tokens.get(i - 1);
                    if (prev.mode == TYPE_DIVIDE) {
                        highlightState = HIGHLIGHT_ERROR;
                        int divideOffset = offsetOf(prev);
                        builder.setSpan(new ForegroundColorSpan(ColorHolder.warningColor), divideOffset, divideOffset + 3 + token.count, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            } else {
                if (highlightState == HIGHLIGHT_ERROR)
                    highlightState = HIGHLIGHT_NONE;
            }
        }
        spannedText = new SpannableString(builder);
    }

    /**
     * Character offset where token starts, found by summing the counts of the tokens before it; a
     * token not in the list yields the full length.
     */
    public int offsetOf(CalcEntry token) {
        int i = 0;
        for (CalcEntry entry : tokens) {
            if (entry.equals(token))
                return i;
            i += entry.count;
        }
        return i;
    }

    /**
     * Empties the expression and returns each mutable field except awaitingReset to its starting
     * value, with precision taken again from AppSettings.
     */
    public void reset() {
        text = new StringBuilder();
        spannedText = null;
        tokens.clear();
        currentToken = null;
        resultPending = true;
        selectedTokens.clear();
        selectionEnd = 0;
        selectionStart = 0;
        cursorEnd = -1;
        cursorPosition = -1;
        highlightState = HIGHLIGHT_NONE;
        mode = SELECTION_MODE_OFF;
        selectedTokens.clear();
        divideByZero = false;
        precision = AppSettings.decimalPlaces;
        result = null;
    }

    /**
     * Backspace. In CURSOR mode it removes the character before the caret, or the operator at the
     * caret, joining the numbers around a removed operator. In RANGE mode it passes to
     * deleteSelection; otherwise it trims currentToken. The wanted caret is left in cursorPosition
     * and cursorEnd.
     */
    public void delete() {
        if (!tokens.isEmpty()) {
            if (mode == SELECTION_MODE_CURSOR) {
                CalcEntry selected = selectedTokens.get(0);
                // A number or format holder: with the caret inside or after it one character goes,
                // and with the caret at its very start the operator before it is deleted instead,
                // below.
                if (selected.isNumberMode() || selected.mode == TYPE_FORMAT_HOLDER
                        || selected.mode == TYPE_DIFF_FORMAT_HOLDER) {
                    if (selected.selStart != selected.selEnd || selected.selStart != 0) {
                        final ExpressionEditor host = selected.host;
                        if (!selected.isSpecialMode()) {
                            // Token carets count display characters, so the index in text is
                            // selStart - 1 minus the separators countSeparators reports before the
                            // caret: with caret 3 and one separator reported, text index 1 is
                            // removed.
                            final int sepsBeforeSel = selected.countSeparators(selected.selStart);
                            boolean removedDecimal = false;
                            if (selected.text.charAt(selected.selStart - 1 - sepsBeforeSel) == '.') {
                                selected.hasDecimal = false;
                                removedDecimal = true;
                            }
                            selected.text.deleteCharAt(selected.selStart - 1 - sepsBeforeSel);
                            // An emptied number stays in the list with count 0 and is removed with
                            // its neighbours below; the caret goes to one less than the end of the
                            // tokens before it.
                            if (selected.text.length() == 0) {
                                host.cursorEnd = host.cursorPosition = host.lengthUpTo(host.tokens.indexOf(selected) - 1) - 1;
                                selected.display = new StringBuilder();
                                selected.count = 0;
                            } else {
                                selected.setSelection(selected.selStart - 1, selected.selStart - 1);
                                selected.updateDisplay();
                                final int newSepCount = selected.countSeparators(selected.selStart);
                                final int start = host.selectionStart;
                                // The caret moves back one, or two when the separator count before
                                // it changed because a separator left the display with the digit;
                                // removing the decimal point shifts it by the change in separators
                                // instead.
                                host.cursorEnd = host.cursorPosition = start - (sepsBeforeSel != newSepCount ? 2 : 1);
                                if (removedDecimal)
                                    host.cursorEnd = host.cursorPosition = newSepCount - sepsBeforeSel + start - 1;
                            }
                        }
                        if (selected.count == 0) {
                            int eventualIndex = tokens.indexOf(selected);
                            // An emptied first number goes with the token after it; when that
                            // token is a percent and a third token exists, the third goes too.
                            if (eventualIndex == 0 && tokens.size() > 1) {
                                final CalcEntry next = tokens.get(1);
                                if (next.mode == TYPE_PERCENT && tokens.size() >= 3) {
                                    final CalcEntry third = tokens.get(2);
                                    tokens.remove(third);
                                }
                                tokens.remove(selected);
                                tokens.remove(next);
                            }
                            if (eventualIndex > 0) {
                                final CalcEntry previous = tokens.get(eventualIndex - 1);
                                // After a leading minus, the token following the emptied number
                                // also goes, plus the one after that when the first is a percent:
                                // with - 5 + 3, emptying 5 removes the +, then 5 and the minus,
                                // leaving 3.
                                if (eventualIndex == 1 && previous.mode == TYPE_SUBTRACT && tokens.size() > 2) {
                                    final CalcEntry third = tokens.get(eventualIndex + 1);
                                    if (third.mode == TYPE_PERCENT && eventualIndex + 2 < tokens.size()) {
                                        final CalcEntry fourth = tokens.get(eventualIndex + 2);
                                        tokens.remove(fourth);
                                    }
                                    tokens.remove(third);
                                }
                                // A percent right after the emptied number is removed too, and
                                // eventualIndex steps back to match.
                                if (eventualIndex + 1 < tokens.size()) {
                                    final CalcEntry next = tokens.get(eventualIndex + 1);
                                    if (next.mode == TYPE_PERCENT) {
                                        tokens.remove(next);
                                        --eventualIndex;
                                    }
                                }
                                tokens.remove(selected);
                                tokens.remove(previous);
                                // The caret goes to the start of the token at eventualIndex, which
                                // is the end of the number before the gap; at index 0 that token's
                                // count is added so the caret sits after it.
                                eventualIndex = eventualIndex - 1 >= 0 ? eventualIndex - 1 : eventualIndex;
                                if (tokens.isEmpty()) {
                                    cursorPosition = cursorEnd = 0;
                                } else {
                                    final CalcEntry nextOffsetToken = tokens.get(eventualIndex);
                                    int startPoint = offsetOf(nextOffsetToken);
                                    if (eventualIndex == 0) {
                                        startPoint += nextOffsetToken.count;
                                    }
                                    cursorPosition = cursorEnd = startPoint;
                                }
                            }
                        }
                    } else {
                        // Cursor at the start of a number: the token before it is deleted instead
                        final int selectedIndex = tokens.indexOf(selected);
                        if (selectedIndex > 0) {
                            selected = tokens.get(selectedIndex - 1);
                        }
                        cursorEnd = cursorPosition = 0;
                    }
                }
                // Operator removal. A leading minus simply goes. An operator between two tokens is
                // removed and the numbers on each side become one token; a percent just before it
                // is removed first so the join uses the number before the percent.
                if (selected.isSpecialMode()) {
                    int selectedIndex = tokens.indexOf(selected);
                    if (selected.mode != TYPE_PERCENT) {
                        if (selectedIndex == 0 && selected.mode == TYPE_SUBTRACT) {
                            removeToken(selected);
                            renderText();
                            updateDisplay();
                            cursorPosition = cursorEnd = 0;
                            return;
                        }
                        if (selectedIndex > 0 && selectedIndex + 1 < tokens.size()) {
                            CalcEntry before = tokens.get(selectedIndex - 1);
                            final CalcEntry after = tokens.get(selectedIndex + 1);
                            if (before.isSpecialMode() && before.mode == TYPE_PERCENT) {
                                removeToken(before);
                                before = tokens.get(selectedIndex - 2);
                                selectedIndex -= 1;
                            }
                            // When both numbers have a decimal point or either side is a format
                            // holder, the two-argument CalcEntry builds the joined token;
                            // otherwise the texts are concatenated and hasDecimal taken from
                            // either side.
                            if (before.hasDecimal && after.hasDecimal || before.mode == TYPE_FORMAT_HOLDER || after.mode == TYPE_FORMAT_HOLDER) {
                                final CalcEntry result = new CalcEntry(this, before.text, after.text);
                                int lostLength = (before.count + after.count) - result.count;
                                tokens.remove(before);
                                tokens.remove(after);
                                tokens.add(selectedIndex, result);
                                removeToken(selected);
                                // The caret moves back the three operator characters plus the
                                // characters the join dropped: counts 2 and 3 joined into 4 give
                                // lostLength 1 and a caret 4 before selectionStart.
                                cursorEnd = cursorPosition = selectionStart - 3 - lostLength;
                            } else {
                                String resultText = before.text.toString() + after.text.toString();
                                tokens.remove(before);
                                tokens.remove(after);
                                CalcEntry result = new CalcEntry(this, resultText);
                                result.hasDecimal = before.hasDecimal || after.hasDecimal;
                                tokens.add(selectedIndex, result);
                                removeToken(selected);
                                // The caret sits before the characters taken from the right-hand
                                // number, its text length when the left one had a point and its
                                // count otherwise: joining 12 and 34 at the front puts it at 4 - 2
                                // = 2.
                                cursorEnd = cursorPosition = offsetOf(result) + result.count - (before.hasDecimal ? after.text.length() : after.count);
                            }
                        }
                    } else {
                        // A percent is removed alone, and the caret goes right after the token
                        // before it.
                        removeToken(selected);
                        CalcEntry previousItem = tokens.get(selectedIndex - 1);
                        cursorEnd = cursorPosition = offsetOf(previousItem) + previousItem.count;
                    }
                }
                updateDisplay();
                renderText();
                return;
            } else {
                if (mode == SELECTION_MODE_RANGE) {
                    deleteSelection();
                    return;
                } else {
                    // Append mode: a number loses its last character and hasDecimal is recomputed
                    // from what remains; an emptied number or an operator is removed whole, and
                    // the caret goes to the end of the text.
                    if (currentToken != null) {
                        awaitingReset = false;
                        if (!currentToken.isSpecialMode() && !currentToken.isSpecialMode()) {
                            if (currentToken.text.length() > 0) {
                                currentToken.text.deleteCharAt(currentToken.text.length() - 1);
                                currentToken.hasDecimal = currentToken.text.indexOf(".") != -1;
                                currentToken.updateDisplay();
                                currentToken.host.renderText();
                            }
                            if (currentToken.text.length() == 0) {
                                removeToken(currentToken);
                            }
                        } else
                            removeToken(currentToken);

                        if (!tokens.isEmpty()) {
                            renderText();
                            cursorPosition = cursorEnd = text.length();
                            updateDisplay();
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes the selected characters by repeated backspaces from the end of the selection, each a
     * call to delete. A selection covering every token from its first to its last character resets
     * the editor instead.
     */
    public void deleteSelection() {
        if (selectedTokens.isEmpty())
            return;

        if (selectedTokens.size() == tokens.size()) {
            CalcEntry firstToken = tokens.get(0);
            CalcEntry lastToken = (CalcEntry) StringUtils.getFromEnd(tokens, 1);
            if (firstToken.selStart == 0 && lastToken.selEnd == lastToken.count) {
                reset();
                return;
            }
        }

        // The number of backspaces is the selected characters without whitespace and
        // AppUtils.decimalSeparator, so an operator shown as in '2 + 3' counts once and that
        // selection gives 3; one is subtracted for each fully selected number other than the
        // first.
        String cleanString = text.substring(selectionStart, selectionEnd);
        int digitCount = (cleanString = cleanString.replaceAll("\\s", "")).
                replaceAll((AppUtils.decimalSeparator == '.' ? "\\." : String.valueOf(AppUtils.decimalSeparator))
                        , "").length();

        for (CalcEntry selectedToken : selectedTokens) {
            if (!selectedToken.isSpecialMode() && selectedToken.allSelected && selectedToken != selectedTokens.get(0)) {
                --digitCount;
            }
        }

        // With nothing to remove, the caret returns to the selection start and the first selected
        // token's selection is cleared.
        if (digitCount == 0) {
            cursorEnd = cursorPosition = selectionStart;
            selectedTokens.get(0).setSelection(-1, -1);
        }

        // Remove the selection one character at a time, starting from its end
        selectionStart = selectionEnd;
        // Each step picks OFF mode at the end of the text and CURSOR mode elsewhere, so delete
        // never comes back here, and the next step starts from the caret delete reports; a
        // negative caret stops the loop.
        while (digitCount > 0) {
            if (selectionStart < 0)
                break;
            if (selectionStart == text.length())
                mode = SELECTION_MODE_OFF;
            else
                beginSelection();
            syncSelectedTokens();
            delete();
            selectionStart = selectionEnd = cursorPosition;
            --digitCount;
        }

        // Afterwards the caret request is cleared, the text rebuilt, and the mode and selected
        // tokens synced again from where the deletion ended.
        if (selectionStart < 0) {
            selectionStart = selectionEnd = 0;
        }
        cursorPosition = cursorEnd = -1;
        renderText();
        if (selectionStart == text.length())
            mode = SELECTION_MODE_OFF;
        else
            beginSelection();
        syncSelectedTokens();
    }
}
