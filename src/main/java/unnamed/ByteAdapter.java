package unnamed;

import java.io.IOException;

final class ByteAdapter extends TypeAdapter {
   @Override
   public final void write(JsonWriter out, Object value) throws IOException {
      out.value((Number) value);
   }

   @Override
   public final Object read(JsonReader in) {
      return readByte(in);
   }

   private static Number readByte(JsonReader in) {
      Byte result;
      if(in.peek() == JsonToken.NULL) {
         in.nextNull();
         result = null;
      } else {
         // The int is narrowed without a range check, so 300 reads as 44 and 128 as -128.
         try {
            int value = in.nextInt();
            result = Byte.valueOf((byte)value);
         } catch (NumberFormatException e) {
            // Number format failures reach callers as JsonParseException.
            throw new JsonParseException(e);
         }
      }

      return result;
   }
}
