package com.dorlevo.mapbox.clustering.clustering;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * An item that ClusterManager puts on the map: its position, and the texts of its marker
 * (the name is the title, the phone field the snippet).
 */
public interface ClusterItem {

    /**
     * ClusterManager reads only position, name and phone; it does not use address or description.
     */
    LatLng getPosition();

    String getName();

    String getAddress();

    String getPhone();

    String getDescription();
}
