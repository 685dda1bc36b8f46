/*
 * Lets the user pick a product from the saved user's local product list and returns the choice to
 * the calling activity. onCreate wires up the search box and the list, reads every row from
 * getAllProduct into productList, and shows it through SearchProductAdapter. Typing filters the
 * adapter. A click packs the chosen product's fields into the result intent with RESULT_OK and
 * closes the screen.
 */
package coop.amul.orderapp;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.ProductListVO;
import coop.amul.orderapp.adapter.SearchProductAdapter;
import coop.amul.orderapp.database.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchProductActivity extends AppCompatActivity {

    private DataBaseHelper dbHelper;
    private EditText edtSearchRetailer;
    private ListView lvRetailer;
    private SearchProductAdapter searchProductAdapter;
    /**
     * Holds the rows in cursor order. The click handler reads from it by the clicked position.
     */
    private List<ProductListVO> productList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_retailer);
        init();
        fillGroupData();
    }

    private void init() {
        dbHelper = new DataBaseHelper(SearchProductActivity.this);
        edtSearchRetailer = findViewById(R.id.edtSearchRetailer);
        lvRetailer = findViewById(R.id.lvRetailer);
        // The watcher field is assigned when the object is constructed, which happens before
        // onCreate, so it is already set when it is registered here.
        edtSearchRetailer.addTextChangedListener(filterStudentTextWatcher);
        lvRetailer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // The caller reads the result by these extra keys, so renaming any of them breaks
                // the caller's lookup.
                intent.putExtra("ProductID", productList.get(i).getProId());
                intent.putExtra("Code", productList.get(i).getCode());
                intent.putExtra("Name", productList.get(i).getName());
                intent.putExtra("GroupID", productList.get(i).getGroupid());
                intent.putExtra("isfavorite", productList.get(i).getIsfavorite());
                intent.putExtra("Price", productList.get(i).getPrice());
                intent.putExtra("CratePouch", productList.get(i).getCratePouch());
                // RESULT_OK with these extras is the only result this screen sets. Leaving with
                // back gives the caller the default cancelled result and no extras.
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    private void fillGroupData() {
        productList = new ArrayList<ProductListVO>();
        dbHelper.open();
        Cursor cursor = dbHelper.getAllProduct("",Utility.getSavedData(SearchProductActivity.this, "userid"));
        if (cursor != null && cursor.getCount() > 0) {
            // moveToFirst followed by a do/while on moveToNext visits each row once. An empty or
            // null cursor skips the loop and leaves productList empty.
            if (cursor.moveToFirst()) {
                do {
                    ProductListVO productModel = new ProductListVO();
                    String proID = cursor.getString(cursor.getColumnIndex("proId"));
                    String mCode = cursor.getString(cursor.getColumnIndex("code"));
                    String mProductName = cursor.getString(cursor.getColumnIndex("name"));
                    String mGroupid = cursor.getString(cursor.getColumnIndex("groupid"));
                    String mIsFavourite = cursor.getString(cursor.getColumnIndex("isfavorite"));
                    String mPrice = cursor.getString(cursor.getColumnIndex("price"));
                    String pRetPrice = cursor.getString(cursor.getColumnIndex("p_ret_price"));
                    String mLitre = cursor.getString(cursor.getColumnIndex("quantity"));

                    // A missing quantity or retail price becomes "0", so calculatedPrice gets "0"
                    // instead of null or an empty string.
                    if (Utility.isNullOrEmpty(mLitre)) {
                        mLitre = "0";
                    }
                    if (Utility.isNullOrEmpty(pRetPrice)) {
                        pRetPrice = "0";
                    }

                    // The computed value is stored as CratePouch, while Price keeps the raw price
                    // column unchanged. The caller therefore receives both.
                    float mPouchCrate = Utility.calculatedPrice(pRetPrice, mLitre);

                    productModel.setProId(proID);
                    productModel.setCode(mCode);
                    productModel.setName(mProductName);
                    productModel.setGroupid(mGroupid);
                    productModel.setIsfavorite(mIsFavourite);
                    productModel.setPrice(mPrice);
                    productModel.setCratePouch(mPouchCrate);

                    productList.add(productModel);
                }
                while (cursor.moveToNext());
            }
        }

        // Closing received cursor
        cursor.close();
        dbHelper.close();

        setAdapter();
    }

    private void setAdapter() {
        searchProductAdapter = new SearchProductAdapter(SearchProductActivity.this, productList);
        // The adapter is created only after productList is filled, so the first filter request
        // always works on the loaded rows.
        lvRetailer.setAdapter(searchProductAdapter);
    }

    /**
     * Method for Instantiating TextWatcher Object for EditTextBox
     */
    private final TextWatcher filterStudentTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            {
                // The adapter is null until fillGroupData has run, and text typed before then is
                // ignored. Filtering is handed to the adapter's Filter, which runs asynchronously.
                if (searchProductAdapter != null) {
                    searchProductAdapter.getFilter().filter(s);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

    };
}
