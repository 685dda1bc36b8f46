/*
 * Lets the user pick a month and year and downloads the balance ledger PDF for it. Save first
 * checks for a network connection, a chosen date and three runtime permissions. It then posts the
 * user's details with the shown date text, and a successful reply carries a link that the system
 * DownloadManager saves into the public Downloads folder. Two broadcast receivers, registered in
 * onCreate and unregistered in onDestroy, follow the download. When it completes successfully, or
 * when a download notification is tapped, the link is posted to a second endpoint, and that reply
 * ends the wait. lastDownload and lastDownloadLink carry this state between the callbacks.
 */
package coop.amul.orderapp;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import coop.amul.orderapp.Utils.Constant_API;
import coop.amul.orderapp.Utils.MonthYearPickerDialog;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.ws.BaseApplication;
import coop.amul.orderapp.ws.WSResponseInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class BalanceLedgerActivity extends AppCompatActivity implements WSResponseInterface, EasyPermissions.PermissionCallbacks {

    private Button btnSave;
    /**
     * Request code that EasyPermissions passes back with the permission result.
     */
    private static final int WRITE_REQUEST_CODE = 300;
    private RelativeLayout llDateSelection;
    private TextView tvDate;
    private DownloadManager mgr = null;
    /**
     * Id returned by the latest enqueue; onComplete compares each completion broadcast's id with
     * it.
     */
    private long lastDownload = -1L;
    /**
     * One listener serves both the save button and the date row, choosing the action by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnSave:
                    onClickSave();
                    break;
                case R.id.llDateSelection:
                    createDialogWithoutDateField();
                    break;
            }
        }
    };
    /**
     * input parses the picker's year-month-day text, and sdf formats it as the full month name and
     * year. For example, month number 3 comes out as "March" followed by the year. That text is
     * both shown in tvDate and sent as the "date" field.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");
    SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Link of the latest ledger file; the unlink request sends it back to the server.
     */
    private String lastDownloadLink = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_ledger);
        mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // The receivers are registered before any download is started, so the completion broadcast
        // is not missed; onDestroy unregisters both.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        registerReceiver(onNotificationClick, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        init();
    }

    private void init() {
        btnSave = findViewById(R.id.btnSave);
        llDateSelection = findViewById(R.id.llDateSelection);
        tvDate = findViewById(R.id.tvDate);

        btnSave.setOnClickListener(onClickListener);
        llDateSelection.setOnClickListener(onClickListener);
    }

    @Override
    public void onBackPressed() {
        // Back always opens the dashboard and finishes this screen.
        onClickDashboard();
    }

    private void onClickDashboard() {
        startActivity(new Intent(BalanceLedgerActivity.this, DashBoardActivity.class));
        finish();

    }

    /**
     * The checks run in this order: network, then a chosen date, then permissions. Missing
     * permissions are requested, and the save resumes in onPermissionsGranted.
     */
    private void onClickSave() {
        if (Utility.isNetworkAvailable(BalanceLedgerActivity.this)) {
            if (Utility.isEmptyString(tvDate.getText().toString())) {
                Utility.showErrorDialog(BalanceLedgerActivity.this, "Please select date.");
            } else {
                // All three permissions must already be held to save at once; otherwise all three
                // are requested together.
                if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE) && EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
                    saveBalanceLedger();
                } else
                    EasyPermissions.requestPermissions(this, "write_file", WRITE_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
            }
        } else {
            Utility.showErrorDialog(BalanceLedgerActivity.this, Constant_API.NOCONNECTION_ERROR);
        }

    }

    /**
     * Uses a picker that offers only month and year; the listener still receives a day value,
     * which is passed on.
     */
    private void createDialogWithoutDateField() {
        MonthYearPickerDialog pd = new MonthYearPickerDialog();
        pd.setListener(new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so 1 is added: January arrives as 0 and is written as
                // 1.
                String strYearMonth = "" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                tvDate.setText(formatMonthYear(strYearMonth));
            }
        });
        pd.show(getSupportFragmentManager(), "MonthYearPickerDialog");
    }

    String formatMonthYear(String yearMonthString) {
        Date date = null;
        try {
            date = input.parse(yearMonthString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return sdf.format(date);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, BalanceLedgerActivity.this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Continues the save that onClickSave put off while permissions were being requested.
        saveBalanceLedger();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(getApplicationContext(), "Permission has been denied", Toast.LENGTH_LONG).show();
    }

    /**
     * The "date" field carries the displayed month-and-year text, not a numeric date.
     */
    private void saveBalanceLedger() {
        Utility.showProgressDialog(getResources().getString(R.string.please_wait), BalanceLedgerActivity.this);
        Map<String, String> params = new HashMap<>();
        Constant_API.ResponseCode responseCode = Constant_API.ResponseCode.COMMEON_API_BALANCE_LEDGER;
        params.put("adacode", Utility.getSavedData(BalanceLedgerActivity.this, "userid"));
        params.put("name", Utility.getSavedData(BalanceLedgerActivity.this, "username"));
        params.put("date", tvDate.getText().toString());
        params.put("plant", Utility.getSavedData(BalanceLedgerActivity.this, "plant"));
        params.put("splant", Utility.getSavedData(BalanceLedgerActivity.this, "splant"));
        BaseApplication.getInstance().makeHttpPostRequest(BalanceLedgerActivity.this, responseCode, "https://ledger.example/sitemgr/mobile/order/crate/balance.php", params, false, false);
    }

    @Override
    public void onSuccessResponse(Constant_API.ResponseCode code, String response) {
        if (code == Constant_API.ResponseCode.COMMEON_API_BALANCE_LEDGER) {
            try {
                JSONObject jsonObjectResponse = new JSONObject(response);
                String strSuccess = jsonObjectResponse.optString("successfull");
                String strMessage = jsonObjectResponse.optString("message");
                String strLink = "";
                // On success the progress dialog stays up; it is hidden only when the download
                // fails or when the unlink request gets its reply.
                if (strSuccess.equalsIgnoreCase("true")) {
                    strLink = jsonObjectResponse.optString("link");
                    downloadPDFFile(strLink);
                } else {
                    Utility.hideProgressDialog();
                    Utility.showErrorDialog(BalanceLedgerActivity.this, strMessage);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Utility.hideProgressDialog();
                Utility.showErrorDialog(BalanceLedgerActivity.this, "Error in response... Please contact to admin..");
            }
        }
        // Any reply from the unlink endpoint counts as done. The body is not read, and the
        // confirmation is shown through the error dialog helper.
        if (code == Constant_API.ResponseCode.COMMEON_API_UNLIKE_LEDGER) {
            Utility.hideProgressDialog();
            Utility.showErrorDialog(BalanceLedgerActivity.this, "File Download Successfully...");
        }
    }

    @Override
    public void onErrorResponse(Constant_API.ResponseCode code, VolleyError error) {
        Utility.hideProgressDialog();
        Utility.showInfoDialog(BalanceLedgerActivity.this, Utility.onErrorMessage(error));
    }

    /**
     * Takes the title and file name from the link, creates the public Downloads folder if it is
     * missing, and allows Wi-Fi or mobile data but not roaming.
     */
    private void downloadPDFFile(String path) {
        lastDownloadLink = path;
        String strFileNamewithout = Utility.getFileNameWithoutExtension(path);
        String strFileNamewithExtension = Utility.getFileNameWithExtension(lastDownloadLink);

        Uri uri = Uri.parse(path);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();

        // The returned id is kept so onComplete reacts only to this download.
        lastDownload =
                mgr.enqueue(new DownloadManager.Request(uri)
                        .setAllowedNetworkTypes(
                                DownloadManager.Request.NETWORK_WIFI
                                        | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(false).setTitle(strFileNamewithout)
                        .setDescription("PDF Downloaded...")
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, strFileNamewithExtension));
    }

    /**
     * On success it requests the unlink, whose reply closes the dialog; on failure it closes the
     * dialog at once and reports the error.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            // only this screen's download, and only once it arrived whole
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) == lastDownload) {
                if (Utility.isDownloadSuccessful(mgr, lastDownload)) {
                    deleteBalanceLedger(lastDownloadLink);
                } else {
                    Utility.hideProgressDialog();
                    Utility.showErrorDialog(BalanceLedgerActivity.this, "File Download Failed...");
                }
            }
        }
    };

    /**
     * Any DownloadManager notification click sends the unlink request for lastDownloadLink, and
     * that reply shows the same confirmation.
     */
    BroadcastReceiver onNotificationClick = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            deleteBalanceLedger(lastDownloadLink);
        }
    };

    /**
     * Posts the link to the unlink endpoint; the reply comes back to onSuccessResponse under
     * COMMEON_API_UNLIKE_LEDGER.
     */
    private void deleteBalanceLedger(String strLink) {
        Map<String, String> params = new HashMap<>();
        Constant_API.ResponseCode responseCode = Constant_API.ResponseCode.COMMEON_API_UNLIKE_LEDGER;
        params.put("link", strLink);
        BaseApplication.getInstance().makeHttpPostRequest(BalanceLedgerActivity.this, responseCode, "https://ledger.example/sitemgr/mobile/order/crate/unlink.php", params, false, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_download, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the system's list of downloads; every other item returns false.
        if (id == R.id.ic_action_view_download) {
            startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
            return true;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters both receivers registered in onCreate, so neither receives broadcasts after
        // this activity is gone.
        unregisterReceiver(onComplete);
        unregisterReceiver(onNotificationClick);
        Utility.hideProgressDialog();
        super.onDestroy();
    }
}
