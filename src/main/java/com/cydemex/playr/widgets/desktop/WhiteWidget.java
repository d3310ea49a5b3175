/*
 * Same buttons and track display as StandardWidget, drawn with the white layout.
 */
package com.cydemex.playr.widgets.desktop;

import com.cydemex.playr.pro.R;

public class WhiteWidget extends StandardWidget {

    @Override
    int getLayoutId() {
        return R.layout.widget_white;
    }
}
