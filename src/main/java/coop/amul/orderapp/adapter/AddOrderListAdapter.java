/*
 * Shows a list of AddProduct items, each row with a product name, a quantity field and a delete
 * button. getView builds a fresh row for each position and binds it to its item through a
 * ProductHolder. It also attaches a text watcher, so typing writes the quantity straight into that
 * AddProduct in the shared items list. The delete button gets the item as its tag.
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
import coop.amul.orderapp.VO.AddProduct;

import java.util.List;

public class AddOrderListAdapter extends ArrayAdapter<AddProduct> {
	protected static final String LOG_TAG = AddOrderListAdapter.class.getSimpleName();
	private List<AddProduct> items;
	private int layoutResourceId;
	private Context context;

	public AddOrderListAdapter(Context context, int layoutResourceId,
                               List<AddProduct> items) {
		super(context, layoutResourceId, items);

		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.items = items;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ProductHolder holder = null;

		// The context must be an Activity, because it is cast to one to reach its inflater; any
		// other Context throws ClassCastException.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		// A new row is inflated on every call and convertView is not reused, so each row carries
		// exactly one text watcher.
		row = inflater.inflate(layoutResourceId, parent, false);

		holder = new ProductHolder();
        holder.addProduct=items.get(position);
        holder.removeProductButton = row.findViewById(R.id.imgDelete);
		holder.removeProductButton.setTag(holder.addProduct);

        holder.tvProudctName = row.findViewById(R.id.tvProudctName);
        holder.edtAddQuantity = row.findViewById(R.id.edtAddQuantity);

			// The watcher is attached before setupItem, so the setText there fires it once and
			// writes the same quantity back into the item.
			setValueTextListeners(holder);

		row.setTag(holder);

		setupItem(holder);

		return row;
	}

	private void setupItem(ProductHolder holder) {
	    holder.tvProudctName.setText(holder.addProduct.getName());

		// An empty quantity or "0" leaves the freshly inflated field blank; for example, "3" shows
		// 3, while "0" shows nothing.
		if (!Utility.isEmptyString(holder.addProduct.getQuantity())) {

			if (!holder.addProduct.getQuantity().equalsIgnoreCase("0")) {
                holder.edtAddQuantity.setText(holder.addProduct.getQuantity());
			}

		}

	}

	private void setValueTextListeners(ProductHolder holder) {

        holder.edtAddQuantity.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				try {

					// Stores the raw text on each edit, so clearing the field stores an empty
					// string. A NumberFormatException raised here is logged with the text, and the
					// typed text stays in the field.
					holder.addProduct.setQuantity(s.toString());
					holder.addProduct.getPrice();
				} catch (NumberFormatException e) {
					Log.e(LOG_TAG, "error reading double value: " + s.toString());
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

	/**
	 * Sums price and quantity strings over all items and skips empty ones; a non-numeric string
	 * makes Float.parseFloat throw NumberFormatException.
	 */
	private void calculateOrderAmount() {

		float total = 0;
        float total_qty=0;

		for (int i = 0; i < items.size(); i++) {

			if (!Utility.isEmptyString(items.get(i).getPrice())) {
				total += Float.parseFloat(items.get(i).getPrice());
			}
			if (!Utility.isEmptyString(items.get(i).getQuantity())) {
				total_qty += Float.parseFloat(items.get(i).getQuantity());
			}

		}

	}

    
	/**
	 * Per-row references to the bound item, the name and quantity views, and the delete button.
	 */
	public static class ProductHolder {
		AddProduct addProduct;
        TextView  tvProudctName, edtAddQuantity;
        ImageButton removeProductButton;
	}
}
