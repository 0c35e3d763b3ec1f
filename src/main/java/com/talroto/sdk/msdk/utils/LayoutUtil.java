/*
 * Finds layouts and view ids by resource name in the context's own package, so callers need no
 * generated R constants.
 */
package com.talroto.sdk.msdk.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LayoutUtil {
    public static int getIdByName(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static View inflate(Context context, String layout, ViewGroup root) {
        // The view is attached to root only when a root is given; with a null root it comes back
        // detached.
        return LayoutInflater.from(context).inflate(getIdByName(layout, "layout", context), root, root != null);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, String id) {
        return (T) root.findViewById(getIdByName(id, "id", root.getContext()));
    }
}
