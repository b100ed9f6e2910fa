// Stand-in for SmartRefreshLayout 1.1.x's RefreshFooter: marker for footer views.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
