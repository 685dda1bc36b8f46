/*
 * Shows a retailer's order lines for editing, each with a product name, quantity and pouch fields,
 * and a delete button. getView builds a new row every time and binds a ProductHolder to the
 * RetailerSubMasterVO at that position. It then attaches the delete confirmation and two
 * TextWatchers before filling the fields. Typed values go straight into the item objects. A
 * confirmed delete removes the item from the list given to the constructor and redraws the list.
 */
package coop.amul.orderapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import coop.amul.orderapp.R;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.RetailerSubMasterVO;

import java.util.List;

public class EditRetailerOrderListAdapter extends ArrayAdapter<RetailerSubMasterVO> {

    protected static final String LOG_TAG = EditRetailerOrderListAdapter.class.getSimpleName();
    private List<RetailerSubMasterVO> items;
    private int layoutResourceId;
    private Context context;

    public EditRetailerOrderListAdapter(Context context, int layoutResourceId, List<RetailerSubMasterVO> items) {
        super(context, layoutResourceId, items);

        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The context is cast to Activity for the inflater, so it must be one or this throws
        // ClassCastException.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View row = inflater.inflate(layoutResourceId, parent, false);
        ProductHolder productHolder = new ProductHolder();
        productHolder.retailerSubMasterVO = items.get(position);

        productHolder.imgDelete = row.findViewById(R.id.imgDelete);
        // The listener captures this call's position; notifyDataSetChanged makes visible rows be
        // rebuilt, so after a removal each row gets its new position.
        setOnClickLister(productHolder, position);

        productHolder.tvProudctName = row.findViewById(R.id.tvProudctName);

        productHolder.edtAddQuantity = row.findViewById(R.id.edtAddQuantity);
        productHolder.edtAddPouch = row.findViewById(R.id.edtAddPouch);

        // The watchers are attached before setupItem fills the fields, so the initial setText
        // calls write the same values back into the item.
        setValueTextListeners(productHolder);
        row.setTag(productHolder);
        setupItem(productHolder);

        return row;
    }

     private void setupItem(ProductHolder holder) {
        holder.tvProudctName.setText(holder.retailerSubMasterVO.getProductname());
         // An empty or "0" quantity or pouch leaves its field blank instead of showing a zero.
         if (!Utility.isEmptyString(holder.retailerSubMasterVO.getQty())) {
             if (!holder.retailerSubMasterVO.getQty().equalsIgnoreCase("0")) {
                 holder.edtAddQuantity.setText(holder.retailerSubMasterVO.getQty());
             }
         }
         if (!Utility.isEmptyString(holder.retailerSubMasterVO.getPouch())){
             if (!holder.retailerSubMasterVO.getPouch().equalsIgnoreCase("0")) {
                 holder.edtAddPouch.setText(holder.retailerSubMasterVO.getPouch());
             }
         }

    }

    private void setValueTextListeners(final ProductHolder holder) {

        /*   Watch qty change and change in model   */
        TextWatcher prodQtyTextWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Stores the raw text on each change, including "" when cleared; the getPrice
                    // result is unused and any NumberFormatException is swallowed silently.
                    holder.retailerSubMasterVO.setQty(s.toString());
                    holder.retailerSubMasterVO.getPrice();
                } catch (NumberFormatException e) {
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        };
        holder.edtAddQuantity.addTextChangedListener(prodQtyTextWatcher);

        /*   Watch pouch change and change in model   */
        TextWatcher prodPouchTextWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Pouch edits follow the same rule as quantity: the raw text goes straight
                    // into the item on every change.
                    holder.retailerSubMasterVO.setPouch(s.toString());
                    holder.retailerSubMasterVO.getPrice();
                } catch (NumberFormatException e) {
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        };
        holder.edtAddPouch.addTextChangedListener(prodPouchTextWatcher);

    }


    /**
     * OK dismisses the dialog and deletes the row. CANCEL has a null listener, so it only
     * dismisses, and setCancelable(true) lets the back button dismiss as well.
     */
    private void setOnClickLister(final ProductHolder holder, final int pos) {
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setMessage("Are you sure?");

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The list passed to ArrayAdapter is the same one, so the count drops by
                        // one and later items shift down; deleting index 1 from [A, B, C] leaves
                        // [A, C], with C now at 1.
                        items.remove(pos);
                        notifyDataSetChanged();

                    }
                });
                builder.setNegativeButton("CANCEL", null);
                builder.setCancelable(true);
                builder.show();
            }
        });


    }
    /**
     * Holds a row's views together with the item they edit, and is kept as the row's tag.
     */
    public static class ProductHolder {
        ImageButton imgDelete;
        RetailerSubMasterVO retailerSubMasterVO;
        TextView tvProudctName;
        TextView edtAddQuantity,edtAddPouch;

    }

}
