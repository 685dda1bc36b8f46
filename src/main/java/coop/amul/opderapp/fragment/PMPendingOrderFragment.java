/*
 * Lets a user review this user's pending PM retailer orders held in the local database, open or
 * delete any one of them, and send them all to the server as one request. Tapping submit needs a
 * network connection; it builds a product report in the background and shows it in a full-screen
 * dialog; OK leads to a dialog for picking a vehicle and entering a return crate count; a confirm
 * dialog then writes the vehicle code onto each pending order and posts the JSON batch. The fields
 * arryMainOrderID, strUserID and strOrderType are filled while the request is built and read again
 * in onSuccessResponse. On a successful reply those order IDs are passed to the database to be
 * recorded as placed and removed from pending. Every database step opens dbHelper, reads or
 * writes, and closes it again.
 */
package coop.amul.opderapp.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;

import coop.amul.orderapp.DashBoardActivity;
import coop.amul.orderapp.R;
import coop.amul.orderapp.Utils.Constant_API;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.AddProduct;
import coop.amul.orderapp.VO.ReportVO;
import coop.amul.orderapp.VO.RetailerProductVO;
import coop.amul.orderapp.VO.VehicleDetailsVO;
import coop.amul.orderapp.adapter.ReportAdapter;
import coop.amul.orderapp.adapter.RetailerAdapter;
import coop.amul.orderapp.adapter.VehicleListAdapter;
import coop.amul.orderapp.addconsumer.ListOfRetailerActivity;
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
 * Receives the outcome of the order upload through onSuccessResponse and onErrorResponse, because
 * this fragment is passed as the listener to makeHttpPostRequest.
 */
public class PMPendingOrderFragment extends Fragment implements WSResponseInterface {

    private View parentView;

    private ListView lvPendingRetailerOrder;

    private Button btnSubmittedPendingOrder;

    /**
     * One helper shared by every method here; each caller opens it before its queries and closes
     * it afterwards, so two such blocks must not overlap.
     */
    private DataBaseHelper dbHelper;

    private RetailerAdapter retailerAdapter;
    /**
     * Refilled from the vehicle master table each time the vehicle dialog opens.
     */
    private ArrayList<VehicleDetailsVO> vehicle;
    /**
     * Position of the highlighted row in the vehicle list, or -1 when none is highlighted. Being
     * static, it is shared by every instance of this fragment, so showVehicleDialog resets it
     * before each use.
     */
    private static int lastClickId = -1;
    /**
     * Holds the submitted order IDs as a quoted, comma-separated list. It is created anew by
     * AM_PM_SubmittedOrder, filled while the JSON is built, and read back in onSuccessResponse.
     */
    private StringBuilder arryMainOrderID;
    /**
     * The pending orders that are on screen. The index of a list row is the index in this list,
     * which is what showEditDialog relies on.
     */
    private ArrayList<RetailerProductVO> arryRetailerVO;
    private LinearLayout llSubmitPendingOrder;
    /**
     * The vehicle picked in the vehicle dialog; it stays null until a row is tapped, and that
     * blocks submission.
     */
    private VehicleDetailsVO selectedVehicleVO = null;
    /**
     * The user ID and order type of the latest upload, stored so the success callback can clear
     * the matching local records.
     */
    private String strUserID="",strOrderType="";

    public PMPendingOrderFragment(){

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is stored in parentView and also returned, so the host shows the same
        // views that init sets up.
        View view = inflater.inflate(R.layout.activity_pm_pending_retailer_order, container, false);
        parentView = view;
        init(view);
        return parentView;
    }

    /**
     * Views must be looked up before getAMPendingRetailerData runs, because that method shows or
     * hides llSubmitPendingOrder and attaches the list adapter.
     */
    private void init(View view) {
        dbHelper = new DataBaseHelper(getActivity());
        lvPendingRetailerOrder = view.findViewById(R.id.lvPendingRetailerOrder);
        btnSubmittedPendingOrder = view.findViewById(R.id.btnSubmittedPendingOrder);
        llSubmitPendingOrder = view.findViewById(R.id.llSubmitPendingOrder);
        getAMPendingRetailerData();
        registerClick();
        onItemSelectedListener();
    }

    private void registerClick(){
        btnSubmittedPendingOrder.setOnClickListener(click);
    }

