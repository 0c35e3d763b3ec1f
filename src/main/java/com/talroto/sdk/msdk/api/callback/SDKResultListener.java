/*
 * Callback for SDK results: onSuccess carries a Bundle of values, and onFail carries a code and a
 * message.
 */
package com.talroto.sdk.msdk.api.callback;

import android.os.Bundle;

public interface SDKResultListener {
    void onSuccess(Bundle bundle);

    void onFail(int code, String msg);
}
