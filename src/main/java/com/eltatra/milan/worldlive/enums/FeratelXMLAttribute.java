/*
 * Enum pairing each constant with an attribute string. getAllValues returns those strings in a new
 * list in declaration order.
 */
package com.eltatra.milan.worldlive.enums;

import java.util.ArrayList;
import java.util.List;

public enum FeratelXMLAttribute {
    JEMOEDER("je moeder");

    private String attribute;

    FeratelXMLAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getAttribute() {
        return attribute;
    }

    public static List<String> getAllValues() {
        List<String> result = new ArrayList<>();
        for (FeratelXMLAttribute r : values()) {
            result.add(r.getAttribute());
        }
        return result;
    }

}
