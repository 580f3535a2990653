package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;

final class RegisterTask extends AsyncTask {

    final PushManager manager;

    RegisterTask(PushManager manager) {
        this.manager = manager;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return registerWithGcm();
    }

    @Override
    protected final void onPostExecute(Object o) {
        String log = (String) o;
        if (log != null && manager.debugLogging) {
            Log.d(manager.logTag, log);
        }

        if (manager.registrationToken == null) {
            if (manager.debugLogging) {
                Log.d(manager.logTag, String.format("Google Cloud Messaging registration failed, will retry in %d seconds.", manager.retryDelayMillis));
            }

            Handler handler = PushUtils.getMainHandler();
            handler.postDelayed(manager.retryTask, manager.retryDelayMillis);
            manager.retryDelayMillis *= 2;
        }
    }

    private String registerWithGcm() {
        String msg;
        try {
            msg = "";
            gz googleClient = gz.a(PushService.getInstance().getContext());
            String regId = googleClient.a(manager.senderId);
            String now = String.format("%s", regId);
            if (regId != null) {
                msg = "Device registered, registration ID=" + regId;
                PushService service = PushService.getInstance();
                now = now.replace("<", "");
                now = now.replace(">", "");

                String previously = regId == null ? null : now;

                if (service.manager.registrationToken != null && !previously.equals(service.manager.registrationToken)) {

                    if (PushService.isEnabled()) {
                        service.manager.readTypes(new FetchTypesCallback(service, previously));
                    } else {
                        service.manager.setRegistrationToken(previously);
                        service.manager.updateDevice(new NoOpResultCallback(service));
                    }

                } else {
                    service.manager.setRegistrationToken(previously);
                    service.manager.updateDevice(new SilentCallback(service));
                }

                manager.setRegistrationToken(regId);
            }
        } catch (IOException ex) {
            msg = "Error :" + ex.getMessage();
        }

        return msg;
    }

}
