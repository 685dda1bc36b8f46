/*
 * Shows editable order lines, each row with a product name, a quantity field, a pouch field and a
 * delete button bound to one AddProduct in items. getView inflates a fresh row, fills the fields
 * from the item, then attaches watchers that copy each quantity or pouch edit back into that item.
 * Deleting asks for confirmation, then removes the item from the same list the ArrayAdapter
 * superclass holds and redraws.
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
import coop.amul.orderapp.VO.AddProduct;

import java.util.List;

public class AddRetailerOrderListAdapter extends ArrayAdapter<AddProduct>  {
	private List<AddProduct> items;
	private int layoutResourceId;
	private Context context;

	public AddRetailerOrderListAdapter(Context context, int layoutResourceId,
									   List<AddProduct> items) {
		super(context, layoutResourceId, items);

		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.items = items;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;

		ProductHolder holder = null;

		// The context must be an Activity, because it is cast to one for its inflater; any other
		// Context throws ClassCastException.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		// A row is inflated anew on every call, so each row holds one pair of watchers and one
		// delete listener, all tied to the position it was built for.
		row = inflater.inflate(layoutResourceId, parent, false);

		holder = new ProductHolder();
		holder.addProduct=items.get(position);

		holder.deleteRetailerOrder = row.findViewById(R.id.imgDelete);
		// The position is captured now and used later as the index to remove, so it is the item's
		// index at the time this row was built.
		setOnClickLister(holder,position);

		holder.tvProudctName = row.findViewById(R.id.tvProudctName);
		holder.edtAddQuantity = row.findViewById(R.id.edtAddQuantity);
		holder.edtAddPouch = row.findViewById(R.id.edtAddPouch);

		holder.edtAddQuantity.setTag(position);
		holder.edtAddPouch.setTag(position);


		row.setTag(holder);

		setupItem(holder);

		// Watchers are added after setupItem, so filling the fields from the item does not fire
		// them and write the values back.
		setValueTextListeners(holder);

		return row;
	}

	private void setupItem(ProductHolder holder) {
		holder.tvProudctName.setText(holder.addProduct.getName());

		// For quantity, "5" shows as 5 and "0" clears the field, while an empty value leaves the
		// field as the layout inflated it.
		if (!Utility.isEmptyString(holder.addProduct.getQuantity())) {

			if (!holder.addProduct.getQuantity().equalsIgnoreCase("0")) {
				holder.edtAddQuantity.setText(holder.addProduct.getQuantity());
			}else
			{
				holder.edtAddQuantity.setText("");
			}

		}

		// Pouch follows the same display rule as quantity.
		if (!Utility.isEmptyString(holder.addProduct.getPouch())) {

			if (!holder.addProduct.getPouch().equalsIgnoreCase("0")) {
				holder.edtAddPouch.setText(holder.addProduct.getPouch());
			}else
			{
				holder.edtAddPouch.setText("");
			}

		}

	}

	private void setValueTextListeners(final ProductHolder holder) {

		holder.edtAddQuantity.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				try {

					// Each edit stores the full current text, so clearing the field stores an
					// empty string. A NumberFormatException raised while storing or reading the
					// price is caught and dropped without any message.
					holder.addProduct.setQuantity(s.toString());
					holder.addProduct.getPrice();
				} catch (NumberFormatException e) {

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		holder.edtAddPouch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				try {

					// Works like the quantity watcher, but writes the pouch text into the item.
					holder.addProduct.setPouch(s.toString());
					holder.addProduct.getPrice();
				} catch (NumberFormatException e) {

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	private void setOnClickLister(final ProductHolder holder, final int pos) {
		holder.deleteRetailerOrder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(
                        "Are you sure?")
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        // Closes the dialog, removes the item at the captured
                                        // position from items, which is also the superclass's
                                        // list, and notifies so the list view redraws. CANCEL or a
                                        // back press leaves the list unchanged.
                                        dialog.cancel();
                                        items.remove(pos);
                                        AddRetailerOrderListAdapter.this.notifyDataSetChanged();
                                    }

                                })
                        .setNegativeButton("CANCEL",
                                null);

                builder.setCancelable(true);
                builder.show();
            }
        });
	}


	/**
	 * Per-row references to the bound item, its three text views and the delete button.
	 */
	public static class ProductHolder {
		AddProduct addProduct;
		TextView  tvProudctName, edtAddQuantity,edtAddPouch;
		ImageButton deleteRetailerOrder;
	}
}
