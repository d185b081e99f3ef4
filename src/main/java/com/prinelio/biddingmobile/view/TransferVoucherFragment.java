/*
 * Collects a bank-transfer voucher (payer category, payer name, amount, transfer date and one
 * photo) and submits it as an application. The photo comes from the camera or the gallery and is
 * resolved to a local file path. onActivityResult then checks the file against the size limit from
 * a config request made when the view is created. On commit, the file's MD5 and fileSign are sent
 * first. If the server already holds the file, its attachment id goes straight into submitApply;
 * otherwise the file is split into Base64 chunks, and the id from a successful upload callback
 * triggers submitApply, which resets the form on success.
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
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.prinelio.biddingmobile.bean.GuaranteeThawApplyPictureUploadParams;
import com.prinelio.biddingmobile.bean.PictureUploadConfigInfo;
import com.prinelio.biddingmobile.bean.PictureUploadExtendInfo;
import com.prinelio.biddingmobile.bean.PictureUploadInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.bean.TransferVoucherApplyParams;
import com.prinelio.biddingmobile.customView.CircularProgressBar;
import com.prinelio.biddingmobile.customView.DatePickerDialog;
import com.prinelio.biddingmobile.customView.PhotoPopwindow;
import com.prinelio.biddingmobile.parser.ApplyCommitResultParser;
import com.prinelio.biddingmobile.parser.PictureUploadConfigParser;
import com.prinelio.biddingmobile.parser.PictureUploadExtendParser;
import com.prinelio.biddingmobile.service.RestRequestHandler;
import com.prinelio.biddingmobile.service.upload.PictureUploadCallback;
import com.prinelio.biddingmobile.service.upload.PictureUploadService;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.FileStorageUtils;
import com.prinelio.biddingmobile.util.PreferenceUtil;
import com.prinelio.biddingmobile.util.ThemeUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.app.StringUtils;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

public class TransferVoucherFragment extends LazyFragment {

    /**
     * Raw amount text, filled by validateInput and parsed to a float only in buildApplyParams.
     */
    String amount;
    EditText amountEdit;//转账金额
    TextView dateText;//转账时间

    DatePickerDialog datePicker;//日期对话框
    /**
     * Year, month and day stay 0 until a date is picked; month is stored 1-based.
     */
    int year = 0;
    int month = 0;
    int day = 0;
    ImageView companyImage;
    ImageView personImage;
    ImageView otherImage;
    /**
     * Id of the uploaded photo, set either by the file-info check or by the chunk upload callback;
     * submitApply is only reached with a non-empty value.
     */
    String attachmentId;
    /**
     * 1 is own company, 2 is person and 3 is other, matching the three radio images handled in
     * onClick.
     */
    int category = 1;//转账类型
    PhotoPopwindow photoPopwindow; //照片选择框
    PictureUploadConfigInfo uploadConfig;//上传配置信息
    PictureUploadService uploadService;//图片上传核心类
    PermissionChecker permissionHelper;//权限校验类

    /**
     * Set by the popup listener and read in onActivityResult and onFileSelected, because camera
     * shots already have uploadFile set while gallery picks must build it from filePath.
     */
    boolean fromCamera;//是否来自相机
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};//SD卡读写、读取及相机权限

    ImageView photoImage;//上传的图片
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    TextView tipText;
    File uploadFile;//待上传文件
    Uri fileUri;//文件uri
    /**
     * Volatile guard read by the commit button; set before the file-info request and cleared by
     * its callbacks and by the upload callbacks.
     */
    volatile boolean isUploading = false;//上传状态，阻止重复操作
    /**
     * True only after onFileSelected has accepted a file within the size limit; validateInput
     * refuses to submit without it.
     */
    boolean hasPhoto = false;//是否已添加图片
    /**
     * Both derive from the server config: chunkSize is the config's max chunk size and totalChunks
     * is computed per upload.
     */
    int totalChunks; //文件总分片数
    int chunkSize;//分片大小

    String transferName;//转账信息
    String transferDate;//转账日期

    ArrayList<GuaranteeThawApplyPictureUploadParams> chunkParamsList;//图片分片列表
    /**
     * An empty sign is sent on the first file-info request; the server's sign is kept for the
     * chunk upload, and a new photo clears it.
     */
    String fileSign = "";//文件上传标示
    /**
     * Camera shots keep this default; for gallery files uploadChunks replaces it with the picked
     * file's extension.
     */
    String extension = "jpg";//文件扩展名
    long fileSize;//文件大小
    String filePath;//文件路径
    boolean sunMode;//是否为阳光模式
    PictureUploadExtendInfo uploadExtendInfo;//图片上传扩展信息

    EditText companyEdit;//公司名称

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_SELECT_MEDIA = 1;
    private static final int REQUEST_PHOTO_HANDLERS = 4;

    /**
     * Handles the two buttons of the photo popup, closing it and restoring the window dim before
     * acting.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //关闭菜单选项
            photoPopwindow.dismiss();
            //恢复背景透明度
            photoPopwindow.backgroundAlpha(getActivity(), 1f);
            switch (v.getId()) {
                case R.id.share_ll://相册选图
                    // From Android M on, runtime permissions may be missing; the user is only
                    // told, and no request is made here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionHelper.lacksPermissions(permissions)) {
                        ToastUtil.showShort(getActivity(), "请打开相册权限");
                    } else {
                        pickImage();
                    }
                    // fromCamera is set even when permission is lacking, so the next result is
                    // routed by the last choice made.
                    fromCamera = false;
                    break;
                case R.id.xiangji://拍照选图
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionHelper.lacksPermissions(permissions)) {
                        ToastUtil.showShort(getActivity(), "请打开相机权限");
                    } else {
                        launchCamera();
                    }
                    fromCamera = true;
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void initData() {
        super.initData();
        uploadService = new PictureUploadService();
        chunkParamsList = new ArrayList<GuaranteeThawApplyPictureUploadParams>();
        permissionHelper = new PermissionChecker(getActivity());
        //获取ImageLoader单例
        imageLoader = ImageLoader.getInstance();
        //定制ImageLoader展示选项
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .considerExifParams(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)//定制位图格式
                .build();
        category = 1;//默认为本公司
        transferName = BiddingMobileApplication.getUserInfo().getCompanyName();
        sunMode = ThemeUtil.isSunMode(getActivity());//当前是否为阳光模式
    }

    /**
     * 启动相机应用程序
     */
    private void launchCamera() {
        // A random UUID gives each capture a fresh file, so an earlier photo is never overwritten.
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString() + "." + extension;//拍摄生成的图片命名
        filePath = FileStorageUtils.getImageDir() + File.separator + fileName;//指定拍摄后的图片存储路径
        uploadFile = new File(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(getActivity(), DeviceUtil.getProcessName(getActivity()) + ".fileprovider", uploadFile);
        } else {
            fileUri = Uri.fromFile(uploadFile);
        }
        Intent cameraIntent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    /**
     * Preference-backed flag; once a gallery pick returns no data it is set, and later picks
     * switch to the generic content chooser.
     */
    Boolean isError;

    /**
     * 启动文件选择程序
     */
    private void pickImage() {
        // The stored flag picks the launcher: ACTION_PICK on the media store normally, or
        // GET_CONTENT (below API 19) or OPEN_DOCUMENT after a failed pick.
        isError = (Boolean) PreferenceUtil.get(getActivity(), "isError", Boolean.FALSE);
        if (!isError) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_SELECT_MEDIA);
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Build.VERSION.SDK_INT < 19 ? Intent.ACTION_GET_CONTENT : Intent.ACTION_OPEN_DOCUMENT);
            startActivityForResult(intent, REQUEST_SELECT_MEDIA);
        }
    }

    /**
     * 照片来源处理结果
     */
    private void onFileSelected() {
        // Clearing fileSign means a new photo never reuses the server sign of an earlier upload.
        fileSign = "";
        hasPhoto = false;
        try {
            if (!fromCamera) {
                uploadFile = new File(filePath);//根据文件路径创建上传文件
            }
            // Both branches need uploadFile set; for camera shots launchCamera already created it
            // at the capture path.
            fileSize = uploadFile.length();//获得文件总大小
            if (fileSize > uploadConfig.getMaxFileSize()) {
                // The limit is shown in whole megabytes, e.g. 5242880 bytes / 1048576 = 5.
                ToastUtil.showShort(getActivity(), "照片大小不超过" + uploadConfig.getMaxFileSize() / 1048576 + "");
                return;
            }
            hasPhoto = true;
            photoImage.setClickable(true);
            //把文件载入到预览控件
            imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(filePath), photoImage, displayOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //重置表单
    private void resetForm() {
        // performClick goes through onClick, which restores the company name and checked image
        // only when category is not already 1.
        companyImage.performClick();//选择本公司
        amount = "";//转账金额
        amountEdit.setText("");
        year = 0;//转账日期
        month = 0;//转账日期
        day = 0;//转账日期
        transferDate = "";//转账日期
        dateText.setText("请选择转账日期");
        dateText.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_c2c2c2));
        attachmentId = "";//附件ID
        hasPhoto = false;
        fromCamera = false;
        photoImage.setClickable(false);
        photoImage.setBackgroundResource(R.mipmap.jd_choose_pic);//重置图片拍照按钮
        photoImage.setImageBitmap(null);
    }

    private TransferVoucherApplyParams buildApplyParams() {
        TransferVoucherApplyParams applyParams = new TransferVoucherApplyParams();
        applyParams.setCategory(category);
        applyParams.setTransferName(transferName);
        // Month and day are not zero-padded, so single-digit values stay one character in this
        // string.
        applyParams.setTransferDate(year + "-" + month + "-" + day);
        // Throws NumberFormatException on text such as "12a"; submitApply catches it and asks for
        // the amount again.
        applyParams.setAmount(Float.parseFloat(amount));
        applyParams.setAttachmentId(attachmentId);
        applyParams.setCredential(BiddingMobileApplication.getUserInfo().getUserCredential());
        applyParams.setPhoIdentify(DeviceUtil.getDeviceId(getActivity()));
        return applyParams;
    }

    /**
     * 提交申请
     */
    private void submitApply() {
        // params and dataService are inherited from the superclass; the service is created lazily
        // if the superclass has not made one.
        try {
            params = new HashMap<>();
            params.put("", new Gson().toJson(buildApplyParams()));
            Command command = new Command("",
                    params, 2);
            if (dataService == null) {
                dataService = new RestRequestHandler();
            }
            dataService.execute(command, null, new ResultListener() {

                @Override
                public void onSuccess(String rawData) {
                    // Reached after a direct submit or after the chunk upload, so the progress
                    // popup is dismissed here in both cases.
                    dismissProgressPopup();//取消进度条提示对话框
                    ApplyCommitResultParser parser = new ApplyCommitResultParser();
                    ResultSingleInfo<String> result = parser.parse(rawData);
                    if (result.getStatus()) {
                        // On success the form is cleared and the apply-list and account screens
                        // are told to refresh through broadcasts.
                        resetForm();
                        ToastUtil.showShort(getActivity(), "申请提交成功");
                        sendApplyRefreshBroadcast();
                        sendAccountRefreshBroadcast();
                    } else {
                        ToastUtil.showShort(getActivity(), result.getMessage());
                    }
                }

                @Override
                public void onFailure(String rawData) {
                    ToastUtil.showShort(getActivity(), rawData);
                }

            });
        } catch (Exception ex) {
            ToastUtil.showShort(getActivity(), "请输入转账金额");
        }
    }

    /**
     * 输入合法性确认
     *
     * @return 输入是否合法
     */
    private boolean validateInput() {
        // Re-reads the payer name from the field, so a name typed for person or other categories
        // overrides the value set in onClick.
        transferName = companyEdit.getText().toString().trim();
        if (StringUtils.isEmpty(transferName)) {
            ToastUtil.showShort(getActivity(), category == 2 ? "请填写转账凭证上付（汇）款人全称" : "");
            return false;
        }
        amount = amountEdit.getText().toString().trim();
        if (StringUtils.isEmpty(amount)) {
            ToastUtil.showShort(getActivity(), "请输入转账金额");
            return false;
        }
        transferDate = dateText.getText().toString().trim();
        // The placeholder text set by resetForm counts as no date.
        if (StringUtils.isEmpty(transferDate) || transferDate.contains("请选择转账日期")) {
            ToastUtil.showShort(getActivity(), "请选择转账日期");
            return false;
        }
        if (!hasPhoto) {
            ToastUtil.showShort(getActivity(), "请上传转账凭证照片");
            return false;
        }
        return true;
    }


    /**
     * chunkSize is the size of this chunk, which is smaller for the last one; file-wide fields
     * come from fileSign, fileSize and extension.
     */
    private GuaranteeThawApplyPictureUploadParams buildChunkParams(int chunkIndex, int chunkSize, String chunkHashCode, String value) {
        GuaranteeThawApplyPictureUploadParams chunkParams = new GuaranteeThawApplyPictureUploadParams();
        chunkParams.setFileSign(fileSign);
        chunkParams.setFileSize(fileSize);
        chunkParams.setChunkIndex(chunkIndex);
        chunkParams.setChunkSize(chunkSize);
        chunkParams.setChunkHashCode(chunkHashCode);
        chunkParams.setValue(value);
        chunkParams.setExtension(extension);
        chunkParams.setCredential(BiddingMobileApplication.getUserInfo().getUserCredential());
        chunkParams.setPhoIdentify(DeviceUtil.getDeviceId(getActivity()));
        return chunkParams;
    }

    /**
     * Resolves a content URI to a file path, optionally narrowed by a selection string.
     */
    private String queryFilePath(Uri mediaUri, String selection) {
        return FileStorageUtils.getPathFromUri(getActivity(), mediaUri, selection);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleSelectedIntent(Intent data) {
        filePath = null;
        fileUri = data.getData();
        if (DocumentsContract.isDocumentUri(getActivity(), fileUri)) {
            String docId = DocumentsContract.getDocumentId(fileUri);
            if ("com.android.providers.media.documents".equals(fileUri.getAuthority())) {
                // Media document ids have the form type:number, so the part after the colon is the
                // row id used in the selection.
                String id = "" + docId.split(":")[1];
                String selection = "" + id;
                filePath = queryFilePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(fileUri.getAuthority())) {
                // Download document ids are numeric here and are appended to the public downloads
                // URI.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                filePath = queryFilePath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(fileUri.getScheme())) {
            filePath = queryFilePath(fileUri, null);
        } else if ("file".equalsIgnoreCase(fileUri.getScheme())) {
            filePath = fileUri.getPath();
        }

        onFileSelected();
    }

    /**
     * Pre-KitKat pickers return a plain content URI, so one query gives the path.
     */
    private void handleSelectedFile(Intent data) {
        fileUri = data.getData();
        filePath = queryFilePath(fileUri, null);
        onFileSelected();
    }

    private void loadUploadConfig() {
        // fillParams rebuilds the inherited params map before each request.
        fillParams();
        Command command = new Command("",
                params, 1);
        dataService.execute(command, null, new ResultListener() {

            @Override
            public void onSuccess(String rawData) {
                PictureUploadConfigParser parser = new PictureUploadConfigParser();
                ResultSingleInfo<PictureUploadConfigInfo> parseResult = parser.parse(rawData);
                if (parseResult != null && parseResult.getStatus()) {
                    uploadConfig = parseResult.getProInfo();
                    // Sets the chunk size and the megabyte hint; a failed or empty response leaves
                    // uploadConfig null and chunkSize 0.
                    chunkSize = uploadConfig.getMaxChunkSize();//设置分片大小
                    long size = uploadConfig.getMaxFileSize() / 1048576;//需要除以1M （1048576）
                    tipText.setText("（请上传照片大小不超过" + size + "M,格式为jpg的清晰原件照片）");
                }
            }

            @Override
            public void onFailure(String rawData) {

            }

        });
    }

    private void initViews() {
        companyEdit = (EditText) rootView.findViewById(R.id.edt_company);
        companyEdit.setText(transferName);
        amountEdit = (EditText) rootView.findViewById(R.id.edt_amount);
        //转账种类选择
        companyImage = (ImageView) rootView.findViewById(R.id.image_company);
        // The fragment itself handles the radio images, labels and date row in onClick.
        companyImage.setOnClickListener(this);
        personImage = (ImageView) rootView.findViewById(R.id.image_person);
        personImage.setOnClickListener(this);
        otherImage = (ImageView) rootView.findViewById(R.id.image_other);
        otherImage.setOnClickListener(this);
        dateText = (TextView) rootView.findViewById(R.id.txt_date);
        //转账日期选择
        rootView.findViewById(R.id.rl_date).setOnClickListener(this);
        rootView.findViewById(R.id.txt_company).setOnClickListener(this);
        rootView.findViewById(R.id.txt_person).setOnClickListener(this);
        rootView.findViewById(R.id.txt_other).setOnClickListener(this);
        rootView.findViewById(R.id.chose_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is created on first use and reused after that.
                if (photoPopwindow == null) {
                    //初始化拍照弹框
                    photoPopwindow = new PhotoPopwindow(getActivity(), popupClickListener);
                }
                photoPopwindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        rootView.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores taps while a file-info request or chunk upload is running, so double
                // taps don't start two submits.
                if (isUploading) {
                    return;
                }
                if (!validateInput()) {//验证输入的合法性
                    return;
                }
                isUploading = true;
                submitFileInfo();
            }

        });
        photoImage = (ImageView) rootView.findViewById(R.id.photo_img);
        // Stays unclickable until onFileSelected accepts a photo; the preview opens the resolved
        // filePath.
        photoImage.setClickable(false);
        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }

                ActivityNavigator.getInstance().openImagePreview(getActivity(), filePath);

            }
        });
        tipText = (TextView) rootView.findViewById(R.id.txt_tip);


    }

    private void clearCompanySelection() {
        // Clears the name and unchecks all three options; each onClick branch then checks its own
        // image.
        transferName = "";
        companyEdit.setText("");
        companyImage.setImageResource(R.mipmap.suggestion_circle);//公司
        personImage.setImageResource(R.mipmap.suggestion_circle);//个人
        otherImage.setImageResource(R.mipmap.suggestion_circle);//其他
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_company:
            case R.id.txt_company:
                // Tapping the option already chosen returns early, so a typed name is not wiped.
                if (category == 1) {
                    return;
                }
                category = 1;
                clearCompanySelection();//清除公司选择
                // For the company option the name comes from the user profile and can't be edited.
                companyEdit.setEnabled(false);
                companyImage.setImageResource(R.mipmap.suggestion_checked);//公司
                transferName = BiddingMobileApplication.getUserInfo().getCompanyName();
                companyEdit.setText(transferName);
                break;
            case R.id.image_person:
            case R.id.txt_person:
                if (category == 2) {
                    return;
                }
                category = 2;
                clearCompanySelection();//清除公司选择
                companyEdit.setEnabled(true);
                personImage.setImageResource(R.mipmap.suggestion_checked);//个人
                companyEdit.setHint("");
                break;
            case R.id.image_other:
            case R.id.txt_other:
                if (category == 3) {
                    return;
                }
                category = 3;
                clearCompanySelection();//清除公司选择
                companyEdit.setEnabled(true);
                otherImage.setImageResource(R.mipmap.suggestion_checked);//其他
                companyEdit.setHint("");
                break;
            case R.id.rl_date:
                // showDatePicker builds the dialog only once, so later taps reopen the same dialog
                // and its last picked values.
                showDatePicker();
                datePicker.show();
                break;
        }
    }

    //进度条
    PopupWindow progressPopup;
    CircularProgressBar progressBar;
    View popView;

    int progress = 0;
    /**
     * A cosmetic spinner: each message sets the bar to msg.what and posts the next value 100 ms
     * later, wrapping from 100 to 0, so it is not tied to upload bytes.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressBar.setProgress(msg.what);
            if (progress >= 100) {
                progress = 0;
            }
            progressHandler.sendEmptyMessageDelayed(progress++, 100);//发送一条空消息
            super.handleMessage(msg);
        }
    };

    private void showProgressPopup() {
        // Each call inflates a new full-screen (-1 is MATCH_PARENT) focusable popup; callers must
        // show it themselves.
        progress = 0;
        popView = getActivity().getLayoutInflater().inflate(R.layout.circle_popwindow,
                new LinearLayout(getActivity()), false);
        popView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the overlay only closes the window; the handler loop keeps running until
                // dismissProgressPopup.
                if (progressPopup != null && progressPopup.isShowing()) {
                    progressPopup.dismiss();
                }
            }
        });
        progressPopup = new PopupWindow(popView, -1, -1, true);
        progressBar = (CircularProgressBar) popView.findViewById(R.id.circular_progress_bar);
        progressBar.setMax(100);
        progressBar.setCircleWidth(20.0F);
    }

    /**
     * 初始化日期选择器
     */
    private void showDatePicker() {
        if (datePicker != null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        datePicker = new DatePickerDialog(getActivity(), 0, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
                TransferVoucherFragment.this.year = year;
                // DatePickerDialog months are 0-based, as in Calendar, so 1 is added before
                // storing and display.
                TransferVoucherFragment.this.month = (monthOfYear + 1);
                TransferVoucherFragment.this.day = dayOfMonth;
                dateText.setText(TransferVoucherFragment.this.year + "年" + TransferVoucherFragment.this.month + "月" + TransferVoucherFragment.this.day + "日");
                dateText.setTextColor(ContextCompat.getColor(getActivity(), sunMode ? R.color.text_5c5c5c : R.color.text_909090));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

    }

    /**
     * 隐藏进度条
     */
    private void dismissProgressPopup() {
        // Stops the spinner loop by removing every pending message before closing the window.
        progressHandler.removeCallbacksAndMessages(null);
        try {
            if (progressPopup != null && progressPopup.isShowing()) {
                progressPopup.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 初始化回调监听
     */
    private void setUploadListener() {
        // Registered once in onCreateView; the callback links the chunk upload back to
        // submitApply.
        uploadService.setCallback(new PictureUploadCallback() {

            @Override
            public void onSuccess(int chunkIndex, PictureUploadInfo uploadInfo) {
                //当写入完成时数据上传成功
                attachmentId = uploadInfo.getId();//获取返回附件ID
                // Only a callback that carries an attachment id triggers the application submit;
                // other chunk successes do nothing here.
                if (!TextUtils.isEmpty(attachmentId)) {//不为空表示上传成功
                    submitApply();//提交主申请
                }
            }

            @Override
            public void onFailure(int chunkIndex, String message) {//上传失败
                isUploading = false;
                dismissProgressPopup();//取消进度条提示对话框
                ToastUtil.showShort(getActivity(), message);
            }

            @Override
            public void onComplete() {
                dismissProgressPopup();
                isUploading = false;
            }

            @Override
            public void onCancel() {
                isUploading = false;
            }

        });
    }

    /**
     * 上传文件分块
     */
    private void uploadChunks() {
        // Chunk indices are 1-based and each chunk is read from offset (i - 1) * chunkSize.
        isUploading = true;
        chunkParamsList = new ArrayList<GuaranteeThawApplyPictureUploadParams>();
        if (!fromCamera) {
            extension = FileStorageUtils.getFileExtension(filePath);
        }
        //计算分段数量
        if (fileSize % chunkSize == 0) {
            totalChunks = (int) fileSize / chunkSize; // 计算分段数量
        } else {
            totalChunks = (int) fileSize / chunkSize + 1;
        }

        long resSize;
        for (int i = 1; i <= totalChunks; i++) {
            if (i == totalChunks) { // 对最后一个段做处理
                resSize = fileSize - (totalChunks - 1) * chunkSize;
            } else {
                resSize = chunkSize;
            }
            //读取原文件数据
            byte[] data = FileStorageUtils.readBytesAt((i - 1) * chunkSize, uploadFile, chunkSize);
            String chunkHashCode = "chunkHashCode";
            String base64ValueStr = new Base64Encoder().encode(data);//获取文件base64编码值
            GuaranteeThawApplyPictureUploadParams chunkParams = buildChunkParams(i, (int) resSize, chunkHashCode, base64ValueStr);//构建分块参数列表
            chunkParamsList.add(chunkParams);
        }
        // All chunks are encoded in memory before the list is handed to the upload service.
        uploadService.uploadChunks(chunkParamsList, 2);
    }

    /**
     * 提交文件信息，成功后上传文件分块
     */
    private void submitFileInfo() {
        fillParams();
        // The MD5 lets the server recognise a file it already holds and return its id without a
        // new upload.
        params.put("fileSign", TextUtils.isEmpty(fileSign) ? "" : fileSign);
        //计算整个文件的哈希码
        String fileMd5 = FileStorageUtils.getFileMd5(uploadFile);
        params.put("fileHashCode", fileMd5);
        Command command = new Command("",
                params, 1);
        dataService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String rawData) {
                // The guard is cleared on reply; the upload path sets it again in uploadChunks.
                isUploading = false;
                PictureUploadExtendParser parser = new PictureUploadExtendParser();
                ResultSingleInfo<PictureUploadExtendInfo> parseResult = parser.parse(rawData);
                if (parseResult != null && parseResult.getStatus() == true) {
                    uploadExtendInfo = parseResult.getProInfo();
                    // A failed audit stops the flow with the server's explanation and sends
                    // nothing more.
                    if (uploadExtendInfo.isAuditFailure()) {//提交提示失败信息
                        ToastUtil.showShort(getActivity(), uploadExtendInfo.getAuditFailureExplain());
                        return;
                    }
                    attachmentId = uploadExtendInfo.getId();//已上传直接提交公司申请
                    if (!TextUtils.isEmpty(attachmentId)) {
                        submitApply();
                    } else {
                        fileSign = uploadExtendInfo.getFileSign();
                        showProgressPopup();
                        progressPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);//展示进度对话框
                        // Starts the spinner loop; dismissProgressPopup stops it when the upload
                        // or submit ends.
                        progressHandler.sendEmptyMessageDelayed(progress++, 500);
                        uploadChunks();//上传文件分块
                    }
                }
            }

            @Override
            public void onFailure(String rawData) {
                isUploading = false;
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // -1 is RESULT_OK, so cancelled or failed results are ignored for every request code.
        if (resultCode != -1) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PHOTO_HANDLERS:
                if (resultCode == 1) {
                    ToastUtil.showShort(getActivity(), "");
                } else if (fromCamera) {
                    launchCamera();
                } else {
                    pickImage();
                }
                break;
            case REQUEST_SELECT_MEDIA:
                // A pick with no data sets the stored flag, so pickImage uses the other chooser
                // next time.
                if (null == intent || null == intent.getData()) {
                    PreferenceUtil.put(getActivity(), "isError", Boolean.TRUE);
                    return;
                }
                // KitKat added document URIs, which need provider-specific path resolution.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    handleSelectedIntent(intent);
                } else {
                    handleSelectedFile(intent);
                }
                break;
            case REQUEST_CAMERA:
                if (resultCode == -1) {
                    onFileSelected();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView is kept across view re-creation, so listeners, the config request and view
        // wiring run only on the first inflate.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_transfer_voucher, container, false);
            setUploadListener();//设置上传结果监听器
            loadUploadConfig();
            initViews();
        }
        return rootView;
    }

    /**
     * 发送转账申请记录刷新广播
     */
    protected void sendApplyRefreshBroadcast() {
        Intent intent = new Intent();
        // Listeners for this action reload the transfer application list.
        intent.setAction("action.applyTransferFragmentRefresh");
        getActivity().sendBroadcast(intent);
    }

    /**
     * 发送账户刷新广播
     */
    protected void sendAccountRefreshBroadcast() {
        Intent intent = new Intent();
        // Listeners for this action reload account data after a successful submit.
        intent.setAction("action.accountRefresh");
        getActivity().sendBroadcast(intent);
    }
}
