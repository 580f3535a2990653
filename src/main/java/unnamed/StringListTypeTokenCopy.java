package unnamed;

import java.util.ArrayList;

/**
 * Another type token for lists of strings.
 * 
 * @see StringListTypeToken
 *
 */
public final class StringListTypeTokenCopy extends afe<ArrayList<String>> {}
