/*
 * Plain holder for one city row: an id, an English name and a Chinese name. The search screen
 * shows and saves only cityZh, the Chinese name.
 */
package com.valvozo.azdwchddrcas.bean;

/**
 * One row of the bundled city table TB_CITY.
 */
public class CityBean {
    private String id;
    private String cityEn;
    private String cityZh;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCityEn() {
        return cityEn;
    }

    public void setCityEn(String cityEn) {
        this.cityEn = cityEn;
    }

    public String getCityZh() {
        return cityZh;
    }

    public void setCityZh(String cityZh) {
        this.cityZh = cityZh;
    }
}
