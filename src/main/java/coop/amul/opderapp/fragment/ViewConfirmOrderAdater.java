/*
 * Feeds a ListView with the rows of an order being confirmed, one row per product showing its
 * sequence, name, quantity, price and pouch values. getView inflates a row or reuses a recycled
 * one, keeping its child views in a ViewHolder stored as the row's tag, and then setDetails fills
 * that holder for the given position. The first row also shows a title bar and line, and the last
 * row shows totals that are recomputed over the whole list every time any row is bound.
 */
package coop.amul.opderapp.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import coop.amul.orderapp.R;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.AddProduct;

import java.util.List;

public class ViewConfirmOrderAdater extends BaseAdapter {

    //this is for listview
    private Context context;
    private List<AddProduct> filteredValues;
    private List<AddProduct> values;
    private LayoutInflater mInflater;

    /**
     * Both list fields are set to the same reference, so count, item lookup and row binding all
     * read the caller's list.
     */
    public ViewConfirmOrderAdater(Context context, List<AddProduct> values) {
        super();
        this.context = context;
        this.values = values;
        this.filteredValues = values;

        // The inflater is built once here and reused for every new row.
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return filteredValues.size();
    }

    @Override
    public Object getItem(int i) {
        return filteredValues.get(i);
    }

    @Override
    public long getItemId(int i) {
       // The position doubles as the id, so ids follow list order rather than identifying a
       // product.
       return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        // A null view means the ListView has no recycled row to offer; inflating with attachToRoot
        // false leaves adding the row to the ListView itself.
        if(view ==  null){
            view = mInflater.inflate(R.layout.list_confirm_retailer_order, viewGroup,false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            // A recycled row already carries its holder, which saves repeating the findViewById
            // lookups.
            holder = (ViewHolder) view.getTag();
        }

        // Binding runs for new and recycled rows alike, which is why setDetails sets every
        // visibility both ways.
        holder.setDetails(i);

        return view;
    }

    class ViewHolder {

        private View view;

        private LinearLayout llTitleBar;
        private TextView tvProductNo;
        private TextView tvProductName;
        private TextView tvProductQty;
        private TextView tvProductPrice;
        private TextView tvProductPouch;
        private LinearLayout llTotal;
        private TextView tvTotalAmount;
        private TextView tvTotalQuantity;
        private TextView tvTotalPouch;
        private TextView tvLine;
        private TextView tvTotalDivider;
        private TextView tvTotalDividerEnd;

        ViewHolder(View v){

            view = v;

            llTitleBar = view.findViewById(R.id.llTitleBar);
            tvLine = view.findViewById(R.id.tvLine);
            tvProductNo = view.findViewById(R.id.tvProductNo);
            tvProductName = view.findViewById(R.id.tvProductName);
            tvProductQty = view.findViewById(R.id.tvProductQty);
            tvProductPrice = view.findViewById(R.id.tvProductPrice);

            llTotal = view.findViewById(R.id.llTotal);
            tvTotalAmount = view.findViewById(R.id.tvTotalAmount);
            // This field is bound to the tvTotalDividerStart id.
            tvTotalDivider = view.findViewById(R.id.tvTotalDividerStart);
            tvTotalDividerEnd = view.findViewById(R.id.tvTotalDividerEnd);

            tvTotalQuantity = view.findViewById(R.id.tvTotalQuantity);

            tvProductPouch = view.findViewById(R.id.tvProductPouch);
            tvTotalPouch = view.findViewById(R.id.tvTotalPouch);


        }

        private void setDetails(int i){

            // A recycled row may have been the first row before, so the title bar must be hidden
            // again for every other position.
            if(i == 0){
                llTitleBar.setVisibility(View.VISIBLE);
                tvLine.setVisibility(View.VISIBLE);
            }else {
                llTitleBar.setVisibility(View.GONE);
                tvLine.setVisibility(View.GONE);
            }

            final AddProduct product = values.get(i);
            tvProductNo.setText(product.getSeq());
            tvProductName.setText(product.getName());
            tvProductQty.setText(product.getQuantity());
            tvProductPrice.setText(product.getPrice());

            tvProductPouch.setText(product.getPouch());

            // The totals are filled on every row even though only the last row shows them, and
            // each call walks the full list.
            tvTotalAmount.setText(calculateTotalAmount());
            tvTotalQuantity.setText(calculateTotalQuantity());
            tvTotalPouch.setText(calculateTotalPouch());


            if(i == values.size() - 1){// totals are shown only under the last row
                llTotal.setVisibility(View.VISIBLE);
                tvTotalDivider.setVisibility(View.VISIBLE);
                tvTotalDividerEnd.setVisibility(View.VISIBLE);
            }else{
                llTotal.setVisibility(View.GONE);
                tvTotalDivider.setVisibility(View.GONE);
                tvTotalDividerEnd.setVisibility(View.GONE);
            }

        }

        /**
         * Sums the quantity strings as floats, skipping entries Utility.isEmptyString reports as
         * empty and values not above zero; for example "2", "", "-1" and "3.5" give "5.5". A
         * non-numeric string makes Float.parseFloat throw NumberFormatException.
         */
        private String calculateTotalQuantity() {
            float quantity = 0;
            for(int i=0;i<values.size();i++){
                if(!Utility.isEmptyString(values.get(i).getQuantity()) && Float.parseFloat(values.get(i).getQuantity()) > 0){
                    quantity += Float.parseFloat(values.get(i).getQuantity());
                }
            }

            return String.valueOf(quantity);
        }

        /**
         * Same rule as the quantity total, applied to pouch values; "1" and "4" give "5.0".
         */
        private String calculateTotalPouch() {
            float pouch = 0;
            for(int i=0;i<values.size();i++){
                if(!Utility.isEmptyString(values.get(i).getPouch()) && Float.parseFloat(values.get(i).getPouch()) > 0){
                    pouch += Float.parseFloat(values.get(i).getPouch());
                }
            }

            return String.valueOf(pouch);
        }

        /**
         * Adds each non-empty price as given, with no multiplication and no sign check; "10" and
         * "2.5" give "12.5".
         */
        private String calculateTotalAmount() {
            float totalPrice = 0;
            for(int i=0;i<values.size();i++){
                if(!Utility.isEmptyString(values.get(i).getPrice())){
                    totalPrice += Float.parseFloat(values.get(i).getPrice());
                }
            }

            return String.valueOf(totalPrice);
        }


        /**
         * Multiplies price by quantity when quantity is above zero, otherwise by pouch when that
         * is above zero, and adds nothing if neither is; price "20" with quantity "2" adds 40, and
         * with empty quantity and pouch "3" adds 60.
         */
        private String calculateTotalAmountBackUP() {
            float totalPrice = 0;
            for(int i=0;i<values.size();i++){
                if(!Utility.isEmptyString(values.get(i).getQuantity()) && Float.parseFloat(values.get(i).getQuantity()) > 0){
                    float price = Float.parseFloat(values.get(i).getPrice())  *  Float.parseFloat(values.get(i).getQuantity());
                    totalPrice += price;
                }else{
                    if(!Utility.isEmptyString(values.get(i).getPouch()) && Float.parseFloat(values.get(i).getPouch()) > 0){
                        float price = Float.parseFloat(values.get(i).getPrice())  *  Float.parseFloat(values.get(i).getPouch());
                        totalPrice += price;
                    }
                }
            }

            return String.valueOf(totalPrice);
        }



    }
}
