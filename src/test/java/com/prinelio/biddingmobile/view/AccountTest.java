/*
 * Robolectric tests that drive the account screens through their real activities and fragments,
 * then check both the shown views and the requests sent to the backend of the StandIn rule. Every
 * test starts logged in as user type 1 with USER answered, because one reply supplies the balance,
 * the upload limits and the payment settings. Static helpers open the account screen, pick dates
 * and photos, and rebuild an uploaded file from its chunks. createOrder walks the recharge tab as
 * far as an order page and keeps that tab's root view in rechargeRoot for a later balance check.
 * The PayTask answer and the static refresh flags are reset after each test, so one test's state
 * cannot reach the next.
 */
package com.prinelio.biddingmobile.view;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;
import com.prinelio.biddingmobile.constant.OrderConfigHolder;
import com.prinelio.biddingmobile.util.FileStorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import static com.prinelio.biddingmobile.StandIn.list;
import static com.prinelio.biddingmobile.StandIn.text;
import static com.prinelio.biddingmobile.StandIn.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 比选金账户：余额与按月记录，转账凭证充值与记录，在线充值与支付，支付异常申报
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** 余额（用户信息）、上传配置、在线支付配置同一个键：一条应答里带齐三者的字段 */
    static final String USER = "GET / credential,phoIdentify";
    /**
     * MaxFileSize 2097152 is 2 × 1024 × 1024 bytes, and the transfer tab shows it as a tip
     * containing 2M. MaxChunkSize 4096 splits the 10000-byte photo into 4096 + 4096 + 1808 bytes,
     * hence three CHUNK requests. BidAmount 1234.5 is shown with two decimals as 1234.50.
     */
    static final String USER_ANSWER = "{\"Status\":true,\"ProInfo\":{\"UserType\":1,\"UserCredential\":\"cred-1\","
            + "\"CompanyName\":\"成都建设有限公司\",\"BidAmount\":1234.5,"
            + "\"GuaranteeAmount\":0,\"FreezeGuaranteeAmount\":0,\"MaxFileSize\":2097152,\"MaxChunkSize\":4096,"
            + "\"IsEnablePay\":true,\"OnlinePayNotices\":[\"充值到账可能有延迟\"]}}";
    /**
     * Each key reads as an HTTP method, a path and the request's parameter names in alphabetical
     * order. ORDERS is the only key here with a path other than /.
     */
    static final String BID_RECORDS = "GET / credential,monthDate,pageIndex,pageSize,phoIdentify";
    static final String PRE_UPLOAD = "GET / credential,fileHashCode,fileSign,phoIdentify";
    static final String CHUNK = "POST / ChunkHashCode,ChunkIndex,ChunkSize,Credential,Extension,FileSign,FileSize,PhoIdentify,Value";
    static final String VOUCHER_APPLY = "POST / Amount,AttachmentId,Category,Credential,PhoIdentify,TransferDate,TransferName";
    static final String VOUCHER_RECORDS = "GET / credential,pageIndex,pageSize,phoIdentify";
    static final String VOUCHER_DETAIL = "GET / applyId,credential,phoIdentify";
    static final String PHOTO = "GET / credential,isZoom,phoIdentify";
    static final String ORDER_CREATE = "POST / Amount,Credential,PhoIdentify,PlatformType";
    static final String ORDER = "GET / credential,orderUid,phoIdentify";
    static final String PAY = "POST / ChannelType,Credential,OrderUid,PhoIdentify";
    static final String ORDERS = "GET /Api/OnlinePay/orders credential,monthDate,pageIndex,pageSize,payStatusType,phoIdentify";
    static final String EXCEPTION = "POST / ChannelType,Credential,OrderId,PayNumber,PhoIdentify,Remark";
    /**
     * One order reply shared by the order page and the pending-order list. Its OrderAmount of 500
     * matches the amount picked in createOrder, and the order page shows it as 500.00.
     */
    static final String ORDER_INFO = "{\"Uid\":\"order-1\",\"Number\":\"BX2026112000001\",\"OrderAmount\":500,"
            + "\"PayStatus\":\"待支付\",\"CreateTime\":\"2026-11-20 09:00:00\",\"IsAllowPay\":true,"
            + "\"IsAllowApplyPaySeccussException\":true}";

    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void login() {
        StandIn.login(null, 1).setCompanyName("成都建设有限公司");
        // Answered before any screen is built, because the account and recharge pages read their
        // balance and settings from this reply, and the waits below depend on its fields.
        standIn.backend.answer(USER, USER_ANSWER);
    }

    @After
    public void logout() {
        // Static state outlives a test. The payment answer, the cached order access config and
        // three refresh flags are cleared so that a test that set them cannot change how the next
        // screen behaves.
        PayTask.setAnswer(null);
        OrderConfigHolder.orderAccessConfig = null;
        BidFeeRechargeFragment.refreshOnResume = false;
        PrePayFragment.needRefresh = false;
        OrderInfoActivity.refreshOnResume = false;
    }

    /** 如“我的”页的账户、转账、解冻入口：按 ActivityNavigator 给的 Intent 打开账户页 */
    static AccountActivity openAccount(boolean isThaw, boolean isTransfer) {
        Application app = RuntimeEnvironment.getApplication();
        // Goes through ActivityNavigator instead of building AccountActivity directly, so the
        // Intent carries exactly the extras the navigator puts in. The started Intent is then
        // handed to Robolectric, which runs the activity through setup up to resumed.
        ActivityNavigator.getInstance().openUserCenter(app, isThaw, isTransfer);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
    }

    static String record(long amount, String type, String time) {
        // The amount is written as a bare JSON number, and the type decides the sign the list
        // shows: 500 of type 存入 appears as +500.00, and 80 of type 报名扣费 appears as -80.00.
        return "{\"OperateTime\":\"" + time + "\",\"OperateType\":\"" + type + "\",\"OperateAmount\":" + amount + "}";
    }

    /** 日期对话框里选定 year-month(1..12)-day 并确定（先滚年份，月、日的范围随之更新） */
    static void pickDate(int y, int m, int d) {
        // Works on the most recently shown dialog, so it must be called right after the click that
        // opens the date picker.
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker year = (NumberPicker) dialog.findViewById(R.id.picker_year);
        int oldYear = year.getValue();
        year.setValue(y);
        // NumberPicker.setValue does not notify its value-change listener. The listener is
        // therefore read from the private field and called by hand; without this, the month and
        // day pickers would keep the ranges of the old year.
        ReflectionHelpers.<NumberPicker.OnValueChangeListener>getField(year, "mOnValueChangeListener")
                .onValueChange(year, oldYear, y);
        ((NumberPicker) dialog.findViewById(R.id.picker_month)).setValue(m);
        ((NumberPicker) dialog.findViewById(R.id.picker_day)).setValue(d);
        dialog.findViewById(R.id.btn_date_ok).performClick();
    }

    /** 点“选择照片”→“相册”，相册返回 photo（权限已允许） */
    static void pickPhoto(Activity activity, View root, File photo) {
        // The storage and camera permissions are granted up front so that choosing a photo is not
        // held up by a runtime permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        root.findViewById(R.id.chose_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.share_ll).performClick();
        // The album option must start an activity for a result with ACTION_PICK. The photo's file
        // Uri is then returned to it as RESULT_OK data.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** 一张 10000 字节的“照片”（分块 4096 字节，分三块上传） */
    static File photo() throws IOException {
        byte[] bytes = new byte[10000];
        // Seed 7 gives the same bytes on every run, so a failing byte comparison can be
        // reproduced. With MaxChunkSize 4096, the 10000 bytes go up in chunks of 4096, 4096 and
        // 1808.
        new Random(7).nextBytes(bytes);
        // Saved in the app cache directory under a .jpg name; the upload test expects Extension
        // jpg in the chunk request.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voucher.jpg");
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** 各分块的 Base64 值按顺序拼回原文件 */
    static byte[] uploadedBytes(StandIn standIn) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (backend.BackendStandIn.Request r : standIn.backend.requests()) {
            // Only CHUNK requests count, and they are taken in the order the backend lists them.
            // The MIME decoder ignores line breaks and other characters outside the Base64
            // alphabet, so chunk values split over several lines still decode.
            if (r.key.equals(CHUNK)) out.write(Base64.getMimeDecoder().decode((String) r.params().get("Value")));
        }
        return out.toByteArray();
    }

    /** 一张 2×1 的 PNG */
    static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new BufferedImage is all zero pixels, so this is a black 2×1 RGB image. It is tiny but
        // a real PNG that the detail page can decode into a drawable.
        ImageIO.write(new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** 在线充值页（AccountAlipayActivity 的第一个选项卡） */
    View rechargeRoot;

    /** 在线充值页：余额、支付配置加载后选 500 元，创建订单，打开订单详情 */
    OrderInfoActivity createOrder() {
        // ORDER_CREATE replies with the new order's uid, and ORDER replies with ORDER_INFO, so the
        // order page can load straight after creation.
        standIn.backend.answer(ORDER_CREATE, "{\"Status\":true,\"ProInfo\":\"order-1\"}");
        standIn.backend.answer(ORDER, "{\"Status\":true,\"ProInfo\":" + ORDER_INFO + "}");
        AccountAlipayActivity activity = Robolectric.buildActivity(AccountAlipayActivity.class).setup().get();
        // Kept in rechargeRoot because the payment test later checks that this same tab refreshes
        // its balance after the order page closes.
        final View root = rechargeRoot = fragment(activity, BidFeeRechargeFragment.class).getView();
        // Waiting on both the balance and the tip makes sure the whole USER reply has been applied
        // before an amount is picked.
        waitUntil("余额与支付说明", () -> text(root, R.id.txtBidFee).equals("1234.50")
                && text(root, R.id.txt_tips).equals("充值到账可能有延迟"));
        RecyclerView amounts = (RecyclerView) root.findViewById(R.id.recyclerView);
        // Child 1 is the second amount in the grid and must read 500元. Clicking it and then
        // recharge sends Amount 500, which is compared as 500.0 because the recorded value is a
        // double.
        assertEquals("500元", text(amounts.getChildAt(1), R.id.tv));
        amounts.getChildAt(1).performClick();
        root.findViewById(R.id.btn_recharge).performClick();
        OrderInfoActivity order = (OrderInfoActivity) StandIn.next(activity, "订单详情");
        assertEquals(500.0, standIn.request(ORDER_CREATE).params().get("Amount"));
        // The uid from the ORDER_CREATE reply reaches the order page through the orderUid extra.
        assertEquals("order-1", order.getIntent().getStringExtra("orderUid"));
        return order;
    }

    /**
     * Returns the first attached fragment of the given class, in FragmentManager order. If there
     * is none, the test fails at this point with the class name instead of getting a null.
     */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("没有 " + cls.getSimpleName());
    }

    @Test
    public void bidFeeBalanceAndMonthRecords() {
        // Two answers are given for BID_RECORDS. The test expects the first, with one record, for
        // the current-month request and the second, with two records, for last month; the waits
        // below rely on that order.
        standIn.backend.answer(BID_RECORDS, "{\"answers\":["
                + "{\"Status\":true,\"Count\":1,\"ProInfo\":[" + record(300, "存入", "2026-12-01 09:30:00") + "]},"
                + "{\"Status\":true,\"Count\":2,\"ProInfo\":[" + record(500, "存入", "2026-11-03 10:00:00") + ","
                + record(80, "报名扣费", "2026-11-20 15:04:05") + "]}]}");
        AccountActivity activity = openAccount(false, false);
        BidFeeFragment bidFee = fragment(activity, BidFeeFragment.class);
        View root = bidFee.getView();
        final TextView balance = (TextView) root.findViewById(R.id.txtBidFee);
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerView);
        // The row count tells which answer is on screen: one row means the current month has
        // loaded.
        waitUntil("余额与本月记录", () -> balance.getText().length() > 0 && list.getChildCount() == 1);
        assertEquals("1234.50", balance.getText().toString());
        Calendar now = Calendar.getInstance();
        // monthDate is year-month with no leading zero, because Calendar.MONTH counts from 0 and
        // one is added. November 2026 is sent as 2026-11, and March as 2026-3.
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1),
                standIn.request(BID_RECORDS).query.get("monthDate"));

        // 选上个月
        Calendar last = Calendar.getInstance();
        // Adding -1 to MONTH also rolls the year back in January, so the picker gets the right
        // year for last month.
        last.add(Calendar.MONTH, -1);
        root.findViewById(R.id.img_time).performClick();
        // Day 1 works for every month; only the year and month are expected in the request.
        pickDate(last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1, 1);

        waitUntil("上个月的记录", () -> list.getChildCount() == 2);
        assertEquals(last.get(Calendar.YEAR) + "-" + (last.get(Calendar.MONTH) + 1),
                standIn.lastSent(BID_RECORDS).get("monthDate"));
        // Rows keep the order of the reply, with the deposit first and the fee second.
        assertEquals("+500.00", ((TextView) list.getChildAt(0).findViewById(R.id.txtPrice)).getText().toString());
        assertEquals("-80.00", ((TextView) list.getChildAt(1).findViewById(R.id.txtPrice)).getText().toString());
    }

    @Test
    public void myAccountLoadMoreThatFailedAsksForTheSamePageAgain() {
        // Count 3 with only two rows means one record is still to come, which makes a second page
        // available for load more.
        standIn.backend.answer(BID_RECORDS, "{\"Status\":true,\"Count\":3,\"ProInfo\":["
                + record(300, "存入", "2026-12-01 09:30:00") + "," + record(80, "报名扣费", "2026-12-02 09:30:00") + "]}");
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        final View bidFee = activity.findViewById(R.id.ll_biefee);
        list(bidFee, 2);

        // 加载更多失败后再加载更多：仍请求第 2 页
        standIn.loadMoreAfterAFailure(bidFee.findViewById(R.id.refresh), BID_RECORDS);
        // sent must give exactly 1 and 2, so the failed load more never moves the next request on
        // to page 3.
        assertEquals(Arrays.asList("1", "2"), standIn.sent(BID_RECORDS, "pageIndex"));
    }

    @Test
    public void bankTransferRechargeUploadsPhotoAndSubmits() throws IOException {
        // The pre-upload reply gives the FileSign sent with each chunk. Of the three chunk
        // replies, only the last carries an Id, and that att-9 must come back as AttachmentId in
        // the apply request.
        standIn.backend.answer(PRE_UPLOAD, "{\"Status\":true,\"ProInfo\":{\"FileSign\":\"sign-1\",\"Id\":\"\"}}");
        standIn.backend.answer(CHUNK, "{\"answers\":[{\"Status\":true,\"ProInfo\":{}},{\"Status\":true,\"ProInfo\":{}},"
                + "{\"Status\":true,\"ProInfo\":{\"Id\":\"att-9\"}}]}");
        standIn.backend.answer(VOUCHER_APPLY, "{\"Status\":true,\"ProInfo\":\"apply-1\"}");
        AccountActivity activity = openAccount(false, true);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.bidfee_pager);
        // openAccount(false, true) must open on page 1 of the pager, the transfer tab.
        assertEquals(1, pager.getCurrentItem());
        View root = fragment(activity, TransferVoucherFragment.class).getView();
        final TextView tip = (TextView) root.findViewById(R.id.txt_tip);
        // The tip mentions 2M only after MaxFileSize from the USER reply has been read, so the
        // form is filled once the upload limits are known.
        waitUntil("上传配置", () -> tip.getText().toString().contains("2M"));

        // txt_person selects the category that carries a TransferName; the apply request sends it
        // as Category 2.
        root.findViewById(R.id.txt_person).performClick();
        ((EditText) root.findViewById(R.id.edt_company)).setText("张三");
        ((EditText) root.findViewById(R.id.edt_amount)).setText("1000");
        root.findViewById(R.id.rl_date).performClick();
        pickDate(2026, 11, 20);
        File photo = photo();
        pickPhoto(activity, root, photo);
        root.findViewById(R.id.btn_commit).performClick();

        waitUntil("提交成功", () -> "申请提交成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> chunk = standIn.request(CHUNK).params();
        assertEquals("sign-1", chunk.get("FileSign"));
        assertEquals("jpg", chunk.get("Extension"));
        assertEquals(3, standIn.count(CHUNK));
        // Decoding the chunk values and joining them in order must give back the photo byte for
        // byte, which checks both the chunk boundaries and their order.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), uploadedBytes(standIn));
        Map<String, Object> apply = standIn.request(VOUCHER_APPLY).params();
        assertEquals(2.0, apply.get("Category"));
        assertEquals("张三", apply.get("TransferName"));
        assertEquals("2026-11-20", apply.get("TransferDate"));
        // Amount and Category are compared as doubles, the form in which numeric parameters come
        // back from the recorded request.
        assertEquals(1000.0, apply.get("Amount"));
        assertEquals("att-9", apply.get("AttachmentId"));
        assertEquals("cred-1", apply.get("Credential"));
        // 广播：账户页翻到转账记录，记录重新加载；表单清空
        waitUntil("翻到转账记录", () -> pager.getCurrentItem() == 2);
        // A count of 2 means the records list was requested once more after the submit.
        waitUntil("记录重新加载", () -> standIn.count(VOUCHER_RECORDS) == 2);
        assertEquals("", ((EditText) root.findViewById(R.id.edt_amount)).getText().toString());
    }

    @Test
    public void voucherWithoutAmountOrPhotoWarnsAndSendsNothing() throws IOException {
        AccountActivity activity = openAccount(false, true);
        View root = fragment(activity, TransferVoucherFragment.class).getView();
        final TextView tip = (TextView) root.findViewById(R.id.txt_tip);
        waitUntil("上传配置", () -> tip.getText().toString().contains("2M"));
        root.findViewById(R.id.rl_date).performClick();
        pickDate(2026, 11, 20);

        // Validation checks the amount first, then the photo. With both missing, only the amount
        // message shows; once the amount is filled in, the photo message shows.
        root.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入转账金额", ShadowToast.getTextOfLatestToast());
        ((EditText) root.findViewById(R.id.edt_amount)).setText("1000");
        root.findViewById(R.id.btn_commit).performClick();
        assertEquals("请上传转账凭证照片", ShadowToast.getTextOfLatestToast());
        // Half a second of main-looper time lets any request the clicks might have queued go out
        // before the counts are checked, so a zero means nothing was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, standIn.count(PRE_UPLOAD));
        assertEquals(0, standIn.count(CHUNK));
        assertEquals(0, standIn.count(VOUCHER_APPLY));
    }

    @Test
    public void voucherFailuresToldAndTwoTapsSendOnce() throws IOException {
        standIn.backend.answer(PRE_UPLOAD, "{\"Status\":true,\"ProInfo\":{\"FileSign\":\"sign-1\",\"Id\":\"\"}}");
        standIn.backend.answer(CHUNK, "{\"Status\":true,\"ProInfo\":{\"Id\":\"att-9\"}}");
        AccountActivity activity = openAccount(false, true);
        TransferVoucherFragment voucher = fragment(activity, TransferVoucherFragment.class);
        View root = voucher.getView();
        final TextView tip = (TextView) root.findViewById(R.id.txt_tip);
        waitUntil("上传配置", () -> tip.getText().toString().contains("2M"));
        ((EditText) root.findViewById(R.id.edt_amount)).setText(".");
        root.findViewById(R.id.rl_date).performClick();
        pickDate(2026, 11, 20);
        pickPhoto(activity, root, photo());
        root.findViewById(R.id.btn_commit).performClick();
        waitUntil("金额不是数", () -> "请输入转账金额".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, standIn.count(VOUCHER_APPLY));

        // 申请请求失败（后台未作答）
        ((EditText) root.findViewById(R.id.edt_amount)).setText("1000");
        root.findViewById(R.id.btn_commit).performClick();
        // With no VOUCHER_APPLY answer given, the backend fails with HTTP 404, and that failure
        // text is shown in a toast.
        waitUntil("失败提示", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("HTTP 404"));

        // 连点两次提交：只问一次文件信息；传完后进度不再转
        standIn.backend.answer(VOUCHER_APPLY, "{\"Status\":true,\"ProInfo\":\"apply-1\"}");
        // Two clicks happen before the looper runs. The counts below expect them to start only one
        // upload and one apply request.
        root.findViewById(R.id.btn_commit).performClick();
        root.findViewById(R.id.btn_commit).performClick();
        waitUntil("提交成功", () -> "申请提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Three pre-upload queries in all, one for each of the three rounds. There are two apply
        // requests because the round with the dot sent none. A second upload from the double tap
        // would have made these counts 4 and 3.
        assertEquals(3, standIn.count(PRE_UPLOAD));
        assertEquals(2, standIn.count(VOUCHER_APPLY));
        // progress is read after success and again after one more second of looper time. An
        // unchanged value shows that the progress display stopped once the upload finished.
        int progress = voucher.progress;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(progress, voucher.progress);
    }

    @Test
    public void voucherRecordsAndDetail() throws IOException {
        // Two records: the first has AuditStatus 4 and a rejection note, and the second has
        // AuditStatus 1 and a company name instead of a transfer name.
        standIn.backend.answer(VOUCHER_RECORDS, "{\"Status\":true,\"Count\":2,\"ProInfo\":["
                + "{\"CaseId\":\"c1\",\"Category\":2,\"TransferName\":\"张三\",\"ApplyTime\":\"2026-11-21 10:00:00\","
                + "\"Amount\":1000,\"AuditStatus\":4,\"NoPassExplain\":\"金额与到账不符\"},"
                + "{\"CaseId\":\"c2\",\"Category\":1,\"CompanyName\":\"成都建设有限公司\",\"ApplyTime\":\"2026-11-22 10:00:00\","
                + "\"Amount\":500,\"AuditStatus\":1}]}");
        standIn.backend.answer(VOUCHER_DETAIL, "{\"Status\":true,\"ProInfo\":{\"Category\":2,\"TransferName\":\"张三\","
                + "\"TransferTime\":\"2026-11-20\",\"ApplyTime\":\"2026-11-21 10:00:00\",\"Amount\":1000,\"AuditStatus\":4,"
                + "\"NoPassExplain\":\"金额与到账不符\",\"AttachmentId\":\"att-9\"}}");
        // The photo reply carries the PNG bytes as one Base64 string.
        standIn.backend.answer(PHOTO, "{\"Status\":true,\"ProInfo\":\"" + Base64.getEncoder().encodeToString(png()) + "\"}");
        AccountActivity activity = openAccount(false, true);
        RecyclerView list = list(fragment(activity, TransferVoucherRecordFragment.class).getView(), 2);
        View rejected = list.getChildAt(0);
        View pending = list.getChildAt(1);
        // Category 2 rows show TransferName and Category 1 rows show CompanyName, both in the same
        // companyName view.
        assertEquals("张三", text(rejected, R.id.companyName));
        assertEquals("不通过", text(rejected, R.id.txtStatus));
        assertEquals("金额与到账不符", text(rejected, R.id.txtReason));
        assertEquals("成都建设有限公司", text(pending, R.id.companyName));
        assertEquals("待审核", text(pending, R.id.txtStatus));
        // The reason line is GONE for the pending record, which has no NoPassExplain.
        assertEquals(View.GONE, pending.findViewById(R.id.txtReason).getVisibility());

        rejected.findViewById(R.id.apply_detail_btn).performClick();
        final TransferVoucherDetailActivity detail = (TransferVoucherDetailActivity) StandIn.next(activity, "凭证详情");
        // The clicked row's CaseId is sent as applyId: c1 for the rejected row.
        assertEquals("c1", standIn.request(VOUCHER_DETAIL).query.get("applyId"));
        final ImageView photo = (ImageView) detail.findViewById(R.id.photo_img);
        waitUntil("凭证照片", () -> photo.getDrawable() != null);
        assertEquals("不通过", text(detail.getWindow().getDecorView(), R.id.txtStatus));
        assertEquals("金额与到账不符", text(detail.getWindow().getDecorView(), R.id.txtNoExplains));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.noExplain_lly).getVisibility());
        assertEquals("2026-11-20", text(detail.getWindow().getDecorView(), R.id.txtTransferTime));
        assertEquals("0", standIn.request(PHOTO).query.get("isZoom"));
        // 照片存到本地，下次直接读取
        assertArrayEquals(png(), Files.readAllBytes(new File(FileStorageUtils.getImageDir(), "att-9.jpg").toPath()));
    }

    @Test
    public void onlineRechargeCreatesOrderAndPays() {
        // PAY replies with an order string. The outcome depends on PayTask's answer, which is
        // still null for the first click.
        standIn.backend.answer(PAY, "{\"Status\":true,\"ProInfo\":\"app_id=1&biz_content=order-1\"}");
        final OrderInfoActivity order = createOrder();
        waitUntil("订单信息", () -> text(order.getWindow().getDecorView(), R.id.txtNumber).equals("BX2026112000001"));
        assertEquals("500.00", text(order.getWindow().getDecorView(), R.id.txtOrderAmount));

        // 支付宝替身答“未支付”
        order.findViewById(R.id.pay_lly).performClick();
        // A result that is not success keeps the order page open and shows the retry message. The
        // PAY request must still carry the order uid and ChannelType 1.
        waitUntil("支付失败", () -> "支付失败，您还可以在支付账单中进行再次支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("order-1", standIn.request(PAY).params().get("OrderUid"));
        assertEquals(1.0, standIn.request(PAY).params().get("ChannelType"));
        assertFalse(order.isFinishing());

        // 付款成功：提示、关闭订单页，充值页的余额刷新
        Map<String, String> paid = new HashMap<>();
        // resultStatus 9000 is the value this flow treats as paid.
        paid.put("resultStatus", "9000");
        PayTask.setAnswer(paid);
        // The next USER reply reports 500 more, 1734.5, so a balance of 1734.50 proves that the
        // recharge tab fetched it again.
        standIn.backend.answer(USER, USER_ANSWER.replace("1234.5", "1734.5"));
        order.findViewById(R.id.pay_lly).performClick();
        waitUntil("支付成功", () -> order.isFinishing());
        assertEquals("支付成功，比选账户充值中，请稍后查看", ShadowToast.getTextOfLatestToast());
        // 充值页（仍在 AccountAlipayActivity 里）收到 action.bidFeeRefresh 广播
        waitUntil("余额刷新", () -> text(rechargeRoot, R.id.txtBidFee).equals("1734.50"));
    }

    @Test
    public void refusedPayRequestLeavesPayButtonUsable() {
        // Status false with a Message: the test expects the message itself as the toast text.
        standIn.backend.answer(PAY, "{\"Status\":false,\"Message\":\"订单已关闭\"}");
        final OrderInfoActivity order = createOrder();
        waitUntil("订单信息", () -> text(order.getWindow().getDecorView(), R.id.txtNumber).equals("BX2026112000001"));
        order.findViewById(R.id.pay_lly).performClick();
        waitUntil("拒绝支付", () -> "订单已关闭".equals(ShadowToast.getTextOfLatestToast()));
        // The pay button must stay clickable after a refusal, so payment can be tried again.
        assertTrue(order.findViewById(R.id.pay_lly).isClickable());
    }

    @Test
    public void buttonsWaitForTheOrderToLoad() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class).putExtra("orderUid", "order-1");
        OrderInfoActivity order = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
        // ORDER is never answered, so the order page stays without data. Waiting until the request
        // has been sent makes sure the activity has started loading before the buttons are tried.
        waitUntil("订单请求（无应答）", () -> standIn.count(ORDER) == 1);
        order.findViewById(R.id.pay_lly).performClick();
        order.findViewById(R.id.exception_lly).performClick();
        // Neither button acts before the order arrives: no PAY request is sent and no activity is
        // started.
        assertEquals(0, standIn.count(PAY));
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void reportPaymentProblemOnOrder() {
        standIn.backend.answer(ORDERS, "{\"Status\":true,\"Count\":1,\"ProInfo\":[" + ORDER_INFO + "]}");
        standIn.backend.answer(ORDER, "{\"Status\":true,\"ProInfo\":" + ORDER_INFO + "}");
        standIn.backend.answer(EXCEPTION, "{\"Status\":true,\"ProInfo\":\"ex-1\"}");
        AccountAlipayActivity activity = Robolectric.buildActivity(AccountAlipayActivity.class).setup().get();
        // Waits until the payment settings are held in OrderConfigHolder before the pending-order
        // list is read.
        waitUntil("支付配置", () -> OrderConfigHolder.orderAccessConfig != null);
        RecyclerView orders = list(fragment(activity, PrePayFragment.class).getView(), 1);
        assertEquals("订单编号：BX2026112000001", text(orders.getChildAt(0), R.id.txtOrderId));
        assertEquals("1", standIn.request(ORDERS).query.get("payStatusType"));// 默认看待支付的
        orders.getChildAt(0).performClick();
        final OrderInfoActivity order = (OrderInfoActivity) StandIn.next(activity, "订单详情");
        waitUntil("订单信息", () -> text(order.getWindow().getDecorView(), R.id.txtNumber).equals("BX2026112000001"));

        order.findViewById(R.id.exception_lly).performClick();
        final OrderExceptionActivity exception = (OrderExceptionActivity) StandIn.next(order, "支付异常申报");
        ((EditText) exception.findViewById(R.id.edt_order)).setText("2026112022001400001");
        ((EditText) exception.findViewById(R.id.edt_phone_number)).setText("138");
        // 138 is too short to be a phone number and is rejected before any request is sent.
        // 13800138000 has 11 digits and passes.
        exception.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入正确的联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) exception.findViewById(R.id.edt_phone_number)).setText("13800138000");
        exception.findViewById(R.id.btn_commit).performClick();

        waitUntil("申报提交", () -> exception.isFinishing());
        assertEquals("异常申请已提交", ShadowToast.getTextOfLatestToast());
        // Exactly one EXCEPTION request, because the rejected first tap sent nothing.
        assertEquals(1, standIn.count(EXCEPTION));
        Map<String, Object> sent = standIn.request(EXCEPTION).params();
        assertEquals("order-1", sent.get("OrderId"));
        assertEquals(1.0, sent.get("ChannelType"));
        assertEquals("2026112022001400001", sent.get("PayNumber"));
        // Remark is a JSON string holding ActionType 0 and the phone. OrderId is the order uid,
        // not the displayed order number.
        assertEquals("{\"ActionType\":0,\"Phone\":\"13800138000\"}", sent.get("Remark"));
    }
}
