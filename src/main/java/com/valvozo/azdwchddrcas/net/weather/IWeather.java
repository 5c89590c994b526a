/*
 * Declares the five weather queries; each takes a location and reports asynchronously through an
 * IWeatherCallBack.
 */
package com.valvozo.azdwchddrcas.net.weather;

public interface IWeather {

    //实况天气
    void getRealWeather(String location, IWeatherCallBack callBack);

    //多天天气
    void getDaysWeather(String location, IWeatherCallBack callBack);

    //24小时天气
    void get24Weather(String location, IWeatherCallBack callBack);

    //空气质量
    void getAirQulity(String location, IWeatherCallBack callBack);

    //生活指数
    void getShenghuoQulity(String location, IWeatherCallBack callBack);


}
