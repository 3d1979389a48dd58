/*
 * Consent states, each tied to a string code that the package-private getValue returns.
 */
package com.sigmob.windad;

public enum WindConsentStatus {
    UNKNOW("0"),
    ACCEPT("1"),
    DENIED("2");

    private String value;

    WindConsentStatus(String s) {
        this.value = s;
    }

    String getValue() {
        return value;
    }
}