    /**
     * One listener for the fragment's buttons, switched on view ID; only the submit button is
     * wired to it now.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btnSubmittedPendingOrder:
                    // The network check happens before the report is built, so without a
                    // connection none of the report, vehicle or upload steps start.
                    if(!Utility.isNetworkAvailable(getActivity())) {
                        Utility.showErrorDialog(getActivity(), getResources().getString(R.string.no_internet_connection));
                    } else {
                        showReportDialog();
                    }
                    break;
            }
        }
    };

    /**
     * Despite its name, this only starts the background task; the dialog appears later in
     * onPostExecute.
     */
    private void showReportDialog() {
        new AsyncGenerateReport().execute();
    }

    /**
     * Reads the report rows from the database off the main thread in doInBackground, then builds
     * the dialog on the main thread in onPostExecute.
     */
    private class AsyncGenerateReport extends AsyncTask<Void,Void,Void>{

        /**
         * Row 0 is a header of column labels, then one row per product, then three summary rows:
         * total, crate value and grand total.
         */
        private ArrayList<ReportVO> arrayReport;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The header row uses the same ReportVO type as the data rows, so the totals loop
            // below must start at index 1 to skip it.
            arrayReport = new ArrayList<ReportVO>();
            ReportVO reportVO = new ReportVO();
            reportVO.setProductName(getResources().getString(R.string.Product_Name));
            reportVO.setQty(getResources().getString(R.string.Qty));
            reportVO.setRetailer_qty(getResources().getString(R.string.crate));
            reportVO.setAdaPrice(getResources().getString(R.string.ADA_Price));
            reportVO.setRetailerPrice(getResources().getString(R.string.Retailer_Price));
            arrayReport.add(reportVO);

            // The report covers PM orders for the saved user ID; the cursor must be read before
            // dbHelper is closed below.
            dbHelper.open();
            Cursor cursor = dbHelper.generateReport_AM_PM(getResources().getString(R.string.pm),Utility.getSavedData(getActivity(), "userid"));

            // crates = crate + ceil(pouch/crate_qty); ada price = crates * ada_price
            // retailer price = (retailer_price/crate_qty) * (crate*crate_qty + pouch)

            if(cursor != null && cursor.getCount()>0){
                cursor.moveToFirst();
                // Walks the rows by count, moving forward once at the end of each pass, so each
                // product gives exactly one report row.
                for(int i=0;i<cursor.getCount();i++){
                    ReportVO vo = new ReportVO();
                    String strProductName = cursor.getString(cursor.getColumnIndex("Name"));
                    String strCrate = cursor.getString(cursor.getColumnIndex("CrateTotal"));
                    String strPouch = cursor.getString(cursor.getColumnIndex("PouchTotal"));

                    String strCrateQty = cursor.getString(cursor.getColumnIndex("CrateQty"));

                    // Empty or missing numbers count as 0, so a product with no pouches yields
                    // only its crates.
                    double crate = Utility.isEmptyString(strCrate)?0:Double.parseDouble(strCrate);
                    double pouch = Utility.isEmptyString(strPouch)?0:Double.parseDouble(strPouch);
                    double crateQty = Utility.isEmptyString(strCrateQty)?0:Double.parseDouble(strCrateQty);


                    // Example: crate 2, pouch 30, crateQty 24 gives ceil(30/24) = 2 extra crates,
                    // so retailer_qty is 4. A pouch count of 24 would give exactly 1 crate, and a
                    // pouch count of 0 gives 0.
                    double crate_pouch = Math.ceil(pouch/crateQty);
                    double total_qty = crate + crate_pouch;
                    // Rounding turns the crate total into the int shown in the crate column and
                    // used for the ADA amount.
                    int retailer_qty = (int)Math.round(total_qty);


                    String strAdaPrice = cursor.getString(cursor.getColumnIndex("ADAPrice"));
                    double adaPrice = Utility.isEmptyString(strAdaPrice)?0:Double.parseDouble(strAdaPrice);

                    // Continuing the example, an ADAPrice of 100 per crate gives 4 × 100 = 400,
                    // shown as "400.00".
                    double adaTotalPrice = retailer_qty * adaPrice;

                    // Two decimal places here also set the precision of the totals, since the loop
                    // below parses these strings back into numbers.
                    String v_strAdaTotalPrice = String.format("%.2f", adaTotalPrice);


                    String strRetailerPrice = cursor.getString(cursor.getColumnIndex("RetailerPrice"));
                    double retailerPrice = Utility.isEmptyString(strRetailerPrice)?0:Double.parseDouble(strRetailerPrice);
                    // Counts the order in single pouches. For the example: 2 × 24 + 30 = 78
                    // pouches.
                    double totalQuantity = (crate*crateQty)+pouch;
                    // A RetailerPrice of 480 per crate becomes 480 / 24 = 20 per pouch, times 78
                    // pouches = 1560, shown as "1560.00".
                    retailerPrice = (retailerPrice/crateQty) * totalQuantity;

                    String v_strRetailerPrice = String.format("%.2f", retailerPrice);

                    vo.setProductName(strProductName);
                    // The quantity column shows the raw crate and pouch totals, such as "2/30",
                    // and not the rounded-up crate count.
                    vo.setQty(strCrate+"/"+strPouch);
                    vo.setRetailer_qty(retailer_qty+"");
                    vo.setAdaPrice(v_strAdaTotalPrice);
                    vo.setRetailerPrice(v_strRetailerPrice);
                    arrayReport.add(vo);
                    cursor.moveToNext();
                }
            }
            // The cursor and the database are closed before the totals are worked out, which use
            // only the in-memory list.
            cursor.close();
            dbHelper.close();

