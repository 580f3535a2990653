package unnamed;

import java.util.ArrayList;

/**
 * Type token for lists of strings, to avoid type-erasure and generics 
 * trouble.
 *
 */
public final class StringListTypeToken extends afe<ArrayList<String>> {}
