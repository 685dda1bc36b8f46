/*
 * Wraps the GPS provider of LocationManager behind a Listener. start() checks, in order, the fine
 * location permission and whether GPS is switched on, and reports the first thing missing instead
 * of registering. If both are present, it registers the shared locationListener and replays the
 * last known fix through it. Permission results must be forwarded to onPermissionsUpdated, which
 * calls start() again on a grant. Settings screens are offered to the Listener as ready-made click
 * handlers, and fixes from a mock provider are held back unless mock locations are allowed.
 */
package coop.amul.orderapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Delivers location fixes from Android's LocationManager to a Listener, and tells the Listener
 * when it first needs the location permission or the location setting switched on.
 */
public class LocationAssistant {

    private static final String TAG = "LocationAssistant";
    /**
     * Passed to requestPermissions and checked in onPermissionsUpdated, so the host can forward
     * every permission result and the ones with other codes are ignored.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1;

    /**
     * HIGH: fixes from the GPS provider.
     */
    public enum Accuracy {
        HIGH
    }

    public enum ErrorType {
        SETTINGS,
        /**
         * Reported from start() when registering for updates or reading the last fix throws.
         */
        RETRIEVAL
    }

    /**
     * The three callbacks that take a View.OnClickListener and a DialogInterface.OnClickListener
     * get a pair that open the same system settings screen, one for a view click and one for a
     * dialog button.
     */
    public interface Listener {
        void onNeedLocationPermission();

        void onExplainLocationPermission();

        void onLocationPermissionPermanentlyDeclined(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        void onNeedLocationSettingsChange();

        void onFallBackToSystemSettings(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        void onNewLocationAvailable(Location location);

        void onMockLocationsDetected(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        void onError(ErrorType type, String message);
    }

    private final Context context;
    private final Listener listener;
    private final long updateInterval;
    private final boolean allowMockLocations;
    private final LocationManager locationManager;
    /**
     * One provider is used for the enabled check, the update registration and the
     * last-known-location lookup.
     */
    private final String provider = LocationManager.GPS_PROVIDER;
    private boolean verbose;
    /**
     * Set by requestLocationPermission; once true, start() returns silently while the permission
     * is missing instead of calling onNeedLocationPermission again on every start.
     */
    private boolean permissionRequested;

    /**
     * The same instance is registered in start(), called directly with the last known fix, and
     * removed in stop(), so it has to be one shared object.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // A mock fix is reported and dropped, not delivered; this applies to the replayed last
            // known fix as well as to live updates.
            if (location.isFromMockProvider() && !allowMockLocations) {
                listener.onMockLocationsDetected(viewOpens(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS),
                        dialogOpens(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                return;
            }
            // Logged only when setVerbose(true) was called.
            log("new location " + location.getLatitude() + "," + location.getLongitude());
            listener.onNewLocationAvailable(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // GPS switched off while updates run sends the Listener to the same settings-change
            // path that start() uses.
            listener.onNeedLocationSettingsChange();
        }
    };

    /**
     * context must be the Activity that shows the permission request; updateInterval is the least
     * time between two fixes, in ms.
     */
    public LocationAssistant(Context context, Listener listener, Accuracy accuracy, long updateInterval, boolean allowMockLocations) {
        this.context = context;
        this.listener = listener;
        this.updateInterval = updateInterval;
        this.allowMockLocations = allowMockLocations;
        // The service comes from the given context, which must stay valid for as long as updates
        // are registered.
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * Starts the updates once the permission is granted and the provider is on; asks the Listener
     * for what is missing otherwise. The last known fix, if any, comes first.
     */
    public void start() {
        // Without ACCESS_FINE_LOCATION nothing is registered; the Listener is asked once, and
        // later calls only return.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!permissionRequested) {
                listener.onNeedLocationPermission();
            }
            return;
        }
        // With GPS off, the Listener is told and nothing is registered; calling start() again
        // after the user switches it on completes the setup.
        if (!locationManager.isProviderEnabled(provider)) {
            listener.onNeedLocationSettingsChange();
            return;
        }
        try {
            // minTime is updateInterval ms and minDistance 0, so fixes arrive on the time schedule
            // even when the device does not move; with updateInterval 5000 the provider is asked
            // for about one fix every 5 s.
            locationManager.requestLocationUpdates(provider, updateInterval, 0, locationListener);
            // The last known fix can be old; passing it through locationListener gives it the same
            // mock check and logging as live fixes.
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                locationListener.onLocationChanged(last);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // SecurityException covers a permission lost between the check above and this call;
            // IllegalArgumentException is what LocationManager throws for a bad provider or
            // listener.
            listener.onError(ErrorType.RETRIEVAL, e.getMessage());
        }
    }

    public void stop() {
        // Unregisters the shared listener that start() registered; until this is called the
        // listener keeps receiving fixes.
        locationManager.removeUpdates(locationListener);
    }

    public void onPermissionsUpdated(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION_PERMISSION) {
            return;
        }
        // An empty grantResults array, as delivered when the request is interrupted, counts as a
        // denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            start();
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            listener.onLocationPermissionPermanentlyDeclined(viewOpens(Settings.ACTION_APPLICATION_DETAILS_SETTINGS),
                    dialogOpens(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
        }
    }

    public void requestLocationPermission() {
        // Set before the system prompt appears, so a start() that runs while the prompt is open or
        // after a denial does not ask the Listener again.
        permissionRequested = true;
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_LOCATION_PERMISSION);
    }

    public void requestAndPossiblyExplainLocationPermission() {
        // If the system says a rationale should be shown, the Listener explains first and is
        // expected to request afterwards; otherwise the request goes straight to the system.
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            listener.onExplainLocationPermission();
        } else {
            requestLocationPermission();
        }
    }

    /**
     * Without Play services there is no in-app settings dialog: the Listener is offered the
     * system's location settings instead.
     */
    public void changeLocationSettings() {
        listener.onFallBackToSystemSettings(viewOpens(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                dialogOpens(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Wraps openSettings so the Listener can attach it to a view click.
     */
    private View.OnClickListener viewOpens(final String action) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings(action);
            }
        };
    }

    /**
     * Same as viewOpens, but in the form an AlertDialog button takes.
     */
    private DialogInterface.OnClickListener dialogOpens(final String action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openSettings(action);
            }
        };
    }

    private void openSettings(String action) {
        Intent intent = new Intent(action);
        // Only the app details screen needs a package URI naming which app to show; the other
        // settings actions are opened without data.
        if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(action)) {
            intent.setData(android.net.Uri.fromParts("package", context.getPackageName(), null));
        }
        context.startActivity(intent);
    }

    private void log(String message) {
        if (verbose) {
            Log.i(TAG, message);
        }
    }
}
