/*
 * Robolectric tests for the guarantee account screens. Each test queues backend answers on StandIn
 * first, under keys that name the request. It then opens a screen, waits for the asynchronous load
 * with waitUntil, and checks both the rendered text and the query or body the app sent. Every test
 * that opens a guarantee screen calls login before doing so, because the amounts and upload limits
 * it checks come from the USER answer that login queues. AccountTest supplies the helpers that
 * open the account page, pick and compare photos, and the upload request keys. The last test
 * drives the photo preview with multi-touch events that touch builds and translateX measures.
 */
package com.prinelio.biddingmobile.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;
import com.prinelio.biddingmobile.bean.UserInfo;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.FileStorageUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.Calendar;
import java.util.Map;

import static com.prinelio.biddingmobile.StandIn.list;
import static com.prinelio.biddingmobile.StandIn.text;
import static com.prinelio.biddingmobile.StandIn.waitUntil;
import static com.prinelio.biddingmobile.view.AccountTest.CHUNK;
import static com.prinelio.biddingmobile.view.AccountTest.PHOTO;
import static com.prinelio.biddingmobile.view.AccountTest.PRE_UPLOAD;
import static com.prinelio.biddingmobile.view.AccountTest.USER;
import static com.prinelio.biddingmobile.view.AccountTest.fragment;
import static com.prinelio.biddingmobile.view.AccountTest.openAccount;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 保证金账户：余额与变更记录（未开通时为开通链接），冻结、解冻记录，申请解冻，解冻申请记录与详情
 */
@RunWith(RobolectricTestRunner.class)
public class GuaranteeTest {

    /**
     * Each key is a method, a path and the request's parameter names in alphabetical order. One
     * key serves to queue an answer, to count the matching requests and to read back the query or
     * body sent.
     */
    static final String GUARANTEE_RECORDS = "GET /Api/GuaranteeAmount credential,endTime,pageIndex,pageSize,phoIdentify,startTime";
    static final String FROZEN = "GET / contractName,credential,endTime,pageIndex,pageSize,phoIdentify,startTime,type";
    static final String THAW_LIST = "GET / credential,keyword,pageIndex,pageSize,phoIdentify";
    static final String THAW_APPLY = "POST / AttachmentId,ContractApplyId,Credential,PhoIdentify";
    static final String APPLY_RECORDS = "GET /Api/GuaranteeThawApply/applyrecord credential,keyword,pageIndex,pageSize,phoIdentify,status";
    static final String APPLY_DETAIL = "GET / credential,phoIdentify,thawApplyId";

    /**
     * The rule supplies the backend whose queued answers and recorded requests all but the preview
     * test rely on.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /** 建设单位登录；用户信息、上传配置同一个键，一条应答带齐 */
    void login(boolean guaranteeOpen) {
        // The guarantee flags are set on the user that StandIn.login returns and repeated in the
        // USER answer below, so the user object and the served profile agree on whether the
        // account is open.
        UserInfo user = StandIn.login(null, 1);
        user.setIsGuaranteeOpen(guaranteeOpen);
        user.setIsGuaranteeEnable(guaranteeOpen);
        // These figures drive later checks. GuaranteeAmount 250000 is expected as 25.0000 and
        // FreezeGuaranteeAmount 50000 as 5.00, both divided by 10000. MaxFileSize 2097152 is 2 ×
        // 1024 × 1024 bytes, which the apply page shows as 2M.
        standIn.backend.answer(USER, "{\"Status\":true,\"ProInfo\":{\"UserType\":1,\"UserCredential\":\"cred-1\","
                + "\"BidAmount\":0,\"GuaranteeAmount\":250000,\"FreezeGuaranteeAmount\":50000,"
                + "\"IsGuaranteeOpen\":" + guaranteeOpen + ",\"IsGuaranteeEnable\":" + guaranteeOpen + ","
                + "\"MaxFileSize\":2097152,\"MaxChunkSize\":4096}}");
    }

