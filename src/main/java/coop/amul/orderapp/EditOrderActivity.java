/*
 * Edits a saved order's line items. It loads the order's existing rows from the local database
 * into a list, and offers the user's product catalogue in an auto-complete box so new products can
 * be added to the top of that list. On save, after a confirmation, it deletes the order's stored
 * item rows, writes back each row whose quantity is above zero, and stores the recomputed total.
 * The row list, the product catalogue and the picked-product index are shared between the load,
 * the click handlers and the save. The intent extras must be read before the rows are loaded,
 * because the load query is keyed by the order id.
 */
package coop.amul.orderapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.OrderSubMasterVO;
import coop.amul.orderapp.VO.ProductListVO;
import coop.amul.orderapp.adapter.EditOrderListAdapter;
import coop.amul.orderapp.database.DataBaseHelper;

import java.util.ArrayList;

/**
 * Hosts the edit screen; all database access goes through one helper that is opened and closed
 * around each query or write batch.
 */
public class EditOrderActivity extends AppCompatActivity {

    private ListView lvEditOrder;
    private AutoCompleteTextView autoCompleteTextView;
    private Button btnAddProduct, btnSaveOrder, btnCancel;

    /**
     * Public, so they can be reached from outside the activity; init fills them from the saved
     * "balance" and "crate" values.
     */
    public TextView tvOrderAmount, tvOrderCrate;
    private EditOrderListAdapter editProductListAdapter;

    private DataBaseHelper dbHelper;
    /**
     * Product catalogue for the auto-complete, rebuilt on each fillAutoCompletValue call; index
     * points into it.
     */
    private ArrayList<ProductListVO> productList;

