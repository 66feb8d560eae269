/*
 * Backs the signed-in user's account screen. It shows the display name, the login, the avatar, the
 * region and the red-dot badges, and sends taps on its rows to other screens or to dialogs.
 * onCreateView inflates and binds the layout once and caches it. initView builds the photo file
 * paths under the app's external files directory. refresh, run from onResume and after each edit,
 * rebuilds the name and avatar from the shared Content.userInfo. An avatar change goes from a
 * permission check to an action sheet, then through onActivityResult or removeHeadIcon to an SDK
 * upload. The upload callback stores the returned URL in Content.userInfo, writes a local copy,
 * saves that copy's path in SharedPreferences under the login plus "_photo", and refreshes.
 */
package com.branoro.air.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.branoro.air.ui.R;
import com.branoro.ai.aircondition.activities.AboutActivity;
import com.branoro.ai.aircondition.activities.MyApplication;
import de.hdodenhof.circleimageview.CircleImageView;
import com.branoro.air.ui.activity.FirmwareListActivity;
import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.ai.aircondition.activities.net.ConfigNet3_1;
import com.branoro.ac.oversea.Config;
import com.branoro.air.ui.region.RebateProgramActivity;
import com.branoro.air.ui.region.RegionHelper;
import com.branoro.air.ui.region.RegionListActivity;
import com.branoro.air.ui.security.SecurityActivity;
import com.branoro.air.ui.tools.ActionSheetDialog;
import com.branoro.air.ui.tools.CommontTipsDialog;
import com.branoro.air.ui.tools.Constant;
import com.branoro.ai.aircondition.tools.PermissionUtils;
import com.branoro.air.ui.tools.PhotoBitmapUtils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.UserNameDialog;
import com.branoro.air.ui.tools.WebUrlConstant;
import com.branoro.air.ui.version4.activity.CommonWebViewActivity;
import com.branoro.air.ui.version4.activity.feedback.FeedBackActivity;
import com.branoro.air.ui.version4.fragment.JBaseFragment;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.example.mideaoem.utils.ImageUtils;

import java.io.File;
import java.io.IOException;

public class MeFragment extends JBaseFragment{
    private TextView mNameTxtView;
    private CircleImageView mHeadIconView;
    private TextView mEmailTxtView;
    private View mScan;
    private View mThirdPartyVoice;
    private RelativeLayout rl_amazon_alexa;
    private RelativeLayout rl_google_home;
    private RelativeLayout rl_ifttt;

    private ImageView user_photo;
    /**
     * MIME filter for the gallery pick intent, so the picker offers only images.
     */
    private final String IMAGE_TYPE = "image/*";
    /**
     * Request code for the gallery pick. onActivityResult branches on it, so it must differ from
     * CAMERA_REQUEST and from the region list request code.
     */
    private final int IMAGE_CODE = 220;
    private final int CAMERA_REQUEST = 225;
    /**
     * Static, so every instance shares it; initView sets it from Config.photo_file_name before any
     * path is built from it.
     */
    private static String file_name = "";
//得到sd卡的路径
    private String path_sd = "";
    /**
     * Last decoded or default avatar bitmap. The upload callbacks read it later to write the saved
     * copy, so it must be assigned before each upload starts.
     */
    private Bitmap bm = null;
    private String FILE_PATH = "";
    /**
     * Target file for gallery images after rotation, and for the default icon written by
     * removeHeadIcon; it is also the file uploaded on removal.
     */
    private String PATH_HEAD_PHOTO = "";
    /**
     * Local copy written after a successful upload; its path is what gets persisted under the
     * login's "_photo" preference key.
     */
    private String PATH_HEAD_PHOTO_SAVED = "";
    /**
     * This initializer runs while FILE_PATH is still "", so it yields "/takePhoto.jpg" until
     * initView rebuilds it from the real directory.
     */
    private String PATH_TAKE_PHOTO = FILE_PATH + "/takePhoto.jpg";
    /**
     * Display name computed by refresh, also used to prefill the rename dialog.
     */
    private String userName = "";
    /**
     * Last avatar source handed to Glide; refreshHeadIcon compares against it to skip reloading
     * the same image.
     */
    private String current_path = "";

    public MeFragment() {
    }

