/*
 * Maps numeric view ids to their field names by reading the hosting app's R class through
 * reflection once, at construction. getResourceName answers from that map. Only the nested id
 * class is read, and failures are logged, leaving the map empty or partial.
 */
package com.syrotor.lite.measurements.app.resources;

import android.content.Context;

import com.syrotor.lite.measurements.app.MeasurementContext;
import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.system.logging.LogLevel;

import java.lang.reflect.Field;
import java.util.HashMap;

public class ResourceNameResolver {

    private AppLogger system = null;
    private HashMap names = new HashMap();
    private Context appContext = null;
    private String tag = getClass().getName();
    private MeasurementContext hostingApp = null;

    public ResourceNameResolver(AppLogger system, MeasurementContext hostingApp, Context context) {
        this.system = system;
        this.hostingApp = hostingApp;
        this.appContext = context.getApplicationContext();
        loadResourceIds();
    }

    private void loadResourceIds() {
        try {
            // The class name is the package name plus ".R", for example com.example.app.R. If no
            // class by that name exists, the ClassNotFoundException is logged below.
            Class cls =
                    appContext.getClassLoader().loadClass(
                            hostingApp.getAppInfo().getPackageName() + ".R");
            if (cls != null) {
                Class[] subCls = cls.getDeclaredClasses();
                if (subCls != null) {
                    for (Class c : subCls) {
                        // Matches nested class names that contain R$id, for example
                        // com.example.app.R$id, and the break stops after the first match.
                        if (c.getName().contains("R$id")) {
                            Field[] fields = c.getFields();
                            if (fields != null) {
                                for (Field field : fields) {
                                    // Reads each public static field as an int; a field that is
                                    // not an int throws IllegalArgumentException, which is not
                                    // caught here.
                                    int code = field.getInt(null);
                                    String name = field.getName();
                                    // If two fields share an id, the name read last wins.
                                    names.put(code, name);
                                }
                            } else {
                                system.getLogger().info(tag, LogLevel.Functionality,
                                        "Resources not found");
                            }
                            break;
                        }
                    }
                } else {
                    system.getLogger().info(tag, LogLevel.Functionality, "Resources not found");
                }
            } else {
                system.getLogger().info(tag, LogLevel.Functionality, "Resources not found");
            }
        } catch (IllegalAccessException ae) {
            system.getLogger().exception(tag, LogLevel.Basic, ae.toString(), ae);
        } catch (ClassNotFoundException ce) {
            system.getLogger().exception(tag, LogLevel.Basic, ce.toString(), ce);
        }
    }

    /**
     * Returns null for unknown ids. The int is boxed to an Integer to match the keys stored during
     * loading.
     */
    public String getResourceName(int id) {
        return (String) names.get(id);
    }
}
