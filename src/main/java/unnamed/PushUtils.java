package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class PushUtils
{

    static String packageNameOf(Context context)
    {
        return context != null ? context.getPackageName() : null;
    }

    final public static String[] getStringArrayResource(Context context, String resKey)
    {
        String result[] = null;
        if (context != null)
        {
            Resources resources = context.getResources();
            // An unknown name gives id 0, and getStringArray then throws
            // Resources.NotFoundException. Null comes back only for a null context.
            int id = resources.getIdentifier(resKey, "array", context.getPackageName());
            result = resources.getStringArray(id);
        }
        return result;
    }

    private static Handler s_MainUIThreadHandler = null;
    /**
     * Tasks posted to this handler run on the main UI thread.
     */
    static Handler getMainHandler()
    {
        if (s_MainUIThreadHandler == null)
        {
            // setting up the main UI handler.
            s_MainUIThreadHandler = new Handler(
                Looper.getMainLooper());
        }
        return s_MainUIThreadHandler;
    }

    /**
     * Wrapper around AsyncTask.execute().
     * From API level 11 on the task runs on AsyncTask.THREAD_POOL_EXECUTOR,
     * below that AsyncTask.execute() is used.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <T> void executeTask(AsyncTask<T, ?, ?> task, T... params)
    {
        int api = Build.VERSION.SDK_INT;
        if (api >= Build.VERSION_CODES.HONEYCOMB)
        {
            // Since API 11, plain execute() runs tasks one at a time; the pool lets them run in
            // parallel.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
        else
        {
            task.execute(params);
        }
    }

    /**
     * Returns true if str is non-empty and not "null".
     */
    static boolean isPresent(String str)
    {
        return (str != null && str.length() > 0 &&
                ! str.equals("null"));
    }

    /**
     * Returns true if str is null, empty or "null".
     */
    static boolean isBlank(String str)
    {
        // This is the exact inverse of isPresent.
        return (str == null || str.length() == 0 || str.equals("null"));
    }

    /**
     * Regular encoding for URI strings.
     */
    public static String encodeUri(String name)
    {
        // Percent-encodes reserved characters; for example, a space becomes %20.
        return Uri.encode(name);
    }

    public static int defaultTimeoutMillis = 1000;

}
