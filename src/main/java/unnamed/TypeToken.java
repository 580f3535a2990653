/*
 * Captures a full generic type, canonicalized by Gson's internal helpers, together with its raw
 * class, for use as a lookup key. The public constructor reads the type argument from an anonymous
 * subclass, while the static get methods wrap a given Type or Class.
 */
package unnamed;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
   public final Type type;
   public final Class<? super T> rawType;
   final int hashCode;

   /**
    * Must be called through a parameterized subclass such as new TypeToken<List<String>>() {}. A
    * direct call has a plain Class as its superclass and fails.
    */
   public TypeToken() {
      Type superclass = this.getClass().getGenericSuperclass();
      if(superclass instanceof Class) {
         throw new RuntimeException("Missing type parameter.");
      } else {
         this.type = $Gson$Types.canonicalize(((ParameterizedType)superclass).getActualTypeArguments()[0]);
         this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
         // The hash is computed once, and because equals compares canonical types, equal tokens
         // share it.
         this.hashCode = this.type.hashCode();
      }
   }

   private TypeToken(Type type) {
      this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
      this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
      this.hashCode = this.type.hashCode();
   }

   @Override
   public final int hashCode() {
      return this.hashCode;
   }

   @Override
   public final boolean equals(Object o) {
      return o instanceof TypeToken && $Gson$Types.equals(this.type, ((TypeToken)o).type);
   }

   @Override
   public final String toString() {
      return $Gson$Types.typeToString(this.type);
   }

   public static TypeToken<?> get(Type type) {
      return new TypeToken<>(type);
   }

   public static <T> TypeToken<T> get(Class<T> rawType) {
      return new TypeToken<>(rawType);
   }
}
