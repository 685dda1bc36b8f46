/*
 * Edits a stored retailer. The retailer in the launching Intent fills the form and selects the
 * saved category, sub-category and order type. The form is checked on save and, after the user
 * confirms, the values are posted to the backend with the add_retailer action. Category and
 * sub-category lists come from the local database for the saved userid, and choosing a main
 * category reloads the sub-category list. The posted values are also kept in fields so that, when
 * the server reports success, the local row can be replaced by one carrying the code the server
 * returns.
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

import coop.amul.orderapp.R;
import coop.amul.orderapp.RetailerModuleActivity;
import coop.amul.orderapp.Utils.Constant_API;
import coop.amul.orderapp.Utils.DateUtility;
import coop.amul.orderapp.Utils.Populate;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.ADDRetailerVO;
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
 * Implements WSResponseInterface so the result of the POST comes back to onSuccessResponse or
 * onErrorResponse.
 */
public class EditConsumerActivity extends AppCompatActivity implements WSResponseInterface {

    private EditText edtSapCode,edtAddress,edtCity,edtTinNo,edtPANNo,edtMobileNo,edtShopNo,edtContactPerson,edtRetailerName,edtEmailID,edtPinCode,edtContactNo,edtAadhar_no;
    private Spinner sprMainCategory,sprSubCategory,sprOrderType;
    private Button btnSaveConsumer,btnCancel;
    private DataBaseHelper dbHelper;
    private ArrayList<CategoryVO> catArray,subCatArray;
    /**
     * retailerCode and retailerID identify the record being edited; they come from the Intent and
     * are passed to the request, where both must be non-empty for the code to be sent.
     */
    private String retailerCode = "";
    private String retailerID = "";
    /**
     * catCode and subCatCode start as the retailer's stored codes and are then overwritten by the
     * spinner listeners with the codes of the current choices.
     */
    private String catCode = "";
    private String subCatCode = "";
    /**
     * Order-type value of the last request, reused when the local row is written after a success.
     */
    private  String strOrderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_consumer);
        init();
        initDataBaseHelper();
        getIntentData();
    }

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

        btnSaveConsumer =findViewById(R.id.btnSaveConsumer);
        btnCancel =  findViewById(R.id.btnCancel);


        // getIntentData searches Populate.ordType for an index and applies it to this list, so the
        // two must list order types in the same order.
        sprOrderType.setAdapter(Utility.setStringAdapter(EditConsumerActivity.this, Populate.ordTypeName()));

        onClickListner();
        // Listeners are attached before initDataBaseHelper sets the main category adapter, so the
        // selection that follows triggers the sub-category load.
        onSelectSpinner();
    }

    private void getIntentData() {

        // The Intent must carry an ADDRetailerVO under ValueObj; without it adRetailer is null and
        // the first getter throws.
        ADDRetailerVO adRetailer = (ADDRetailerVO) getIntent().getSerializableExtra("ValueObj");

        retailerCode = adRetailer.getRetailerCode();
        retailerID = adRetailer.getRetailerID();
        catCode = adRetailer.getMainCatCode();
        int currentPosition = 0;
        // Matching ignores case: with category IDs A, B, C and catCode "b", index 1 is selected; a
        // code that matches nothing leaves the first entry selected.
        if (catArray != null && catArray.size() > 0) {
            for (int i = 0; i < catArray.size(); i++) {
                if (catArray.get(i).getCatID().equalsIgnoreCase(catCode)) {
                    currentPosition = i;
                    break;
                }
            }
            sprMainCategory.setSelection(currentPosition);
        }

        subCatCode = adRetailer.getSubCatCode();
        // If the sub-category list has not been loaded yet, this block is skipped, and the loop in
        // onClickSubCategory restores the selection from the subCatCode set just above.
        if (subCatArray != null && subCatArray.size() > 0) {
            currentPosition = 0;
            for (int i = 0; i < subCatArray.size(); i++) {
                if (subCatArray.get(i).getSubCatID().equalsIgnoreCase(subCatCode)) {
                    currentPosition = i;
                    break;
                }
            }
            sprSubCategory.setSelection(currentPosition);
        }

        // A blank order type leaves the spinner at its default position; an unmatched value
        // selects index 0.
        if (!Utility.isEmptyString(adRetailer.getOrd_type())) {
            int positoin = 0;
            for (int i = 0; i < Populate.ordType().size(); i++) {
                if (Populate.ordType().get(i).getOrd_type_value().equalsIgnoreCase(adRetailer.getOrd_type())) {
                    positoin = i;
                    break;
                }
            }
            sprOrderType.setSelection(positoin);
        }

        edtSapCode.setText(adRetailer.getSapcode());
        edtAddress.setText(adRetailer.getAddress());
        edtCity.setText(adRetailer.getCity());
        edtTinNo.setText(adRetailer.getTinNo());
        edtPANNo.setText(adRetailer.getPanNo());
        edtMobileNo.setText(adRetailer.getMobileNo());
        edtShopNo.setText(adRetailer.getShopNo());
        edtContactPerson.setText(adRetailer.getContactPersion());
        edtRetailerName.setText(adRetailer.getRetailerName());
        edtEmailID.setText(adRetailer.getEmailid());
        edtPinCode.setText(adRetailer.getPinCode());
        edtContactNo.setText(adRetailer.getContantNo());
        edtAadhar_no.setText(adRetailer.getAadharNo());
    }

    private void initDataBaseHelper() {
        dbHelper = new DataBaseHelper(this);
        catArray = new ArrayList<>();
        dbHelper.open();
        // Reads the catid and name columns for the saved userid; a null or empty cursor leaves
        // catArray empty and the spinner without entries.
        Cursor cursor = dbHelper.getRetailerCategory(Utility.getSavedData(this, "userid"));
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                CategoryVO vo = new CategoryVO();
                vo.setCatID(cursor.getString(cursor.getColumnIndex("catid")));
                vo.setName(cursor.getString(cursor.getColumnIndex("name")));
                catArray.add(vo);
                cursor.moveToNext();
            }
        }
        dbHelper.close();
        // The adapter is set only after the list is complete and the database is closed.
        sprMainCategory.setAdapter(Utility.setStringAdapter(this, Populate.getCategoryName(catArray)));
    }

    private void onSelectSpinner() {
        sprMainCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The code is found from the shown name, not from the position, so two categories
                // with the same name would resolve to the same code.
                catCode = Populate.getCategoryCode(catArray, sprMainCategory.getSelectedItem().toString());
                // Each change of main category reloads the sub-category list for the new code.
                onClickSubCategory(catCode);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        sprSubCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Runs after every sub-category adapter change as well as on a user pick, so
                // subCatCode always follows the shown item.
                subCatCode = Populate.getSubCategoryCode(subCatArray, sprSubCategory.getSelectedItem().toString());
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void onClickSubCategory(String catid) {
        // A fresh list is built each time, so entries from a previously chosen category do not
        // remain.
        subCatArray = new ArrayList<>();
        dbHelper.open();
        Cursor cursor = dbHelper.getRetailerSubCategory(Utility.getSavedData(this, "userid"), catid);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                CategoryVO vo = new CategoryVO();
                vo.setSubCatID(cursor.getString(cursor.getColumnIndex("subid")));
                vo.setName(cursor.getString(cursor.getColumnIndex("name")));
                subCatArray.add(vo);
                cursor.moveToNext();
            }
        }
        dbHelper.close();
        // Replacing the adapter resets the selection, and the sub-category listener then
        // recomputes subCatCode.
        sprSubCategory.setAdapter(Utility.setStringAdapter(this, Populate.getCategoryName(subCatArray)));
        // keeps the retailer's sub-category while it belongs to the chosen category
        for (int i = 0; i < subCatArray.size(); i++) {
            // There is no break, so if several IDs matched, the last one would be selected; with
            // no match the first item stays selected.
            if (subCatArray.get(i).getSubCatID().equalsIgnoreCase(subCatCode)) {
                sprSubCategory.setSelection(i);
            }
        }
    }

    private void onClickListner() {
        btnSaveConsumer.setOnClickListener(click);
        btnCancel.setOnClickListener(click);
    }

    /**
     * One listener serves both buttons and dispatches on the clicked view's id.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btnSaveConsumer) {
                onClickSaveDetails();
            } else if (id == R.id.btnCancel) {
                onClickCancelDetails();
            }
        }
    };

    private void onClickSaveDetails() {
        // The checks run in order and stop at the first failure. The category error shows only
        // when both the selected label and catCode are empty. The network check comes last, so
        // going offline is reported only after the form passes.
        if (Utility.isEmptyString(sprMainCategory.getSelectedItem().toString()) && Utility.isEmptyString(catCode)) {
            Utility.showErrorDialog(this, getResources().getString(R.string.Select_category));
        } else if (Utility.isEmptyString(edtRetailerName.getText().toString().trim())) {
            Utility.showErrorDialog(this, "Enter Retailer Name.");
        } else if (Utility.isEmptyString(edtContactPerson.getText().toString().trim())) {
            Utility.showErrorDialog(this, "Enter Contact Person.");
        } else if (Utility.isEmptyString(edtContactPerson.getText().toString().trim())) {
            Utility.showErrorDialog(this, "Enter Contact Person.");
        } else if (Utility.isEmptyString(edtMobileNo.getText().toString().trim())) {
            Utility.showErrorDialog(this, "Enter MobileNo.");
        } else if (Utility.isEmptyString(edtCity.getText().toString().trim())) {
            Utility.showErrorDialog(this, "Enter City.");
        } else if (!Utility.isEmptyString(edtEmailID.getText().toString().trim()) && !isValidEmail(edtEmailID.getText().toString().trim())) {
            Utility.showErrorDialog(this, "Enter Valid EmailID.");
        } else if (!Utility.isEmptyString(edtMobileNo.getText().toString().trim()) && !isValidPhoneNumber(edtMobileNo.getText().toString().trim())) {
            Utility.showErrorDialog(this, "Enter Valid MobileNo.");
        } else if (!Utility.isNetworkAvailable(this)) {
            Utility.showErrorDialog(this, getResources().getString(R.string.no_internet_connection));
        } else {
            Utility.hideKeyBoard(this);
            showSaveConfirmDialog();
        }
    }

    private void onClickCancelDetails() {
        finish();
    }

    private static final boolean isValidEmail(CharSequence target) {
        // Requires a full match of Android's email pattern, so text with extra characters around a
        // valid address is rejected.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private boolean isValidPhoneNumber(CharSequence target) {
        // Requires a full match of Patterns.PHONE; for example "98765 43210" passes and "abc"
        // fails.
        return !TextUtils.isEmpty(target) && Patterns.PHONE.matcher(target).matches();
    }

    private void showSaveConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to save the retailer?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the request starts, so the progress dialog shown
                // by the request is not hidden behind it.
                dialog.cancel();
                saveDetails();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Not cancelable, so only Yes or NO closes it.
        builder.setCancelable(false);
        builder.show();
    }


    private void saveDetails() {
        // When the sub-category list is empty there is no selected item, so an empty string is
        // sent. The order-type label is mapped back to its value by Populate.getORDType.
        addConsumetDetails(Utility.getSavedData(this, "userid"), catCode, subCatCode, edtRetailerName.getText().toString().trim(), edtContactPerson.getText().toString().trim(), edtShopNo.getText().toString().trim(), edtAadhar_no.getText().toString().trim(), edtMobileNo.getText().toString().trim(), edtContactNo.getText().toString().trim(), edtPANNo.getText().toString().trim(), edtTinNo.getText().toString().trim(), edtCity.getText().toString().trim(), edtAddress.getText().toString().trim(), edtSapCode.getText().toString().trim(), edtEmailID.getText().toString().trim(), edtPinCode.getText().toString().trim(), sprMainCategory.getSelectedItem().toString(), sprSubCategory.getSelectedItem() == null ? "" : sprSubCategory.getSelectedItem().toString(), retailerID, retailerCode,Populate.getORDType(sprOrderType.getSelectedItem().toString()));
    }

    @Override
    public void onBackPressed() {
        reDirectViewListPage();
    }

    private void reDirectViewListPage() {
        Intent intent = new Intent(this, RetailerModuleActivity.class);
        startActivity(intent);
        finish();
    }


    public void addConsumetDetails(String ada_code, String main_cate_code, String sub_cate_code, String retailerName, String contact_person, String shop_name, String aadhar_no, String mobile, String landline, String pan_no, String tin_no, String city, String address, String sap_code, String email_id, String pincode, String main_cate, String sub_cate, String strRetailerID, String strRetailerCode, String ordType) {
        // An exception thrown while building or sending the request is only printed, and no dialog
        // is shown.
        try {
            AddCounsmerAsynchTask(ada_code, main_cate_code, sub_cate_code, retailerName, contact_person, shop_name, aadhar_no, mobile, landline, pan_no, tin_no, city, address, sap_code, email_id, pincode, main_cate, sub_cate, strRetailerID, strRetailerCode, ordType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copy of the values last sent; onSuccessResponse reads these to write the local row, because
     * the response arrives after this method returns.
     */
    private String strRetailerID = "", strRetailerCode = "", strMainCateName = "", strmain_cat = "", strsubCateName = "", strsub_cat = "", strretailer_name = "", strcontact_person = "", strshop_no = "", straadhar_no = "", strmobile_no = "", strcontact_no = "", strpan_no = "", strtin_no = "", strcity = "", straddress = "", strpincode = "", strsap_code = "", stremail = "",
            strretailerCOd = "";


    private void AddCounsmerAsynchTask(String ada_code, String main_cate_code, String sub_cate_code, String retailerName, String contact_person, String shop_name, String aadhar_no, String mobile, String landline, String pan_no, String tin_no, String city, String address, String sap_code, String email_id, String pincode, String main_cate, String sub_cate, String strRetailerID, String strRetailerCode, String ordType) {
        this.strRetailerID = strRetailerID;
        this.strRetailerCode = strRetailerCode;
        this.strsubCateName = sub_cate;
        this.strMainCateName = main_cate;

        this.strmain_cat = main_cate_code;
        this.strsub_cat = sub_cate_code;
        this.strretailer_name = retailerName;
        this.strcontact_person = contact_person;
        this.strshop_no = shop_name;
        this.straadhar_no = aadhar_no;
        this.strmobile_no = mobile;
        this.strcontact_no = landline;
        this.strpan_no = pan_no;
        this.strtin_no = tin_no;
        this.strcity = city;
        this.straddress = address;
        this.strpincode = pincode;
        this.strsap_code = sap_code;
        this.stremail = email_id;
        this.strretailerCOd = strRetailerCode;
        this.strOrderType = ordType;

        // Stays visible until onSuccessResponse, onErrorResponse or onDestroy hides it.
        Utility.showProgressDialog(getResources().getString(R.string.please_wait), this);
        Map<String, String> map = new HashMap<>();
        Constant_API.ResponseCode responseCode = Constant_API.ResponseCode.WS_ADD_COUNSMER;
        map.put("action", "add_retailer");
        map.put("ada_code", ada_code);
        map.put("main_cat", main_cate_code);
        map.put("sub_cat", sub_cate_code);
        map.put("retailer_name", retailerName);
        map.put("contact_person", contact_person);
        map.put("shop_no", shop_name);
        map.put("aadhar_no", aadhar_no);
        map.put("mobile_no", mobile);
        map.put("contact_no", landline);
        map.put("pan_no", pan_no);
        map.put("tin_no", tin_no);
        map.put("city", city);
        map.put("address", address);
        map.put("sap_code", sap_code);
        map.put("email", email_id);
        map.put("pincode", pincode);
        map.put("version", Utility.getVersionNumber(this));
        // A HashMap keeps only the last value per key, so ada_code is sent as the saved userid and
        // version as Constant_API.APP_VERSION.
        map.put("ada_code", Utility.getSavedData(this, "userid"));
        map.put("version", Constant_API.APP_VERSION);
        map.put("ord_type",ordType);

        // an existing retailer is updated by sending its code
        if (!Utility.isEmptyString(strRetailerID) && !Utility.isEmptyString(strRetailerCode)) {
            map.put("code", strRetailerCode);
        }
        // The response is tagged with WS_ADD_COUNSMER so onSuccessResponse can recognise it.
        BaseApplication.getInstance().makeHttpPostRequest(this, responseCode, "https://orders-backend.example:1101/mobileapp/orderapp/v4/index.php", map, false, false);
    }

    @Override
    public void onSuccessResponse(Constant_API.ResponseCode responseCode, String response) {
        // Responses with any other code are ignored, and the progress dialog stays up for them.
        if (responseCode == Constant_API.ResponseCode.WS_ADD_COUNSMER) {
            try {
                JSONObject object = new JSONObject(response);
                // optString returns "" for a missing key, so a response without the flag counts as
                // not successful; the message is shown either way.
                String strsuccessful = object.optString("successfull");
                String strmessage = object.optString("message");
                if (strsuccessful.equalsIgnoreCase("true")) {
                    dbHelper.open();
                    // When editing, the old local row is deleted first so that the insert replaces
                    // it rather than adding a duplicate. The new row stores the code returned by
                    // the server.
                    if (!Utility.isEmptyString(strRetailerID) && !Utility.isEmptyString(strRetailerCode)) {
                        dbHelper.DeleteAddRetailer(strRetailerID, strRetailerCode, Utility.getSavedData(this, "userid"));
                    }
                    dbHelper.insertAddRetailer(strMainCateName, strmain_cat, strsubCateName, strsub_cat, strretailer_name, strcontact_person, strshop_no, straadhar_no, strmobile_no, strcontact_no, strpan_no, strtin_no, strcity, straddress, strpincode, strsap_code, stremail, DateUtility.getDate(), Utility.getSavedData(this, "userid"), "", "1", object.optString("code"),strOrderType);
                    dbHelper.close();
                }
                // The progress dialog is hidden before the result dialog is shown so the two do
                // not overlap.
                Utility.hideProgressDialog();
                showConsumerConfirmSubmiitedDialog(strmessage);
            } catch (JSONException e) {
                // On malformed JSON the progress dialog is hidden, no message is shown and the
                // form stays open.
                Utility.hideProgressDialog();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onErrorResponse(Constant_API.ResponseCode responseCode, VolleyError error) {
        // Runs for any response code, since this screen sends only the one request.
        Utility.hideProgressDialog();
        Utility.showInfoDialog(this, Utility.onErrorMessage(error));
    }

    private void showConsumerConfirmSubmiitedDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The result dialog cannot be dismissed without OK, which always returns to
                // RetailerModuleActivity, whether or not the save succeeded.
                Intent myintent = new Intent(EditConsumerActivity.this, RetailerModuleActivity.class);
                startActivity(myintent);
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onDestroy() {
        // Hides a progress dialog that may still be showing so it is dismissed together with the
        // activity.
        Utility.hideProgressDialog();
        super.onDestroy();
    }
}
