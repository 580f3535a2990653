/*
 * A Gson factory that hands one adapter to exactly two classes and declines every other type.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

final class ClassPairAdapterFactory implements TypeAdapterFactory {
   final Class firstType;
   final Class secondType;
   final TypeAdapter adapter;

   ClassPairAdapterFactory(Class firstType, Class secondType, TypeAdapter adapter) {
      this.firstType = firstType;
      this.secondType = secondType;
      this.adapter = adapter;
   }

   @Override
   public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      Class<? super T> rawType = type.getRawType();
      // Matching is by exact raw class identity, so a subclass of either class gets null and Gson
      // moves on to its next factory.
      return (TypeAdapter)(rawType != this.firstType && rawType != this.secondType?null:this.adapter);
   }

   @Override
   public final String toString() {
      return "Factory[type=" + this.firstType.getName() + "+" + this.secondType.getName() + ",adapter=" + this.adapter + "]";
   }
}
