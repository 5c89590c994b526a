package com.valvozo.azdwchddrcas;

/**
 * One row of the hourly list: the hour label, the weather text and the temperature.
 */
public class HoursBean {
    private String hours;
    private String dress;
    private String temperture;

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getDress() {
        return dress;
    }

    public void setDress(String dress) {
        this.dress = dress;
    }

    public String getTemperture() {
        return temperture;
    }

    public void setTemperture(String temperture) {
        this.temperture = temperture;
    }
}
