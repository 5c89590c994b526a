/*
 * Holds the multi-day answer as results[] of daily[], each day with its daytime weather text, low
 * and high temperatures and three wind values. Every value stays a string as received, and the
 * snake_case field names must match the answer's keys for them to be filled.
 */
package com.valvozo.azdwchddrcas.net.weather.response;

import java.util.List;

/**
 * Weather of several days: results[].daily[].
 */
public class XinWeatherDaysResponse {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private List<DailyBean> daily;

        public List<DailyBean> getDaily() {
            return daily;
        }

        public static class DailyBean {
            private String text_day;
            /**
             * Low and high come as separate strings; any range shown on screen is built by the
             * caller from both.
             */
            private String low;
            private String high;
            private String wind_speed;
            private String wind_direction;
            private String wind_scale;

            public String getText_day() {
                return text_day;
            }

            public String getLow() {
                return low;
            }

            public String getHigh() {
                return high;
            }

            public String getWind_speed() {
                return wind_speed;
            }

            public String getWind_direction() {
                return wind_direction;
            }

            public String getWind_scale() {
                return wind_scale;
            }
        }
    }
}
