package com.valvozo.azdwchddrcas.bean;

import java.util.List;

/**
 * Answer of the location search: the cities found for an IP or a name.
 */
public class IPBean {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
