/*
 * Static holder of fixed JavaScript snippets that enable, disable, show or hide the widget bound
 * to this in client-side code; the private constructor blocks instances.
 */
package com.fr.form.event;

public class ActionUtils {

    private ActionUtils() {
    }

    public static String getEnableAction() {
        return "this.enable();";
    }

    public static String getDisableAction() {
        return "this.disable();";
    }

    public static String getVisibleAction() {
        return "this.visible()";
    }

    public static String getInvisibleAction() {
        return "this.invisible()";
    }
}
