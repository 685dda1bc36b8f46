/*
 * Builds and submits one retailer's order on a dashboard page. On view creation it either loads
 * today's saved order lines for the stored retailer and "AM" value, or, when there are none, the
 * user's favorite products with zero quantities, and shows them through
 * AddRetailerOrderListAdapter. Save checks that some quantity or pouch was entered, drops empty
 * rows, asks for confirmation, prices each row in a full-screen dialog, then writes a header row
 * and line rows through DataBaseHelper and moves the ViewPager to page 3. The count field is set
 * while loading and read while saving, so loading must come first. Every database step is wrapped
 * in dbHelper.open() and close().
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import coop.amul.orderapp.DashBoardActivity;
import coop.amul.orderapp.R;
import coop.amul.orderapp.SearchProductActivity;
import coop.amul.orderapp.Utils.DateUtility;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.AddProduct;
import coop.amul.orderapp.VO.VehicleDetailsVO;
import coop.amul.orderapp.adapter.AddRetailerOrderListAdapter;
import coop.amul.orderapp.adapter.ConfromOrderAdapter;
import coop.amul.orderapp.database.DataBaseHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * listFavoriteProductListVO is the one list that loading, adding, saving and refreshing read or
 * replace; setupListViewAdapter builds a new adapter around it each time it is replaced.
 */
