/*
 * Gson adapter for Integer values that reads null as null and numbers through nextInt.
 */
package unnamed;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class IntegerAdapter extends TypeAdapter {
   @Override
   public final void write(JsonWriter out, Object value) throws IOException {
      out.value((Number) value);
   }

   @Override
   public final Object read(JsonReader in) throws IOException {
      return readInteger(in);
   }

   private static Number readInteger(JsonReader in) throws IOException {
      Integer result;
      if(in.peek() == JsonToken.NULL) {
         in.nextNull();
         result = null;
      } else {
         try {
            // nextInt rejects fractions such as 1.5 and values beyond int range such as
            // 3000000000, but accepts a quoted number such as "42". Its NumberFormatException is
            // wrapped in JsonParseException.
            result = Integer.valueOf(in.nextInt());
         } catch (NumberFormatException e) {
            throw new JsonParseException(e);
         }
      }

      return result;
   }
}
