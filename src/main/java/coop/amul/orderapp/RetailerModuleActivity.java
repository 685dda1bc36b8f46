/*
 * Shows the retailers stored on the device for the saved user id, and refreshes that store from
 * the server when asked. onCreate creates the database helper and fills the list from the
 * getAllRetailer cursor. The sync menu item posts a getRetailer request through BaseApplication.
 * onSuccessResponse then replaces this user's rows with the returned retailer array and rebuilds
 * the list from the database. The helper is opened and closed around each batch of work, so every
 * database call must sit between an open and a close. Add, long-press edit and back each start
 * another activity and finish this one.
 */
package coop.amul.orderapp;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import coop.amul.orderapp.Utils.Constant_API;
import coop.amul.orderapp.Utils.DateUtility;
import coop.amul.orderapp.Utils.Populate;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.ADDRetailerVO;
import coop.amul.orderapp.adapter.RetailerModuleAdapter;
import coop.amul.orderapp.addconsumer.AddConsumerActivity;
import coop.amul.orderapp.addconsumer.EditConsumerActivity;
import coop.amul.orderapp.database.DataBaseHelper;
import coop.amul.orderapp.ws.BaseApplication;
import coop.amul.orderapp.ws.WSResponseInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WSResponseInterface so that BaseApplication can deliver the request's outcome back
 * here, to onSuccessResponse on a reply or to onErrorResponse on a Volley error.
 */
