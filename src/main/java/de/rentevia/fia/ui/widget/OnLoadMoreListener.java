package de.rentevia.fia.ui.widget;

/**
 * Told by a LoadMoreListView when the user has scrolled to the end of the list.
 */
public interface OnLoadMoreListener {
    /**
     * Loads the next items. The list asks again only after onLoadMoreComplete was called on it.
     */
    void onLoadMore();
}
