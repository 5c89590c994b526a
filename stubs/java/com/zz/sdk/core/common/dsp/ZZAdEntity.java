/* Plain stand-in for the ZZ ad SDK's ad entity: carries only the DSP type. */
package com.zz.sdk.core.common.dsp;

import java.io.Serializable;

public class ZZAdEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private final int dspType;

    public ZZAdEntity(int dspType) {
        this.dspType = dspType;
    }

    public int getDspType() {
        return dspType;
    }
}
