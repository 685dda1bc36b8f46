/*
 * Shows the current user's submitted retailer orders from the local database as a three-level
 * drill-down. On creation the activity loads summary rows into arryRetailerVO and binds them to
 * the list view. Tapping a summary row loads every retailer order with the same date, order type
 * and vehicle code into mRetailerArray and shows them in a full-screen dialog. Tapping a retailer
 * there loads that order's product lines into retailerOrderArray and opens a second dialog. Each
 * step opens the database helper, reads a cursor into value objects, closes the helper and only
 * then builds the UI, so each click handler indexes the list last loaded.
 */
package coop.amul.opderapp.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import coop.amul.orderapp.DashBoardActivity;
import coop.amul.orderapp.R;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.AddProduct;
import coop.amul.orderapp.VO.RetailerProductVO;
import coop.amul.orderapp.VO.ViewSubmitRetailerOrderVO;
import coop.amul.orderapp.adapter.RetailerAdapter;
import coop.amul.orderapp.adapter.ViewSubmitRetailerAdapter;
import coop.amul.orderapp.database.DataBaseHelper;

import java.util.ArrayList;

/**
 * This SubmittedRetailerOrderActivity contains list of all submitted order by Retailer.
 */

public class SubmittedRetailerOrderActivity extends AppCompatActivity {

    private ListView lvRetailerOrder;
    private DataBaseHelper dbHelper;
    private ViewSubmitRetailerAdapter retailerAdapter;
    /**
     * Summary rows behind the main list; the item click handler indexes it by position, so it must
     * keep the same order as the adapter's data.
     */
    private ArrayList<ViewSubmitRetailerOrderVO> arryRetailerVO;