public class NewFragment extends Fragment {
    private View parentView;
    private TextView tvNoFavProduct;
    private ListView lvRetailerOrder;
    private LinearLayout llNewLayout, llBottomLayout;
    private Button btnCancel, btnSaveOrder, btnADD;
    private DataBaseHelper dbHelper;
    private ArrayList<VehicleDetailsVO> vehicle;
    /**
     * Rows of the current order, in display order; quantity and pouch are kept as strings, and the
     * save steps compare them with "0".
     */
    private ArrayList<AddProduct> listFavoriteProductListVO;
    /**
     * Rebuilt by setupListViewAdapter; onActivityResult inserts new products through it.
     */
    private AddRetailerOrderListAdapter addRetailerOrderListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment attaches the returned view itself.
        parentView = (View) inflater.inflate(R.layout.activity_new_reatiler_order_fragment, container, false);
        // init runs before the view is returned, so the list is already filled when the page first
        // appears.
        init(parentView);
        return parentView;
    }

    private void init(View view) {
        // Created once per view; each operation opens and closes it rather than keeping a
        // connection open.
        dbHelper = new DataBaseHelper(getActivity());
        tvNoFavProduct = view.findViewById(R.id.tvNoFavProduct);
        lvRetailerOrder = view.findViewById(R.id.lvRetailerOrder);
        llNewLayout = view.findViewById(R.id.llNewLayout);
        llBottomLayout = view.findViewById(R.id.llBottomLayout);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnSaveOrder = view.findViewById(R.id.btnSaveOrder);
        btnADD = view.findViewById(R.id.btnADD);
        btnADD.setVisibility(View.VISIBLE);
        // Listeners are set up before loading so the buttons work even when the list comes back
        // empty.
        registerClick();
        // Loading comes last because it fills tvNoFavProduct and lvRetailerOrder, which are looked
        // up above.
        getAllReatilerFavoritesProductList();
    }

    private void registerClick() {
        btnCancel.setOnClickListener(click);
        btnSaveOrder.setOnClickListener(click);
        btnADD.setOnClickListener(click);
    }

    /**
     * One shared listener for the three buttons; it hides the keyboard before any action so a
     * focused quantity field does not cover the dialogs that follow.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utility.hideKeyBoard(getActivity());
            switch (v.getId()) {
                case R.id.btnSaveOrder:
                    // Save is refused only when both the saved retailer name and the saved
                    // retailer code are empty; if either one is present, the save flow starts.
                    if (Utility.isEmptyString(Utility.getSavedData(getActivity(), "RetailerName")) && Utility.isEmptyString(Utility.getSavedData(getActivity(), "RetailerCode"))) {
                        Utility.showErrorDialog(getActivity(), getResources().getString(R.string.select_retailer));
                    } else {
                        onClickSaveButton();
                    }
                    break;
                case R.id.btnCancel:
                    onClickCancelButton();
                    break;
                case R.id.btnADD:
                    onClickAddButton();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Goes back by starting DashBoardActivity and finishing the host activity, so this page and
     * its unsaved rows are dropped.
     */
    private void onClickCancelButton() {
        startActivity(new Intent(getActivity(), DashBoardActivity.class));
        getActivity().finish();
    }

    /**
     * Row count from checkTodayOrder, set while loading. A value other than 0 and -1 means the
     * list came from an order already saved today, and saveRetailerOrderInDataBase then calls
     * DeleteTodayRetailerOrder before it writes again.
     */
    int count = 0;

    /**
     * Opens and closes dbHelper itself, so it is only called while no other database work is
     * running here, as in showConfrimOrderDialog.
     */
    private float getCrateQty(String proId) {
        float qty = 0;
        dbHelper.open();
        qty = dbHelper.getCrateQty(proId);
        dbHelper.close();
        return qty;
    }

    /**
     * getAll Reatiler Favorite list
     */
    private void getAllReatilerFavoritesProductList() {
        // A new list on every load, so reloading never adds to old rows.
        listFavoriteProductListVO = new ArrayList<>();
        dbHelper.open();
        // The lookup is keyed by the saved "AM", "RetailerCode" and "userid" values; only its row
        // count is kept.
        count = dbHelper.checkTodayOrder(Utility.getSavedData(getActivity(), "AM"), Utility.getSavedData(getActivity(), "RetailerCode"),
                Utility.getSavedData(getActivity(), "userid")).getCount();
        // Existing order for today: its lines are loaded with their saved quantity and pouch
        // values.
        if (count != 0 && count != -1) {
            //yes Data is Present
            int isFav = 0;
            // The row count of checkISFavoutere is passed unchanged as the last argument of
            // getTodayReailerOrder.
            isFav = dbHelper.checkISFavoutere(Utility.getSavedData(getActivity(), "userid"),
                    Utility.getSavedData(getActivity(), "RetailerCode"),
                    DateUtility.getDate(),
                    Utility.getSavedData(getActivity(), "AM")).getCount();
            Cursor cursorRetailerOrder = dbHelper.getTodayReailerOrder(Utility.getSavedData(getActivity(), "userid"), Utility.getSavedData(getActivity(), "RetailerCode"),
                    DateUtility.getDate(), Utility.getSavedData(getActivity(), "AM"), isFav);
            if (cursorRetailerOrder != null && cursorRetailerOrder.getCount() > 0 && cursorRetailerOrder.moveToFirst()) {
                int sr_no = 1;
                do {
                    String code = cursorRetailerOrder.getString(cursorRetailerOrder.getColumnIndex("code"));
                    String proId = dbHelper.getProductId(code, Utility.getSavedData(getActivity(), "userid"));
                    String name = cursorRetailerOrder.getString(cursorRetailerOrder.getColumnIndex("name"));
                    String groupid = cursorRetailerOrder.getString(cursorRetailerOrder.getColumnIndex("GID"));
                    // Every row loaded from today's order is marked as favorite with "1".
                    String isfavorite = "1";
                    String price = cursorRetailerOrder.getString(cursorRetailerOrder.getColumnIndex("p_price"));
                    String quantity = cursorRetailerOrder.getString(cursorRetailerOrder.getColumnIndex("qty"));
                    // Null or empty columns become "0", so the later Float.parseFloat calls and
                    // "0" comparisons get a number.
                    quantity = Utility.isNullOrEmpty(quantity) ? "0" : quantity;
                    String pouch = cursorRetailerOrder.getString(cursorRetailerOrder.getColumnIndex("pouch"));
                    pouch = Utility.isNullOrEmpty(pouch) ? "0" : pouch;
                    String krates = cursorRetailerOrder.getString(cursorRetailerOrder.getColumnIndex("p_ret_price"));
                    krates = Utility.isNullOrEmpty(krates) ? "0" : krates;
                    String pqty = cursorRetailerOrder.getString(cursorRetailerOrder.getColumnIndex("quantity"));
                    pqty = Utility.isNullOrEmpty(pqty) ? "0" : pqty;
                    // The p_ret_price and quantity columns, both defaulted to "0", are combined by
                    // Utility.calculatedPrice into the row's crate_pouch factor, which
                    // showConfrimOrderDialog multiplies into the final price.
                    float crate_pouch = Utility.calculatedPrice(krates, pqty);
                    // Argument order is serial, quantity, proId, code, name, groupid, isfavorite,
                    // price, pouch, crate_pouch, the same order showConfrimOrderDialog uses when
                    // it copies rows.
                    listFavoriteProductListVO.add(new AddProduct("" + sr_no, quantity, proId, code, name, groupid, isfavorite, price, pouch, crate_pouch));
                    sr_no++;
                } while (cursorRetailerOrder.moveToNext());
            }
            cursorRetailerOrder.close();
        } else {
            //No Data is Present
            Cursor cursor = dbHelper.getAllFavoritProductList(Utility.getSavedData(getActivity(), "userid"));
            String proId = "";
            String code = "";
            String name = "";
            String groupid = "";
            String isfavorite = "";
            String price = "";
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                int sr_no = 1;
                do {
                    proId = cursor.getString(cursor.getColumnIndex("proId"));
                    code = cursor.getString(cursor.getColumnIndex("code"));
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    groupid = cursor.getString(cursor.getColumnIndex("groupid"));
                    isfavorite = cursor.getString(cursor.getColumnIndex("isfavorite"));
                    price = cursor.getString(cursor.getColumnIndex("price"));
                    String krates = cursor.getString(cursor.getColumnIndex("p_ret_price"));
                    String pqty = cursor.getString(cursor.getColumnIndex("quantity"));
                    krates = Utility.isNullOrEmpty(krates) ? "0" : krates;
                    pqty = Utility.isNullOrEmpty(pqty) ? "0" : pqty;
                    float crate_poach = Utility.calculatedPrice(krates, pqty);

                    // Both quantity and pouch are "0", so a row the user leaves untouched is
                    // removed by onClickSaveButton's filter.
                    listFavoriteProductListVO.add(new AddProduct("" + sr_no, "0", proId, code, name, groupid, isfavorite, price, "0", crate_poach));
                    sr_no++;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // The connection is closed before the adapter is built; the adapter only reads the list in
        // memory.
        dbHelper.close();
        setupListViewAdapter();
        // Runs after the adapter is set, so the empty-list label matches what the ListView shows.
        isDataAvaialble();
    }

    /**
     * check data is Available
     */
    private void isDataAvaialble() {
        // The label shows only for a list that exists and is empty; a null list hides it.
        if (listFavoriteProductListVO != null && listFavoriteProductListVO.size() == 0) {
            tvNoFavProduct.setVisibility(View.VISIBLE);
        } else {
            tvNoFavProduct.setVisibility(View.GONE);
        }
    }

    private void setupListViewAdapter() {
        // Each call builds a new adapter on the current list object, so it must be called again
        // whenever the field is replaced.
        addRetailerOrderListAdapter = new AddRetailerOrderListAdapter(getActivity(), R.layout.list_add_order_retailer, listFavoriteProductListVO);
        lvRetailerOrder.setAdapter(addRetailerOrderListAdapter);
    }

    /**
     * Adds up quantities and pouches over all rows and moves on only if either total is positive.
     * Example: rows ("2","0") and ("0","0") give qty 2 and pouch 0, so the order goes on; with
     * every row at "0" the error dialog is shown instead.
     */
    private void onClickSaveButton() {
        float qty = 0;
        float pouch = 0;
        for (int i = 0; i < listFavoriteProductListVO.size(); i++) {
            if (Utility.isEmptyString(listFavoriteProductListVO.get(i).getQuantity())) {
                qty += 0;
            } else if (!Utility.isEmptyString(listFavoriteProductListVO.get(i).getQuantity())) {
                qty += Float.parseFloat(listFavoriteProductListVO.get(i).getQuantity());
            }
            if (Utility.isEmptyString(listFavoriteProductListVO.get(i).getPouch())) {
                pouch += 0;
            } else if (!Utility.isEmptyString(listFavoriteProductListVO.get(i).getPouch())) {
                pouch += Float.parseFloat(listFavoriteProductListVO.get(i).getPouch());
            }
        }
        boolean isvalidDTa = (qty > 0) || (pouch > 0);
        if (isvalidDTa) {
            ArrayList<AddProduct> pro = new ArrayList<>();
            for (int i = 0; i < listFavoriteProductListVO.size(); i++) {
                AddProduct product = listFavoriteProductListVO.get(i);
                // A row is kept when at least one of its fields is non-empty and the two are not
                // both "0"; ("0","5") is kept and ("0","0") is skipped.
                if (!Utility.isEmptyString(product.getQuantity()) || !Utility.isEmptyString(product.getPouch())) {
                    if (product.getQuantity().equalsIgnoreCase("0") && product.getPouch().equalsIgnoreCase("0")) {
                        continue;
                    }
                    pro.add(product);
                }
            }
            // The field now holds only the rows to submit, and both later steps read it. If the
            // user then answers No or cancels the priced list, showAllRows puts back the rows on
            // screen.
            listFavoriteProductListVO = new ArrayList<>();
            listFavoriteProductListVO.addAll(pro);
            showSaveConfirmDialog();
        } else {
            Utility.showErrorDialog(getActivity(), getResources().getString(R.string.Quantity_Pouch_is_reqired));
        }
    }

    /**
     * Not cancelable, so only Yes or No closes it; Yes goes on to the priced confirmation list,
     * and No goes back to editing the rows on screen.
     */
    private void showSaveConfirmDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(getResources().getString(R.string.Do_you_want_to_submit_the_order));
        alertDialog.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                showConfrimOrderDialog();
            }
        });
        alertDialog.setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showAllRows();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * The field and the adapter share the rows on screen again, so edits and added products after
     * No or Cancel are in the next save.
     */
    private void showAllRows() {
        listFavoriteProductListVO = new ArrayList<>();
        for (int i = 0; i < addRetailerOrderListAdapter.getCount(); i++) {
            listFavoriteProductListVO.add(addRetailerOrderListAdapter.getItem(i));
        }
        setupListViewAdapter();
    }

    /**
     * No vehicle is chosen here; the text "VehicleCode" itself is passed on as the vehicle code
     * and saved with the order.
     */
    private void showVehicleDialog() {
        saveRetailerOrderInDataBase("VehicleCode");
    }

    /**
     * Returns how many order history rows match the session, date, saved user and retailer;
     * dbHelper is opened and closed inside.
     */
    private int checkUniqOrder(String AMPM, String Date, String RetailerCode) {
        dbHelper.open();
        int count = dbHelper.getOrderHistory_Retailer(AMPM, Date, Utility.getSavedData(getActivity(), "userid"), RetailerCode).getCount();
        dbHelper.close();
        return count;
    }

    /**
     * Collects one VehicleDetailsVO per vehicle master row of the saved user, with only the
     * vehicle code filled in.
     */
    private ArrayList<VehicleDetailsVO> getAllVechicle() {
        ArrayList<VehicleDetailsVO> allVehicle = new ArrayList<>();
        dbHelper.open();
        Cursor cursorVehicle = dbHelper.getAllVehicleMaster(Utility.getSavedData(getActivity(), "userid"));
        if (cursorVehicle != null && cursorVehicle.getCount() > 0 && cursorVehicle.moveToFirst()) {
            do {
                VehicleDetailsVO vehicle = new VehicleDetailsVO();
                vehicle.setVechicleCode(cursorVehicle.getString(cursorVehicle.getColumnIndex("vehiclecode")));
                allVehicle.add(vehicle);
            } while (cursorVehicle.moveToNext());
        }
        cursorVehicle.close();
        dbHelper.close();
        return allVehicle;
    }

    /**
     * Prices every row and writes the result back with product.setPrice, so
     * saveRetailerOrderInDataBase later reads the computed price. With getCrateQty 12 and
     * crate_pouch 1.5: quantity 2 and pouch 3 give (2*12+3)*1.5 = 40.50; quantity 2 and pouch 0
     * give 36.00; quantity 0 and pouch 3 give 4.50. Rows where both are 0 get no entry and keep
     * their price.
     */
    private void showConfrimOrderDialog() {
        ArrayList<AddProduct> list = new ArrayList<>();
        for (int i = 0; i < listFavoriteProductListVO.size(); i++) {
            AddProduct product = listFavoriteProductListVO.get(i);
            if (!Utility.isEmptyString(product.getQuantity()) || !Utility.isEmptyString(product.getPouch())) {
                int qty = 0;
                if (!Utility.isEmptyString(product.getQuantity())) {
                    qty = Integer.parseInt(product.getQuantity());
                }
                int pouch = 0;
                if (!Utility.isEmptyString(product.getPouch())) {
                    pouch = Integer.parseInt(product.getPouch());
                }
                if ((qty > 0) && (pouch > 0)) {
                    //(qty * crate qty + pouch) * crate_pouch
                    float priceQty = getCrateQty(product.getProId());
                    float pouchCount = Utility.isEmptyString(product.getPouch()) ? 0 : Float.parseFloat(product.getPouch());
                    float crateCount = Utility.isEmptyString(product.getQuantity()) ? 0 : Float.parseFloat(product.getQuantity());
                    float crate_pouch = (crateCount * priceQty + pouchCount) * product.getCrate_pouch();
                    // The price is stored as text with two decimals, which is what
                    // saveRetailerOrderInDataBase parses back into a float.
                    product.setPrice(String.format(Locale.US, "%.2f", (crate_pouch)));
                    // The dialog gets a copy of the row, numbered by its position in the filtered
                    // list plus one.
                    list.add(new AddProduct("" + (i + 1), product.getQuantity(), product.getProId(), product.getCode(), product.getName(), product.getGroupid(), product.getIsfavorite(), product.getPrice(), product.getPouch(), product.getCrate_pouch()));
                } else
                    //Qty ent>0 and pouch ent=0;then final_price
                    if ((qty > 0) && (pouch == 0)) {
                        float priceQty = getCrateQty(product.getProId());
                        float crateCount = Utility.isEmptyString(product.getQuantity()) ? 0 : Float.parseFloat(product.getQuantity());
                        float crate_pouch = (crateCount * priceQty) * product.getCrate_pouch();
                        product.setPrice(String.format(Locale.US, "%.2f", (crate_pouch)));
                        list.add(new AddProduct("" + (i + 1), product.getQuantity(), product.getProId(), product.getCode(), product.getName(), product.getGroupid(), product.getIsfavorite(), product.getPrice(), product.getPouch(), product.getCrate_pouch()));
                    } else
                        //Qty ent=0 and pouch>0; then pouch=final price;
                        if ((qty == 0) && (pouch > 0)) {
                            float pouchCount = Utility.isEmptyString(product.getPouch()) ? 0 : Float.parseFloat(product.getPouch());
                            float crate_pouch = (pouchCount) * product.getCrate_pouch();
                            product.setPrice(String.format(Locale.US, "%.2f", (crate_pouch)));
                            list.add(new AddProduct("" + (i + 1), product.getQuantity(), product.getProId(), product.getCode(), product.getName(), product.getGroupid(), product.getIsfavorite(), product.getPrice(), product.getPouch(), product.getCrate_pouch()));
                        }
            }
        }
        // A full-screen dialog without a title bar and with the keyboard hidden; width and height
        // are set to MATCH_PARENT on a copy of the window attributes, which is then applied back.
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_listview_retailer);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        ListView lvFilter = dialog.findViewById(R.id.lvFilterDialog);
        // The adapter is given the priced copies, not listFavoriteProductListVO.
        ConfromOrderAdapter fileterAdapter = new ConfromOrderAdapter(getActivity(), R.layout.list_confirm_retailer_order, list);
        lvFilter.setAdapter(fileterAdapter);
        Button btnOK = dialog.findViewById(R.id.btnOK);
        // OK closes the dialog and saves at once; Cancel closes it and goes back to the rows on
        // screen, and the prices already written back stay on the rows.
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                showVehicleDialog();
            }
        });
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                showAllRows();
            }
        });
    }

    /**
     * Writes the order. tot_qty is the sum of row prices, each already the amount of its crates
     * and pouches, whatever the saved UserType.
     */
    private void saveRetailerOrderInDataBase(String VehicleCode) {
        float tot_qty = 0;
        for (int i = 0; i < listFavoriteProductListVO.size(); i++) {
            AddProduct product = listFavoriteProductListVO.get(i);
            tot_qty += Float.parseFloat(product.getPrice());
        }
        dbHelper.open();
        // An order loaded from today is deleted first, so the lines written below replace it
        // instead of being added to it.
        if (count != 0 && count != -1) {
            dbHelper.DeleteTodayRetailerOrder(Utility.getSavedData(getActivity(), "userid"), Utility.getSavedData(getActivity(), "RetailerCode"),
                    DateUtility.getDate(), Utility.getSavedData(getActivity(), "AM"));
        }
        long mainID = 0;
        // Checked again after the delete: if rows are still there, their retailermainorderid is
        // reused as the header id; otherwise a new header is inserted and its returned id is used.
        Cursor cursor = dbHelper.checkTodayOrder(Utility.getSavedData(getActivity(), "AM"), Utility.getSavedData(getActivity(), "RetailerCode"),
                Utility.getSavedData(getActivity(), "userid"));
        cursor.moveToFirst();
        int rowcount = cursor.getCount();
        if (rowcount != 0 && rowcount != -1) {
            // The cursor moves forward once for each row, and mainID keeps the last
            // retailermainorderid it read.
            for (int i = 0; i < rowcount; i++) {
                mainID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("retailermainorderid")));
                cursor.moveToNext();
            }
        } else {
            // The header gets tot_qty, two "0" values, the vehicle code, the saved user and
            // retailer, the date from getAMPMDateByOrder for the saved "AM" value, and today's
            // date.
            mainID = dbHelper.insertRetailerOrder(Utility.getSavedData(getActivity(), "AM"), String.valueOf(tot_qty), "0", "0", VehicleCode, Utility.getSavedData(getActivity(), "userid"),
                    Utility.getSavedData(getActivity(), "RetailerCode"), Utility.getSavedData(getActivity(), "RetailerName"), DateUtility.getAMPMDateByOrder(Utility.getSavedData(getActivity(), "AM")), DateUtility.getDate());
        }
        cursor.close();
        // One line row per product, with mainID as its parent. A row is written when both quantity
        // and pouch differ from "0", or when either one alone is non-empty and not "0"; ("0","0")
        // writes nothing. All three branches make the same call, and the product name is passed in
        // two argument positions.
        for (int i = 0; i < listFavoriteProductListVO.size(); i++) {
            if (!listFavoriteProductListVO.get(i).getQuantity().equalsIgnoreCase("0") && !listFavoriteProductListVO.get(i).getPouch().equalsIgnoreCase("0")) {
                dbHelper.insertRetailerOrderMaster(Utility.getSavedData(getActivity(), "RetailerCode"), listFavoriteProductListVO.get(i).getCode(), listFavoriteProductListVO.get(i).getName(), listFavoriteProductListVO.get(i).getGroupid(), listFavoriteProductListVO.get(i).getQuantity(),
                        listFavoriteProductListVO.get(i).getPrice(), listFavoriteProductListVO.get(i).getName(), Utility.getSavedData(getActivity(), "AM"), VehicleCode, Utility.getSavedData(getActivity(), "userid"), DateUtility.getAMPMDateByOrder(Utility.getSavedData(getActivity(), "AM")), String.valueOf(mainID), DateUtility.getDate(), listFavoriteProductListVO.get(i).getPouch());
            } else if (!Utility.isEmptyString(listFavoriteProductListVO.get(i).getQuantity()) && !listFavoriteProductListVO.get(i).getQuantity().equalsIgnoreCase("0")) {
                dbHelper.insertRetailerOrderMaster(Utility.getSavedData(getActivity(), "RetailerCode"), listFavoriteProductListVO.get(i).getCode(), listFavoriteProductListVO.get(i).getName(), listFavoriteProductListVO.get(i).getGroupid(), listFavoriteProductListVO.get(i).getQuantity(),
                        listFavoriteProductListVO.get(i).getPrice(), listFavoriteProductListVO.get(i).getName(), Utility.getSavedData(getActivity(), "AM"), VehicleCode, Utility.getSavedData(getActivity(), "userid"), DateUtility.getAMPMDateByOrder(Utility.getSavedData(getActivity(), "AM")), String.valueOf(mainID), DateUtility.getDate(), listFavoriteProductListVO.get(i).getPouch());
            } else if (!Utility.isEmptyString(listFavoriteProductListVO.get(i).getPouch()) && !listFavoriteProductListVO.get(i).getPouch().equalsIgnoreCase("0")) {
                dbHelper.insertRetailerOrderMaster(Utility.getSavedData(getActivity(), "RetailerCode"), listFavoriteProductListVO.get(i).getCode(), listFavoriteProductListVO.get(i).getName(), listFavoriteProductListVO.get(i).getGroupid(), listFavoriteProductListVO.get(i).getQuantity(),
                        listFavoriteProductListVO.get(i).getPrice(), listFavoriteProductListVO.get(i).getName(), Utility.getSavedData(getActivity(), "AM"), VehicleCode, Utility.getSavedData(getActivity(), "userid"), DateUtility.getAMPMDateByOrder(Utility.getSavedData(getActivity(), "AM")), String.valueOf(mainID), DateUtility.getDate(), listFavoriteProductListVO.get(i).getPouch());
            }
        }
        // Updates the order date for the saved "RetailerID" and user once all lines are written.
        dbHelper.UpdateOrderDateForRetailer(Utility.getSavedData(getActivity(), "RetailerID"), Utility.getSavedData(getActivity(), "userid"));
        dbHelper.close();
        // Only when mainID is not -1 does it switch to page 3 and reload the list; otherwise the
        // screen and the filtered list stay as they are.
        if (mainID != -1) {
            // The ViewPager belongs to the host activity, so this only works while the fragment
            // sits in a layout with R.id.viewpager.
            ViewPager viewPagerDashBoard = getActivity().findViewById(R.id.viewpager);
            viewPagerDashBoard.setCurrentItem(3);
            refreshNewFragment();
        }
    }

    /**
     * Shows msg; its only button goes to page 3 and reloads the favorites, the same steps
     * saveRetailerOrderInDataBase takes after a save.
     */
    private void showSaveConfirmSubmiitedDialog(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ViewPager viewPagerDashBoard = getActivity().findViewById(R.id.viewpager);
                viewPagerDashBoard.setCurrentItem(3);

                refreshNewFragment();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void onClickAddButton() {
        Intent intentSearch = new Intent(getActivity(), SearchProductActivity.class);
        // Request code 1 is the only case onActivityResult handles.
        startActivityForResult(intentSearch, 1);
    }

    /**
     * On RESULT_OK from the search screen, builds a row from the returned extras and puts it at
     * the top of the list unless a product with the same name is already listed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == getActivity().RESULT_OK) {
                    String proId = "";
                    String code = "";
                    String name = "";
                    String groupid = "";
                    String isfavorite = "";
                    String price = "";
                    proId = data.getStringExtra("ProductID");
                    code = data.getStringExtra("Code");
                    name = data.getStringExtra("Name");
                    groupid = data.getStringExtra("GroupID");
                    isfavorite = data.getStringExtra("isfavorite");
                    price = data.getStringExtra("Price");
                    // CratePouch falls back to 0 when the extra is missing, which makes every
                    // computed price for that row 0.
                    float crate_pouch = data.getFloatExtra("CratePouch", 0);
                    // Serial is the list size plus one, for example 5 when four rows exist; on an
                    // empty list it stays 0, and the empty label is hidden here.
                    int sr_no = 0;
                    if (listFavoriteProductListVO != null && listFavoriteProductListVO.size() != 0) {
                        sr_no = listFavoriteProductListVO.size() + 1;
                    } else {
                        tvNoFavProduct.setVisibility(View.GONE);
                    }
                    boolean isExist = false;
                    if (listFavoriteProductListVO.size() > 0) {
                        for (int i = 0; i < listFavoriteProductListVO.size(); i++) {
                            AddProduct product = listFavoriteProductListVO.get(i);
                            // Products are compared only by name, ignoring case; a different
                            // product with the same name is refused.
                            if (name.equalsIgnoreCase(product.getName())) {
                                isExist = true;
                                break;
                            }
                        }
                    }
                    if (isExist) {
                        Utility.showErrorDialog(getActivity(), getResources().getString(R.string.This_Product_Already_in_List));
                    } else {
                        // Inserted at position 0 through the adapter with quantity and pouch "0";
                        // the label is then checked again.
                        addRetailerOrderListAdapter.insert(new AddProduct("" + (sr_no), "0", proId, code, name, groupid, isfavorite, price, "0", crate_pouch), 0);
                        isDataAvaialble();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reloads only the favorites, with quantity and pouch "0" and the calculatedPrice value used
     * at first load. It does not reset count or the empty-list label.
     */
    private void refreshNewFragment() {
        listFavoriteProductListVO = new ArrayList<>();
        dbHelper.open();
        Cursor cursor = dbHelper.getAllFavoritProductList(Utility.getSavedData(getActivity(), "userid"));
        String proId = "";
        String code = "";
        String name = "";
        String groupid = "";
        String isfavorite = "";
        String price = "";
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            int sr_no = 1;
            do {
                proId = cursor.getString(cursor.getColumnIndex("proId"));
                code = cursor.getString(cursor.getColumnIndex("code"));
                name = cursor.getString(cursor.getColumnIndex("name"));
                groupid = cursor.getString(cursor.getColumnIndex("groupid"));
                isfavorite = cursor.getString(cursor.getColumnIndex("isfavorite"));
                price = cursor.getString(cursor.getColumnIndex("price"));
                String krates = cursor.getString(cursor.getColumnIndex("p_ret_price"));
                String pqty = cursor.getString(cursor.getColumnIndex("quantity"));
                krates = Utility.isNullOrEmpty(krates) ? "0" : krates;
                pqty = Utility.isNullOrEmpty(pqty) ? "0" : pqty;
                // Every row starts at "0" for both quantity and pouch, so the next save needs new
                // entries before it passes the check in onClickSaveButton.
                listFavoriteProductListVO.add(new AddProduct("" + (sr_no), "0", proId, code, name, groupid, isfavorite, price, "0", Utility.calculatedPrice(krates, pqty)));
                sr_no++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();
        setupListViewAdapter();
    }
}
