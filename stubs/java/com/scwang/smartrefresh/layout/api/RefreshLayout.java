// Stand-in for SmartRefreshLayout 1.1.x's RefreshLayout interface: the members the app's creators call.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout setPrimaryColorsId(int... primaryColorId);

    RefreshLayout setEnableHeaderTranslationContent(boolean enabled);
}
