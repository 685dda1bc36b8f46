/*
 * Shows the line items of a submitted order, built from the JSON saved under "JsonData".
 * getSubOrderData parses that array, looks up each product's name in the local database for the
 * saved user id, and builds a numbered list of ProductListVO rows. The inner adapter draws each
 * row, showing the column title bar only above the first row and the totals block only under the
 * last. Both totals are recalculated over the whole list on every getView call. onCreate must set
 * the content view before init looks up the list view in it.
 */
package coop.amul.orderapp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.ProductListVO;
import coop.amul.orderapp.database.DataBaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmittedOrderDetailsActivity extends AppCompatActivity {

    private DataBaseHelper dataBaseHelper;
    private ListView lvSubmittedOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitted_order_details);
        init();
    }

    private void init() {
        lvSubmittedOrder = findViewById(R.id.lvSubmittedOrder);
        getSubOrderData();
    }

    private void getSubOrderData() {
        try {
            dataBaseHelper = new DataBaseHelper(this);
            dataBaseHelper.open();
            String productName = "";
            String quantity = "";
            String price = "";
            // Sequence numbers start at 1, so three items are shown as 1, 2, 3 whatever their
            // array indexes are.
            int sqno = 1;
            ArrayList<ProductListVO> subOrderList = new ArrayList<>();
            // The saved text must parse as a JSON array. Each element needs the string fields
            // p_qty, p_code and p_price; if any is missing, getString throws a JSONException,
            // which abandons the whole list and leaves the list view without an adapter.
            JSONArray jsonArray = new JSONArray(Utility.getSavedData(SubmittedOrderDetailsActivity.this, "JsonData"));

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ProductListVO productListVO = new ProductListVO();

                quantity = jsonObject.getString("p_qty");
                String pCode = jsonObject.getString("p_code");
                price = jsonObject.getString("p_price");
                // The name is resolved from the product code together with the saved "userid", so
                // the lookup is made for the current user.
                productName = dataBaseHelper.getProductName(pCode, Utility.getSavedData(SubmittedOrderDetailsActivity.this, "userid"));

                productListVO.setName(productName);
                productListVO.setQuantity(quantity);
                productListVO.setPrice(price);
                productListVO.setSeq(String.valueOf(sqno));
                sqno = sqno + 1;
                subOrderList.add(productListVO);
            }
            dataBaseHelper.close();
            // The adapter is given the same row layout that getView inflates for each position.
            OrderReviewSubAdapter productReviewSubListAdapter = new OrderReviewSubAdapter(SubmittedOrderDetailsActivity.this, R.layout.list_submitted_am_pm_review_order, subOrderList);
            lvSubmittedOrder.setAdapter(productReviewSubListAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps its own reference to the list passed to super and reads rows from it by position,
     * which the total calculations also use.
     */
    private class OrderReviewSubAdapter extends ArrayAdapter<ProductListVO> {

        private ArrayList<ProductListVO> productList;

        public OrderReviewSubAdapter(Context context, int textViewResourceId, ArrayList<ProductListVO> productList) {
            super(context, textViewResourceId, productList);
            this.productList = productList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater layoutInflater = (LayoutInflater) SubmittedOrderDetailsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row view is inflated for every position, so the visibility settings below
            // always start from the layout's defaults.
            View view = layoutInflater.inflate(R.layout.list_submitted_am_pm_review_order, null);

            LinearLayout llTitleBar = view.findViewById(R.id.llTitleBar);
            TextView tvLine = view.findViewById(R.id.tvLine);

            // Only the first row shows the column titles and their divider line, so they act as
            // one header for the list.
            if (position == 0) {
                llTitleBar.setVisibility(View.VISIBLE);
                tvLine.setVisibility(View.VISIBLE);
            } else {
                llTitleBar.setVisibility(View.GONE);
                tvLine.setVisibility(View.GONE);
            }

            TextView tvProductNo = view.findViewById(R.id.tvProductNo);
            TextView tvProductName = view.findViewById(R.id.tvProductName);
            TextView tvProductQty = view.findViewById(R.id.tvProductQty);
            TextView tvProductPrice = view.findViewById(R.id.tvProductPrice);

            tvProductNo.setText(productList.get(position).getSeq());
            tvProductName.setText(productList.get(position).getName());
            tvProductQty.setText(productList.get(position).getQuantity());
            tvProductPrice.setText(productList.get(position).getPrice());

            LinearLayout llTotal = view.findViewById(R.id.llTotal);
            TextView tvTotal = view.findViewById(R.id.tvTotalAmount);
            TextView tvTotalDividerStart = view.findViewById(R.id.tvTotalDividerStart);
            TextView tvTotalDividerEnd = view.findViewById(R.id.tvTotalDividerEnd);
            // Both totals are computed over the full list for every row, although only the last
            // row shows them. For three rows, each total is calculated three times.
            tvTotal.setText(calculateTotalAmount());

            TextView tvProductQuantity = view.findViewById(R.id.tvTotalQuantity);
            tvProductQuantity.setText(calculateTotalQuantity());
            // A one-item list has position 0 as both first and last, so that single row shows the
            // header and the totals together.
            if (position == productList.size() - 1) {
                llTotal.setVisibility(View.VISIBLE);
                tvTotalDividerStart.setVisibility(View.VISIBLE);
                tvTotalDividerEnd.setVisibility(View.VISIBLE);
            } else {
                llTotal.setVisibility(View.GONE);
                tvTotalDividerStart.setVisibility(View.GONE);
                tvTotalDividerEnd.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Adds the quantities that are non-empty and greater than zero. For "2", "0" and "3.5" the
         * total is 5.5, returned as "5.5". A whole total such as 5 is returned as "5.0". A
         * non-numeric quantity makes Float.parseFloat throw.
         */
        private String calculateTotalQuantity() {
            float totalQuantity = 0;
            for (int i = 0; i < productList.size(); i++) {
                if (!Utility.isEmptyString(productList.get(i).getQuantity()) && Float.parseFloat(productList.get(i).getQuantity()) > 0) {
                    totalQuantity = totalQuantity + Float.parseFloat(productList.get(i).getQuantity());
                }
            }
            return String.valueOf(totalQuantity);
        }

        /**
         * Adds price times quantity for rows whose quantity is positive. For (qty 2, price 10.5)
         * and (qty 0, price 7), only the first row counts, giving "21.0".
         */
        private String calculateTotalAmount() {
            float additionalQty = 0;
            for (int i = 0; i < productList.size(); i++) {
                if (!Utility.isEmptyString(productList.get(i).getQuantity()) && Float.parseFloat(productList.get(i).getQuantity()) > 0) {
                    additionalQty = additionalQty + (Float.parseFloat(productList.get(i).getPrice()) * Float.parseFloat(productList.get(i).getQuantity()));
                }
            }
            return String.valueOf(additionalQty);
        }
    }
}
