/*
 * Loads the signed-in user's past retailer orders from the local database into a list, and offers
 * a choice to re-order, edit or view each one. onCreateView inflates the layout, and init then
 * creates the database helper, fills arryRetailerVO from a cursor, binds the adapter and attaches
 * the click listener. A tapped position indexes straight into arryRetailerVO, which the dialogs
 * and onSubmitOrder all share. Each database method opens dbHelper before its queries and closes
 * it afterwards, so no connection stays open between user actions.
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

import androidx.annotation.Nullable;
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

public class AllFragment extends Fragment{


    private View fragment_layout;
    private ListView lvRetailerOrder;
    /**
     * Holds one entry per row shown; click positions index into it, so it must stay in the same
     * order as the adapter's data.
     */
    private ArrayList<RetailerProductVO> arryRetailerVO;
    private RetailerAdapter retailerAdapter;
    /**
     * Created once in init and reused; each caller opens and closes it around its own queries.
     */
    private DataBaseHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        fragment_layout = inflater.inflate(R.layout.activity_retailer_privious_order_history, container, false);
        init(fragment_layout);
        return fragment_layout;
    }

    /**
     * Order matters: dbHelper and lvRetailerOrder must exist before getRetailerData queries and
     * sets the adapter.
     */
    private void init(View rootView) {
        dbHelper = new DataBaseHelper(getActivity());
        lvRetailerOrder = rootView.findViewById(R.id.lvRetailerOrder);
        getRetailerData();
        onItemSelectedListener();
    }

    private void getRetailerData() {

        arryRetailerVO = new ArrayList<>();
        dbHelper.open();
        // Filters by the "userid" and "AM" values saved through Utility.getSavedData.
        Cursor cursor = dbHelper.AllRetailerData(Utility.getSavedData(getActivity(), "userid"), Utility.getSavedData(getActivity(), "AM"));
        // On an empty result the loop is skipped, and the list still gets an adapter over an empty
        // list.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            // Walks exactly getCount rows with moveToNext, copying eight named columns of each row
            // into a RetailerProductVO.
            for (int i = 0; i < cursor.getCount(); i++) {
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
        }
        // The cursor is closed before the helper so its data is released while the connection is
        // still open.
        cursor.close();
        dbHelper.close();
        setRetailerAdapter();
    }

    private void setRetailerAdapter() {
        // A new adapter is built over the freshly loaded list on every call instead of refreshing
        // an old one.
        retailerAdapter = new RetailerAdapter(getActivity(), arryRetailerVO);
        lvRetailerOrder.setAdapter(retailerAdapter);
    }

    private void onItemSelectedListener() {

        lvRetailerOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the same index used for arryRetailerVO, since the adapter is built
                // on that list.
                showEditDialog(position);
            }
        });

    }

    /**
     * Positive button re-orders, negative opens the edit screen, and neutral shows the order's
     * lines; position is final so the listeners can capture it.
     */
    private void showEditDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.alert_are_you_sure_you));
        builder.setPositiveButton(getResources().getString(R.string.alert_re_order), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                onSubmitOrder(position);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.alert_edit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Passes the selected row's id, type, user and retailer under these exact key
                // strings, which any reader must spell the same way.
                Intent i = new Intent(getActivity(), EditRetailerOrderActivity.class);
                i.putExtra("RetaileOrderID", arryRetailerVO.get(position).getRetailermainorderid());
                i.putExtra("OrderType", arryRetailerVO.get(position).getOrdertype());
                i.putExtra("UserID", arryRetailerVO.get(position).getU_id());
                i.putExtra("RetaileCode", arryRetailerVO.get(position).getRetailercode());
                i.putExtra("RetaileName", arryRetailerVO.get(position).getRetailername());
                startActivity(i);
            }
        });

        builder.setNeutralButton(getResources().getString(R.string.alert_view), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                viewOrderDialog(arryRetailerVO.get(position).getRetailermainorderid(), arryRetailerVO.get(position).getU_id());
            }
        });

        // Cancelable, so back or an outside tap closes it without any action.
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Copies a past order: first a new main order row, then one detail row per line of the old
     * order linked to the new one.
     */
    private void onSubmitOrder(int position) {
        dbHelper.open();

        // Re-order creates a new main order row from the chosen past order, for the retailer of
        // the selected row, and the two amount arguments are passed as "0".
        long retailerID = dbHelper.insertRetailerOrder(arryRetailerVO.get(position).getOrdertype(),
                arryRetailerVO.get(position).getTotal(), "0", "0",
                arryRetailerVO.get(position).getVehiclecode(), arryRetailerVO.get(position).getU_id(), arryRetailerVO.get(position).getRetailercode(),
                arryRetailerVO.get(position).getRetailername(), DateUtility.getAMPMDateByOrder(arryRetailerVO.get(position).getOrdertype()), DateUtility.getDate());
        // Reads the old order's lines by its main order id and user id, the same query
        // viewOrderDialog uses.
        Cursor cursor = dbHelper.getAllRetailerPoductList(arryRetailerVO.get(position).getRetailermainorderid(),
                arryRetailerVO.get(position).getU_id());
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    // Each copied line gets the new header id as its parent, e.g. a header insert
                    // returning 42 stores "42", so the header insert must come first; the date is
                    // recomputed from the line's order type.
                    dbHelper.insertRetailerOrderMaster(arryRetailerVO.get(position).getRetailercode(),
                            cursor.getString(cursor.getColumnIndex("productcode")),
                            cursor.getString(cursor.getColumnIndex("productname")),
                            cursor.getString(cursor.getColumnIndex("groupid")),
                            cursor.getString(cursor.getColumnIndex("qty")),
                            cursor.getString(cursor.getColumnIndex("price")),
                            cursor.getString(cursor.getColumnIndex("p_s_name")),
                            cursor.getString(cursor.getColumnIndex("ordertype")),
                            cursor.getString(cursor.getColumnIndex("vehiclecode")),
                            cursor.getString(cursor.getColumnIndex("u_id")),
                            DateUtility.getAMPMDateByOrder(cursor.getString(cursor.getColumnIndex("ordertype"))),
                            String.valueOf(retailerID),
                            DateUtility.getDate(), cursor.getString(cursor.getColumnIndex("pouch")));
                    cursor.moveToNext();
                }
            }
        }
        dbHelper.close();
        // The success dialog appears only when the header insert did not return -1; otherwise
        // nothing is shown.
        if (retailerID != -1) {
            showSaveConfirmSubmiitedDialog(getResources().getString(R.string.Order_Submit_Successfully));
        }
    }

    /**
     * Not cancelable, so the user must press OK, which opens the dashboard and finishes the host
     * activity.
     */
    private void showSaveConfirmSubmiitedDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Intent i = new Intent(getActivity(), DashBoardActivity.class);
                startActivity(i);
                // Finishing the host activity keeps back navigation from returning to the list as
                // it was before the re-order.
                getActivity().finish();
            }
        });

        builder.setCancelable(false);
        builder.show();
    }


    /**
     * Builds an AddProduct per line of the given order and shows them in a full-screen, read-only
     * dialog.
     */
    private void viewOrderDialog(String orderID, String UserID) {
        final ArrayList<AddProduct> arraylists = new ArrayList<>();

        dbHelper.open();
        Cursor cursor = dbHelper.getAllRetailerPoductList(orderID, UserID);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // sno numbers the rows from 1 in cursor order for display.
                    int sno = 1;
                    do {
                        String orderId = cursor.getString(cursor.getColumnIndex("retailerorderid"));
                        String productCode = cursor.getString(cursor.getColumnIndex("productcode"));
                        String productName = cursor.getString(cursor.getColumnIndex("productname"));
                        String groupId = cursor.getString(cursor.getColumnIndex("groupid"));
                        String price = cursor.getString(cursor.getColumnIndex("price"));
                        String qty = cursor.getString(cursor.getColumnIndex("qty"));
                        String pout = cursor.getString(cursor.getColumnIndex("pouch"));

                        // Float.parseFloat throws NumberFormatException on an empty string, so a
                        // missing quantity or pouch count becomes "0" first.
                        if (Utility.isEmptyString(qty)) {
                            qty = "0";
                        }
                        if (Utility.isEmptyString(pout)) {
                            pout = "0";
                        }
                        // Total is quantity plus pouch count, e.g. qty "3" and pouch "" give 3.0 +
                        // 0.0 = 3.0.
                        float quantityMRP = Float.parseFloat(qty) + Float.parseFloat(pout);

                        AddProduct addProduct = new AddProduct(String.valueOf(sno), qty, orderId,
                                productCode, productName, groupId,
                                "1", price, pout, quantityMRP);

                        arraylists.add(addProduct);
                        sno++;
                    } while (cursor.moveToNext());
                }
            }
        }
        cursor.close();
        dbHelper.close();

        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // requestWindowFeature must run before setContentView, or Android throws an exception when
        // the content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_listview_retailer);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setCancelable(true);


        // Copies the window's current attributes, including the animation set above, before
        // overriding only width and height.
        final WindowManager.LayoutParams WM = new WindowManager.LayoutParams();

        WM.copyFrom(dialog.getWindow().getAttributes());
        // Both dimensions fill the parent so the dialog covers the screen rather than wrapping its
        // content.
        WM.width = WindowManager.LayoutParams.FILL_PARENT;
        WM.height = WindowManager.LayoutParams.FILL_PARENT;

        dialog.getWindow().setAttributes(WM);

        dialog.show();

        // These views come from the dialog's own content view, so the lookup needs the dialog
        // rather than the fragment's layout.
        ListView lvFilterDialog = dialog.findViewById(R.id.lvFilterDialog);
        ViewConfirmOrderAdater viewConfirmOrderAdater = new ViewConfirmOrderAdater(getActivity(), arraylists);
        lvFilterDialog.setAdapter(viewConfirmOrderAdater);
        Button btnOK = dialog.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only closes the dialog; nothing in the list is saved or changed.
                dialog.dismiss();
            }
        });

        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        // Cancel is hidden because this dialog only displays the order and has nothing to undo.
        btnCancel.setVisibility(View.GONE);


    }

}
