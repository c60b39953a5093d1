/*
 * Current privacy policy version and the preference key storing the accepted one.
 */
package com.eltatra.milan.worldlive;

public final class WorldLiveConstants {
    public static final int CURRENT_PRIVACY_POLICY_VERSION = 1;
    public static final String ACCEPTED_PRIVACY_POLICY_VERSION = "ACCEPTED_PRIVACY_POLICY_VERSION";
}
