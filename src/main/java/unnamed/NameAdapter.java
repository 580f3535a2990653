package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * Lets a map key be read as a value, for both tree readers and streaming readers.
 */
final class NameAdapter extends JsonReaderInternalAccess {
   @Override
   public final void promoteNameToValue(JsonReader in) {
      if(in instanceof JsonTreeReader) {
         JsonTreeReader treeReader = (JsonTreeReader)in;
         // The entry value is pushed first and the key second, so the key is read before its
         // value.
         treeReader.expect(JsonToken.NAME);
         Map.Entry entry = (Map.Entry)((Iterator)treeReader.peekStack()).next();
         treeReader.stack.add(entry.getValue());
         treeReader.stack.add(new JsonPrimitive((String)entry.getKey()));
      } else {
         // peeked is filled on demand by doPeek whenever it holds 0.
         int peeked = in.peeked;
         if(peeked == 0) {
            peeked = in.doPeek();
         }

         // Turn a pending name token into the matching string value token
         if(peeked == 13) {
            in.peeked = 9;
         } else if(peeked == 12) {
            in.peeked = 8;
         } else {
            if(peeked != 14) {
               throw new IllegalStateException("Expected a name but was " + in.peek() + "  at line "
                     + in.getLineNumber() + " column " + in.getColumnNumber() + " path " + in.getPath());
            }

            in.peeked = 10;
         }

      }
   }
}
