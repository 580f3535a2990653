package unnamed;

/**
 * Calls registerDevice on its PushManager each time it runs, so a registration attempt can be
 * posted or delayed.
 */
final class RegisterRetryRunnable implements Runnable
{

    RegisterRetryRunnable(PushManager pushManager) {
        _pushManager = pushManager;
    }

    @Override
    public final void run()
    {
        _pushManager.registerDevice();
    }

    final PushManager _pushManager;
}
