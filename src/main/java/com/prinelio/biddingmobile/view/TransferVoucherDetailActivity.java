/*
 * Shows one transfer voucher application and its voucher photo. onCreate sets up the title bar and
 * calls loadDetail, which fetches the record for the applyId extra. showDetail fills the text
 * views, reveals the rejection reason for the 不通过 status, stores attachmentId and calls showPhoto.
 * The photo comes from an image-directory cache or is downloaded with isZoom 0 and saved there.
 * The download button fetches it with isZoom 1 into the camera directory and asks the media
 * scanner to index it. Both download paths share photoBitmap, which onDestroy recycles.
 */
package com.prinelio.biddingmobile.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.base64.Base64Decoder;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.bean.TransferVoucherApplyDetailInfo;
import com.prinelio.biddingmobile.constant.TransferVoucherStatusEnum;
import com.prinelio.biddingmobile.constant.TransferVoucherStatusType;
import com.prinelio.biddingmobile.customView.ColorView.ColorView;
import com.prinelio.biddingmobile.parser.ApplyCommitResultParser;
import com.prinelio.biddingmobile.parser.TransferVoucherApplyDetailParser;
import com.prinelio.biddingmobile.service.RestRequestHandler;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.FileStorageUtils;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Transfer Voucher Detail Activity
 */
public class TransferVoucherDetailActivity extends BiddingBaseActivity {

    TextView nameView;
    TextView transferTimeView;
    TextView applyTimeView;
    TextView amountView;
    TextView statusView;
    TextView noPassExplainView;
    ImageView photoView;
    /**
     * Holds the last decoded or loaded photo; each download replaces it and onDestroy recycles it.
     */
    Bitmap photoBitmap;
    String applyId;
    /**
     * Empty until showDetail copies it from the loaded record; it names both cache files and
     * identifies the photo in download requests.
     */
    String attachmentId = "";

    LinearLayout noExplainLayout;
    ColorView noExplainLine;

    TransferVoucherApplyDetailInfo detailInfo;
    TransferVoucherStatusType statusHelper;

    /**
     * Request parameters: the attachment id, the isZoom flag (0 for the in-page photo, 1 for the
     * copy saved through the download button), the user credential and the device id.
     */
    private HashMap buildParams(int isZoom) {
        HashMap params = new HashMap();
        params.put("", attachmentId);
        params.put("isZoom", isZoom);
        params.put("credential", BiddingMobileApplication.getUserInfo().getUserCredential());
        params.put("phoIdentify", DeviceUtil.getDeviceId(this));
        return params;
    }

