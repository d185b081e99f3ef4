/*
 * Dictionary of the six transfer voucher statuses keyed 0 to 5, built only once, plus a mapping
 * from status to text color. Its keys match TransferVoucherStatusEnum, so getKey results can be
 * passed here.
 */
package com.prinelio.biddingmobile.constant;

import com.prinelio.biddingmobile.R;

import java.util.LinkedHashMap;

public class TransferVoucherStatusType extends OptionDictionary {

    /**
     * Statuses 1 to 5 each get a distinct color; status 0 and any unknown value fall back to
     * status 1's color.
     */
    public int getColorRes(int status) {
        int colorRes;
        switch (status) {
            case 1:
                colorRes = R.color.text_f3a800;
                break;
            case 2:
                colorRes = R.color.text_7e21e8;
                break;
            case 3:
                colorRes = R.color.text_436edc;
                break;
            case 4:
                colorRes = R.color.text_de3e27;
                break;
            case 5:
                colorRes = R.color.text_28b075;
                break;
            default:
                colorRes = R.color.text_f3a800;
        }
        return colorRes;
    }

    @Override
    void loadOptions() {
        if (null != options && options.size() > 0) {
            return;
        }
        options = new LinkedHashMap<>();
        options.put(0, "未定义");
        options.put(1, "待审核");
        options.put(2, "未到账");
        options.put(3, "通过");
        options.put(4, "不通过");
        options.put(5, "已充值");
    }
}
