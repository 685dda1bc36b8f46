/*
 * Lets a user reopen a stored retailer order, change its product lines, add products and submit it
 * again. The Intent supplies the retailer, user, order and order type. The matching rows are read
 * through DataBaseHelper into listFavoriteProductListVO, and EditRetailerOrderListAdapter shows
 * them. That list is shared by the add, total and save steps: Add brings back a product from
 * SearchProductActivity as a new line, and Save checks the list and asks twice for confirmation.
 * It then deletes the stored order and writes a new header row plus one row per line with crates
 * or pouches, each priced as the New page prices it.
 * Cancel and a successful save go to DashBoardActivity, and Back goes to TabLayoutActivity.
 */
package coop.amul.orderapp.add_retailer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import coop.amul.orderapp.DashBoardActivity;
import coop.amul.orderapp.R;
import coop.amul.orderapp.SearchProductActivity;
import coop.amul.orderapp.Utils.DateUtility;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.RetailerSubMasterVO;
import coop.amul.orderapp.adapter.EditRetailerOrderListAdapter;
import coop.amul.orderapp.database.DataBaseHelper;

import java.util.ArrayList;

public class EditRetailerOrderActivity extends AppCompatActivity {

    private Spinner sprRetailer;
    private ListView lvRetailerOrder;
    private Button btnCancel, btnSaveOrder, btnADD;
    private LinearLayout llNewLayout;

    /**
     * Order lines being edited; the list view, the confirmation dialog, the three total
     * calculations and the save all read from this one list.
     */
    private ArrayList<RetailerSubMasterVO> listFavoriteProductListVO;
    private EditRetailerOrderListAdapter editProductListAdapter;
    /**
     * Identity of the order under edit, filled from Intent extras; these values choose which rows
     * are loaded and which stored order is deleted and rewritten on save.
     */
    private String RetailerCode = "", UserID = "", OrderID = "", OrderType = "", RetaileName = "";

