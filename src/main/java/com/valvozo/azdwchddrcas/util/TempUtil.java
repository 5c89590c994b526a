/*
 * Converts Celsius to Fahrenheit; for example, 25 gives 25 × 1.8 + 32 = 77.
 */
package com.valvozo.azdwchddrcas.util;

public class TempUtil {

    public static float gethuaShi(float celsiusTemp) {
        return celsiusTemp * 1.8f + 32;
    }
}
