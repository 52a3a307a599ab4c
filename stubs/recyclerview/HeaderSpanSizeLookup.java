// Stand-in for the HeaderAndFooterRecyclerView library's HeaderSpanSizeLookup: header and footer rows take the whole grid row.
package recyclerview;

import android.support.v7.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final HeaderAndFooterRecyclerViewAdapter adapter;
    private final int spanCount;

    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isHeader(position) || adapter.isFooter(position) ? spanCount : 1;
    }
}
