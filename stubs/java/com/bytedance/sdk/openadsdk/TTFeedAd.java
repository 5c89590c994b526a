/* Plain stand-in for the Pangle ad SDK's feed ad: a placeholder TTNativeAd. */
package com.bytedance.sdk.openadsdk;

public class TTFeedAd extends TTNativeAd {
    TTFeedAd() {
    }
}
