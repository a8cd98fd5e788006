/*
 * Unchecked exception holding a message and an optional cause.
 */
package com.dravomex.dynamicpdf.io;

class PdfWriteException extends RuntimeException {
  PdfWriteException(String message) {
    super(message);
  }

  PdfWriteException(String message, Throwable cause) {
    super(message, cause);
  }
}
