// Stand-in for the text-to-speech SDK whose internals the app's sources hold (nothing here starts a
// request): the types and members that PlayingState, BaseTtsRequestState and the runnables name.
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class TtsRequest extends AbstractTtsRequest {
    Object host = new HostContext();
    String ttsType;
    String ttsInput;
    PlayerController playerController = new PlayerController();
    final List<Object> dispatched = new ArrayList<Object>();
    private final TtsCallback callback = new TtsCallback();

    interface Refreshable {
        void refresh();
    }

    static final class TtsCallback {
        boolean complete;

        void onComplete() {
            complete = true;
        }
    }

    @Override
    void dispatch(Object message) {
        dispatched.add(message);
    }

    void beginRequest() {
    }

    Object createHandler() {
        return new PlayingState(this);
    }

    void endCommand() {
    }

    void stop() {
        playerController.stopRequested = true;
    }

    static TtsRequest getTtsRequest(Object scheduler) {
        return (TtsRequest) scheduler;
    }

    static Refreshable getRefreshable(Object player) {
        return (Refreshable) player;
    }

    static TtsCallback getCallback(Object request) {
        return ((TtsRequest) request).callback;
    }
}

abstract class AbstractTtsRequest {
    final CommandFactory commandFactory = new CommandFactory();

    abstract void dispatch(Object message);

    ParameterDictionary createParameters() {
        return new ParameterDictionary();
    }
}

final class CommandFactory {
    Object createCommand(String name, ParameterDictionary parameters, AudioPlayer player) {
        return name;
    }
}

final class ParameterDictionary extends HashMap<String, String> {
    void putString(String key, String value) {
        put(key, value);
    }
}

interface AudioPlayer {
    void start();

    void stop();
}

final class PlayerController {
    interface Listener {
        void onPlayerStopped(Object owner);
    }

    boolean started;
    boolean stopping;
    boolean stopped;
    boolean stopRequested;
    final Object lock = new Object();
    AudioPlayer player;
    Object owner;
    Listener listener;
}

abstract class RequestHandler {
    RequestHandler(TtsRequest request) {
    }

    public abstract void start();

    public abstract void stop();

    public abstract void cancel();

    protected abstract void sendMessage(int what, String title, String body);

    protected final void sendMessage(int what, String title) {
        sendMessage(what, title, null);
    }

    protected final void sendMessage(int what) {
        sendMessage(what, null, null);
    }
}

interface RequestListener {
    void onAudioError();

    void onPrepared(ParameterDictionary result);

    void onError(String message);

    void onFinished();

    void onMessage(String message);

    void onStarted();

    void onCreateCommandFailed();

    void onEnd();

    void onEnter();

    void onCancel();

    void stopPlayback();
}

final class RequestMessage {
    RequestMessage(TtsRequest request, int what, String title, String body) {
    }
}

final class PlaybackStartedState {
    PlaybackStartedState(TtsRequest request) {
    }
}

final class HostContext {
    void complete(TtsRequest request) {
    }
}

final class PlayerStateListener {
    Object player;
    Object request;
}

final class AdSchedulerHolder {
    Object scheduler;
}

final class LogTags {
    static final String TAG = "SpeechKit";
}