    /**
     * Fetches the photo as base64 text, decodes it into photoBitmap and writes the raw bytes to
     * path. With isZoom 0 the bitmap is displayed and the view resized. With isZoom 1 the user is
     * told and the media scanner is notified.
     */
    private void downloadPhoto(final String path, final int isZoom) {
        try {
            Command cmd = new Command("", buildParams(isZoom), 1);
            // Each download uses a new handler, separate from the requestService used by
            // loadDetail.
            RestRequestHandler requestHandler = new RestRequestHandler();
            requestHandler.execute(cmd, null, new ResultListener() {
                @Override
                public void onSuccess(String json) {
                    ApplyCommitResultParser parser = new ApplyCommitResultParser();
                    ResultSingleInfo<String> result = parser.parse(json);

                    // On a null parse result or a failure status, nothing is decoded, written or
                    // shown.
                    if (result != null && result.getStatus()) {
                        try {
                            final Base64Decoder base64Decoder = new Base64Decoder();
                            byte[] bytes = base64Decoder.decode(result.getProInfo());
                            // decodeByteArray yields null for bytes that are not an image; the
                            // bytes are still written to the file below.
                            photoBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                            // Only the in-page download updates the image view, so a button
                            // download does not change what is displayed.
                            if (isZoom == 0 && photoBitmap != null) {
                                photoView.setImageBitmap(photoBitmap);
                                adjustPhotoHeight();
                            }

                            // Bytes are saved for both isZoom values, so later calls find the file
                            // and skip the request.
                            FileStorageUtils.writeBytesToFile(bytes, path);

                            // The toast and scan happen only after the write succeeds; an
                            // IOException jumps past them.
                            if (isZoom == 1) {
                                ToastUtil.showShort(TransferVoucherDetailActivity.this, "照片已下载至系统相册");
                                notifyMediaScanner(path);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(String json) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //扫描单个文件
    private void notifyMediaScanner(String filePath) {
        // Broadcasting a scan intent for the file's Uri asks the media scanner to index this
        // single newly written file.
        File file = new File(filePath);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        scanFileIntent.setData(uri);
        sendBroadcast(scanFileIntent);
    }

    private void loadDetail() {
        // A new map is created, so only applyId and whatever addCommonParams adds are sent.
        requestParams = new HashMap<>();
        requestParams.put("applyId", applyId);
        this.addCommonParams();
        Command cmd = new Command("", requestParams, 1);

        requestService.execute(cmd, null, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                TransferVoucherApplyDetailParser parser = new TransferVoucherApplyDetailParser();
                ResultSingleInfo<TransferVoucherApplyDetailInfo> result = parser.parse(json);
                // If the response is unparsable or reports failure, the screen stays empty and no
                // photo is requested.
                if (result != null && result.getStatus()) {
                    detailInfo = result.getProInfo();
                    showDetail();
                }
            }

            @Override
            public void onFailure(String json) {

            }
        });
    }

    private void showDetail() {
        if (detailInfo == null) {
            return;
        }

        String name = "";

        // Category 1 shows the logged-in user's company name, and categories 2 and 3 show the
        // transfer name; any other category leaves the name blank.
        if (detailInfo.getCategory() == 1) {
            name = BiddingMobileApplication.getUserInfo().getCompanyName();
        } else if (detailInfo.getCategory() == 2) {
            name = detailInfo.getTransferName() + "";
        } else if (detailInfo.getCategory() == 3) {
            name = detailInfo.getTransferName() + "";
        }
        nameView.setText(name);

        // The .00 pattern always prints two decimals and drops a zero integer part: 1234.5 becomes
        // 1234.50 and 0.5 becomes .50.
        DecimalFormat df = new DecimalFormat(".00");
        amountView.setText(df.format(detailInfo.getAmount()) + "");
        transferTimeView.setText(DateUtils.formatDate(DateUtils.parseDate(detailInfo.getTransferTime(), "yyyy-MM-dd"), "yyyy-MM-dd"));
        applyTimeView.setText(DateUtils.formatDate(DateUtils.parseDate(detailInfo.getApplyTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
        // statusHelper provides both the status text and its color resource, keyed by audit
        // status.
        statusView.setText(statusHelper.getValue(detailInfo.getAuditStatus()));
        statusView.setTextColor(ContextCompat.getColor(this, statusHelper.getColorRes(detailInfo.getAuditStatus())));
        // The reason line and its divider are made visible only here; nothing in this class hides
        // them again.
        if (detailInfo.getAuditStatus() == TransferVoucherStatusEnum.不通过.getKey()) {
            noExplainLayout.setVisibility(View.VISIBLE);
            noExplainLine.setVisibility(View.VISIBLE);
            noPassExplainView.setText(detailInfo.getNoPassExplain());
        }

        // Must be set before showPhoto, which builds its cache path and request from it.
        attachmentId = detailInfo.getAttachmentId();

        showPhoto();
    }

    /**
     * Sets the photo view height so the bitmap keeps its aspect ratio at screen width, e.g. an
     * 800x600 bitmap on a 1080-wide screen gives 600*1080/800 = 810. Multiplying before dividing
     * keeps integer precision, and photoBitmap must be non-null.
     */
    private void adjustPhotoHeight() {
        int width = photoBitmap.getWidth();
        int height = photoBitmap.getHeight();
        height = height * DeviceUtil.getScreenWidth(this) / width;
        ViewGroup.LayoutParams params = photoView.getLayoutParams();
        params.height = height;
        photoView.setLayoutParams(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_voucher_detail;
    }

    @Override
    protected void onContentReady(View v) {
        nameView = (TextView) findViewById(R.id.txtName);
        transferTimeView = (TextView) findViewById(R.id.txtTransferTime);
        applyTimeView = (TextView) findViewById(R.id.txtApplyTime);
        amountView = (TextView) findViewById(R.id.txtAmount);
        statusView = (TextView) findViewById(R.id.txtStatus);
        noPassExplainView = (TextView) findViewById(R.id.txtNoExplains);
        noExplainLine = (ColorView) findViewById(R.id.noExplain_line);
        noExplainLayout = (LinearLayout) findViewById(R.id.noExplain_lly);
        View btn = findViewById(R.id.btn_download);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The original goes into the camera directory as attachmentId followed by
                // original.jpg, with no separator added between them.
                final String path = FileStorageUtils.getCameraDir() + attachmentId + "original.jpg";

                // An existing file only triggers the saved toast, so the photo is downloaded at
                // most once per attachment.
                if (new File(path).exists()) {
                    ToastUtil.showShort(TransferVoucherDetailActivity.this, "照片已下载至系统相册");
                    return;
                } else {
                    ToastUtil.showShort(TransferVoucherDetailActivity.this, "照片下载中，请稍等");
                }

                // isZoom 1 saves the photo without touching the displayed image, then toasts and
                // notifies the media scanner when it succeeds.
                downloadPhoto(path, 1);
            }
        });
        photoView = (ImageView) findViewById(R.id.photo_img);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void initData() {
        super.initData();
        statusHelper = new TransferVoucherStatusType();
        applyId = getIntent().getExtras().getString("applyId");
    }

    public void showPhoto() {

        // Cache file for the displayed photo: the image directory, a separator, then attachmentId
        // with the .jpg extension.
        final String path = FileStorageUtils.getImageDir() + File.separator + attachmentId + ".jpg";
        File file = new File(path);
        if (file.exists()) {
            photoBitmap = FileStorageUtils.loadBitmap(path);
            if (photoBitmap != null) {
                photoView.setImageBitmap(photoBitmap);
            }
        } else {
            // On a cache miss, the isZoom 0 download displays the photo and also writes it to this
            // path for next time.
            downloadPhoto(path, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        leftButton.setBackgroundResource(R.mipmap.return_btn);
        titleView.setText("");
        // Starts the chain that ends in showDetail and showPhoto, which use the views found in
        // onContentReady.
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The isRecycled check avoids recycling twice, and nulling the field drops the reference
        // to the freed bitmap.
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
    }
}
