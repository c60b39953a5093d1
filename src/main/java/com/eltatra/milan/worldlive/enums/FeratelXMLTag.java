/*
 * Enum mapping each constant to an XML tag name. getAllValues builds a new list of the names in
 * declaration order, here "date" then "ldate".
 */
package com.eltatra.milan.worldlive.enums;

import java.util.ArrayList;
import java.util.List;

public enum FeratelXMLTag {
    DOWNLOADDATETIME("date"),
    REVISIONDATETIME("ldate");

    private String tag;

    FeratelXMLTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public static List<String> getAllValues() {
        List<String> result = new ArrayList<>();
        for (FeratelXMLTag r : values()) {
            result.add(r.getTag());
        }
        return result;
    }

}
