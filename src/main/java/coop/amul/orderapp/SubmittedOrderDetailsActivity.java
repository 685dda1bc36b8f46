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
        lvSubmittedOrder = (ListView) findViewById(R.id.lvSubmittedOrder);
        getSubOrderData();
    }

    private void getSubOrderData() {
        try {
            dataBaseHelper = new DataBaseHelper(this);
            dataBaseHelper.open();
            String productName = "";
            String quantity = "";
            String price = "";
            int sqno = 1;
            ArrayList<ProductListVO> subOrderList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(Utility.getSavedData(SubmittedOrderDetailsActivity.this, "JsonData"));

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ProductListVO productListVO = new ProductListVO();

                quantity = jsonObject.getString("p_qty");
                String pCode = jsonObject.getString("p_code");
                price = jsonObject.getString("p_price");
                productName = dataBaseHelper.getProductName(pCode, Utility.getSavedData(SubmittedOrderDetailsActivity.this, "userid"));

                productListVO.setName(productName);
                productListVO.setQuantity(quantity);
                productListVO.setPrice(price);
                productListVO.setSeq(String.valueOf(sqno));
                sqno = sqno + 1;
                subOrderList.add(productListVO);
            }
            dataBaseHelper.close();
            OrderReviewSubAdapter productReviewSubListAdapter = new OrderReviewSubAdapter(SubmittedOrderDetailsActivity.this, R.layout.list_submitted_am_pm_review_order, subOrderList);
            lvSubmittedOrder.setAdapter(productReviewSubListAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class OrderReviewSubAdapter extends ArrayAdapter<ProductListVO> {

        private ArrayList<ProductListVO> contactList;

        public OrderReviewSubAdapter(Context context, int textViewResourceId, ArrayList<ProductListVO> contactList) {
            super(context, textViewResourceId, contactList);
            this.contactList = contactList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater layoutInflater = (LayoutInflater) SubmittedOrderDetailsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.list_submitted_am_pm_review_order, null);

            LinearLayout llTitleBar = (LinearLayout) view.findViewById(R.id.llTitleBar);
            TextView tvLine = (TextView) view.findViewById(R.id.tvLine);

            if (position == 0) {
                llTitleBar.setVisibility(View.VISIBLE);
                tvLine.setVisibility(View.VISIBLE);
            } else {
                llTitleBar.setVisibility(View.GONE);
                tvLine.setVisibility(View.GONE);
            }

            TextView tvProductNo = (TextView) view.findViewById(R.id.tvProductNo);
            TextView tvProductName = (TextView) view.findViewById(R.id.tvProductName);
            TextView tvProductQty = (TextView) view.findViewById(R.id.tvProductQty);
            TextView tvProductPrice = (TextView) view.findViewById(R.id.tvProductPrice);

            tvProductNo.setText(contactList.get(position).getSeq());
            tvProductName.setText(contactList.get(position).getName());
            tvProductQty.setText(contactList.get(position).getQuantity());
            tvProductPrice.setText(contactList.get(position).getPrice());

            LinearLayout llTotal = (LinearLayout) view.findViewById(R.id.llTotal);
            TextView tvTotal = (TextView) view.findViewById(R.id.tvTotalAmount);
            TextView tvTotalDividerStart = (TextView) view.findViewById(R.id.tvTotalDividerStart);
            TextView tvTotalDividerEnd = (TextView) view.findViewById(R.id.tvTotalDividerEnd);
            tvTotal.setText(calculateTotalAmount());

            TextView tvProductQuantity = (TextView) view.findViewById(R.id.tvTotalQuantity);
            tvProductQuantity.setText(calculateTotalQuantity());
            if (position == contactList.size() - 1) {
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

        private String calculateTotalQuantity() {
            float totalQuantity = 0;
            for (int i = 0; i < contactList.size(); i++) {
                if (!Utility.isEmptyString(contactList.get(i).getQuantity()) && Float.parseFloat(contactList.get(i).getQuantity()) > 0) {
                    totalQuantity = totalQuantity + Float.parseFloat(contactList.get(i).getQuantity());
                }
            }
            return String.valueOf(totalQuantity);
        }

        private String calculateTotalAmount() {
            float additionalQty = 0;
            for (int i = 0; i < contactList.size(); i++) {
                if (!Utility.isEmptyString(contactList.get(i).getQuantity()) && Float.parseFloat(contactList.get(i).getQuantity()) > 0) {
                    additionalQty = additionalQty + (Float.parseFloat(contactList.get(i).getPrice()) * Float.parseFloat(contactList.get(i).getQuantity()));
                }
            }
            return String.valueOf(additionalQty);
        }
    }
}
