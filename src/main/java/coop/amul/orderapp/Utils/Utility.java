/*
 * Static helpers shared across the app's screens. They cover a private preferences file read and
 * written through the key constants, one shared progress dialog, alert dialogs, toasts and
 * keyboard control, files under external storage, network and device-id checks, a mapping from
 * Volley errors to messages, and string and price formatting. Two static fields carry state
 * between calls. getTempUri stores the Uri that getLastTempUri later returns, and
 * showProgressDialog stores the dialog that hideProgressDialog closes. Each preference method
 * opens the same file by PREF_KEY, so a key written by one screen can be read by any other.
 */
package coop.amul.orderapp.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import coop.amul.orderapp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utility {
    /**
     * Keys into the preferences file used by saveData and getSavedData. RETAILER_NAME and
     * RETAILERNAME hold the same string, so writing through either one changes the same entry.
     */
    public static final String IS_USER_SUCCESSSFULLY_LOGGED_IN = "IS_USER_SUCCESSSFULLY_LOGGED_IN";
    public static final String CRADIT_O = "Crate_O";
    public static final String LOGGED_USERNAME = "username";
    public static final String FIRE_TOKEN = "FireToken";
    public static final String LOGGED_LOGINID = "userid";
    public static final String LOGGED_PASS = "password";
    public static final String RETAILER_NAME = "RetailerName";
    public static final String RETAILERID = "RetailerID";
    public static final String RETAILERCODE = "RetailerCode";
    public static final String RETAILERNAME = "RetailerName";
    public static final String PASS_JSONDATA = "JsonData";
    public static final String PASS_ORDERID = "OrderID";
    /**
     * Both order-type constants hold the same code as RETAILER_TYPE_AM.
     */
    public static final String ORDER_TYPE = "AM";
    public static final String REVIEW_ORDER_TYPE = "AM";
    public static final String USER_TYPE = "UserType";
    public static final String RETAILER_CHOOSE = "Choose";
    public static final String BRANCH_NAME = "branch_name";
    public static final String LOGGED_BALANCE = "balance";
    public static final String LOGGED_BALANCE_CAL = "calbalance";
    public static final String CRADIT_LIMIT = "Credit_Limit";//balance + credit limit
    public static final String CRADIT_exp = "Credit_Exp";//non collected ammount
    public static final String STORE_BAL = "storeBalance";
    public static final String LOGGED_SAP_CODE = "sapcode";
    public static final String RETAILER_TYPE_AM = "AM";
    public static final String RETAILER_TYPE_PM = "PM";
    public static final String RETAILER_TYPE_BOTH = "BOTH";

    /**
     * One-letter values paired with the AM, PM and BOTH retailer types above.
     */
    public static final String RETAILER_TYPE_AM_VALUE = "A";
    public static final String RETAILER_TYPE_PM_VALUE = "P";
    public static final String RETAILER_TYPE_BOTH_VALUE = "B";

    public static final int ACTION_REQUEST_GALLERY = 5;
    public static final int ACTION_REQUEST_CAMERA = 6;
    public static final int ACTION_CROP_IMAGE = 7;
    /**
     * Holds the Uri from the latest getTempUri call. It is static, so each new call replaces the
     * Uri for every caller.
     */
    public static Uri mLastUri;
    private static final String FOLDER_NAME = "/OrderApp";
    public static final String SERVER_LATEST_VERSION = "LatestVersion";
    public static final String CRATE = "crate";
    public static final int CRATE_RATE = 150;
    /**
     * Name of the private preferences file that every save, get and clear method here opens.
     */
    private static final String PREF_KEY = "OrderApp";

    public static final String S_PLANT = "splant";
    public static final String PLANT = "plant";

    /**
     * The single dialog behind showProgressDialog and hideProgressDialog. Showing a new one first
     * dismisses whatever this field holds.
     */
    private static ProgressDialog progressDialog;

    /**
     * Returns null until getTempUri has run at least once.
     */
    public static final Uri getLastTempUri() {
        return mLastUri;
    }

    /**
     * Each call creates a new file, so two calls give two Uris, and only the latest one stays in
     * mLastUri.
     */
    public static final Uri getTempUri(Context context) {
        mLastUri = Uri.fromFile(getTempFile(context));
        return mLastUri;
    }

    private static final File getTempFile(Context context) {
        // The name comes from the current time in milliseconds: 12345 gives OrderApp_12345.png.
        // Two calls in the same millisecond get the same name, and createNewFile then leaves the
        // existing file in place.
        String imageName = "OrderApp" + "_" + Calendar.getInstance().getTimeInMillis() + ".png";
        File photo = new File(getFolderName(context), imageName);
        try {
            // An IOException is ignored, so the File is returned even when it could not be
            // created.
            photo.createNewFile();
        } catch (IOException e) {
        }
        return photo;
    }

    /**
     * Creates the folder under the external storage root when it is missing and returns its
     * absolute path. The mkdirs result is not checked.
     */
    public static final String getFolderName(Context context) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + FOLDER_NAME);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static void saveData(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_KEY,
                Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes to disk synchronously and blocks the calling thread until the write is
        // done. Its boolean result is not read.
        editor.commit();
    }
    public static void saveData(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_KEY,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static String getSavedData(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_KEY,
                Context.MODE_PRIVATE);
        // A missing key returns "", so callers cannot tell an absent value from a stored empty
        // string.
        return prefs.getString(key, "");
    }
    public static boolean getBooleanSavedData(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_KEY,
                Context.MODE_PRIVATE);
        // A missing key reads as false.
        return prefs.getBoolean(key, false);
    }

    /**
     * Removes every key in this preferences file, including the login flag and saved credentials.
     */
    public static void clearData(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_KEY,
                Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null and the result is false. A
        // network that is still connecting counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    /**
     * Null, empty and whitespace-only strings all count as empty, so "  " returns true.
     */
    public static boolean isEmptyString(String str) {
        if (str == null)
            return true;
        if (str.length() == 0)
            return true;
        if (str.trim().length() == 0)
            return true;
        return false;
    }

    public static String getFormatedDate(final Calendar calendar, final String format) {
        // Locale.US keeps digits and month names the same on every device locale. A new formatter
        // is built on each call.
        final SimpleDateFormat sdf = new SimpleDateFormat(format,
                Locale.US);
        final String date = sdf.format(new Date(calendar.getTimeInMillis()));
        return date;
    }

    public static final void showKeyBoard(final Dialog dialog) {
        // Does nothing when the dialog is null or not yet showing.
        if (dialog != null && dialog.isShowing())
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public static final void showToast(final Context context, final String toastText) {
        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
    }

    public static final void hideKeyBoard(final Activity activity) {
        try {
            // When nothing has focus, getCurrentFocus returns null and the NullPointerException it
            // causes is caught, so the keyboard simply stays as it is.
            final InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getWindow()
                    .getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    public static final void hideKeyBoard(final Activity activity, final View view) {
        final InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Dismisses any earlier dialog first so that only one is on screen. The theme depends on the
     * API level. The dialog cannot be cancelled by the user, so only hideProgressDialog or the
     * next show call removes it. Like any Android dialog, it must be shown from the main thread.
     */
    public static void showProgressDialog(String msg,Context context) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        int curAPiVersion = Build.VERSION.SDK_INT;
        int themId = curAPiVersion >= Build.VERSION_CODES.M ? android.R.style.Theme_Material_Light_Dialog : ProgressDialog.THEME_HOLO_LIGHT;

        progressDialog = new ProgressDialog(context, themId);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Same as the overload above, with a fixed loading message.
     */
    public static void showProgressDialog(Context context) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        int curAPiVersion = Build.VERSION.SDK_INT;
        int themId = curAPiVersion >= Build.VERSION_CODES.M ? android.R.style.Theme_Material_Light_Dialog : ProgressDialog.THEME_HOLO_LIGHT;

        progressDialog = new ProgressDialog(context, themId);
        progressDialog.setMessage("Getting data...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * The field is cleared only when the dialog is showing. A dialog closed some other way keeps
     * its reference until the next show call dismisses it.
     */
    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Titled with the app name. The OK listener is empty because an AlertDialog closes itself on a
     * button click, and cancelable lets the back key close it too.
     */
    public static final void showErrorDialog(final Context context, final String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_name);
        builder.setMessage(msg);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Same as showErrorDialog but without a title.
     */
    public static final void showInfoDialog(final Context context, final String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(true);
        builder.show();
    }


    /**
     * Copies the app's database file into the app folder on external storage. It copies only when
     * that folder is writable and the database exists. Every exception is swallowed, so the caller
     * gets no sign of failure.
     */
    public static void copyDatabaseToSdCard_New() {
        try {
            String father_dir = Environment.getExternalStorageDirectory().getAbsolutePath() + FOLDER_NAME + "/";
            File file = new File(father_dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            File sd = Environment.getDataDirectory();
            if (file.canWrite()) {
                // java.io.File collapses the doubled separators, so this resolves under the data
                // directory returned by getDataDirectory.
                String currentDBPath = "//data//coop.amul.orderapp//databases//" + "OrderApp.db";
                String backupDBPath = "OrderApp.db";
                File currentDB = new File(sd, currentDBPath);
                File backupDB = new File(file, backupDBPath);
                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // Transferring src.size() bytes from position 0 copies the whole file in one
                    // call.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * When the package cannot be found, the exception message is returned in place of a version
     * name.
     */
    public static String getVersionNumber(final Activity activity) {
        String appVersion = "";
        try {
            final PackageManager pckManager = activity.getPackageManager();
            final PackageInfo packageInfo = pckManager.getPackageInfo(activity.getPackageName(),
                    0);
            appVersion = packageInfo.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            appVersion = e.getMessage();
        }
        return appVersion;
    }

    public static String getAMPMDateByOrder(String orderType) {
        // Only a case-insensitive "PM" selects getDate_AM. Any other value, including "AM",
        // selects getDate_PM, and a null orderType throws NullPointerException.
        return orderType.equalsIgnoreCase("PM") ? DateUtility.getDate_AM() : DateUtility.getDate_PM();
    }

    /**
     * Appends the data to a file at the external storage root, after a header line that carries
     * the retailer id. Errors are only printed.
     */
    public static void saveToFile__(String data, String name, String retailerID) {
        File logFile;
        StringBuilder sb = new StringBuilder();
        sb.append("-------------------------------------- New Data " + retailerID + " --------------------------------------").append("\n");
        sb.append(data);

        final File extStore = Environment.getExternalStorageDirectory();
        logFile = new File(extStore, name);
        try {
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            // The true flag appends, so every call adds to the end of the file instead of
            // replacing it.
            FileOutputStream fileOutput = new FileOutputStream(logFile,true);
            // The writer uses the platform default charset.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutput);
            outputStreamWriter.append(sb.toString());
            outputStreamWriter.close();
            fileOutput.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips at most one trailing comma: "a,b," becomes "a,b" and "a,b,," becomes "a,b,". Null or
     * empty input is returned unchanged.
     */
    public static String removeLastCharacter(String input) {
        if (input != null && input.length() > 0 && input.charAt(input.length() - 1)==',') {
            input = input.substring(0, input.length()-1);
        }
        return input;
    }

    /**
     * Wraps the list in the platform's one-line dropdown layout.
     */
    public static ArrayAdapter<String> setStringAdapter(Activity mActivity,ArrayList<String> dataList){
        return new ArrayAdapter<>(mActivity, android.R.layout.simple_dropdown_item_1line, dataList);
    }


    /**
     * Checks run in order, and the first match wins. Volley's NoConnectionError is a subclass of
     * NetworkError, so the NetworkError branch leaves it to its own branch. For any other type,
     * the message may be null.
     */
    public static String onErrorMessage(VolleyError error) {
        String errorMsg = null;
        if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
            errorMsg = Constant_API.NETWORK_ERROR;
        } else if (error instanceof ServerError) {
            errorMsg = Constant_API.SERVER_ERROR;
        } else if (error instanceof AuthFailureError) {
            errorMsg = Constant_API.AUTHFAILURE_ERROR;
        } else if (error instanceof ParseError) {
            errorMsg = Constant_API.PARSE_ERROR;
        } else if (error instanceof NoConnectionError) {
            errorMsg = Constant_API.NOCONNECTION_ERROR;
        } else if (error instanceof TimeoutError) {
            errorMsg = Constant_API.TIMEOUT_ERROR;
        }else {
            errorMsg = error.getMessage();
        }
        return errorMsg;
    }

    /**
     * Returns the IMEI, or Build.SERIAL when the IMEI is null or empty or can't be read, or
     * "not_found" without permission.
     */
    public static String getUniqueIMEIId(Context context) {
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                String imei;
                // API 26 and later read the number through getImei, while earlier versions use
                // getDeviceId.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = telephonyManager.getImei();
                } else {
                    imei = telephonyManager.getDeviceId();
                }
                if (imei != null && !imei.isEmpty()) {
                    return imei;
                } else {
                    return android.os.Build.SERIAL;
                }
            }
            return "not_found";
        } catch (final Exception e) {
            e.printStackTrace();
            return android.os.Build.SERIAL;
        }
    }
    public static String getFileNameWithoutExtension(String str){
        // With no slash, lastIndexOf returns -1 and the whole string is kept.
        String name = str.substring(str.lastIndexOf("/")+1);
        // The test uses the first dot but the cut uses the last one. "dir/a.tar.gz" gives "a.tar",
        // and ".hidden" is kept whole because its only dot sits at index 0.
        if(name.indexOf(".") > 0) {
            name = name.substring(0, name.lastIndexOf("."));
        }
        return name;
    }

    /**
     * Whether DownloadManager reports the download with this id as arrived whole.
     */
    public static boolean isDownloadSuccessful(DownloadManager mgr, long id) {
        Cursor download = mgr.query(new DownloadManager.Query().setFilterById(id));
        // moveToFirst is false when no row matches the id, so an unknown id gives false without
        // reading any column.
        boolean successful = download.moveToFirst() && download.getInt(download.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        download.close();
        return successful;
    }

    public static String getFileNameWithExtension(String str){
        // Keeps everything after the last slash, extension included, or the whole string when
        // there is no slash.
        return str.substring(str.lastIndexOf("/")+1);
    }

    public static String getAddress(Activity mActivity, Location location){
        String addressLine = null;
        try {
            Geocoder geocoder = new Geocoder(mActivity, Locale.getDefault());
            // Asks the geocoder for at most one result. The method returns null when no address is
            // found or an IOException occurs.
            List<Address> addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if(addressList.size() > 0) {
                addressLine = addressList.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return addressLine;
    }

    /**
     * Divides price by biu, so "100" and "4" give 25.0. A missing value becomes 0. A zero divisor
     * gives Infinity, or NaN for 0/0, rather than an exception. Non-numeric text throws
     * NumberFormatException.
     */
    public static float calculatedPrice(String price,String biu){
        float fPrice = !isNullOrEmpty(price)?Float.parseFloat(price):0;
        float bcu = !isNullOrEmpty(biu)?Float.parseFloat(biu):0;
        return fPrice/bcu;
    }

    /**
     * Beyond null and blank, the literal text "null" in any case also counts as empty, so "NULL"
     * returns true.
     */
    public static boolean isNullOrEmpty(String str) {
        if (str == null)
            return true;
        if (str.length() == 0)
            return true;
        if (str.trim().length() == 0)
            return true;
        if(str.isEmpty())
            return true;
        if(str.equals("null"))
            return true;
        if(str.equalsIgnoreCase("null"))
            return true;
        if (TextUtils.isEmpty(str))
            return true;
        return false;
    }

    public static String getPriceAfter2Decimal(float price){
        // String.format uses the default locale, so some devices print a comma as the decimal
        // separator. For example, 3.14159 gives "3.14".
        return String.format("%.2f", price);
    }
    public static String getPriceAfter2Decimal(double price){
        return String.format("%.2f", price);
    }

    public static String getPriceAfter2Decimal(String price){
        // Empty input returns "0" rather than "0.00". Non-numeric input throws
        // NumberFormatException from parseFloat.
        if(isEmptyString(price)){
            return "0";
        }
        float fPrice = Float.parseFloat(price);
        return String.format("%.2f", fPrice);
    }

    /**
     * Maps "y" in any case to "1". Every other value, including null, blank and "n", returns "0".
     */
    public static String Is_Favourite(String isFav){
        if(isNullOrEmpty(isFav)){
            return "0";
        }else if(isFav.equalsIgnoreCase("y")){
            return "1";
        }else if(isFav.equalsIgnoreCase("n")){

        }
        return "0";
    }
}
