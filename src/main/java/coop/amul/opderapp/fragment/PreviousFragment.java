/*
 * Lists a retailer's earlier orders from the local database and, when one is tapped, offers to
 * re-order it, edit it or view its products. onCreateView inflates the layout, and init wires the
 * click listener and loads the rows into arryRetailerVO, which feeds the adapter. Each dialog
 * action looks up the tapped entry by its list position in that same list. Re-ordering inserts a
 * new order header built from the selected entry, then one detail row per product of the old order
 * linked to the new header id. Viewing shows those product rows in a full-screen dialog.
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
import coop.amul.orderapp.add_retailer.EditRetailerOrderActivity;
import coop.amul.orderapp.database.DataBaseHelper;

import java.util.ArrayList;

public class PreviousFragment extends Fragment {
    /**
     * Opened before each query or insert and closed again once the cursors are done, so no
     * connection stays open between user actions.
     */
    private DataBaseHelper dbHelper;
    private ListView lvRetailerOrder;
    private RetailerAdapter retailerAdapter;
    /**
     * The adapter is built over this list, so a ListView position is also a valid index here,
     * which every dialog handler relies on.
     */
    private ArrayList<RetailerProductVO> arryRetailerVO;
    private View parentView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.activity_retailer_privious_order_history, parent, false);
        // init needs the inflated view to find the ListView, so it must run after inflation and
        // before the view is returned.
        init(parentView);
        return parentView;
    }

    /* Function to Initialize all the variables and other activity information */
    private void init(View view) {
        dbHelper = new DataBaseHelper(getActivity());
        lvRetailerOrder = view.findViewById(R.id.lvRetailerOrder);
        onItemSelectedListener();
        getRetailerData();
    }


    /* get retailer data from the local database and set to the arraylist variable */
    private void getRetailerData() {
        dbHelper.open();
        // The query is keyed by three values read from saved app data under the keys "userid",
        // "RetailerCode" and "AM".
        Cursor cursorRetailerData = dbHelper.PreviousRetailerData(Utility.getSavedData(getActivity(), "userid"), Utility.getSavedData(getActivity(), "RetailerCode"), Utility.getSavedData(getActivity(), "AM"));
        arryRetailerVO = new ArrayList<RetailerProductVO>();
        // The loop is driven by getCount rather than the return value of moveToFirst; on an empty
        // result the count is 0, the loop is skipped and the adapter gets an empty list.
        cursorRetailerData.moveToFirst();
        for (int i = 0; i < cursorRetailerData.getCount(); i++) {

            RetailerProductVO obj = new RetailerProductVO();
            obj.setRetailermainorderid(cursorRetailerData.getString(cursorRetailerData.getColumnIndex("RetailerMainOrderID")));
            obj.setOrdertype(cursorRetailerData.getString(cursorRetailerData.getColumnIndex("OrderType")));
            obj.setTotal(cursorRetailerData.getString(cursorRetailerData.getColumnIndex("Total")));
            obj.setU_id(cursorRetailerData.getString(cursorRetailerData.getColumnIndex("UserID")));
            obj.setRetailercode(cursorRetailerData.getString(cursorRetailerData.getColumnIndex("RetailerCode")));
            obj.setRetailername(cursorRetailerData.getString(cursorRetailerData.getColumnIndex("RetailerName")));
            obj.setDate(cursorRetailerData.getString(cursorRetailerData.getColumnIndex("Date")));
            obj.setVehiclecode(cursorRetailerData.getString(cursorRetailerData.getColumnIndex("VehicleCode")));
            arryRetailerVO.add(obj);
            cursorRetailerData.moveToNext();
        }
        // Both the cursor and the helper are closed before the adapter is built, because every
        // value has already been copied into the value objects.
        cursorRetailerData.close();
        dbHelper.close();

        setRetailerAdapter();
    }


    /* Initialize Adapter*/
    private void setRetailerAdapter() {
        retailerAdapter = new RetailerAdapter(getActivity(), arryRetailerVO);
        lvRetailerOrder.setAdapter(retailerAdapter);

    }

    /* Function to set the Item selected listener to the list view
     * Items of Retailer*/
    private void onItemSelectedListener() {

        lvRetailerOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The position is handed on unchanged and later used to index arryRetailerVO
                // inside the button callbacks.
                showEditDialog(position);
            }
        });
    }

    /**
     * The positive button re-orders, the negative button opens the editor and the neutral button
     * shows the products. Each dismisses the choice dialog before acting.
     */
    private void showEditDialog(final int position) {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(getActivity());
        alertdialog.setMessage(getResources().getString(R.string.alert_are_you_sure_you));
        alertdialog.setPositiveButton(getResources().getString(R.string.alert_re_order),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        onSubmitOrder(position);
                    }
                });
        alertdialog.setNegativeButton(getResources().getString(R.string.alert_edit),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(getActivity(), EditRetailerOrderActivity.class);
                        // These extra keys must match exactly what EditRetailerOrderActivity
                        // reads, including their spelling.
                        intent.putExtra("RetaileOrderID", arryRetailerVO.get(position).getRetailermainorderid());
                        intent.putExtra("OrderType", arryRetailerVO.get(position).getOrdertype());
                        intent.putExtra("UserID", arryRetailerVO.get(position).getU_id());
                        intent.putExtra("RetaileCode", arryRetailerVO.get(position).getRetailercode());
                        intent.putExtra("RetaileName", arryRetailerVO.get(position).getRetailername());
                        startActivity(intent);
                    }
                });
        alertdialog.setNeutralButton(getResources().getString(R.string.alert_view),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        viewOrderDialog(arryRetailerVO.get(position).getRetailermainorderid(), arryRetailerVO.get(position).getU_id());

                    }
                });
        alertdialog.setCancelable(true);
        alertdialog.show();
    }

    private void onSubmitOrder(int position) {


        dbHelper.open();
        // The new header takes its order type, total, vehicle code and user id from the selected
        // entry, but its retailer code and name from saved app data. It passes "0" for two fields,
        // and its dates come from getAMPMDateByOrder for that order type plus getDate. The
        // returned row id links the copied products.
        long inseretRetailerMainOrderID = dbHelper.insertRetailerOrder(arryRetailerVO.get(position).getOrdertype(), arryRetailerVO.get(position).getTotal(), "0", "0", arryRetailerVO.get(position).getVehiclecode(), arryRetailerVO.get(position).getU_id(), Utility.getSavedData(getActivity(), "RetailerCode"), Utility.getSavedData(getActivity(), "RetailerName"), DateUtility.getAMPMDateByOrder(arryRetailerVO.get(position).getOrdertype()), DateUtility.getDate());

        // get the product list from local database
        Cursor cursorRetailerProductData = dbHelper.getAllRetailerPoductList(arryRetailerVO.get(position).getRetailermainorderid(), arryRetailerVO.get(position).getU_id());

        // Product rows are copied only when the query returned a cursor with at least one row;
        // otherwise only the header is inserted.
        if (cursorRetailerProductData != null && cursorRetailerProductData.getCount() > 0) {
            cursorRetailerProductData.moveToFirst();

            for (int i = 0; i < cursorRetailerProductData.getCount(); i++) {
                // Each copied product keeps its own code, name, group, quantity, price, pouch and
                // order type. It gets the new header id as text and freshly computed dates, so the
                // copy belongs to the new order and not the old one.
                dbHelper.insertRetailerOrderMaster(
                        Utility.getSavedData(getActivity(), "RetailerCode"),
                        cursorRetailerProductData.getString(cursorRetailerProductData.getColumnIndex("productcode")),
                        cursorRetailerProductData.getString(cursorRetailerProductData.getColumnIndex("productname")),
                        cursorRetailerProductData.getString(cursorRetailerProductData.getColumnIndex("groupid")),
                        cursorRetailerProductData.getString(cursorRetailerProductData.getColumnIndex("qty")),
                        cursorRetailerProductData.getString(cursorRetailerProductData.getColumnIndex("price")),
                        cursorRetailerProductData.getString(cursorRetailerProductData.getColumnIndex("p_s_name")),
                        cursorRetailerProductData.getString(cursorRetailerProductData.getColumnIndex("ordertype")),
                        cursorRetailerProductData.getString(cursorRetailerProductData.getColumnIndex("vehiclecode")),
                        cursorRetailerProductData.getString(cursorRetailerProductData.getColumnIndex("u_id")),
                        DateUtility.getAMPMDateByOrder(cursorRetailerProductData.getString(cursorRetailerProductData.getColumnIndex("ordertype"))),
                        String.valueOf(inseretRetailerMainOrderID),
                        DateUtility.getDate(),
                        cursorRetailerProductData.getString(cursorRetailerProductData.getColumnIndex("pouch")));
                cursorRetailerProductData.moveToNext();
            }

        }
        if (cursorRetailerProductData != null) {
            cursorRetailerProductData.close();
        }
        dbHelper.close();
        // An insert result of -1 means the header row was not written. In that case no
        // confirmation is shown and the user stays on this screen.
        if (inseretRetailerMainOrderID != -1) {
            showSaveConfirmSubmiitedDialog("Order Submit Successfully.");
        }
    }


    // show the dialog
    private void showSaveConfirmSubmiitedDialog(String message) {
        // The dialog cannot be cancelled, so the user must press OK. OK opens the dashboard and
        // finishes the hosting activity.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent i = new Intent(getActivity(), DashBoardActivity.class);
                        startActivity(i);
                        getActivity().finish();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Reads the product rows of one order into AddProduct items, then shows them in a full-screen
     * dialog whose only button closes it.
     */
    private void viewOrderDialog(String RetaileOrderID, String UserID) {
        ArrayList<AddProduct> arryFinalProduct = new ArrayList<AddProduct>();
        dbHelper.open();
        Cursor cursorRetailerProductData = dbHelper.getAllRetailerPoductList(RetaileOrderID, UserID);
        if (cursorRetailerProductData != null && cursorRetailerProductData.getCount() > 0) {

            if (cursorRetailerProductData.moveToFirst()) {

                // A one-based running number passed as the first AddProduct argument, so the rows
                // show as 1, 2, 3 in cursor order.
                int i = 1;
                do {

                    // store product detail in the arraylist
                    String RetailerOrderId = "";
                    String Productcode = "";
                    String Price = "";
                    String Groupid = "";
                    String ProductName = "";
                    RetailerOrderId = cursorRetailerProductData.getString(cursorRetailerProductData.getColumnIndex("retailerorderid"));
                    Productcode = cursorRetailerProductData.getString(cursorRetailerProductData.getColumnIndex("productcode"));
                    ProductName = cursorRetailerProductData.getString(cursorRetailerProductData.getColumnIndex("productname"));
                    Groupid = cursorRetailerProductData.getString(cursorRetailerProductData.getColumnIndex("groupid"));
                    Price = cursorRetailerProductData.getString(cursorRetailerProductData.getColumnIndex("price"));
                    String PieceQty = cursorRetailerProductData.getString(cursorRetailerProductData.getColumnIndex("qty"));
                    String Pouch = cursorRetailerProductData.getString(cursorRetailerProductData.getColumnIndex("pouch"));
                    // Empty quantity or pouch values become "0" so that both can be parsed as
                    // floats. For example, qty "2" with an empty pouch gives a total of 2.0.
                    if (Utility.isEmptyString(PieceQty))
                        PieceQty = "0";
                    if (Utility.isEmptyString(Pouch))
                        Pouch = "0";
                    float totalQuntity = Float.parseFloat(PieceQty) + Float.parseFloat(Pouch);
                    arryFinalProduct.add(new AddProduct(String.valueOf(i), PieceQty, RetailerOrderId, Productcode, ProductName, Groupid, "1", Price, Pouch, totalQuntity));
                    i++;
                } while (cursorRetailerProductData.moveToNext());
            }
        }
        cursorRetailerProductData.close();

        dbHelper.close();
        final Dialog dialog = new Dialog(getActivity());
        // The window animation is set through the window attributes before the dialog is shown, so
        // it applies when the dialog opens.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_listview_retailer);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setCancelable(true);
        // The current window attributes are copied first, so only width and height change, and
        // both are set to fill the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        // The list and buttons are looked up on the dialog, since they live in the dialog's
        // content view and not in the fragment's layout.
        ListView lstTemp = dialog.findViewById(R.id.lvFilterDialog);
        lstTemp.setAdapter(new ViewConfirmOrderAdater(getActivity(), arryFinalProduct));
        Button btnOk = dialog.findViewById(R.id.btnOK);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        // With Cancel hidden, the dialog closes through OK, back or touching outside, since it was
        // made cancelable.
        btnCancel.setVisibility(View.GONE);

    }
}
