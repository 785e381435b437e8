package com.dorlevo.mapbox.clustering.clustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the items that lie close together at the current zoom and shows one marker per group:
 * a lone item gets its name as title and getPhone() as snippet, a group of several gets a
 * marker without a title, at the group's average position, with the count drawn on its icon.
 * As the camera change listener it groups again whenever the zoom changes.
 */
public class ClusterManager<T extends ClusterItem> implements MapboxMap.OnCameraChangeListener {

    /** Items closer than this on screen (in dp) fall into one group. */
    private static final double CLUSTER_DISTANCE_DP = 60;

    private final Context context;
    private final MapboxMap map;
    private final float density;
    private final List<T> items = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    /**
     * -1 matches no zoom, so the first camera change always groups.
     */
    private double clusteredZoom = -1;

    public ClusterManager(Context context, MapboxMap map, MapView mapView) {
        this.context = context;
        this.map = map;
        this.density = mapView.getResources().getDisplayMetrics().density;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    /** Replaces the markers of the last grouping with those of the items for the current zoom. */
    public void cluster() {
        // The old markers must go first; otherwise every grouping would add a second set.
        for (Marker marker : markers) {
            map.removeMarker(marker);
        }
        markers.clear();
        double zoom = map.getCameraPosition().zoom;
        clusteredZoom = zoom;
        // On a world 256 units wide at zoom 0, as a fraction of the world's width
        double distance = CLUSTER_DISTANCE_DP / (256 * Math.pow(2, zoom));
        boolean[] grouped = new boolean[items.size()];
        // Each ungrouped item seeds a group and takes every later ungrouped item within distance
        // of the seed on both axes, measured from the seed and not the group's centre. Results
        // therefore depend on the order items were added.
        for (int i = 0; i < items.size(); i++) {
            if (grouped[i]) {
                continue;
            }
            List<T> group = new ArrayList<>();
            for (int j = i; j < items.size(); j++) {
                if (!grouped[j] && Math.abs(x(items.get(j)) - x(items.get(i))) < distance
                        && Math.abs(y(items.get(j)) - y(items.get(i))) < distance) {
                    grouped[j] = true;
                    group.add(items.get(j));
                }
            }
            // The returned markers are kept so the next cluster() can remove them.
            markers.add(map.addMarker(markerOptions(group)));
        }
    }

    private MarkerOptions markerOptions(List<T> group) {
        // A lone item keeps its own position and the default icon.
        if (group.size() == 1) {
            T item = group.get(0);
            return new MarkerOptions().position(item.getPosition()).title(item.getName()).snippet(item.getPhone());
        }
        double lat = 0;
        double lng = 0;
        for (T item : group) {
            lat += item.getPosition().getLatitude();
            lng += item.getPosition().getLongitude();
        }
        return new MarkerOptions().position(new LatLng(lat / group.size(), lng / group.size()))
                .icon(countIcon(group.size()));
    }

    /** A blue disc with the number of items in the group. */
    private Icon countIcon(int count) {
        int size = (int) (36 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF1E88E5);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(count), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return IconFactory.getInstance(context).fromBitmap(bitmap);
    }

    private static double x(ClusterItem item) {
        // Longitude as a fraction of the world's width: -180 gives 0, 180 gives 1.
        return (item.getPosition().getLongitude() + 180) / 360;
    }

    private static double y(ClusterItem item) {
        double sin = Math.sin(Math.toRadians(item.getPosition().getLatitude()));
        // Web Mercator y as a fraction of the world's height: 0.5 at the equator, smaller to the
        // north.
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // Panning without a zoom change keeps the current markers.
        if (position.zoom != clusteredZoom) {
            cluster();
        }
    }
}
