/*
 * Lists the signed-in user's pending AM retailer orders from the local database and lets the user
 * view or delete each one, then submit them all at once. Submitting runs a chain:
 * AsyncGenerateReport builds a product summary, its OK button opens the vehicle dialog, and a
 * chosen vehicle plus a return-crate count leads to a confirmation. After confirmation,
 * updateVehicleCode writes the vehicle into every pending order and AM_PM_SubmittedOrder posts the
 * orders as one JSON record. The fields arryMainOrderID, strUserID and strOrderType are filled
 * when the request is built and read back in onSuccessResponse, which updates the local order
 * tables only when the server reports success.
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
 * Registers itself as the WSResponseInterface callback, so every posted request's result arrives
 * in onSuccessResponse or onErrorResponse on this instance.
 */
public class AMPendingOrderFragment extends Fragment implements WSResponseInterface {
    private View parentView;
    private DataBaseHelper dbHelper;
    private ListView lvPendingRetailerOrder;
    private LinearLayout llSubmitPendingOrder;
    private Button btnSubmittedPendingOrder;
    /**
     * Holds one entry per pending order, in the same order as the rows of lvPendingRetailerOrder,
     * so a list position indexes straight into it for viewing, deleting and the vehicle update
     * loop.
     */
    private ArrayList<RetailerProductVO> arryRetailerVO;
    private RetailerAdapter retailerAdapter;
    private ArrayList<VehicleDetailsVO> vehicle;
    /**
     * Stays null until a vehicle row is tapped; the submit button refuses to continue while it is
     * null.
     */
    private VehicleDetailsVO selectedVehicleVO = null;
    /**
     * Static, so it is shared by every instance of this fragment; -1 means no vehicle row is
     * highlighted, and showVehicleDialog resets it each time.
     */
    private static int lastClickId = -1;
    /**
     * Copied from the request arguments in AM_PM_SubmittedOrder so that onSuccessResponse can pass
     * the same user and order type to the database.
     */
    private String strUserID = "", strOrderType = "";
    /**
     * Filled while the JSON record is built, as quoted ids each followed by a comma, for example
     * "'12','15',"; onSuccessResponse trims the last comma before using it.
     */
    private StringBuilder arryMainOrderID;

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the submit button is given this listener, so no other view id reaches it.
            if (v.getId() == R.id.btnSubmittedPendingOrder) {
                // The network is checked before the report is built, so with no connection neither
                // the report nor the vehicle dialog appears.
                if (!Utility.isNetworkAvailable(getActivity())) {
                    Utility.showErrorDialog(getActivity(), getResources().getString(R.string.no_internet_connection));
                } else {
                    showReportDialog();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.activity_am_pending_retailer_order, container, false);
        // Views must be found and data loaded before the view is handed back to the framework.
        init(parentView);
        return parentView;
    }

    //Initialization of  all components
    private void init(View v) {
        dbHelper = new DataBaseHelper(getActivity());
        lvPendingRetailerOrder = v.findViewById(R.id.lvPendingRetailerOrder);
        btnSubmittedPendingOrder = v.findViewById(R.id.btnSubmittedPendingOrder);
        llSubmitPendingOrder = v.findViewById(R.id.llSubmitPendingOrder);
        // Loading the pending orders also sets the visibility of the submit row, so it runs before
        // the listeners are attached.
        getAMPendingRetailerData();
        registerClick();
        onItemSelectedListener();
    }

    private void registerClick() {
        btnSubmittedPendingOrder.setOnClickListener(click);
    }

    /**
     * Starts the summary report in the background; the vehicle dialog opens only from the report's
     * OK button in onPostExecute.
     */
    private void showReportDialog() {
        AsyncGenerateReport mAsyncReport;
        mAsyncReport = new AsyncGenerateReport();
        mAsyncReport.execute();
    }

