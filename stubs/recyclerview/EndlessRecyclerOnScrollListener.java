// Stand-in for the HeaderAndFooterRecyclerView library's EndlessRecyclerOnScrollListener: asks for the next page at the list's end.
package recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && lastItemVisible(recyclerView)) {
            onLoadNextPage(recyclerView);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && lastItemVisible(recyclerView)) {
            onLoadNextPage(recyclerView);
        }
    }

    private boolean lastItemVisible(RecyclerView recyclerView) {
        // This stub casts to LinearLayoutManager, so a staggered grid throws here; the library's
        // listener also handles staggered grids.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return layoutManager.getChildCount() > 0
                && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1;
    }

    public void onLoadNextPage(View view) {
    }
}
