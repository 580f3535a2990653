/*
 * A TypeToken subclass that fixes the type argument to List<String>, so Gson can read the element
 * type at runtime.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class StringListTypeToken2 extends TypeToken<List<String>>
{

    StringListTypeToken2(CreateDeviceCallback createDeviceCallback)
    {
        _createDeviceCallback = createDeviceCallback;
    }

    final CreateDeviceCallback _createDeviceCallback;

}
