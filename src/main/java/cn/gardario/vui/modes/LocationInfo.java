/*
 * Plain mutable bean; coordinates default to 0.0, strings to null and type to 0 until they are
 * set.
 */
package cn.gardario.vui.modes;

/** A located place: coordinates, city, address, provider and the source type. */
public class LocationInfo {
    private double latitude;
    private double longitude;
    private String city;
    private String address;
    private String provider;
    /**
     * Stored as given; this class attaches no meaning to the number.
     */
    private int type;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
