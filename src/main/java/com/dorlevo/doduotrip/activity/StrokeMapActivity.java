/*
 * Shows one hotel on a Mapbox map: a marker titled hotelZhName at a position read from the Intent
 * extras, with the camera centred on it. onCreate sets the title at once and waits for getMapAsync
 * before adding the marker and moving the camera. The lifecycle methods pass each Activity event
 * on to the MapView.
 */
package com.dorlevo.doduotrip.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.mapbox.mapboxsdk.MapboxAccountManager;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

/**
 * 功能：在地图上显示住宿的位置（经纬度、名称由上个界面传过来）
 */
public class StrokeMapActivity extends BaseActivity {

    private MapView mapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 加载含MapView的布局之前先启动Mapbox账号
        MapboxAccountManager.start(this, "YOUR_MAPBOX_ACCESS_TOKEN");
        setContentView(R.layout.activity_stroke_map);
        super.onCreate(savedInstanceState);
        // mapView is assigned in initViews, which super.onCreate runs, so this call has to come
        // after it.
        mapView.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // The coordinates arrive as strings and are parsed to doubles; a non-numeric value throws
        // NumberFormatException here.
        final LatLng position = new LatLng(Double.parseDouble((String) bundle.getSerializable("lat")),
                Double.parseDouble((String) bundle.getSerializable("lng")));
        final String hotelZhName = (String) bundle.getSerializable("hotelZhName");
        ((TextView) findViewById(R.id.tv_stroke_map_title)).setText(hotelZhName);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                mapboxMap.addMarker(new MarkerOptions().position(position).title(hotelZhName));
                // Zoom 14 centred on the marker; marker and camera are only set once the map is
                // ready.
                mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14));
            }
        });
    }

    @Override
    protected void initViews() {
        mapView = (MapView) findViewById(R.id.stroke_map_view);
        findViewById(R.id.rl_stroke_map_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the Activity's resume, pause and destroy passed on to it, which this and
        // the two methods below do.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
