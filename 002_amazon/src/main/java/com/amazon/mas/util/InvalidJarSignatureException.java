/*
 * Reports a bad jar signature as an IOException carrying only a message.
 */
package com.amazon.mas.util;

import java.io.IOException;

public class InvalidJarSignatureException extends IOException {

   public InvalidJarSignatureException(String message) {
      super(message);
   }

}
