/*
 * Asks the server to repeat an order for a chosen AM/PM type, date and vehicle, then replaces the
 * current user's local retailer orders for today with the orders the server sends back. onCreate
 * creates the database helper, fills the vehicle spinner from the local vehicle master, fixes the
 * type spinner to AM and PM, and stores today's Calendar as the date label's tag. Save is refused
 * while today's orders remain unsynced, when no vehicle is selected, or when there is no network.
 * Otherwise RepeatOrderTask shows a progress dialog and posts the request. The reply arrives in
 * onSuccessResponse, which deletes today's orders and then inserts master rows before detail rows.
 */
package coop.amul.orderapp.reorder;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import coop.amul.orderapp.DashBoardActivity;
import coop.amul.orderapp.R;
import coop.amul.orderapp.Utils.Constant_API;
import coop.amul.orderapp.Utils.DateUtility;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.database.DataBaseHelper;
import coop.amul.orderapp.ws.BaseApplication;
import coop.amul.orderapp.ws.WSResponseInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is passed as the callback to makeHttpPostRequest. Results come back through
 * onSuccessResponse or onErrorResponse, identified by a ResponseCode.
 */
public class ReOrderActivity_Retailer extends AppCompatActivity implements WSResponseInterface {
    private Spinner sprSelectType,sprSelectVehicle;
    private TextView tvSelectedDate;
    private Button btnSave,btnCancel;
    private LinearLayout llSelectDate;
    private DataBaseHelper dataBaseHelper;
    private ArrayList<String> arrayVehileList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_order);
        // The helper must exist before init, because init ends by reading the vehicle master
        // through it.
        initDatabase();
        init();
    }

    private void initDatabase() {
        dataBaseHelper=new DataBaseHelper(ReOrderActivity_Retailer.this);
    }

    private void init() {
        sprSelectType=findViewById(R.id.sprSelectType);
        sprSelectVehicle=findViewById(R.id.sprSelectVehicle);
        llSelectDate=findViewById(R.id.llSelectDate);
        tvSelectedDate=findViewById(R.id.tvDate);
        btnSave=findViewById(R.id.btnSave);
        btnCancel=findViewById(R.id.btnCancel);

        // The Calendar stored as the tag is what onCLickSave reads when building the request, so
        // the tag, not the displayed text, holds the date that is sent.
        Calendar calendar=Calendar.getInstance();
        tvSelectedDate.setTag(calendar);
        // The label uses day-month-year, but the request uses month-day-year: day 5 of month 3
        // shows as "05-03-…" and is sent as "03-05-…".
        tvSelectedDate.setText(DateUtility.getFormatedDate(calendar,"dd-MM-yyyy"));
        getAllVehicle();
    }

    private void getAllVehicle() {
        arrayVehileList=new ArrayList<>();
        dataBaseHelper.open();
        // Loads the vehicle codes belonging to the saved "userid". If there are none, the spinner
        // stays empty and its selection is null, which onCLickSave rejects.
        Cursor resultSet=dataBaseHelper.getAllVehicleMaster(Utility.getSavedData(ReOrderActivity_Retailer.this,"userid"));
        if(resultSet!=null&&resultSet.getCount()>0){
            resultSet.moveToFirst();
            for (int i = 0; i < resultSet.getCount(); i++) {
                String  vehicle_code = resultSet.getString(resultSet.getColumnIndex("vehiclecode"));
                arrayVehileList.add(vehicle_code);
                resultSet.moveToNext();
            }
        }
        dataBaseHelper.close();
        bindData();
    }

    private void bindData() {
        ArrayList<String> arrayList=new ArrayList<>();
        // These two fixed entries are the only values the request's "type" parameter can take.
        arrayList.add("AM");
        arrayList.add("PM");
        sprSelectType.setAdapter(Utility.setStringAdapter(ReOrderActivity_Retailer.this,arrayList));
        sprSelectVehicle.setAdapter(Utility.setStringAdapter(ReOrderActivity_Retailer.this,arrayVehileList));
        llSelectDate.setOnClickListener(mClick);
        btnSave.setOnClickListener(mClick);
        btnCancel.setOnClickListener(mClick);
    }



    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves all three views, and the view id decides the action.
            switch (view.getId()){
                case R.id.llSelectDate:
                    DateUtility.showDatePickerDialogMilkRecord(ReOrderActivity_Retailer.this, tvSelectedDate);
                    break;
                case R.id.btnSave:
                    onCLickSave();
                    break;
                case R.id.btnCancel:
                    reDirectDashboard();
                    break;
            }
        }
    };

    private void reDirectDashboard() {
        startActivity(new Intent(ReOrderActivity_Retailer.this,DashBoardActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        reDirectDashboard();
    }

    private void onCLickSave() {
        dataBaseHelper.open();
        // Any count above zero blocks the request, so the user must sync pending orders before the
        // server is asked to repeat one.
        int pendingOrder=dataBaseHelper.getRetailerCount(0,0,DateUtility.getDate(),Utility.getSavedData(ReOrderActivity_Retailer.this,"userid"));
        dataBaseHelper.close();
        if(pendingOrder>0){
            Utility.showErrorDialog(ReOrderActivity_Retailer.this,getResources().getString(R.string.please_sync_your_pending_order));
        }else if(sprSelectVehicle.getSelectedItem()==null){
            Utility.showErrorDialog(ReOrderActivity_Retailer.this,getResources().getString(R.string.Please_select_vehicle));
        }else{
            if(Utility.isNetworkAvailable(ReOrderActivity_Retailer.this)){
                try {
                    // Reads the Calendar set in init as the tag and formats it month-first for the
                    // server. Any exception from the cast, the formatting or the request setup is
                    // only printed.
                    String date = DateUtility.getFormatedDate((Calendar) tvSelectedDate.getTag(),"MM-dd-yyyy");
                    RepeatOrderTask(date);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                Utility.showErrorDialog(ReOrderActivity_Retailer.this,getResources().getString(R.string.no_internet_connection));
            }
        }
    }

    @Override
    public void onSuccessResponse(Constant_API.ResponseCode responseCode, String response) {
        try{
        // Only the repeat-order response code is handled. Any other code is ignored here.
        if(responseCode == Constant_API.ResponseCode.WS_RE_ORDER){
            JSONObject orderObject = new JSONObject(response);
            // getString throws JSONException when "successfull" is missing, which sends control to
            // the catch block. optString returns an empty string when "message" is absent.
            String status = orderObject.getString("successfull");
            String message = orderObject.optString("message");
            if(status.equalsIgnoreCase("true")){
                dataBaseHelper.open();
                // Today's local orders for this user are deleted before the server's orders are
                // inserted. The inserted rows are stamped with today's date as well, so a later
                // successful repeat on the same day replaces them rather than adding to them.
                dataBaseHelper.deleteSameDayRetailerOrder(DateUtility.getDate(),Utility.getSavedData(ReOrderActivity_Retailer.this,"userid"));
                // optString returns an empty string for a missing key, and new JSONArray("")
                // throws JSONException. In that case the deletion above has already run and the
                // database is still open, which is why the catch block closes it.
                JSONArray masterArray = new JSONArray(orderObject.optString("master"));
                if(masterArray.length()>0){
                    // Each master entry becomes one local order row for its retailer, carrying the
                    // server's type, total and order date plus today's date.
                    for (int i = 0; i <masterArray.length() ; i++) {
                        JSONObject masterObject = masterArray.getJSONObject(i);
                        String AMDCODE = masterObject.getString("amd_code");
                        String AMTYPE  = masterObject.getString("ord_type");
                        String ORDERDATE = masterObject.getString("ord_date");
                        String RETAILERCODE = masterObject.getString("retailer_code");
                        String RETAILERNAME = masterObject.getString("retailer_name");
                        String TOTAL = masterObject.getString("total");
                        dataBaseHelper.insertRetailerOrder(AMTYPE,TOTAL,"0","0","VehicleCode",Utility.getSavedData(ReOrderActivity_Retailer.this,"userid"),RETAILERCODE,RETAILERNAME,ORDERDATE,DateUtility.getDate());
                    }
                }
                // Details are processed after all masters, because each detail looks up a main
                // order ID that depends on the master row already inserted for its retailer code.
                JSONArray jsonArray = new JSONArray(orderObject.optString("detail"));
                if(jsonArray.length()>0){
                    for (int i = 0; i <jsonArray.length() ; i++) {
                        JSONObject detailObject = jsonArray.getJSONObject(i);
                        String AMTYPE  = detailObject.getString("ord_type");
                        String ORDERDATE = detailObject.getString("ord_date");
                        String AMDCODE = detailObject.getString("amd_code");
                        String RCODE = detailObject.getString("r_code");
                        String NAME = detailObject.getString("name");
                        String GROUPCODE = detailObject.getString("group_code");
                        String EXPRODNAME = detailObject.getString("ex_prod_name");
                        String EXSPROSNAME = detailObject.getString("ex_prod_s_name");
                        String ADAPRICE = detailObject.getString("ada_price");
                        String RETAILERPRICE = detailObject.getString("retailer_price");
                        String PRODUCTCODE = detailObject.getString("product_code");
                        String QTY = detailObject.getString("qty");
                        String POUCH = detailObject.getString("pouch");
                        // Finds the local main order ID for this detail's retailer code and user,
                        // which links the detail row to its master row.
                        String mainOrderId = dataBaseHelper.retailermainorderid(RCODE,Utility.getSavedData(ReOrderActivity_Retailer.this,"userid"));
                        dataBaseHelper.insertRetailerOrderMaster(RCODE,PRODUCTCODE,EXSPROSNAME,GROUPCODE,QTY,RETAILERPRICE,EXSPROSNAME,AMTYPE,"VehicleCode",Utility.getSavedData(ReOrderActivity_Retailer.this,"userid"),ORDERDATE,mainOrderId,DateUtility.getDate(),POUCH);

                    }
                }
                dataBaseHelper.close();
                // Both outcomes hide the progress dialog and then show the server's message. On
                // success that happens after the database has been closed.
                Utility.hideProgressDialog();
                Utility.showErrorDialog(ReOrderActivity_Retailer.this,message);
            }else{
                Utility.hideProgressDialog();
                Utility.showErrorDialog(ReOrderActivity_Retailer.this,message);
            }
        }
    }catch (JSONException e){
        e.printStackTrace();
        // Closing here covers exceptions thrown after open() in the success branch. Hiding the
        // dialog keeps the spinner from staying on screen after a malformed reply.
        dataBaseHelper.close();
        Utility.hideProgressDialog();
        Utility.showErrorDialog(ReOrderActivity_Retailer.this,"Error in response... Please contact to admin..");
    }
    }

    @Override
    public void onErrorResponse(Constant_API.ResponseCode responseCode, VolleyError error) {
        Utility.hideProgressDialog();
        // Network or HTTP failures reported by Volley end the wait and show the message that
        // Utility.onErrorMessage builds from the error.
        Utility.showInfoDialog(ReOrderActivity_Retailer.this,Utility.onErrorMessage(error));
    }

    private void RepeatOrderTask(String date) {
        // The dialog stays up until one of the response callbacks or onDestroy hides it.
        Utility.showProgressDialog(getResources().getString(R.string.please_wait),ReOrderActivity_Retailer.this);
        Map<String, String> params = new HashMap<>();
        Constant_API.ResponseCode code = Constant_API.ResponseCode.WS_RE_ORDER;
        params.put("action", "repeatOrder");
        params.put("u_id", Utility.getSavedData(ReOrderActivity_Retailer.this, "userid"));
        // The type spinner always has a selection because it holds two fixed entries, and
        // onCLickSave has already checked that the vehicle selection is not null.
        params.put("type", sprSelectType.getSelectedItem().toString());
        params.put("date", date);
        params.put("vehicle", sprSelectVehicle.getSelectedItem().toString());
        // The parameters are sent as a POST. The response is delivered to this activity under the
        // WS_RE_ORDER code.
        BaseApplication.getInstance().makeHttpPostRequest(ReOrderActivity_Retailer.this, code, "https://orderservice.example:1101/mobileapp/orderapp/v4/index.php", params, false, false);
    }

    @Override
    protected void onDestroy() {
        // Hiding the dialog before the activity is destroyed stops it from outliving its window
        // when the user leaves during a request.
        Utility.hideProgressDialog();
        super.onDestroy();
    }
}
