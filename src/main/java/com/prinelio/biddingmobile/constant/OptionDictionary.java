/*
 * Base for integer-keyed label dictionaries: each lookup first calls the subclass's loadOptions to
 * fill the map, then reads from it.
 */
package com.prinelio.biddingmobile.constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class OptionDictionary {

    /**
     * Each subclass fills this with a LinkedHashMap, so values come back in insertion order.
     */
    HashMap<Integer, String> options;

    public String getValue(int key) {
        loadOptions();
        if (null == options || options.size() == 0) {
            return "";
        }
        // An unknown key yields null rather than the empty string.
        return options.get(key);
    }

    public int findKeyByValue(String value) {
        loadOptions();
        if (null == options || options.size() == 0) {
            return 0;
        }
        for (Map.Entry<Integer, String> entry : options.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        // No match returns 0, which is the same as a real key 0.
        return 0;
    }

    public ArrayList<String> getValues() {
        loadOptions();
        ArrayList<String> values = new ArrayList<>();
        if (null == options || options.size() == 0) {
            return values;
        }
        for (Map.Entry<Integer, String> entry : options.entrySet()) {
            values.add(entry.getValue());
        }
        return values;
    }

    abstract void loadOptions();
}
