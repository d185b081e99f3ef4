/*
 * Lets the user attach one photo to a guarantee-thaw application and submit it: the photo comes
 * from the camera or the gallery, is checked against a size limit, uploaded in Base64 chunks, and
 * the returned attachment id is then sent with the application. onCreate registers the upload
 * callbacks and loads the size and chunk limits from the server, and onContentReady fills the
 * record details from freezeRecord. Commit runs requestUploadInfo, which either reuses an
 * attachment the server already has or starts uploadChunks through PictureUploadService. Either
 * path ends in submitApply. The uploading flag, imageFile, imagePath, fileSign and the size fields
 * are shared by all these steps, so a picture must be loaded before commit.
 */
package com.prinelio.biddingmobile.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.base64.Base64Encoder;
import com.prinelio.biddingmobile.parser.ApplyCommitResultParser;
import com.prinelio.biddingmobile.parser.PictureUploadConfigParser;
import com.prinelio.biddingmobile.parser.PictureUploadExtendParser;
import com.prinelio.biddingmobile.bean.GuaranteeFreezeRecordThawStatusInfo;
import com.prinelio.biddingmobile.bean.GuaranteeThawApplyParams;
import com.prinelio.biddingmobile.bean.GuaranteeThawApplyPictureUploadParams;
import com.prinelio.biddingmobile.bean.PictureUploadConfigInfo;
import com.prinelio.biddingmobile.bean.PictureUploadExtendInfo;
import com.prinelio.biddingmobile.bean.PictureUploadInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.customView.CircularProgressBar;
import com.prinelio.biddingmobile.customView.PhotoPopwindow;
import com.prinelio.biddingmobile.service.RestRequestHandler;
import com.prinelio.biddingmobile.service.upload.PictureUploadCallback;
import com.prinelio.biddingmobile.service.upload.PictureUploadService;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.FileStorageUtils;
import com.prinelio.biddingmobile.util.NumberFormatUtil;
import com.prinelio.biddingmobile.util.PreferenceUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class ApplyActivity extends BiddingBaseActivity {
    /**
     * Request codes that onActivityResult uses to tell gallery, camera and permission-settings
     * results apart.
     */
    final int REQUEST_PICK_IMAGE = 1;
    final int REQUEST_CAPTURE = 2;
    final int REQUEST_PERMISSION_SETTINGS = 4;

    TextView nameText, contractNumberText, contractNameText, amountText, tipText;
    ImageView photoImage;
    PhotoPopwindow photoPopup;
    PictureUploadConfigInfo uploadConfig;

    /**
     * Records which source was picked last: loadSelectedImage then keeps the camera's prebuilt
     * imageFile, uploadChunks keeps the default extension, and the settings result reopens the
     * same source.
     */
    boolean useCamera;
    /**
     * Guards against a second commit while a request or chunk upload is running; volatile so
     * writes made in callbacks are seen by the click handlers.
     */
    volatile boolean uploading = false;
    Boolean galleryError;

    final String[] permissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA
    };

    PermissionChecker permissionChecker;

    GuaranteeFreezeRecordThawStatusInfo freezeRecord;
    String contractApplyId, attachmentId;
    Uri imageUri;
    String imagePath;

    PictureUploadService uploadService;
    PictureUploadExtendInfo uploadExtendInfo;
    ArrayList<GuaranteeThawApplyPictureUploadParams> chunkParams;

    boolean imageSelected = false;

    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;

    File imageFile;
    long fileSize;
    int chunkSize;
    int chunkCount;

    /**
     * Server-issued sign from requestUploadInfo that is stamped on every chunk; loadSelectedImage
     * clears it so a new photo starts without the previous one's sign.
     */
    String fileSign = "";
    /**
     * Default extension that openCamera uses for captured photos; gallery picks overwrite it in
     * uploadChunks.
     */
    String fileExtension = "jpg";

    View circlePopView;
    PopupWindow progressPopup;
    CircularProgressBar progressBar;
    /**
     * Value handed to the looping progress animation; it cycles 0 to 99 and does not track real
     * upload bytes.
     */
    int progress = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply;
    }

    @Override
    protected void onContentReady(View contentView) {
        // Reads freezeRecord, which initData fills from the intent extras, so initData must
        // already have run.
        nameText = (TextView) findViewById(R.id.txtName);
        nameText.setText(freezeRecord.getProjectName());
        contractNumberText = (TextView) findViewById(R.id.txtContractNumber);
        contractNumberText.setText(freezeRecord.getContractNumber());
        contractNameText = (TextView) findViewById(R.id.txtContractName);
        contractNameText.setText(freezeRecord.getContractName());
        amountText = (TextView) findViewById(R.id.txtAmount);
        amountText.setText(NumberFormatUtil.formatWanTwoDecimals(freezeRecord.getAmount()) + "");
        findViewById(R.id.chose_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoPopup == null) {
                    photoPopup = new PhotoPopwindow(ApplyActivity.this, photoOptionClickListener);
                }

                photoPopup.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click while uploading is ignored; the flag is set before requestUploadInfo so
                // fast double taps cannot start two uploads.
                if (uploading) {
                    return;
                }

                if (!imageSelected) {
                    ToastUtil.showShort(ApplyActivity.this, "请上传解冻说明照片");
                    return;
                }

                uploading = true;
                requestUploadInfo();
            }
        });
        photoImage = (ImageView) findViewById(R.id.photo_img);
        // Stays unclickable until loadSelectedImage accepts a picture, so the preview cannot open
        // with no file.
        photoImage.setClickable(false);
        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }

                ActivityNavigator.getInstance().openImagePreview(ApplyActivity.this, imagePath);
            }
        });

        tipText = (TextView) findViewById(R.id.txt_tip);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();

        // Stops any chunk upload in progress before leaving the screen; the service's onCancel
        // clears the flag.
        if (uploading) {
            uploadService.cancel();
        }

        finish();
    }

    @Override
    protected void initData() {
        super.initData();

        uploadService = new PictureUploadService();
        chunkParams = new ArrayList<>();
        permissionChecker = new PermissionChecker(this);

        Bundle bundle = getIntent().getExtras();
        // Expects a serializable thaw-status record under the "info" extra; contractApplyId is
        // taken from it for the final submit.
        freezeRecord = (GuaranteeFreezeRecordThawStatusInfo) bundle.getSerializable("info");
        contractApplyId = freezeRecord.getContractApplyId();

        imageLoader = ImageLoader.getInstance();
        // Disables memory and disk caching so a newly picked photo is never shown from a cached
        // copy, and RGB_565 uses 2 bytes per pixel instead of 4 to lower memory for large photos.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Broadcast that tells the thaw-apply list to reload after a successful submit.
     */
    protected void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.applyThawFragmentRefresh");
        sendBroadcast(intent);
    }

    private View.OnClickListener photoOptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Closes the chooser and restores the full window alpha before acting on the chosen
            // option.
            photoPopup.dismiss();
            photoPopup.backgroundAlpha(ApplyActivity.this, 1f);

            switch (view.getId()) {
                case R.id.xiangji:
                    // On Android 6.0 and later, runtime permissions are checked first; if any of
                    // the three is missing, only a prompt is shown, but useCamera is still
                    // recorded for the settings-return path below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionChecker.lacksPermissions(permissions)) {
                        ToastUtil.showShort(ApplyActivity.this, "请打开相机权限");
                    } else {
                        openCamera();

                    }
                    useCamera = true;
                    break;
                case R.id.share_ll:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionChecker.lacksPermissions(permissions)) {
                        ToastUtil.showShort(ApplyActivity.this, "请打开相册权限");
                    } else {
                        openGallery();
                    }
                    useCamera = false;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped, so the inner RESULT_OK check for capture always
        // passes.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                // A pick with no data is remembered in preferences under "isError", so the next
                // openGallery switches to the content or document picker.
                if (null != data && null != data.getData()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        handleDocumentResult(data);
                    } else {
                        handleLegacyImageResult(data);
                    }
                } else {
                    PreferenceUtil.put(this, "isError", true);
                }
                break;
            case REQUEST_CAPTURE:
                if (resultCode == RESULT_OK) {
                    loadSelectedImage();
                }
                break;
            case REQUEST_PERMISSION_SETTINGS:
                // On return from settings, RESULT_FIRST_USER only shows a toast; any other result
                // reopens the source recorded in useCamera.
                if (resultCode == RESULT_FIRST_USER) {
                    ToastUtil.showShort(this, "");
                } else {
                    if (useCamera) {
                        openCamera();
                    } else {
                        openGallery();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleBar();
        leftButton.setBackgroundResource(R.mipmap.return_btn);
        titleView.setText("");

        // The callback must be registered before any upload can start, and loadUploadConfig
        // fetches the limits that loadSelectedImage and uploadChunks need.
        registerUploadCallback();
        loadUploadConfig();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleDocumentResult(Intent data) {
        // Cleared first, so a document URI from an authority not handled below leaves the path
        // null and loadSelectedImage's catch keeps the image unselected.
        imagePath = null;
        imageUri = data.getData();

        if (DocumentsContract.isDocumentUri(this, imageUri)) {
            String docId = DocumentsContract.getDocumentId(imageUri);
            if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
                // Media document ids have the form type:id, so "image:42" gives "42", which is
                // passed as the selection for the external images table.
                String selection = "" + docId.split(":")[1];
                imagePath = getImagePathFromUri(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(imageUri.getAuthority())) {
                // Download document ids are numeric and are appended to the public downloads URI;
                // a non-numeric id makes parseLong throw.
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                         Long.parseLong(docId));
                imagePath = getImagePathFromUri(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
            imagePath = getImagePathFromUri(imageUri, null);
        } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            imagePath = imageUri.getPath();
        }

        loadSelectedImage();
    }

    /**
     * Before KitKat the returned URI is resolved to a file path directly, with no
     * document-provider handling.
     */
    private void handleLegacyImageResult(Intent data) {
        imageUri = data.getData();
        imagePath = getImagePathFromUri(imageUri, null);

        loadSelectedImage();
    }

    private String getImagePathFromUri(Uri uri, String selection) {
        return FileStorageUtils.getPathFromUri(this, uri, selection);
    }

    private void registerUploadCallback() {
        uploadService.setCallback(new PictureUploadCallback() {
            @Override
            public void onSuccess(int chunkCount, PictureUploadInfo info) {
                attachmentId = info.getId();

                if (!TextUtils.isEmpty(attachmentId)) {
                    submitApply();
                }
            }

            @Override
            public void onCancel() {
                uploading = false;
            }

            // Clears the flag and the spinner so the user can commit again, and shows the
            // service's error text.
            @Override
            public void onFailure(int index, String errorMsg) {
                uploading = false;
                dismissUploadProgress();
                ToastUtil.showShort(ApplyActivity.this, errorMsg);
            }

            @Override
            public void onComplete() {
                dismissUploadProgress();
                uploading = false;
            }
        });
    }

    private void requestUploadInfo() {
        // The common parameters are merged with the current fileSign (empty before the first
        // upload) and the file's MD5 so the server can recognise a file it already holds.
        addCommonParams();
        requestParams.put("fileSign", TextUtils.isEmpty(fileSign) ? "" : fileSign);
        requestParams.put("fileHashCode", FileStorageUtils.getFileMd5(imageFile));

        Command command = new Command("", requestParams, 1);
        requestService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                // The flag is cleared on every response; uploadChunks sets it again when an upload
                // actually starts.
                uploading = false;
                PictureUploadExtendParser parser = new PictureUploadExtendParser();
                ResultSingleInfo<PictureUploadExtendInfo> response = parser.parse(result);
                if (response == null || !response.getStatus()) {
                    return;
                }

                uploadExtendInfo = response.getProInfo();
                // A server-side audit rejection stops here and only shows the server's
                // explanation.
                if (uploadExtendInfo.isAuditFailure()) {
                    ToastUtil.showShort(ApplyActivity.this, uploadExtendInfo.getAuditFailureExplain());
                    return;
                }

                attachmentId = uploadExtendInfo.getId();
                // A non-empty id means the server already has this file, so no chunks are sent;
                // otherwise the returned fileSign is kept for the chunk upload.
                if (!TextUtils.isEmpty(attachmentId)) {
                    submitApply();
                } else {
                    fileSign = uploadExtendInfo.getFileSign();

                    initProgressPopup();
                    progressPopup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                    // Starts the looping spinner 500 ms after the popup appears; progressHandler
                    // then re-posts itself every 100 ms until dismissUploadProgress removes its
                    // messages.
                    progressHandler.sendEmptyMessageDelayed(progress++, 500);

                    uploadChunks();
                }
            }

            @Override
            public void onFailure(String errMsg) {
                uploading = false;
            }
        });
    }

    // Splits the image file into chunks and uploads them Base64-encoded
    private void uploadChunks() {
        uploading = true;
        chunkParams = new ArrayList<>();

        // Gallery pictures keep their own extension; camera photos use the default set before
        // openCamera built the file name.
        if (!useCamera) {
            fileExtension = FileStorageUtils.getFileExtension(imagePath);
        }

        int size = chunkSize;
        // Rounds up so a partial tail gets its own chunk: fileSize 2,500,000 with chunkSize
        // 1,000,000 leaves a remainder of 500,000, giving 2 + 1 = 3 chunks.
        chunkCount = (fileSize % size == 0) ? ((int)fileSize / size) : (((int)fileSize / size) + 1);

        for (int i = 1; i <= chunkCount; i++) {
            String chunkHashCode = "chunkHashCode";
            // Every chunk except the last reports the full chunk size; in the example the third
            // reports 2,500,000 − 2 × 1,000,000 = 500,000.
            long length = (i != chunkCount) ? size : fileSize - (chunkCount - 1) * size;
            // Reads from offset size × (i − 1), so chunk 3 in the example starts at byte
            // 2,000,000; chunk indexes are 1-based.
            byte[] fileData = FileStorageUtils.readBytesAt(size * (i - 1) * 1L, imageFile, size);

            Base64Encoder encoder = new Base64Encoder();
            String base64Value = encoder.encode(fileData);

            // Every chunk carries the same placeholder hash text; only index, size and Base64
            // value differ.
            GuaranteeThawApplyPictureUploadParams params = buildChunkParams(i, (int)length, chunkHashCode, base64Value);
            chunkParams.add(params);
        }

        // All chunks are built in memory before the service is called; its callback registered in
        // onCreate takes over from here.
        uploadService.uploadChunks(chunkParams, 1);
    }

    /**
     * Stamps each chunk with the file-wide fields (sign, total size, extension) plus the user's
     * credential and device id.
     */
    private GuaranteeThawApplyPictureUploadParams buildChunkParams(int chunkIndex, int chunkSize, String chunkHashCode, String chunkValue) {
        GuaranteeThawApplyPictureUploadParams params = new GuaranteeThawApplyPictureUploadParams();
        params.setFileSign(fileSign);
        params.setFileSize(fileSize);
        params.setChunkIndex(chunkIndex);
        params.setChunkSize(chunkSize);
        params.setChunkHashCode(chunkHashCode);
        params.setValue(chunkValue);
        params.setExtension(fileExtension);
        params.setCredential(BiddingMobileApplication.getUserInfo().getUserCredential());
        params.setPhoIdentify(DeviceUtil.getDeviceId(this));

        return params;
    }

    private void submitApply() {
        try {
            // A fresh map replaces the common parameters used by the earlier requests; the whole
            // apply object is sent as one JSON string value.
            requestParams = new HashMap<>();
            GuaranteeThawApplyParams params = buildApplyParams();
            Gson gson = new Gson();
            requestParams.put("", gson.toJson(params));

            Command command = new Command("", requestParams, 2);
            // Creates a request handler only if the base activity has none at this point.
            if (requestService == null) {
                requestService = new RestRequestHandler();
            }

            requestService.execute(command, null, new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    // The spinner is dismissed when the server answers, whether or not the submit
                    // was accepted.
                    dismissUploadProgress();
                    ApplyCommitResultParser parser = new ApplyCommitResultParser();
                    ResultSingleInfo<String> response = parser.parse(result);
                    if (response.getStatus()) {
                        ToastUtil.showShort(ApplyActivity.this, "申请提交成功");
                        sendRefreshBroadcast();
                        // A successful submit refreshes the thaw-apply list through the broadcast
                        // and closes this screen.
                        finish();
                    } else {
                        ToastUtil.showShort(ApplyActivity.this, response.getMessage());
                    }
                }

                @Override
                public void onFailure(String errMsg) {
                    ToastUtil.showShort(ApplyActivity.this, errMsg);
                }
            });
        } catch (Exception e) {

        }
    }

    private GuaranteeThawApplyParams buildApplyParams() {
        GuaranteeThawApplyParams params = new GuaranteeThawApplyParams();
        params.setContractApplyId(contractApplyId);
        params.setAttachmentId(attachmentId);
        params.setCredential(BiddingMobileApplication.getUserInfo().getUserCredential());
        params.setPhoIdentify(DeviceUtil.getDeviceId(this));

        return params;
    }

    private void openCamera() {
        // A random UUID name keeps each capture from overwriting an earlier photo in the image
        // directory.
        String imgName = UUID.randomUUID().toString() + "." + fileExtension;
        imagePath = FileStorageUtils.getImageDir() + File.separator + imgName;

        imageFile = new File(imagePath);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, DeviceUtil.getProcessName(this) + ".fileprovider", imageFile);
        } else {
            imageUri = Uri.fromFile(imageFile);
        }

        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    private void openGallery() {
        Intent intent;
        // After a failed pick (see onActivityResult) the image-type picker is replaced by
        // ACTION_GET_CONTENT, or ACTION_OPEN_DOCUMENT from KitKat on.
        galleryError = (Boolean) PreferenceUtil.get(this, "isError", false);
        if (!galleryError) {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        } else {
            intent = new Intent();
            intent.setType("image/*");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            } else {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            }
        }

        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    private void loadSelectedImage() {
        // Resets the sign and selection first, so a photo rejected below cannot be committed and a
        // new photo never reuses the previous upload's sign.
        fileSign = "";
        imageSelected = false;
        try {
            if (!useCamera) {
                // Camera captures already have imageFile from openCamera; gallery picks build it
                // from the resolved path.
                imageFile = new File(imagePath);
            }

            fileSize = imageFile.length();
            // The limit comes from loadUploadConfig, and dividing by 1,048,576 turns bytes into
            // whole megabytes for the message, e.g. 5,242,880 shows as 5; if the config has not
            // loaded, the call throws and the catch leaves the image unselected.
            if (fileSize > uploadConfig.getMaxFileSize()) {
                ToastUtil.showShort(this, "照片大小不超过" + (uploadConfig.getMaxFileSize() / 1048576) + "");
                return;
            }

            imageSelected = true;
            photoImage.setClickable(true);
            imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(imagePath), photoImage, imageOptions);
        } catch (Exception e) {

        }
    }

    private Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Each message carries its value in what; after posting 99 the counter reaches 100, is
            // reset to 0, and the bar starts again.
            progressBar.setProgress(msg.what);

            if (progress >= 100) {
                progress = 0;
            }

            progressHandler.sendEmptyMessageDelayed(progress++, 100);
            super.handleMessage(msg);
        }
    };

    /**
     * Builds a new full-screen, focusable popup each time an upload starts; tapping it only hides
     * the spinner and does not cancel the upload.
     */
    private void initProgressPopup() {
        progress = 0;
        circlePopView = getLayoutInflater().inflate(R.layout.circle_popwindow, new LinearLayout(this), false);
        circlePopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressPopup != null && progressPopup.isShowing()) {
                    progressPopup.dismiss();
                }
            }
        });

        progressPopup = new PopupWindow(circlePopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        progressBar = (CircularProgressBar) circlePopView.findViewById(R.id.circular_progress_bar);
        progressBar.setMax(100);
        progressBar.setCircleWidth(20);
    }

    private void dismissUploadProgress() {
        // Removing all pending messages stops the self-posting animation loop before the popup is
        // closed.
        progressHandler.removeCallbacksAndMessages(null);
        try {
            if (progressPopup != null && progressPopup.isShowing()) {
                progressPopup.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also stops the animation loop when the activity is destroyed mid-upload.
        dismissUploadProgress();
    }

    private void loadUploadConfig() {
        addCommonParams();

        Command command = new Command("", requestParams, 1);
        requestService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                PictureUploadConfigParser parser = new PictureUploadConfigParser();
                ResultSingleInfo<PictureUploadConfigInfo> response = parser.parse(result);
                if (response == null || !response.getStatus()) {
                    return;
                }

                uploadConfig = response.getProInfo();
                // The maximum chunk size from the server becomes the chunk size for uploadChunks,
                // and the size limit is shown in the tip text in megabytes.
                chunkSize = uploadConfig.getMaxChunkSize();

                tipText.setText("（请上传由比选人出具，针对贵公司该合同段的解冻说明；照片大小不超过"
                        + (uploadConfig.getMaxFileSize() / 1048576)
                        + "M,格式为jpg的清晰原件照片）");
            }

            // A failed config load leaves uploadConfig null, so loadSelectedImage cannot accept a
            // photo.
            @Override
            public void onFailure(String errMsg) {

            }
        });
    }

}
