/*
 * Gson adapter for Float values that reads null as null and writes JSON numbers.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class FloatAdapter extends TypeAdapter {
   @Override
   public final Object read(JsonReader in) throws IOException {
      Float result;
      if(in.peek() == JsonToken.NULL) {
         in.nextNull();
         result = null;
      } else {
         // The value is read as a double and then narrowed, so 0.1 becomes the nearest float and
         // values beyond float range become infinity.
         result = Float.valueOf((float)in.nextDouble());
      }

      return result;
   }

   @Override
   public final void write(JsonWriter out, Object value) throws IOException {
      out.value((Number) value);
   }
}
