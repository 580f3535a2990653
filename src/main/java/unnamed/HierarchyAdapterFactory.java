/*
 * Gson factory that gives its one adapter to the configured type and to every subtype of it.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

final class HierarchyAdapterFactory implements TypeAdapterFactory {
   final Class hierarchyType;
   final TypeAdapter adapter;

   HierarchyAdapterFactory(Class hierarchyType, TypeAdapter adapter) {
      this.hierarchyType = hierarchyType;
      this.adapter = adapter;
   }

   @Override
   public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      // isAssignableFrom accepts subclasses and implementers: with Number configured, Integer and
      // Long get the adapter while String gets null.
      return (TypeAdapter)(this.hierarchyType.isAssignableFrom(type.getRawType())?this.adapter:null);
   }

   @Override
   public final String toString() {
      return "Factory[typeHierarchy=" + this.hierarchyType.getName() + ",adapter=" + this.adapter + "]";
   }
}
