/*
 * Holds process-wide push state in a lazily created singleton that carries the client, context,
 * enable flag, retry delay, data source and task queue. A static vendor device ID is kept in
 * preferences: ensureVendorDeviceId loads it, or mints and saves a new one. registerDevice asks
 * the client to create a device only when the client has no ID yet, routing the reply through a
 * wrapped callback.
 */
package unnamed;

import com.google.gson.JsonObject;

import android.content.Context;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public final class PushManager
{

    /**
     * Preference key under which the vendor device ID persists across launches.
     */
    private final static String WDT_MAS_VENDORDEVICE = "WDT_MAS_VENDORDEVICE";

    private static PushManager s_Instance = null;
    /**
     * Static, so every caller shares it, and each ensureVendorDeviceId call overwrites it with
     * what preferences hold.
     */
    private static String      _vendorDeviceID = null;


    private PushManager() {}

    /**
     * Lazily creates the single instance. It is synchronized so concurrent first calls cannot
     * create two.
     */
    public static synchronized PushManager getInstance()
    {
        if (s_Instance == null)
        {
            // Create the one and only valid instance.
            s_Instance = new PushManager();
        }

        return s_Instance;
    }

    /**
     * Loads or creates and persists the vendor device ID. Returns true whenever none was stored,
     * even if creation failed and the ID stays null.
     */
    final static boolean ensureVendorDeviceId()
    {
        boolean needsRegister = false;

        // Reloads from preferences on every call, so a value stored elsewhere replaces the cached
        // one.
        _vendorDeviceID = PrefsStore.getString(WDT_MAS_VENDORDEVICE);

        if (_vendorDeviceID == null) {
            needsRegister = true;
        }

        // Create a vendorID.
        if (_vendorDeviceID == null)
        {
            try
            {
                String randomID = UUID.randomUUID().toString();

                final MessageDigest messageDigest;
                messageDigest = MessageDigest.getInstance("MD5");
                byte[] randIDBytes = randomID.getBytes();
                messageDigest.update(randIDBytes, 0, randIDBytes.length);

                byte[] md5sum = messageDigest.digest();

                // Signum 1 reads the 16 digest bytes as a non-negative number, so the hex string
                // never has a minus sign.
                BigInteger bigInt = new BigInteger(1, md5sum);
                // This is the hex of the MD5 of a random UUID. Leading zeros are dropped, so the
                // ID can be shorter than 32 characters.
                _vendorDeviceID = bigInt.toString(16);
                // The value comes first and the key second, as in the other PrefsStore.putString
                // calls.
                PrefsStore.putString(_vendorDeviceID,
                                          WDT_MAS_VENDORDEVICE);
                PrefsStore.apply();

            }
            catch (NoSuchAlgorithmException e)
            {
                // The ID then stays null and nothing is stored, so the next call tries again.
                e.printStackTrace();
            }
        }

        return needsRegister;
    }

    /**
     * Returns null once the context has been collected.
     */
    public final Context getContext() {
        return context.get();
    }

    /**
     * Does nothing while the client already has a device ID. Otherwise a failed creation
     * reschedules this through retryTask.
     */
    public final void registerDevice()
    {
        // client must already be set, since a null client throws here.
        if (client.vendorDeviceId == null)
        {
            final CreateDeviceCallback cb =
                new CreateDeviceCallback(this);
            client.createDevice(new PushCallbackWrapper(this, cb));
        }
    }

    public interface PushDataSource
    {
        List<String> getNames();

        List<HashMap<String, Object>> getLocationEntries();
    }

    public interface PushCallback
    {
        void onResult(JsonObject result, IOException exception);
    }


    /**
     * Weak, so holding the manager does not keep the context alive.
     */
    public WeakReference<Context> context;
    public boolean        enabled;

    public PushClient client;

    /**
     * Built at field initialisation with this instance, so the retry always refers back to this
     * manager.
     */
    Runnable retryTask = new RegisterRetryRunnable(this);
    public int                      retryDelayMillis;
    public String             deviceId;
    public PushDataSource                dataSource;
    public final TaskQueueThread         taskQueue = new TaskQueueThread(new Object());
}
