/*
 * Lets the user pick a crate type and a month, asks the server for a crate ledger PDF for that
 * month, downloads the PDF into the public Downloads folder, and then tells the server to unlink
 * the file. Pressing save checks network, date and permissions before saveCrateLedger posts the
 * form. onSuccessResponse then hands the returned link to downloadPDFFile. The onComplete receiver
 * matches the finished download by id and calls deleteCrateLedger, whose response closes the flow.
 * lastDownload and lastDownloadLink carry the download id and link between these steps, and the
 * progress dialog stays open across them until one of the end states hides it.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import coop.amul.orderapp.Utils.Constant_API;
import coop.amul.orderapp.Utils.MonthYearPickerDialog;
import coop.amul.orderapp.Utils.Populate;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.CrateLedgerVO;
import coop.amul.orderapp.database.DataBaseHelper;
import coop.amul.orderapp.ws.BaseApplication;
import coop.amul.orderapp.ws.WSResponseInterface;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class CrateLedgerActivity extends AppCompatActivity implements WSResponseInterface, EasyPermissions.PermissionCallbacks {
    /**
     * Request code passed to EasyPermissions; the granted and denied callbacks ignore it, so any
     * value works as long as it is a valid request code.
     */
    private static final int WRITE_REQUEST_CODE = 300;
    private RelativeLayout llDateSelection;
    private Spinner sprName;
    private Button btnSave;
    private TextView tvDate;
    private DataBaseHelper dataBaseHelper;
    /**
     * Holds the label/code pairs behind the spinner; saveCrateLedger looks the selected label up
     * in this list to get the code it sends.
     */
    private ArrayList<CrateLedgerVO> arrayCrateLedger;
    /**
     * Set in onCreate before any download can start; downloadPDFFile and the completion receiver
     * both use it to enqueue and query downloads.
     */
    private DownloadManager mgr = null;

    /**
     * One shared listener for both clickable views, dispatched by view id.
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
     * Formats the text shown in tvDate, which is also the exact value posted as "date".
     */
    SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");
    /**
     * Parses the year-month-day string built from the picker; the default lenient parsing accepts
     * unpadded months and days such as "1".
     */
    SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crate_ledger);
        mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // Both receivers are registered here and unregistered in onDestroy, so the pairing must be
        // kept if either moves.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        registerReceiver(onNotificationClick, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        initDatabase();
        init();
        bindData();
    }

    //Function to initialize Database
    private void initDatabase() {
        dataBaseHelper = new DataBaseHelper(this);
    }

    //Function to initialize views.
    private void init() {
        sprName = findViewById(R.id.sprName);
        btnSave = findViewById(R.id.btnSave);
        llDateSelection = findViewById(R.id.llDateSelection);
        tvDate = findViewById(R.id.tvDate);

        btnSave.setOnClickListener(onClickListener);
        llDateSelection.setOnClickListener(onClickListener);
    }

    //Function to bind crate ledger data
    private void bindData() {
        arrayCrateLedger = new ArrayList<>();
        // The spinner shows whatever strings Populate.getCrateLedger derives from this list, and
        // saveCrateLedger maps the chosen string back through Populate.getCrateLedgerCode, so the
        // two lookups must stay consistent.
        arrayCrateLedger.add(new CrateLedgerVO("ICE CREAM CRATE","000000000006000002"));
        arrayCrateLedger.add(new CrateLedgerVO("MILK CRATE 10 LTR 1.2KG","000000000006000003"));
        arrayCrateLedger.add(new CrateLedgerVO("MILK CRATE 10/12 LTR 1.5KG","000000000006000004"));
        arrayCrateLedger.add(new CrateLedgerVO("BREAD CRATE","000000000006000005"));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Populate.getCrateLedger(arrayCrateLedger));
        sprName.setAdapter(arrayAdapter);
    }

    @Override
    public void onBackPressed() {
        // Back always returns to the dashboard and closes this screen instead of popping the back
        // stack.
        onClickDashboard();
    }

    //Function to start dashboard activity
    private void onClickDashboard() {
        startActivity(new Intent(this, DashBoardActivity.class));
        finish();
    }

    //Function to save crate ledger detail to server
    private void onClickSave() {
        // Network is checked before the date, so with no connection the user sees the connection
        // error even when no month is chosen.
        if (!Utility.isNetworkAvailable(this)) {
            Utility.showErrorDialog(this, Constant_API.NOCONNECTION_ERROR);
            return;
        } else if (Utility.isEmptyString(tvDate.getText().toString())) {
            Utility.showErrorDialog(this, "Please select date.");
            return;
        }

        // All three permissions must be held; if any one is missing, all three are requested
        // together.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
            saveCrateLedger();
        } else {
            EasyPermissions.requestPermissions(this, "write_file", WRITE_REQUEST_CODE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which in turn calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A grant resumes the save the user asked for, so they do not have to press save again.
        saveCrateLedger();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(getApplicationContext(), "Permission has been denied", Toast.LENGTH_LONG).show();
    }


    private void saveCrateLedger() {
        // This dialog is not hidden when the request succeeds; it stays open through the download
        // and is hidden by the unlink response, a download failure, an error response or
        // onDestroy.
        Utility.showProgressDialog(getResources().getString(R.string.please_wait), this);
        Map<String, String> hashmap = new HashMap<>();
        Constant_API.ResponseCode type = Constant_API.ResponseCode.COMMEON_API_CRATE_LEDGER;
        hashmap.put("adacode", Utility.getSavedData(this, "userid"));
        hashmap.put("name", Utility.getSavedData(this, "username"));
        // getSelectedItem is not null here because bindData always fills the spinner with four
        // entries.
        hashmap.put("type", Populate.getCrateLedgerCode(arrayCrateLedger, sprName.getSelectedItem().toString()));
        hashmap.put("date", tvDate.getText().toString());
        hashmap.put("plant", Utility.getSavedData(this, "plant"));
        hashmap.put("splant", Utility.getSavedData(this, "splant"));


        BaseApplication.getInstance().makeHttpPostRequest(this, type, "https://ws.dairyorders.example/sitemgr/mobile/order/crate/crate.php", hashmap, false, false);
    }

    @Override
    public void onSuccessResponse(Constant_API.ResponseCode type, String response) {
        // The same callback serves both the ledger request and the unlink request, so each branch
        // checks the response type.
        if (type == Constant_API.ResponseCode.COMMEON_API_CRATE_LEDGER) {
            try {
                final JSONObject jsonObject = new JSONObject(response);
                String successfull = jsonObject.optString("successfull");
                String message = jsonObject.optString("message");

                // optString returns an empty string for a missing key, so a reply without
                // "successfull" takes the error branch and shows the server message.
                if (successfull.equalsIgnoreCase("true")) {
                    // The progress dialog is deliberately left showing while the PDF downloads.
                    downloadPDFFile(jsonObject.optString("link"));
                } else {
                    Utility.hideProgressDialog();
                    Utility.showErrorDialog(this, message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utility.hideProgressDialog();
                Utility.showErrorDialog(this, "Error in response... Please contact to admin..");
            }
        }
        // Reached only after a successful download has been unlinked, which ends the whole save
        // flow.
        if (type == Constant_API.ResponseCode.COMMEON_API_UNLIKE_LEDGER) {
            Utility.hideProgressDialog();
            Utility.showErrorDialog(this, "File Download Successfully...");
        }
    }

    @Override
    public void onErrorResponse(Constant_API.ResponseCode type, VolleyError error) {
        // Handles failures of both the ledger and the unlink request in the same way.
        Utility.hideProgressDialog();
        String message = Utility.onErrorMessage(error);
        Utility.showInfoDialog(this, message);
    }

    private void createDialogWithoutDateField() {
        MonthYearPickerDialog pd = new MonthYearPickerDialog();
        pd.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, hence the +1; for example, monthOfYear 0 with
                // dayOfMonth 5 builds a month part of 1 and a day of 5, which formatMonthYear
                // turns into "January" followed by the four-digit year.
                String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                tvDate.setText(formatMonthYear(date));
            }
        });
        pd.show(getSupportFragmentManager(), "MonthYearPickerDialog");
    }

    String formatMonthYear(String inputDate) {
        Date date = null;
        try {
            date = input.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only the month and year survive; the day chosen in the picker is dropped.
        return sdf.format(date);
    }

    private void deleteCrateLedger(String downloadFilePathLink) {
        Map<String, String> params = new HashMap<>();
        // The unlink response is recognised by this type in onSuccessResponse.
        Constant_API.ResponseCode type = Constant_API.ResponseCode.COMMEON_API_UNLIKE_LEDGER;
        String requestUrl = "https://ws.dairyorders.example/sitemgr/mobile/order/crate/unlink.php";
        params.put("link", downloadFilePathLink);
        BaseApplication.getInstance().makeHttpPostRequest(this, type, requestUrl, params, false, false);
    }

    /**
     * Shared with the broadcast receivers so they know which download belongs to this screen and
     * which link to unlink.
     */
    private String lastDownloadLink = "";
    /**
     * -1 until the first enqueue, so completion broadcasts for other downloads do not match before
     * then.
     */
    private long lastDownload = -1L;

    /**
     * Function to Download file from the URL.
     *
     * @param downloadFilePathLink URL
     */
    private void downloadPDFFile(String downloadFilePathLink) {
        lastDownloadLink = downloadFilePathLink;
        // The name without an extension becomes the notification title, and the full name becomes
        // the saved file name in Downloads.
        String fileName = Utility.getFileNameWithoutExtension(downloadFilePathLink);
        String fileNameWithExtension = Utility.getFileNameWithExtension(lastDownloadLink);
        Uri uri = Uri.parse(downloadFilePathLink);
        File direct = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        // Makes sure the public Downloads directory exists before DownloadManager is told to write
        // into it.
        if (!direct.exists()) {
            direct.mkdirs();
        }

        // Allows Wi-Fi and mobile data but not roaming, so while roaming the download waits
        // instead of starting.
        DownloadManager.Request mRequest = new DownloadManager.Request(uri).setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false)
                .setTitle(fileName).setDescription("PDF Downloaded...").setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileNameWithExtension);

        // The returned id is kept so onComplete can match the completion broadcast to this
        // request.
        lastDownload = mgr.enqueue(mRequest);
    }

    // Intent Filters and Broadcast Receivers

    // Checking after Downloading file
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            // only this screen's download, and only once it arrived whole
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) == lastDownload) {
                // A failed download skips the unlink call and ends the flow here with an error.
                if (Utility.isDownloadSuccessful(mgr, lastDownload)) {
                    deleteCrateLedger(lastDownloadLink);
                } else {
                    Utility.hideProgressDialog();
                    Utility.showErrorDialog(CrateLedgerActivity.this, "File Download Failed...");
                }
            }
        }
    };

    // Checking after getting Notification
    BroadcastReceiver onNotificationClick = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            // Runs on every notification click and uses whatever link was stored last, even before
            // any download has finished.
            deleteCrateLedger(lastDownloadLink);
        }
    };

    @Override
    public void onDestroy() {
        // Matches the registrations in onCreate; hiding the dialog here covers the case where the
        // screen closes mid-flow.
        unregisterReceiver(onComplete);
        unregisterReceiver(onNotificationClick);
        Utility.hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.view_download, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.ic_action_view_download:
                // Opens the system list of downloads, where the saved PDF can be found.
                Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                startActivity(intent);
                return true;
            default:
                return false;
        }
    }
}
