/*
 * Collects a feedback message, an optional email, a star rating and up to nine images, and posts
 * them as JSON to a feedback endpoint. The image grid is driven by imageLoadEntityList, which the
 * adapter displays; an entity with load status -1 is the add-button placeholder, kept last while
 * fewer than nine images are chosen. Gallery and camera results arrive in onActivityResult and are
 * inserted before that placeholder, and deleteImage removes them again. Drafts live in shared
 * preferences under keys ending in the user id: initView restores them, and they are written or
 * cleared by the leave dialog and after a successful submit. The server reply comes back through
 * onSucceed or onError, which hide the loading dialog that submit opened.
 */
package com.branoro.air.ui.version4.activity.feedback;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.adapter.ChooseImageAdapter;
import com.branoro.air.ui.component.image.ImageLoadEntity;
import com.branoro.air.ui.component.image.ImageLoadView;
import com.branoro.air.ui.component.recyclerView.HorizontalSpaceItemDecoration;
import com.branoro.air.ui.tools.ActionSheetDialog;
import com.branoro.ai.aircondition.tools.AppUtil;
import com.branoro.air.ui.tools.CommontTipsDialog;
import com.branoro.air.ui.tools.Constant;
import com.branoro.ai.aircondition.tools.CustomDialog;
import com.branoro.ai.aircondition.tools.DensityUtil;
import com.branoro.air.ui.tools.LocationUtil;
import com.branoro.air.ui.tools.PasswordUtils;
import com.branoro.air.ui.tools.PermissionPageUtils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.UriUtil;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.tools.filter.EmojiInputFilter;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.view.ratingbar.ScaleRatingBar;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen for composing and sending feedback, using the base activity's bar, layout, click and
 * request-callback hooks.
 */
public class FeedBackActivity extends JBaseActivity {
    private EditText et_content;
    private TextView tv_image_size;
    private RecyclerView recycler_view;
    private EditText et_email;
    private Button btn_submit;
    /**
     * Snapshots of the form, refreshed from the views each time they are needed (back, submit,
     * save), so they never track live edits.
     */
    private String content, email, rating_num;
    private ScaleRatingBar ratingbar;
    private ChooseImageAdapter chooseImageAdapter;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to choose
     * between the gallery result and the camera output URI.
     */
    private final int IMAGE_CODE = 0;
    private final String IMAGE_TYPE = "image/*";
    private final int CAMERA_REQUEST = 1;
    /**
     * Output URI handed to the camera in openCamera and read back for CAMERA_REQUEST, because a
     * camera given EXTRA_OUTPUT returns no image data in the result intent.
     */
    private Uri mCameraUri;
    private String mCameraImagePath;
    /**
     * Filled asynchronously by loadData; a submit sent before the lookup answers carries the
     * initial empty string as location.
     */
    private String mCountryName = "";

    /**
     * Key prefixes for the saved draft; the user id is appended so each account on the device
     * keeps its own draft.
     */
    public static final String FEEDBACK_CONTENT = "FEEDBACK_CONTENT_";
    public static final String FEEDBACK_EMAIL = "FEEDBACK_EMAIL_";
    public static final String FEEDBACK_IMAGES = "FEEDBACK_IMAGE_";
    /**
     * The placeholder counts toward the list size but not toward the image count shown as n/9.
     */
    private List<ImageLoadEntity> imageLoadEntityList = new ArrayList<>();
    /**
     * Evaluated once per instance; it decides whether openCamera creates a MediaStore entry or a
     * file.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    /**
     * Debounce window in milliseconds used by isFastDoubleClick.
     */
    private int TIME = 300;
    private long lastClickTime = 0;


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling cannot finish the activity
        // before the save dialog is answered. Only text longer than ten characters after trimming
        // triggers the dialog; shorter text finishes with the stored draft left untouched.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            content = et_content.getText().toString();
            if (!TextUtils.isEmpty(content) && content.trim().length() > 10) {
                onGoBackClick();
                return true;
            } else {
                finish();
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }


