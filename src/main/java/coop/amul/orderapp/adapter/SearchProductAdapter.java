package coop.amul.orderapp.adapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import coop.amul.orderapp.VO.ProductListVO;

import java.util.List;

/**
 * Products by name and code. The filter keeps, in the caller's own list, the products whose name
 * holds the typed text, so the caller's positions stay those of the rows.
 */
public class SearchProductAdapter extends TwoLineAdapter<ProductListVO> implements Filterable {
    private final Filter productFilter;

    public SearchProductAdapter(Context context, List<ProductListVO> values) {
        super(context, values);
        this.productFilter = new NameFilter<ProductListVO>(this, values) {
            @Override
            protected String nameOf(ProductListVO item) {
                return item.getName();
            }
        };
    }

    @Override
    protected String firstLine(ProductListVO vo) {
        return vo.getName();
    }

    @Override
    protected String secondLine(ProductListVO vo) {
        return vo.getCode();
    }

    @Override
    public Filter getFilter() {
        return productFilter;
    }
}
