/*
 * Checked exception type with no fields or members of its own.
 */
package com.norvivio.currencygraphlibrary.data.v2;

public class GraphV2FormatException extends Exception {
}
