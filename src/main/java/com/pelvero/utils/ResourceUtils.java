package com.pelvero.utils;

import android.content.Context;

public class ResourceUtils {
    /**
     * The id of the string resource with this name, or 0 when there is none.
     */
    public static int getStringId(Context context, String name) {
        // The name is bare, such as "app_name". The type and package are passed separately.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