    //Showing Dialog of vehicle name for Submit
    private void showVehicleDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.list_show_vehicle);
        dialog.setTitle(R.string.ic_assign_vehicle);
        dialog.setCancelable(false);
        dialog.show();
        // The return-crate row is made visible here because submission requires a value in it.
        final RelativeLayout llReturnCrate = dialog.findViewById(R.id.llReturnCrate);
        final EditText edtReturnCrate = dialog.findViewById(R.id.edtReturnCrate);
        ListView lvReview = dialog.findViewById(R.id.lvReview);
        Button btnPlaceOrder = dialog.findViewById(R.id.btnPlaceOrder);
        Button btnPlaceOrderCancel = dialog.findViewById(R.id.btnPlaceOrderCancel);
        TextView mTvCount = dialog.findViewById(R.id.tvOrderCount);
        llReturnCrate.setVisibility(View.VISIBLE);
        mTvCount.setTextSize(19.0f);
        mTvCount.setText(getResources().getString(R.string.submit_order));
        mTvCount.setPadding(5, 30, 5, 30);
        vehicle = new ArrayList<VehicleDetailsVO>();
        // Vehicles are read from the database again each time the dialog opens, replacing any
        // earlier list.
        vehicle = getAllVechicle();
        // Clears the choice from any earlier dialog so a stale vehicle cannot be submitted without
        // a new tap.
        selectedVehicleVO = null;
        lastClickId = -1;
        VehicleListAdapter adaptor = new VehicleListAdapter(getActivity(), vehicle);
        lvReview.setAdapter(adaptor);

        //Selecting the vehicle and showing vehicle in list
        lvReview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves the highlight: with row 2 chosen and row 5 tapped, row 2 goes white and
                // row 5 is highlighted; tapping row 2 again changes nothing because the position
                // is unchanged.
                if (lastClickId != -1 && lastClickId != position) {
                    // child views are indexed from the first visible row
                    View lastView = parent.getChildAt(lastClickId - parent.getFirstVisiblePosition());
                    // ViewGroup.getChildAt returns null when the old row has scrolled out of view
                    // and has no child view, so only a visible row is reset.
                    if (lastView != null) {
                        lastView.setBackgroundResource(R.color.white);
                    }
                    view.setBackgroundResource(R.color.selected_place_order);
                }
                // The first tap after opening has nothing to clear, so only the tapped row is
                // highlighted.
                if (lastClickId == -1) {
                    view.setBackgroundResource(R.color.selected_place_order);
                }
                // The position and vehicle are recorded on every tap, including a repeat tap on
                // the same row.
                lastClickId = position;
                selectedVehicleVO = (VehicleDetailsVO) parent.getItemAtPosition(position);
            }
        });

        //Click on Submit Button and checking all validation
        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vehicle choice is checked first, then a non-blank return-crate value; each
                // failure shows a toast and keeps the dialog open.
                if (selectedVehicleVO == null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.Please_select_vehicle), Toast.LENGTH_SHORT).show();
                    return;
                } else if (Utility.isEmptyString(edtReturnCrate.getText().toString().trim())) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.Please_enter_return_crate), Toast.LENGTH_SHORT).show();
                    return;
                }
                Utility.hideKeyBoard(getActivity());
                // The crate value is passed on as trimmed text and is not parsed as a number
                // anywhere in this class.
                orderSubmissionConfirmation(selectedVehicleVO, edtReturnCrate.getText().toString().trim());
            }
        });

        btnPlaceOrderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //Update vehicle in vehicle table accroding to its retailer id
    private void updateVehicleCode(String vehicleCode, String crateQty) {
        dbHelper.open();
        // Writes the chosen vehicle code into each pending order, keyed by its main order id, the
        // saved user id and the am order-type string.
        for (int a = 0; a < arryRetailerVO.size(); a++) {
            dbHelper.UpdateRetailer(vehicleCode, arryRetailerVO.get(a).getRetailermainorderid(), Utility.getSavedData(getActivity(), "userid"), getResources().getString(R.string.am));
        }
        // The database is closed before AM_PM_SubmittedOrder opens it again to read the orders for
        // the request.
        dbHelper.close();
        AM_PM_SubmittedOrder(Utility.getSavedData(getActivity(), "userid"), getResources().getString(R.string.am), crateQty);
    }

    //For getting all vehicles for showing to user
    private ArrayList<VehicleDetailsVO> getAllVechicle() {
        // A local list that shadows the field of the same name; the caller stores the returned
        // list in the field.
        ArrayList<VehicleDetailsVO> vehicle = new ArrayList<VehicleDetailsVO>();
        dbHelper.open();
        Cursor res = dbHelper.getAllVehicleMaster(Utility.getSavedData(getActivity(), "userid"));
        // With no vehicle rows the list stays empty, so no row can be tapped and the submit button
        // never gets past its first check.
        if (res != null && res.getCount() > 0) {
            if (res.moveToFirst()) {
                do {
                    VehicleDetailsVO mVehicleVO = new VehicleDetailsVO();
                    mVehicleVO.setVechicleCode(res.getString(res.getColumnIndex("vehiclecode")));
                    vehicle.add(mVehicleVO);
                } while (res.moveToNext());
            }
        }
        res.close();
        dbHelper.close();
        return vehicle;
    }

    //Get pending AM retailer data and store it in the arraylist and then sending it to the adapter
    private void getAMPendingRetailerData() {
        arryRetailerVO = new ArrayList<RetailerProductVO>();
        Cursor res;
        dbHelper.open();
        // Queries only orders of type "AM" for the saved user id.
        res = dbHelper.AM_PM_Pending_Order_RetailerData(Utility.getSavedData(getActivity(), "userid"), "AM");
        // The loop runs getCount times, moving the cursor one row after each record is built.
        if (res.getCount() > 0) {
            res.moveToFirst();
            for (int i = 0; i < res.getCount(); i++) {
                RetailerProductVO mRetailerVO = new RetailerProductVO();
                mRetailerVO.setRetailermainorderid(res.getString(res.getColumnIndex("RetailerMainOrderID")));
                mRetailerVO.setOrdertype(res.getString(res.getColumnIndex("OrderType")));
                mRetailerVO.setTotal(res.getString(res.getColumnIndex("Total")));
                mRetailerVO.setU_id(res.getString(res.getColumnIndex("UserID")));
                mRetailerVO.setRetailercode(res.getString(res.getColumnIndex("RetailerCode")));
                mRetailerVO.setRetailername(res.getString(res.getColumnIndex("RetailerName")));
                mRetailerVO.setDate(res.getString(res.getColumnIndex("Date")));
                mRetailerVO.setVehiclecode(res.getString(res.getColumnIndex("VehicleCode")));
                arryRetailerVO.add(mRetailerVO);
                res.moveToNext();
            }
            // The submit row is shown only when at least one pending order was found.
            llSubmitPendingOrder.setVisibility(View.VISIBLE);
        } else {
            llSubmitPendingOrder.setVisibility(View.GONE);
        }
        res.close();
        dbHelper.close();
        // A new adapter is built over the freshly loaded list every time the data is read.
        setRetailerAdapter();
    }

    private void setRetailerAdapter() {
        retailerAdapter = new RetailerAdapter(getActivity(), arryRetailerVO);
        lvPendingRetailerOrder.setAdapter(retailerAdapter);
    }

    //Clicking on a pending order for viewing or deleting it
    private void onItemSelectedListener() {
        lvPendingRetailerOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used later as an index into arryRetailerVO.
                showEditDialog(position);
            }
        });
    }

    //Showing edit dialog to user for viewing and deleting order
    private void showEditDialog(final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.alert_are_you_sure_you));
        builder.setNegativeButton(getResources().getString(R.string.alert_view), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Product lines of the order are looked up by its main order id and user id.
                viewOrderDialog(arryRetailerVO.get(position).getRetailermainorderid(), arryRetailerVO.get(position).getU_id());
            }
        });
        //delete the entire record according to its UserId MainOrderId RetailCode
        builder.setNeutralButton(getResources().getString(R.string.alert_delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                dbHelper.open();
                // Deletes by order type, user id, retailer code and main order id, all taken from
                // the entry at the tapped position.
                dbHelper.DeleteRetailerOrder(arryRetailerVO.get(position).getOrdertype(), arryRetailerVO.get(position).getU_id(), arryRetailerVO.get(position).getRetailercode(), arryRetailerVO.get(position).getRetailermainorderid());
                dbHelper.close();
                // Removing the same index from the list keeps list positions matched to rows for
                // later taps.
                arryRetailerVO.remove(position);//Remove particular row
                retailerAdapter.notifyDataSetChanged();

            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    //view order dialog and getting all the product from retailermainorderid and userid
    private void viewOrderDialog(String retailermainorderid, String userid) {
        ArrayList<AddProduct> arryAddProduct = new ArrayList<AddProduct>();
        Cursor res;
        dbHelper.open();
        res = dbHelper.getAllRetailerPoductList(retailermainorderid, userid);
        if (res != null && res.getCount() > 0) {
            if (res.moveToFirst()) {
                // Serial numbers shown in the dialog start at 1 and rise by one per product row.
                int count = 1;
                do {
                    String retailerOrderId, strProductCode, strProductName, strGroupid, strPrice, strQty, strPouch;
                    retailerOrderId = res.getString(res.getColumnIndex("retailerorderid"));
                    strProductCode = res.getString(res.getColumnIndex("productcode"));
                    strProductName = res.getString(res.getColumnIndex("productname"));
                    strGroupid = res.getString(res.getColumnIndex("groupid"));
                    strPrice = res.getString(res.getColumnIndex("price"));
                    strQty = res.getString(res.getColumnIndex("qty"));
                    strPouch = res.getString(res.getColumnIndex("pouch"));
                    // A blank quantity or pouch count becomes "0" so Float.parseFloat has a number
                    // to read; quantity "3" and pouch "" give a total of 3.0.
                    if (Utility.isEmptyString(strQty)) {
                        strQty = "0";
                    }
                    if (Utility.isEmptyString(strPouch)) {
                        strPouch = "0";
                    }
                    // The total is quantity plus pouches as a float, passed to AddProduct with the
                    // other strings.
                    float total = Float.parseFloat(strQty) + Float.parseFloat(strPouch);
                    AddProduct addProduct = new AddProduct(String.valueOf(count), strQty, retailerOrderId, strProductCode, strProductName, strGroupid, "1", strPrice, strPouch, total);
                    arryAddProduct.add(addProduct);
                    count++;
                } while (res.moveToNext());
            }
        }
        res.close();
        dbHelper.close();
        final Dialog dialog = new Dialog(getActivity());
        // The animation style is set on the window's attributes before the content is added and
        // the dialog shown.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_listview_retailer);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setCancelable(true);
        // Copies the dialog's current window attributes and widens them to fill the screen in both
        // directions before they are set back.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(wmlp);
        dialog.show();
        ListView lvFilterDialog = dialog.findViewById(R.id.lvFilterDialog);
        ViewConfirmOrderAdater adaptor = new ViewConfirmOrderAdater(getActivity(), arryAddProduct);
        lvFilterDialog.setAdapter(adaptor);
        Button btnOK = dialog.findViewById(R.id.btnOK);
        // if button is clicked, close the custom dialog
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        // The cancel button is hidden, so OK or the back key are the only ways to close this
        // read-only view.
        btnCancel.setVisibility(View.GONE);
    }

    private void AM_PM_SubmittedOrder(final String u_id, final String OrderType, String vehicalQty) {
        // The progress dialog stays up until onSuccessResponse or onErrorResponse hides it.
        Utility.showProgressDialog(getResources().getString(R.string.please_wait_send_data), getActivity());
        strUserID = u_id;
        strOrderType = OrderType;
        Constant_API.ResponseCode mRespone = Constant_API.ResponseCode.WS_SAVE_RETAILER_ORDER;
        // A fresh builder is made for each submission; makeAMPMJsonAllRetailerPlaceOrder fills it
        // as a side effect while the record parameter is built.
        arryMainOrderID = new StringBuilder();
        Map<String, String> param = new HashMap<String, String>();
        param.put("action", "retailerOrder");
        // The whole JSON record is built synchronously here, reading the database on the calling
        // thread.
        param.put("record", makeAMPMJsonAllRetailerPlaceOrder(u_id, OrderType, arryMainOrderID, vehicalQty));
        param.put("version", Utility.getVersionNumber(getActivity()));
        param.put("ada_code", Utility.getSavedData(getActivity(), "userid"));
        param.put("version", Constant_API.APP_VERSION);
        // Passes this fragment as the response handler and the WS_SAVE_RETAILER_ORDER code, which
        // onSuccessResponse checks before acting.
        BaseApplication.getInstance().makeHttpPostRequest(this, mRespone, "https://orders.example:1101/mobileapp/orderapp/v4/index.php", param, false, false);
    }

    //Make json of AM PM order of retailer and pass it to url
    private String makeAMPMJsonAllRetailerPlaceOrder(String UserID, String OrderType, StringBuilder arryMainOrderID, String vehicalQty) {
        try {
            dbHelper.open();
            String vehicleCode = "";
            String retailerMainOrderId = "";
            String todayDate = "";
            String retailerCode = "";
            JSONObject main = new JSONObject();
            JSONArray jsonArrayRetailerID = new JSONArray();
            // Each row of this cursor is one retailer main order of the given user and order type.
            Cursor res = dbHelper.placeAM_PM_PM_ReailerOrder(UserID, OrderType);
            if (res != null && res.getCount() > 0) {
                res.moveToFirst();
                for (int i = 0; i < res.getCount(); i++) {
                    // The vehicle code is overwritten on every row, so the single vehicle field
                    // sent holds the value from the last row read.
                    vehicleCode = res.getString(res.getColumnIndex("vehiclecode"));
                    retailerMainOrderId = res.getString(res.getColumnIndex("retailermainorderid"));
                    // Builds the quoted id list, for ids 12 and 15 giving "'12','15',", used later
                    // to update the same orders after a successful response.
                    arryMainOrderID.append("'" + retailerMainOrderId + "',");
                    retailerCode = res.getString(res.getColumnIndex("retailercode"));
                    todayDate = res.getString(res.getColumnIndex("todaysdate"));
                    // Each retailer's product lines are read through the same open database
                    // connection before it is closed below.
                    jsonArrayRetailerID.put(makeRetailerProduct(UserID, OrderType, retailerMainOrderId, todayDate, retailerCode));
                    res.moveToNext();
                }
            }
            dbHelper.close();
            main.put("u_id", UserID);
            main.put("o_type", OrderType);
            // The order date comes from Utility based on the order type, not from the rows read
            // above.
            main.put("date", Utility.getAMPMDateByOrder(OrderType));
            main.put("plant", Utility.getSavedData(getActivity(), "plant"));
            main.put("vehicle", vehicleCode);
            main.put("crate", vehicalQty);
            main.put("retailer", jsonArrayRetailerID);
            // A copy of the JSON text is written to a file through Utility before it is returned.
            Utility.saveToFile__(main.toString(), "orderapp_jsonstring.txt",OrderType);
            return main.toString();
        } catch (JSONException jx) {
            jx.printStackTrace();
            // On a JSON error the request goes out with an empty record string.
            return "";
        }
    }

    private JSONObject makeRetailerProduct(String UserID, String OrderType, String retailermainorderid, String todayDate, String retailerCode) {
        JSONObject mainRetailerIDObject = new JSONObject();
        try {
            JSONArray orderArray = new JSONArray();
            // Reads the product lines of one main order for the given user, order type and date.
            Cursor res = dbHelper.placeAM_PM_PM_ReailerMasterOrder(UserID, OrderType, retailermainorderid, todayDate);
            if (res != null && res.getCount() > 0) {
                res.moveToFirst();
                for (int i = 0; i < res.getCount(); i++) {
                    String strProductCode, strQty, strPrice, strPouch;
                    strProductCode = res.getString(res.getColumnIndex("productcode"));
                    strQty = res.getString(res.getColumnIndex("qty"));
                    strPrice = res.getString(res.getColumnIndex("price"));
                    strPouch = res.getString(res.getColumnIndex("pouch"));
                    // Each product becomes an object of code, quantity, price and pouch, with the
                    // values kept as the strings read from the cursor.
                    JSONObject orderRetailerIDJsonObject = new JSONObject();
                    orderRetailerIDJsonObject.put("p_code", strProductCode);
                    orderRetailerIDJsonObject.put("p_qty", strQty);
                    orderRetailerIDJsonObject.put("p_price", strPrice);
                    orderRetailerIDJsonObject.put("p_pouch", strPouch);
                    orderArray.put(orderRetailerIDJsonObject);
                    res.moveToNext();
                }
            }
            res.close();
            // Each retailer object pairs the retailer code with its array of products.
            mainRetailerIDObject.put("code", retailerCode);
            mainRetailerIDObject.put("prd", orderArray);
            return mainRetailerIDObject;
        } catch (JSONException jx) {
            jx.printStackTrace();
            return null;
        }
    }


    @Override
    public void onSuccessResponse(Constant_API.ResponseCode from, String successResponse) {
        // Responses for any other request code are ignored.
        if (from == Constant_API.ResponseCode.WS_SAVE_RETAILER_ORDER) {
            try {
                JSONObject resultObject = new JSONObject(successResponse);
                String successfull = resultObject.optString("successfull");
                String message = resultObject.optString("message");
                // optString returns an empty string when the key is missing, so an absent flag
                // counts as failure; the message is still shown below.
                if (successfull.equalsIgnoreCase("true")) {
                    dbHelper.open();
                    // Drops the trailing comma, turning "'12','15'," into "'12','15'"; if no order
                    // ids were added, substring with an end of -1 throws and the catch below shows
                    // the server error dialog.
                    String strRetailerList = arryMainOrderID.toString().substring(0, arryMainOrderID.toString().length() - 1);
                    // The insert call runs before the remove call, both given the same quoted id
                    // list, user id and order type.
                    dbHelper.PlaceRetailerOrder_Insert(strRetailerList, strUserID, strOrderType);
                    dbHelper.removeRetailerOrder(strRetailerList, strUserID, strOrderType);
                    dbHelper.close();
                }
                Utility.hideProgressDialog();
                // The server message is shown whether the submission succeeded or not, and its OK
                // button leads to the dashboard.
                reDirectDashbOardDialog(message);
            } catch (Exception ex) {
                Utility.hideProgressDialog();
                ex.printStackTrace();
                showSaveRetailerConfirmSubmiitedDialog(getResources().getString(R.string.server_error));
            }
        }
    }

    @Override
    public void onErrorResponse(Constant_API.ResponseCode from, VolleyError errorResponse) {
        // A network error changes nothing in the database, so the pending orders remain and can be
        // submitted again.
        Utility.hideProgressDialog();
        Utility.showInfoDialog(getActivity(), Utility.onErrorMessage(errorResponse));
    }

    /**
     * Not cancelable, so OK is the only way out; it clears the saved retailer name and code, opens
     * the dashboard and finishes the host activity.
     */
    private void reDirectDashbOardDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Utility.saveData(getActivity(), "RetailerName", "");
                Utility.saveData(getActivity(), "RetailerCode", "");
                Intent intent = new Intent(getActivity(), DashBoardActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Does the same clearing and finishing as reDirectDashbOardDialog but opens
     * ListOfRetailerActivity instead of the dashboard.
     */
    private void showSaveRetailerConfirmSubmiitedDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Utility.saveData(getActivity(), "RetailerName", "");
                Utility.saveData(getActivity(), "RetailerCode", "");
                Intent intent = new Intent(getActivity(), ListOfRetailerActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The last step before any database change; the cancel button has a null listener, so it only
     * closes the dialog.
     */
    private void orderSubmissionConfirmation(final VehicleDetailsVO mVehicleDetailsVO, final String crateQty) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.order_submit_confirmation));
        builder.setPositiveButton(getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Only the submit button starts the vehicle update, which then sends the request.
                updateVehicleCode(mVehicleDetailsVO.getVechicleCode(), crateQty);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Builds the report rows in doInBackground and shows them in onPostExecute; row 0 is the
     * heading, followed by one row per product and then three summary rows.
     */
    private class AsyncGenerateReport extends AsyncTask<Void, Void, Void> {
        private ArrayList<ReportVO> arrayReport;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The heading row is added first, and the totals loop below starts at index 1 to skip
            // it.
            arrayReport = new ArrayList<ReportVO>();
            //For Heading
            ReportVO mReportVOHeading = new ReportVO();
            mReportVOHeading.setProductName(getResources().getString(R.string.Product_Name));
            mReportVOHeading.setQty(getResources().getString(R.string.Qty));
            mReportVOHeading.setRetailer_qty(getResources().getString(R.string.crate));
            mReportVOHeading.setAdaPrice(getResources().getString(R.string.ADA_Price));
            mReportVOHeading.setRetailerPrice(getResources().getString(R.string.Retailer_Price));
            arrayReport.add(mReportVOHeading);
            dbHelper.open();
            // Report rows are read for the am order type and the saved user id.
            Cursor myCursor = dbHelper.generateReport_AM_PM(getResources().getString(R.string.am), Utility.getSavedData(getActivity(), "userid"));
            if (myCursor != null && myCursor.getCount() > 0) {
                myCursor.moveToFirst();
                for (int i = 0; i < myCursor.getCount(); i++) {
                    String name;
                    double retailer_qty = 0.00, ada_price = 0.00, retailer_price = 0.00, crate = 0.00, pouch = 0.00, qty = 0.00;
                    ReportVO mReportVO = new ReportVO();
                    name = myCursor.getString(myCursor.getColumnIndex("Name"));
                    String strCrate = myCursor.getString(myCursor.getColumnIndex("CrateTotal"));
                    String strPouch = myCursor.getString(myCursor.getColumnIndex("PouchTotal"));
                    String strQty = myCursor.getString(myCursor.getColumnIndex("CrateQty"));
                    // A blank crate total, pouch total or crate size becomes 0.0 so
                    // Double.parseDouble has a number to read.
                    crate = Utility.isEmptyString(strCrate) ? 0.0 : Double.parseDouble(strCrate);

                    pouch = Utility.isEmptyString(strPouch) ? 0.0 : Double.parseDouble(strPouch);

                    qty = Utility.isEmptyString(strQty) ? 0.0 : Double.parseDouble(strQty);

                    // Pouches are rounded up to whole crates: crate 4, pouch 10 and crate size 12
                    // give 4 + ceil(10/12) = 5; with a crate size of 0 the double division yields
                    // NaN or infinity instead of throwing.
                    retailer_qty = crate + (Math.ceil(pouch / qty));
                    int roundedRetailerQty = (int) Math.round(retailer_qty);
                    String retailerQty = roundedRetailerQty + "";

                    String strAdaPrice = myCursor.getString(myCursor.getColumnIndex("ADAPrice"));
                    if (Utility.isEmptyString(strAdaPrice)) {
                        strAdaPrice = "0";
                    }
                    ada_price = Double.parseDouble(strAdaPrice);

                    // The ADA price is per crate, multiplied by the rounded crate count: 250.50
                    // and 5 crates give 1252.50.
                    ada_price = roundedRetailerQty * ada_price;
                    String adaPrice = String.format("%.2f", ada_price);

                    String strRetailerPrice = myCursor.getString(myCursor.getColumnIndex("RetailerPrice"));
                    if (Utility.isEmptyString(strRetailerPrice)) {
                        strRetailerPrice = "0";
                    }
                    retailer_price = Double.parseDouble(strRetailerPrice);
                    // The retailer price is spread over the units in a crate and applied to all
                    // units: price 240, size 12, crate 4 and pouch 10 give 240/12 × (48 + 10) =
                    // 1160.00.
                    retailer_price = (retailer_price / qty) * ((crate * qty) + pouch);
                    String retailerPrice = String.format("%.2f", retailer_price);

                    mReportVO.setProductName(name);
                    // The quantity column shows the raw crate and pouch totals, such as "4/10".
                    mReportVO.setQty(strCrate + "/" + strPouch);
                    mReportVO.setRetailer_qty(retailerQty);
                    mReportVO.setAdaPrice(adaPrice);
                    mReportVO.setRetailerPrice(retailerPrice);
                    arrayReport.add(mReportVO);
                    myCursor.moveToNext();
                }
            }
            myCursor.close();
            dbHelper.close();

            double total_retailer_qty = 0.00;
            double total_ada_prcie = 0.00;
            double total_ada_prcie_crate = 0.00;
            double total_retailer_prcie_crate = 0.00;
            double total_retailer_prcie = 0.00;
            // Sums crates, ADA prices and retailer prices over product rows only, parsing back the
            // strings stored above.
            for (int i = 1; i < arrayReport.size(); i++) {
                total_retailer_qty += (Utility.isEmptyString(arrayReport.get(i).getRetailer_qty()) ? Double.parseDouble("0") : Double.parseDouble(arrayReport.get(i).getRetailer_qty()));
                total_ada_prcie += (Utility.isEmptyString(arrayReport.get(i).getAdaPrice()) ? Double.parseDouble("0") : Double.parseDouble(arrayReport.get(i).getAdaPrice()));
                total_retailer_prcie += (Utility.isEmptyString(arrayReport.get(i).getRetailerPrice()) ? Double.parseDouble("0") : Double.parseDouble(arrayReport.get(i).getRetailerPrice()));
            }
            // The crate value is Utility.CRATE_RATE times the total crate count and is added to
            // both price totals.
            final double crate_value = Utility.CRATE_RATE * total_retailer_qty;
            total_ada_prcie_crate = total_ada_prcie + crate_value;
            total_retailer_prcie_crate = total_retailer_prcie + crate_value;
            // Product totals row; the crate total is appended as a double, so it reads like "5.0".
            mReportVOHeading = new ReportVO();
            mReportVOHeading.setProductName(getResources().getString(R.string.total));
            mReportVOHeading.setRetailer_qty(total_retailer_qty + "");
            mReportVOHeading.setQty("");
            mReportVOHeading.setAdaPrice(Utility.getPriceAfter2Decimal(total_ada_prcie));
            mReportVOHeading.setRetailerPrice(Utility.getPriceAfter2Decimal(total_retailer_prcie));
            arrayReport.add(mReportVOHeading);

            // Crate value row, with the same amount in both price columns.
            mReportVOHeading = new ReportVO();
            mReportVOHeading.setProductName(getResources().getString(R.string.crate_value));
            mReportVOHeading.setRetailer_qty(total_retailer_qty + "");
            mReportVOHeading.setQty("");
            mReportVOHeading.setAdaPrice(Utility.getPriceAfter2Decimal(crate_value));
            mReportVOHeading.setRetailerPrice(Utility.getPriceAfter2Decimal(crate_value));
            arrayReport.add(mReportVOHeading);

            // Grand total row, with product prices plus crate value.
            mReportVOHeading = new ReportVO();
            mReportVOHeading.setProductName(getResources().getString(R.string.total));
            mReportVOHeading.setRetailer_qty("");
            mReportVOHeading.setQty("");
            mReportVOHeading.setAdaPrice(Utility.getPriceAfter2Decimal(total_ada_prcie_crate));
            mReportVOHeading.setRetailerPrice(Utility.getPriceAfter2Decimal(total_retailer_prcie_crate));
            arrayReport.add(mReportVOHeading);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            //Show report Dialog
            final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(R.layout.activity_report_pending_retailer_order);
            dialog.setTitle(R.string.ic_retailer_product);
            dialog.setCancelable(true);

            dialog.show();
            ListView lvReport = dialog.findViewById(R.id.lvReport);
            ReportAdapter adaptor = new ReportAdapter(getActivity(), arrayReport);
            lvReport.setAdapter(adaptor);
            Button btnOk = dialog.findViewById(R.id.btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The vehicle dialog opens only from OK; closing the report with the back key
                    // ends the submission flow.
                    showVehicleDialog();
                }
            });
        }
    }
}
