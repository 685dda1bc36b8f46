/*
 * Collects a new retailer's details on one screen, checks them, posts them to a web service and,
 * once the server accepts them, stores the retailer in the local database. onCreate binds the
 * views and fills the category and order-type spinners from the local database, and picking a main
 * category reloads the sub-category spinner. Save runs a chain of checks and a confirmation
 * dialog, then goes through saveDetails, addConsumetDetails and AddCounsmerAsynchTask. That last
 * method copies every value into fields before it sends the request. The answer comes back through
 * onSuccessResponse or onErrorResponse, and the success path reads those fields to build the local
 * row, so they must be set before the request goes out.
 */
package coop.amul.orderapp.addconsumer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import coop.amul.orderapp.DashBoardActivity;
import coop.amul.orderapp.R;
import coop.amul.orderapp.RetailerModuleActivity;
import coop.amul.orderapp.Utils.Constant_API;
import coop.amul.orderapp.Utils.DateUtility;
import coop.amul.orderapp.Utils.Populate;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.CategoryVO;
import coop.amul.orderapp.database.DataBaseHelper;
import coop.amul.orderapp.ws.BaseApplication;
import coop.amul.orderapp.ws.WSResponseInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing WSResponseInterface lets the shared HTTP layer hand the server's answer back to
 * onSuccessResponse or onErrorResponse on this screen.
 */
public class AddConsumerActivity extends AppCompatActivity implements WSResponseInterface {

