package unnamed;

/**
 * Marks the display that a CalculatorEditText tells of its text size changes; the field casts it
 * to CalculatorDisplay to animate the change.
 */
public interface TextSizeChangeListener {
}
