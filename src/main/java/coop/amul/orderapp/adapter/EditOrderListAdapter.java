/*
 * Lists order line items for editing, one freshly inflated row per getView, each showing a product
 * name and an editable quantity. A ProductHolder ties the row's views to the OrderSubMasterVO at
 * that position. A TextWatcher writes every change in the quantity field straight back into that
 * item with setQty, so the item objects in the list carry the edited quantities. The delete button
 * is tagged with the item.
 */
package coop.amul.orderapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import coop.amul.orderapp.R;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.OrderSubMasterVO;

import java.util.List;

public class EditOrderListAdapter extends ArrayAdapter<OrderSubMasterVO> {

    protected static final String LOG_TAG = EditOrderListAdapter.class.getSimpleName();
    private List<OrderSubMasterVO> items;
    private int layoutResourceId;
    private Context context;

    public EditOrderListAdapter(Context context, int layoutResourceId, List<OrderSubMasterVO> items) {
        super(context, layoutResourceId, items);

        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The context must be an Activity, because it is cast to get the inflater; any other
        // Context throws ClassCastException.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        // convertView is not reused, so each row gets new views and watchers are never stacked on
        // a recycled field.
        View row = inflater.inflate(layoutResourceId, parent, false);

        ProductHolder productHolder = new ProductHolder();
        productHolder.addProduct = items.get(position);

        productHolder.removeProductButton = row.findViewById(R.id.imgDelete);

        productHolder.removeProductButton.setTag(productHolder.addProduct);
        productHolder.tvProudctName = row.findViewById(R.id.tvProudctName);
        productHolder.edtAddQuantity = row.findViewById(R.id.edtAddQuantity);
        // The watcher is attached before setupItem sets the text, so filling the field fires
        // onTextChanged and stores the same quantity back into the item.
        setValueTextListeners(productHolder);
        row.setTag(productHolder);

        setupItem(productHolder);

        return row;
    }

     private void setupItem(ProductHolder holder) {
        holder.tvProudctName.setText(holder.addProduct.getName());
         // A quantity that is empty or exactly "0" leaves the field blank, while a value such as
         // "00" is still shown.
         if (!Utility.isEmptyString(holder.addProduct.getQty())) {
             if (!holder.addProduct.getQty().equalsIgnoreCase("0")) {
                 holder.edtAddQuantity.setText(holder.addProduct.getQty());
             }
         }

    }

    private void setValueTextListeners(final ProductHolder holder) {

        TextWatcher prodQtyTextWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The raw text is stored on every change, including "" when the field is
                    // cleared; the getPrice result is discarded.
                    holder.addProduct.setQty(s.toString());
                    holder.addProduct.getPrice();
                } catch (NumberFormatException e) {
                    Log.e(LOG_TAG, "error reading double value: " + s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        };
        holder.edtAddQuantity.addTextChangedListener(prodQtyTextWatcher);

    }


    /**
     * Groups a row's views with the item they edit, and is stored as the row's tag.
     */
    public static class ProductHolder {
        ImageButton removeProductButton;
        OrderSubMasterVO addProduct;
        TextView tvProudctName;
        TextView edtAddQuantity;

    }

}
