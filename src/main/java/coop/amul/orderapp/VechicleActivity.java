/*
 * Lists the vehicles stored locally for the logged-in user and lets the user refresh them from the
 * server. At startup and after each sync, GetAllVechicleList reads the user's vehicle rows into
 * listVehicleVO on a background thread, and setAdapter then binds that list on the UI thread. The
 * refresh menu item posts a getVehicle request. onSuccessResponse then replaces the stored
 * vehicles with the server's list, or clears them when the server reports failure, and reloads the
 * screen. The sync callback and the loader share databaseHelper, and each opens and closes it
 * around its own work.
 */
package coop.amul.orderapp;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import coop.amul.orderapp.Utils.Constant_API;
import coop.amul.orderapp.Utils.Constant_API.ResponseCode;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.VehicleDetailsVO;
import coop.amul.orderapp.adapter.VehicleListAdapter;
import coop.amul.orderapp.database.DataBaseHelper;
import coop.amul.orderapp.ws.BaseApplication;
import coop.amul.orderapp.ws.WSResponseInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VechicleActivity extends AppCompatActivity implements WSResponseInterface {

    private ListView lvVehicle;
    /**
     * Replaced with a new list in doInBackground on each load, and read in setAdapter after that
     * load finishes.
     */
    private ArrayList<VehicleDetailsVO> listVehicleVO;
    private DataBaseHelper databaseHelper;

    private VehicleListAdapter vehicleListAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle);
        init();
    }

    private void init() {
        databaseHelper = new DataBaseHelper(VechicleActivity.this);
        lvVehicle = findViewById(R.id.lvVehicle);
        getVehicleData();
    }

    private void getVehicleData() {
        try {
            // The task's constructor declares throws Exception, which is why the call is wrapped
            // in a try block.
            new GetAllVechicleList("").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setAdapter() {
        // An empty result sets no new adapter, so any adapter already attached to the list view
        // stays in place.
        if (listVehicleVO.size() > 0) {
            vehicleListAdapter = new VehicleListAdapter(VechicleActivity.this, listVehicleVO);
            lvVehicle.setAdapter(vehicleListAdapter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            try {
                SynchVehicle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always starts DashBoardActivity and finishes this screen, instead of returning to
        // whatever screen came before it.
        reDirectTODaSHBoardScreen();
    }

    private void reDirectTODaSHBoardScreen() {
        Intent intent = new Intent(VechicleActivity.this, DashBoardActivity.class);
        startActivity(intent);
        finish();
    }

    private void SynchVehicle() {

        // This dialog is hidden in onSuccessResponse or onErrorResponse, whichever one the request
        // reaches.
        Utility.showProgressDialog(getResources().getString(R.string.please_wait), VechicleActivity.this);
        ResponseCode responseCode = ResponseCode.WS_VEHICLE;
        Map<String, String> params = new HashMap<>();
        params.put("action", "getVehicle");
        params.put("u_id", Utility.getSavedData(VechicleActivity.this, "userid"));
        params.put("plant", Utility.getSavedData(VechicleActivity.this, "plant"));
        params.put("version", Utility.getVersionNumber(VechicleActivity.this));
        // ada_code is sent with the same saved user id as u_id.
        params.put("ada_code", Utility.getSavedData(VechicleActivity.this, "userid"));
        // A HashMap keeps only the last value put for a key, so the request carries
        // Constant_API.APP_VERSION as "version", not the value from getVersionNumber.
        params.put("version", Constant_API.APP_VERSION);

        BaseApplication.getInstance().makeHttpPostRequest(VechicleActivity.this, responseCode, "https://orders.example:1101/mobileapp/orderapp/v4/index.php", params, false, false);
    }

    @Override
    public void onSuccessResponse(ResponseCode responseCode, String response) {

        // Only the vehicle response is handled; any other response code is ignored here.
        if (responseCode == ResponseCode.WS_VEHICLE) {
            try {
                JSONObject jobj = new JSONObject(response);
                String successFull = jobj.optString("successfull");
                String message = jobj.optString("message");
                // optString returns an empty string when "successfull" is absent, so a missing
                // flag is handled like a failure and the user's vehicles are cleared.
                if (successFull.equalsIgnoreCase("true")) {

                    databaseHelper.open();
                    // The user's vehicles are deleted first and then re-inserted from the
                    // response, so the table holds exactly the server's list. If "vehicle" is
                    // missing, getJSONArray throws after the delete, and the user is left with no
                    // stored vehicles.
                    databaseHelper.deleteAllVehicleMaster(Utility.getSavedData(VechicleActivity.this, "userid"));
                    JSONArray myVehicle = jobj.getJSONArray("vehicle");
                    for (int v = 0; v < myVehicle.length(); v++) {
                        JSONObject myVehicleObj = myVehicle.getJSONObject(v);
                        String vehicleNo = myVehicleObj.getString("no");
                        // Only the "no" field of each entry is stored; the second argument is
                        // always an empty string.
                        databaseHelper.insertVehicleMaster(vehicleNo, "", Utility.getSavedData(VechicleActivity.this, "userid"));
                    }
                    databaseHelper.close();
                } else {
                    databaseHelper.open();
                    databaseHelper.deleteAllVehicleMaster(Utility.getSavedData(VechicleActivity.this, "userid"));
                    databaseHelper.close();
                }
                Utility.hideProgressDialog();
                // Reloading starts a new loader task, which shows its own progress dialog while it
                // reads the refreshed table.
                getVehicleData();
            } catch (JSONException e) {
                // On a parse error, the database is closed and the dialog hidden, but the list is
                // not reloaded.
                databaseHelper.close();
                Utility.hideProgressDialog();
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onErrorResponse(ResponseCode responseCode, VolleyError error) {
        Utility.hideProgressDialog();
        // Network and server errors only close the dialog and show a message; the stored vehicles
        // are left unchanged.
        Utility.showInfoDialog(VechicleActivity.this, Utility.onErrorMessage(error));
    }

    @Override
    protected void onDestroy() {
        // Hides any open progress dialog so it does not outlive the activity's window.
        Utility.hideProgressDialog();
        super.onDestroy();
    }

    private class GetAllVechicleList extends AsyncTask<Void, Void, Void> {
        private String vechicleno = "";

        public GetAllVechicleList(String vechicleno) throws Exception {
            this.vechicleno = vechicleno;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utility.showProgressDialog(getResources().getString(R.string.please_wait), VechicleActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread. The new list is assigned here and is read only after
            // onPostExecute runs on the main thread.
            listVehicleVO = new ArrayList<>();
            databaseHelper.open();
            Cursor cursor = databaseHelper.getAllVehicleMaster(Utility.getSavedData(VechicleActivity.this, "userid"));
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            VehicleDetailsVO vehicleDetailsVO = new VehicleDetailsVO();
                            // Only the "vehiclecode" column is read into each VehicleDetailsVO.
                            vehicleDetailsVO.setVechicleCode(cursor.getString(cursor.getColumnIndex("vehiclecode")));
                            listVehicleVO.add(vehicleDetailsVO);
                        } while (cursor.moveToNext());
                    }
                }
            }
            cursor.close();
            databaseHelper.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Utility.hideProgressDialog();
            // The adapter is bound here, on the main thread, because a list view's adapter must
            // not be set from doInBackground.
            setAdapter();
        }
    }

}
