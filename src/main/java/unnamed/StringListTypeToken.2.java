package unnamed;

import java.util.ArrayList;

final class StringListTypeToken extends afe<ArrayList<String>> {

    StringListTypeToken() {
    }

}