    /**
     * Retailer rows for the summary row last tapped; rebuilt on every tap and indexed by the first
     * dialog's click handler.
     */
    private ArrayList<RetailerProductVO> mRetailerArray;
    /**
     * Product lines for the retailer last tapped, shown by the second dialog.
     */
    private ArrayList<AddProduct> retailerOrderArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_privious_order_history);

        init();
    }

    /**
     * The helper is created before the load and the list view is found before any adapter is set;
     * reordering these calls would touch a null field.
     */
    private void init(){
        dbHelper = new DataBaseHelper(SubmittedRetailerOrderActivity.this);
        lvRetailerOrder = findViewById(R.id.lvRetailerOrder);
        getTodaysRetailerData();
        onItemSelectedListener();
    }

    /**
     * Walks the cursor from the first row with a counted loop and one moveToNext per row, so 3
     * rows give i = 0..2 and three VOs. Zero rows leave an empty list, which is still bound so the
     * screen shows an empty list.
     */
    private void getTodaysRetailerData(){

        arryRetailerVO = new ArrayList<>();
        dbHelper.open();

        // Rows are filtered by the user id saved under "userid" through Utility.getSavedData.
        Cursor cursor = dbHelper.submittedRetailerOrderDetails(Utility.getSavedData(SubmittedRetailerOrderActivity.this, "userid"));
        if(cursor.getCount()>0){
            cursor.moveToFirst();

            for(int i = 0 ; i<cursor.getCount();i++){

                String ordertype = cursor.getString(cursor.getColumnIndex("ordertype"));
                String total = cursor.getString(cursor.getColumnIndex("total"));
                String vehiclecode = cursor.getString(cursor.getColumnIndex("vehiclecode"));
                String date = cursor.getString(cursor.getColumnIndex("date"));
                String retailermainorderid = cursor.getString(cursor.getColumnIndex("retailermainorderid"));

                ViewSubmitRetailerOrderVO tempObj = new ViewSubmitRetailerOrderVO(ordertype,total,vehiclecode,date,retailermainorderid);
                arryRetailerVO.add(tempObj);
                cursor.moveToNext();

            }
        }
        // The cursor is closed before the helper that produced it.
        cursor.close();
        dbHelper.close();
        // The adapter is built only after the list is fully loaded.
        setRetailerAdapter();
    }
    private void setRetailerAdapter() {
        retailerAdapter = new ViewSubmitRetailerAdapter(SubmittedRetailerOrderActivity.this, arryRetailerVO);
        lvRetailerOrder.setAdapter(retailerAdapter);
    }

    private void onItemSelectedListener(){

        lvRetailerOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into arryRetailerVO because the adapter was built
                // from that same list.
                ViewSubmitRetailerOrderVO submittedOrderVO = arryRetailerVO.get(position);
                viewSubmittedRetailer(submittedOrderVO);
            }
        });
    }

    /**
     * Date, order type and vehicle code from the tapped summary row, plus the saved user id, form
     * the lookup key; each matching row becomes one RetailerProductVO.
     */
    private void viewSubmittedRetailer(ViewSubmitRetailerOrderVO submittedOrderVO) {

        mRetailerArray = new ArrayList<>();

        dbHelper.open();

        String date = submittedOrderVO.getDate();
        String ordertype = submittedOrderVO.getOrdertype();
        String vehiclecode = submittedOrderVO.getVehiclecode();
        Cursor cursor = dbHelper.submittedRetailerOrderDetailsProcess1(date,ordertype,vehiclecode,Utility.getSavedData(SubmittedRetailerOrderActivity.this, "userid"));

        // A null or empty cursor leaves mRetailerArray empty, but the dialog still opens with an
        // empty list.
        if(cursor != null && cursor.getCount()>0){
            cursor.moveToFirst();

            for(int i = 0 ; i<cursor.getCount();i++){

                String retailermainorderid = cursor.getString(cursor.getColumnIndex("retailermainorderid"));
                String ordertype1 = cursor.getString(cursor.getColumnIndex("ordertype"));
                String total = cursor.getString(cursor.getColumnIndex("total"));
                String vehiclecode1 = cursor.getString(cursor.getColumnIndex("vehiclecode"));
                String u_id= cursor.getString(cursor.getColumnIndex("u_id"));
                String retailercode= cursor.getString(cursor.getColumnIndex("retailercode"));
                String retailername= cursor.getString(cursor.getColumnIndex("retailername"));
                String date1= cursor.getString(cursor.getColumnIndex("date"));

                RetailerProductVO obj = new RetailerProductVO();
                obj.setRetailermainorderid(retailermainorderid);
                obj.setOrdertype(ordertype1);
                obj.setTotal(total);
                obj.setVehiclecode(vehiclecode1);
                obj.setU_id(u_id);
                obj.setRetailercode(retailercode);
                obj.setRetailername(retailername);
                obj.setDate(date1);
                mRetailerArray.add(obj);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        dbHelper.close();
        showDialogSubmitRetailer();
    }

    /**
     * Both buttons only dismiss the dialog, and neither one changes data.
     */
    private void showDialogSubmitRetailer(){

        final Dialog mDialog = new Dialog(SubmittedRetailerOrderActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_listview_retailer);

        Window window = mDialog.getWindow();
        // Full-screen size, no dimming and an opaque white background make the dialog cover the
        // activity like a page.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mDialog.show();

        Button btnOk = mDialog.findViewById(R.id.btnOK);
        Button btCancel = mDialog.findViewById(R.id.btnCancel);
        ListView lvList = mDialog.findViewById(R.id.lvFilterDialog);

        // The adapter and the click handler below share mRetailerArray, so positions line up.
        lvList.setAdapter(new RetailerAdapter(SubmittedRetailerOrderActivity.this,mRetailerArray));
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                RetailerProductVO retailerOrderVO= mRetailerArray.get(position);
                // The product dialog opens on top of this one, which stays open underneath.
                process3SubmittedOrder(retailerOrderVO);

            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDialog.dismiss();
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Loads the product lines of one retailer order, keyed by its main order id and the saved user
     * id. Each row gets a 1-based serial number from its position, and a fixed "1" is passed to
     * AddProduct.
     */
    private void process3SubmittedOrder(RetailerProductVO retailerOrderVO) {

        retailerOrderArray = new ArrayList<>();
        dbHelper.open();

        Cursor cursor = dbHelper.submittedRetailerOrderDetailsProcess2(retailerOrderVO.getRetailermainorderid(),Utility.getSavedData(SubmittedRetailerOrderActivity.this, "userid"));

        if(cursor != null && cursor.getCount()>0){
            cursor.moveToFirst();

            for(int i = 0 ; i<cursor.getCount();i++){

                // Serial number counts from 1, so the first row gets "1".
                String id = String.valueOf(i+1);
                String retailerorderid = cursor.getString(cursor.getColumnIndex("retailerorderid"));
                String productcode = cursor.getString(cursor.getColumnIndex("productcode"));
                String productname = cursor.getString(cursor.getColumnIndex("productname"));
                String groupid= cursor.getString(cursor.getColumnIndex("groupid"));
                String price= cursor.getString(cursor.getColumnIndex("price"));
                String qty= cursor.getString(cursor.getColumnIndex("qty"));
                String pouch= cursor.getString(cursor.getColumnIndex("pouch"));

                // Empty qty and pouch values become "0" before parsing, so Float.parseFloat does
                // not throw on them.
                if(Utility.isEmptyString(qty)){
                    qty = "0";
                }

                if(Utility.isEmptyString(pouch)){
                    pouch = "0";
                }
                // pouchpkt is the sum of both counts; for example qty "12" with an empty pouch
                // becomes 12 + 0 = 12.0.
                float pouchpkt = Float.parseFloat(qty) + Float.parseFloat(pouch);

                AddProduct obj = new AddProduct(id,qty,retailerorderid,productcode,productname,groupid,"1",price,pouch,pouchpkt);
                retailerOrderArray.add(obj);
                cursor.moveToNext();
            }
        }
        dbHelper.close();
        // The dialog reads retailerOrderArray, so it has to open after the list is filled.
        showDialogSubmitRetailerProcess3();
    }

    /**
     * Uses the same dialog layout as the retailer dialog, but the list shows product lines through
     * ViewConfirmOrderAdater and has no item click.
     */
    private void showDialogSubmitRetailerProcess3() {

        final Dialog mDialog = new Dialog(SubmittedRetailerOrderActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_listview_retailer);

        Window window = mDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mDialog.show();

        Button btnOk = mDialog.findViewById(R.id.btnOK);
        Button btCancel = mDialog.findViewById(R.id.btnCancel);
        ListView lvList = mDialog.findViewById(R.id.lvFilterDialog);

        // The adapter receives the list filled by process3SubmittedOrder just before.
        lvList.setAdapter(new ViewConfirmOrderAdater(SubmittedRetailerOrderActivity.this,retailerOrderArray));

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDialog.dismiss();
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Back finishes this activity and opens the dashboard instead of popping to whatever screen
     * was below.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(SubmittedRetailerOrderActivity.this, DashBoardActivity.class);
        finish();
        startActivity(intent);
    }
}
