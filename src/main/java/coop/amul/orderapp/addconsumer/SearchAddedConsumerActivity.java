/*
 * Lists every added retailer stored locally for the current user, with all of its saved fields,
 * and opens EditConsumerActivity for the record the user taps, passing it as the "ValueObj" extra.
 * It reuses the retailer-picker layout. init attaches the search watcher and the click listener
 * first and then calls fillAdapterData, which loads the rows and creates ViewRetailerListAdapter
 * in setAdapter. The watcher checks for a null adapter because it can fire before setAdapter has
 * run.
 */
package coop.amul.orderapp.addconsumer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import coop.amul.orderapp.R;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.ADDRetailerVO;
import coop.amul.orderapp.adapter.ViewRetailerListAdapter;
import coop.amul.orderapp.database.DataBaseHelper;

import java.util.ArrayList;

public class SearchAddedConsumerActivity extends AppCompatActivity {
    private EditText edtSearchRetailer;
    private ListView lvRetailer;
    private DataBaseHelper dbHelper;
    private ViewRetailerListAdapter retailerListAdapter;
    private ArrayList<ADDRetailerVO> listADDRetailer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_retailer);
        init();
    }

    private void init() {
        edtSearchRetailer = findViewById(R.id.edtSearchRetailer);
        lvRetailer = findViewById(R.id.lvRetailer);
        // The watcher is attached before the adapter exists, so onTextChanged must tolerate a null
        // retailerListAdapter.
        edtSearchRetailer.addTextChangedListener(filterRetailerTextWatcher);

        lvRetailer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The record is taken from listADDRetailer, the list loaded from the database,
                // using the tapped position.
                ADDRetailerVO retailerObj = listADDRetailer.get(position);
                Intent intent = new Intent(SearchAddedConsumerActivity.this, EditConsumerActivity.class);
                // The whole value object travels in the Intent. This works only because
                // ADDRetailerVO is Serializable or Parcelable, so EditConsumerActivity receives
                // every loaded field without a second query.
                intent.putExtra("ValueObj", retailerObj);
                startActivity(intent);
                // Closing this screen means leaving the editor does not return to a list that
                // could be out of date.
                finish();
            }

        });
        fillAdapterData();
    }

    private void fillAdapterData() {
        dbHelper = new DataBaseHelper(this);
        listADDRetailer = new ArrayList<>();
        dbHelper.open();
        // The one-argument overload is filtered by "userid" alone, with no order-type filter, so
        // every added retailer of the user appears.
        Cursor resultSet = dbHelper.getAllAddRetailer(Utility.getSavedData(SearchAddedConsumerActivity.this, "userid"));
        // A null or empty cursor leaves listADDRetailer empty. The adapter is still created with
        // that empty list.
        if (resultSet != null && resultSet.getCount() > 0) {
            resultSet.moveToFirst();
            // Iterates getCount rows, advancing the cursor at the end of each pass.
            for (int i = 0; i < resultSet.getCount(); i++) {
                ADDRetailerVO retailerVO = new ADDRetailerVO();
                // Each field is read by column name. Renaming a column in the table requires
                // changing the matching string here, as well as the setter that stores it.
                retailerVO.setRetailerID(resultSet.getString(resultSet.getColumnIndex("retailerID")));
                retailerVO.setMainCatName(resultSet.getString(resultSet.getColumnIndex("mainCatName")));
                retailerVO.setMainCatCode(resultSet.getString(resultSet.getColumnIndex("mainCatCode")));
                retailerVO.setSubCatName(resultSet.getString(resultSet.getColumnIndex("subCatName")));
                retailerVO.setSubCatCode(resultSet.getString(resultSet.getColumnIndex("subCatCode")));
                retailerVO.setRetailerName(resultSet.getString(resultSet.getColumnIndex("retailerName")));
                retailerVO.setContactPersion(resultSet.getString(resultSet.getColumnIndex("contactPersion")));
                retailerVO.setShopNo(resultSet.getString(resultSet.getColumnIndex("shopNo")));
                retailerVO.setAadharNo(resultSet.getString(resultSet.getColumnIndex("aadharNo")));
                retailerVO.setMobileNo(resultSet.getString(resultSet.getColumnIndex("mobileNo")));
                retailerVO.setContantNo(resultSet.getString(resultSet.getColumnIndex("contantNo")));
                retailerVO.setPanNo(resultSet.getString(resultSet.getColumnIndex("panNo")));
                retailerVO.setTinNo(resultSet.getString(resultSet.getColumnIndex("tinNo")));
                retailerVO.setCity(resultSet.getString(resultSet.getColumnIndex("city")));
                retailerVO.setAddress(resultSet.getString(resultSet.getColumnIndex("address")));
                retailerVO.setPinCode(resultSet.getString(resultSet.getColumnIndex("pinCode")));
                retailerVO.setSapcode(resultSet.getString(resultSet.getColumnIndex("sapcode")));
                retailerVO.setEmailid(resultSet.getString(resultSet.getColumnIndex("emailid")));
                retailerVO.setDate(resultSet.getString(resultSet.getColumnIndex("date")));
                retailerVO.setU_id(resultSet.getString(resultSet.getColumnIndex("u_id")));
                retailerVO.setOrderDate(resultSet.getString(resultSet.getColumnIndex("orderDate")));
                retailerVO.setIsSynch(resultSet.getString(resultSet.getColumnIndex("isSynch")));
                retailerVO.setRetailerCode(resultSet.getString(resultSet.getColumnIndex("retailerCode")));
                retailerVO.setOrd_type(resultSet.getString(resultSet.getColumnIndex("ord_type")));
                listADDRetailer.add(retailerVO);
                resultSet.moveToNext();
            }
        }
        // The database is closed only after every row has been copied into value objects.
        dbHelper.close();
        setAdapter();
    }

    private void setAdapter() {
        // The argument order here is context first, then list.
        retailerListAdapter = new ViewRetailerListAdapter(this, listADDRetailer);
        lvRetailer.setAdapter(retailerListAdapter);
    }

    /**
     * This is a field and not an inline listener, so init can attach it before the list data or
     * adapter exists.
     */
    private final TextWatcher filterRetailerTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (retailerListAdapter != null) {
                // Each change filters on the whole current text. The adapter's filter decides
                // which rows stay visible.
                retailerListAdapter.getFilter().filter(s);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onBackPressed() {
        // Uses the default back behaviour, so the user returns to the screen below instead of the
        // dashboard.
        super.onBackPressed();
        finish();
    }
}
