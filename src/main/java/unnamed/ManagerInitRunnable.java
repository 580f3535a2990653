package unnamed;

/**
 * Defers initialize() to whichever thread or handler runs this task.
 */
final class ManagerInitRunnable implements Runnable
{

    ManagerInitRunnable(PushClient pushManager) {
        _pushManager = pushManager;
    }

    @Override public final void run() {
        _pushManager.initialize();
    }

    final PushClient _pushManager;
}