    /**
     * passOrderID keys the load, the delete, the inserts and the total update.
     */
    private String passOrderID = "", passOrderSubID = "";
    private ArrayList<String> productNames;
    /**
     * Rows of the order being edited, numbered from "1"; the list adapter is built over this list.
     */
    private ArrayList<OrderSubMasterVO> listOrderSubMasterVO = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_order);

        // Must run before init, since getAllProductList queries by passOrderID; a missing extra
        // gives null here.
        getIntentData();
        init();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        passOrderID = intent.getStringExtra("OrderID");
        passOrderSubID = intent.getStringExtra("OrderSubID");
    }

    private void init() {

        dbHelper = new DataBaseHelper(this);
        lvEditOrder = findViewById(R.id.lvEditOrder);
        autoCompleteTextView = findViewById(R.id.autoCompleteTextView);
        btnAddProduct = findViewById(R.id.btnAddProduct);
        btnSaveOrder = findViewById(R.id.btnSaveOrder);
        btnCancel = findViewById(R.id.btnCancel);
        tvOrderAmount = findViewById(R.id.tvOrderAmount);
        tvOrderAmount.setText(Utility.getSavedData(EditOrderActivity.this, "balance"));

        tvOrderCrate = findViewById(R.id.tvOrderCrate);
        tvOrderCrate.setText(Utility.getSavedData(EditOrderActivity.this, "crate"));

        // Created before getAllProductList, which appends to it and then hands it to the adapter.
        listOrderSubMasterVO = new ArrayList<OrderSubMasterVO>();
        getAllProductList();
        // Loads the whole catalogue with an empty search name; the dropdown filters on typed text
        // itself.
        fillAutoCompletValue("");
        registerClick();
    }

    private void registerClick() {
        btnAddProduct.setOnClickListener(click);
        btnSaveOrder.setOnClickListener(click);
        btnCancel.setOnClickListener(click);
    }

    /**
     * Reads the user's products into productList, builds the name list for the dropdown and
     * installs the pick handler that sets index.
     */
    private void fillAutoCompletValue(String searchName) {
        productList = new ArrayList<ProductListVO>();
        dbHelper.open();
        Cursor cursor = dbHelper.getAllProduct(searchName, Utility.getSavedData(EditOrderActivity.this, "userid"));
        // Rows are read only when the cursor has any; otherwise productList stays empty and the
        // dropdown shows no suggestions.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                ProductListVO vo = new ProductListVO();

                String proId = cursor.getString(cursor.getColumnIndex("proId"));
                String code = cursor.getString(cursor.getColumnIndex("code"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String groupId = cursor.getString(cursor.getColumnIndex("groupid"));
                String isFav = cursor.getString(cursor.getColumnIndex("isfavorite"));
                String price = cursor.getString(cursor.getColumnIndex("price"));

                vo.setProId(proId);
                vo.setCode(code);
                vo.setName(name);
                vo.setGroupid(groupId);
                vo.setIsfavorite(isFav);
                vo.setPrice(price);
                productList.add(vo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();

        // Names are copied in catalogue order, but filtering changes dropdown positions, which is
        // why the pick handler looks the product up by name.
        int size = productList.size();
        productNames = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            productNames.add(productList.get(i).getName());
        }

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, productNames);
        // Suggestions start after the first typed character.
        autoCompleteTextView.setThreshold(1);
        autoCompleteTextView.setAdapter(adapter);

        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utility.hideKeyBoard(EditOrderActivity.this);
                String name = (String) parent.getItemAtPosition(position);
                // Reset first so an unmatched name leaves no selection; with duplicate names the
                // first match wins.
                index = -1;
                for (int i = 0; i < productList.size(); i++) {
                    if (productList.get(i).getName().equals(name)) {
                        index = i;
                        break;
                    }
                }
            }
        });
    }

    /**
     * Loads the order's stored rows into listOrderSubMasterVO and then attaches the list adapter.
     */
    private void getAllProductList() {
        dbHelper.open();
        Cursor cursor = dbHelper.getOrderDetailsFromOrderID_OrderSubID(passOrderID, Utility.getSavedData(EditOrderActivity.this, "userid"));
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            // Serial numbers start at 1, so three stored rows get "1", "2" and "3".
            int count = 1;
            do {
                String ordersubid = cursor.getString(cursor.getColumnIndex("ordersubid"));
                String orderid = cursor.getString(cursor.getColumnIndex("orderid"));
                String code = cursor.getString(cursor.getColumnIndex("code"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String groupid = cursor.getString(cursor.getColumnIndex("groupid"));
                String qty = cursor.getString(cursor.getColumnIndex("qty"));
                String price = cursor.getString(cursor.getColumnIndex("price"));
                String p_s_name = cursor.getString(cursor.getColumnIndex("p_s_name"));
                String ordertype = cursor.getString(cursor.getColumnIndex("ordertype"));
                String isSynch = cursor.getString(cursor.getColumnIndex("isSynch"));
                String isSubmitted = cursor.getString(cursor.getColumnIndex("isSubmitted"));
                String vehiclecode = cursor.getString(cursor.getColumnIndex("vehiclecode"));

                listOrderSubMasterVO.add(new OrderSubMasterVO(String.valueOf(count), ordersubid, orderid, code, name,
                        groupid, qty, price, p_s_name, ordertype, isSynch, isSubmitted, vehiclecode));
                count++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();
        // The adapter is built only here, after the rows are in; the Add handler relies on it
        // existing.
        setupListViewAdapter();
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnAddProduct:
                    Utility.hideKeyBoard(EditOrderActivity.this);
                    // Needs both typed text and a picked product: typing a name without choosing
                    // it from the dropdown leaves index at -1, so nothing is added.
                    if (!Utility.isEmptyString(autoCompleteTextView.getText().toString()) && index != -1) {
                        boolean isExist = false;
                        for (int i = 0; i < listOrderSubMasterVO.size(); i++) {
                            // Duplicates are found by comparing row names to the typed text, so a
                            // product already in the order is refused and the box is cleared.
                            if (listOrderSubMasterVO.get(i).getName().equals(autoCompleteTextView.getText().toString())) {
                                isExist = true;
                                break;
                            }
                        }

                        if (isExist) {
                            Utility.showErrorDialog(EditOrderActivity.this, "This Product Already Added In List");
                            autoCompleteTextView.setText("");
                            return;
                        }

                        // The new row's serial is the row count plus one; with 3 rows it is "4".
                        int count = 0;
                        if (listOrderSubMasterVO != null && listOrderSubMasterVO.size() >= 0) {
                            count = listOrderSubMasterVO.size() + 1;
                        }
                        // Inserted at position 0, so it appears at the top; code, name, group,
                        // quantity and price come from the picked product, the remaining fields
                        // get fixed literal strings.
                        editProductListAdapter.insert(new OrderSubMasterVO(String.valueOf(count), "ordersubid", passOrderID,
                                productList.get(index).getCode(), productList.get(index).getName(), productList.get(index).getGroupid(),
                                productList.get(index).getQuantity(), productList.get(index).getPrice(),
                                "p_s_name", "ordertype", "isSynch", "isSubmitted", "vehiclecode"), 0);
                        autoCompleteTextView.setText("");
                        // Cleared so a second Add click without a new pick does nothing.
                        index = -1;
                    }
                    break;

                case R.id.btnSaveOrder:
                    // Saving needs at least one row with quantity above zero; quantities "", "0"
                    // and "2" pass because of the "2".
                    boolean validateQty = false;
                    for (int i = 0; i < listOrderSubMasterVO.size(); i++) {
                        // An empty quantity counts as 0; non-numeric text makes parseFloat throw.
                        float qty = Utility.isEmptyString(listOrderSubMasterVO.get(i).getQty()) ? 0 : Float.parseFloat(listOrderSubMasterVO.get(i).getQty());
                        if (qty > 0) {
                            validateQty = true;
                        }
                    }

                    if (!validateQty) {
                        Utility.showErrorDialog(EditOrderActivity.this, getResources().getString(R.string.Quantity_is_reqired));
                        return;
                    }

                    showSaveConfirmDialog();
                    break;

                case R.id.btnCancel:
                    reDirectDashBoardScreen();
                    break;
            }
        }
    };

    /**
     * Position in productList of the product picked from the dropdown, or -1 when none is picked.
     */
    int index = -1;

    /**
     * Asks before saving; only "Yes" reaches saveOrderInlocal.
     */
    private void showSaveConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to save the transaction?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                saveOrderInlocal();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Not cancelable, so the user must press a button to close it.
        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Replaces the order's stored rows with the current list and updates its total, then opens the
     * review list.
     */
    private void saveOrderInlocal() {
        if (listOrderSubMasterVO.size() == 0 || listOrderSubMasterVO.size() == -1) {
            Utility.showErrorDialog(EditOrderActivity.this, "Please add at-least one order");
        } else {
            dbHelper.open();
            // All stored rows of the order are deleted before re-inserting, so rows with zero or
            // empty quantity drop out of the order.
            dbHelper.deleteOrderSubMaster_FromOrderID(passOrderID, Utility.getSavedData(EditOrderActivity.this, "userid"));
            // Sum of price times quantity over the written rows; quantity 2 at price 12.5 plus
            // quantity 1 at 10 gives 35.
            float amount = 0;
            for (int i = 0; i < listOrderSubMasterVO.size(); i++) {
                float qty = Utility.isEmptyString(listOrderSubMasterVO.get(i).getQty()) ? 0 : Float.parseFloat(listOrderSubMasterVO.get(i).getQty());
                if (qty > 0) {
                    if (Utility.isEmptyString(listOrderSubMasterVO.get(i).getPrice())) {
                        // A row with an empty price is still written but adds nothing to the
                        // total.
                        amount = (amount + 0);
                    } else {
                        // Each written row adds its price times its quantity to the total.
                        amount = (amount + Float.parseFloat(listOrderSubMasterVO.get(i).getPrice()) * qty);
                    }

                    // Writes one row per positive-quantity item, using the saved "AM" and "userid"
                    // values and the literal "0" and "" for two fields.
                    dbHelper.insertOrderSubMaster(Utility.getSavedData(EditOrderActivity.this, "AM")
                            , passOrderID, listOrderSubMasterVO.get(i).getCode(),
                            listOrderSubMasterVO.get(i).getName(), listOrderSubMasterVO.get(i).getQty(),
                            listOrderSubMasterVO.get(i).getPrice(), "0", listOrderSubMasterVO.get(i).getVehiclecode(),
                            Utility.getSavedData(EditOrderActivity.this, "userid"), "");
                }
            }
            // The total is stored only after every row has been written.
            dbHelper.updateOrderTotal(String.valueOf(passOrderID), String.valueOf(amount), Utility.getSavedData(EditOrderActivity.this, "userid"));
            dbHelper.close();
            // On success the review list replaces this screen.
            reDirectAMPMOrderReviewListScreen();
        }
    }

    private void reDirectAMPMOrderReviewListScreen() {
        Intent intent = new Intent(this, AMPMReviewOrderListActivity.class);
        startActivity(intent);
        // finish takes this screen off the back stack, so Back does not return to the edit.
        finish();
    }

    private void reDirectDashBoardScreen() {
        Intent intent = new Intent(this, DashBoardActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Back always goes to the dashboard, not to the screen that opened this one.
     */
    @Override
    public void onBackPressed() {
        Utility.hideKeyBoard(EditOrderActivity.this);
        reDirectDashBoardScreen();
    }

    // Click handler for the remove button of a list row; the row's item is stored in the view's tag
    public void removeAtomPayOnClickHandler(View v) {
        // The row's item is taken from the clicked view's tag and removed from the adapter.
        OrderSubMasterVO mOrderSubMasterVO = (OrderSubMasterVO) v.getTag();
        editProductListAdapter.remove(mOrderSubMasterVO);
    }

    /**
     * Binds the row list to the ListView using the list_add_order row layout.
     */
    private void setupListViewAdapter() {
        editProductListAdapter = new EditOrderListAdapter
                (this, R.layout.list_add_order, listOrderSubMasterVO);
        lvEditOrder.setAdapter(editProductListAdapter);
    }
}