            double total_crates = 0;
            double total_ada_price = 0;
            double total_retailer_price = 0;
            // Starting at 1 skips the header row. Only product rows are present at this point,
            // because the summary rows are added after the loop.
            for(int i=1;i<arrayReport.size();i++){

                // The sums read back the per-row strings, so each price adds in at its two-decimal
                // rounded value.
                total_crates += (Utility.isEmptyString(arrayReport.get(i).getRetailer_qty())?Double.parseDouble("0"):Double.parseDouble(arrayReport.get(i).getRetailer_qty()));
                total_ada_price += (Utility.isEmptyString(arrayReport.get(i).getAdaPrice())?Double.parseDouble("0"):Double.parseDouble(arrayReport.get(i).getAdaPrice()));
                total_retailer_price += (Utility.isEmptyString(arrayReport.get(i).getRetailerPrice())?Double.parseDouble("0"):Double.parseDouble(arrayReport.get(i).getRetailerPrice()));
            }

            // Every crate counted in the report is charged at Utility.CRATE_RATE. That one amount
            // is added to both the ADA total and the retailer total.
            double crate_value = (total_crates*Utility.CRATE_RATE);
            double grand_total_ada_price = total_ada_price + crate_value;
            double grand_total_retailer_price = total_retailer_price + crate_value;

            // The summary rows use String.valueOf, so amounts appear as plain doubles such as
            // "400.0" and not in two-decimal form. Their quantity cell is left empty.
            ReportVO vo = new ReportVO();
            vo.setProductName(getResources().getString(R.string.total));
            vo.setRetailer_qty(String.valueOf(total_crates));
            vo.setQty("");
            vo.setAdaPrice(String.valueOf(total_ada_price));
            vo.setRetailerPrice(String.valueOf(total_retailer_price));
            arrayReport.add(vo);


            // The crate value row puts the same crate charge in both price columns, next to the
            // total crate count.
            vo = new ReportVO();
            vo.setProductName(getResources().getString(R.string.crate_value));
            vo.setRetailer_qty(String.valueOf(total_crates));
            vo.setQty("");
            vo.setAdaPrice(String.valueOf(crate_value));
            vo.setRetailerPrice(String.valueOf(crate_value));
            arrayReport.add(vo);

