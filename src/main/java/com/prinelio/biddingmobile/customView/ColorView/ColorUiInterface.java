/*
 * Contract for re-skinnable views: setTheme reapplies theme-dependent attributes, and getView
 * returns the view itself.
 */
package com.prinelio.biddingmobile.customView.ColorView;

import android.content.res.Resources;
import android.view.View;

public interface ColorUiInterface {

    public void setTheme(Resources.Theme theme);

    View getView();
}