    @Override
    public void initBar() {
        initTitle(R.string.feedback);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        et_content = findViewById(R.id.et_content);
        tv_image_size = findViewById(R.id.tv_image_size);
        recycler_view = findViewById(R.id.recycler_view);
        et_email = findViewById(R.id.et_email);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        ratingbar = findViewById(R.id.simpleRatingBar);
        //滑动冲突
        et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the scrolling parent from taking the gesture so the multi-line field can
                // scroll its own text; returning false still lets the field handle the touch.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // setFilters replaces the field's whole filter array, so any filter declared on the view
        // in the layout no longer applies.
        et_content.setFilters(new InputFilter[]{new EmojiInputFilter()});

        // The toolbar back button follows the same rule as the hardware back key.
        findViewById(R.id.layout_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = et_content.getText().toString();
                if (!TextUtils.isEmpty(content) && content.trim().length() > 10) {
                    onGoBackClick();
                } else {
                    finish();
                }
            }
        });

        // Portrait shows a three-column grid; landscape shows one horizontal row with a 10dp gap
        // converted to pixels.
        if (Utils.isScreenOriatationPortrait(FeedBackActivity.this)) {
            recycler_view.setLayoutManager(new GridLayoutManager(FeedBackActivity.this, 3));
        } else {
            recycler_view.setLayoutManager(new LinearLayoutManager(FeedBackActivity.this, LinearLayoutManager.HORIZONTAL, false));
            recycler_view.addItemDecoration(new HorizontalSpaceItemDecoration(DensityUtil.dip2px(this, 10)));
        }

        // 状态 -1 为添加按钮占位项
        imageLoadEntityList.add(new ImageLoadEntity(false, -1));
        chooseImageAdapter = new ChooseImageAdapter();
        chooseImageAdapter.setImageLoadListener(new ImageLoadView.ImageLoadActionListener() {
            @Override
            public void onAdd(ImageLoadEntity entity) {
                // Add, delete and submit share lastClickTime, so a tap on any of them also blocks
                // the others for the debounce window.
                if (isFastDoubleClick()) {
                    return;
                }

                showChooseImageDialog();
            }

            @Override
            public void onDelete(ImageLoadEntity entity) {
                if (isFastDoubleClick()) {
                    return;
                }

                deleteImage(entity);
            }
        });

        // Later changes are made directly to imageLoadEntityList and followed only by
        // notifyDataSetChanged, never by another submitList call.
        chooseImageAdapter.submitList(imageLoadEntityList);
        recycler_view.setAdapter(chooseImageAdapter);
        chooseImageAdapter.notifyDataSetChanged();

        // Prefills the profile email unless it is empty or contains "msmart"; the saved draft read
        // below is applied afterwards, so a non-empty saved email wins.
        if (Content.userInfo != null && !TextUtils.isEmpty(Content.userInfo.getEmail()) && !Content.userInfo.getEmail().contains("msmart")) {
            et_email.setText(Content.userInfo.getEmail());
        }


        String content = SharedPreferencesTool.get(this, FEEDBACK_CONTENT + Content.userInfo.getId());
        String email = SharedPreferencesTool.get(this, FEEDBACK_EMAIL + Content.userInfo.getId());
        String images =  SharedPreferencesTool.get(this,FEEDBACK_IMAGES+Content.userInfo.getId());
        if (!TextUtils.isEmpty(content)) {
            et_content.setText(content);
            et_content.setSelection(content.length());
        }
        if (!TextUtils.isEmpty(email)) {
            et_email.setText(email);
            et_email.setSelection(email.length());
        }

        // The saved JSON replaces the whole list, including the placeholder added above, so a
        // restored grid shows an add button only if the saved list contained one.
        if(!TextUtils.isEmpty(images)){
            List<ImageLoadEntity> tempList = JSON.parseArray(images,ImageLoadEntity.class);
            imageLoadEntityList.clear();
            imageLoadEntityList.addAll(tempList);
            chooseImageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_feedback;
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Order of checks: debounce, then at least 10 characters after trimming, then the email,
        // which may be empty but otherwise must pass PasswordUtils.isEmail.
        if (view.getId() == R.id.btn_submit) {

            if (isFastDoubleClick()) {
                return;
            }

            content = et_content.getText().toString();
            email = et_email.getText().toString();
            // The float rating is sent as text, for example 4.5 becomes "4.5".
            rating_num = String.valueOf(ratingbar.getRating());
            if (!TextUtils.isEmpty(content) && content.trim().length() >= 10) {
                if (TextUtils.isEmpty(email) || PasswordUtils.isEmail(email)) {
                    showLoadDialog();

                    Map<String, Object> params = new HashMap<>();
                    params.put("appId", Constant.APPID);
                    params.put("appName", AppUtil.getAppName(this));
                    params.put("userId", Content.userInfo.getId());
                    params.put("appPlatform", "android");
                    params.put("appRemark", "");
                    params.put("appVersion", AppUtil.getVersionName(this));
                    params.put("location", mCountryName);
                    params.put("phoneBrand", Build.BRAND);
                    params.put("phoneBrand", Build.MODEL);
                    params.put("phoneSysVersion", Build.VERSION.RELEASE);
                    params.put("userDescription", content);
                    params.put("userEmail", email);
                    params.put("rating", rating_num);
                    List<String> images = new ArrayList<>();
                    // 只提交上传成功(状态 3)的图片
                    for (int i = 0; i < chooseImageAdapter.submitList().size(); i++) {
                        if (chooseImageAdapter.submitList().get(i).getLoadStatus() == 3) {
                            images.add(chooseImageAdapter.submitList().get(i).getUrl());
                        }
                    }
                    params.put("images", images);
                    // This activity is the callback, so the reply lands in onSucceed or onError,
                    // where the loading dialog opened above is hidden.
                    RequestUtils.request("/feedback/oversea/app/feedback/add", JSON.toJSONString(params), this);


                } else {
                    Toast.makeText(getApplicationContext(), R.string.Emailaccountformatisnotcorrect, Toast.LENGTH_SHORT).show();
                }

            } else {
                // Shown when the trimmed text has fewer than 10 characters; the form stays open
                // for editing.
                CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(this);
                builder.setTopImage(R.drawable.dialog_failed);
                builder.setTitle(getString(R.string.kindly_remind));
                builder.setMessage(getString(R.string.please_enter_at_least_10_characters));
                builder.setPositiveButton(R.string.bind_bracelet_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }


        }
    }

    @Override
    public void loadData() {
        // Only stores the country name; nothing is resent when it arrives after a submit.
        LocationUtil.getLocationCountry(this, new LocationUtil.LocationRequest() {
            @Override
            public void onResult(String value) {
                mCountryName = value;
            }
        });
    }

    /**
     * Leave dialog. "Yes" saves text, email and the entire entity list, placeholder included, then
     * finishes; "No thanks" overwrites all three keys with empty strings, which initView treats as
     * no draft.
     */
    private void onGoBackClick() {
        CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(this);
        builder.setTopImage(R.drawable.dialog_failed);
        builder.setTitle(getString(R.string.kindly_remind));
        builder.setMessage(getString(R.string.You_haven_finish_yet_would_you_like_to_finish_feedback));
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                content = et_content.getText().toString();
                email = et_email.getText().toString();
                SharedPreferencesTool.put(FeedBackActivity.this, FEEDBACK_CONTENT + Content.userInfo.getId(), content);
                SharedPreferencesTool.put(FeedBackActivity.this, FEEDBACK_EMAIL + Content.userInfo.getId(), email);
                // Serialises the list to a JSON array string that initView reads back with
                // JSON.parseArray.
                SharedPreferencesTool.put(FeedBackActivity.this,FEEDBACK_IMAGES+Content.userInfo.getId(), JSON.toJSON(imageLoadEntityList).toString());
                finish();

            }
        });
        builder.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                dialog.cancel();
                SharedPreferencesTool.put(FeedBackActivity.this, FEEDBACK_CONTENT + Content.userInfo.getId(), "");
                SharedPreferencesTool.put(FeedBackActivity.this, FEEDBACK_EMAIL + Content.userInfo.getId(), "");
                SharedPreferencesTool.put(FeedBackActivity.this,FEEDBACK_IMAGES+Content.userInfo.getId(), "");
                finish();

            }
        });
        CommontTipsDialog dialog = builder.create();
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("lqr", "requestCode: " + requestCode + "resultCode" + resultCode);
        // Cancelled pickers and cameras return here with nothing added.
        if (resultCode != RESULT_OK) {
            return;
        }

        String filePath = "";
        Log.d("lqr", "filePath: " + filePath);
        if (requestCode == IMAGE_CODE) {
            // The gallery gives its image in the result intent, while the camera wrote to
            // mCameraUri set before launch.
            filePath = UriUtil.getRealImageFilePath(this, data.getData());
        } else if (requestCode == CAMERA_REQUEST) {
            filePath = UriUtil.getRealImageFilePath(this, mCameraUri);
        }


        // The new entity gets status 0, which neither the placeholder test (-1) nor the submit
        // filter (3) matches.
        ImageLoadEntity imageEntity = new ImageLoadEntity(true, 0);
        imageEntity.setPath(filePath);

        // 选满第 9 张时去掉添加按钮
        if(getChooseImageSize()==8){
            imageLoadEntityList.remove(imageLoadEntityList.size()-1);
            imageLoadEntityList.add(imageEntity);
        }else{
            imageLoadEntityList.add(imageLoadEntityList.size() - 1, imageEntity);
        }

        chooseImageAdapter.notifyDataSetChanged();
        refreshImageSize();

    }

    /**
     * Counts every entity except the placeholder, walking the adapter's list.
     */
    private int getChooseImageSize() {
        int count = 0;
        for (int i = 0; i < chooseImageAdapter.submitList().size(); i++) {
            if(chooseImageAdapter.submitList().get(i).getLoadStatus()!=-1){
                count++;
            }
        }
        return count;
    }


    private void refreshImageSize() {
        // Shows the chosen count out of nine, for example "3/9".
        tv_image_size.setText((getChooseImageSize()) + "/9");
    }


    public void deleteImage(ImageLoadEntity imageLoadEntity) {
        // With nine images (no placeholder), a placeholder is appended after the removal so the
        // add button reappears at the end.
        if (getChooseImageSize() < 9) {
            // Below nine images the placeholder is already present, so the entity is only removed.
            // Both branches test the count before the removal.
            imageLoadEntityList.remove(imageLoadEntity);
        } else if (getChooseImageSize() == 9) {
            imageLoadEntityList.remove(imageLoadEntity);
            imageLoadEntityList.add(new ImageLoadEntity(false, -1));
        }

        chooseImageAdapter.notifyDataSetChanged();

        refreshImageSize();
    }

    public void showChooseImageDialog() {

        // Neither back nor an outside touch closes the sheet; one of its two items opens the
        // gallery or camera path, each behind a permission request.
        new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                .addSheetItem(getResources().getString(R.string.from_Photo),
                        ActionSheetDialog.SheetItemColor.Blue,
                        which -> checkStoragePermission())
                .addSheetItem(getResources().getString(R.string.take_photo),
                        ActionSheetDialog.SheetItemColor.Blue,
                        which -> {
                            try {
                                checkCameraPermission();
                            } catch (Exception e) {
                                // A failure while starting the camera permission request is only
                                // printed, and no image is added.
                                e.printStackTrace();
                            }
                        }).show();
    }


    /**
     * 检查是否有读取SD卡的权限
     */
    private void checkStoragePermission() {
        PermissionX.init(this)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (allGranted) {
                            // Picks from the external MediaStore images; the answer returns to
                            // onActivityResult with IMAGE_CODE.
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType(IMAGE_TYPE);
                            startActivityForResult(Intent.createChooser(intent, "Pick any photo"), IMAGE_CODE);
                        } else {
                            showPermissionTips();
                        }
                    }
                });
    }


    private void checkCameraPermission() {
        PermissionX.init(this)
                .permissions(Manifest.permission.CAMERA)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (allGranted) {
                            openCamera();
                        } else {
                            showPermissionTips();
                        }
                    }
                });
    }

    /**
     * Shown when either the storage or the camera permission is denied. The positive button opens
     * the app's permission settings page; the negative button only closes. The dialog cannot be
     * cancelled, so one button must be pressed.
     */
    private void showPermissionTips() {
        CustomDialog.Builder permissonBuilder = new CustomDialog.Builder(this);
        permissonBuilder.setTitle(R.string.location_permission_request_title);
        permissonBuilder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
        permissonBuilder.setPositiveButton(R.string.location_permission_request_btn_go, (dialog, which) -> {
            new PermissionPageUtils(this).jumpToPermissionPage();
            dialog.dismiss();
        });
        CustomDialog customDialog = permissonBuilder.create();
        customDialog.setCancelable(false);
        customDialog.show();
    }


    private void openCamera() {
        //调用系统相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imageFile = null;
        Uri imageUri = null;
        // On Android 10 and above the photo goes into a new MediaStore entry; below that it goes
        // into a file in the app's external pictures folder.
        if (isAndroidQ) {
            //适配android 10
            imageUri = createImageUri();
        } else {
            try {
                imageFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (imageFile != null) {
                //默认情况下，即不需要指定intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                //照相机有自己默认的存储路径，拍摄的照片将返回一个缩略图。如果想访问原始图片，
                //可以通过dat extra能够得到原始图片位置。即，如果指定了目标uri，data就没有数据，
                //如果没有指定uri，则data就返回有数据！
                mCameraImagePath = imageFile.getAbsolutePath();
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    imageUri = FileProvider.getUriForFile(this, getPackageName(), imageFile);
                } else {
                    imageUri = Uri.fromFile(imageFile);
                }
            }
        }
        // Stored even when null; in that case the camera is never started and the user gets no
        // message.
        mCameraUri = imageUri;
        if (imageUri != null) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Lets the camera app write the photo into the URI this app created.
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        }
    }


    /**
     * 创建图片地址uri,用于保存拍照后的照片 Android 10以后使用这种方法
     */
    private Uri createImageUri() {
        // Inserts an empty image row and returns its URI; ContentResolver.insert may return null,
        // which leaves openCamera without a target.
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * 创建保存图片的文件
     */
    private File createImageFile() throws IOException {
        // The name has seconds resolution and no extension, so two photos taken in the same second
        // get the same file.
        String imageName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File tempFile = new File(storageDir, imageName);
        // Returns null when storage for the file is not mounted, so openCamera starts no camera.
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            return null;
        }
        return tempFile;
    }

    @Override
    public void onSucceed(String methodCode, ResultModel model) {
        super.onSucceed(methodCode, model);
        hideLoad();
        // An error code of "0" means the feedback was accepted; any other code shows the error
        // dialog and keeps the form and the stored draft.
        if (model.getErrCode().equals("0")) {


            CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(this);
            builder.setTopImage(R.drawable.dialog_success);
            builder.setTitle(getString(R.string.succeed));
            builder.setMessage(getString(R.string.thank_you_for_your_feedback_we_will_follow_up_and_contact_you_via_email));
            builder.setPositiveButton(R.string.bind_bracelet_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // The stored draft is cleared only after the user confirms, then the screen
                    // finishes.
                    SharedPreferencesTool.put(FeedBackActivity.this, FEEDBACK_CONTENT + Content.userInfo.getId(), "");
                    SharedPreferencesTool.put(FeedBackActivity.this, FEEDBACK_EMAIL + Content.userInfo.getId(), "");
                    SharedPreferencesTool.put(FeedBackActivity.this,FEEDBACK_IMAGES+Content.userInfo.getId(),"");
                    finish();
                }
            });
            CommontTipsDialog dialog = builder.create();
            // An outside touch cannot dismiss it, so the draft is cleared only through the OK
            // button.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        } else {
            showErrorDialog();
        }

    }

    /**
     * Failure dialog shared by rejected replies and request errors; closing it leaves the form
     * filled in so the user can submit again.
     */
    private void showErrorDialog() {
        CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(this);
        builder.setTopImage(R.drawable.dialog_failed);
        builder.setTitle(getString(R.string.fail));
        builder.setMessage(getString(R.string.sorry_something_went_wrong_please_try_again));
        builder.setPositiveButton(R.string.bind_bracelet_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        CommontTipsDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onError(MSmartErrorMessage msg) {
        // Request failures hide the loading dialog and show the same failure dialog as a rejected
        // reply.
        super.onError(msg);
        hideLoad();
        showErrorDialog();
    }

    /**
     * Returns true when less than 300 ms have passed since the last accepted click, and only
     * accepted clicks move lastClickTime. For example, accepted at 1000 ms, a tap at 1200 ms (200)
     * is ignored and a tap at 1350 ms (350) is accepted. A zero or negative gap, such as two taps
     * in the same millisecond, counts as accepted.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


}
