/*
 * Both public methods pass a callback to getLocation. That method either calls it at once with the
 * newest last-known fix or asks the first enabled provider for one fix. getLocationCountry then
 * turns the fix into a country name off the main thread and posts it back, while
 * getLocationLongitudeLatitude formats the fix directly. When permission is missing, no provider
 * is enabled, or a lookup fails or finds no country, the caller's callback is never called.
 */
package com.branoro.air.ui.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Where the phone is: its last known location, or the next fix when none is known yet. Nothing is
 * reported while the app may not read the location or no location provider is on.
 */
public class LocationUtil {

    private static final String TAG = "LocationUtil";

    public interface LocationRequest {
        void onResult(String value);
    }

    private interface OnLocation {
        void onLocation(Location location);
    }

    /**
     * The name of the country the phone is in, looked up from its location.
     */
    public static void getLocationCountry(Context context, final LocationRequest request) {
        // The background thread below holds the application context rather than the caller's
        // context.
        final Context appContext = context.getApplicationContext();
        getLocation(context, new OnLocation() {
            @Override
            public void onLocation(final Location location) {
                // Geocoder.getFromLocation blocks while it looks the address up, so it runs on a
                // new thread and asks for one address.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<Address> addresses = new Geocoder(appContext, Locale.getDefault())
                                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getCountryName() != null) {
                                final String country = addresses.get(0).getCountryName();
                                // The result is posted to the main thread so the callback can
                                // touch views.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        request.onResult(country);
                                    }
                                });
                            }
                        } catch (IOException e) {
                            // A failed lookup is only logged, and the request gets no answer.
                            Log.e(TAG, "getLocationCountry", e);
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * The location as "longitude,latitude".
     */
    public static void getLocationLongitudeLatitude(Context context, final LocationRequest request) {
        getLocation(context, new OnLocation() {
            @Override
            public void onLocation(Location location) {
                // Longitude comes first, joined by a comma: longitude 8.5 and latitude 47.37 give
                // "8.5,47.37". This runs on the thread that delivered the fix: the caller's thread
                // for a last-known fix, the main thread for a fresh one.
                request.onResult(location.getLongitude() + "," + location.getLatitude());
            }
        });
    }

    private static void getLocation(Context context, final OnLocation onLocation) {
        // Either fine or coarse permission is enough. With neither, the method returns without
        // calling back.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // true asks for enabled providers only.
        List<String> providers = locationManager.getProviders(true);
        Location latest = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            // Keeps the fix with the latest time across providers and skips providers that have
            // none.
            if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                latest = location;
            }
        }
        if (latest != null) {
            onLocation.onLocation(latest);
        } else if (!providers.isEmpty()) {
            // With no stored fix anywhere, one fresh fix is requested from the first enabled
            // provider and delivered on the main looper. With no enabled provider, nothing
            // happens.
            locationManager.requestSingleUpdate(providers.get(0), new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    onLocation.onLocation(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        }
    }
}
