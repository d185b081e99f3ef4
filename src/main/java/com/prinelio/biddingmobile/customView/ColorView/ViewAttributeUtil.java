/*
 * Static helpers for theme-switchable views. At construction a view asks which theme attribute its
 * background or text colour points to. On a theme change it passes that id back, and the theme
 * resolves it to a drawable or colour applied to the view. createResource separately looks up a
 * night variant of an image resource by name.
 */
package com.prinelio.biddingmobile.customView.ColorView;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 换肤属性工具：读取布局中以 ?attr/xxx 引用的属性，并按主题重新取值
 */
public class ViewAttributeUtil {

    /**
     * 取布局属性引用的主题属性 id（?attr/xxx），没有时返回 -1
     */
    public static int getAttributeValue(AttributeSet attr, int attrId) {
        int value = -1;
        int count = attr.getAttributeCount();
        for (int i = 0; i < count; i++) {
            // getAttributeNameResource gives each attribute's framework id, so matching is by id
            // rather than by name.
            if (attr.getAttributeNameResource(i) == attrId) {
                String str = attr.getAttributeValue(i);
                // The value is taken as '?' followed by a decimal attribute id, which is parsed.
                // Values not starting with '?' are skipped.
                if (null != str && str.startsWith("?")) {
                    value = Integer.valueOf(str.substring(1, str.length())).intValue();
                    return value;
                }
            }
        }
        return value;
    }

    public static int getBackgroundAttribute(AttributeSet attr) {
        return getAttributeValue(attr, android.R.attr.background);
    }

    public static int getTextColorAttribute(AttributeSet attr) {
        return getAttributeValue(attr, android.R.attr.textColor);
    }

    public static void applyBackgroundDrawable(ColorUiInterface ci, Resources.Theme theme, int attrId) {
        TypedArray ta = theme.obtainStyledAttributes(new int[]{attrId});
        Drawable drawable = ta.getDrawable(0);
        if (null != ci) {
            (ci.getView()).setBackgroundDrawable(drawable);
        }
        // The array is recycled once its value is read and is not used afterwards.
        ta.recycle();
    }

    public static void applyTextColor(ColorUiInterface ci, Resources.Theme theme, int attrId) {
        TypedArray ta = theme.obtainStyledAttributes(new int[]{attrId});
        int color = ta.getColor(0, 0);
        if (null != ci && ci instanceof TextView) {
            ((TextView) ci.getView()).setTextColor(color);
        }
        ta.recycle();
    }

    /**
     * 图片资源换肤：返回同名 _night 图片的 id，不是图片或没有夜间图片时返回 0
     */
    public static int createResource(Resources res, int resId) {
        String resourceName = res.getResourceName(resId);
        // "pkg:drawable/icon" gives type drawable, package "pkg" and name "icon", so "icon_night"
        // is looked up. getIdentifier returns 0 when it is absent.
        if (resourceName.contains(":drawable/") || resourceName.contains(":mipmap/")) {
            String type = resourceName.contains(":drawable/") ? "drawable" : "mipmap";
            String packageName = resourceName.substring(0, resourceName.indexOf(":"));
            String name = resourceName.substring(resourceName.lastIndexOf("/") + 1);
            return res.getIdentifier(name + "_night", type, packageName);
        }
        return 0;
    }
}