    private Spinner sprMainCategory, sprSubCategory;
    private EditText edtRetailerName, edtMobileNo, edtContactPerson, edtShopNo, edtAadhar_no, edtContactNo, edtPANNo, edtTinNo, edtCity, edtSapCode, edtAddress, edtEmailID, edtPinCode;
    private Button btnSaveConsumer, btnCancel;
    /**
     * These hold the codes of the current spinner picks. They start empty and only the spinner
     * listeners and onClickSubCategory change them.
     */
    private String catCode = "", subCatCode = "";
    /**
     * catArray is filled once when the screen opens, and subCatArray is rebuilt on every
     * main-category pick. Each gets a leading "Choose" entry only when its query returned rows.
     */
    private ArrayList<CategoryVO> catArray, subCatArray;
    private DataBaseHelper dbHelper;
    private Spinner sprOrderType;
    /**
     * Set in AddCounsmerAsynchTask from the converted spinner value and read back in
     * onSuccessResponse, where it goes into the local row.
     */
    private String strOrderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_consumer);
        // init must run first, because initDataBaseHelper sets adapters on the spinners that init
        // looks up.
        init();
        initDataBaseHelper();
        // A missing network only brings up a warning here; the form still opens, and Save checks
        // again.
        if (!Utility.isNetworkAvailable(AddConsumerActivity.this)) {
            Utility.showErrorDialog(AddConsumerActivity.this, getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * The views are bound first and the listeners attached after, so every listener refers to a
     * view that already exists.
     */
    private void init() {
        sprMainCategory = findViewById(R.id.sprMainCategory);
        sprSubCategory = findViewById(R.id.sprSubCategory);
        sprOrderType = findViewById(R.id.sprOrderType);

        edtSapCode = findViewById(R.id.edtSapCode);
        edtAddress = findViewById(R.id.edtAddress);
        edtCity = findViewById(R.id.edtCity);
        edtTinNo = findViewById(R.id.edtTinNo);
        edtPANNo = findViewById(R.id.edtPANNo);
        edtMobileNo = findViewById(R.id.edtMobileNo);
        edtShopNo = findViewById(R.id.edtShopNo);
        edtContactPerson = findViewById(R.id.edtContactPerson);
        edtRetailerName = findViewById(R.id.edtRetailerName);
        edtEmailID = findViewById(R.id.edtEmailID);
        edtPinCode = findViewById(R.id.edtPinCode);
        edtContactNo = findViewById(R.id.edtContactNo);
        edtAadhar_no = findViewById(R.id.edtAadhar_no);

        btnSaveConsumer = findViewById(R.id.btnSaveConsumer);
        btnCancel = findViewById(R.id.btnCancel);
        onClickListner();
        onSelectSpinner();
    }

    /**
     * Builds the main-category list for the saved "userid". For example, a cursor with two rows
     * gives three entries: "Choose" with id "0", then the two categories in cursor order. An empty
     * or null cursor leaves catArray empty, with no placeholder.
     */
    private void initDataBaseHelper() {
        dbHelper = new DataBaseHelper(AddConsumerActivity.this);
        catArray = new ArrayList<>();

        dbHelper.open();
        Cursor cursor = dbHelper.getRetailerCategory(Utility.getSavedData(AddConsumerActivity.this, "userid"));
        if (cursor != null && cursor.getCount() > 0) {
            CategoryVO vo = new CategoryVO();
            vo.setCatID("0");
            vo.setName("Choose");
            catArray.add(vo);
            // The cursor is moved to its first row before the loop, and each pass reads one row
            // and then steps forward. The count from getCount sets how many passes run.
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                CategoryVO categoryVO = new CategoryVO();
                categoryVO.setCatID(cursor.getString(cursor.getColumnIndex("catid")));
                categoryVO.setName(cursor.getString(cursor.getColumnIndex("name")));
                catArray.add(categoryVO);
                cursor.moveToNext();
            }
        }
        // The helper is closed right after reading. onClickSubCategory opens it again on its own.
        dbHelper.close();
        // The spinner shows only the names. The selection listeners later turn a name back into a
        // code through Populate, so the adapter and the array have to come from the same list.
        sprMainCategory.setAdapter(Utility.setStringAdapter(AddConsumerActivity.this, Populate.getCategoryName(catArray)));
        sprOrderType.setAdapter(Utility.setStringAdapter(AddConsumerActivity.this, Populate.ordTypeName()));
    }

    private void onSelectSpinner() {
        sprMainCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The code is looked up from the displayed name, not the position, and then the
                // sub-category list is rebuilt for that code.
                catCode = Populate.getCategoryCode(catArray, sprMainCategory.getSelectedItem().toString());
                onClickSubCategory(catCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        sprSubCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same name-to-code lookup, here against subCatArray. That array is the one built
                // for the current main category.
                subCatCode = Populate.getSubCategoryCode(subCatArray, sprSubCategory.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Rebuilds the sub-category list for the given category code and the saved user. The
     * placeholder uses the id "000". With no matching rows, the new adapter is empty, so the
     * spinner has no selected item.
     */
    private void onClickSubCategory(String catCode) {
        subCatArray = new ArrayList<>();
        // a category without sub-categories keeps none of the one picked before
        subCatCode = "";
        dbHelper.open();
        Cursor cursor = dbHelper.getRetailerSubCategory(Utility.getSavedData(AddConsumerActivity.this, "userid"), catCode);
        if (cursor != null && cursor.getCount() > 0) {
            CategoryVO vo = new CategoryVO();
            vo.setSubCatID("000");
            vo.setName("Choose");
            subCatArray.add(vo);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                CategoryVO subCategoryVO = new CategoryVO();
                subCategoryVO.setSubCatID(cursor.getString(cursor.getColumnIndex("subid")));
                subCategoryVO.setName(cursor.getString(cursor.getColumnIndex("name")));
                subCatArray.add(subCategoryVO);
                cursor.moveToNext();
            }
        }
        dbHelper.close();
        // Setting a new adapter replaces whatever sub-category list was shown for the previous
        // main category.
        sprSubCategory.setAdapter(Utility.setStringAdapter(AddConsumerActivity.this, Populate.getCategoryName(subCatArray)));
    }

    private void onClickListner() {
        btnSaveConsumer.setOnClickListener(click);
        btnCancel.setOnClickListener(click);
    }

    /**
     * Both buttons share one listener, which chooses the action by comparing the clicked view's
     * id.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btnSaveConsumer) {
                onClickSaveDetails();
            } else if (id == R.id.btnCancel) {
                onClickCancelDetails();
            }
        }
    };

    /**
     * Each check runs in order, and the first one that fails shows its message and stops. Only
     * when all of them pass is the keyboard hidden and the confirmation dialog shown. Email is
     * optional and its format is checked only when it is filled in. Mobile number is required
     * first and then format-checked. No check covers the sub-category spinner.
     */
    private void onClickSaveDetails() {
        if (!Utility.isNetworkAvailable(AddConsumerActivity.this)) {
            Utility.showErrorDialog(AddConsumerActivity.this, getResources().getString(R.string.no_internet_connection));
        } else if (Utility.isEmptyString(sprMainCategory.getSelectedItem().toString()) && Utility.isEmptyString(catCode)) {
            Utility.showErrorDialog(AddConsumerActivity.this, getResources().getString(R.string.Select_category));
        } else if (sprMainCategory.getSelectedItem().toString().equalsIgnoreCase("Choose")) {
            Utility.showErrorDialog(AddConsumerActivity.this, getResources().getString(R.string.Select_category));
        } else if (Utility.isEmptyString(edtRetailerName.getText().toString().trim())) {
            Utility.showErrorDialog(AddConsumerActivity.this, "Enter Retailer Name.");
        } else if (Utility.isEmptyString(edtContactPerson.getText().toString().trim())) {
            Utility.showErrorDialog(AddConsumerActivity.this, "Enter Contact Person.");
        } else if (Utility.isEmptyString(edtContactPerson.getText().toString().trim())) {
            Utility.showErrorDialog(AddConsumerActivity.this, "Enter Contact Person.");
        } else if (Utility.isEmptyString(edtMobileNo.getText().toString().trim())) {
            Utility.showErrorDialog(AddConsumerActivity.this, "Enter MobileNo.");
        } else if (Utility.isEmptyString(edtCity.getText().toString().trim())) {
            Utility.showErrorDialog(AddConsumerActivity.this, "Enter City.");
        } else if (!Utility.isEmptyString(edtEmailID.getText().toString().trim()) && !(isValidEmail(edtEmailID.getText().toString().trim()))) {
            Utility.showErrorDialog(AddConsumerActivity.this, "Enter Valid EmailID.");
        } else if (!Utility.isEmptyString(edtMobileNo.getText().toString().trim()) && !(isValidPhoneNumber(edtMobileNo.getText().toString().trim()))) {
            Utility.showErrorDialog(AddConsumerActivity.this, "Enter Valid MobileNo.");
        }else if (sprOrderType.getSelectedItem().toString().equalsIgnoreCase("Choose")) {
            Utility.showErrorDialog(AddConsumerActivity.this, "Select Order type.");
        } else if (!Utility.isNetworkAvailable(AddConsumerActivity.this)) {
            Utility.showErrorDialog(AddConsumerActivity.this, getResources().getString(R.string.no_internet_connection));
        } else {
            Utility.hideKeyBoard(AddConsumerActivity.this);
            showSaveConfirmDialog();
        }
    }

    /**
     * Empty text gives false. Otherwise the whole text must match Patterns.EMAIL_ADDRESS, because
     * matches() needs a full match, not a substring.
     */
    private static final boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * matches() needs the whole text to fit Patterns.PHONE. A plain "9876543210" passes, and so do
     * some strings with spaces, dashes or a leading plus sign.
     */
    private boolean isValidPhoneNumber(CharSequence target) {
        if (!TextUtils.isEmpty(target)) {
            return android.util.Patterns.PHONE.matcher(target).matches();
        } else {
            return false;
        }
    }

    /**
     * The dialog cannot be dismissed from outside, so the user must press Yes or NO. Yes closes it
     * before the request starts.
     */
    private void showSaveConfirmDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddConsumerActivity.this);
        alertDialog.setMessage("Do you want to save the retailer?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                dialog.cancel();
                saveDetails();
            }
        });

        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Back does the same as the Cancel button.
     */
    @Override
    public void onBackPressed() {
        onClickCancelDetails();
    }

    /**
     * The retailer screen is started and this one finished, so going back afterwards does not
     * return to this form.
     */
    private void onClickCancelDetails() {
        startActivity(new Intent(AddConsumerActivity.this, RetailerModuleActivity.class));
        finish();
    }

    /**
     * All text values are trimmed. The sub-category name falls back to "" when its spinner has no
     * item. The order type goes through Populate.getORDType before it is sent. retailer_id and
     * retailer_code are passed as empty strings, so a save from this screen never sends "code" and
     * never deletes an existing local row.
     */
    private void saveDetails() {
        addConsumetDetails(Utility.getSavedData(AddConsumerActivity.this, "userid"),
                catCode,
                subCatCode,
                edtRetailerName.getText().toString().trim(),
                edtContactPerson.getText().toString().trim(),
                edtShopNo.getText().toString().trim(),
                edtAadhar_no.getText().toString().trim(),
                edtMobileNo.getText().toString().trim(),
                edtContactNo.getText().toString().trim(),
                edtPANNo.getText().toString().trim(),
                edtTinNo.getText().toString().trim(),
                edtCity.getText().toString().trim(),
                edtAddress.getText().toString().trim(),
                edtSapCode.getText().toString().trim(),
                edtEmailID.getText().toString().trim(),
                edtPinCode.getText().toString().trim(),
                sprMainCategory.getSelectedItem().toString(),
                sprSubCategory.getSelectedItem() == null ? "" : sprSubCategory.getSelectedItem().toString(),
                "",
                "",
                Populate.getORDType(sprOrderType.getSelectedItem().toString())
        );
    }

   /**
    * Any exception thrown while the request is being set up is printed and swallowed here, so it
    * never reaches the click handler.
    */
   public void addConsumetDetails(String adacode,
                                   String main_cat,
                                   String sub_cat,
                                   String retailer_name,
                                   String contact_persone, String Shop_no, String aadhar_no,
                                   String mobile_no, String contact_no, String pan_no,
                                   String tin_no, String city, String address,
                                   String sap_code, String Email, String pincode,
                                   String mainCate, String subCate, String retailer_id, String retailer_code,String strOrderType) {

        try {
            AddCounsmerAsynchTask(adacode, main_cat, sub_cat, retailer_name, contact_persone, Shop_no,
                    aadhar_no, mobile_no, contact_no, pan_no, tin_no, city, address, sap_code,
                    Email, pincode, mainCate, subCate, retailer_id, retailer_code,strOrderType);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void AddCounsmerAsynchTask(String adacode,
                                        String main_cat,
                                        String sub_cat,
                                        String retailer_name,
                                        String contact_persone, String Shop_no, String aadhar_no,
                                        String mobile_no, String contact_no,
                                        String pan_no,
                                        String tin_no, String city, String address,
                                        String sap_code, String Email, String pincode,
                                        String strMainCateName, String strsubCateName, String strRetailerID,
                                        String strRetailerCode,String strOrderType) {
	// These copies exist because onSuccessResponse receives only the response text, and it needs
	// the submitted values to write the local row.
	this.strRetailerID = strRetailerID;
		this.strRetailerCode = strRetailerCode;
		this.strsubCateName = strsubCateName;
		this.strMainCateName = strMainCateName;
		this.strmain_cat = main_cat;
		this.strsub_cat = sub_cat;
		this.strretailer_name = retailer_name;
		this.strcontact_person = contact_persone;
		this.strshop_no = Shop_no;
		this.straadhar_no = aadhar_no;
		this.strmobile_no = mobile_no;

		this.strcontact_no = contact_no;
		this.strpan_no = pan_no;
		this.strtin_no = tin_no;
		this.strcity = city;
		this.straddress = address;
		this.strpincode = pincode;
		this.strsap_code = sap_code;
		this.stremail = Email;
		// onSuccessResponse does not read this field; it declares a local of the same name, filled
		// from the server's "code".
		this.strretailerCOd = strRetailerCode;
		this.strOrderType = strOrderType;

        // The progress dialog shown here is hidden again in onSuccessResponse, onErrorResponse and
        // onDestroy.
        Utility.showProgressDialog(getResources().getString(R.string.please_wait),AddConsumerActivity.this);

        // The map keys are the field names the server expects. "action" picks the add-retailer
        // operation.
        Map<String, String> headerParams = new HashMap<>();
        Constant_API.ResponseCode responseCode = Constant_API.ResponseCode.WS_ADD_COUNSMER;
        headerParams.put("action", "add_retailer");
        headerParams.put("ada_code", adacode);
        headerParams.put("main_cat", main_cat);
        headerParams.put("sub_cat", sub_cat);
        headerParams.put("retailer_name", retailer_name);
        headerParams.put("contact_person", contact_persone);
        headerParams.put("shop_no", Shop_no);
        headerParams.put("aadhar_no", aadhar_no);
        headerParams.put("mobile_no", mobile_no);
        headerParams.put("contact_no", contact_no);
        headerParams.put("pan_no", pan_no);
        headerParams.put("tin_no", tin_no);
        headerParams.put("city", city);
        headerParams.put("address", address);
        headerParams.put("sap_code", sap_code);
        headerParams.put("email", Email);
        headerParams.put("pincode", pincode);
        // Both "version" and "ada_code" are put twice, and a later put replaces the earlier value.
        // The request therefore carries Constant_API.APP_VERSION and the saved "userid" instead of
        // the earlier values.
        headerParams.put("version", Utility.getVersionNumber(AddConsumerActivity.this));
        headerParams.put("ada_code", Utility.getSavedData(AddConsumerActivity.this, "userid"));
        headerParams.put("version", Constant_API.APP_VERSION);
        headerParams.put("ord_type", strOrderType);

        // Only an edit of an existing retailer sends its code
        if (!Utility.isEmptyString(strRetailerID) && !Utility.isEmptyString(strRetailerCode)) {
            headerParams.put("code", strRetailerCode);
        }

        // The response code travels with the request so the callback can tell which call is
        // answering.
        BaseApplication.getInstance().makeHttpPostRequest(AddConsumerActivity.this,
                responseCode, "https://backend.example:1101/mobileapp/orderapp/v4/index.php", headerParams, false, false);

    }

    /**
     * These hold the last values submitted, set by AddCounsmerAsynchTask and read when the success
     * response comes back.
     */
    private String strRetailerID = "", strRetailerCode = "", strMainCateName = "", strmain_cat = "", strsubCateName = "", strsub_cat = "", strretailer_name = "", strcontact_person = "", strshop_no = "", straadhar_no = "", strmobile_no = ""
            , strcontact_no = "", strpan_no = "", strtin_no = "", strcity = "", straddress = "", strpincode = "", strsap_code = "", stremail = "", strretailerCOd = "";

    @Override
    public void onSuccessResponse(final Constant_API.ResponseCode responseCode, String response) {

        // Only the add-retailer response is handled; responses with any other code are ignored.
        if(responseCode == Constant_API.ResponseCode.WS_ADD_COUNSMER){
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                // The server flag is read under the key "successfull". If it is missing, optString
                // returns "", which counts as failure, but the message is still shown to the user.
                String successful = jsonObject.optString("successfull");
                String message = jsonObject.optString("message");
                if (successful.equalsIgnoreCase("true")) {
                    dbHelper.open();
                    // Only an edit, meaning both the ID and the code are non-empty, deletes the
                    // old local row before the new one is inserted.
                    if (!Utility.isEmptyString(strRetailerID) && !Utility.isEmptyString(strRetailerCode)) {
						dbHelper.DeleteAddRetailer(strRetailerID, strRetailerCode, Utility.getSavedData(AddConsumerActivity.this, "userid"));
					}
                    String strretailerCOd = jsonObject.optString("code");
                    // The row uses the values captured before the request, the code the server
                    // returned, today's date from DateUtility and the saved "userid".
                    dbHelper.insertAddRetailer(strMainCateName, strmain_cat, strsubCateName, strsub_cat, strretailer_name, strcontact_person, strshop_no, straadhar_no, strmobile_no, strcontact_no, strpan_no, strtin_no,
                            strcity, straddress, strpincode, strsap_code, stremail, DateUtility.getDate(), Utility.getSavedData(AddConsumerActivity.this, "userid"), "",
                            "1", strretailerCOd,strOrderType);
                    dbHelper.close();
                }
                // The message dialog appears for both accepted and rejected saves. Only an
                // accepted save writes to the database.
                Utility.hideProgressDialog();
                showConsumerConfirmSubmiitedDialog(message);
            } catch (JSONException e) {
                Utility.hideProgressDialog();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onErrorResponse(Constant_API.ResponseCode responseCode, VolleyError error) {
        Utility.hideProgressDialog();
        String errorMessage = Utility.onErrorMessage(error);
        Utility.showInfoDialog(AddConsumerActivity.this, errorMessage);
    }

    /**
     * OK opens the dashboard, unlike Cancel, which goes to the retailer screen, and then finishes
     * this form.
     */
    private void showConsumerConfirmSubmiitedDialog(String message) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddConsumerActivity.this);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                dialog.cancel();
                Intent goToDash = new Intent(AddConsumerActivity.this, DashBoardActivity.class);
                startActivity(goToDash);
                finish();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // This dismisses a progress dialog that is still showing when the screen closes, for
        // example if the user leaves before the response arrives.
        Utility.hideProgressDialog();
        super.onDestroy();
    }
}
