/*
 * Holds one token of a calculator expression, either an operator or percent sign or a number,
 * keeping the raw text (digits and '.') and a display form that uses the locale's grouping and
 * decimal separators. Editing methods change text, call updateDisplay to rebuild display, value,
 * count and decimal state, then ask the host ExpressionEditor to re-render. Cursor positions count
 * display characters; countSeparators turns them into text positions by subtracting the grouping
 * separators before them. In cursor mode, edits also write the host's new cursor position.
 */
package unnamed;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public final class CalcEntry {
  
  /**
   * Modes 0 to 3 and MODE_PERCENT are the special modes; setMode changes only these, and
   * updateDisplay leaves them alone.
   */
  static final byte MODE_ADD = 0,
                      MODE_SUBTRACT = 1,
                      MODE_MULTIPLY = 2,
                      MODE_DIVIDE = 3,
                      MODE_NUMBER = 4,
                      MODE_PERCENT = 5,
                      MODE_NUMBER_WITH_DECIMAL = 6,
                      MODE_NUMBER_DECIMAL_ONLY = 7,
                      MODE_NEGA = 8;
  
  /**
   * Selection bounds in display characters, grouping separators included; -1 until setSelection
   * runs.
   */
  public int selStart = -1, selEnd = -1;
  /**
   * Display length for number entries, 3 for operators and 1 for percent; setSelection treats it
   * as the end of the entry.
   */
  public int count = 0;
  /**
   * Parsed from text by AppUtils.parseDecimalOrDefault with "1" as the default argument.
   */
  public BigDecimal value;
  public boolean hasDecimal = false, allSelected = false;
  
  public byte mode;
  /**
   * text holds the raw entry with '.' as the decimal point; display is what the editor shows, with
   * locale separators.
   */
  public StringBuilder display, text;
  public final ExpressionEditor host;
  
  /**
   * Characters typed after the decimal point, set by updateDisplay; 0 when text has no '.'.
   */
  public int decimalDigits = 0;

  /**
   * Builds an operator, percent or empty number entry for the given mode through updateText.
   */
  public CalcEntry(ExpressionEditor host, int mode) {
    this.host = host;
    this.mode = (byte) mode;
    updateText();
  }
  
  /**
   * Copies mode, text, display, decimal flag and value; count, selection and decimalDigits keep
   * their initial values.
   */
  public CalcEntry(ExpressionEditor host, CalcEntry clone) {
    this.host = host;
    this.mode = clone.mode;
    this.text = new StringBuilder(clone.text);
    this.display = new StringBuilder(clone.display);
    this.hasDecimal = clone.hasDecimal;
    this.value = clone.value;
  }
  
  /**
   * Joins prefix and number and starts in MODE_NUMBER_WITH_DECIMAL; updateDisplay keeps that mode
   * only if the joined text has two or more dots, and otherwise formats it as a plain number.
   */
  public CalcEntry(ExpressionEditor host, StringBuilder prefix, StringBuilder number) {
    this.host = host;
    this.mode = MODE_NUMBER_WITH_DECIMAL;
    text = new StringBuilder(prefix);
    text.append(number);
    updateDisplay();
  }
  
  public CalcEntry(ExpressionEditor host, String numberAsText) {
    this.host = host;
    text = new StringBuilder(numberAsText);
    // A leading dot gets a zero in front, so ".5" becomes "0.5".
    if(numberAsText.startsWith(".")) {
      text.insert(0, "0");
    }
    
    if(text == null || text.length() == 0) {}
    else if(text.toString().matches("^[+-×÷ ]-")) {}
    else if(text.toString().matches("^[0-9.]+$")) {
      int decimalIndex = text.indexOf(".");
      int otherDecimalIndex = text.indexOf(".", decimalIndex+1);

      if(decimalIndex != -1 && otherDecimalIndex != -1) {
        mode = MODE_NUMBER_WITH_DECIMAL;
      } else {
        mode = MODE_NUMBER;
      }
    } else mode = MODE_NEGA;
    updateDisplay();
  }
  
  public CalcEntry(ExpressionEditor host, int number, int unused) {
    this.host = host;
    this.mode = MODE_NUMBER;
    text = new StringBuilder(String.valueOf(number));
    updateDisplay();
  }
  
  /**
   * A null value becomes "0"; toPlainString avoids exponent form, so 1E+3 is entered as "1000".
   */
  public CalcEntry(ExpressionEditor host, BigDecimal value) {
    this.host = host;
    mode = MODE_NUMBER;
    
    String numberAsString = "0";
    if (value != null) {
      numberAsString = value.toPlainString();
    }
    text = new StringBuilder(numberAsString);
    hasDecimal = text.indexOf(".") != -1;
    updateDisplay();
  }
  
  @Override
  public final String toString() {
    if(text == null) 
      return "NULL";
    if(text.length() == 0) {
      return "SIZE 0";
    }
    return text.toString();
  }
  
  /**
   * Outside cursor mode the digit is appended. In cursor mode it goes in at the cursor's text
   * position, and the cursor moves one place right, plus one more if reformatting added a
   * separator before it. Example: display "123" with the host selection at 3; inserting 4 gives
   * "1,234" with one new separator, so the cursor goes to 5.
   */
  public final void insertDigit(int digit) {
    if (host.mode == ExpressionEditor.SELECTION_MODE_OFF) {
      text.append(digit);
      
      updateDisplay();
      host.renderText();
    } else if (host.mode == ExpressionEditor.SELECTION_MODE_CURSOR) {
      // The cursor counts display characters, so separators before it are subtracted to get the
      // text index.
      int separatorsBeforeInsert = countSeparators(selStart);
      text.insert(selStart - separatorsBeforeInsert, digit);
      
      updateDisplay();
      
      int separatorsAfterInsert = countSeparators(selStart + 1);
      int cursorPos = host.selectionStart + 1, cursorEnd = host.selectionEnd + 1;
      if(separatorsAfterInsert > separatorsBeforeInsert) {
        cursorPos++; cursorEnd++;
      }
      host.cursorPosition = cursorPos; host.cursorEnd = cursorEnd;
      
      host.renderText();
    }
  }
  
  /**
   * Adds a point only to a MODE_NUMBER entry; returns false if it already has one or the host is
   * in neither selection mode.
   */
  public final boolean addDecimalPoint() {
    if(!isNumberMode()) return false;
    
    if (host.mode == ExpressionEditor.SELECTION_MODE_OFF) {
      // Appending needs no reformat: the separator goes straight onto display and count grows by
      // one.
      if (hasDecimal) return false;
      
      hasDecimal = true;
      text.append('.');
      display.append(AppUtils.decimalSeparator);
      
      value = AppUtils.parseDecimalOrDefault(text.toString(), "1");
      count++;
      return true;
    } else if (host.mode == ExpressionEditor.SELECTION_MODE_CURSOR) {
      // A second point is refused and the host cursor is set back to its current selection.
      if (hasDecimal) {
        host.cursorPosition = host.selectionStart;
        host.cursorEnd = host.selectionEnd;
        return false;
      }
      
      int separatorsBeforeInsert = countSeparators(selStart);
      int addedCharLength = ".".length();
      
      // Inserting at the beginning
      if(selStart == 0) {
        // Inserting "0." keeps the number valid and moves the cursor two places.
        text.insert(0, "0.");
        addedCharLength = "0.".length();
        
        // move cursor
        host.cursorPosition = host.selectionStart + addedCharLength;
        host.cursorEnd = host.cursorPosition;
        
        updateDisplay();
      } else {
        // Inserting at the end
        if(selStart == display.length()) {
          // At the end the point is appended to both strings without reformatting, as in
          // non-cursor mode.
          display.append(AppUtils.decimalSeparator);
          text.append('.');
          value = AppUtils.parseDecimalOrDefault(text.toString(), "1");
          count++;
        } else {
          // In the middle the text is reformatted, which can drop grouping separators that stood
          // before the cursor.
          text.insert(selStart - separatorsBeforeInsert, ".");
          updateDisplay();
        }
        
        // move cursor
        int separatorsAfterInsert = countSeparators(selStart);
        // Example: display "1,234" with the cursor at 2, after "1,". The point goes in at text
        // index 1, display becomes "1.234", and separators before the cursor fall from 1 to 0, so
        // the cursor lands at 2 + 1 - 1 = 2, right after the point.
        int separatorDiff = separatorsAfterInsert < separatorsBeforeInsert ? -1 : 0;
        host.cursorPosition = host.selectionStart + addedCharLength + separatorDiff;
        host.cursorEnd = host.cursorPosition;
      }
      
      hasDecimal = true;
      host.renderText();
      return true;
    }
    return false;
  }
  
  public final void setMode(int newMode) {
    // Only operator and percent entries can change their mode
    if (!isSpecialMode()) return;
    mode = (byte) newMode;
    // updateText rebuilds text and display for the new mode and puts the selection at the end.
    updateText();

    host.renderText();
  }
  
  /**
   * Counts grouping separators among the first length characters of display, stopping at display's
   * end.
   */
  public final int countSeparators(int length) {
    char separator = AppUtils.groupingSeparator;
    int separatorCount = 0;
    for(int i = 0; i < display.length() && i < length; i++) {
      if (display.charAt(i) == separator) {
        separatorCount++;
      }
    }
    return separatorCount;
  }
  
  /**
   * Returns the text before the cursor, or null for operator and percent entries or empty text.
   */
  public final String getBeforeCursor() {
    if(isSpecialMode()) return null;
    
    if(text.length() == 0) return null;
    
    int separatorsBeforeCursor = countSeparators(selStart);
    return text.substring(0, selStart - separatorsBeforeCursor);
  }
  
  public final String getAfterCursor() {
    if(isSpecialMode()) return null;
    
    if(text.length() == 0) return null;
    
    int separatorsBeforeCursor = countSeparators(selStart);
    String afterCursor = text.substring(selStart - separatorsBeforeCursor);
    
    // A lone "." after the cursor is returned as an empty string.
    if(afterCursor.length() == 1 && afterCursor.equals(".")) {
      return "";
    }
    return afterCursor;
  }
  
  /**
   * Operators become their symbol padded by spaces, such as " + " with count 3; percent is "%"
   * with count 1; a number entry gets empty text and keeps its count. Display copies text and the
   * selection is placed at count.
   */
  public final void updateText() {
    text = new StringBuilder(" ");
    switch(mode) {
    case MODE_ADD: {
      text.append('+');
      break;
    }
    case MODE_SUBTRACT: {
      text.append('\u2212');
      break;
    }
    case MODE_MULTIPLY: {
      text.append('\u00D7');
      break;
    }
    case MODE_DIVIDE: {
      text.append('\u00F7');
      break;
    }
    case MODE_PERCENT: {
        text = new StringBuilder("%");
        break;
    }
    case MODE_NUMBER: {
        text = new StringBuilder();
        break;
    }
    }
    if (mode != MODE_PERCENT && mode != MODE_NUMBER) {
      text.append(" ");
    }
    
    display = new StringBuilder(text);
    // a number entry keeps its current count
    if (mode == MODE_PERCENT) {
      count = 1;
    } else if (mode != MODE_NUMBER) {
      count = 3;
    }
    
    setSelection(count, count);
  }
  
  public final boolean isSpecialMode() {
    return mode == MODE_ADD || mode == MODE_SUBTRACT || mode == MODE_MULTIPLY ||
        mode == MODE_DIVIDE || mode == MODE_PERCENT; 
  }
  
  public final boolean isNumberMode() {
    return mode == MODE_NUMBER;
  }
  
  /**
   * Rebuilds display, value, count, hasDecimal and decimalDigits from text, skipping operator and
   * percent entries. A lone "." and text with two or more dots are handled separately; everything
   * else goes through the shared DecimalFormat.
   */
  public final void updateDisplay() {
    if(isSpecialMode()) return;
    
    // A lone "." switches to MODE_NUMBER_DECIMAL_ONLY and any other text leaves that mode; empty
    // text ends in MODE_NUMBER.
    if(text.length() == 1 && text.charAt(0) == '.') {
      mode = MODE_NUMBER_DECIMAL_ONLY;
    }
    else {
      if(mode == MODE_NUMBER_DECIMAL_ONLY) {
        mode = MODE_NUMBER;
      }
    }
    if(text.length() == 0) {
      mode = MODE_NUMBER;
    }

    // With two or more dots, display copies text, with dots turned to commas when the decimal
    // separator is a comma, and value is set to 1. Otherwise the mode drops to MODE_NUMBER and the
    // method runs again to format the text normally.
    if(mode == MODE_NUMBER_WITH_DECIMAL) {
      if(AppUtils.decimalSeparator == ',') {
        display = new StringBuilder(text.toString().replaceAll("\\.", ","));
      } else { display = new StringBuilder(text); }
      count = display.length();
      int decimalIndex = text.indexOf(".");
      int otherDecimalIndex = text.indexOf(".", decimalIndex + 1);
      
      if(decimalIndex != -1 && otherDecimalIndex != -1) {
        value = new BigDecimal("1");
        hasDecimal = true;
      } else {
        mode = MODE_NUMBER;
        updateDisplay();
      }
      return;
      
    } else if(mode == MODE_NUMBER_DECIMAL_ONLY) {
      // A lone point shows as the locale decimal separator, with value 0.
      display = new StringBuilder(String.valueOf(AppUtils.decimalSeparator));
      count = display.length();
      value = new BigDecimal("0");
      text = new StringBuilder(".");
      
      return;
    }
    
    String amountDisplay = text.toString();

    // The shared formatter and separators are set up on first use.
    if(AppUtils.decimalFormat == null) {
      AppUtils.initSeparators();
      AppUtils.applyNumberFormat();
    }

    // work out a display string for the input based on the decimal/grouping settings
    if(amountDisplay.isEmpty()) {
      amountDisplay = ""; // nothing entered yet

    } else if(amountDisplay.length() == 1 && amountDisplay.charAt(0) == '.') {
      // if the dec point is the only thing entered, switch it for the current ds
      amountDisplay = String.valueOf(AppUtils.decimalSeparator);
    } else {
      // Find the decimal point
      int indexOfDot = amountDisplay.indexOf('.');

      // With the point at index 0 or 1 there is at most one integer digit, so no grouping is
      // needed and only the point is swapped, e.g. "5.25" becomes "5,25" when the separator is a
      // comma.
      if(indexOfDot == 0 || indexOfDot == 1) {
        // replace '.' with the correct decimal separator
        amountDisplay = amountDisplay.replace('.', AppUtils.decimalSeparator);
      }
      else {    
        // leading zeros are swapped for '2's so that formatting keeps them
        int preservedZeros = 0;
        // Example: "0001234" becomes "2221234", formats as "2,221,234", and the first three '2's
        // are turned back into zeros below, giving "0,001,234".
        for(int i = 0; i < amountDisplay.length()
              && amountDisplay.charAt(i) == '0'; i++) {
          preservedZeros++;
        }
        StringBuilder fill = new StringBuilder();
        for(int i = 0; i < preservedZeros; i++) {
          fill.append("2");
        }
        StringBuilder placeholderAmountText = new StringBuilder(amountDisplay);
        placeholderAmountText.replace(0, preservedZeros, fill.toString());

        BigDecimal value = AppUtils.parseDecimalOrDefault(placeholderAmountText.toString(), "1");

        // format it with the shared formatter
        DecimalFormat formatter = AppUtils.decimalFormat;

        // While formatting, up to 20 fraction digits are allowed and the minimum is the typed
        // count, so "1.50" keeps its trailing zero.
        if (formatter != null) formatter.setMaximumFractionDigits(20);

        indexOfDot = amountDisplay.indexOf('.');
        if(indexOfDot > 0 && formatter != null) {
          String decimals =
            amountDisplay.substring(indexOfDot + 1);

          formatter.setMinimumFractionDigits(decimals.length());
        }

        // format the placeholder amount, keeping the raw input if there is no formatter
        String formatted;
        if (formatter == null) {
          formatted = amountDisplay;
        } else {
          formatted = formatter.format(value);
        }

        // reset to allow only limited decimal digits
        if (formatter != null) {
          // The formatter is shared, so its fraction limits go back to 0 and
          // AppSettings.decimalPlaces afterwards.
          formatter.setMinimumFractionDigits(0);
          formatter.setMaximumFractionDigits(AppSettings.decimalPlaces);
        }

        // after formatting, replace the '2's with 'zero's in the display amount
        StringBuilder amountDisplayBuffer = new StringBuilder(formatted);
        int restoredZeros = 0;
        // Only the first preservedZeros '2's are restored; these are the placeholders, since they
        // lead the number.
        for(int i = 0; i < formatted.length()
              && restoredZeros != preservedZeros; i++) {
          if(amountDisplayBuffer.charAt(i) == '2') {
            amountDisplayBuffer.replace(i, i+1, "0");
            restoredZeros++;
          }
        }
        formatted = amountDisplayBuffer.toString();
        if(amountDisplay.charAt(0) == '.' && formatted.length() > 1 &&
            formatted.charAt(1) == AppUtils.decimalSeparator &&
            formatted.charAt(0) == '0') {
          formatted = formatted.substring(1);
        }
        
        // if the last key pressed was a dec pt then add it on the end
        if(amountDisplay.charAt(amountDisplay.length() - 1) == '.') {
          // DecimalFormat drops a trailing point, so without this "12." would show as "12".
          formatted = new StringBuilder(formatted)
            .append(AppUtils.decimalSeparator).toString();
        }

        amountDisplay = formatted;
      }
    }

    display = new StringBuilder(amountDisplay);

    // value is parsed from the raw text, not the display, so separators never reach the parser.
    value = AppUtils.parseDecimalOrDefault(text.toString(), "1");
    
    count = display.length();

    hasDecimal = text.indexOf(".") != -1;
    // decimalDigits counts characters after the point: "3.14" gives 2 and "3." gives 0.
    if(!hasDecimal) {
      decimalDigits = 0;
    } else
      decimalDigits = text.length() - (text.indexOf(".")+1);
  }
  
  /**
   * allSelected is true only when the selection runs from 0 to count, covering the whole entry.
   */
  public final void setSelection(int selStart, int selEnd) {
    this.selStart = selStart;
    this.selEnd = selEnd;
    allSelected = (selStart == 0 && selEnd == count);
  }
}
