/*
 * Lists products with ADA and retailer prices and a favourite marker. Tapping a row toggles the
 * favourite, and a Filter narrows the list by product name. values holds the full list and
 * filteredValues the shown one; they start as the same list, and publishResults swaps in a new
 * list of matches. Rows are recycled through ViewHolder. A tap writes the new flag to the database
 * with the saved user id, then updates the item in memory and redraws the list.
 */
package coop.amul.orderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import coop.amul.orderapp.R;
import coop.amul.orderapp.Utils.Utility;
import coop.amul.orderapp.VO.ProductListVO;
import coop.amul.orderapp.database.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

public class FavoriteProductListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /** The source list that this adapter's filter reads. */
    private List<ProductListVO> values;
    private Context context;
    /**
     * This is what getCount, getItem and setDetails read; it is the same list as values until a
     * filter result is published.
     */
    private List<ProductListVO> filteredValues;
    private Filter mFilter = new ItemFilter();

    public FavoriteProductListAdapter(Context context, List<ProductListVO> values) {
        this.context = context;
        this.values = values;
        this.filteredValues = values;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return filteredValues.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A view is inflated only when none is offered for reuse; setDetails rebinds every field
        // and the click listener, so a recycled view never shows its previous product.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_add_to_favorite, parent, false);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setDetails(position);
        return convertView;
    }

    class ViewHolder {
        private View view;
        private TextView tvName,tvNO,tvPrice;
        private ImageView imgAddFav;
        private LinearLayout llMainLayout;
        private TextView tvCode;
        private TextView tvRetailerPrice;
        ViewHolder(View v) {
            view = v;
            tvName = view.findViewById(R.id.tvName);
            tvNO = view.findViewById(R.id.tvNo);
            tvPrice = view.findViewById(R.id.tvPrice);
            imgAddFav=view.findViewById(R.id.imgAddFav);
            llMainLayout=view.findViewById(R.id.llMainLayout);
            tvCode = view.findViewById(R.id.tvCode);
            tvRetailerPrice= view.findViewById(R.id.tvRetailerPrice);
        }

        private void setDetails(final int position) {

            ProductListVO productListVO=filteredValues.get(position);

            // The number comes from the item's seq, not the position, so filtered rows keep their
            // own numbers.
            tvNO.setText(productListVO.getSeq() + "). ");
            tvName.setText(productListVO.getName());
            tvCode.setText(productListVO.getCode());
            tvPrice.setText(context.getResources().getString(R.string.Rs)+" "+productListVO.getPrice()+" (ADA) ");
            tvRetailerPrice.setText(context.getResources().getString(R.string.Rs)+" "+productListVO.getP_ret_price()+" (Retailer)");

            // Any flag other than "0" shows the selected icon; a null flag would throw
            // NullPointerException here.
            if (productListVO.getIsfavorite().equalsIgnoreCase("0")) {
                imgAddFav.setBackgroundResource(R.drawable.ic_action_favorite);
            } else {
                imgAddFav.setBackgroundResource(R.drawable.ic_action_favorite_selected);
            }
            // The listener uses these values as they were when the row was bound; the redraw after
            // a toggle rebinds the row, so the next tap sees the new state.
            final String favoriteState=productListVO.getIsfavorite();
            final String productCode=productListVO.getCode();
            final String groupId=productListVO.getGroupid();

             llMainLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String isFavaorite="";
                    // "1" becomes "0" and any other value becomes "1"; for example, "0" turns into
                    // "1".
                    if (favoriteState.equalsIgnoreCase("1")) {
                        isFavaorite="0";
                    }else {
                        isFavaorite="1";
                    }
                    setAddRemoveFavorite(position,isFavaorite,productCode,groupId);
                }
            });
        }

    }
    /**
     * Opens a new helper, writes and closes it on each tap. pos indexes filteredValues, the list
     * on screen. Matches are the same objects as in values, so the new flag also appears in the
     * full list.
     */
    private void setAddRemoveFavorite(int pos,String isFavaorite,String productCode,String groupId){

        DataBaseHelper baseHelper=new DataBaseHelper(context);
        baseHelper.open();
        baseHelper.add_Remove_FavoriteProduct(productCode,groupId,isFavaorite, Utility.getSavedData(context,"userid"));
        baseHelper.close();

        filteredValues.get(pos).setIsfavorite(isFavaorite);
        notifyDataSetChanged();


    }

    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // performFiltering runs off the UI thread. An empty constraint matches every product,
            // because contains("") is true. A null constraint or a product with a null name
            // throws.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<ProductListVO> list = values;

            int count = list.size();
            final ArrayList<ProductListVO> nlist = new ArrayList<>(count);

            ProductListVO product;

            for (int i = 0; i < count; i++) {
                product = list.get(i);
                if (product.getName().toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // values is left untouched, so a later, broader search still scans every product.
            filteredValues = (List<ProductListVO>) results.values;
            notifyDataSetChanged();
        }
    }

}
