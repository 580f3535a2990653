// Stand-in endpoints of the weather area: the "did you know" text of an activity, from the data folder.
package standin;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/** GET service.example/didyouknow?activity=ID&name=NAME: weather/didyouknow/ID.json ({"title","content"}), else 404. */
final class WeatherRoutes implements StandInServer.Routes {

    @Override
    public Object[] answer(StandInServer server, String method, String host, String path, Map<String, String> q, byte[] body)
            throws IOException {
        if (!"GET".equals(method) || !path.equals("/didyouknow")) {
            return null;
        }
        File f = new File(server.data, "weather/didyouknow/" + StandInServer.safe(q.get("activity")) + ".json");
        return f.isFile() ? server.json(StandInServer.read(f)) : StandInServer.notFound();
    }
}
