/*
 * Base for activity lifecycle callbacks that adds one public object field, activity, for
 * subclasses to use.
 */
package compat;

import android.app.Application;

public abstract class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object activity;
}
