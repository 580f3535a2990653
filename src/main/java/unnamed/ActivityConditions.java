package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The outdoor activities and the weather each needs. The settings start from the asset
 * defaultActivities.plist and are kept in the prefs store under "activitySettings"; the order of
 * the activities is kept under "activityIdsOrdered".
 */
public final class ActivityConditions {

    private static ActivityConditions instance;

    /** Activity id (its iconName) to its settings. */
    public HashMap<String, ConditionItem<String, Object>> settings;

    private ActivityConditions() {
    }

    public static ActivityConditions getInstance() {
        return instance;
    }

    /**
     * Loads the settings; needs the prefs store. Activities the defaults hold and the saved
     * settings lack are added, and appended to the saved order.
     */
    public static void initialize(Context context) {
        ActivityConditions conditions = new ActivityConditions();
        conditions.settings = new LinkedHashMap<String, ConditionItem<String, Object>>();
        try {
            InputStream stream = context.getAssets().open("defaultActivities.plist");
            for (Object activity : new PlistParser(stream).rootArray) {
                ConditionItem<String, Object> item = ConditionItem.from((Map<?, ?>) activity);
                conditions.settings.put((String) item.get("iconName"), item);
            }
            stream.close();
        } catch (IOException e) {
            Logger.error();
        }
        String saved = PrefsStore.getString("activitySettings");
        if (saved != null) {
            Map<String, Map<String, Object>> savedSettings = new Gson().fromJson(saved,
                    new TypeToken<LinkedHashMap<String, Map<String, Object>>>() {}.getType());
            for (Map.Entry<String, Map<String, Object>> e : savedSettings.entrySet()) {
                conditions.settings.put(e.getKey(), ConditionItem.from(e.getValue()));
            }
        }
        String[] savedOrder = PrefsStore.getStringArray("activityIdsOrdered");
        ArrayList<String> order = new ArrayList<String>();
        if (savedOrder != null) {
            order.addAll(Arrays.asList(savedOrder));
        }
        for (String id : conditions.settings.keySet()) {
            if (!order.contains(id)) {
                order.add(id);
            }
        }
        PrefsStore.save(order, "activityIdsOrdered");
        PrefsStore.apply();
        instance = conditions;
    }
}
