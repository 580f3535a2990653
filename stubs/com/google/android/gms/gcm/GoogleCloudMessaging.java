// Stand-in for Google Cloud Messaging (no Google server off a device): registration hands out a token made here and kept per sender; deliver sends a message to the app's receiver.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        // Makes a new object on each call, where the library hands back one shared instance;
        // tokens still agree because they live in the preferences file.
        return new GoogleCloudMessaging(context);
    }

    /** The token for these sender ids: made on the first call, then the same one until the app's data is cleared. */
    public String register(String... senderIds) throws IOException {
        // Runs on any thread and never touches the network, where the library's register throws
        // IOException when called on the main thread.
        SharedPreferences store = context.getSharedPreferences("com.google.android.gms.gcm", Context.MODE_PRIVATE);
        String key = "token:" + Arrays.toString(senderIds);
        String token = store.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString(key, token).commit();
        }
        return token;
    }

    /** What GCM does when the push server sends a message: the RECEIVE broadcast, with the payload, to the app's receiver. */
    public static void deliver(Context context, String payload) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(context.getPackageName()).setPackage(context.getPackageName());
        context.sendBroadcast(message.putExtra("payload", payload));
    }

    /** The type of a received message: the "message_type" extra, or "gcm" for a plain message. */
    public String getMessageType(Intent intent) {
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : "gcm";
    }
}
