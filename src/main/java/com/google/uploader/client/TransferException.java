/*
 * Checked exception that carries an integer code g besides its message and cause.
 */
package com.google.uploader.client;

public class TransferException extends Exception {

  public final int g;
  
  public TransferException(int g, String message, Throwable cause) {
    super(message, cause);
    this.g = g;
  }
}
