/*
 * Stand-in for Play services' Api (a plain stand-in: Google Play services cannot run here): names
 * one service that a GoogleApiClient connects to.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
