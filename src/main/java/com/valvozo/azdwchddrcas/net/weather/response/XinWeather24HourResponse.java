/*
 * Holds the hourly answer as results[] of hourly[], each hour keeping its time, weather text and
 * temperature as the strings received, so any formatting is left to the caller.
 */
package com.valvozo.azdwchddrcas.net.weather.response;

import java.util.List;

/**
 * Hourly weather: results[].hourly[].
 */
public class XinWeather24HourResponse {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        /**
         * A list per result, one entry for each hour.
         */
        private List<HourlyBean> hourly;

        public List<HourlyBean> getHourly() {
            return hourly;
        }

        public static class HourlyBean {
            private String time;
            private String text;
            private String temperature;

            public String getTime() {
                return time;
            }

            public String getText() {
                return text;
            }

            public String getTemperature() {
                return temperature;
            }
        }
    }
}