    /**
     * Inflates and binds only when no root is cached, so a recreated view reuses the same widgets
     * and their state instead of building them again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getRtView() ==null) {
            setRtView(inflater.inflate(R.layout.fragment_me, container, false));
            initView(getRtView());
            initListener(getRtView());
        }

        // A cached root may still be attached to the container from an earlier pass. Android
        // throws IllegalStateException when a view with a parent is added again, so it is detached
        // first.
        ViewGroup rtGroup = (ViewGroup)getRtView().getParent();
        if(rtGroup!=null){
            rtGroup.removeView(getRtView());
        }
        return getRtView();
    }




    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            checkRebateIfNeed(RegionHelper.ifUserIsUniteStateRegion());
        }
    }

    @Override
    public void loadData() {
        super.loadData();

    }

    @Override
    public void initBar() {
        super.initBar();
    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * Must run before refresh or any photo handling, because it fills in the file paths those
     * depend on. For example, an external files directory "/x" with file_name "p" gives FILE_PATH
     * "/x/p" and head photo "/x/p/test2.jpg".
     */
    public void initView(View v) {

        // getExternalFilesDir can return null when shared storage is unavailable. In that case
        // path_sd stays "" and every photo path starts with "/" plus file_name.
        if (ContextUtil.getApplicationContext() != null && ContextUtil.getApplicationContext().getExternalFilesDir(null) != null){
            path_sd = ContextUtil.getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
        }
        file_name = Config.photo_file_name;
        FILE_PATH = path_sd + "/" + file_name;
        PATH_HEAD_PHOTO = FILE_PATH + "/test2.jpg";
        PATH_HEAD_PHOTO_SAVED = FILE_PATH + "/test.jpg";
        PATH_TAKE_PHOTO = FILE_PATH + "/takePhoto.jpg";


        mHeadIconView = (CircleImageView) v.findViewById(R.id.head_icon);
        mNameTxtView = (TextView) v.findViewById(R.id.me_name_txt);
        mEmailTxtView = (TextView) v.findViewById(R.id.email_content);

        // The login string is the key prefix for the per-user photo preference, and "0" is the
        // fallback when nobody has logged in.
        String userlogin = SharedPreferencesTool.getStringBySharedPreferences(getContext().getApplicationContext(), "userLogin", "0");

        // Falls back to "0", which is not empty, so updatePhoto is still called. updatePhoto then
        // prefers a server avatar URL when one is cached.
        String photo = SharedPreferencesTool.getStringBySharedPreferences(getContext().getApplicationContext(), userlogin + "_photo", "0");//个性头像
        if (StringUtils.isNotEmpty(photo)) {
            updatePhoto(photo);
        }

        // The second text line shows the raw login string, unlike the name line, which refresh
        // trims at '@'.
        mEmailTxtView.setText(userlogin);

        initListener(v);

        checkRebateIfNeed(RegionHelper.ifUserIsUniteStateRegion());
        checkRegionFunc(v);

        // getRtView() is the same root as v here, since onCreateView passes it in after caching
        // it.
        TextView mRegionView = (TextView) getRtView().findViewById(R.id.tv_region);
        if(Content.mRegion !=null && !TextUtils.isEmpty(Content.mRegion.getName())){
            mRegionView.setText(Content.mRegion.getName());
        }

        rl_amazon_alexa = getRtView().findViewById(R.id.rl_amazon_alexa);
        rl_google_home = getRtView().findViewById(R.id.rl_google_home);
        rl_ifttt = getRtView().findViewById(R.id.rl_ifttt);

        mThirdPartyVoice = getRtView().findViewById(R.id.third_party_voice);
        mScan = getRtView().findViewById(R.id.scan_parent);
        // The voice-assistant section is hidden, while its three rows are still wired to onClick
        // below.
        mThirdPartyVoice.setVisibility(View.GONE);
        rl_amazon_alexa.setOnClickListener(this);
        rl_google_home.setOnClickListener(this);
        rl_ifttt.setOnClickListener(this);
    }

    /**
     * Registers this fragment as the click listener for each tappable row; onClick dispatches on
     * the view id.
     */
    private void initListener(View v){

        v.findViewById(R.id.sign_out_parent).setOnClickListener(this);
        v.findViewById(R.id.about_parent).setOnClickListener(this);
        v.findViewById(R.id.security_parent).setOnClickListener(this);
        v.findViewById(R.id.firmware_update_parent).setOnClickListener(this);
        v.findViewById(R.id.scan_parent).setOnClickListener(this);
        v.findViewById(R.id.head_icon).setOnClickListener(this);
        v.findViewById(R.id.me_name_icon).setOnClickListener(this);
        v.findViewById(R.id.layout_feedback).setOnClickListener(this);
        v.findViewById(R.id.region_parent).setOnClickListener(this);
        v.findViewById(R.id.rebate_parent).setOnClickListener(this);

    }

