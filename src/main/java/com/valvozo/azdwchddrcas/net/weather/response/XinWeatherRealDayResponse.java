/*
 * Holds the real-time answer: results[], each with one now block of temperature, humidity and
 * weather text, all kept as the strings received.
 */
package com.valvozo.azdwchddrcas.net.weather.response;

import java.util.List;

/**
 * Real-time weather: results[].now.
 */
public class XinWeatherRealDayResponse {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        /**
         * A single object, not a list, unlike the hourly and daily answers.
         */
        private NowBean now;

        public NowBean getNow() {
            return now;
        }

        public static class NowBean {
            private String temperature;
            private String humidity;
            private String text;

            public String getTemperature() {
                return temperature;
            }

            public String getHumidity() {
                return humidity;
            }

            public String getText() {
                return text;
            }
        }
    }
}