    /** 账户页点分段按钮“保证金” */
    static AccountActivity openGuarantee() {
        // Child 1 of segmentView is the guarantee segment. After clicking it, ll_guarantee must be
        // visible, and the helper waits until the pager holds at least one page so callers can
        // look up the guarantee fragments straight away.
        AccountActivity activity = openAccount(false, false);
        ((ViewGroup) activity.findViewById(R.id.segmentView)).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_guarantee).getVisibility());
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        waitUntil("保证金选项卡", () -> pager.getChildCount() > 0);
        return activity;
    }

    /**
     * Builds one contract row for the thaw list. For example, caseId f1 yields ContractApplyId
     * ca-f1 and ContractNumber N-f1. applyStatus decides the row's button text, checked below for
     * status 3 and status 1.
     */
    static String contract(String caseId, String name, int applyStatus) {
        return "{\"CaseId\":\"" + caseId + "\",\"ContractApplyId\":\"ca-" + caseId + "\",\"ApplyStatus\":" + applyStatus + ","
                + "\"ProjectName\":\"成都市道路维修工程\",\"ContractName\":\"" + name + "\",\"ContractNumber\":\"N-" + caseId + "\","
                + "\"FreezeTime\":\"2026-10-01 09:00:00\",\"Amount\":30000}";
    }

    @Test
    public void guaranteeAmountsAndRecords() {
        login(true);
        // One record of 30000 served for the records list. The list is expected to show it with a
        // minus sign and unscaled, as -30000.00, unlike the balances, which are divided by 10000.
        standIn.backend.answer(GUARANTEE_RECORDS, "{\"Status\":true,\"Count\":1,\"ProInfo\":["
                + "{\"OperateTime\":\"2026-12-02 08:00:00\",\"OperateType\":\"冻结\",\"OperateAmount\":30000}]}");
        AccountActivity activity = openGuarantee();
        final View root = fragment(activity, GuaranteeFragment.class).getView();
        RecyclerView records = list(root, 1);
        // The balance is filled in asynchronously, so the first check waits. The frozen amount
        // comes from the same USER answer and is then read directly.
        waitUntil("保证金余额", () -> text(root, R.id.txtBidFee).equals("25.0000"));
        assertEquals("5.00", text(root, R.id.txtFrozen));
        // Only the date part of OperateTime is expected in the row.
        assertEquals("2026-12-02", text(records.getChildAt(0), R.id.txtTime));
        assertEquals("-30000.00", text(records.getChildAt(0), R.id.txtPrice));
        // 本月的第一天到最后一天
        Calendar month = Calendar.getInstance();
        // request(key).query gives the GET parameters sent under that key. Both expected bounds
        // are formatted by DateUtils from the same Calendar instant.
        Map<String, String> query = standIn.request(GUARANTEE_RECORDS).query;
        assertEquals(DateUtils.formatFirstDayOfMonth("yyyy-MM-dd", month.getTime()), query.get("startTime"));
        assertEquals(DateUtils.formatLastDayOfMonth("yyyy-MM-dd", month.getTime()), query.get("endTime"));
    }

    @Test
    public void guaranteeRecordWithoutOperateTypeShown() {
        // No OperateType is served here, yet the amount still carries the minus sign, so the sign
        // cannot come from the type text.
        login(true);
        standIn.backend.answer(GUARANTEE_RECORDS, "{\"Status\":true,\"Count\":1,\"ProInfo\":["
                + "{\"OperateTime\":\"2026-12-02 08:00:00\",\"OperateAmount\":30000}]}");
        AccountActivity activity = openGuarantee();
        RecyclerView records = list(fragment(activity, GuaranteeFragment.class).getView(), 1);
        assertEquals("-30000.00", text(records.getChildAt(0), R.id.txtPrice));
    }

    @Test
    public void guaranteeNotOpenShowsLinkAndNoList() {
        // With the account closed, the fragment must show only the opening link and must send
        // neither the records request nor the frozen-list request, as the two zero counts check.
        login(false);
        AccountActivity activity = openGuarantee();
        final View root = fragment(activity, GuaranteeFragment.class).getView();
        waitUntil("开通链接", () -> text(root, R.id.txtStatus).equals("开通保证金网上担保"));
        assertEquals(View.GONE, root.findViewById(R.id.ll_two).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_one).getVisibility());
        assertEquals(0, standIn.count(GUARANTEE_RECORDS));
        assertEquals(0, standIn.count(FROZEN));
        // Tapping the status text must start HtmlActivity, with the help address passed in the url
        // extra.
        root.findViewById(R.id.txtStatus).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://mobile.tender.example/MobileHelp/ProposerDetail?type=1&index=5", web.getStringExtra("url"));
    }

    @Test
    public void freezeAndThawRecordsAndContractSearch() {
        login(true);
        // The answers array holds three bodies for the same key. The frozen tab is expected to
        // show the first, the thaw tab the second, and the empty third is what the contract search
        // receives, producing the no-results toast.
        standIn.backend.answer(FROZEN, "{\"answers\":["
                + "{\"Status\":true,\"Count\":1,\"ProInfo\":[{\"ProjectContractName\":\"一标段\",\"ProjectContractCode\":\"C-01\","
                + "\"OperateTime\":\"2026-10-01 09:00:00\",\"OperateAmount\":30000}]},"
                + "{\"Status\":true,\"Count\":1,\"ProInfo\":[{\"ProjectContractName\":\"二标段\",\"ProjectContractCode\":\"C-02\","
                + "\"OperateTime\":\"2026-11-01 09:00:00\",\"OperateAmount\":20000}]},"
                + "{\"Status\":true,\"Count\":0,\"ProInfo\":[]}]}");
        AccountActivity activity = openGuarantee();
        View frozenRoot = fragment(activity, FreezeGuaranteeFragment.class).getView();
        RecyclerView frozen = list(frozenRoot, 1);
        assertEquals("一标段", text(frozen.getChildAt(0), R.id.title));
        // 30000 divided by 10000 is expected as 3.00 on the frozen list.
        assertEquals("3.00", text(frozen.getChildAt(0), R.id.txtAmount));
        // 切到“解冻记录”
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
        // Page 3 of the pager hosts ThawGuaranteeFragment, whose list must show the second FROZEN
        // answer.
        RecyclerView thawed = list(fragment(activity, ThawGuaranteeFragment.class).getView(), 1);
        assertEquals("二标段", text(thawed.getChildAt(0), R.id.title));

        // The expected startTime lies one year and six months, that is 18 months, before today,
        // and the expected endTime is today. Both list requests must use this window.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.YEAR, -1);
        from.add(Calendar.MONTH, -6);
        int n = 0;
        // Only FROZEN requests are checked. The first must carry type 0 and any later one type 1,
        // and exactly two must have been sent by now, one per tab, since the search comes
        // afterwards.
        for (backend.BackendStandIn.Request r : standIn.backend.requests()) {
            if (!r.key.equals(FROZEN)) continue;
            assertEquals(n == 0 ? "0" : "1", r.query.get("type"));
            assertEquals(DateUtils.formatDate(from.getTime(), "yyyy-MM-dd"), r.query.get("startTime"));
            assertEquals(DateUtils.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd"), r.query.get("endTime"));
            n++;
        }
        assertEquals(2, n);

        // 冻结记录按合同段名称搜索，没有结果时提示
        ((EditText) frozenRoot.findViewById(R.id.edt_Contract)).setText("三标段");
        // The search resends FROZEN with contractName set, so the last recorded request must carry
        // the typed name.
        frozenRoot.findViewById(R.id.lly_search).performClick();
        waitUntil("搜索结果", () -> "无相关搜索信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("三标段", standIn.backend.requests().get(standIn.backend.requests().size() - 1).query.get("contractName"));
    }

    @Test
    public void applyForThawUploadsPhotoAndSubmits() throws IOException {
        login(true);
        standIn.backend.answer(THAW_LIST, "{\"Status\":true,\"Count\":2,\"ProInfo\":["
                + contract("f1", "一标段", 3) + "," + contract("f2", "二标段", 1) + "]}");
        // PRE_UPLOAD returns file sign sign-2 with an empty Id. Of the three chunk answers, only
        // the third carries the attachment id att-7. The chunk request must send the sign, and the
        // apply must send att-7.
        standIn.backend.answer(PRE_UPLOAD, "{\"Status\":true,\"ProInfo\":{\"FileSign\":\"sign-2\",\"Id\":\"\"}}");
        standIn.backend.answer(CHUNK, "{\"answers\":[{\"Status\":true,\"ProInfo\":{}},{\"Status\":true,\"ProInfo\":{}},"
                + "{\"Status\":true,\"ProInfo\":{\"Id\":\"att-7\"}}]}");
        standIn.backend.answer(THAW_APPLY, "{\"Status\":true,\"ProInfo\":\"thaw-1\"}");
        // “我的”页的解冻入口：直接到“申请解冻”
        AccountActivity account = openAccount(true, false);
        RecyclerView contracts = list(fragment(account, ApplyThawFragment.class).getView(), 2);
        assertEquals("申请解冻", text(contracts.getChildAt(0), R.id.apply_thaw_btn));// 不通过可再申请
        assertEquals("查看详情", text(contracts.getChildAt(1), R.id.apply_thaw_btn));// 待审核只能查看
        contracts.getChildAt(0).findViewById(R.id.apply_thaw_btn).performClick();
        final ApplyActivity apply = (ApplyActivity) StandIn.next(account, "申请解冻");
        final View root = apply.getWindow().getDecorView();
        assertEquals("一标段", text(root, R.id.txtContractName));
        // The tip mentions 2M only once the upload configuration from the USER answer has been
        // read, so the test waits for it before committing.
        waitUntil("上传配置", () -> text(root, R.id.txt_tip).contains("2M"));

        // Committing with no photo must stop at a toast, and no upload may start, as the zero
        // PRE_UPLOAD count checks.
        root.findViewById(R.id.btn_commit).performClick();
        assertEquals("请上传解冻说明照片", ShadowToast.getTextOfLatestToast());
        assertEquals(0, standIn.count(PRE_UPLOAD));

        File photo = AccountTest.photo();
        // pickPhoto delivers the file to the page's photo picker. The commit after it must upload
        // the photo and post the apply.
        AccountTest.pickPhoto(apply, root, photo);
        root.findViewById(R.id.btn_commit).performClick();
        // The page finishes only after the apply succeeds, so waiting on isFinishing covers the
        // whole upload and submit chain.
        waitUntil("提交成功", () -> apply.isFinishing());
        assertEquals("申请提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("sign-2", standIn.request(CHUNK).params().get("FileSign"));
        // The bytes gathered from the chunk requests must equal the photo file exactly.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), AccountTest.uploadedBytes(standIn));
        Map<String, Object> sent = standIn.request(THAW_APPLY).params();
        // ContractApplyId must be ca-f1, the id built by contract for the row that was clicked.
        assertEquals("ca-f1", sent.get("ContractApplyId"));
        assertEquals("att-7", sent.get("AttachmentId"));
        // 广播：申请解冻列表重新加载
        waitUntil("列表刷新", () -> standIn.count(THAW_LIST) == 2);
    }

    @Test
    public void thawApplyPhotoChoiceAndSingleUpload() throws IOException {
        login(true);
        standIn.backend.answer(THAW_LIST, "{\"Status\":true,\"Count\":1,\"ProInfo\":[" + contract("f1", "一标段", 3) + "]}");
        standIn.backend.answer(PRE_UPLOAD, "{\"Status\":true,\"ProInfo\":{\"FileSign\":\"sign-2\",\"Id\":\"\"}}");
        standIn.backend.answer(CHUNK, "{\"answers\":[{\"Status\":true,\"ProInfo\":{}},{\"Status\":true,\"ProInfo\":{}},"
                + "{\"Status\":true,\"ProInfo\":{\"Id\":\"att-7\"}}]}");
        standIn.backend.answer(THAW_APPLY, "{\"Status\":true,\"ProInfo\":\"thaw-1\"}");
        AccountActivity account = openAccount(true, false);
        list(fragment(account, ApplyThawFragment.class).getView(), 1).getChildAt(0).findViewById(R.id.apply_thaw_btn).performClick();
        final ApplyActivity apply = (ApplyActivity) StandIn.next(account, "申请解冻");
        final View root = apply.getWindow().getDecorView();
        waitUntil("上传配置", () -> text(root, R.id.txt_tip).contains("2M"));

        // 先选合格的照片，再选超过 2M 的：不算已选照片
        AccountTest.pickPhoto(apply, root, AccountTest.photo());
        // The file is 2097153 bytes, one more than the 2097152-byte MaxFileSize, which makes it
        // the smallest size that must be refused.
        File big = new File(apply.getCacheDir(), "big.jpg");
        Files.write(big.toPath(), new byte[2097153]);
        AccountTest.pickPhoto(apply, root, big);
        assertEquals("照片大小不超过2", ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.btn_commit).performClick();
        assertEquals("请上传解冻说明照片", ShadowToast.getTextOfLatestToast());

        // 从“下载”文档提供者选照片：按下载记录的 _data 找到文件
        final File photo = AccountTest.photo();
        // The downloads documents provider is registered with the documents-provider intent
        // filter, so the package manager knows the authority used by the document URI built below.
        ProviderInfo downloads = new ProviderInfo();
        downloads.packageName = "com.android.providers.downloads";
        downloads.name = "DownloadStorageProvider";
        downloads.authority = "com.android.providers.downloads.documents";
        shadowOf(apply.getPackageManager()).addOrUpdateProvider(downloads);
        shadowOf(apply.getPackageManager()).addIntentFilterForProvider(new ComponentName(downloads.packageName, downloads.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // Queries on the downloads authority return one _data row. It holds the photo path only
        // for the path /public_downloads/42 and null otherwise, so the pick works only if document
        // 42 is looked up at that download row.
        ShadowContentResolver.registerProviderInternal("downloads", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
                cursor.addRow(new Object[]{uri.getPath().equals("/public_downloads/42") ? photo.getPath() : null});
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        // chose_btn opens a popup whose share_ll starts the picker. The result is fed back as if
        // the user had chosen document 42.
        root.findViewById(R.id.chose_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_ll).performClick();
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri(downloads.authority, "42")));

        // 连点两次提交：只问一次文件信息；传完后进度不再转
        root.findViewById(R.id.btn_commit).performClick();
        // The second click comes before the first upload has run, and the PRE_UPLOAD count of 1
        // shows it did not start another upload.
        root.findViewById(R.id.btn_commit).performClick();
        waitUntil("提交成功", () -> apply.isFinishing());
        assertEquals(1, standIn.count(PRE_UPLOAD));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), AccountTest.uploadedBytes(standIn));
        int progress = apply.progress;
        // Idling the main looper for one second after the page finished must leave the progress
        // field where it was.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(progress, apply.progress);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)// 解不出的照片得到 null，如真机
    public void thawDetailWithUndecodablePhotoStillOpens() {
        login(true);
        standIn.backend.answer(APPLY_DETAIL, "{\"Status\":true,\"ProInfo\":{\"ContractName\":\"一标段\",\"AuditStatus\":1,"
                + "\"AttachmentId\":\"att-6\"}}");
        // The photo answer decodes to three bytes that are not an image. The test expects the file
        // att-6.jpg to be written anyway, the contract name to be shown, and the ImageView to stay
        // without a drawable.
        standIn.backend.answer(PHOTO, "{\"Status\":true,\"ProInfo\":\"" + Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}) + "\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyThawDetailActivity.class).putExtra("thawApplyId", "t1");
        ApplyThawDetailActivity detail = Robolectric.buildActivity(ApplyThawDetailActivity.class, intent).setup().get();
        waitUntil("照片存到本地", () -> new File(FileStorageUtils.getImageDir(), "att-6.jpg").exists());
        assertEquals("一标段", text(detail.getWindow().getDecorView(), R.id.txtContractName));
        assertNull(((ImageView) detail.findViewById(R.id.photo_img)).getDrawable());
    }

    @Test
    public void thawApplicationsListedAndOpened() throws IOException {
        login(true);
        // THAW_LIST is answered empty, so the thaw page shows no contracts and the test goes
        // straight to the records entry.
        standIn.backend.answer(THAW_LIST, "{\"Status\":true,\"Count\":0,\"ProInfo\":[]}");
        // The two records are expected to show AuditStatus 3 as 不通过 and 4 as 已解冻.
        standIn.backend.answer(APPLY_RECORDS, "{\"Status\":true,\"Count\":2,\"ProInfo\":["
                + "{\"CaseId\":\"t1\",\"ContractName\":\"一标段\",\"ContractNumber\":\"N-1\",\"ApplyTime\":\"2026-11-02 10:00:00\",\"AuditStatus\":3},"
                + "{\"CaseId\":\"t2\",\"ContractName\":\"二标段\",\"ContractNumber\":\"N-2\",\"ApplyTime\":\"2026-11-03 10:00:00\",\"AuditStatus\":4}]}");
        // The detail's Amount 30000 is expected as 3.00. Status 3 must show NoPassExplain inside a
        // visible noExplain_lly.
        standIn.backend.answer(APPLY_DETAIL, "{\"Status\":true,\"ProInfo\":{\"ProjectName\":\"成都市道路维修工程\","
                + "\"ContractName\":\"一标段\",\"ContractNumber\":\"N-1\",\"Amount\":30000,\"AuditStatus\":3,"
                + "\"NoPassExplain\":\"说明未盖章\",\"AttachmentId\":\"att-8\"}}");
        // A real PNG from AccountTest is served, so the detail's ImageView gets a drawable. The
        // test waits on that before reading the other fields.
        standIn.backend.answer(PHOTO, "{\"Status\":true,\"ProInfo\":\"" + Base64.getEncoder().encodeToString(AccountTest.png()) + "\"}");
        AccountActivity account = openAccount(true, false);
        fragment(account, ApplyThawFragment.class).getView().findViewById(R.id.apply_record_lly).performClick();
        ApplyRecordActivity records = (ApplyRecordActivity) StandIn.next(account, "解冻申请记录");
        RecyclerView list = list(records.getWindow().getDecorView(), 2);
        assertEquals("不通过", text(list.getChildAt(0), R.id.txtSatus));
        assertEquals("已解冻", text(list.getChildAt(1), R.id.txtSatus));

        list.getChildAt(0).findViewById(R.id.apply_detail_btn).performClick();
        ApplyThawDetailActivity detail = (ApplyThawDetailActivity) StandIn.next(records, "解冻申请详情");
        final View root = detail.getWindow().getDecorView();
        final ImageView photo = (ImageView) root.findViewById(R.id.photo_img);
        waitUntil("详情与照片", () -> photo.getDrawable() != null);
        // The detail request must carry t1, the CaseId of the clicked row, as thawApplyId.
        assertEquals("t1", standIn.request(APPLY_DETAIL).query.get("thawApplyId"));
        assertEquals("不通过", text(root, R.id.txtStatus));
        assertEquals("说明未盖章", text(root, R.id.txtNoExplains));
        assertEquals("3.00", text(root, R.id.txtAmount));
        assertTrue(root.findViewById(R.id.noExplain_lly).getVisibility() == View.VISIBLE);
    }

    @Test
    public void photoPreviewDragAfterPinchFollowsRemainingFinger() throws IOException {
        // The preview needs only a local file. A PNG is written to the cache, and the intent that
        // ActivityNavigator starts is then used to build PhotoActivity.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "preview.png");
        Files.write(photo.toPath(), AccountTest.png());
        // 申请解冻页点照片：打开图片预览
        ActivityNavigator.getInstance().openImagePreview(RuntimeEnvironment.getApplication(), photo.getPath());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        final ImageView view = (ImageView) activity.findViewById(R.id.photo_img);
        waitUntil("预览图片", () -> view.getDrawable() != null);

        // 两指按下（x=100、x=300），抬起第一指，留下的手指向右拖 10
        touch(view, MotionEvent.ACTION_DOWN, 0, 100);
        // Pointer index 1, with id 1 at x=300, goes down while id 0 stays at x=100. The pointer
        // index goes into the action bits above ACTION_POINTER_INDEX_SHIFT.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 100, 1, 300);
        touch(view, MotionEvent.ACTION_MOVE, 0, 100, 1, 300);
        // ACTION_POINTER_UP with no index bits means index 0, so finger id 0 lifts and id 1
        // remains.
        touch(view, MotionEvent.ACTION_POINTER_UP, 0, 100, 1, 300);
        // The offset is read after the lift, so any change made by the pinch or the lift is left
        // out of the 10-pixel check.
        float before = translateX(view);
        // Only id 1 is left, and it moves from 300 to 310. The translation must therefore grow by
        // exactly 10, within 0.01.
        touch(view, MotionEvent.ACTION_MOVE, 1, 310);
        assertEquals(10f, translateX(view) - before, 0.01f);
    }

    /** 手指（id, x 成对给出，y 都是 100）的一次触摸事件 */
    static void touch(View view, int action, int... idAndX) {
        // idAndX holds pairs, with even entries as pointer ids and odd entries as x positions.
        // Halving the length drops an unpaired trailing value.
        int n = idAndX.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = idAndX[2 * i];
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = idAndX[2 * i + 1];
            coords[i].y = 100;
        }
        // Down time and event time are both now. After the coordinates, the obtain overload takes
        // meta state 0, button state 0, x and y precision 1, device 0, edge flags 0, the
        // touchscreen source and flags 0.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /**
     * getValues copies the 3×3 image matrix into nine floats in row order, and MTRANS_X picks out
     * the horizontal offset.
     */
    static float translateX(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }
}
