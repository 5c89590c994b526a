/*
 * Builds query URLs for five weather endpoints and sends each through the encrypting proxy with
 * HttpRequest.requestForPOST2, so callers receive the decrypted data field. All of them request
 * Chinese-language output, and the now, daily and hourly queries also request Celsius.
 */
package com.valvozo.azdwchddrcas.net.weather;

public class WeatherImpl implements IWeather {


    @Override
    public void getRealWeather(String location, IWeatherCallBack callBack) {
        // location is appended raw as the last parameter, so any encoding of names with spaces, &
        // or non-ASCII characters is left to the caller.
        HttpRequest.requestForPOST2("https://api.seniverse.com/v3/weather/now.json?key=$zxtqapikey$&language=zh-Hans&unit=c&location=" + location, callBack);
    }


    @Override
    public void getDaysWeather(String location, IWeatherCallBack callBack) {
        // start=0 with days=15 asks for fifteen days beginning today; the hourly query below asks
        // for 24 hours in the same way.
        HttpRequest.requestForPOST2("https://api.seniverse.com/v3/weather/daily.json?key=$zxtqapikey$&language=zh-Hans&unit=c&start=0&days=15&location=" + location, callBack);
    }

    @Override
    public void get24Weather(String location, IWeatherCallBack callBack) {
        HttpRequest.requestForPOST2("https://api.seniverse.com/v3/weather/hourly.json?key=$zxtqapikey$&language=zh-Hans&unit=c&start=0&hours=24&location=" + location, callBack);
    }

    @Override
    public void getAirQulity(String location, IWeatherCallBack callBack) {
        HttpRequest.requestForPOST2("https://api.seniverse.com/v3/air/now.json?key=$zxtqapikey$&language=zh-Hans&scope=city&location=" + location, callBack);
    }

    @Override
    public void getShenghuoQulity(String location, IWeatherCallBack callBack) {
        HttpRequest.requestForPOST2("https://api.seniverse.com/v3/life/suggestion.json?key=$zxtqapikey$&language=zh-Hans&&location=" + location, callBack);
    }

    /**
     * Returns the key, language and unit fragment that the now, daily and hourly URLs start with.
     */
    public String getCommParam(){
     return "key=$zxtqapikey$&language=zh-Hans&unit=c";
    }
}
