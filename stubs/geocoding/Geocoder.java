/*
 * STAND-IN for the geocoding service (address to point), which can't be had here.
 * It derives a stable point from the address text: the same text always gives the same point,
 * longitude within +-180 and latitude within +-90. It knows no real place.
 */
package geocoding;

public final class Geocoder {

    private Geocoder() {
    }

    // Answers {longitude, latitude} for the address; a null address counts as empty text.
    public static double[] locate(String address) {
        int hash = (address == null ? "" : address).hashCode();
        double longitude = (hash & 0xFFFF) / 65535.0 * 360 - 180;
        double latitude = (hash >>> 16) / 65535.0 * 180 - 90;
        return new double[] {longitude, latitude};
    }
}
