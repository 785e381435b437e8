/*
 * Creates one LocationService when the process starts, kept in a public field for other code, and
 * calls UserNameUtils.getInstance with the application before any screen opens.
 */
package com.dorlevo.doduotrip.app;

import android.app.Application;

import com.dorlevo.doduotrip.map.LocationService;
import com.dorlevo.doduotrip.utils.UserNameUtils;

public class DoduoApplication extends Application {

    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        locationService = new LocationService(getApplicationContext());
        UserNameUtils.getInstance(this);
    }
}
