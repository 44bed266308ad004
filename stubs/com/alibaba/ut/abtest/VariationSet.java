/*
 * Stand-in for the UT A/B test SDK (com.alibaba.ut.abtest): the variations of an experiment come
 * from the folder that the system property "utabtest.dir" names, one JSON object of variation
 * names and values per experiment in <dir>/<component>/<module>.json. Without such a file the
 * experiment has no variations, as when the SDK has no experiment for the user.
 */
package com.alibaba.ut.abtest;

import java.util.Map;

/** The variations of one activated experiment. */
public class VariationSet {

    private final Map<String, Object> values;

    VariationSet(Map<String, Object> values) {
        this.values = values;
    }

    /** Null when the experiment has no variation of that name. */
    public Variation getVariation(String name) {
        return values.containsKey(name) ? new Variation(name, values.get(name)) : null;
    }
}
