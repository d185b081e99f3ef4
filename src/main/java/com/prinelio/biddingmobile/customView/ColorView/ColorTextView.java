/*
 * A text view that re-skins both its background and its text colour. The one- and two-argument
 * constructors chain into the three-argument one, which reads both attributes from XML and applies
 * the background once straight away. setTheme repeats that background step and then recolours the
 * text through ViewAttributeUtil.
 */
package com.prinelio.biddingmobile.customView.ColorView;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

public class ColorTextView extends AppCompatTextView implements ColorUiInterface {

    private int attr_drawable = -1;
    private int attr_textColor = -1;

    public ColorTextView(Context context) {
        this(context,null);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With null attrs both fields stay -1, so neither construction nor any later setTheme call
        // changes the background or the text colour.
        if(attrs !=null){
             attr_drawable = ViewAttributeUtil.getBackgroundAttribute(attrs);
             attr_textColor = ViewAttributeUtil.getTextColorAttribute(attrs);
            changeBackground();
        }
    }

    private void changeBackground() {
        // Only positive values are resolved, so 0 as well as -1 leaves the background alone; a
        // resolved id of 0 also means nothing is set.
        if(attr_drawable > 0){
            int resourceId = ViewAttributeUtil.createResource(getResources(), attr_drawable);
            if(resourceId == 0){
                return;
            }else{
                setBackgroundResource(resourceId);
            }
        }

    }

    @Override
    public void setTheme(Resources.Theme theme) {

        changeBackground();
        if(attr_textColor != -1){

            ViewAttributeUtil.applyTextColor(this, theme, attr_textColor);
        }

    }

    @Override
    public View getView() {
        return this;
    }
}
