/*
 * Gson adapter for Short values that reads through nextInt and writes JSON numbers.
 */
package unnamed;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class ShortAdapter extends TypeAdapter {
   @Override
   public final void write(JsonWriter out, Object value) throws IOException {
      out.value((Number) value);
   }

   @Override
   public final Object read(JsonReader in) throws IOException {
      return readShort(in);
   }

   private static Number readShort(JsonReader in) throws IOException {
      Short result;
      if(in.peek() == JsonToken.NULL) {
         in.nextNull();
         result = null;
      } else {
         try {
            int value = in.nextInt();
            // The int is narrowed by a cast with no range check, so 40000 reads as -25536 and
            // 70000 reads as 4464.
            result = Short.valueOf((short)value);
         } catch (NumberFormatException e) {
            throw new JsonParseException(e);
         }
      }

      return result;
   }
}
