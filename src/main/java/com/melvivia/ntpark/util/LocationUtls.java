/*
 * Starts device location updates and turns a Location into a readable address. initLocalLibView
 * caches the LocationManager in a static field. It then registers the caller's listener with the
 * GPS, network and passive providers, or shows a dialog offering the system location settings when
 * GPS and network are both off. removeUpdate uses the same cached manager, so initLocalLibView
 * must have run first. convertAddress uses the platform Geocoder except on Android 8.0 and 8.1,
 * which query MyGeocoder instead.
 */
package com.melvivia.ntpark.util;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.util.bdvo.BdGeoVo;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtls {

    private LocationUtls() {
    }

    static LocationManager locationManager;

    /**
     * Asks for the best enabled provider with fine accuracy, low power and no cost, speed,
     * altitude or bearing; getBestProvider returns null when no enabled provider fits.
     */
    private static String getProvider() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return locationManager.getBestProvider(criteria, true);
    }

    /**
     * True only when both fine and coarse location are granted; holding just one gives false.
     */
    public static boolean hasLocationPermission(Context context) {
        return ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void initLocalLibView(final Context context, LocationListener locationListener) {
        Log.e("1LOCATIONUTIL:", "1ssssss");
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Service.LOCATION_SERVICE);
        }
        Log.e("2LOCATIONUTIL:", "2ssssss");
        boolean isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetWorkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isGpsEnable || isNetWorkEnable) {
            Log.e("3LOCATIONUTIL:", "3ssssss");
            startLocation(context, locationListener);
        } else {
            // setCancelable(false) blocks back and outside taps, so the user must choose cancel or
            // settings; the settings screen does not itself start updates afterwards.
            new AlertDialog.Builder(context)
                    .setTitle(R.string.notifyTitle)
                    .setMessage(R.string.gpsNotifyMsg)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            context.startActivity(intent);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }


    /**
     * Does nothing when either permission is missing, so permissions must be granted before
     * initLocalLibView is called.
     */
    private static void startLocation(final Context context, LocationListener locationListener) {
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Log.e("4LOCATIONUTIL:", "4ssssss");
            // Each provider gets the same listener with a 3 ms minimum interval and 5 m minimum
            // distance, so fixes from all three arrive interleaved on one callback.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3, 5, locationListener);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3, 5, locationListener);
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 3, 5, locationListener);
        }
    }

    public static void removeUpdate(LocationListener listener) {
        locationManager.removeUpdates(listener);
    }

    /**
     * Returns an empty string for a null location or when no address is found; an IOException from
     * the platform geocoder is printed and yields the still empty builder.
     */
    public static String convertAddress(Context context, Location location) {
        if (location == null) {
            return "";
        }
        Geocoder gc = new Geocoder(context, Locale.getDefault());

        //根据经纬度获取list<Address>
        StringBuilder sb = new StringBuilder();
        try {
            // API 26 and 27 take the web-service path and return its formatted address, or an
            // empty string when that lookup gives null.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) { //android 8.0 8.1
                BdGeoVo geoVo = MyGeocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
                return geoVo == null ? "" : geoVo.getFormatted_address();
            }

            List<Address> lstAddress = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (lstAddress != null && !lstAddress.isEmpty()) {
                Address address = lstAddress.get(0);
                // Prefers the first full address line; otherwise it joins admin area, locality,
                // sub-locality, thoroughfare and sub-thoroughfare with no separators.
                if (!TextUtils.isEmpty(address.getAddressLine(0))) {
                    sb.append(address.getAddressLine(0));
                } else {
                    sb.append(address.getAdminArea());
                    sb.append(address.getLocality());
                    sb.append(address.getSubLocality());
                    sb.append(address.getThoroughfare());
                    sb.append(address.getSubThoroughfare());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

}
