/*
 * Mutable pair of strings with value-based, null-safe equals and hashCode, usable as a hash key as
 * long as its fields are not changed while it is stored.
 */
package com.allerex.quicktouch.inland.bean;

public final class KeyPair {
    public String first;
    public String second;

    @Override
    public final int hashCode() {
        // Equals 31*(31+h1)+h2; with both fields null this is 961.
        int hashCode = (this.first == null ? 0 : this.first.hashCode()) + 31;
        return (hashCode * 31) + (this.second == null ? 0 : this.second.hashCode());
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class rather than instanceof, which gives the same result here
        // because the class is final.
        if (getClass() != obj.getClass()) {
            return false;
        }
        KeyPair keyPair = (KeyPair) obj;
        if (this.first == null ? keyPair.first == null : this.first.equals(keyPair.first)) {
            if (this.second == null ? keyPair.second == null : this.second.equals(keyPair.second)) {
                return true;
            }
        }
        return false;
    }
}
