package unnamed;

import java.io.IOException;

/**
 * Last step: re-sends the saved types and locations to the recreated device. Both calls pass no
 * callback, so their outcomes are not reported.
 */
final class SyncLocationsCallback implements PushClient.ResultCallback
{

    SyncLocationsCallback(FetchLocationsCallback parent, aba locations)
    {
        _parent = parent;
        _locations = locations;
    }

    @Override
    public final void onResult(abg result, IOException exception)
    {
        if (exception == null)
        {
            // re-send the types, then the locations (name + tile name)
            _parent._parent._pushManager.client.updateTypes(_parent._types, null);
            // With null locations the types are still re-sent. Entries lacking a name or tile name
            // are skipped.
            if (_locations != null)
            {
                for (int i = 0; i < _locations.a(); i++)
                {
                    abg location = _locations.a(i).h();

                    String name = JsonUtils.getString(location, "name");
                    String tileName = JsonUtils.getString(location, "tileName");
                    if (name != null && tileName != null)
                    {
                        abg updateRecord = new abg();

                        updateRecord.a("name", name);
                        updateRecord.a("tileName", tileName);

                        _parent._parent._pushManager.client.createLocation(updateRecord, null);
                    }
                }
            }
        }
    }

    final FetchLocationsCallback _parent;
    final aba          _locations;

}
