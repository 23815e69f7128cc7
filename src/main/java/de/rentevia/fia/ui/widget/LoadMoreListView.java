package de.rentevia.fia.ui.widget;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * List that asks its OnLoadMoreListener for more items once its last item becomes visible. It
 * asks only once per load, until onLoadMoreComplete is called.
 */
public class LoadMoreListView extends ListView {

    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Set while the listener is loading, so further scrolling does not ask again.
     */
    private boolean loading = false;

    public LoadMoreListView(Context context) {
        super(context);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An empty list has no end to reach; its first page is requested by the owner.
                if (onLoadMoreListener != null && !loading && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loading = true;
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Ends the current load, so reaching the end of the list asks the listener again.
     */
    public void onLoadMoreComplete() {
        loading = false;
    }
}
