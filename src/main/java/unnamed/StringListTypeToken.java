package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Type token for lists of strings, to avoid type-erasure and generics 
 * trouble.
 *
 */
public final class StringListTypeToken extends TypeToken<ArrayList<String>> {

    StringListTypeToken() {
    }

}
