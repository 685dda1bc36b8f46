/*
 * Shows CheckOrderVO entries as rows of product name, code, quantity and pouch. getView recycles
 * row views through a ViewHolder stored in each view's tag. ViewHolder.setDetails fills the row
 * from the list, colouring the first row gray and all others white.
 */
package coop.amul.orderapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import coop.amul.orderapp.R;
import coop.amul.orderapp.VO.CheckOrderVO;

import java.util.List;

public class CheckOrderAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * The list is static, so every CheckOrderAdapter instance reads the list passed to the most
     * recently constructed one.
     */
    private static List<CheckOrderVO> values;
    private Context context;

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int i) {
        return values.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids do not tell rows apart.
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        // A new view gets a new holder, while a recycled one reuses the holder saved in its tag,
        // so findViewById runs once per view.
        if (view == null) {

            view = mInflater.inflate(R.layout.list_check_order,
                    viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.setDetails(i);

        return view;
    }

    class ViewHolder {
        private TextView tvProudctName, tvProudctCode, tvQty, tvPouch;
        private LinearLayout llTopLayout;
        private View view;

        ViewHolder(View view) {
            this.view = view;

            tvProudctName = view.findViewById(R.id.tvProudctName);
            tvProudctCode = view.findViewById(R.id.tvProudctCode);
            tvQty = view.findViewById(R.id.tvQty);
            tvPouch = view.findViewById(R.id.tvPouch);
            llTopLayout = view.findViewById(R.id.llTopLayout);
        }

        private void setDetails(int pos) {

            // The colour is set on every bind because recycled views keep their old colour;
            // position 0 is gray and every other position white.
            if(pos==0)
            {
                llTopLayout.setBackgroundColor(Color.GRAY);
            }else
            {
                llTopLayout.setBackgroundColor(Color.WHITE);
            }

            CheckOrderVO cvo = values.get(pos);
            tvProudctName.setText(cvo.getName());
            tvProudctCode.setText(cvo.getCode());
            tvQty.setText(cvo.getQty());
            tvPouch.setText(cvo.getPouch());

        }
    }

    /**
     * The inflater comes from the given context, and the list goes into the static field as
     * passed, without a copy.
     */
    public CheckOrderAdapter(Context context, List<CheckOrderVO> list) {
        this.context = context;
        CheckOrderAdapter.values = list;
        mInflater = LayoutInflater.from(context);

    }
}