    /**
     * Shows or hides the region section and its divider together, so no stray divider remains when
     * the feature is off.
     */
    private void checkRegionFunc(View v){
        if(RegionHelper.isEnableRegionFunc()){
            v.findViewById(R.id.section_region).setVisibility(View.VISIBLE);
            v.findViewById(R.id.v_divider_region).setVisibility(View.VISIBLE);
        }else{
            v.findViewById(R.id.v_divider_region).setVisibility(View.GONE);
            v.findViewById(R.id.section_region).setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        if(Content.userInfo == null){
            return;
        }
        if(StringUtils.isNullOrEmpty(Content.userInfo.getNickName())){
            String userlogin = SharedPreferencesTool.getStringBySharedPreferences(getActivity(),"userLogin", "0");
            userName = userlogin.contains("@") ? userlogin.substring(0,userlogin.indexOf("@")) : userlogin;
        }else{
            userName = Content.userInfo.getNickName();
            if(!StringUtils.isNullOrEmpty(userName) && userName.contains("@")){
                userName = userName.substring(0,userName.indexOf("@"));
            }
        }
        if(mNameTxtView!=null) {
            mNameTxtView.setText(userName);
        }

        // Loads the avatar only when the server has supplied a URL; otherwise the locally stored
        // path set in initView stays.
        if(StringUtils.isNotEmpty(Content.userInfo.getProfilePicUrl())){
            updatePhoto(Content.userInfo.getProfilePicUrl());
        }
        //判断显示红点
        displayReadPoint(MyApplication.getInstance().isHaveFirmwareUpdateVersion());
        checkRebateIfShowRedPoint();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.sign_out_parent: {
                // Logs out first and then finishes the host activity, so this screen does not
                // remain on the back stack after sign-out.
                LoginActivity.logout(getContext());
                requireActivity().finish();
            }
            break;

            case R.id.about_parent: {
                navigate(AboutActivity.class);
            }
            break;
            case R.id.security_parent:{
                navigate(SecurityActivity.class);
            }
            break;
            case R.id.firmware_update_parent:{
                navigate(FirmwareListActivity.class);
            }
            break;
            case R.id.scan_parent:{
                dealScan();
            }
            break;

            case R.id.head_icon:
                dealTakePhoto();
                break;
            case R.id.me_name_icon:
                showInputDialog();
                break;
            case R.id.layout_feedback:
                navigate(FeedBackActivity.class);
                break;
            case R.id.region_parent: {
                // The modify flag is always sent; the current region code is added only when a
                // region is set, so the list gets no code otherwise.
                Intent intent = new Intent(getActivity(),RegionListActivity.class);
                intent.putExtra("KEY_REGION_MODIFY", true);
                if(Content.mRegion != null) {
                    intent.putExtra("KEY_REGION_CODE", Content.mRegion.getRegionCode());
                }
                // The request code is matched in onActivityResult to read back the chosen region
                // code and name.
                startActivityForResult(intent, Constant.REQUEST_CODE_REGION_LIST_ACTIVITY);
            }
            break;
            case R.id.rebate_parent:{
                Intent intent = new Intent(getActivity(), RebateProgramActivity.class);
                navigate(intent);
            }
            break;
            case R.id.rl_amazon_alexa:
                // Each voice-assistant row opens the shared web view screen with a title string
                // and a base URL from WebUrlConstant; the trailing true is passed unchanged.
                CommonWebViewActivity.newInstance(getContext(), getString(R.string.amazon_alexa), WebUrlConstant.getAmazonAlexaBaseUrl(), true);
                break;
            case R.id.rl_google_home:
                CommonWebViewActivity.newInstance(getContext(), getString(R.string.google_home), WebUrlConstant.getGoogleHomeBaseUrl(), true);
                break;
            case R.id.rl_ifttt:
                CommonWebViewActivity.newInstance(getContext(), getString(R.string.ifttt), WebUrlConstant.getIFTTTBaseUrl(), true);
                break;
            default:
                break;
        }
    }

