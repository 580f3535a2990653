package unnamed;

import android.content.Context;

final class ContextInitRunnable implements Runnable
{

    ContextInitRunnable(PushClient pushManager) {
        _pushManager = pushManager;
    }

    @Override public final void run() {
        // The context comes from the PushManager singleton, not from _pushManager.
        Context ctx = PushManager.getInstance().getContext();

        try {
            xk.a(ctx);

        } catch (fm e) {
            fn.a(e.a(), ctx);
        } catch (fl e) {
            // ignored
        }
    }

    final PushClient _pushManager;
}
