/*
 * Requests the phone-state permission from the given activity, then continues the init flow
 * through BaseGameApi.handleInitFlow. If the permission is already granted, or the device is below
 * API 23, it continues at once. Otherwise the activity's permission result or activity result
 * carrying REQUEST_CODE triggers the continuation.
 */
package com.talroto.sdk.msdk.module.easypermissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.talroto.sdk.msdk.api.BaseGameApi;

/**
 * 申请设备信息权限; 无论是否授权, 结果到达后继续初始化流程一次
 */
public class PermissionsManager {
    public static final int REQUEST_CODE = 10086;
    private static final String PERMISSION = Manifest.permission.READ_PHONE_STATE;
    private BaseGameApi api;
    private Activity activity;
    /**
     * Guards finish so the init flow runs only once, even if both result callbacks arrive with the
     * request code.
     */
    private boolean finished;

    public PermissionsManager(BaseGameApi api, Activity activity) {
        this.api = api;
        this.activity = activity;
    }

    public void requestPermission(Context context) {
        // checkSelfPermission and requestPermissions exist from API 23, hence the version check
        // before them.
        if (Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            finish();
        } else {
            activity.requestPermissions(new String[]{PERMISSION}, REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            finish();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            finish();
        }
    }

    private void finish() {
        if (!finished) {
            finished = true;
            api.handleInitFlow(activity);
        }
    }
}
