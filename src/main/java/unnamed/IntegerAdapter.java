package unnamed;

import java.io.IOException;

final class IntegerAdapter extends TypeAdapter {
   @Override
   public final void write(JsonWriter out, Object value) throws IOException {
      out.value((Number) value);
   }

   @Override
   public final Object read(JsonReader in) {
      return readInteger(in);
   }

   /**
    * JSON null yields null. An unparseable number is rethrown as JsonParseException rather than
    * NumberFormatException.
    */
   private static Number readInteger(JsonReader in) {
      Integer result;
      if(in.peek() == JsonToken.NULL) {
         in.nextNull();
         result = null;
      } else {
         try {
            result = Integer.valueOf(in.nextInt());
         } catch (NumberFormatException e) {
            throw new JsonParseException(e);
         }
      }

      return result;
   }
}
