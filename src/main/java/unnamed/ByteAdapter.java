/*
 * Gson adapter for Byte values that writes them as JSON numbers and reads them through nextInt.
 */
package unnamed;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class ByteAdapter extends TypeAdapter {
   @Override
   public final void write(JsonWriter out, Object value) throws IOException {
      out.value((Number) value);
   }

   @Override
   public final Object read(JsonReader in) throws IOException {
      return readByte(in);
   }

   private static Number readByte(JsonReader in) throws IOException {
      Byte result;
      if(in.peek() == JsonToken.NULL) {
         in.nextNull();
         result = null;
      } else {
         try {
            // The int is narrowed by a cast with no range check, so 300 reads as 44 (300 - 256)
            // and -129 reads as 127.
            int value = in.nextInt();
            result = Byte.valueOf((byte)value);
         } catch (NumberFormatException e) {
            throw new JsonParseException(e);
         }
      }

      return result;
   }
}