public class RetailerModuleActivity extends AppCompatActivity implements
        WSResponseInterface {

    private ListView lvRetailerModule;
    private RetailerModuleAdapter mRetailerModuleAdapter;
    /**
     * Holds the rows read in fillAdapterData, in cursor order. The long-click handler indexes into
     * it by position, so it must be the same list the current adapter was built with.
     */
    private ArrayList<ADDRetailerVO> listRetailer;

    /**
     * Created once in initDatabase and reused. Every method here calls open before its queries and
     * close after them.
     */
    private DataBaseHelper dataBaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_module);
        initDatabase();
        init();
        // Order matters here. initDatabase must run first because fillAdapterData opens the
        // helper. init must also run before it because setModuleAdapter sets the adapter on the
        // list view that init finds.
        fillAdapterData();
    }

    private void initDatabase() {
        dataBaseHelper = new DataBaseHelper(RetailerModuleActivity.this);
    }

    private void init() {
        lvRetailerModule = findViewById(R.id.lvRetailerModule);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The shared add menu also holds an edit item, which this screen hides. Add and synch stay
        // visible.
        menu.findItem(R.id.action_edit).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utility.hideKeyBoard(RetailerModuleActivity.this);
        int id = item.getItemId();

        if (id == R.id.action_add) {
            // Without a connection an error dialog is shown and false is returned, so the add
            // screen is not opened.
            if (!Utility.isNetworkAvailable(RetailerModuleActivity.this)) {
                Utility.showErrorDialog(RetailerModuleActivity.this,
                        getResources().getString(R.string.no_internet_connection));
                return false;
            }

            Intent intent = new Intent(RetailerModuleActivity.this,
                    AddConsumerActivity.class);
            startActivity(intent);
            // Finishing removes this screen. It is recreated, and its list reloaded in onCreate,
            // when it is started again later.
            finish();
            return true;
        } else if (id == R.id.action_synch) {
            onClickSynch();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always opens a new dashboard and finishes this screen, instead of returning to
        // whatever activity was below it.
        reDirectDashboard();
    }

    private void reDirectDashboard() {
        Intent intent = new Intent(RetailerModuleActivity.this,
                DashBoardActivity.class);
        startActivity(intent);
        finish();
    }

    private void onClickSynch() {
        if (!Utility.isNetworkAvailable(RetailerModuleActivity.this)) {
            Utility.showErrorDialog(RetailerModuleActivity.this,
                    getResources().getString(R.string.no_internet_connection));
            return;
        }

        // An exception while building or sending the request is only printed as a stack trace. No
        // dialog tells the user about it.
        try {
            SynchRetailerTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void SynchRetailerTask() {
        // The progress dialog opened here is hidden by onSuccessResponse, by onErrorResponse or by
        // onDestroy, whichever runs first.
        Utility.showProgressDialog(
                getResources().getString(R.string.please_wait),
                RetailerModuleActivity.this);
        Map<String, String> mapJsonParams = new HashMap<String, String>();

        // onSuccessResponse only acts on WS_LOGIN, so passing this code is what routes the reply
        // into the retailer import below.
        Constant_API.ResponseCode responseCode = Constant_API.ResponseCode.WS_LOGIN;
        mapJsonParams.put("action", "getRetailer");
        mapJsonParams.put("ada_code",
                Utility.getSavedData(RetailerModuleActivity.this, "userid"));
        mapJsonParams.put("version",
                Utility.getVersionNumber(RetailerModuleActivity.this));

        // A HashMap keeps one value per key, so these later puts decide what is sent. ada_code is
        // the saved userid again, and version becomes Constant_API.APP_VERSION in place of the
        // value from getVersionNumber.
        mapJsonParams.put("ada_code",
                Utility.getSavedData(RetailerModuleActivity.this, "userid"));
        mapJsonParams.put("version", Constant_API.APP_VERSION);
        mapJsonParams.put("plant",
                Utility.getSavedData(RetailerModuleActivity.this, "plant"));

        String url = "https://order-server.example:1101/mobileapp/orderapp/v4/index.php";

        BaseApplication.getInstance().makeHttpPostRequest(
                RetailerModuleActivity.this, responseCode, url, mapJsonParams,
                false, false);
    }

    @Override
    public void onSuccessResponse(Constant_API.ResponseCode responseCode, String response) {
        if (responseCode == Constant_API.ResponseCode.WS_LOGIN) {
            try {

                JSONObject mJsonObject = new JSONObject(response);
                // If the reply has no retailer key, the stored retailers are left as they are, and
                // the list is still reloaded below.
                if (mJsonObject.has("retailer")) {
                    dataBaseHelper.open();
                    // All of this user's stored retailers are deleted before the insert loop.
                    // After a full run the table therefore mirrors the server's array, and an
                    // empty array leaves the user with no retailers.
                    dataBaseHelper.deleteAddRetailer(Utility.getSavedData(
                            RetailerModuleActivity.this, "userid"));
                    JSONArray mJsonArray = mJsonObject.getJSONArray("retailer");

                    // Every field is read with getString, which throws JSONException when a key is
                    // absent. That ends the import at that row and jumps to the catch block.
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject mJsonObjectService = mJsonArray
                                .getJSONObject(i);

                        String mainCode = mJsonObjectService
                                .getString("main_cat");
                        String subCode = mJsonObjectService
                                .getString("sub_cat");
                        String retailerCode = mJsonObjectService
                                .getString("retailer_code");
                        String retailerName = mJsonObjectService
                                .getString("retailer_name");
                        String contactPerson = mJsonObjectService
                                .getString("contact_person");
                        String shopNo = mJsonObjectService
                                .getString("shop_no");
                        String mobileNo = mJsonObjectService
                                .getString("mobile_no");
                        String panNo = mJsonObjectService.getString("pan_no");
                        String tinNo = mJsonObjectService.getString("tin_no");
                        String city = mJsonObjectService.getString("city");
                        String address = mJsonObjectService.getString("address");
                        String sapCode = mJsonObjectService.getString("sap_code");
                        String emailId = mJsonObjectService.getString("email");
                        String pincode = mJsonObjectService.getString("pincode");
                        String adharNo = mJsonObjectService.getString("adhar_no");
                        String contact_no = mJsonObjectService.getString("contact_no");

                        String ord_type=mJsonObjectService.getString("ord_type");


                        // The category and subcategory names are looked up through the helper by
                        // code. The subcategory lookup needs the main code as well, because a
                        // subcategory code is resolved within its main category.
                        String mCatName = dataBaseHelper
                                .getRetailerCategoryName(mainCode);
                        String mSubCatName = dataBaseHelper
                                .getRetailerSubCategoryName(subCode,
                                        mainCode);

                        // Arguments must follow insertAddRetailer's parameter order. Note that
                        // adharNo comes before mobileNo here, unlike the read order above. Today's
                        // date fills both date slots, the saved userid is the owner, and the sync
                        // flag is stored as "1".
                        dataBaseHelper.insertAddRetailer(
                                mCatName,
                                mainCode,
                                mSubCatName,
                                subCode,
                                retailerName,
                                contactPerson,
                                shopNo,
                                adharNo,
                                mobileNo,
                                contact_no,
                                panNo,
                                tinNo,
                                city,
                                address,
                                pincode,
                                sapCode,
                                emailId,
                                DateUtility.getDate(),
                                Utility.getSavedData(RetailerModuleActivity.this,
                                        "userid"), DateUtility.getDate(), "1",
                                retailerCode,ord_type);
                    }

                    dataBaseHelper.close();
                }

                // The list is reloaded from the database only after the insert loop, and
                // fillAdapterData reopens the helper itself, so the helper being closed above is
                // fine.
                Utility.hideProgressDialog();
                fillAdapterData();

            } catch (JSONException e) {
                // On a parse error the list is not reloaded, so the screen keeps the rows it
                // showed before the sync.
                Utility.hideProgressDialog();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onErrorResponse(Constant_API.ResponseCode responseCode, VolleyError error) {
        // The Volley error is turned into text by Utility.onErrorMessage and shown in an info
        // dialog. Stored retailers are not changed on this path.
        Utility.hideProgressDialog();
        String message = Utility.onErrorMessage(error);
        Utility.showInfoDialog(RetailerModuleActivity.this, message);
    }

    private void fillAdapterData() {
        // A fresh list is built on every call, and setModuleAdapter then makes a new adapter over
        // it. Because of this, the adapter and the long-click handler always see the same list.
        listRetailer = new ArrayList<ADDRetailerVO>();
        dataBaseHelper.open();

        Cursor cursor = dataBaseHelper.getAllRetailer(Utility.getSavedData(
                RetailerModuleActivity.this, "userid"));
        // A null or empty cursor leaves the list empty, and an empty adapter is still set, which
        // clears any rows shown before.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            // Runs exactly getCount times starting from moveToFirst, advancing with moveToNext at
            // the end of each pass.
            for (int i = 0; i < cursor.getCount(); i++) {
                ADDRetailerVO objValueObj = new ADDRetailerVO();

                // Columns are looked up by name on every row, so these names must match the
                // retailer table exactly, including the spellings contactPersion and contantNo.
                String retailerID = cursor.getString(cursor
                        .getColumnIndex("retailerID"));
                String mainCatName = cursor.getString(cursor
                        .getColumnIndex("mainCatName"));
                String mainCatCode = cursor.getString(cursor
                        .getColumnIndex("mainCatCode"));
                String subCatName = cursor.getString(cursor
                        .getColumnIndex("subCatName"));
                String subCatCode = cursor.getString(cursor
                        .getColumnIndex("subCatCode"));
                String retailerName = cursor.getString(cursor
                        .getColumnIndex("retailerName"));
                String contactPersion = cursor.getString(cursor
                        .getColumnIndex("contactPersion"));
                String shopNo = cursor.getString(cursor
                        .getColumnIndex("shopNo"));
                String aadharNo = cursor.getString(cursor
                        .getColumnIndex("aadharNo"));
                String mobileNo = cursor.getString(cursor
                        .getColumnIndex("mobileNo"));
                String contantno = cursor.getString(cursor
                        .getColumnIndex("contantNo"));
                String panNo = cursor.getString(cursor
                        .getColumnIndex("panNo"));
                String tinNo = cursor
                        .getString(cursor.getColumnIndex("tinNo"));
                String city = cursor.getString(cursor
                        .getColumnIndex("city"));
                String address1 = cursor.getString(cursor
                        .getColumnIndex("address"));
                String pinCode = cursor.getString(cursor
                        .getColumnIndex("pinCode"));
                String sapcode = cursor.getString(cursor
                        .getColumnIndex("sapcode"));
                String emailid = cursor.getString(cursor
                        .getColumnIndex("emailid"));
                String date = cursor.getString(cursor.getColumnIndex("date"));
                String uId = cursor.getString(cursor.getColumnIndex("u_id"));
                String orderDate = cursor.getString(cursor
                        .getColumnIndex("orderDate"));
                String isSynch = cursor.getString(cursor
                        .getColumnIndex("isSynch"));

                String retailerCode = cursor.getString(cursor
                        .getColumnIndex("retailerCode"));


                String ord_type = cursor.getString(cursor
                        .getColumnIndex("ord_type"));





                objValueObj.setRetailerID(retailerID);
                objValueObj.setMainCatName(mainCatName);
                objValueObj.setMainCatCode(mainCatCode);
                objValueObj.setSubCatName(subCatName);
                objValueObj.setSubCatCode(subCatCode);
                objValueObj.setRetailerName(retailerName);
                objValueObj.setContactPersion(contactPersion);
                objValueObj.setShopNo(shopNo);
                objValueObj.setAadharNo(aadharNo);
                objValueObj.setMobileNo(mobileNo);
                objValueObj.setContantNo(contantno);
                objValueObj.setPanNo(panNo);
                objValueObj.setTinNo(tinNo);
                objValueObj.setCity(city);
                objValueObj.setAddress(address1);
                objValueObj.setPinCode(pinCode);
                objValueObj.setSapcode(sapcode);
                objValueObj.setEmailid(emailid);
                objValueObj.setDate(date);
                objValueObj.setU_id(uId);
                objValueObj.setOrderDate(orderDate);

                // Ordertype receives the display value that Populate.getOrderValue derives from
                // the raw ord_type. setOrd_type below keeps the raw code, so both forms travel to
                // the edit screen.
                objValueObj.setOrdertype(Populate.getOrderValue(ord_type));
                objValueObj.setIsSynch(isSynch);
                objValueObj.setRetailerCode(retailerCode);
                objValueObj.setOrd_type(ord_type);
                listRetailer.add(objValueObj);
                cursor.moveToNext();
            }
        }

        dataBaseHelper.close();

        setModuleAdapter();
    }

    private void setModuleAdapter() {

        // Each call replaces the adapter and sets the long-click listener again, so a reload after
        // a sync rebinds both.
        mRetailerModuleAdapter = new RetailerModuleAdapter(
                RetailerModuleActivity.this, listRetailer);
        lvRetailerModule.setAdapter(mRetailerModuleAdapter);

        lvRetailerModule
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> a, View v,
                                                   int position, long l) {
                        // The position indexes listRetailer directly, which matches the row
                        // because the adapter was built from this same list.
                        ADDRetailerVO obj = listRetailer.get(position);
                        Intent intent = new Intent(RetailerModuleActivity.this,
                                EditConsumerActivity.class);
                        // The whole value object goes in the ValueObj extra. That only compiles if
                        // ADDRetailerVO is Serializable or Parcelable, and the edit screen must
                        // read it under that key.
                        intent.putExtra("ValueObj", obj);
                        startActivity(intent);
                        finish();
                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is hidden here so that it does not outlive the activity when a sync
        // is still pending.
        Utility.hideProgressDialog();
        super.onDestroy();
    }
}