            // The grand total row carries only the two price sums, each including the crate
            // charge.
            vo = new ReportVO();
            vo.setProductName(getResources().getString(R.string.grant_total));
            vo.setRetailer_qty("");
            vo.setQty("");
            vo.setAdaPrice(String.valueOf(grand_total_ada_price));
            vo.setRetailerPrice(String.valueOf(grand_total_retailer_price));
            arrayReport.add(vo);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This runs on the main thread after doInBackground, so arrayReport is complete before
            // the adapter gets it.
            final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setTitle(getResources().getString(R.string.ic_action_report));
            dialog.setContentView(R.layout.activity_report_pending_retailer_order);
            dialog.setCancelable(true);
            dialog.show();
            ListView lvReport = dialog.findViewById(R.id.lvReport);
            // The list shows rows in list order, so the header appears first and the three summary
            // rows last.
            lvReport.setAdapter(new ReportAdapter(getActivity(),arrayReport));
            Button btnOk = dialog.findViewById(R.id.btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The report dialog closes before the vehicle dialog opens, so only one of
                    // them is on screen at a time.
                    dialog.dismiss();
                    showVehicleDialog();
                }
            });
        }
    }

    /**
     * Collects the vehicle and the return crate count that the submission needs. Outside touches
     * cannot dismiss it; only the cancel button closes it.
     */
    private void showVehicleDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.list_show_vehicle);
        dialog.setTitle(R.string.ic_assign_vehicle);
        dialog.setCancelable(false);
        dialog.show();

        final RelativeLayout rlCrate = dialog.findViewById(R.id.llReturnCrate);
        final EditText edtCrate = dialog.findViewById(R.id.edtReturnCrate);
        ListView lvVechile = dialog.findViewById(R.id.lvReview);
        Button btnPlaceOrder = dialog.findViewById(R.id.btnPlaceOrder);
        Button btnPlaceOrderCancel = dialog.findViewById(R.id.btnPlaceOrderCancel);

        TextView tvOrderCount = dialog.findViewById(R.id.tvOrderCount);

        // Show the return crate layout.
        rlCrate.setVisibility(View.VISIBLE);
        tvOrderCount.setTextSize(19);
        tvOrderCount.setText(getResources().getString(R.string.submit_order));
        tvOrderCount.setPadding(5,30,5,30);


        // The fresh empty list is replaced at once by the list from getAllVechicle.
        vehicle = new ArrayList<VehicleDetailsVO>();
        vehicle = getAllVechicle();

        // Both selection values are cleared each time so a choice from an earlier opening of this
        // dialog cannot carry over.
        selectedVehicleVO = null;
        lastClickId = -1;
        lvVechile.setAdapter(new VehicleListAdapter(getActivity(),vehicle));
        lvVechile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a different row clears the old highlight and highlights the new one. If
                // the old row has scrolled out of view, getChildAt returns null and only the new
                // row is set.
                if (lastClickId != -1 && lastClickId != position) {
                    // child views are indexed from the first visible row
                    View lastView = parent.getChildAt(lastClickId - parent.getFirstVisiblePosition());
                    if (lastView != null) {
                        lastView.setBackgroundResource(R.color.white);
                    }
                    view.setBackgroundResource(R.color.selected_place_order);
                }
                // INITIAL
                if (lastClickId == -1) {
                    view.setBackgroundResource(R.color.selected_place_order);
                }

                // Tapping the row that is already selected changes no colours and only stores the
                // same position and vehicle again.
                lastClickId = position;
                // The item comes from the adapter at the tapped position, which holds the
                // VehicleDetailsVO objects from getAllVechicle.
                selectedVehicleVO = (VehicleDetailsVO) parent.getItemAtPosition(position);
            }
        });

        // The checks run in order: a vehicle first, then a non-blank return crate count. The first
        // one that fails shows its toast and stops.
        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedVehicleVO == null){
                    Toast.makeText(getActivity(), getResources().getString(R.string.Please_select_vehicle), Toast.LENGTH_SHORT).show();
                } else if(Utility.isEmptyString(edtCrate.getText().toString().trim())){
                    Toast.makeText(getActivity(), getResources().getString(R.string.Please_enter_return_crate), Toast.LENGTH_SHORT).show();
                } else {
                    Utility.hideKeyBoard(getActivity());
                    // The crate text is trimmed here as in the check, so the value sent has no
                    // surrounding spaces.
                    orderSubmissionConfirmation(selectedVehicleVO,edtCrate.getText().toString().trim());
                }
            }
        });

        // Cancelling only closes the dialog; no order data has been changed by this point.
        btnPlaceOrderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Only the vehiclecode column is read into each VehicleDetailsVO. An empty table gives an
     * empty list and so an empty vehicle dialog.
     */
    private ArrayList<VehicleDetailsVO> getAllVechicle() {
        ArrayList<VehicleDetailsVO> arryAllVechile = new ArrayList<VehicleDetailsVO>();
        dbHelper.open();
        Cursor cursor = dbHelper.getAllVehicleMaster(Utility.getSavedData(getActivity(), "userid"));
        // moveToFirst is part of the condition, so the do-while body runs only when there is a
        // first row to read.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
            do {
                VehicleDetailsVO object = new VehicleDetailsVO();
                object.setVechicleCode(cursor.getString(cursor.getColumnIndex("vehiclecode")));
                arryAllVechile.add(object);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();
        return arryAllVechile;
    }

    /**
     * Must run after getAMPendingRetailerData has filled arryRetailerVO. Each pending order on
     * screen is passed to UpdateRetailer with the chosen vehicle code before the upload starts.
     */
    private void updateVehicleCode(String v_strVehicleCode,String v_strCrateQty) {
        dbHelper.open();
        // The loop runs once per on-screen order, passing each one's main order ID, the saved user
        // ID and the PM order type.
        for(int i=0;i< arryRetailerVO.size();i++){
            dbHelper.UpdateRetailer(v_strVehicleCode,arryRetailerVO.get(i).getRetailermainorderid(),Utility.getSavedData(getActivity(), "userid"),getResources().getString(R.string.pm));
        }
        dbHelper.close();
        // Call API to save data.
        AM_PM_SubmittedOrder(Utility.getSavedData(getActivity(), "userid"),getResources().getString(R.string.pm),v_strCrateQty);
    }

    /**
     * Loads the PM pending orders of the saved user into arryRetailerVO and shows the submit bar
     * only when there is at least one.
     */
    private void getAMPendingRetailerData() {
        arryRetailerVO = new ArrayList<RetailerProductVO>();
        dbHelper.open();
        Cursor cursor = dbHelper.AM_PM_Pending_Order_RetailerData(Utility.getSavedData(getActivity(), "userid"),getResources().getString(R.string.pm));
        // With no rows the submit bar is hidden, and the list is still attached below, so it shows
        // empty.
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            for(int i=0;i<cursor.getCount();i++){
                RetailerProductVO vo = new RetailerProductVO();
                vo.setRetailermainorderid(cursor.getString(cursor.getColumnIndex("RetailerMainOrderID")));
                vo.setOrdertype(cursor.getString(cursor.getColumnIndex("OrderType")));
                vo.setTotal(cursor.getString(cursor.getColumnIndex("Total")));
                vo.setU_id(cursor.getString(cursor.getColumnIndex("UserID")));
                vo.setRetailercode(cursor.getString(cursor.getColumnIndex("RetailerCode")));
                vo.setRetailername(cursor.getString(cursor.getColumnIndex("RetailerName")));
                vo.setDate(cursor.getString(cursor.getColumnIndex("Date")));
                vo.setVehiclecode(cursor.getString(cursor.getColumnIndex("VehicleCode")));

                arryRetailerVO.add(vo);
                cursor.moveToNext();
            }
            // Showing the submit bar only when orders exist means the submit flow starts only with
            // a non-empty pending list.
            llSubmitPendingOrder.setVisibility(View.VISIBLE);
        } else {
            llSubmitPendingOrder.setVisibility(View.GONE);
        }
        cursor.close();
        dbHelper.close();
        // A new adapter is made on each load. showEditDialog later changes the same list in place
        // and notifies this adapter.
        setRetailerAdapter();
    }

    private void setRetailerAdapter() {
        retailerAdapter = new RetailerAdapter(getActivity(),arryRetailerVO);
        lvPendingRetailerOrder.setAdapter(retailerAdapter);
    }

    private void onItemSelectedListener() {
        lvPendingRetailerOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                showEditDialog(position);
            }
        });
    }

    /**
     * Offers two actions on one pending order: View, which opens its product lines, and Delete,
     * which removes it from both the database and the list.
     */
    private void showEditDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.alert_are_you_sure_you));
        // The negative button does the viewing, passing the order's main order ID and user ID to
        // the product query.
        builder.setNegativeButton(getResources().getString(R.string.alert_view), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                viewOrderDialog(arryRetailerVO.get(position).getRetailermainorderid(), arryRetailerVO.get(position).getU_id());
            }
        });
        // The neutral button deletes using the order type, user ID, retailer code and main order
        // ID of the order at the tapped position.
        builder.setNeutralButton(getResources().getString(R.string.alert_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // delete data from pending order//
                dbHelper.open();
                dbHelper.DeleteRetailerOrder(arryRetailerVO.get(position).getOrdertype(),arryRetailerVO.get(position).getU_id(),arryRetailerVO.get(position).getRetailercode(),arryRetailerVO.get(position).getRetailermainorderid());
                dbHelper.close();
                // The row is removed from the list after the database call, and the adapter is
                // told so that the screen matches the list.
                arryRetailerVO.remove(position);
                retailerAdapter.notifyDataSetChanged();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Loads the product lines of one retailer order, then shows them in a full-screen dialog with
     * only an OK button.
     */
    private void viewOrderDialog(String v_strOrderCode,String v_struID) {
        ArrayList<AddProduct> arryAllProduct = new ArrayList<AddProduct>();
        dbHelper.open();
        Cursor cursor = dbHelper.getAllRetailerPoductList(v_strOrderCode,v_struID);
        if(cursor != null && cursor.getCount()>0){
            // A 1-based serial number given to each product line in cursor order.
            int i=1;
            if (cursor.moveToFirst()) {
                do {
                    String strAM_PM_orderID = cursor.getString(cursor.getColumnIndex("retailerorderid"));
                    String strProductCode = cursor.getString(cursor.getColumnIndex("productcode"));
                    String strProductName = cursor.getString(cursor.getColumnIndex("productname"));
                    String strGroupID = cursor.getString(cursor.getColumnIndex("groupid"));
                    String strPrice = cursor.getString(cursor.getColumnIndex("price"));
                    String strQty = cursor.getString(cursor.getColumnIndex("qty"));
                    String strPouchQty = cursor.getString(cursor.getColumnIndex("pouch"));
                    // Blank quantities become "0" before parsing, so Float.parseFloat is never
                    // given an empty string.
                    strQty = Utility.isEmptyString(strQty)?"0":strQty;
                    strPouchQty = Utility.isEmptyString(strPouchQty)?"0":strPouchQty;

                    // The combined figure is crates plus pouches as plain numbers; for example 2
                    // and 30 give 32.
                    float totalQty = Float.parseFloat(strQty) + Float.parseFloat(strPouchQty);

                    // The fixed "1" and the values read above are passed into AddProduct for the
                    // list adapter.
                    arryAllProduct.add(new AddProduct(String.valueOf(i),strQty,strAM_PM_orderID,strProductCode,strProductName,strGroupID,"1",strPrice,strPouchQty,totalQty));
                    i++;
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        dbHelper.close();

        // The dialog is built after the database has been closed, so it works only on the
        // in-memory product list.
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_listview_retailer);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setCancelable(true);
        // The window attributes are copied and set back with MATCH_PARENT width and height so that
        // the dialog fills the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        ListView lvproduct = dialog.findViewById(R.id.lvFilterDialog);
        // Shows the list through ViewConfirmOrderAdater, a class not listed in the imports.
        lvproduct.setAdapter(new ViewConfirmOrderAdater(getActivity(), arryAllProduct));
        dialog.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Hiding Cancel leaves OK as the only button.
        dialog.findViewById(R.id.btnCancel).setVisibility(View.GONE);

    }

    /**
     * Starts the upload. A progress dialog is shown, the state that the callback needs is stored,
     * and the form fields are posted with this fragment as the listener.
     */
    private void AM_PM_SubmittedOrder(String v_strAdaCode,String v_strOtypeAMPM,String strCrateQty) {
        Utility.showProgressDialog(getResources().getString(R.string.please_wait_send_data),getActivity());
        // These fields let onSuccessResponse clear the same user and order type that were sent.
        strUserID = v_strAdaCode;
        strOrderType = v_strOtypeAMPM;
        // A new builder for each upload, so the success callback sees only the IDs from this
        // request.
        arryMainOrderID = new StringBuilder();
        Map<String, String> param = new HashMap<String, String>();
        Constant_API.ResponseCode responseCode = Constant_API.ResponseCode.WS_SAVE_RETAILER_ORDER;
        param.put("action", "retailerOrder");
        // Building the record also fills arryMainOrderID as a side effect. On a JSON error the
        // record is an empty string.
        param.put("record", makeAMPMJsonAllRetailerPlaceOrder(v_strAdaCode, v_strOtypeAMPM, arryMainOrderID,strCrateQty));
        param.put("version", Utility.getVersionNumber(getActivity()));
        param.put("ada_code", Utility.getSavedData(getActivity(), "userid"));
        // The "version" key is put twice; the map keeps the value put last, so
        // Constant_API.APP_VERSION is the one sent.
        param.put("version",Constant_API.APP_VERSION);
        BaseApplication.getInstance().makeHttpPostRequest(this, responseCode, "https://api.example:1101/mobileapp/orderapp/v4/index.php", param, false, false);
    }

    /**
     * Builds the request record: one header with user, order type, date, plant, vehicle and crate
     * count, plus one array entry per retailer order holding its products. The database stays open
     * across the makeRetailerProduct calls, which do not open it themselves.
     */
    private String makeAMPMJsonAllRetailerPlaceOrder(String v_strAdaCode, String v_strOrder_type, StringBuilder arryMainOrderIDMaster,String crateQty) {

        try {
            // Must be opened before the loop, since makeRetailerProduct queries through the same
            // helper.
            dbHelper.open();
            JSONObject jsonAllRetailerPlaceOrder = new JSONObject();
            JSONArray retailer = new JSONArray();

            String strUserID = v_strAdaCode;
            String strOrderType = v_strOrder_type;
            // The order date comes from Utility for the given order type and not from the order
            // rows.
            String strOrderDate = Utility.getAMPMDateByOrder(v_strOrder_type);
            String plant = Utility.getSavedData(getActivity(),"plant");
            String strVehicleCode = "";
            String strCrateQty = crateQty;

            Cursor cursor = dbHelper.placeAM_PM_PM_ReailerOrder(strUserID, strOrderType);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {

                    // Each row overwrites this value, so the header's vehicle is the one on the
                    // last row read. updateVehicleCode passes the same chosen code for every order
                    // before this runs.
                    strVehicleCode = cursor.getString(cursor.getColumnIndex("vehiclecode"));
                    String strRetailerMainOrderID = cursor.getString(cursor.getColumnIndex("retailermainorderid"));
                    // Each ID is quoted and followed by a comma; two orders give "'A1','A2',". The
                    // trailing comma is cut in onSuccessResponse.
                    arryMainOrderIDMaster.append("'" + strRetailerMainOrderID + "',");
                    String strRetailerCode = cursor.getString(cursor.getColumnIndex("retailercode"));
                    String strTodaysDate = cursor.getString(cursor.getColumnIndex("todaysdate"));

                    // One array element per retailer order, holding that order's retailer code and
                    // product lines.
                    retailer.put(makeRetailerProduct(strUserID, strOrderType, strRetailerMainOrderID,strTodaysDate,strRetailerCode));

                    cursor.moveToNext();
                }
            }
            // The database is closed only after every makeRetailerProduct call has run.
            dbHelper.close();
            jsonAllRetailerPlaceOrder.put("u_id", strUserID);
            jsonAllRetailerPlaceOrder.put("o_type",strOrderType);
            jsonAllRetailerPlaceOrder.put("date",strOrderDate);
            jsonAllRetailerPlaceOrder.put("plant",plant);
            // With no pending rows the vehicle stays "" and the retailer array is empty.
            jsonAllRetailerPlaceOrder.put("vehicle",strVehicleCode);
            jsonAllRetailerPlaceOrder.put("crate",strCrateQty);
            jsonAllRetailerPlaceOrder.put("retailer", retailer);

            // The finished JSON string is passed to Utility.saveToFile__ with a file name and the
            // order type before it is returned.
            Utility.saveToFile__(jsonAllRetailerPlaceOrder.toString(), "orderapp_jsonstring.txt",v_strOrder_type);
            return jsonAllRetailerPlaceOrder.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds one retailer's entry, {code, prd: [{p_code, p_qty, p_price, p_pouch}, ...]}, from its
     * product rows. It expects dbHelper to be open already.
     */
    private JSONObject makeRetailerProduct(String strAdaCode, String strOrder_type, String strMainOrderID,String strTodaysDate,String strRetailerCode) {
        JSONObject jsonRetailerProduct1 = new JSONObject();
        try {
            JSONArray p_array = new JSONArray();
            // Rows are picked by user, order type, main order ID and the row's own date value.
            Cursor cursor = dbHelper.placeAM_PM_PM_ReailerMasterOrder(strAdaCode, strOrder_type, strMainOrderID, strTodaysDate);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {

                    String strCode = cursor.getString(cursor.getColumnIndex("productcode"));
                    String strQuantity = cursor.getString(cursor.getColumnIndex("qty"));
                    String strPrice = cursor.getString(cursor.getColumnIndex("price"));
                    String strPouch = cursor.getString(cursor.getColumnIndex("pouch"));


                    JSONObject jsonRetailerProduct = new JSONObject();
                    jsonRetailerProduct.put("p_code", strCode);
                    jsonRetailerProduct.put("p_qty", strQuantity);
                    jsonRetailerProduct.put("p_price", strPrice);
                    jsonRetailerProduct.put("p_pouch", strPouch);
                    p_array.put(jsonRetailerProduct);
                    cursor.moveToNext();
                }
            }
            cursor.close();

            // Values are copied as strings from the cursor, so p_qty, p_price and p_pouch go out
            // as JSON strings.
            jsonRetailerProduct1.put("code", strRetailerCode);
            jsonRetailerProduct1.put("prd", p_array);
            return jsonRetailerProduct1;
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error null is returned to the caller, which puts it into the retailer
            // array.
            return null;
        }
    }

    @Override
    public void onSuccessResponse(Constant_API.ResponseCode responseCode, String response) {
        if (responseCode == Constant_API.ResponseCode.WS_SAVE_RETAILER_ORDER) {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                // optString gives "" for a missing key, so a reply without "successfull" counts as
                // not successful and skips the database step.
                String strSuccessfull = jsonResponse.optString("successfull");
                String strMessage = jsonResponse.optString("message");

                if (strSuccessfull.equalsIgnoreCase("true")) {

                    dbHelper.open();
                    // Drops the trailing comma: "'A1','A2'," becomes "'A1','A2'", the quoted list
                    // passed to both database calls.
                    String strMainOrderID = arryMainOrderID.toString().substring(0,arryMainOrderID.toString().length()-1);
                    // The placed-order call comes before the pending-order removal, in the order
                    // written here.
                    dbHelper.PlaceRetailerOrder_Insert(strMainOrderID, strUserID, strOrderType);
                    dbHelper.removeRetailerOrder(strMainOrderID,strUserID, strOrderType);
                    dbHelper.close();

                }
                Utility.hideProgressDialog();
                // The server's message is shown whatever the outcome, and the dialog's OK always
                // goes back to the dashboard.
                reDirectDashbOardDialog(strMessage);
            } catch (Exception e) {
                Utility.hideProgressDialog();
                e.printStackTrace();
                showSaveRetailerConfirmSubmiitedDialog(getResources().getString(R.string.server_error));
            }
        }
    }

    @Override
    public void onErrorResponse(Constant_API.ResponseCode responseCode, VolleyError error) {
        Utility.hideProgressDialog();
        Utility.showInfoDialog(getActivity(), Utility.onErrorMessage(error));
    }

    /**
     * The dialog can't be cancelled, so OK is the only way out. It clears the saved retailer,
     * opens the dashboard and finishes the host activity.
     */
    private void reDirectDashbOardDialog(String strMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(strMessage);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Empties the saved retailer name and code so the next screen starts with no
                // retailer selected.
                Utility.saveData(getActivity(), "RetailerName", "");
                Utility.saveData(getActivity(),"RetailerCode","");
                Intent intent = new Intent(getActivity(), DashBoardActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Like reDirectDashbOardDialog, but it goes to the retailer list; it is used when the upload
     * reply could not be handled.
     */
    private void showSaveRetailerConfirmSubmiitedDialog(String strMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(strMessage);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Utility.saveData(getActivity(), "RetailerName", "");
                Utility.saveData(getActivity(),"RetailerCode","");
                Intent intent = new Intent(getActivity(), ListOfRetailerActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The last confirmation before data changes. Submit writes the vehicle code and starts the
     * upload, and the values given here come from the vehicle dialog.
     */
    private void orderSubmissionConfirmation(final VehicleDetailsVO mVehicleDetailsVO, final String returnCrateQty) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.order_submit_confirmation));
        builder.setPositiveButton(getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Only the vehicle code is taken from the selected VO; the crate count goes
                // through as the trimmed text.
                updateVehicleCode(mVehicleDetailsVO.getVechicleCode(),returnCrateQty);
            }
        });
        // A null listener makes Cancel just close the confirmation, leaving the vehicle dialog
        // open for another try.
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        builder.setCancelable(false);
        builder.show();
    }

}
