/*
 * Calls initialize() on its PushClient when run, so initialization can be handed to another
 * thread.
 */
package unnamed;

final class ManagerInitRunnable implements Runnable
{

    ManagerInitRunnable(PushClient pushClient) {
        _pushClient = pushClient;
    }

    @Override public final void run() {
        _pushClient.initialize();
    }

    final PushClient _pushClient;
}
