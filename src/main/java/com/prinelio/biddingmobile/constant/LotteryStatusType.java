/*
 * Dictionary of five lottery status labels keyed 1 to 5, rebuilt on every lookup, plus a mapping
 * from status to text color.
 */
package com.prinelio.biddingmobile.constant;

import com.prinelio.biddingmobile.R;

import java.util.LinkedHashMap;

public class LotteryStatusType extends OptionDictionary {
    @Override
    void loadOptions() {
        options = new LinkedHashMap<>();
        options.put(1, "未抽取");
        options.put(2, "未抽中");
        options.put(3, "抽中");
        options.put(4, "比选失败");
        options.put(5, "形式审查未通过");
    }

    /**
     * Starts from a default color and overrides it for statuses 1, 2, 3 and 5. Status 4 and any
     * unknown value keep the default.
     */
    public int getColorRes(int status) {
        int colorResId = R.color.text_858585;
        switch (status) {
            case 1:
                colorResId = R.color.text_00a5ce;
                break;
            case 2:
                colorResId = R.color.text_e5a200;
                break;
            case 3:
                colorResId = R.color.text_de412c;
                break;
            case 5:
                colorResId = R.color.text_0068b6;
                break;
        }
        return colorResId;
    }
}
