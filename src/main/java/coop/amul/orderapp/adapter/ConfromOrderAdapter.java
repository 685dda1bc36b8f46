/*
 * Builds the order-confirmation list. Each call to getView inflates a fresh row, fills the serial
 * number, name, quantity, price and pouch of the product at that position, and shows a title bar
 * on the first row only. On every call, the three calculate methods walk the whole productList to
 * fill a totals strip, but that strip is visible only on the last row. Row text and totals both
 * come from the list handed to the constructor, so any change to that list appears when rows are
 * next drawn.
 */
package coop.amul.orderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import coop.amul.orderapp.R;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.AddProduct;

import java.util.ArrayList;

public class ConfromOrderAdapter extends ArrayAdapter<AddProduct> {

    /**
     * Read by index for each row's text and summed in full for the totals; the position passed to
     * getView indexes it directly.
     */
    private ArrayList<AddProduct> productList;

    private Context context;

    public ConfromOrderAdapter(Context context, int textViewResourceId,
                               ArrayList<AddProduct> productList) {
        super(context, textViewResourceId, productList);

        this.productList = productList;
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater dataInflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated with a null parent and convertView is ignored, so every call builds
        // a new view instead of reusing a scrolled-off one.
        View view = dataInflator.inflate(R.layout.list_confirm_retailer_order, null);
        LinearLayout llTitleBar = view
                .findViewById(R.id.llTitleBar);
        TextView tvLine = view
                .findViewById(R.id.tvLine);
        // Only row 0 shows the title bar and line; the else branch sets GONE explicitly so the
        // layout's own visibility never leaks into other rows.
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
        TextView tvProductPouch = view.findViewById(R.id.tvProductPouch);

        // Positions are zero-based, so the first product is numbered 1.
        tvProductNo.setText(String.valueOf(position+1));
        tvProductName.setText(productList.get(position).getName());
        tvProductQty.setText(productList.get(position).getQuantity());
        tvProductPrice.setText(productList.get(position).getPrice());
        tvProductPouch.setText(productList.get(position).getPouch());

        LinearLayout llTotal= view
                .findViewById(R.id.llTotal);
        TextView tvTotalAmount= view
                .findViewById(R.id.tvTotalAmount);
        TextView tvTotalDividerStart= view
                .findViewById(R.id.tvTotalDividerStart);
        TextView tvTotalDividerEnd= view
                .findViewById(R.id.tvTotalDividerEnd);
        // The totals are computed for every row even though only the last shows them; each getView
        // walks the list three times.
        tvTotalAmount.setText(calculateTotalAmount());
        TextView tvTotalQuantity= view
                .findViewById(R.id.tvTotalQuantity);
        tvTotalQuantity.setText(calculateTotalQuantity());
        TextView tvTotalPouch= view
                .findViewById(R.id.tvTotalPouch);
        tvTotalPouch.setText(calculateTotalPouch());
        // With a single product, row 0 is also the last row, so it shows both the title bar and
        // the totals.
        if (position==productList.size()-1) {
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
     * Empty quantities and values of zero or less are skipped, and a non-numeric string makes
     * parseFloat throw NumberFormatException; for example "2", "", "-1" and "3.5" give 5.5,
     * returned as "5.5".
     */
    private String calculateTotalQuantity() {
        float totalQuantity = 0.0f;
        for (int i = 0; i < productList.size() ;i++) {

                if (!Utility.isEmptyString(productList.get(i).getQuantity())){
                   if (Float.parseFloat(productList.get(i).getQuantity()) >0)
                        totalQuantity +=Float.parseFloat(productList.get(i).getQuantity());
                }
        }
        String valueString = String.valueOf(totalQuantity);
        return valueString;
    }
    /**
     * Uses the same skipping rules as the quantity total; "1", "0" and "3" give 4.0, returned as
     * "4.0" by String.valueOf.
     */
    private String calculateTotalPouch() {
        float totalPouch = 0.0f;
        for (int i = 0; i < productList.size() ;i++) {

                if (!Utility.isEmptyString(productList.get(i).getPouch())) {
                    if (Float.parseFloat(productList.get(i).getPouch()) >0)
                        totalPouch += Float.parseFloat(productList.get(i).getPouch());
                }
            }
        String strAmount = String.valueOf(totalPouch);
        return strAmount;
    }
    /**
     * Empty prices are skipped, but there is no positive check, so a negative price lowers the
     * total. The sum is formatted to two decimals in the default locale, so 10.5 and 4 give
     * "14.50".
     */
    private String calculateTotalAmount() {
        float totalAmount = 0.0f;
        for (int i = 0; i < productList.size() ;i++) {
            AddProduct addProduct = productList.get(i);
            if (!Utility.isEmptyString(addProduct.getPrice()))
                totalAmount +=Float.parseFloat( productList.get(i).getPrice());
        }
        String strAmount = String.format("%.2f", totalAmount);
        return strAmount;
    }

}
