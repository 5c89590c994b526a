/*
 * Holds the day API's answer with fields named exactly as its keys, such as update_time and
 * air_level, and no setters, so values are filled by field name and a renamed field would stay
 * null. Each DataBean is one day, carrying its own hourly list and index list; all values stay the
 * strings received.
 */
package com.valvozo.azdwchddrcas.net.weather.response;

import java.util.List;

/**
 * Answer of the day API: update_time and data[], each day with its hours and indexes.
 */
public class WeatherResponse {
    private String update_time;
    private List<DataBean> data;

    public String getUpdate_time() {
        return update_time;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String tem2;
        private String air_level;
        private String date;
        private String wea;
        private List<HoursBean> hours;
        private List<IndexBean> index;

        public String getTem2() {
            return tem2;
        }

        public String getAir_level() {
            return air_level;
        }

        public String getDate() {
            return date;
        }

        public String getWea() {
            return wea;
        }

        public List<HoursBean> getHours() {
            return hours;
        }

        public List<IndexBean> getIndex() {
            return index;
        }

        /**
         * Shares its simple name with the top-level row class HoursBean but is a different type,
         * so the right import matters when mapping one to the other.
         */
        public static class HoursBean {
            private String day;
            private String wea;
            private String tem;

            public String getDay() {
                return day;
            }

            public String getWea() {
                return wea;
            }

            public String getTem() {
                return tem;
            }
        }

        public static class IndexBean {
            private String title;

            public String getTitle() {
                return title;
            }
        }
    }
}
