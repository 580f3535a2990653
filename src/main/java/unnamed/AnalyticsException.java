/*
 * An IOException subtype that carries only a message.
 */
package unnamed;

import java.io.IOException;

public final class AnalyticsException extends IOException {
   private static final long serialVersionUID = 1L;

   public AnalyticsException(String message) {
      super(message);
   }
}
