// Stand-in for the HeaderAndFooterRecyclerView library's RecyclerViewUtils: puts a header above a wrapped list.
package recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewUtils {

    // the list's adapter must be a HeaderAndFooterRecyclerViewAdapter; a list keeps one header
    public static void setHeaderView(RecyclerView recyclerView, View view) {
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter();
        if (adapter.getHeaderViewsCount() == 0) {
            adapter.addHeaderView(view);
        }
    }
}
