package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Another type token for lists of strings.
 * 
 * @see StringListTypeToken
 *
 */
public final class StringListTypeTokenCopy extends TypeToken<ArrayList<String>> {}
