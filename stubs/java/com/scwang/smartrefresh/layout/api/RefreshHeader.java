// Stand-in for SmartRefreshLayout 1.1.x's RefreshHeader: marker for header views.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