    /**
     * Needs only the camera permission. When it is granted, the network-config screen opens with
     * SCALE_TYPE 1. When it is not, an explanation dialog is shown, and "yes" requests the
     * permission with request code 105.
     */
    public void dealScan(){
        String[] permission = new String[]{Manifest.permission.CAMERA};
        if (PermissionUtils.checkPermission(getContext(), permission)) {
            Intent intent = new Intent(getActivity(), ConfigNet3_1.class);
            intent.putExtra("SCALE_TYPE",1);
            navigate(intent);
        } else {
            CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(getContext());
            builder.setTopImageVisiable(false);
            builder.setMessage(getString(R.string.we_need_access_to_your_photo));
            builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                PermissionUtils.checkAndRequestPermission(getContext(), permission, 105);
                dialog.cancel();
            });
            builder.setNegativeButton(R.string.no, (dialog, which) -> {
                dialog.cancel();
            });
            builder.create().show();
        }
    }

    /**
     * Needs camera and both storage permissions before the avatar action sheet opens; "yes" in the
     * explanation dialog requests all three with request code 102.
     */
    public void dealTakePhoto(){
            String[] permission = new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            if (PermissionUtils.checkPermission(getContext(), permission)) {
                showHeadIconDialog();
            } else {
                CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(getContext());
                builder.setTopImageVisiable(false);
                builder.setMessage(getString(R.string.we_need_access_to_your_photo_and_storage));
                builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                    PermissionUtils.checkAndRequestPermission(getContext(), permission, 102);
                    dialog.cancel();
                });
                builder.setNegativeButton(R.string.no, (dialog, which) -> {
                    dialog.cancel();
                });
                builder.create().show();
            }

    }

    /**
     * A cached server avatar URL always wins over the argument, so passing a local path has an
     * effect only when the server has no URL.
     */
    public void updatePhoto(String photoPath) {
        // 优先使用服务端返回的头像地址
        refreshHeadIcon(Content.userInfo!=null && StringUtils.isNotEmpty(Content.userInfo.getProfilePicUrl()) ? Content.userInfo.getProfilePicUrl() : photoPath);
    }

    /**
     * Skips empty paths and the path already shown. current_path is updated only after the Glide
     * call returns, so an exception leaves it unchanged and the next call tries again.
     */
    private void refreshHeadIcon(String photoPath){

        try {
            if(StringUtils.isNotEmpty(photoPath) && !photoPath.equals(current_path)){
                Glide.with(getContext()).load(photoPath).apply(MyApplication.getInstance().mGlideOptions).into(mHeadIconView);
                current_path = photoPath;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * 红点
     * @param isShow 是否显示
     */
    protected void displayReadPoint(boolean isShow) {
        // Both badge views are looked up in the cached root, so nothing happens before
        // onCreateView has inflated it.
        if(getRtView()==null) return;
        try {
            View redPointImg = getRtView().findViewById(R.id.red_point);
            if(redPointImg !=null) {
                redPointImg.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
            View redPointContent = getRtView().findViewById(R.id.red_point_content);
            if(redPointContent !=null) {
                redPointContent.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The dialog is prefilled with the current display name. An empty entry shows a toast and
     * keeps the dialog open. The refresh here runs before the server replies, so the new name
     * appears only after onComplete updates Content.userInfo and refreshes again.
     */
    public void showInputDialog() {
        UserNameDialog.Builder builder = new UserNameDialog.Builder(getContext());
        builder.setTitle(R.string.name);
        builder.setMessage(userName);
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
            if(StringUtils.isNullOrEmpty(builder.getMessage())) {
                postShowToast(R.string.please_input_full_name);
            } else {
                updateUserInfo(builder.getMessage());
                refresh();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.Cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * Shows the loading dialog and sends only the nickname, with the remaining arguments fixed to
     * true and four empty strings; both callbacks dismiss the loading dialog first.
     */
    public void updateUserInfo(
            String nickName) {
        showLoadDialog();
        MSmartSDKHelper.getUserManager().modifyUserInfo(nickName, true,
                "",
                "",
                "",
                "", new MSmartCallback() {

                    @Override
                    public void onError(MSmartErrorMessage message) {
                        dismissLoadDialog();
                        // Sub-error code 9999 gets its own "name is illegal" message; every other
                        // error is turned into text by StringUtils.handleErrorMessage.
                        if (message.getSubErrorCode() == 9999) {
                            showToast(getString(R.string.user_name_is_illegal));
                        } else {
                            String hint = StringUtils.handleErrorMessage(message);
                            showToast(hint);
                        }
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadDialog();
                        // The cached user info is updated by hand, since refresh reads the name
                        // from there and not from the server.
                        if(Content.userInfo !=null){
                            Content.userInfo.setNickName(nickName);
                        }

                        showToast(R.string.UpdateSuccess);
                        refresh();
                    }
                });

    }

    /**
     * Creates the directory and any missing parents; an existing directory is left alone, and the
     * result of mkdirs is ignored.
     */
    private static void mkdirectory(String dirpath) {
        File fileDir = new File(dirpath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    public void showHeadIconDialog() {
        // A sheet that cannot be cancelled, with three items: gallery pick, camera capture and
        // remove. Each item leads to its own path, which ends in an avatar upload.
        new ActionSheetDialog(getContext()).builder().setCancelable(false)
                .setCanceledOnTouchOutside(false).addSheetItem(getResources().getString(R.string.from_Photo),
                ActionSheetDialog.SheetItemColor.Blue, which -> {
                    Intent intent = new Intent(Intent.ACTION_PICK,// 相册
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType(IMAGE_TYPE);
                    // The chooser wraps the pick intent, and its result comes back with request
                    // code IMAGE_CODE.
                    startActivityForResult(Intent.createChooser(intent,
                            "Pick any photo"), IMAGE_CODE);
                }).addSheetItem(getResources().getString(R.string.take_photo), ActionSheetDialog.SheetItemColor.Blue, which -> {
                    try {
                        // The camera writes the full image to PATH_TAKE_PHOTO, and the
                        // CAMERA_REQUEST branch of onActivityResult reads it back from there.
                        File file = new File(PATH_TAKE_PHOTO);
                        PermissionUtils.startActionCapture(this,file,CAMERA_REQUEST);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }).addSheetItem(getResources().getString(R.string.remove), ActionSheetDialog.SheetItemColor.Blue,
                which -> {
                    // Clears the avatar by uploading a default image; see removeHeadIcon.
                    removeHeadIcon();
                }).show();

    }


    /**
     * The badge key is the flag name joined with the user id, so each account has its own flag.
     * The badge stays visible until that flag is true. Any exception, such as missing user info,
     * is caught and printed.
     */
    private void checkRebateIfShowRedPoint(){
        try {
            if(getRtView()==null) return;
            View toShow = getRtView().findViewById(R.id.red_point_rebate);
            if(toShow ==null) return;
            boolean hasEnter = SharedPreferencesTool.getBooleanBySharedPreferences(getContext(), "has_enter_rebate_program"+ Content.userInfo.getId(), "0");
            if(hasEnter){
                toShow.setVisibility(View.GONE);
            }else
                toShow.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides the rebate row through the cached root. If the root or the row is missing, it does
     * nothing.
     */
    private void checkRebateIfNeed(boolean ifShow){
        try{
            if(getRtView()==null) return;
            View toShow = getRtView().findViewById(R.id.rebate_parent);
            if(toShow ==null) return;
            if(ifShow){
                //不需要
                toShow.setVisibility(View.GONE);
            }else
                toShow.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        printLog("resultCode=" + resultCode);
        Log.d("lqr", "requestCode: "+ requestCode+ "resultCode"+ resultCode);
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == Constant.REQUEST_CODE_REGION_LIST_ACTIVITY){
                // The region list may return no data. In that case the label and rebate row are
                // left as they are.
                if(data == null) return;
                String regionCode = data.getStringExtra("KEY_REGION_CODE");
                String regionName = data.getStringExtra("KEY_REGION_NAME");
                TextView mRegionView = (TextView) getRtView().findViewById(R.id.tv_region);
                if(!TextUtils.isEmpty(regionName)) {
                    mRegionView.setText(regionName);
                }
                // The rebate check uses the newly returned region code, not the one stored before
                // the change.
                boolean ifShowRebate = RegionHelper.ifUserIsUniteStateRegion(regionCode);
                checkRebateIfNeed(ifShowRebate);
            }else if(requestCode == IMAGE_CODE){
                // The gallery image is rotated into PATH_HEAD_PHOTO; amendRotatePhoto returns the
                // path that is actually decoded and uploaded. A null data intent throws inside the
                // try and is caught there.
                String filePath = PATH_HEAD_PHOTO;
                mkdirectory(FILE_PATH);
                Log.d("lqr", "filePath: "+filePath);
                printLog("IMAGE_CODE");

                try {
                    filePath = PhotoBitmapUtils.amendRotatePhoto(data.getData(), filePath, getContext());
                    // bm must be decoded before the upload starts, because onComplete writes it to
                    // the saved-copy file.
                    bm = BitmapFactory.decodeFile(filePath);
                    showLoad();
                    MSmartUserManager mUserManager = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");

                    mUserManager.uploadUserProfilePhoto(filePath, new MSmartDataCallback<Bundle>() {

                        @Override
                        public void onComplete(Bundle result) {
                            for (String key : result.keySet()) {
                                Log.i("JUNE", "Key=" + key + ", content=" + result.getString(key));
                            }
                            String profilePicUrl = result.getString("profilePicUrl");
                            // Caching the returned URL makes updatePhoto prefer it on the refresh
                            // at the end of this callback.
                            Content.userInfo.setProfilePicUrl(profilePicUrl);
                            hideLoad();

                            // Any earlier saved copy is deleted before the new bytes are written
                            // to the same path.
                            File file = new File(PATH_HEAD_PHOTO_SAVED);
                            if (file.isFile() && file.exists()) {
                                file.delete();
                            }
                            try {
                                ImageUtils.saveImage(PATH_HEAD_PHOTO_SAVED,
                                        ImageUtils.bitmap2Bytes(bm));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            String userlogin = SharedPreferencesTool.getStringBySharedPreferences(
                                    getContext(), "userLogin", "0");
                            // Storing the saved path under the login's "_photo" key lets initView
                            // show it on the next launch.
                            SharedPreferencesTool.saveStringBySharedPreferences(
                                    getContext(), userlogin + "_photo",
                                    PATH_HEAD_PHOTO_SAVED);
                            refresh();
                        }

                        @Override
                        public void onError(MSmartErrorMessage message) {
                            printLog("onError ErrorCode=" + message.getErrorCode());
                            printLog("onError SubErrorCode=" + message.getSubErrorCode());
                            printLog("onError ErrorMessage=" + message.getErrorMessage());
                            hideLoad();

                            showToast(message.getErrorMessage());

                            String userlogin = SharedPreferencesTool.getStringBySharedPreferences(
                                    getContext(), "userLogin", "0");
                            String photo = SharedPreferencesTool.getStringBySharedPreferences(
                                    getContext(), userlogin + "_photo", "0");
                            if (StringUtils.isNotEmpty(photo)) {
                                Uri uri = Uri.parse(photo);
                                if (user_photo != null) {
                                    user_photo.setImageURI(uri);
                                }
                            }
                            refresh();
                        }

                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(requestCode == CAMERA_REQUEST){
                // Unlike the gallery branch, rotation and decoding here happen outside the try, so
                // an exception from them is not caught in this method.
                printLog("CAMERA_REQUEST");
                String filePath = PATH_TAKE_PHOTO;
                mkdirectory(FILE_PATH);
                filePath = PhotoBitmapUtils.amendRotatePhoto(filePath, getContext());
                bm = BitmapFactory.decodeFile(filePath);
                Log.d("lqr", "filePath: "+filePath);

                try {
                    showLoad();
                    MSmartUserManager mUserManager = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");

                    mUserManager.uploadUserProfilePhoto(filePath, new MSmartDataCallback<Bundle>() {

                        @Override
                        public void onComplete(Bundle result) {
                            for (String key : result.keySet()) {
                                Log.i("JUNE", "Key=" + key + ", content=" + result.getString(key));
                            }
                            String profilePicUrl = result.getString("profilePicUrl");
                            Content.userInfo.setProfilePicUrl(profilePicUrl);
                            hideLoad();

                            File file = new File(PATH_HEAD_PHOTO_SAVED);
                            if (file.isFile() && file.exists()) {
                                file.delete();
                            }
                            try {
                                ImageUtils.saveImage(PATH_HEAD_PHOTO_SAVED,
                                        ImageUtils.bitmap2Bytes(bm));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            String userlogin = SharedPreferencesTool.getStringBySharedPreferences(
                                    getContext(), "userLogin", "0");
                            SharedPreferencesTool.saveStringBySharedPreferences(
                                    getContext(), userlogin + "_photo",
                                    PATH_HEAD_PHOTO_SAVED);
                            refresh();
                        }

                        @Override
                        public void onError(MSmartErrorMessage message) {
                            printLog("onError ErrorCode=" + message.getErrorCode());
                            printLog("onError SubErrorCode=" + message.getSubErrorCode());
                            printLog("onError ErrorMessage=" + message.getErrorMessage());
                            hideLoad();

                            showToast(message.getErrorMessage());

                            String userlogin = SharedPreferencesTool.getStringBySharedPreferences(
                                    getContext(), "userLogin", "0");
                            String photo = SharedPreferencesTool.getStringBySharedPreferences(
                                    getContext(), userlogin + "_photo", "0");
                            if (StringUtils.isNotEmpty(photo)) {
                                Uri uri = Uri.parse(photo);
                                if (user_photo != null) {
                                    user_photo.setImageURI(uri);
                                }
                            }
                            refresh();
                        }

                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This refresh runs right after the upload starts, before either callback; each
                // callback then refreshes again when the upload ends.
                refresh();
            }
        }
    }

    /**
     * The first try writes the default icon to PATH_HEAD_PHOTO. The second uploads that file as
     * the new avatar. Because they are separate blocks, the upload is still attempted when the
     * local write fails.
     */
    private void removeHeadIcon() {
        try {
            bm = BitmapFactory.decodeResource(getResources(),
                    R.drawable.login_head_icon);
            File file = new File(PATH_HEAD_PHOTO);
            if (file.isFile() && file.exists()) {
                file.delete();
            }
            ImageUtils.saveImage(PATH_HEAD_PHOTO,
                    ImageUtils.compressImage2Bytes(bm));
            if (null != user_photo)
                user_photo.setImageResource(R.drawable.login_head_icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            showLoad();
            MSmartUserManager mUserManager = (MSmartUserManager) MSmartSDK
                    .getInstance().getSDKManager("userManager");
            mUserManager.uploadUserProfilePhoto(PATH_HEAD_PHOTO,
                    new MSmartDataCallback<Bundle>() {

                        @Override
                        public void onComplete(Bundle result) {
                            for (String key : result.keySet()) {
                                Log.i("JUNE", "Key=" + key + ", content=" + result.getString(key));
                            }
                            String profilePicUrl = result.getString("profilePicUrl");
                            // The URL is cached before updatePhoto is called, so updatePhoto loads
                            // this same URL in any case.
                            Content.userInfo.setProfilePicUrl(profilePicUrl);

                            hideLoad();

                            updatePhoto(profilePicUrl);

                            File file = new File(PATH_HEAD_PHOTO_SAVED);
                            if (file.isFile() && file.exists()) {
                                file.delete();
                            }
                            try {
                                // bm still holds the default icon decoded above, so the saved copy
                                // becomes the default image.
                                ImageUtils.saveImage(PATH_HEAD_PHOTO_SAVED,
                                        ImageUtils.bitmap2Bytes(bm));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            String userlogin = SharedPreferencesTool
                                    .getStringBySharedPreferences(getContext(),
                                            "userLogin", "0");
                            SharedPreferencesTool
                                    .saveStringBySharedPreferences(getContext(),
                                            userlogin + "_photo",
                                            PATH_HEAD_PHOTO_SAVED);
                            showToast("Remove success.");
                        }

                        @Override
                        public void onError(MSmartErrorMessage message) {
                            printLog(message);
                            hideLoad();

                            // The error text comes from StringUtils.errorCodeToString on the
                            // sub-error code, and the toast uses an application-level context
                            // rather than the fragment's.
                            Toast.makeText(FacebookSdk.getApplicationContext(),
                                    StringUtils.errorCodeToString(message.getSubErrorCode()),
                                    Toast.LENGTH_LONG).show();

                            String userlogin = SharedPreferencesTool.getStringBySharedPreferences(
                                    getContext(), "userLogin", "0");
                            String photo = SharedPreferencesTool.getStringBySharedPreferences(
                                    getContext(), userlogin + "_photo", "0");
                            if (StringUtils.isNotEmpty(photo)) {
                                Uri uri = Uri.parse(photo);
                                if (user_photo != null) {
                                    user_photo.setImageURI(uri);
                                }
                            }
                            showToast("Remove fail.");
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Hiding the loader here stops the spinner from staying on screen when the upload
            // cannot even be started.
            hideLoad();
        }
    }
}
