/*
 * Holds one address string fixed at construction; null is stored without a check.
 */
package net.dalsano.app.weatherapp.data;

public class LocationResult {
    private final String address;

    public LocationResult(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
