/*
 * Exercises SugggestActivity. An empty text is refused with a toast and no POST. A filled form
 * posts type, content, contact and client data. A second send within a minute is refused before
 * any request. The failure test checks that the send button is disabled while a request runs and
 * clickable again after a failed or rejected send.
 */
package com.prinelio.biddingmobile.view;

import android.widget.EditText;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.prinelio.biddingmobile.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 意见反馈（从关于页进入）：内容为空不提交；提交类型、内容、联系方式及客户端信息；一分钟内不能再次提交
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Field names of the feedback POST in alphabetical order. params() reads them back from the
     * posted body.
     */
    private static final String SEND_KEY =
            "POST / ClientType,ClientVersion,Contact,Content,Credential,Extends,PhoIdentify,Title,Type";

    @Rule
    public StandIn standIn = new StandIn(null);

    @Test
    public void feedbackSentOncePerMinute() {
        standIn.backend.answer(SEND_KEY, "{\"Status\":true,\"ErrorCode\":0,\"Message\":\"\"}");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.rl_suggest).performClick();
        final SugggestActivity page = (SugggestActivity) StandIn.next(about, "意见反馈");

        page.findViewById(R.id.btn_suggest).performClick();
        assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast());
        // Counts POSTs under any key, so the empty text sent no request at all.
        assertEquals(0, standIn.backend.requests().stream().filter(r -> "POST".equals(r.method)).count());

        // txt_error selects the type that is sent as 1.
        page.findViewById(R.id.txt_error).performClick();
        final EditText content = (EditText) page.findViewById(R.id.edt_content);
        content.setText("列表加载很慢");
        ((EditText) page.findViewById(R.id.edt_contract)).setText("13800000000");
        page.findViewById(R.id.btn_suggest).performClick();
        waitUntil("提交成功", () -> "您反馈的的信息已提交成功,谢谢!".equals(ShadowToast.getTextOfLatestToast()));
        // The content box is cleared once the send succeeds.
        assertEquals("", content.getText().toString());

        Map<String, Object> sent = standIn.request(SEND_KEY).params();
        // Numbers come back from the parsed body as doubles, hence 1.0 for Type and ClientType.
        assertEquals(1.0, sent.get("Type"));
        assertEquals("列表加载很慢", sent.get("Content"));
        assertEquals("13800000000", sent.get("Contact"));
        assertEquals(1.0, sent.get("ClientType"));
        assertEquals("1.0", sent.get("ClientVersion"));
        Map<?, ?> extend = (Map<?, ?>) sent.get("Extends");
        assertEquals("1", extend.get("versionCode"));
        // Extends holds exactly five entries, versionCode 1 among them.
        assertEquals(5, extend.size());

        // 一分钟内再次提交：拒绝
        content.setText("还是很慢");
        page.findViewById(R.id.btn_suggest).performClick();
        assertEquals("1分钟之内不能重复提交", ShadowToast.getTextOfLatestToast());
        // Still one request: the minute check happens before sending.
        assertEquals(1, standIn.count(SEND_KEY));
    }

    @Test
    public void failedSendToldAndButtonUsableAgain() {
        // 请求失败（替身没有应答，回 404）
        final SugggestActivity page = Robolectric.buildActivity(SugggestActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.edt_content)).setText("列表加载很慢");
        page.findViewById(R.id.btn_suggest).performClick();
        // The button stops being clickable as soon as the send starts, so taps during the request
        // do nothing.
        assertFalse(page.findViewById(R.id.btn_suggest).isClickable());
        waitUntil("提交失败", () -> "提交失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.findViewById(R.id.btn_suggest).isClickable());

        // 服务端拒绝：显示其说明
        standIn.backend.answer(SEND_KEY, "{\"Status\":false,\"ErrorCode\":1,\"Message\":\"反馈内容过短\"}");
        final SugggestActivity again = Robolectric.buildActivity(SugggestActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.edt_content)).setText("慢");
        again.findViewById(R.id.btn_suggest).performClick();
        waitUntil("服务端拒绝", () -> "反馈内容过短".equals(ShadowToast.getTextOfLatestToast()));
        // After a rejection the button is usable again, and the server's Message is toasted as is.
        assertTrue(again.findViewById(R.id.btn_suggest).isClickable());
    }
}
