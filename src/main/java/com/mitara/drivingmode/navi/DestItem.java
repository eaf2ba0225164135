/*
 * Describes one place: a coordinate pair with optional city, district, street and address text,
 * plus a navigation mode that defaults to normal, a type and a favorite flag. The three
 * constructors fill different subsets, so any field a constructor skips stays null, zero or false.
 */
package com.mitara.drivingmode.navi;

import com.mitara.drivingmode.FlagHolder;

public class DestItem extends FlagHolder {
    public double latitude;
    public double longitude;
    public String address;
    public String district;
    public String city;
    public String cityCode;
    public String street;

    public NaviMode mode = NaviMode.NORMAL;

    public int type;
    public boolean favorite;

    public DestItem(double la, double lo, String cityCode, String city) {
        latitude = la;
        longitude = lo;
        this.cityCode = cityCode;
        this.city = city;
    }

    public DestItem(double la, double lo, String cityCode, String dist, String street, String city, String addr) {
        latitude = la;
        longitude = lo;
        this.cityCode = cityCode;
        this.city = city;
        district = dist;
        this.street = street;
        address = addr;
    }

    public DestItem(int type, String city, double la, double lo, boolean favorite) {
        this.type = type;
        this.city = city;
        latitude = la;
        longitude = lo;
        this.favorite = favorite;
    }

    /**
     * Two items match when the city is the same and each coordinate differs by less than 0.000001
     * degrees; for example, 31.2304001 and 31.2304009 differ by 0.0000008 and match. A null city
     * on the other item never matches, even against a null city here.
     */
    @Override
    public boolean equals(Object o) {
        boolean e = false;
        if (o instanceof DestItem) {
            DestItem d = (DestItem) o;
            e = d.city != null && d.city.equals(city) && 
                    Math.abs(d.latitude - latitude) < 0.000001 && 
                    Math.abs(d.longitude - longitude) < 0.000001;
        }
        return e;
    }

    @Override
    public String toString() {
        return "DestItem: " + city + ", (" + latitude + ", " + longitude + "), " + district + ", " + cityCode;
    }
}
