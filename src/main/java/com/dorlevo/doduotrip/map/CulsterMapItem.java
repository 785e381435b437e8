/*
 * Holds one point for the clustering library's ClusterItem interface. The position is fixed at
 * construction, while name, address, phone and description start null and are filled in through
 * setters for the getters to read back.
 */
package com.dorlevo.doduotrip.map;

import com.dorlevo.mapbox.clustering.clustering.ClusterItem;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class CulsterMapItem implements ClusterItem {

    private final LatLng position;
    private String name;
    private String address;
    private String phone;
    private String description;

    /**
     * Latitude comes first, then longitude, in the same order the LatLng constructor takes them.
     */
    public CulsterMapItem(double lat, double lng) {
        position = new LatLng(lat,lng);
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String getAddress() {
        return address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
