/*
 * Lists the current user's retailer orders from the local database and lets each one be viewed or
 * deleted. onCreateView inflates the layout and loads rows from TodaysRetailerData into
 * arryRetailerVO, keyed by the saved "userid" and "AM" values. Both the adapter and the click
 * handlers use arryRetailerVO by position. Tapping a row opens an alert: View shows the order's
 * product lines in a full-screen dialog, and the delete button removes the order and reloads the
 * list. onSubmitOrder copies an order and its product lines as a new order for the current date
 * unless one of that type already exists, then returns to the dashboard.
 */
package coop.amul.opderapp.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import coop.amul.orderapp.DashBoardActivity;
import coop.amul.orderapp.R;
import coop.amul.orderapp.Utils.DateUtility;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.AddProduct;
import coop.amul.orderapp.VO.RetailerProductVO;
import coop.amul.orderapp.adapter.RetailerAdapter;
import coop.amul.orderapp.database.DataBaseHelper;

import java.util.ArrayList;

public class TodaysFragment extends Fragment {

    private View parentView;
    private ListView lvRetailerOrder;
    private DataBaseHelper dbHelper;
    private RetailerAdapter retailerAdapter;
    /**
     * Rows behind the list; positions from list clicks index into it, so it is replaced, not
     * edited, whenever data changes.
     */
    private ArrayList<RetailerProductVO> arryRetailerVO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // init runs before the view is returned, so every onCreateView reloads the list from the
        // database.
        parentView = inflater.inflate(R.layout.activity_retailer_privious_order_history, container, false);
        init(parentView);
        return parentView;
    }

    private void init(View pparentView) {
        dbHelper = new DataBaseHelper(getActivity());
        lvRetailerOrder = pparentView.findViewById(R.id.lvRetailerOrder);
        getTodaysRetailerData();
        onItemSelectedListener();
    }

    private void getTodaysRetailerData() {
        arryRetailerVO = new ArrayList<>();
        dbHelper.open();
        // This query's columns are read by capitalised names such as "RetailerMainOrderID", unlike
        // the lower-case names read from the product queries below.
        Cursor mCursorTodayRetailer = dbHelper.TodaysRetailerData(Utility.getSavedData(getActivity(), "userid")
                , Utility.getSavedData(getActivity(), "AM"));
        // With no rows the loop is skipped and an empty list is bound.
        if (mCursorTodayRetailer.getCount() > 0) {
            mCursorTodayRetailer.moveToFirst();
            for (int i = 0; i < mCursorTodayRetailer.getCount(); i++) {

                RetailerProductVO retailerProductVO = new RetailerProductVO();
                retailerProductVO.setRetailermainorderid(mCursorTodayRetailer.getString(mCursorTodayRetailer.getColumnIndex("RetailerMainOrderID")));
                retailerProductVO.setOrdertype(mCursorTodayRetailer.getString(mCursorTodayRetailer.getColumnIndex("OrderType")));
                retailerProductVO.setTotal(mCursorTodayRetailer.getString(mCursorTodayRetailer.getColumnIndex("Total")));
                retailerProductVO.setU_id(mCursorTodayRetailer.getString(mCursorTodayRetailer.getColumnIndex("UserID")));
                retailerProductVO.setRetailercode(mCursorTodayRetailer.getString(mCursorTodayRetailer.getColumnIndex("RetailerCode")));
                retailerProductVO.setRetailername(mCursorTodayRetailer.getString(mCursorTodayRetailer.getColumnIndex("RetailerName")));
                retailerProductVO.setDate(mCursorTodayRetailer.getString(mCursorTodayRetailer.getColumnIndex("Date")));
                retailerProductVO.setVehiclecode(mCursorTodayRetailer.getString(mCursorTodayRetailer.getColumnIndex("VehicleCode")));
                arryRetailerVO.add(retailerProductVO);
                mCursorTodayRetailer.moveToNext();
            }
        }
        mCursorTodayRetailer.close();
        dbHelper.close();
        // A new adapter is set on each call, which is what lets the reload after a delete replace
        // the shown rows.
        setRetailerAdapter();
    }

    private void setRetailerAdapter() {
        retailerAdapter = new RetailerAdapter(getActivity(), arryRetailerVO);
        lvRetailerOrder.setAdapter(retailerAdapter);
    }

    private void onItemSelectedListener() {

        lvRetailerOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showEditDialog(position);
            }
        });
    }

    /**
     * position is final so the button listeners can read the tapped row after the alert returns.
     */
    private void showEditDialog(final int position) {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(getResources().getString(R.string.alert_are_you_sure_you));

        alert.setPositiveButton("View", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The main order id and user id of the tapped row select its product lines.
                viewOrderDialog(arryRetailerVO.get(position).getRetailermainorderid(), arryRetailerVO.get(position).getU_id());
            }
        });

        alert.setNegativeButton(getResources().getString(R.string.alert_delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dbHelper.open();
                // The delete is keyed by order type, user id, retailer code and main order id of
                // the tapped row.
                dbHelper.DeleteRetailerOrder(arryRetailerVO.get(position).getOrdertype(), arryRetailerVO.get(position).getU_id(), arryRetailerVO.get(position).getRetailercode(), arryRetailerVO.get(position).getRetailermainorderid());
                dbHelper.close();
                // Reloading rebuilds arryRetailerVO and the adapter, so later taps index the list
                // without the deleted row.
                getTodaysRetailerData();
            }
        });

        alert.setCancelable(true);
        alert.show();
    }

    /**
     * Reads product lines with a do/while started by moveToFirst and numbers them from 1, then
     * shows them in a full-screen dialog with only an OK button.
     */
    private void viewOrderDialog(String retailermainorderid,String u_id){
        ArrayList<AddProduct> arrayAddProducts = new ArrayList<>();

        dbHelper.open();
        Cursor cursor = dbHelper.getAllRetailerPoductList(retailermainorderid,u_id);
        if (cursor != null && cursor.getCount() > 0) {
           int i = 1;
            if (cursor.moveToFirst()) {
                do {
                    String retailerorderid =  cursor.getString(cursor.getColumnIndex("retailerorderid"));
                    String productcode =  cursor.getString(cursor.getColumnIndex("productcode"));
                    String productname =  cursor.getString(cursor.getColumnIndex("productname"));
                    String groupid =  cursor.getString(cursor.getColumnIndex("groupid"));
                    String price =  cursor.getString(cursor.getColumnIndex("price"));
                    String qty =  cursor.getString(cursor.getColumnIndex("qty"));
                    String pouch =  cursor.getString(cursor.getColumnIndex("pouch"));
                    if(Utility.isEmptyString(qty)){
                        qty = "0";
                    }
                    if(Utility.isEmptyString(pouch)){
                        pouch = "0";
                    }
                    // qty "5" and pouch "2" give pouchpkt 7.0; empty values count as 0 through the
                    // defaults set just above.
                    float pouchpkt = Float.parseFloat(qty) + Float.parseFloat(pouch);

                    AddProduct obj = new AddProduct(String.valueOf(i),qty,retailerorderid,productcode,productname,groupid,"1",price,pouch,pouchpkt);
                    arrayAddProducts.add( obj);
                    i++;

                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        dbHelper.close();

        final Dialog mDialog = new Dialog(getActivity());
        // The window attributes are set before show so the animation applies when the dialog
        // opens.
        mDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_listview_retailer);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mDialog.setCancelable(true);
        // Copying the current attributes first keeps every setting except width and height, which
        // are then set to fill the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(mDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        mDialog.getWindow().setAttributes(lp);
        mDialog.show();

        ListView lvFilterDialog = mDialog.findViewById(R.id.lvFilterDialog);

        ViewConfirmOrderAdater listadater = new ViewConfirmOrderAdater(getActivity(), arrayAddProducts);
        lvFilterDialog.setAdapter(listadater);
        Button btOk = mDialog.findViewById(R.id.btnOK);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDialog.dismiss();
            }
        });
        Button btCancel = mDialog.findViewById(R.id.btnCancel);
        // Cancel is hidden, so OK or the back key (the dialog is cancelable) closes it.
        btCancel.setVisibility(View.GONE);
    }
    private void onSubmitOrder(int position) {
        dbHelper.open();
        boolean isOrderTypeAddedOnThisDay = false;
        // An order already exists when checkTodayOrder returns any row for this order type,
        // retailer code and saved user id.
        Cursor mCursorIsOrderTypeAddedToDay = dbHelper.checkTodayOrder(arryRetailerVO.get(position).getOrdertype()
                , arryRetailerVO.get(position).getRetailercode(), Utility.getSavedData(getActivity(), "userid"));
        if (mCursorIsOrderTypeAddedToDay != null && mCursorIsOrderTypeAddedToDay.getCount() > 0) {
            isOrderTypeAddedOnThisDay = true;
        }

        if (isOrderTypeAddedOnThisDay) {
            // The helper is closed on both branches before anything else is shown.
            dbHelper.close();
            Utility.showErrorDialog(getActivity(), "Order Already Added On this Date");
        } else {

            // Inserts the new header with the retailer code and name from saved preferences, not
            // from the row, and with dates from DateUtility based on the order type. The returned
            // id links the copied lines below to this header.
            long id = dbHelper.insertRetailerOrder(
                    arryRetailerVO.get(position).getOrdertype(), arryRetailerVO.get(position).getTotal(),
                    "0", "0", arryRetailerVO.get(position).getVehiclecode(),
                    arryRetailerVO.get(position).getU_id(), Utility.getSavedData(getActivity(), "RetailerCode"),
                    Utility.getSavedData(getActivity(), "RetailerName"),
                    DateUtility.getAMPMDateByOrder(arryRetailerVO.get(position).getOrdertype()),
                    DateUtility.getDate());

            // The source order's product lines are read by its main order id and user id and
            // copied one by one.
            Cursor getData = dbHelper.getAllRetailerPoductList(arryRetailerVO.get(position).getRetailermainorderid()
                    , arryRetailerVO.get(position).getU_id());

            if (getData != null && getData.getCount() > 0) {
                getData.moveToFirst();
                for (int i = 0; i < getData.getCount(); i++) {

                    dbHelper.insertRetailerOrderMaster(Utility.getSavedData(getActivity(), "RetailerCode"),
                            getData.getString(getData.getColumnIndex("productcode")),
                            getData.getString(getData.getColumnIndex("productname")),
                            getData.getString(getData.getColumnIndex("groupid")),
                            getData.getString(getData.getColumnIndex("qty")),
                            getData.getString(getData.getColumnIndex("price")),
                            getData.getString(getData.getColumnIndex("p_s_name")),
                            getData.getString(getData.getColumnIndex("ordertype")),
                            getData.getString(getData.getColumnIndex("vehiclecode")),
                            getData.getString(getData.getColumnIndex("u_id")),
                            DateUtility.getAMPMDateByOrder(getData.getString(getData.getColumnIndex("ordertype"))),
                            String.valueOf(id),
                            DateUtility.getDate(),
                            getData.getString(getData.getColumnIndex("pouch")));
                    // One moveToNext per loop pass keeps the counted loop and the cursor position
                    // in step.
                    getData.moveToNext();
                }
            }
            dbHelper.close();
            // The success dialog appears only when the header insert returned an id other than -1.
            if (id != -1) {
                showSaveConfirmSubmiitedDialog("Order Submit Successfully.");
            }
        }
    }

    /**
     * The alert cannot be cancelled; its OK button opens the dashboard and finishes the hosting
     * activity.
     */
    private void showSaveConfirmSubmiitedDialog(String ErrorMsg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(
                getActivity());
        alert.setMessage(ErrorMsg);
        alert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.cancel();
                        Intent myIntent = new Intent(getActivity(), DashBoardActivity.class);
                        startActivity(myIntent);
                        getActivity().finish();
                    }
                });
        alert.setCancelable(false);
        alert.show();
    }

}
