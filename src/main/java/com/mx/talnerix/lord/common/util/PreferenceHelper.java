package com.mx.talnerix.lord.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.gallery3d.app.GalleryAppImpl;

/**
 * The type Preference helper.
 */
public class PreferenceHelper {
    /**
     * All three fields are static, so every instance shares one "Setting" file and one editor.
     */
    private static PreferenceHelper instance = null;
    private static SharedPreferences setting = null;
    private static SharedPreferences.Editor editor = null;

    /**
     * Create.
     *
     * @param context the context
     */
    public static void create(Context context) {
        setting = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        editor = setting.edit();
    }

    /**
     * Gets my preference.
     *
     * @return the my preference
     */
    public static PreferenceHelper getMyPreference() {

        // GalleryAppImpl.Instance must be set before the first call, because create opens the
        // preferences through it.
        Context context = GalleryAppImpl.Instance;

        if (instance == null) {
            instance = new PreferenceHelper();
            PreferenceHelper.create(context);
        }

        return instance;
    }

    /**
     * Gets editor.
     *
     * @return the editor
     */
    public SharedPreferences.Editor getEditor() {
        // The editor is shared, and its changes are saved only after commit or apply.
        return editor;
    }

    /**
     * Gets setting.
     *
     * @return the setting
     */
    public SharedPreferences getSetting() {
        return setting;
    }
}
