/*
 * Gson adapter that maps JSON booleans to Boolean and back, turning JSON null into Java null.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class BooleanAdapter extends TypeAdapter {
   @Override
   public final Object read(JsonReader in) throws IOException {
      Boolean result;
      // The null token must be consumed, or the reader stays on it and the next read fails.
      if(in.peek() == JsonToken.NULL) {
         in.nextNull();
         result = null;
      } else {
         result = Boolean.valueOf(in.nextBoolean());
      }

      return result;
   }

   @Override
   public final void write(JsonWriter out, Object value) throws IOException {
      out.value((Boolean) value);
   }
}
