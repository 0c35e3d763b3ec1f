/*
 * Passes device ids from DeviceIdService to an OaidListener through a lazily created singleton;
 * creation is synchronized.
 */
package com.talroto.sdk.oaid;

import android.content.Context;

import com.vendor.deviceid.DeviceIdService;

public class OaidFactory {
    private static OaidFactory instance;

    public static synchronized OaidFactory getDefault() {
        if (instance == null) {
            instance = new OaidFactory();
        }
        return instance;
    }

    public void initOaid(Context context, final OaidListener listener) {
        DeviceIdService.getIds(context, new DeviceIdService.Callback() {
            @Override
            public void onIds(String oaid, String vaid, String aaid) {
                // All three ids are forwarded unchanged, on whatever thread the service calls back
                // on.
                listener.onIdsAvailable(oaid, vaid, aaid);
            }
        });
    }
}
