/*
 * Shows the current user's added retailers from the local database in a searchable list and lets
 * the user pick one to continue with. onCreate calls init, which finds the views and calls
 * fillAdapterData; that method reads the rows into listADDRetailer and then calls setAdapter,
 * which builds AddRetailerListAdapter and attaches the click and search listeners. Tapping a row
 * stores that retailer's name, code and ID in saved data and opens TabLayoutActivity. Back always
 * goes to DashBoardActivity.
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

import coop.amul.orderapp.DashBoardActivity;
import coop.amul.orderapp.R;
import coop.amul.orderapp.Utils.Populate;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.ADDRetailerVO;
import coop.amul.orderapp.adapter.AddRetailerListAdapter;
import coop.amul.orderapp.add_retailer.TabLayoutActivity;
import coop.amul.orderapp.database.DataBaseHelper;

import java.util.ArrayList;

public class ListOfRetailerActivity extends AppCompatActivity {
    private EditText edtSearchRetailer;
    private ListView lvRetailer;
    private DataBaseHelper dbHelper;
    private AddRetailerListAdapter addRetailerListAdapter;
    private ArrayList<ADDRetailerVO> listADDRetailer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_retailer);
        init();

    }

    private void init() {
        edtSearchRetailer=findViewById(R.id.edtSearchRetailer);
        lvRetailer=findViewById(R.id.lvRetailer);
        fillAdapterData();
    }

    private void fillAdapterData() {
        dbHelper=new DataBaseHelper(this);
        listADDRetailer=new ArrayList<>();
        dbHelper.open();
        // The query is narrowed by the saved "userid", the saved "AM" value, and the order type
        // that Populate.getOrderType derives from that same "AM" value.
        Cursor resultSet=dbHelper.getAllAddRetailer(Utility.getSavedData(ListOfRetailerActivity.this, "userid"),Utility.getSavedData(ListOfRetailerActivity.this,"AM"),Populate.getOrderType(Utility.getSavedData(ListOfRetailerActivity.this,"AM")));
        // A null or empty cursor leaves the list empty, but setAdapter still runs, so the screen
        // shows an empty list instead of failing.
        if (resultSet!=null&&resultSet.getCount()>0){
            resultSet.moveToFirst();
            // The loop runs getCount times and moves the cursor after each row. Column positions
            // are looked up by name, so the strings must match the table's column names.
            for (int i = 0; i < resultSet.getCount(); i++) {
                ADDRetailerVO retailerVO=new ADDRetailerVO();
                retailerVO.setRetailerID(resultSet.getString(resultSet.getColumnIndex("retailerID")));
                retailerVO.setRetailerCode(resultSet.getString(resultSet.getColumnIndex("retailerCode")));
                retailerVO.setRetailerName(resultSet.getString(resultSet.getColumnIndex("retailerName")));
                retailerVO.setDate(resultSet.getString(resultSet.getColumnIndex("date")));
                retailerVO.setOrdertype(resultSet.getString(resultSet.getColumnIndex("ordertype")));
                listADDRetailer.add(retailerVO);
                resultSet.moveToNext();
            }
        }
        // The database is closed before the adapter is built. By then the list holds only String
        // values already read from the cursor.
        dbHelper.close();
       setAdapter();
    }

    private void setAdapter() {
        addRetailerListAdapter =new AddRetailerListAdapter(listADDRetailer,this);
        lvRetailer.setAdapter(addRetailerListAdapter);
        lvRetailer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the row object from the adapter at the tapped position rather than
                // indexing listADDRetailer directly.
                ADDRetailerVO retailerVO=(ADDRetailerVO)parent.getItemAtPosition(position);
                // These three saved keys carry the chosen retailer forward. finish() removes this
                // picker from the back stack once TabLayoutActivity starts.
                Utility.saveData(ListOfRetailerActivity.this,"RetailerName",retailerVO.getRetailerName());
                Utility.saveData(ListOfRetailerActivity.this,"RetailerCode",retailerVO.getRetailerCode());
                Utility.saveData(ListOfRetailerActivity.this,"RetailerID",retailerVO.getRetailerID());
                Intent intent=new Intent(ListOfRetailerActivity.this, TabLayoutActivity.class);
                startActivity(intent);
                finish();
            }
        });
        edtSearchRetailer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The condition is true when an edit removes more characters than it inserts, for
                // example deleting one character gives before=1 and count=0. Restoring the full
                // data first means the new, shorter query is filtered against every retailer, not
                // just the rows the previous query kept.
                if (count < before) {
                    // We're deleting char so we need to reset the adapter data
                    addRetailerListAdapter.resetData();
                }

                // The whole current text is filtered on every change, not only the characters that
                // changed.
                addRetailerListAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back opens the dashboard and closes this screen instead of returning to whatever screen
        // is below it.
        reDirectDashboard();
    }

    private void reDirectDashboard() {
        startActivity(new Intent(ListOfRetailerActivity.this, DashBoardActivity.class));
        finish();
    }
}
