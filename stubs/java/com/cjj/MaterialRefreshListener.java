// Stand-in for MaterialRefreshLayout's listener (not served by any registry): told when the layout
// is pulled down to refresh. Loading more is never started by this stand-in.
package com.cjj;

public interface MaterialRefreshListener {

    void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout);
}
