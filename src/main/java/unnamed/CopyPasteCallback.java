package unnamed;

/**
 * Marks the display that a CalculatorEditText hands its copy, cut and paste to; the field casts it
 * to CalculatorDisplay.
 */
public interface CopyPasteCallback {
}
