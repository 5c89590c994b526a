/*
 * Holds the life-index answer: each result has one suggestion with five named indexes, each
 * reduced to its details text. All five share one IndexBean type so a caller can treat them alike;
 * a key missing from the answer leaves its getter returning null.
 */
package com.valvozo.azdwchddrcas.net.weather.response;

import java.util.List;

/**
 * Life indexes: results[].suggestion, each index with its details.
 */
public class XinShengHuoResponse {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private SuggestionBean suggestion;

        public SuggestionBean getSuggestion() {
            return suggestion;
        }

        public static class SuggestionBean {
            private IndexBean uv;
            private IndexBean sport;
            /**
             * The snake_case names follow the answer's keys and must keep matching them to be
             * filled.
             */
            private IndexBean air_pollution;
            private IndexBean dressing;
            private IndexBean car_washing;

            public IndexBean getUv() {
                return uv;
            }

            public IndexBean getSport() {
                return sport;
            }

            public IndexBean getAir_pollution() {
                return air_pollution;
            }

            public IndexBean getDressing() {
                return dressing;
            }

            public IndexBean getCar_washing() {
                return car_washing;
            }

            /**
             * Only the details text is kept from each index.
             */
            public static class IndexBean {
                private String details;

                public String getDetails() {
                    return details;
                }
            }
        }
    }
}
