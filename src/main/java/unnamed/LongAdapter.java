/*
 * Gson adapter for Long values that reads null as null and writes them back as JSON numbers.
 */
package unnamed;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class LongAdapter extends TypeAdapter {
   @Override
   public final void write(JsonWriter out, Object value) throws IOException {
      out.value((Number) value);
   }

   @Override
   public final Object read(JsonReader in) throws IOException {
      return readLong(in);
   }

   private static Number readLong(JsonReader in) throws IOException {
      Long result;
      if(in.peek() == JsonToken.NULL) {
         in.nextNull();
         result = null;
      } else {
         try {
            // nextLong rejects fractions such as 2.5 and numbers beyond the long range. That
            // NumberFormatException is rethrown as JsonParseException, so callers see a single
            // parse error type.
            result = Long.valueOf(in.nextLong());
         } catch (NumberFormatException e) {
            throw new JsonParseException(e);
         }
      }

      return result;
   }
}
