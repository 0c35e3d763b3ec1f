/*
 * Colours a button with the sim_theme_color resource found by name, and checks phone-number
 * strings.
 */
package com.talroto.sdk.msdk.utils.app;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

import com.talroto.sdk.msdk.utils.LayoutUtil;

public class AppUtils {
    public static void setButtonColor(Context context, Button button) {
        button.setBackgroundColor(context.getResources().getColor(LayoutUtil.getIdByName("sim_theme_color", "color", context)));
        button.setTextColor(Color.WHITE);
    }

    public static boolean isMobileNO(String phone) {
        // Needs exactly 11 digits, with 1 first and 3 to 9 second, because matches must cover the
        // whole string; null gives false.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
