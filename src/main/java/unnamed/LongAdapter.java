package unnamed;

import java.io.IOException;

final class LongAdapter extends TypeAdapter {
   @Override
   public final void write(JsonWriter out, Object value) throws IOException {
      out.value((Number) value);
   }

   @Override
   public final Object read(JsonReader in) {
      return readLong(in);
   }

   /**
    * JSON null yields null. An unparseable number is rethrown as JsonParseException rather than
    * NumberFormatException.
    */
   private static Number readLong(JsonReader in) {
      Long result;
      if(in.peek() == JsonToken.NULL) {
         in.nextNull();
         result = null;
      } else {
         try {
            result = Long.valueOf(in.nextLong());
         } catch (NumberFormatException e) {
            throw new JsonParseException(e);
         }
      }

      return result;
   }
}
