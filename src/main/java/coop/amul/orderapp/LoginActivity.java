/*
 * Validates the login form, posts the credentials to the order web service and, on success, saves
 * the user profile to preferences and replaces this user's cached master tables in the local
 * database: product groups, products, vehicles, retailer categories, sub-categories and retailers.
 * The login button first needs the phone-state permission, and granting it resumes the same
 * validation path. A successful login reply triggers a second request for the retailer list, and
 * the handler for that reply rebuilds the retailer table and then opens the dashboard. Both
 * replies come back through onSuccessResponse and onErrorResponse, told apart by their response
 * code. The progress dialog shown before the first request spans both requests.
 */
package coop.amul.orderapp;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import coop.amul.orderapp.Utils.Constant_API;
import coop.amul.orderapp.Utils.DateUtility;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.database.DataBaseHelper;
import coop.amul.orderapp.ws.BaseApplication;
import coop.amul.orderapp.ws.WSResponseInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class LoginActivity extends AppCompatActivity implements WSResponseInterface, EasyPermissions.PermissionCallbacks {

    private EditText edtUserName, edtPassword;
    private Button btnLogin;
    private DataBaseHelper dbHelper;
    /**
     * Request code handed to EasyPermissions for the phone-state request; the granted and denied
     * callbacks below do not compare it.
     */
    private final static int PHONE_STATE_REQUEST_CODE = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();
        init();
        // Runs on every creation of this screen, before any login, and opens and closes the
        // database just around updateColumn.
        updateTable();
    }

    private void init() {
        dbHelper = new DataBaseHelper(this);
        edtUserName = findViewById(R.id.edtUserName);
        edtPassword = findViewById(R.id.edtPassword);
        btnLogin = findViewById(R.id.btnLogin);

        registerClick();
    }

    private void registerClick() {
        btnLogin.setOnClickListener(click);
    }

    /**
     * Sole click listener, attached only to the login button; it continues only when
     * READ_PHONE_STATE is held, since the login request includes a device id from
     * Utility.getUniqueIMEIId.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnLogin) {
                if (EasyPermissions.hasPermissions(LoginActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                    onClickLoginProcess();

                } else {
                    // Without the permission it only asks for it; the answer arrives in
                    // onRequestPermissionsResult and, if granted, onPermissionsGranted restarts
                    // the login flow.
                    EasyPermissions.requestPermissions(LoginActivity.this, "write_file", PHONE_STATE_REQUEST_CODE, Manifest.permission.READ_PHONE_STATE);

                }
            }
        }
    };

    /**
     * Checks run in a fixed order of user name, password, then network, and the first failure
     * shows its dialog and stops, so one click yields at most one error dialog or one request;
     * both fields are trimmed first, so input of only spaces reaches the check as an empty string.
     */
    private void onClickLoginProcess() {

        Utility.hideKeyBoard(this);
        if (Utility.isEmptyString(edtUserName.getText().toString().trim())) {
            Utility.showErrorDialog(this, getResources().getString(R.string.enter_username));

        } else if (Utility.isEmptyString(edtPassword.getText().toString().trim())) {
            Utility.showErrorDialog(this, getResources().getString(R.string.enter_password));

        } else if (!Utility.isNetworkAvailable(this)) {

            Utility.showErrorDialog(this, getResources().getString(R.string.no_internet_connection));
        } else {

            LoginAuthenticateTask();
        }
    }

    /**
     * for login
     */
    private void LoginAuthenticateTask() {
        // The dialog stays up through the login request and the retailer refresh that follows it;
        // it is hidden on error paths and in onDestroy.
        Utility.showProgressDialog(getResources().getString(R.string.please_wait_authnticating), this);

        Constant_API.ResponseCode responseCode;
        Map<String, String> shopParams = new HashMap<>();

        // The code travels with the request and comes back in the callback, which is how
        // onSuccessResponse tells this reply from the retailer refresh.
        responseCode = Constant_API.ResponseCode.WS_LOGIN;

        shopParams.put("action", "login");
        shopParams.put("username", edtUserName.getText().toString().trim());
        shopParams.put("password", edtPassword.getText().toString().trim());
        shopParams.put("version", Constant_API.APP_VERSION);
        shopParams.put("device_id", Utility.getUniqueIMEIId(LoginActivity.this));
        // The request runs asynchronously; its reply reaches onSuccessResponse or onErrorResponse
        // tagged WS_LOGIN.
        BaseApplication.getInstance().makeHttpPostRequest(LoginActivity.this, responseCode, "https://orderapp.example:1101/mobileapp/orderapp/v4/index.php", shopParams, false, false);
    }

    @Override
    public void onSuccessResponse(Constant_API.ResponseCode responseCode, String response) {
        if (responseCode == Constant_API.ResponseCode.WS_LOGIN) {


            try {
                JSONObject obj = new JSONObject(response);
                // optString returns an empty string for a missing key, so a reply without this
                // flag takes the failure branch and shows whatever message came back.
                String successfull = obj.optString("successfull");
                String message = obj.optString("message");

                if (successfull.equalsIgnoreCase("true")) {

                    String name = obj.optString("u_name");
                    String userID = obj.optString("u_id");

                    String balance = obj.optString("balance");
                    String plant = obj.optString("plant");
                    String splant = obj.optString("splant");
                    String crate = obj.optString("crate");

                    String usertype = obj.optString("type");

                    String branchName = obj.optString("branch_name");
                    String ValidUpTo;
                    String Credit_Limit;
                    String Crate_O;

                    ValidUpTo = obj.optString("credit_exp");
                    Credit_Limit = obj.optString("credit_limit");
                    Crate_O = obj.optString("crate_o");

                    // An empty user type stops the login before anything is saved or any table is
                    // touched.
                    if (Utility.isEmptyString(usertype)) {
                        Utility.hideProgressDialog();
                        Utility.showErrorDialog(LoginActivity.this, "User type not assign\nPlease contact to administrator");
                    } else {

                        // Other screens read these preference keys by these exact names, and
                        // "userid" is read back below for every table operation, so it must be
                        // saved before the database work starts.
                        Utility.saveData(LoginActivity.this, "UserType", usertype);
                        Utility.saveData(LoginActivity.this, "username", name);
                        Utility.saveData(LoginActivity.this, "password", edtPassword.getText().toString().trim());
                        Utility.saveData(LoginActivity.this, "balance", balance);
                        Utility.saveData(LoginActivity.this, "userid", userID);
                        Utility.saveData(LoginActivity.this, "plant", plant);
                        Utility.saveData(LoginActivity.this, "splant", splant);
                        Utility.saveData(LoginActivity.this, "crate", crate);
                        Utility.saveData(LoginActivity.this, "IS_USER_SUCCESSSFULLY_LOGGED_IN", true);
                        // The stored "sapcode" is the typed user name, not a field from the reply.
                        Utility.saveData(LoginActivity.this, "sapcode", edtUserName.getText().toString().trim());

                        Utility.saveData(LoginActivity.this, "Credit_Exp", ValidUpTo);
                        Utility.saveData(LoginActivity.this, "Credit_Limit", Credit_Limit);
                        Utility.saveData(LoginActivity.this, "Crate_O", Crate_O);


                        Utility.saveData(LoginActivity.this, "branch_name", branchName);


                        // Opened once for all the table rewrites below and closed after the sync
                        // date is stored.
                        dbHelper.open();


                        // The group, product, main, sub and retailer sections are each rewritten
                        // only when present, so an omitted section keeps this user's previously
                        // cached rows; inside a section getString throws JSONException on any
                        // missing field, which ends in the "Server Error" catch.
                        if (obj.has("group")) {

                            JSONArray groupArray = obj.getJSONArray("group");

                            // Deleting this user's groups before inserting makes the table mirror
                            // the reply; an empty array leaves the user with no groups.
                            dbHelper.deleteAllProductGroups(Utility.getSavedData(LoginActivity.this, "userid"));

                            for (int groupPosition = 0; groupPosition < groupArray.length(); groupPosition++) {

                                JSONObject group = groupArray.getJSONObject(groupPosition);
                                String code = group.getString("code");
                                String groupName = group.getString("name");

                                dbHelper.insertProductGroups(code, groupName, Utility.getSavedData(LoginActivity.this, "userid"));
                            }
                        }

                        if (obj.has("product")) {

                            JSONArray productArray = obj.getJSONArray("product");

                            /*
                             * Default mark as Favorite products
                             * */
                            ArrayList<String> favoritCodesList = new ArrayList<String>();
                            // Favourite codes are collected before the product table is wiped so
                            // they survive the refresh; for example, if code P1 was a local
                            // favourite, P1 is reinserted with "1" even when the reply marks it as
                            // not favourite.
                            Cursor c = dbHelper.getAllFavoritProductList(Utility.getSavedData(LoginActivity.this, "userid"));
                            if (c != null && c.getCount() > 0) {
                                // Rows are walked by count from the first row, advancing once per
                                // pass.
                                c.moveToFirst();
                                for (int favoritePosition = 0; favoritePosition < c.getCount(); favoritePosition++) {

                                    String code = c.getString(c.getColumnIndex("code"));
                                    favoritCodesList.add(code);
                                    c.moveToNext();
                                }
                            }
                            c.close();
                            /*
                             * Delete All Product Master
                             * */
                            dbHelper.deleteAllProduct(Utility.getSavedData(LoginActivity.this, "userid"));

                            for (int productPosition = 0; productPosition < productArray.length(); productPosition++) {

                                JSONObject product = productArray.getJSONObject(productPosition);

                                String group_code = product.getString("g_code");
                                String group_name = product.getString("g_name");

                                String p_code = product.getString("p_code");
                                String p_s_name = product.getString("p_s_name");
                                String p_name = product.getString("p_name");
                                String p_price = product.getString("p_price");
                                String p_ret_price = product.getString("p_ret_price");
                                String quantity = product.getString("quantity");
                                String sequence = product.getString("sequence");
                                // The server's flag is passed through Utility.Is_Favourite and is
                                // used only for codes not already in favoritCodesList.
                                String is_favourite = Utility.Is_Favourite(product.getString("is_favourite"));
                                /**
                                 * Add database request for Favoritest item
                                 */
                                if (favoritCodesList.contains(p_code))
                                    dbHelper.insertProduct(group_code, p_code, p_s_name, p_name, p_price, "0", "1", "AM", Utility.getSavedData(LoginActivity.this, "userid"), p_ret_price, quantity, sequence);
                                else
                                    dbHelper.insertProduct(group_code, p_code, p_s_name, p_name, p_price, "0", is_favourite, "AM", Utility.getSavedData(LoginActivity.this, "userid"), p_ret_price, quantity, sequence);
                            }

                        }

                        // The vehicle section has no presence check: getJSONArray throws
                        // JSONException when it is absent, which lands in the "Server Error" catch
                        // after the earlier sections have already been rewritten.
                        JSONArray vehicleArray = obj.getJSONArray("vehicle");

                        /*
                         * Delete All Vehicle Master
                         * */
                        dbHelper.deleteAllVehicleMaster(Utility.getSavedData(LoginActivity.this, "userid"));

                        for (int vehiclePosition = 0; vehiclePosition < vehicleArray.length(); vehiclePosition++) {

                            JSONObject vehicle = vehicleArray.getJSONObject(vehiclePosition);
                            String no = vehicle.getString("no");
                            dbHelper.insertVehicleMaster(no, "", Utility.getSavedData(LoginActivity.this, "userid"));

                        }

                        // Main retailer categories, keyed by "id", are replaced for this user; the
                        // refresh handler later looks up names from this table.
                        if (obj.has("main")) {

                            JSONArray mainCategoryArray = obj.getJSONArray("main");

                            dbHelper.deleteRetailerCategory(Utility.getSavedData(LoginActivity.this, "userid"));

                            for (int mainCategoryPosition = 0; mainCategoryPosition < mainCategoryArray.length(); mainCategoryPosition++) {

                                JSONObject mainCategory = mainCategoryArray.getJSONObject(mainCategoryPosition);
                                String catid = mainCategory.getString("id");
                                String cat_name = mainCategory.getString("name");

                                dbHelper.insertRetailerCategory(catid, cat_name, Utility.getSavedData(LoginActivity.this, "userid"));

                            }
                        }

                        // Sub-categories carry their parent id as "pid" and their own id, and the
                        // refresh handler looks up names by both.
                        if (obj.has("sub")) {

                            JSONArray subCategoryArray = obj.getJSONArray("sub");

                            dbHelper.deleteRetailerSubCategory(Utility.getSavedData(LoginActivity.this, "userid"));

                            for (int subCategoryPosition = 0; subCategoryPosition < subCategoryArray.length(); subCategoryPosition++) {

                                JSONObject subCategory = subCategoryArray.getJSONObject(subCategoryPosition);
                                String catid = subCategory.getString("pid");
                                String subid = subCategory.getString("id");
                                String subcat_name = subCategory.getString("name");

                                dbHelper.insertRetailerSubCategory(catid, subid, subcat_name, Utility.getSavedData(LoginActivity.this, "userid"));

                            }
                        }

                        // Retailers are inserted here without deleting first; the retailer refresh
                        // requested afterwards deletes and rebuilds this user's retailers.
                        if (obj.has("retailer")) {

                            JSONArray retailerArray = obj.getJSONArray("retailer");

                            for (int retailerPosition = 0; retailerPosition < retailerArray.length(); retailerPosition++) {

                                JSONObject retailer = retailerArray.getJSONObject(retailerPosition);

                                String main_cat = retailer.getString("main_cat");
                                String sub_cat = retailer.getString("sub_cat");
                                String retailer_code = retailer.getString("retailer_code");
                                String retailer_name = retailer.getString("retailer_name");
                                String contact_person = retailer.getString("contact_person");
                                String shop_no = retailer.getString("shop_no");
                                String mobile_no = retailer.getString("mobile_no");
                                String pan_no = retailer.getString("pan_no");
                                String tin_no = retailer.getString("tin_no");
                                String city = retailer.getString("city");
                                String address = retailer.getString("address");
                                String sap_code = retailer.getString("sap_code");
                                String email = retailer.getString("email");
                                String pincode = retailer.getString("pincode");
                                String adhar_no = retailer.getString("adhar_no");
                                String contact_no = retailer.getString("contact_no");
                                String ord_type = retailer.getString("ord_type");


                                //Set Retailer to Preference
                                Utility.saveData(LoginActivity.this, "RetailerName", retailer_name);

                                // The category arguments here are query strings that select the
                                // names by id, while the refresh handler looks the names up first
                                // and passes the names themselves.
                                dbHelper.insertAddRetailer("SELECT name FROM RetailerCategory WHERE catid = '" + main_cat + "'",
                                        main_cat, "SELECT name FROM RetailerSubCategory WHERE subid = '" + sub_cat + "' and catid = '" + main_cat + "'", sub_cat, retailer_name,
                                        contact_person, shop_no, adhar_no, mobile_no, contact_no, pan_no, tin_no, city, address, pincode,
                                        sap_code, email, DateUtility.getDate(),
                                        Utility.getSavedData(LoginActivity.this, "userid"),
                                        DateUtility.getDate(),
                                        "1", retailer_code, ord_type);

                            }
                        }

                        // The sync date table keeps a single row: the old one is deleted and
                        // today's date inserted.
                        dbHelper.deleteLastSyncDateMaster();
                        dbHelper.insertLastSyncDateMaster(DateUtility.getDate());
                        // Closed before the retailer refresh is requested; that reply's handler
                        // reopens the database itself.
                        dbHelper.close();

                        /*
                         * Request Refresh Retailer Details webservice
                         * */
                        SynchRetailerTask();

                    }
                } else {
                    Utility.hideProgressDialog();
                    // A rejected login shows the server's message and keeps the user on this
                    // screen with nothing saved.
                    Utility.showErrorDialog(this, message);
                }
            } catch (JSONException e) {
                // Also reached for a malformed reply or a missing required field, possibly after
                // some tables were already rewritten.
                Utility.hideProgressDialog();
                e.printStackTrace();
                Utility.showErrorDialog(this, "Server Error");
            }
        }

        // The refresh reply replaces this user's retailers when "retailer" is present; the
        // dashboard opens afterwards in every case, because the redirect sits after the try block.
        if (responseCode == Constant_API.ResponseCode.WS_REFRESH_RETAILER) {
            try {
                JSONObject obj = new JSONObject(response);

                if (obj.has("retailer")) {

                    dbHelper.open();

                    // Removing this user's retailers first drops the rows inserted during login,
                    // so the table ends with exactly the refreshed list.
                    dbHelper.deleteAddRetailer(Utility.getSavedData(LoginActivity.this, "userid"));
                    JSONArray retailerArray = obj.getJSONArray("retailer");

                    for (int retailerPosition = 0; retailerPosition < retailerArray.length(); retailerPosition++) {

                        JSONObject retailer = retailerArray.getJSONObject(retailerPosition);

                        String main_cat = retailer.getString("main_cat");
                        String sub_cat = retailer.getString("sub_cat");
                        String retailer_code = retailer.getString("retailer_code");
                        String retailer_name = retailer.getString("retailer_name");
                        String contact_person = retailer.getString("contact_person");
                        String shop_no = retailer.getString("shop_no");
                        String mobile_no = retailer.getString("mobile_no");
                        String pan_no = retailer.getString("pan_no");
                        String tin_no = retailer.getString("tin_no");
                        String city = retailer.getString("city");
                        String address = retailer.getString("address");
                        String sap_code = retailer.getString("sap_code");
                        String email = retailer.getString("email");
                        String pincode = retailer.getString("pincode");
                        String adhar_no = retailer.getString("adhar_no");
                        String contact_no = retailer.getString("contact_no");
                        String ord_type = retailer.getString("ord_type");

                        // Names come from the category tables filled by the login reply, so this
                        // handler depends on the login reply having stored "main" and "sub".
                        String maincatg = dbHelper.getRetailerCategoryName(main_cat);

                        String subcatg = dbHelper.getRetailerSubCategoryName(sub_cat, main_cat);

                        dbHelper.insertAddRetailer(maincatg, main_cat, subcatg, sub_cat,
                                retailer_name, contact_person, shop_no, adhar_no, mobile_no,
                                contact_no, pan_no, tin_no, city, address, pincode, sap_code, email, DateUtility.getDate(),
                                Utility.getSavedData(LoginActivity.this, "userid"),
                                DateUtility.getDate(),
                                "1", retailer_code, ord_type);

                    }
                    dbHelper.close();
                }
            } catch (JSONException e) {
                Utility.hideProgressDialog();
                e.printStackTrace();
            }


            // Reached after a successful rebuild, after a reply without "retailer", and after a
            // JSONException.
            reDirectDashBoardScreen();


        }
    }

    @Override
    public void onErrorResponse(Constant_API.ResponseCode responseCode, VolleyError error) {
        // Covers network failures of both requests; if the retailer refresh fails, the login data
        // already saved stays and the dashboard is not opened.
        Utility.hideProgressDialog();
        Utility.showInfoDialog(LoginActivity.this, Utility.onErrorMessage(error));

    }

    private void reDirectDashBoardScreen() {

        Intent intent = new Intent(LoginActivity.this, DashBoardActivity.class);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back from the dashboard does
        // not return here.
        finish();


    }

    private void updateTable() {
        dbHelper.open();
        dbHelper.updateColumn();
        dbHelper.close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    //EasyPermissions onActivty callback
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Resumes the same validation and request path as a click made with the permission already
        // granted.
        onClickLoginProcess();

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial only shows a toast; the user can tap login again to be asked once more.
        Toast.makeText(getApplicationContext(), "Permission has been denied", Toast.LENGTH_LONG).show();

    }

    /*
     * Request Refresh Retailer Higharchy
     * */
    private void SynchRetailerTask() {

        Constant_API.ResponseCode responseCode;
        Map<String, String> shopParams = new HashMap<>();

        // The reply is routed to the WS_REFRESH_RETAILER branch of onSuccessResponse.
        responseCode = Constant_API.ResponseCode.WS_REFRESH_RETAILER;

        shopParams.put("action", "getRetailer");
        shopParams.put("ada_code", Utility.getSavedData(LoginActivity.this, "userid"));
        shopParams.put("version", Utility.getVersionNumber(LoginActivity.this));

        // Map.put replaces the values set just above, so the request carries
        // Constant_API.APP_VERSION as "version".
        shopParams.put("ada_code", Utility.getSavedData(LoginActivity.this, "userid"));
        shopParams.put("version", Constant_API.APP_VERSION);
        shopParams.put("plant", Utility.getSavedData(LoginActivity.this, "plant"));

        // Posts to the same endpoint as the login; the action parameter selects the retailer list.
        BaseApplication.getInstance().makeHttpPostRequest(LoginActivity.this, responseCode, "https://orderapp.example:1101/mobileapp/orderapp/v4/index.php", shopParams, false, false);


    }

    @Override
    protected void onDestroy() {
        // Hiding here keeps the dialog from outliving the window, which covers the success path
        // that ends in finish().
        Utility.hideProgressDialog();
        super.onDestroy();
    }
}
