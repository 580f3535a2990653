/*
 * Last step of adding a location: it hands the server's reply to the create request, unchanged, to
 * the PushCallback held by the AddLocationCallback that started it.
 */
package unnamed;

import com.google.gson.JsonObject;

import java.io.IOException;

final class AddLocationResultCallback implements PushClient.ResultCallback
{

    AddLocationResultCallback(AddLocationCallback addLocationCallback)
    {
        _addLocationCallback = addLocationCallback;
    }

    @Override
    public final void onResult(JsonObject result, IOException exception)
    {
        if (_addLocationCallback._cb != null)
        {
            _addLocationCallback._cb.onResult(result, exception);
        }
    }

    final AddLocationCallback _addLocationCallback;

}
