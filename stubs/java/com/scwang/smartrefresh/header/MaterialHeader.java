// Stand-in for SmartRefreshHeader's MaterialHeader: an empty view that accepts its colour scheme.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends View implements RefreshHeader {
    public MaterialHeader(Context context) {
        super(context);
    }

    public MaterialHeader setColorSchemeResources(int... colorIds) {
        return this;
    }
}
