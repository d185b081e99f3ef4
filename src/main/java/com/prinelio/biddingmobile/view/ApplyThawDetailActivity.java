/*
 * Shows one thaw application in detail and lets the user save its attached photo to the gallery.
 * onCreate starts loadDetail, whose async success fills the fields in bindDetail; that sets
 * attachmentId and calls loadPhoto, which reads a cached image file or falls back to downloadPhoto
 * with type 0. The download button also calls downloadPhoto, with type 1, to fetch the original
 * into the camera directory and register it with the media scanner. attachmentId and photoBitmap
 * are shared by these paths, so the photo and the download button rely on bindDetail having run
 * first.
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
import com.prinelio.biddingmobile.bean.GuaranteeThawApplyDetailInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.constant.ThawAuditStatusEnum;
import com.prinelio.biddingmobile.constant.ThawAuditStatusType;
import com.prinelio.biddingmobile.customView.ColorView.ColorView;
import com.prinelio.biddingmobile.parser.ApplyCommitResultParser;
import com.prinelio.biddingmobile.parser.GuaranteeThawApplyDetailParser;
import com.prinelio.biddingmobile.service.RestRequestHandler;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.FileStorageUtils;
import com.prinelio.biddingmobile.util.NumberFormatUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class ApplyThawDetailActivity extends BiddingBaseActivity {

    TextView nameText;
    TextView contractNumberText;
    TextView contractNameText;
    TextView amountText;
    TextView statusText;
    TextView noExplainText;
    String thawApplyId;
    GuaranteeThawApplyDetailInfo detailInfo;
    ThawAuditStatusType statusHelper;
    LinearLayout noExplainLayout;
    ColorView noExplainLine;
    /**
     * Set only in bindDetail; both photo file names and the download request parameters are built
     * from it, so it must be filled before loadPhoto runs or the download button is used.
     */
    String attachmentId = "";
    ImageView photoImage;
    /**
     * Holds whichever bitmap was decoded last, from disk or from a download response; onDestroy
     * recycles it.
     */
    Bitmap photoBitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_thaw_detail;
    }

    @Override
    protected void onContentReady(View view) {
        nameText = (TextView) findViewById(R.id.txtName);
        contractNumberText = (TextView) findViewById(R.id.txtContractNumber);
        contractNameText = (TextView) findViewById(R.id.txtContractName);
        amountText = (TextView) findViewById(R.id.txtAmount);
        statusText = (TextView) findViewById(R.id.txtStatus);
        noExplainText = (TextView) findViewById(R.id.txtNoExplains);
        noExplainLine = (ColorView) findViewById(R.id.noExplain_line);
        noExplainLayout = (LinearLayout) findViewById(R.id.noExplain_lly);

        findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 照片存储路径（原图）
                String originFileName = FileStorageUtils.getCameraDir() + attachmentId + "original.jpg";
                // If the original-size file is already in the camera directory, no request is
                // made; otherwise downloadPhoto with type 1 writes it to this same path, so a
                // second tap finds the file and only shows the toast.
                if (new File(originFileName).exists()) {
                    ToastUtil.showShort(ApplyThawDetailActivity.this, "照片已下载至系统相册");
                } else {
                    ToastUtil.showShort(ApplyThawDetailActivity.this, "照片下载中，请稍等");
                    downloadPhoto(originFileName, 1);
                }
            }
        });
        photoImage = (ImageView) findViewById(R.id.photo_img);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void initData() {
        super.initData();
        statusHelper = new ThawAuditStatusType();
        Bundle bundle = getIntent().getExtras();
        // thawApplyId is the only key loadDetail sends to identify the application.
        thawApplyId = bundle.getString("thawApplyId");
    }


    /**
     * The cached copy lives in the image directory as attachmentId plus ".jpg", the same path
     * downloadPhoto with type 0 writes to, so after one download later visits read from disk. If
     * the file exists but loadBitmap returns null, the image stays empty and no download is tried.
     */
    public void loadPhoto() {
        // 优先本地读取
        String filePath = FileStorageUtils.getImageDir() + File.separator + attachmentId + ".jpg";
        if (new File(filePath).exists()) {
            photoBitmap = FileStorageUtils.loadBitmap(filePath);
            if (photoBitmap != null) {
                photoImage.setImageBitmap(photoBitmap);
            }
        } else {
            // 网络获取
            downloadPhoto(filePath, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        leftButton.setBackgroundResource(R.mipmap.return_btn);
        titleView.setText("");
        // loadDetail runs after the title bar is set up; its result arrives later through the
        // listener, so the fields stay empty until then.
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled check keeps recycle from running twice; clearing the field drops the
        // reference to the freed bitmap.
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
    }

    /**
     * Sends thawApplyId together with the shared common parameters. A failure, a null parse result
     * or a false status all leave the screen unfilled, because only a successful status reaches
     * bindDetail.
     */
    private void loadDetail() {
        requestParams = new HashMap<String, Object>();
        requestParams.put("thawApplyId", thawApplyId);
        addCommonParams();
        Command command = new Command("", requestParams, 1);
        requestService.execute(command, null, new ResultListener() {
            @Override
            public void onFailure(final String status) {

            }

            @Override
            public void onSuccess(final String json) {
                GuaranteeThawApplyDetailParser parser = new GuaranteeThawApplyDetailParser();
                ResultSingleInfo<GuaranteeThawApplyDetailInfo> resultSingleInfo = parser.parse(json);
                if (resultSingleInfo == null) {
                    return;
                }
                if (resultSingleInfo.getStatus()) {
                    detailInfo = resultSingleInfo.getProInfo();
                    bindDetail();
                }
            }
        });
    }

    /**
     * Fills the text fields from detailInfo, with the amount passed through formatWanTwoDecimals
     * and the status text and color both looked up in statusHelper by audit status. The rejection
     * explanation row is only shown for the 不通过 status and is never hidden here. attachmentId must
     * be assigned before loadPhoto, which builds its file path from it.
     */
    private void bindDetail() {
        if (detailInfo == null) {
            return;
        }
        nameText.setText(detailInfo.getProjectName());
        contractNumberText.setText(detailInfo.getContractNumber());
        contractNameText.setText(detailInfo.getContractName());
        amountText.setText(NumberFormatUtil.formatWanTwoDecimals(detailInfo.getAmount()) + "");
        statusText.setText(statusHelper.getValue(detailInfo.getAuditStatus()));
        statusText.setTextColor(ContextCompat.getColor(this, statusHelper.getColorRes(detailInfo.getAuditStatus())));
        if (detailInfo.getAuditStatus() == ThawAuditStatusEnum.不通过.getKey()) {
            noExplainLayout.setVisibility(View.VISIBLE);
            noExplainLine.setVisibility(View.VISIBLE);
            noExplainText.setText(detailInfo.getNoPassExplain());
        }
        attachmentId = detailInfo.getAttachmentId();
        loadPhoto();
    }

    /**
     * type becomes the isZoom request parameter: 0 fetches the copy shown on screen, 1 fetches the
     * original for the gallery. The response payload is a Base64 string that is decoded to bytes;
     * a failed request is ignored. For both types photoBitmap is replaced by the decoded image,
     * but only type 0 displays it.
     */
    private void downloadPhoto(final String path, final int type) {
        try {
            final Command command = new Command("", buildParams(type), 1);
            final RestRequestHandler handler = new RestRequestHandler();
            // 执行
            handler.execute(command, null, new ResultListener() {
                @Override
                public void onFailure(String s) {

                }

                @Override
                public void onSuccess(String json) {
                    ApplyCommitResultParser parser = new ApplyCommitResultParser();
                    ResultSingleInfo<String> resultSingleInfo = parser.parse(json);
                    if (resultSingleInfo != null && resultSingleInfo.getStatus()) {
                        try {
                            Base64Decoder decoder = new Base64Decoder();
                            byte[] buffer = decoder.decode(resultSingleInfo.getProInfo());

                            // 设置图片
                            photoBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                            // Display and resizing need a decoded bitmap, but the write below runs
                            // even when decoding returned null.
                            if (type == 0 && photoBitmap != null) {
                                photoImage.setImageBitmap(photoBitmap);
                                adjustPhotoHeight();
                            }

                            // 存入本地
                            FileStorageUtils.writeBytesToFile(buffer, path);

                            // 存入相册
                            if (type == 1) {
                                // The toast and the media scan come after the write, so an
                                // IOException from the decode or the write skips both.
                                ToastUtil.showShort(ApplyThawDetailActivity.this, "照片已下载至系统相册");
                                // 更新媒体库
                                scanMediaFile(path);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: downloadPhoto(path, 1) sends isZoom 1 together with the user's credential and this
     * device's id.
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
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with the file's URI so the system gallery indexes
     * the newly written photo.
     */
    private void scanMediaFile(String path) {
        File newFile = new File(path);
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(newFile);
        scanIntent.setData(uri);
        sendBroadcast(scanIntent);
    }

    /**
     * Scales the view height so the photo keeps its aspect ratio at full screen width; the
     * multiply runs before the integer divide. Example: an 800x600 bitmap on a 1080-pixel screen
     * gives 600*1080/800 = 810. The only caller runs it after checking photoBitmap is non-null.
     */
    private void adjustPhotoHeight() {
        int oldWidth = photoBitmap.getWidth();
        int oldHeight = photoBitmap.getHeight();

        int screenWidth = DeviceUtil.getScreenWidth(this);
        int newHeight = oldHeight * screenWidth / oldWidth;

        ViewGroup.LayoutParams params = photoImage.getLayoutParams();
        params.height = newHeight;
        photoImage.setLayoutParams(params);
    }
}
