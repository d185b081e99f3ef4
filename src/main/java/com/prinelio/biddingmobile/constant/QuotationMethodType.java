/*
 * Dictionary of six quotation method labels keyed 1 to 6, plus static helpers that give a text
 * color and a short letter code for each key. Both helpers take the same keys as the dictionary
 * and need no instance.
 */
package com.prinelio.biddingmobile.constant;

import com.prinelio.biddingmobile.R;

import java.util.LinkedHashMap;

public class QuotationMethodType extends OptionDictionary {
    @Override
    void loadOptions() {
        options = new LinkedHashMap<>();
        options.put(1, "A:工程勘察设计、监理收费最高限价下浮一定比例报价");
        options.put(2, "B:经评审的预算投资额下浮一定比例报价");
        options.put(3, "C:预算控制价下浮一定比例报价");
        options.put(4, "D:被确定为比选被邀请人后报价");
        options.put(5, "E:固定价方式");
        options.put(6, "多:多合同段");
    }

    /**
     * Keys 1 to 4 and key 6 each get their own color; key 5 and unknown keys keep the initial
     * default.
     */
    public static int getColorRes(int type) {
        int colorRes = R.color.text_4392ee;
        switch (type) {
            case 1:
                colorRes = R.color.text_34c2b6;
                break;
            case 2:
                colorRes = R.color.text_b260d8;
                break;
            case 3:
                colorRes = R.color.text_7abe65;
                break;
            case 4:
                colorRes = R.color.text_ef7072;
                break;
            case 6:
                colorRes = R.color.text_f08f11;
                break;
        }
        return colorRes;
    }

    /**
     * Returns null for any key outside 1 to 6, and key 6 yields a word rather than a single
     * letter.
     */
    public static String getLetter(int type) {
        String letter = null;
        switch (type) {
            case 1:
                letter = "A";
                break;
            case 2:
                letter = "B";
                break;
            case 3:
                letter = "C";
                break;
            case 4:
                letter = "D";
                break;
            case 5:
                letter = "E";
                break;
            case 6:
                letter = "Much";
                break;
        }
        return letter;
    }
}
