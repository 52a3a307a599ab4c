// Stand-in for the HeaderAndFooterRecyclerView library's RecyclerViewStateUtils: the loading footer of a wrapped list.
package recyclerview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import recyclerview.weight.LoadingFooter;

public class RecyclerViewStateUtils {

    // sets the footer state, adding the footer first; a list shorter than one page gets no footer
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        if (instance == null || instance.isFinishing() || !(recyclerView.getAdapter() instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter();
        int items = adapter.getItemCount() - adapter.getHeaderViewsCount() - adapter.getFooterViewsCount();
        if (items < pageSize) {
            return;
        }
        LoadingFooter footer = (LoadingFooter) adapter.getFooterView();
        if (footer == null) {
            footer = new LoadingFooter(instance);
            adapter.addFooterView(footer);
        }
        footer.setState(state);
        // only the network error footer retries on a click
        footer.setOnClickListener(state == LoadingFooter.State.NetWorkError ? errorListener : null);
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    // sets the state of the footer already there
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        LoadingFooter footer = getFooter(recyclerView);
        if (footer != null) {
            footer.setState(state);
        }
    }

    // Normal when the list has no footer
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        LoadingFooter footer = getFooter(recyclerView);
        return footer != null ? footer.getState() : LoadingFooter.State.Normal;
    }

    private static LoadingFooter getFooter(RecyclerView recyclerView) {
        if (recyclerView.getAdapter() instanceof HeaderAndFooterRecyclerViewAdapter) {
            return (LoadingFooter) ((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter()).getFooterView();
        }
        return null;
    }
}
