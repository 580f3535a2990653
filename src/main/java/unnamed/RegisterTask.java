/*
 * Registers with Google Cloud Messaging on a background thread and sends the resulting token to
 * the server. Then, on the main thread, it schedules a retry with a doubling delay while the
 * client still has no token. The background step reads the PushManager singleton's context and
 * client, while the retry delay, retry task and token checked afterwards live on the PushClient
 * passed in.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

final class RegisterTask extends AsyncTask {

    final PushClient manager;

    RegisterTask(PushClient manager) {
        this.manager = manager;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return registerWithGcm();
    }

    @Override
    protected final void onPostExecute(Object o) {
        // The background step always returns a String, possibly empty, so this cast holds.
        String log = (String) o;
        if (log != null && manager.debugLogging) {
            Log.d(manager.logTag, log);
        }

        // registrationToken is set at the end of the background step only when GCM returned an ID,
        // so null here means registration did not complete.
        if (manager.registrationToken == null) {
            if (manager.debugLogging) {
                Log.d(manager.logTag, String.format("Google Cloud Messaging registration failed, will retry in %d seconds.", manager.retryDelayMillis));
            }

            Handler handler = PushUtils.getMainHandler();
            handler.postDelayed(manager.retryTask, manager.retryDelayMillis);
            // Doubling after posting means the first retry waits the current delay: starting at
            // 5000 the waits run 5000, 10000, 20000.
            manager.retryDelayMillis *= 2;
        }
    }

    private String registerWithGcm() {
        String msg;
        try {
            msg = "";
            GoogleCloudMessaging googleClient = GoogleCloudMessaging.getInstance(PushManager.getInstance().getContext());
            String regId = googleClient.register(manager.senderId);
            String token = regId;
            if (regId != null) {
                msg = "Device registered, registration ID=" + regId;
                PushManager service = PushManager.getInstance();
                // Angle brackets are stripped from the token sent to the server, while the raw
                // regId is what is finally stored on manager.
                token = token.replace("<", "");
                token = token.replace(">", "");

                // A changed token replacing an existing one: when enabled, types are read again
                // with the new token; otherwise the token is set and the device updated directly.
                // A first or unchanged token goes straight to a silent update.
                if (service.client.registrationToken != null && !token.equals(service.client.registrationToken)) {

                    if (service.enabled) {
                        service.client.readTypes(new FetchTypesCallback(service, token));
                    } else {
                        service.client.setRegistrationToken(token);
                        service.client.updateDevice(new NoOpResultCallback(service));
                    }

                } else {
                    service.client.setRegistrationToken(token);
                    service.client.updateDevice(new SilentCallback(service));
                }

                manager.setRegistrationToken(regId);
            }
        } catch (IOException ex) {
            // If register throws, the token stays unset, so onPostExecute logs this message and
            // schedules a retry.
            msg = "Error :" + ex.getMessage();
        }

        return msg;
    }

}
