/*
 * Checks the expiry marks on the qualification list for two user types: it logs in, answers that
 * type's endpoint with three certificates and reads each row's txtExpired label. End times come
 * from the current clock, so the certificates always end 10 days ago, 20 days ahead and 50 days
 * ahead, whatever day the run is on. Both tests go through marks and differ only in user type,
 * path and whether the 50-day certificate is marked.
 */
package com.prinelio.biddingmobile.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.prinelio.biddingmobile.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;

/**
 * 我的资质：证书列表，已过期与即将过期（工程建设 30 天、招标代理 75 天内）的标记
 */
@RunWith(RobolectricTestRunner.class)
public class QualificationTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Formats now plus the given days; the long literal keeps days * 86400000 from overflowing
     * int, since 50 days is 4,320,000,000 ms, past the int maximum.
     */
    private static String inDays(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    /**
     * The certificate number is N- plus the name, so a row can be matched to the certificate it
     * came from.
     */
    private static String cert(String name, int endInDays) {
        return "{\"QualificationName\":\"" + name + "\",\"CertificateNumber\":\"N-" + name + "\","
                + "\"StartTime\":\"2020-01-01 00:00:00\",\"EndTime\":\"" + inDays(endInDays) + "\"}";
    }

    /** 以 userType 登录，打开“我的资质”，等列表排好；返回每行的标记（不可见为 ""） */
    private String[] marks(int userType, String path) {
        StandIn.login(null, userType);
        standIn.backend.answer("GET " + path + " credential,pageIndex,pageSize,phoIdentify", "{\"Status\":true,\"Count\":3,\"ProInfo\":["
                + cert("过期", -10) + "," + cert("二十天", 20) + "," + cert("五十天", 50) + "]}");

        QualificationActivity activity = Robolectric.buildActivity(QualificationActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Waits for all three rows, because findViewHolderForAdapterPosition below needs each one
        // bound.
        waitUntil("资质列表", () -> list.getChildCount() == 3);
        assertEquals("我的资质", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        String[] marks = new String[3];
        for (int i = 0; i < 3; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView mark = (TextView) row.findViewById(R.id.txtExpired);
            // A hidden label is recorded as an empty string, so an unmarked row compares equal to
            // "".
            marks[i] = mark.getVisibility() == View.VISIBLE ? mark.getText().toString() : "";
        }
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The first row shows the expired certificate's number, which checks that rows keep the
        // order in which they were sent.
        assertEquals("证书编号:N-过期", ((TextView) first.findViewById(R.id.txtNumber)).getText().toString());
        return marks;
    }

    @Test
    public void cstcCertificatesMarkedWithin30Days() {
        // User type 1 uses a 30-day window: -10 is expired, 20 falls within 30 days and 50 falls
        // outside.
        String[] marks = marks(1, "/Api/Qualification/cstc");
        assertEquals("已过期", marks[0]);
        assertEquals("即将过期", marks[1]);
        assertEquals("", marks[2]);
    }

    @Test
    public void agcCertificatesMarkedWithin75Days() {
        // User type 2 uses a 75-day window, so the 50-day certificate is marked as well.
        String[] marks = marks(2, "/Api/Qualification/agc");
        assertEquals("已过期", marks[0]);
        assertEquals("即将过期", marks[1]);
        assertEquals("即将过期", marks[2]);
    }
}
