/*
 * Looks up server-side orders for one shift, vehicle and date, shows them as a retailer-by-product
 * grid, and can download a matching file. A menu tap checks permissions and opens a dialog, and
 * its OK button posts a request. onSuccessResponse writes the reply into temporary tables, and
 * displayReport reads them back as rows of TextViews. The dialog's download button starts a second
 * chain: a request returns a link, DownloadManager fetches it, a receiver matches the finished
 * download by id, and a last request sends the link back. Fields hold the last request's values,
 * because replies arrive later through callbacks.
 */
package coop.amul.orderapp;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import coop.amul.orderapp.Utils.Constant_API;
import coop.amul.orderapp.Utils.DateUtility;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.database.DataBaseHelper;
import coop.amul.orderapp.ws.BaseApplication;
import coop.amul.orderapp.ws.WSResponseInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Receives network replies through WSResponseInterface and permission results through the
 * permissions library's callbacks, so it passes itself as the listener to both.
 */
public class CheckOrderActivity extends AppCompatActivity implements WSResponseInterface,EasyPermissions.PermissionCallbacks {
    private LinearLayout layout;
    private TextView tvSelectOrderType,tvSelectVehicle,tvSelectedDate;
    private TextView tvbg1,tvbg2;
    /**
     * Vehicle codes for the logged-in user, filled once at creation by getAllVehicle and given to
     * the vehicle spinner each time the dialog opens.
     */
    private ArrayList<String> arrayVehileList;
    /**
     * One helper shared by every database step here; each use is bracketed by open and close.
     */
    private DataBaseHelper dbHelper;
    /**
     * Set in onCreate; used to queue the file and, in onComplete, to check the outcome of that
     * download.
     */
    private DownloadManager mgr = null;
    /**
     * Request code passed with the permission request; the callbacks here do not check it.
     */
    private static final int WRITE_REQUEST_CODE = 300;
    /**
     * Copies of the last order request's arguments, stored by CheckOrderTask so the later reply
     * can tag inserted rows and fill the labels. A second request sent before the first reply
     * overwrites them.
     */
    private String userID="",orderType="",date="",vehicleNo="",selectedDate="";
    /**
     * Link from the last download reply, sent back by deleteDownload after the file is fetched or
     * its notification is tapped.
     */
    private String lastDownloadLink="";
    /**
     * Id returned by DownloadManager.enqueue and compared with the id in each completion
     * broadcast; it stays -1 until a download is queued.
     */
    private long lastDownload = -1L;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_order);
        mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // Both receivers are registered here and unregistered in onDestroy. The pairing matters
        // because unregistering a receiver that was never registered throws.
        registerReceiver(onComplete, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        registerReceiver(onNotificationClick, new IntentFilter(
                DownloadManager.ACTION_NOTIFICATION_CLICKED));
        // The helper must exist before init runs, since getAllVehicle queries it.
        initDataBase();
        init();
    }

    private void initDataBase() {
        dbHelper = new DataBaseHelper(this);
    }

    private void init() {
        layout = findViewById(R.id.linearLayout1);
        tvSelectOrderType= findViewById(R.id.tvSelectOrderType);
        tvSelectVehicle= findViewById(R.id.tvSelectVehicle);
        tvSelectedDate= findViewById(R.id.tvSelectedDate);
        tvbg1= findViewById(R.id.tvbg1);
        tvbg2= findViewById(R.id.tvbg2);
        getAllVehicle();
    }

    /**
     * Reads each vehicle code for the saved user id into arrayVehileList. A null or empty cursor
     * leaves the list empty, so the dialog then has no vehicle to select and both OK and Download
     * show the select-vehicle error.
     */
    private void getAllVehicle() {
        arrayVehileList=new ArrayList<String>();
        dbHelper.open();
        Cursor cursor=dbHelper.getAllVehicleMaster(Utility.getSavedData(this,"userid"));
        if(cursor!=null && cursor.getCount()>0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String vehicleNo = cursor.getString(cursor.getColumnIndex("vehiclecode"));
                arrayVehileList.add(vehicleNo);
                cursor.moveToNext();
            }
        }
        dbHelper.close();
    }

    /**
     * Stores its arguments in the fields, shows the progress dialog and posts the order query. The
     * reply arrives in onSuccessResponse under WS_LOGIN, which hides the dialog. date is the
     * server-format date, and dDate is the display text shown after success.
     */
    private void CheckOrderTask(String userID,String selType,String date,String vehicle,String dDate) {
        this.userID=userID;
        orderType=selType;
        this.date=date;
        vehicleNo=vehicle;
        selectedDate=dDate;
        Utility.showProgressDialog(getResources().getString(R.string.please_wait), this);
        Map<String, String> params = new HashMap<String, String>();
        // The code tags the request so onSuccessResponse can tell this reply apart from the two
        // download replies.
        Constant_API.ResponseCode responseCode = Constant_API.ResponseCode.WS_LOGIN;
        params.put("action", "getServerOrder");
        params.put("u_id",userID);
        params.put("type",selType);
        params.put("date",date);
        params.put("vehicle",vehicle);
        params.put("version",Constant_API.APP_VERSION);
        BaseApplication.getInstance().makeHttpPostRequest(this, responseCode, "https://orders.example:1101/mobileapp/orderapp/v4/index.php",
                params, false, false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.checkorder, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home item has no return here, so after starting the dashboard it falls through to
        // the super call.
        if(id==android.R.id.home){
            reDirectTODaSHBoardScreen();
        }

        // Clears the previous grid and header labels before searching, so a cancelled or failed
        // search does not leave old results on screen.
        if (id == R.id.action_search_order) {
            layout.removeAllViews();
            tvSelectOrderType.setText("");
            tvSelectVehicle.setText("");
            tvSelectedDate.setText("");
            tvbg1.setText("");
            tvbg2.setText("");
            processSearch();
            return true;
        }else if(id==R.id.ic_action_view_download){
            onClickViewDownload();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog opens only when all three permissions are already held. Otherwise they are
     * requested together, and onPermissionsGranted opens the dialog after the user answers.
     */
    private void processSearch() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
            selectOrder();
        } else {
            EasyPermissions.requestPermissions(this, "write_file",
                    WRITE_REQUEST_CODE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE);
        }
    }


    @Override
    public void onBackPressed() {
        reDirectTODaSHBoardScreen();
    }


    /**
     * Starts the dashboard and finishes this screen, so back and home both leave by the same path
     * instead of returning through the back stack.
     */
    private void reDirectTODaSHBoardScreen() {
        Intent intent=new Intent(CheckOrderActivity.this,DashBoardActivity.class);
        startActivity(intent);
        finish();
    }


    private void selectOrder() {
        final Dialog dialog=new Dialog(this);
        dialog.setContentView(R.layout.dialog_check_order);
        dialog.setCancelable(true);
        dialog.show();
        final LinearLayout llSelectDate= dialog.findViewById(R.id.llSelectDate);
        final TextView tvSelectDate= dialog.findViewById(R.id.tvDate);
        final Spinner sprSelectType= dialog.findViewById(R.id.sprSelectType);
        final Spinner sprSelectVehicle= dialog.findViewById(R.id.sprSelectVehicle);
        Button btnOk= dialog.findViewById(R.id.btnOK);
        Button btnCancelButton= dialog.findViewById(R.id.btnCancel);
        Button btnDownloadButton= dialog.findViewById(R.id.btnDownload);
        // The chosen date travels as a Calendar in the label's tag; the label text is only for
        // display. It starts at the current day.
        Calendar dateFrom = Calendar.getInstance();
        tvSelectDate.setTag(dateFrom);
        tvSelectDate.setText(DateUtility.getFormatedDate(dateFrom, "dd-MM-yyyy"));
        llSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateUtility.showDatePickerDialogMilkRecord(CheckOrderActivity.this, tvSelectDate);
            }
        });
        // The type spinner offers only AM and PM, and the chosen text is sent as the order type.
        ArrayList<String> arrayListType=new ArrayList<String>();
        arrayListType.add("AM");
        arrayListType.add("PM");
        sprSelectType.setAdapter(Utility.setStringAdapter(this,arrayListType));
        sprSelectVehicle.setAdapter(Utility.setStringAdapter(this,arrayVehileList));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so after any error the user must reopen it
                // from the menu.
                dialog.cancel();
                if (!Utility.isNetworkAvailable(CheckOrderActivity.this)) {
                    Utility.showErrorDialog(CheckOrderActivity.this, getResources().getString(R.string.no_internet_connection));
                } else if (sprSelectVehicle.getSelectedItem() == null) {
                    Utility.showErrorDialog(CheckOrderActivity.this, getResources().getString(R.string.Please_select_vehicle));
                } else {
                        try {
                            // The server gets month first while the label shows day first. For the
                            // fifth day of the third month, the request carries 03-05-yyyy and the
                            // label text reads 05-03-yyyy. Any exception in formatting or starting
                            // the request is only printed.
                            String fDate = DateUtility.getFormatedDate((Calendar) tvSelectDate.getTag(), "MM-dd-yyyy");
                            CheckOrderTask(Utility.getSavedData(CheckOrderActivity.this,"userid"), sprSelectType.getSelectedItem().toString(), fDate, sprSelectVehicle.getSelectedItem().toString(),tvSelectDate.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
        });
        btnCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        btnDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (!Utility.isNetworkAvailable(CheckOrderActivity.this)) {
                    Utility.showErrorDialog(CheckOrderActivity.this, getResources().getString(R.string.no_internet_connection));
                } else if (sprSelectVehicle.getSelectedItem() == null) {
                    Utility.showErrorDialog(CheckOrderActivity.this, getResources().getString(R.string.Please_select_vehicle));
                } else {
                    String fDate = DateUtility.getFormatedDate((Calendar) tvSelectDate.getTag(), "MM-dd-yyyy");
                    // Sends the saved user id, plant and splant values along with the date, type
                    // and vehicle. The progress dialog shown in download stays up until the
                    // download chain ends.
                    download(fDate,sprSelectType.getSelectedItem().toString(),Utility.getSavedData(CheckOrderActivity.this,"userid"),Utility.getSavedData(CheckOrderActivity.this,"plant"),sprSelectVehicle.getSelectedItem().toString(),Utility.getSavedData(CheckOrderActivity.this,"splant"));
                }
                }
        });
    }

    /**
     * Builds the grid from the temporary tables filled by onSuccessResponse, for the given order
     * type and the saved user. Each retailer becomes one horizontal row: its name, then one
     * qty/pouch cell for each row returned per product code. The first retailer also triggers a
     * bold header row of product codes.
     */
    private void displayReport(String savedType) {
        layout.removeAllViews();
        dbHelper.open();
        ArrayList<String> retailerCodeList, retailerNameList;
        retailerCodeList=new ArrayList<String>();
        retailerNameList=new ArrayList<String>();
        // Collects every retailer code, quoted by sqlEscapeString and comma-joined. For example,
        // R01 and R02 give 'R01','R02', with a trailing comma.
        StringBuilder retailerCode=new StringBuilder();
        Cursor rowCursor= dbHelper.tempRetailerUserCode(savedType, Utility.getSavedData(CheckOrderActivity.this,"userid"));
        if(rowCursor!=null && rowCursor.getCount()>0) {
            rowCursor.moveToFirst();
            for (int i = 0; i < rowCursor.getCount(); i++) {
                String retailerName=rowCursor.getString(rowCursor.getColumnIndex("retailername"));
                retailerNameList.add(retailerName);
                String userCode=rowCursor.getString(rowCursor.getColumnIndex("retailercode"));
                retailerCodeList.add(userCode);
                retailerCode.append(DatabaseUtils.sqlEscapeString(userCode));
                retailerCode.append(",");
                rowCursor.moveToNext();
            }
        }
        if(retailerCodeList.size()>0){
            for(int retailerIndex=0;retailerIndex<retailerCodeList.size();retailerIndex++){
                String userCode=retailerCodeList.get(retailerIndex);
                ArrayList<String> column;
                column=new ArrayList<String>();
                // The joined list is passed through Utility.removeLastCharacter before it goes
                // into the query. The arguments are the same on every pass, so every row gets the
                // same product code list the header was built from.
                Cursor columnCursor=  dbHelper.tempRetailerColums(savedType, Utility.removeLastCharacter(retailerCode.toString()),Utility.getSavedData(CheckOrderActivity.this,"userid"));
                if(columnCursor!=null && columnCursor.getCount()>0) {
                    columnCursor.moveToFirst();
                    for (int columnIndex = 0; columnIndex < columnCursor.getCount(); columnIndex++) {
                        String pCode=columnCursor.getString(columnCursor.getColumnIndex("PCode"));
                        column.add(pCode);
                        columnCursor.moveToNext();
                    }
                }
                ArrayList<String> arrayListPouch,arrayListQunatity;
                arrayListPouch=new ArrayList<String>();
                arrayListQunatity=new ArrayList<String>();
                if (column.size() > 0) {
                    for (int columnIndex = 0; columnIndex < column.size(); columnIndex++) {
                        String pcode=column.get(columnIndex);
                        Cursor rowReportCursor= dbHelper.tempRetailerRow(pcode,savedType,userCode,Utility.getSavedData(CheckOrderActivity.this,"userid"));
                        if(rowReportCursor!=null && rowReportCursor.getCount()>0) {
                            rowReportCursor.moveToFirst();
                            for (int i = 0; i < rowReportCursor.getCount(); i++) {
                                String qty=rowReportCursor.getString(rowReportCursor.getColumnIndex("Qty"));
                                // A missing quantity or pouch becomes "0", so every cell shows a
                                // number pair.
                                if(Utility.isEmptyString(qty))
                                    qty="0";
                                arrayListQunatity.add(qty);
                                String pouch=rowReportCursor.getString(rowReportCursor.getColumnIndex("Pouch"));
                                if(Utility.isEmptyString(pouch))
                                    pouch="0";
                                arrayListPouch.add(pouch);
                                rowReportCursor.moveToNext();
                            }
                        }
                    }
                }
                // The header is built only once, before the first data row, from that retailer's
                // column list.
                if (retailerIndex==0) {
                    LinearLayout tbrowHead = new LinearLayout(this);
                    tbrowHead.setOrientation(LinearLayout.HORIZONTAL);
                    TextView label_retailerName = addTextVIew("RetailerName");
                    tbrowHead.addView(label_retailerName);
                    for (int columnIndex = 0; columnIndex < column.size(); columnIndex++) {
                        String pcode=column.get(columnIndex).trim();
                        TextView tv = addTextVIew(pcode);
                        tbrowHead.addView(tv);
                    }
                    layout.addView(tbrowHead);
                }
                LinearLayout tbrow = new LinearLayout(this);
                tbrow.setOrientation(LinearLayout.HORIZONTAL);
                String retailerName=retailerNameList.get(retailerIndex);
                TextView tvRetailerName = addTextVIewColor(retailerName);
                tbrow.addView(tvRetailerName);
                for (int columnIndex = 0; columnIndex < arrayListQunatity.size(); columnIndex++) {
                    String qty=arrayListQunatity.get(columnIndex);
                    if(Utility.isEmptyString(qty))
                        qty="0";
                    String pouch=arrayListPouch.get(columnIndex);
                    if(Utility.isEmptyString(pouch))
                        pouch="0";
                    // Quantity and pouch share one cell; qty 12 and pouch 3 show as 12/3.
                    String totalQuantity=qty+"/"+pouch;
                    TextView tv = addTextVIewColor(totalQuantity);
                    tbrow.addView(tv);
                }
                layout.addView(tbrow);
            }
        }
        dbHelper.close();
    }
    /**
     * Header cell with a fixed 300-pixel width, like the data cells, so the columns line up. It is
     * bold on grey, with taller padding than the data cells.
     */
    private TextView addTextVIew(String textColumnName) {
        TextView tv = new TextView(this);
        tv.setWidth(300);
        tv.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        tv.setText(textColumnName);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.rgb(224, 224, 224));
        tv.setPadding(5, 25, 5, 25);
        return tv;
    }

    /**
     * Data cell with the same 300-pixel width as the header, a bordered drawable background and
     * slightly less vertical padding.
     */
    private TextView addTextVIewColor(String textColumnName) {
        TextView tv = new TextView(this);
        tv.setWidth(300);
        tv.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        tv.setText(textColumnName);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(5, 20, 5, 20);
        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.report_border_squre));
        return tv;
    }
    /**
     * Dispatches on the response code, with one branch for each of the three requests this screen
     * sends.
     */
    @Override
    public void onSuccessResponse(Constant_API.ResponseCode responseCode, String response) {
        if(responseCode==Constant_API.ResponseCode.WS_LOGIN){
            Utility.hideProgressDialog();
            try {
                dbHelper.open();
                // Earlier temporary rows for this user are deleted before the reply is parsed. The
                // grid then shows only this reply, and a failed reply leaves the tables empty for
                // this user.
                dbHelper.deleteReportedData(Utility.getSavedData(CheckOrderActivity.this,"userid"));
                JSONObject jsonObj = new JSONObject(response);
                String successful = jsonObj.optString("successfull");
                String message = jsonObj.optString("message");
                String data=jsonObj.optString("data");
                // Anything but "false" counts as success, including a missing flag, which
                // optString returns as an empty string. data is then parsed as an array; if it is
                // missing or not an array, the JSONException path only closes the database.
                if (!successful.equalsIgnoreCase("false")) {
                    JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        String retailerCode=jsonObject.getString("r_code");
                        String mCode=jsonObject.getString("code");
                        String qty=jsonObject.getString("qty");
                        String pouch=jsonObject.getString("pouch");
                        String mName=jsonObject.getString("name");
                        // The row id returned for the retailer order is stored as text in its
                        // master row, linking the two inserts.
                        long id=dbHelper.tempinsertRetailerOrder(orderType,"0","0","",vehicleNo,userID,retailerCode,mName);
                        dbHelper.tempinsertRetailerOrderMaster(retailerCode,mCode,mName,"0",qty,"0",mName, orderType, vehicleNo, userID, DateUtility.getDate(),""+id,DateUtility.getDate(),pouch);
                        }
                }
                dbHelper.close();
                if (successful.equalsIgnoreCase("false")) {
                    layout.removeAllViews();
                    tvSelectOrderType.setText("");
                    tvSelectVehicle.setText("");
                    tvSelectedDate.setText("");
                    tvbg1.setText("");
                    tvbg2.setText("");
                    Utility.showErrorDialog(this, message);
                }else{
                    // The labels come from the stored request fields, not from values in the
                    // reply.
                    tvbg1.setText("|");
                    tvbg2.setText("|");
                        tvSelectOrderType.setText("Order Type : "+orderType);
                        tvSelectVehicle.setText("Vehicle No : "+vehicleNo);
                        tvSelectedDate.setText("Date : "+selectedDate);
                        displayReport(orderType);
                }
            } catch (JSONException e) {
                dbHelper.close();
            }
        }
        /**Download*/
        if (responseCode==Constant_API.ResponseCode.WS_DOWNLOAD){
            try {
                JSONObject jsonObj = new JSONObject(response);
                String successful = jsonObj.optString("successfull");
                String message = jsonObj.optString("message");
                // Here only "true", in any letter case, counts as success. The progress dialog is
                // left up on success, so it spans the file download.
                if (successful.equalsIgnoreCase("true")) {
                    String downloadFile=jsonObj.optString("link");
                    downloadPDFFile(downloadFile);
                } else {
                    Utility.hideProgressDialog();
                    Utility.showErrorDialog(CheckOrderActivity.this, message);
                }
            } catch (JSONException je) {

            }
        }
        /*Delete Download*/
        if (responseCode == Constant_API.ResponseCode.WS_DELETE_DOWNLOAD) {
            // Last step of the download chain: the server answered the link notice, so the
            // progress dialog opened in download is closed.
            Utility.hideProgressDialog();
            Utility.showErrorDialog(this,"File Download Successfully...");
        }
    }

    @Override
    public void onErrorResponse(Constant_API.ResponseCode requestCode, VolleyError error) {
        // A failure in any of the three requests only hides the progress dialog and shows the
        // error text.
        Utility.hideProgressDialog();
        Utility.showInfoDialog(this, Utility.onErrorMessage(error));
    }

    /**
     * First step of the download chain; the reply comes back as WS_DOWNLOAD with a link.
     */
    private void download(String dtDate, String type, String savedAdCodes, String plantCode, String vehicleNo, String splant) {
        Utility.showProgressDialog(getResources().getString(R.string.please_wait), this);
        Map<String, String> params = new HashMap<String, String>();
        Constant_API.ResponseCode responseCode = Constant_API.ResponseCode.WS_DOWNLOAD;
        params.put("dt",dtDate);
        params.put("type",type);
        params.put("ada_code",savedAdCodes);
        params.put("plant",plantCode);
        params.put("vehicle",vehicleNo);
        params.put("splant",splant);
        BaseApplication.getInstance().makeHttpPostRequest(this, responseCode, "https://orders.example:1101/mobileapp/orderapp/v4/order_dwn.php",
                params, false, false);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the permissions library, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Opens the order dialog as soon as permission is reported granted, so the user does not have
     * to tap the menu again.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        selectOrder();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(getApplicationContext(), "Permission has been denied", Toast.LENGTH_LONG).show();
    }

    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // only this screen's download, and only once it arrived whole
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) == lastDownload) {
                // A broadcast with the matching id can still report a failed download, so the
                // status is checked before the link notice is sent. On failure, the progress
                // dialog from download is closed here instead.
                if (Utility.isDownloadSuccessful(mgr, lastDownload)) {
                    deleteDownload(lastDownloadLink);
                } else {
                    Utility.hideProgressDialog();
                    Utility.showErrorDialog(CheckOrderActivity.this, "File Download Failed...");
                }
            }
        }
    };

    /**
     * Tapping the download notification also sends the link notice for the last link.
     */
    BroadcastReceiver onNotificationClick = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            deleteDownload(lastDownloadLink);
        }
    };

    /**
     * Remembers the link for the later notice and queues it with DownloadManager into the public
     * Downloads folder, over Wi-Fi or mobile data but not while roaming. The notification title is
     * the file name without its extension, and the saved file keeps the extension. The returned id
     * is what onComplete matches.
     */
    private void downloadPDFFile(String lastDownloadLink) {
        this.lastDownloadLink =lastDownloadLink;
        String fileName=Utility.getFileNameWithoutExtension(lastDownloadLink);
        String fileNameWithExtension=Utility.getFileNameWithExtension(lastDownloadLink);
        Uri uri=Uri.parse(lastDownloadLink);
        File downloadDir=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Creates the Downloads folder if needed before the request names it as the destination.
        downloadDir.mkdirs();
        lastDownload = mgr.enqueue(new DownloadManager.Request(uri)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle(fileName)
                .setDescription("File Downloading...")
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileNameWithExtension));
    }
    @Override
    public void onDestroy() {
        // Unregisters both receivers from onCreate and hides any progress dialog still shown, so a
        // download chain cut short by closing the screen leaves no dialog open.
        unregisterReceiver(onComplete);
        unregisterReceiver(onNotificationClick);
        Utility.hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Posts the link back to the server; the reply arrives as WS_DELETE_DOWNLOAD.
     */
    private void deleteDownload(String link) {
        Map<String, String> params = new HashMap<String, String>();
        Constant_API.ResponseCode responseCode = Constant_API.ResponseCode.WS_DELETE_DOWNLOAD;
        params.put("link", link);
        BaseApplication.getInstance().makeHttpPostRequest(CheckOrderActivity.this, responseCode, "https://orders.example:1101/mobileapp/orderapp/v4/unlink.php",
                params, false, false);
    }

    /**
     * Opens the system's list of downloads.
     */
    private void onClickViewDownload() {
        startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
    }

    private void getReportData() {

    }
}