    private DataBaseHelper dbHelper;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reatiler_order);
        init();
    }

    private void init() {
        dbHelper = new DataBaseHelper(this);

        sprRetailer = findViewById(R.id.sprRetailer);
        // The retailer is fixed by the Intent here, so the picker is hidden, while the extra
        // layout and the Add button are shown.
        sprRetailer.setVisibility(View.GONE);
        lvRetailerOrder = findViewById(R.id.lvRetailerOrder);

        llNewLayout = findViewById(R.id.llNewLayout);
        llNewLayout.setVisibility(View.VISIBLE);

        //Buttons
        btnCancel = findViewById(R.id.btnCancel);
        btnSaveOrder = findViewById(R.id.btnSaveOrder);
        btnADD = findViewById(R.id.btnADD);
        btnADD.setVisibility(View.VISIBLE);

        // getIntentData must run before getAllReatilerFavoritesProductList, because the database
        // query uses the order fields it fills.
        getIntentData();
        registerClick();
        getAllReatilerFavoritesProductList();
    }

    private void getIntentData() {
        Intent i = getIntent();
        // Extra keys such as "RetaileCode" and "RetaileOrderID" must match the launching screen
        // exactly; getStringExtra gives null for a missing key, replacing the "" defaults.
        RetailerCode = i.getStringExtra("RetaileCode");
        UserID = i.getStringExtra("UserID");
        OrderID = i.getStringExtra("RetaileOrderID");
        OrderType = i.getStringExtra("OrderType");
        RetaileName = i.getStringExtra("RetaileName");
    }

    private void registerClick() {
        btnCancel.setOnClickListener(click);
        btnADD.setOnClickListener(click);
        btnSaveOrder.setOnClickListener(click);
    }

    private View.OnClickListener click = new View.OnClickListener() {

        @Override public void onClick(View v) {
            // The keyboard is hidden before any button action, so the dialogs that follow open
            // without it.
            Utility.hideKeyBoard(EditRetailerOrderActivity.this);
            int id = v.getId();
            if (id == R.id.btnCancel) {
                onClickCancelButton();
            } else if (id == R.id.btnADD) {
                onClickAddButton();
            } else if (id == R.id.btnSaveOrder) {
                // Save is refused only when both retailer name and retailer code are empty; either
                // one alone lets the order go on to quantity checks.
                if (Utility.isEmptyString(RetaileName) && Utility.isEmptyString(RetailerCode)) {
                    Utility.showErrorDialog(EditRetailerOrderActivity.this,
                            getResources().getString(R.string.select_retailer));
                } else {
                    onClickSaveButton();
                }
            }
        }
    };

    private void onClickAddButton() {
        Intent itemIntent = new Intent(this, SearchProductActivity.class);
        // Request code 1 is the value onActivityResult tests to recognise the returned product.
        startActivityForResult(itemIntent, 1);
    }

    private void onClickCancelButton() {
        startActivity(new Intent(this, DashBoardActivity.class));
        finish();
    }

    private void getAllReatilerFavoritesProductList() {
        listFavoriteProductListVO = new ArrayList<RetailerSubMasterVO>();
        dbHelper.open();
        // Rows are selected by user, retailer, order ID and order type, the four values taken from
        // the Intent.
        Cursor cursor = dbHelper.editReailerOrder(UserID, RetailerCode, OrderID, OrderType);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                // Serial numbers start at 1, so the first loaded line is numbered "1".
                int i = 1;
                RetailerSubMasterVO retailerMasterVO;
                do {

                    String reatileOrderId = cursor.getString(cursor.getColumnIndex("retailerorderid"));
                    // These locals shadow the fields of the same name; what they read goes only
                    // into the row object and leaves the activity's RetailerCode, OrderType and
                    // UserID unchanged.
                    String RetailerCode = cursor.getString(cursor.getColumnIndex("retailercode"));
                    String ProductCode = cursor.getString(cursor.getColumnIndex("productcode"));
                    String ProductName = cursor.getString(cursor.getColumnIndex("productname"));
                    String GroupID = cursor.getString(cursor.getColumnIndex("groupid"));
                    String Qty = cursor.getString(cursor.getColumnIndex("qty"));
                    String Price = cursor.getString(cursor.getColumnIndex("price"));
                    String P_S_Name = cursor.getString(cursor.getColumnIndex("p_s_name"));
                    String OrderType = cursor.getString(cursor.getColumnIndex("ordertype"));
                    String VehicleCode = cursor.getString(cursor.getColumnIndex("vehiclecode"));
                    String UserID = cursor.getString(cursor.getColumnIndex("u_id"));
                    String TempDate = cursor.getString(cursor.getColumnIndex("tempdate"));
                    String RetailerMainOrderID = cursor.getString(cursor.getColumnIndex("retailermainorderid"));
                    String Pouch = cursor.getString(cursor.getColumnIndex("pouch"));

                    retailerMasterVO =
                            new RetailerSubMasterVO(String.valueOf(i), reatileOrderId, RetailerCode,
                                    ProductCode, ProductName, GroupID, Qty, Price, P_S_Name, OrderType,
                                    VehicleCode, UserID, TempDate, RetailerMainOrderID, Pouch);
                    listFavoriteProductListVO.add(retailerMasterVO);
                    i++;

                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        dbHelper.close();

        // The adapter is attached only when at least one row was loaded; with no rows the list
        // view has no adapter.
        if (listFavoriteProductListVO.size() > 0) {
            setupListViewAdapter();
        }
    }

    private void setupListViewAdapter() {

        editProductListAdapter =
                new EditRetailerOrderListAdapter(EditRetailerOrderActivity.this,
                        R.layout.list_add_order_retailer, listFavoriteProductListVO);
        lvRetailerOrder.setAdapter(editProductListAdapter);

    }

    /**
     * Blank quantity or pouch counts as zero, and the order passes when either sum is positive.
     * For lines (qty "0", pouch "2") and (qty "", pouch ""), totalQty is 0 and totalPouch is 2, so
     * the confirm dialog opens. All zero or blank shows the Quantity_Pouch_is_reqired error
     * instead.
     */
    private void onClickSaveButton() {
        boolean isValid = false;
        float totalQty = 0;
        float totalPouch = 0;
        for (int i = 0; i < listFavoriteProductListVO.size(); i++) {

            if (Utility.isEmptyString(listFavoriteProductListVO.get(i).getQty())) {
                totalQty = totalQty + 0;
            } else if (!Utility.isEmptyString(listFavoriteProductListVO.get(i).getQty())) {
                totalQty += Float.parseFloat(listFavoriteProductListVO.get(i).getQty());
            }

            if (Utility.isEmptyString(listFavoriteProductListVO.get(i).getPouch())) {
                totalPouch = totalPouch + 0;
            } else if (!Utility.isEmptyString(listFavoriteProductListVO.get(i).getPouch())) {
                totalPouch += Float.parseFloat(listFavoriteProductListVO.get(i).getPouch());
            }
        }

        if (totalQty > 0 || totalPouch > 0) {
            isValid = true;
        } else {
            isValid = false;
        }

        if (isValid) {
            showSaveConfirmDialog();
        } else {
            Utility.showErrorDialog(EditRetailerOrderActivity.this,
                    getResources().getString(R.string.Quantity_Pouch_is_reqired));
        }
    }

    /**
     * First confirmation step: Yes opens the full-screen summary, NO only closes this alert, and
     * setCancelable(false) stops Back or an outside tap from closing it.
     */
    private void showSaveConfirmDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Do you want to submit the order?");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override public void onClick(DialogInterface dialog, int which) {
                // The alert is closed before the summary dialog opens, so the two never show
                // together.
                dialog.cancel();
                showConfrimOrderDialog();

            }
        });
        alert.setNegativeButton("NO", null);
        alert.setCancelable(false);
        alert.show();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Only a RESULT_OK return from the product search builds a new line; a cancelled
            // search changes nothing.
            if (resultCode == RESULT_OK) {
                RetailerSubMasterVO retailerSubMasterVO;
                String strProductID = data.getStringExtra("ProductID");
                String strProductCode = data.getStringExtra("Code");
                String strProductName = data.getStringExtra("Name");
                String strGroupID = data.getStringExtra("GroupID");
                String strLastPuchase = data.getStringExtra("isfavorite");
                String strPrice = data.getStringExtra("Price");

                int favProductListCount;
                if (listFavoriteProductListVO == null && listFavoriteProductListVO.size() != 0) {
                    favProductListCount = listFavoriteProductListVO.size() + 1;
                } else {
                    favProductListCount = 0;
                }

                // A new line starts with quantity "0" and pouch "0", so it adds nothing to totals
                // until edited. OrderID fills both the order-ID and main-order-ID slots, the
                // product name also fills the p_s_name slot, and the line is stamped with
                // DateUtility.getDate().
                retailerSubMasterVO =
                        new RetailerSubMasterVO(String.valueOf(favProductListCount), OrderID,
                                RetailerCode, strProductCode, strProductName, strGroupID, "0", strPrice,
                                strProductName, OrderType, "Vehicle Code", UserID, DateUtility.getDate(),
                                OrderID, "0");
                // Inserting at position 0 puts the new product at the top of the list.
                if (editProductListAdapter == null) {
                    setupListViewAdapter();
                }
                editProductListAdapter.insert(retailerSubMasterVO, 0);

            }
        }
    }

    /**
     * Second confirmation step: a full-screen list of all lines with totals, where OK saves the
     * order and Cancel returns to editing with the list untouched.
     */
    private void showConfrimOrderDialog() {
        priceLines();
        final Dialog dialog = new Dialog(this);
        // The animation style is set on the window attributes before the dialog is shown, so it
        // applies to the opening.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_listview_retailer);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setCancelable(true);
        // The current window attributes are copied and then widened to MATCH_PARENT in both
        // directions, making the dialog fill the screen instead of wrapping its content.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.show();

        // The list and buttons are looked up in the dialog's own content view, which
        // setContentView has already inflated.
        ListView lvFilterDialog = dialog.findViewById(R.id.lvFilterDialog);
        ConfromOrderAdapter confirmOrderAdapter =
                new ConfromOrderAdapter(this, R.layout.list_confirm_retailer_order,
                        listFavoriteProductListVO);
        lvFilterDialog.setAdapter(confirmOrderAdapter);

        Button btnOK = dialog.findViewById(R.id.btnOK);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                dialog.dismiss();
                saveRetailerOrderInDataBase("");
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Read-only adapter for the summary dialog; productList refers to the same list handed to the
     * superclass, so positions match getCount.
     */
    private class ConfromOrderAdapter extends ArrayAdapter<RetailerSubMasterVO> {

        private ArrayList<RetailerSubMasterVO> productList;

        public ConfromOrderAdapter(Context context, int textViewResourceId,
                                   ArrayList<RetailerSubMasterVO> objects) {
            super(context, textViewResourceId, objects);
            this.productList = objects;
        }

        /**
         * A new row is inflated on every call, ignoring convertView, so each row starts from the
         * layout's default visibility before the header and totals rules below are applied.
         */
        @SuppressLint("InflateParams") @Override public View getView(final int position,
                                                                     View convertView, ViewGroup parent) {

            LayoutInflater mInflater =
                    (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = mInflater.inflate(R.layout.list_confirm_retailer_order, null);

            LinearLayout llTitleBar = rowView.findViewById(R.id.llTitleBar);
            TextView tvLine = rowView.findViewById(R.id.tvLine);

            // Header row is shown only above the first item
            if (position == 0) {
                llTitleBar.setVisibility(View.VISIBLE);
                tvLine.setVisibility(View.VISIBLE);
            } else {
                llTitleBar.setVisibility(View.GONE);
                tvLine.setVisibility(View.GONE);
            }

            TextView tvProductNo = rowView.findViewById(R.id.tvProductNo);
            TextView tvProductName = rowView.findViewById(R.id.tvProductName);
            TextView tvProductQty = rowView.findViewById(R.id.tvProductQty);
            TextView tvProductPrice = rowView.findViewById(R.id.tvProductPrice);
            TextView tvProductPouch = rowView.findViewById(R.id.tvProductPouch);

            tvProductNo.setText(String.valueOf(position + 1));
            tvProductName.setText(productList.get(position).getProductname());
            tvProductQty.setText(productList.get(position).getQty());
            tvProductPrice.setText(productList.get(position).getPrice());
            tvProductPouch.setText(productList.get(position).getPouch());

            LinearLayout llTotal = rowView.findViewById(R.id.llTotal);
            TextView tvTotalAmount = rowView.findViewById(R.id.tvTotalAmount);
            TextView tvTotalQuantity = rowView.findViewById(R.id.tvTotalQuantity);
            TextView tvTotalDividerStart = rowView.findViewById(R.id.tvTotalDividerStart);
            TextView tvTotalDividerEnd = rowView.findViewById(R.id.tvTotalDividerEnd);
            TextView tvTotalPouch = rowView.findViewById(R.id.tvTotalPouch);

            // All three totals are computed over the whole list for every row, even though only
            // the last row shows them; with n lines the list is scanned about 3n times per full
            // draw.
            tvTotalAmount.setText(calculateTotalAmount());
            tvTotalQuantity.setText(calculateTotalQuantity());
            tvTotalPouch.setText(calculateTotalPouch());

            // Totals row is shown only below the last item
            if (position == productList.size() - 1) {
                llTotal.setVisibility(View.VISIBLE);
                tvTotalDividerStart.setVisibility(View.VISIBLE);
                tvTotalDividerEnd.setVisibility(View.VISIBLE);
            } else {
                llTotal.setVisibility(View.GONE);
                tvTotalDividerStart.setVisibility(View.GONE);
                tvTotalDividerEnd.setVisibility(View.GONE);
            }

            return rowView;
        }
    }

    /**
     * Only positive quantities are added and blank ones are skipped. For "2", "" and "1.5" the
     * result is "3.5"; String.valueOf on a float always shows a decimal, so a sum of 3 reads
     * "3.0".
     */
    private String calculateTotalQuantity() {
        float totalQuantity = 0f;
        for (int i = 0; i < listFavoriteProductListVO.size(); i++) {
            if (!Utility.isEmptyString(listFavoriteProductListVO.get(i).getQty())
                    && Float.parseFloat(listFavoriteProductListVO.get(i).getQty()) > 0) {
                totalQuantity = totalQuantity
                        + Float.parseFloat(listFavoriteProductListVO.get(i).getQty());
            }
        }
        return String.valueOf(totalQuantity);
    }

    /**
     * Same rule as the quantity total, applied to the pouch field: blanks and non-positive values
     * add nothing.
     */
    private String calculateTotalPouch() {
        float totalPouch = 0f;
        for (int i = 0; i < listFavoriteProductListVO.size(); i++) {
            if (!Utility.isEmptyString(listFavoriteProductListVO.get(i).getPouch())
                    && Float.parseFloat(listFavoriteProductListVO.get(i).getPouch()) > 0) {
                totalPouch = totalPouch + Float.parseFloat(listFavoriteProductListVO.get(i).getPouch());
            }
        }
        return String.valueOf(totalPouch);
    }

    /**
     * The order total: the sum of the line amounts that priceLines set.
     */
    private String calculateTotalAmount() {
        float totalAmt = 0f;
        for (int i = 0; i < listFavoriteProductListVO.size(); i++) {
            totalAmt += Float.parseFloat(listFavoriteProductListVO.get(i).getPrice());
        }
        return String.valueOf(totalAmt);
    }

    /** A box's count; an empty box counts as 0. */
    private static float count(String box) {
        return Utility.isEmptyString(box) ? 0 : Float.parseFloat(box);
    }

    /**
     * Sets each line's price to its amount, as the New page prices it: crates × pouches a crate
     * plus pouches, at the product's retailer crate price over its pouches a crate.
     */
    private void priceLines() {
        dbHelper.open();
        for (RetailerSubMasterVO line : listFavoriteProductListVO) {
            float amount = 0;
            Cursor cursor = dbHelper.getRetailerPrice(line.getProductcode(), UserID);
            if (cursor.moveToFirst()) {
                amount = (count(line.getQty()) * count(cursor.getString(1)) + count(line.getPouch()))
                        * Utility.calculatedPrice(cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
            line.setPrice(String.format("%.2f", amount));
        }
        dbHelper.close();
    }

    /**
     * Replaces the stored order: it deletes the old rows, computes a header total, inserts one
     * header and then the line rows linked to it. Disable is passed unchanged to every insert.
     */
    private void saveRetailerOrderInDataBase(String Disable) {
        dbHelper.open();
        // The old order is removed first, so the inserts below replace it instead of adding a
        // second copy under the same order details.
        dbHelper.DeleteRetailerOrder(OrderType, UserID, RetailerCode, OrderID);

        // The header is stored with the total of the line amounts as text, and the returned row
        // ID links each line row to this header.
        long mRetailerOrderID =
                dbHelper.insertRetailerOrder(OrderType, calculateTotalAmount(), "0", "0", Disable,
                        UserID, RetailerCode, RetaileName,
                        DateUtility.getAMPMDateByOrder(OrderType), DateUtility.getDate());
        for (int i = 0; i < listFavoriteProductListVO.size(); i++) {
            // Only lines with crates or pouches get a line row; each one stores its pouch value
            // and the new header ID as text.
            if (count(listFavoriteProductListVO.get(i).getQty()) > 0
                    || count(listFavoriteProductListVO.get(i).getPouch()) > 0) {
                dbHelper.insertRetailerOrderMaster(RetailerCode,
                        listFavoriteProductListVO.get(i).getProductcode(),
                        listFavoriteProductListVO.get(i).getProductname(),
                        listFavoriteProductListVO.get(i).getGroupid(),
                        listFavoriteProductListVO.get(i).getQty(),
                        listFavoriteProductListVO.get(i).getPrice(),
                        listFavoriteProductListVO.get(i).getProductname(),
                        Utility.getSavedData(EditRetailerOrderActivity.this, "AM"), Disable, UserID, "",
                        String.valueOf(mRetailerOrderID), DateUtility.getDate(),
                        listFavoriteProductListVO.get(i).getPouch());
            }
        }
        dbHelper.close();
        // The success dialog appears only when the header insert did not return -1; otherwise the
        // screen stays as it is with no message.
        if (mRetailerOrderID != -1) {
            showSaveConfirmSubmiitedDialog();
        }
    }

    /**
     * Final notice after a save: it cannot be dismissed by Back, and OK opens DashBoardActivity
     * and finishes this screen.
     */
    private void showSaveConfirmSubmiitedDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Details Saved Successfully");
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent targetIntent = new Intent(EditRetailerOrderActivity.this, DashBoardActivity.class);
                startActivity(targetIntent);
                finish();
            }
        });
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Opens TabLayoutActivity and finishes this screen, dropping any unsaved edits.
     */
    private void reDirectViewHistoryPage() {
        Intent mInetent = new Intent(this, TabLayoutActivity.class);
        startActivity(mInetent);
        finish();
    }

    @Override public void onBackPressed() {
        // The default back handling runs first, then TabLayoutActivity is started, so Back leads
        // there rather than to the previous screen.
        super.onBackPressed();
        reDirectViewHistoryPage();
    }
}
