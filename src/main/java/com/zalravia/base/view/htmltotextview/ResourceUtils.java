/*
 * Looks up drawable and string resources by name in the app's own package, through a single shared
 * instance.
 */
package com.zalravia.base.view.htmltotextview;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtils {

    private static ResourceUtils instance;

    private static Context context;

    private String packageName;

    private Resources resources;

    public ResourceUtils(Context context) {
        this.context = context;
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    /**
     * Only the context from the first call is kept; contexts passed in later calls are ignored.
     */
    public static ResourceUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (ResourceUtils.class) {
                instance = new ResourceUtils(context);
            }
        }
        return instance;
    }

    public int getDrawableId(String name) {
        try {
            // getIdentifier returns 0 when no resource has that name.
            return resources.getIdentifier(name, "drawable", packageName);
        }catch (Exception ex){
            ex.printStackTrace();
            return 0;
        }
    }

    public String getString(String name) {
        try {
            // An unknown name yields id 0, which makes getString throw. The catch turns that into
            // an empty string.
            return resources.getString(getStringId(name));
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public int getStringId(String name) {
        try {
            return resources.getIdentifier(name, "string", packageName);
        }catch (Exception ex){
            ex.printStackTrace();
            return 0;
        }
    }
}
