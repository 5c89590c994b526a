/*
 * Carries one saved favourite city between the database queries and the city list: its id, name,
 * temperature text and last update time. The list sets the temperature again in place after each
 * weather fetch.
 */
package com.valvozo.azdwchddrcas.bean;

public class FovCity {
    private String id;
    private String cityNmae;
    private String tempture;
    /**
     * Milliseconds since the epoch, as written by System.currentTimeMillis when the row is
     * inserted or updated.
     */
    private long   updateTime;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getCityNmae() {
        return cityNmae;
    }

    public void setCityNmae(String cityNmae) {
        this.cityNmae = cityNmae;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTempture() {
        return tempture;
    }

    public void setTempture(String tempture) {
        this.tempture = tempture;
    }


}
