// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface: the calls the app makes on
// its refresh layouts.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishLoadMore();

    void setEnableLoadMore(boolean enabled);

    boolean isEnableLoadMore();
}
