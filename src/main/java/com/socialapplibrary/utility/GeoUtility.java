/*
 * Converts an address to a Location through Geocoder.locate, which answers {longitude, latitude}.
 * It also parses point text into a Location: either PostgreSQL's parenthesized output, or a
 * request's bare longitude,latitude pair.
 */
package com.socialapplibrary.utility;

import geocoding.Geocoder;

public final class GeoUtility {

    private GeoUtility() {
    }

    public static Location convertAddressToGeoLocation(String address) {
        double[] point = Geocoder.locate(address);
        return new Location(point[0], point[1]);
    }

    /**
     * A point on the map, stored in a PostgreSQL point column as (longitude,latitude).
     */
    public static class Location {
        public double longitude;
        public double latitude;

        public Location(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }

        // PostgreSQL's point text: (longitude,latitude)
        public static Location parseLocation(String point) {
            // Drops the first and last characters, so (-73.98,40.75) becomes -73.98,40.75 before
            // parsing.
            return parseRequestPointToLocation(point.substring(1, point.length() - 1));
        }

        // A request's point: longitude,latitude
        public static Location parseRequestPointToLocation(String point) {
            // Text without a comma fails on parts[1] with ArrayIndexOutOfBoundsException, and a
            // part that isn't a number throws NumberFormatException.
            String[] parts = point.split(",");
            return new Location(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        }
    }
}
