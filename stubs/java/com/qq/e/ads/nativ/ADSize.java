/* Plain stand-in for the Tencent GDT ad SDK's ad size (the app passes -1 full width, -2 auto height); the placeholder ignores it. */
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
