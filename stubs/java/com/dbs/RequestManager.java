/* Stand-in for the com.dbs ad helper library's RequestManager (not the real library): hands the request to the DspAdApi stand-in, which shows a placeholder. */
package com.dbs;

import android.view.ViewGroup;

import com.zz.sdk.core.DspAdApi;

public class RequestManager {
    public static void commonRequest(int type, ViewGroup container, DspAdApi.ICallback callback) {
        DspAdApi.showAd(container, 0, 0L, type, callback);
    }
}
