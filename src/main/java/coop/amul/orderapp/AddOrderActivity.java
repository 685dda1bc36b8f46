/*
 * Lets the user build an order from a list of products and store it in the local database. On
 * creation it reads the saved balance and crate values, loads the user's favorite products as the
 * starting order rows, fills the product search box and loads the product groups for the filter
 * dialog. Picking a product from the search dropdown records its position in productList, and the
 * add button turns that position into a new order row. The filter dialog rebuilds productList from
 * the ticked group codes. Saving needs at least one row with a quantity above zero and a
 * confirmation; it then writes an order master row, one detail row per ordered product and the
 * order total, and returns to the dashboard.
 */
package coop.amul.orderapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.AddProduct;
import coop.amul.orderapp.VO.ProductGroupVO;
import coop.amul.orderapp.VO.ProductListVO;
import coop.amul.orderapp.adapter.AddOrderListAdapter;
import coop.amul.orderapp.database.DataBaseHelper;

import java.util.ArrayList;

public class AddOrderActivity extends AppCompatActivity {
    private ListView lvAddOrder, listFilterView;
    public TextView tvOrderAmount, tvOrderCrate;
    private Button btnAddProduct, btnSaveOrder, btnCancel;
    private LinearLayout llFilter;

    private AutoCompleteTextView autoCompleteTextView;
    private ArrayList<String> productNames;
    private ArrayList<ProductListVO> productList;
    private DataBaseHelper dbHelper;
    /**
     * Order rows shown in lvAddOrder, starting with one row per favorite product. It is handed to
     * the list adapter in setupListViewAdapter and read by the duplicate check and by the save.
     */
    private ArrayList<AddProduct> listFavoriteProductListVO = null;
    private AddOrderListAdapter addProductListAdapter;
    private ProductFilterAdapter productFilterAdapter;
    /**
     * Position in productList of the product last picked from the dropdown, or -1 when none is
     * picked. The add button does nothing while it is -1, and reloading productList resets it.
     */
    int index = -1;
    /**
     * Product groups for the filter dialog, loaded once in init. Each group's selected flag
     * carries over between dialog openings, because every dialog's adapter wraps this same list.
     */
    private ArrayList<ProductGroupVO> listFilterGroup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order);
        init();
    }

    private void init() {
        dbHelper = new DataBaseHelper(this);

        lvAddOrder = findViewById(R.id.lvAddOrder);
        autoCompleteTextView = findViewById(R.id.autoCompleteTextView);
        btnAddProduct = findViewById(R.id.btnAddProduct);
        btnSaveOrder = findViewById(R.id.btnSaveOrder);
        btnCancel = findViewById(R.id.btnCancel);

        tvOrderAmount = findViewById(R.id.tvOrderAmount);
        tvOrderCrate = findViewById(R.id.tvOrderCrate);

        llFilter = findViewById(R.id.llFilter);

        tvOrderAmount.setText(Utility.getSavedData(this, "balance"));
        tvOrderCrate.setText(Utility.getSavedData(this, "crate"));

        // The list must exist before getAllFavoritesProductList appends to it and builds the
        // adapter over it. The add button and the remove handler both use that adapter.
        listFavoriteProductListVO = new ArrayList<>();
        getAllFavoritesProductList();
        fillAutoCompletValue("");
        fillFilterDialogValue();
        registerClick();
    }

    private void registerClick() {
        btnAddProduct.setOnClickListener(click);
        btnSaveOrder.setOnClickListener(click);
        llFilter.setOnClickListener(click);
        btnCancel.setOnClickListener(click);
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnAddProduct:
                    Utility.hideKeyBoard(AddOrderActivity.this);
                    // A product is added only when the box has text and a dropdown item was
                    // picked; typing a full name without picking it leaves index at -1.
                    if (!Utility.isEmptyString(autoCompleteTextView.getText().toString()) && index != -1) {
                        boolean isChecked = false;
                        // The duplicate check compares the box text with each row's name and stops
                        // at the first match.
                        for (int i = 0; i < listFavoriteProductListVO.size(); i++) {
                            if (listFavoriteProductListVO.get(i).getName().equals(autoCompleteTextView.getText().toString())) {
                                isChecked = true;
                                break;
                            } else {
                                isChecked = false;
                            }
                        }
                        if (isChecked) {
                            Utility.showErrorDialog(AddOrderActivity.this, "This Product Already Added In List");
                            autoCompleteTextView.setText("");
                        } else {
                            // The serial number is the row count plus one, so 3 rows give "4". The
                            // new row is inserted at the top of the list, position 0, and index is
                            // cleared so the next add needs a new pick.
                            String mSerialNumber = String.valueOf((listFavoriteProductListVO != null && listFavoriteProductListVO.size() >= 0) ? (listFavoriteProductListVO.size() + 1) : 0);
                            addProductListAdapter.insert(new AddProduct(mSerialNumber, "0", productList.get(index).getProId(), productList.get(index).getCode(), productList.get(index).getName(), productList.get(index).getGroupid(), productList.get(index).getIsfavorite(), productList.get(index).getPrice(), "0", 0.0f), 0);
                            autoCompleteTextView.setText("");
                            index = -1;
                        }
                    }
                    break;
                case R.id.llFilter:
                    openFilterDialog();
                    break;
                case R.id.btnSaveOrder:
                    boolean iQuantiyPlace = false;
                    // Saving needs at least one row with a quantity above zero. A blank quantity
                    // counts as zero, and a non-numeric one makes Float.parseFloat throw
                    // NumberFormatException.
                    for (int i = 0; i < listFavoriteProductListVO.size(); i++) {
                        float mQuantity = Utility.isEmptyString(listFavoriteProductListVO.get(i).getQuantity()) ? 0.0f : Float.parseFloat(listFavoriteProductListVO.get(i).getQuantity());
                        if (mQuantity > 0.0f) {
                            iQuantiyPlace = true;
                        }
                    }
                    if (!iQuantiyPlace) {
                        Utility.showErrorDialog(AddOrderActivity.this, getResources().getString(R.string.Quantity_is_reqired));
                        return;
                    }
                    // Nothing is written until the user answers Yes in the confirmation dialog.
                    showSaveConfirmDialog();
                    break;
                case R.id.btnCancel:
                    reDirectDashBoardScreen();
                    break;

            }
        }
    };

    /**
     * Rebuilds productList and the dropdown names from the database for the given group codes, in
     * the quoted, comma-separated form the filter dialog builds; init passes an empty string.
     * productNames keeps the names in the same order as productList.
     */
    private void fillAutoCompletValue(String groupCodes) {
        productList = new ArrayList<>();
        // a pick from the earlier list points nowhere in the new one
        index = -1;
        dbHelper.open();
        Cursor cursor = dbHelper.getAllProduct(groupCodes, Utility.getSavedData(this, "userid"));
        // Copies each cursor row's columns into a ProductListVO, in cursor order.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                ProductListVO mProductListVO = new ProductListVO();
                String proId = cursor.getString(cursor.getColumnIndex("proId"));
                String code = cursor.getString(cursor.getColumnIndex("code"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String groupid = cursor.getString(cursor.getColumnIndex("groupid"));
                String isfavorite = cursor.getString(cursor.getColumnIndex("isfavorite"));
                String price = cursor.getString(cursor.getColumnIndex("price"));
                mProductListVO.setProId(proId);
                mProductListVO.setCode(code);
                mProductListVO.setName(name);
                mProductListVO.setGroupid(groupid);
                mProductListVO.setIsfavorite(isfavorite);
                mProductListVO.setPrice(price);
                productList.add(mProductListVO);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();
        int size = productList.size();
        productNames = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            productNames.add(productList.get(i).getName());
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, productNames);
        // With a threshold of 1, the dropdown appears after the first typed character.
        autoCompleteTextView.setThreshold(1);
        autoCompleteTextView.setAdapter(spinnerArrayAdapter);
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Utility.hideKeyBoard(AddOrderActivity.this);
                index = -1;
                // The dropdown may show a filtered subset, so position i is not a productList
                // position. The name is matched back instead, and if names repeat, the first
                // product with that name wins.
                String selectedItem = (String) adapterView.getItemAtPosition(i);
                for (int j = 0; j < productList.size(); j++) {
                    if (productList.get(j).getName().equals(selectedItem)) {
                        index = j;
                        break;
                    }
                }
                System.out.println("Position " + index);
            }
        });
    }

    /**
     * Appends one order row per favorite product, numbered from 1 in cursor order, then builds the
     * list adapter over the filled list.
     */
    private void getAllFavoritesProductList() {
        dbHelper.open();
        Cursor cursor = dbHelper.getAllFavoritProductList(Utility.getSavedData(this, "userid"));
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            int i = 1;
            do {
                String proId = cursor.getString(cursor.getColumnIndex("proId"));
                String code = cursor.getString(cursor.getColumnIndex("code"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String groupid = cursor.getString(cursor.getColumnIndex("groupid"));
                String isfavorite = cursor.getString(cursor.getColumnIndex("isfavorite"));
                String price = cursor.getString(cursor.getColumnIndex("price"));
                listFavoriteProductListVO.add(new AddProduct(String.valueOf(i), "0", proId, code, name, groupid, isfavorite, price, "0", 0.0f));
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();
        setupListViewAdapter();
    }

    /**
     * Each opening creates a fresh dialog and adapter over the shared listFilterGroup. Ticks from
     * earlier openings still show, but the adapter's selected list starts empty.
     */
    private void openFilterDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_listview);
        dialog.setTitle("Select group of product");
        dialog.show();
        listFilterView = dialog.findViewById(R.id.lvFilterDialog);

        productFilterAdapter = new ProductFilterAdapter(this, R.layout.list_filter_dialog, listFilterGroup);
        listFilterView.setAdapter(productFilterAdapter);

        listFilterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // A tap toggles the tapped group; see setSelected.
                productFilterAdapter.setSelected(position);
            }
        });

        Button btnFilter = dialog.findViewById(R.id.btnFilter);
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Builds a comma-separated list of quoted group codes
                StringBuilder stringBuilder = new StringBuilder();
                // selected can still hold a group that was unticked when NO was chosen in the
                // confirm dialog, so only groups whose flag is still set are used. For example,
                // ticked codes G1 and G2 give 'G1','G2' once the trailing comma is cut.
                ArrayList<ProductGroupVO> selectedProducts = productFilterAdapter.getSelected();
                for (int j = 0; j < selectedProducts.size(); j++) {
                    ProductGroupVO groupVO = selectedProducts.get(j);
                    if (groupVO.isSelected()) {
                        stringBuilder.append("\'" + groupVO.getCode() + "\',");
                    }
                }
                // When no group is ticked, an empty string is passed on as the group filter.
                String filteredGroups = stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "";
                fillAutoCompletValue(filteredGroups);
            }
        });
    }

    /**
     * Loads every product group for the user with its selected flag cleared, so the first dialog
     * shows no ticks.
     */
    private void fillFilterDialogValue() {
        listFilterGroup = new ArrayList<>();
        dbHelper.open();
        Cursor cursor = dbHelper.getAllProductGroups(Utility.getSavedData(this, "userid"));
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                ProductGroupVO vo = new ProductGroupVO();
                String groupId = cursor.getString(cursor.getColumnIndex("groupId"));
                String code = cursor.getString(cursor.getColumnIndex("code"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                vo.setGroupId(groupId);
                vo.setCode(code);
                vo.setName(name);
                vo.setSelected(false);
                listFilterGroup.add(vo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();
    }

    /**
     * Because the dialog is not cancelable, only Yes or NO closes it, and only Yes saves.
     */
    private void showSaveConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to save the transaction?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                saveOrderInlocal();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Writes the order in three steps. First a master row with amount 0.0, whose id links the
     * detail rows; then one detail row per row with a quantity above zero; then the master's
     * total.
     */
    private void saveOrderInlocal() {

        dbHelper.open();
        long masterid = dbHelper.insertOrderMaster(Utility.getSavedData(this, "AM"), String.valueOf(0.0f), "0", "0", "", Utility.getSavedData(this, "userid"), "");
        // Running total of price times quantity over the rows with quantity above zero, as the
        // review page adds it up. A blank price counts as zero.
        float mMasterAmount = 0;
        // For example, prices 12.5 and blank with quantities 2 and 3 give 25.0 + 0 = 25.0, stored
        // as "25.0". A row with a blank or zero quantity gets no detail row.
        for (int i = 0; i < listFavoriteProductListVO.size(); i++) {
            if (!Utility.isEmptyString(listFavoriteProductListVO.get(i).getQuantity()) && Float.parseFloat(listFavoriteProductListVO.get(i).getQuantity()) > 0) {
                if (Utility.isEmptyString(listFavoriteProductListVO.get(i).getPrice())) {
                    mMasterAmount = mMasterAmount + 0.0f;
                } else {
                    mMasterAmount = mMasterAmount + Float.parseFloat(listFavoriteProductListVO.get(i).getPrice()) * Float.parseFloat(listFavoriteProductListVO.get(i).getQuantity());
                }
                dbHelper.insertOrderSubMaster(Utility.getSavedData(this, "AM"), String.valueOf(masterid), listFavoriteProductListVO.get(i).getCode(), listFavoriteProductListVO.get(i).getName(), listFavoriteProductListVO.get(i).getQuantity(), listFavoriteProductListVO.get(i).getPrice(), "0", "", Utility.getSavedData(this, "userid"), "");
            }
        }
        dbHelper.updateOrderTotal(String.valueOf(masterid), String.valueOf(mMasterAmount), Utility.getSavedData(this, "userid"));
        dbHelper.close();
        // After saving, the dashboard opens and this screen finishes.
        reDirectDashBoardScreen();
    }

    private void reDirectDashBoardScreen() {
        startActivity(new Intent(this, DashBoardActivity.class));
        // finish removes this screen from the back stack, so Back on the dashboard does not return
        // to the order.
        finish();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.hideKeyBoard(this);

    }

    /**
     * Removes the order row stored as the clicked view's tag. The view must carry its AddProduct
     * as the tag; otherwise the cast fails or nothing matches.
     */
    public void removeAtomPayOnClickHandler(final View v) {
        AddProduct selectedAddProduct = (AddProduct) v.getTag();
        addProductListAdapter.remove(selectedAddProduct);
    }

    private void setupListViewAdapter() {
        // The adapter is built over listFavoriteProductListVO, the list the duplicate check and
        // the save read.
        addProductListAdapter = new AddOrderListAdapter(this, R.layout.list_add_order, listFavoriteProductListVO);
        lvAddOrder.setAdapter(addProductListAdapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.addtofaveroute, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ic_action_addtofavroute) {
            onClickAddToFavouraite();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onClickAddToFavouraite() {
        // This screen stays open underneath, and its rows are not reloaded on return, because the
        // favorites load only in onCreate.
        Intent intent = new Intent(this, AddToFavoriteActivity.class);
        startActivity(intent);
    }

    /**
     * Backs the group filter dialog. groupList is the shared group list, and selected tracks the
     * groups ticked during this dialog.
     */
    private class ProductFilterAdapter extends ArrayAdapter<ProductGroupVO> {
        private ArrayList<ProductGroupVO> groupList;
        private ArrayList<ProductGroupVO> selected;

        /**
         * Returns the adapter's own list, not a copy, so the filter button sees every add and
         * remove made in this dialog.
         */
        public ArrayList<ProductGroupVO> getSelected() {
            return selected;
        }

        public ProductFilterAdapter(Context context, int layoutResourceId, ArrayList<ProductGroupVO> groupList) {
            super(context, layoutResourceId, groupList);
            this.groupList = groupList;
            // Each adapter, and so each dialog opening, starts with an empty selected list.
            selected = new ArrayList<>();
        }

        /**
         * Reuses convertView and its ViewHolder so the view lookups run once per row view. The
         * checkbox is set from the group's selected flag, so a recycled view never keeps a stale
         * tick.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_filter_dialog, null);

                viewHolder = new ViewHolder();
                viewHolder.tvName = convertView.findViewById(R.id.tvName);
                viewHolder.chkFilter = convertView.findViewById(R.id.chkFilter);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            ProductGroupVO groupVO = groupList.get(position);
            viewHolder.tvName.setText(groupVO.getName());
            viewHolder.chkFilter.setChecked(groupVO.isSelected());

            return convertView;

        }

        /**
         * Toggles a group's flag and keeps selected in step: newly ticked and not yet listed, add
         * it; unticked and listed, ask before removing it. For example, tapping a ticked, listed
         * group unticks it at once; Yes then removes it from selected, while NO leaves it listed
         * but unticked, which the filter button skips.
         */
        public void setSelected(int position) {
            int i = -1;
            ProductGroupVO info = groupList.get(position);
            if (selected.contains(info)) i = selected.indexOf(info);
            info.setSelected(!info.isSelected());
            if (info.isSelected() && i == -1) {
                selected.add(info);
            }
            if (!info.isSelected() && i != -1) {
                showDeleteConfirmDialog(i);
            }
            // Redraws the rows so the checkboxes show the new flags.
            notifyDataSetChanged();
        }

        private void showDeleteConfirmDialog(final int pos) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AddOrderActivity.this);
            builder.setMessage("are you sure?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // pos was captured when the dialog opened, so the removal is by that index.
                    selected.remove(pos);
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

        /**
         * Caches a row's name text and checkbox in the row view's tag.
         */
        private class ViewHolder {
            TextView tvName;
            CheckBox chkFilter;

        }
    }
}
