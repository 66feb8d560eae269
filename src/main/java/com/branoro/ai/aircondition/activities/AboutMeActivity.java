/*
 * Shows and edits the signed-in user's profile: nickname, login email and profile photo. initView
 * fills the screen from the shared Content.userInfo when it is present, and otherwise from the
 * "userLogin" preference. onClick saves the nickname through the SDK user manager, opens the photo
 * dialog, or starts the password screen. A gallery pick or camera shot comes back in
 * onActivityResult, where it is downsampled, shown, written as test2.jpg under path_sd/file_name
 * and uploaded; on success the returned URL goes into Content.userInfo, and a second copy,
 * test.jpg, is kept with its path stored under "<userLogin>_photo". Save results reach the UI
 * through UIHandler messages handled by handleMsg.
 */
package com.branoro.ai.aircondition.activities;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.mideaoem.utils.ImageUtils;
import com.example.mideatest.network.Content;
import com.inventor.R;
import com.branoro.ai.aircondition.tools.PermissionUtils;
import com.branoro.ai.aircondition.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.ai.aircondition.view.JEditView;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Set;

/**
 * Holds the views, the photo dialog shared by its three buttons, and the last decoded bitmap bm,
 * which the upload callbacks write to disk again later.
 */
public class AboutMeActivity extends JBaseActivity {
    private ImageView user_photo;
    private JEditView mNickName;
    private TextView tv_emaillogin;
    /**
     * Built on each tap of the photo; the album, camera and cancel handlers all cancel this
     * instance, so they depend on the userIcon case having run first.
     */
    private AlertDialog dialog;
    private final String IMAGE_TYPE = "image/*";
    /**
     * Request code for the gallery pick; onActivityResult tells it apart from CAMERA_REQUEST (1).
     */
    private final int IMAGE_CODE = 220;
    private String path;

    private final int CAMERA_REQUEST=1;
    /**
     * Root of external storage, read once per instance; every photo file lives at
     * path_sd/file_name/<name>.jpg.
     */
    String path_sd = Environment.getExternalStorageDirectory().toString();
    /**
     * Static, so the value loaded from R.string.photo_file_name in onCreate is shared by all
     * instances; the literal only holds until the first onCreate.
     */
    private static String file_name = "midea";
    /**
     * Last decoded photo; the upload success callbacks encode this same field as test.jpg, so a
     * newer pick before the callback fires would be the one saved.
     */
    Bitmap bm=null;

    @Override
    public void handleMsg(Message msg) {
        // Every message clears the loading indicator first, so posting any code also ends an
        // earlier showLoad.
        super.handleMsg(msg);
        hideLoad();
        switch (msg.what) {
            // Code 0 carries a String to toast; the nickname save posts its success and error
            // texts here.
            case 0:
                String msgstr = (String) msg.obj;
                Toast.makeText(this, msgstr, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                break;
            // Code 2 carries a Bitmap for the photo view; code 1 only hides the loader.
            case 2:
                Bitmap bit = (Bitmap) msg.obj;
                user_photo.setImageBitmap(bit);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_me);
        super.onCreate(savedInstanceState);
        // Replaces the static default before any photo path is built, since every path includes
        // file_name.
        file_name =getResources().getString(R.string.photo_file_name);
        printLog("file_name="+file_name);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.Me);
        initTopRight(true, 1, R.string.save);
    }

    @Override
    public void initView() {
        RelativeLayout layout_pwd = (RelativeLayout) findViewById(R.id.layout_pwd);
        layout_pwd.setOnClickListener(this);
        user_photo = (ImageView) findViewById(R.id.userIcon);
        user_photo.setOnClickListener(this);
        mNickName = (JEditView) findViewById(R.id.et_nicheng);
        tv_emaillogin = (TextView) findViewById(R.id.tv_emaillogin);

        String nick = "";



        // With a loaded user, the nickname falls back to the email when empty, and the email label
        // always shows the account email.
        if(Content.userInfo != null){
            nick = Content.userInfo.getNickName();
            if(StringUtils.isNullorEmpty(nick))
                nick = Content.userInfo.getEmail();
            tv_emaillogin.setText(Content.userInfo.getEmail());

        }else {
            // Without a loaded user, the stored login name (default "0") fills both the label and
            // the nickname source.
            nick = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, "userLogin", "0");
            tv_emaillogin.setText(nick);
        }



        // Email-shaped names are cut at the first @, so a nick of the form local@domain shows only
        // local; names without @ are kept unchanged.
        if(!StringUtils.isNullorEmpty(nick) && nick.contains("@")){
            nick = nick.substring(0, nick.indexOf("@"));
        }
        mNickName.setText(nick);


        // Glide loads the remote profile URL into the view; with no user or no URL the view is
        // left unchanged.
        if(Content.userInfo != null){
            String photo = Content.userInfo.getProfilePicUrl();
            if (!StringUtils.isNullorEmpty(photo)) {
                Glide.with(this).load(photo).into(user_photo);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_top_left:
                this.finish();
                break;
            case R.id.right_part:
                // An empty name and a name longer than 35 characters each show a toast and stop
                // before any network call.
                if (TextUtils.isEmpty(mNickName.getText().toString())) {
                    Toast.makeText(this, R.string.Pleaseinputfullname, Toast.LENGTH_LONG).show();
                    return;
                } else if (mNickName.getText().toString().length() > 35) {
                    Toast.makeText(this, R.string.Usernamecantexceed20characters, Toast.LENGTH_LONG).show();
                    return;
                }
                // Without a current user nothing is sent and no loader is shown.
                if (Content.currUser == null)
                    return;

                showLoad();
                MSmartUserManager userManager = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
                // The edited nickname is the first argument; the remaining arguments are fixed
                // values.
                userManager.modifyUserInfo(mNickName.getText().toString(), true, "", "", "", "", new MSmartCallback() {
                    @Override
                    public void onComplete() {
                        hideLoad();
                        // On success the in-memory user, the "username" preference and the toast
                        // all take the edited text, read again here after the call, and then the
                        // screen closes.
                        if (Content.userInfo != null)
                            Content.userInfo.setNickName(mNickName.getText().toString());
                        String platResponse = getResources().getString(R.string.UpdateSuccess);
                        UIHandler.obtainMessage(0, platResponse).sendToTarget();
                        SharedPreferencesTool.put(AboutMeActivity.this,"username", mNickName.getText().toString());
                        finish();
                    }

                    @Override
                    public void onError(MSmartErrorMessage msmartErrorMessage) {
                        // Errors post code 0, so handleMsg both toasts the mapped sub-error text
                        // and hides the loader, while the screen stays open for another try.
                        UIHandler.obtainMessage(0, StringUtils.errorCodeToString(msmartErrorMessage.getSubErrorCode())).sendToTarget();
                    }
                });
                break;
            case R.id.userIcon:
                // Inflates the chooser layout and wires its three options back to this same
                // onClick, where they are told apart by id.
                View picPhoto = View.inflate(this, R.layout.dialog_for_me, null);
                dialog = new AlertDialog.Builder(this).setView(picPhoto).create();
                dialog.show();
                TextView photo = (TextView) picPhoto.findViewById(R.id.From_the_album);
                TextView Take_picture = (TextView) picPhoto.findViewById(R.id.Take_picture);
                TextView Cancel = (TextView) picPhoto.findViewById(R.id.Cancel);
                photo.setOnClickListener(this);
                Take_picture.setOnClickListener(this);
                Cancel.setOnClickListener(this);
                break;
            case R.id.From_the_album:
                dialog.cancel();
                //请求读取存储设备权限
                PermissionUtils.requestStoragePermission(AboutMeActivity.this);
                Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                albumIntent.setType(IMAGE_TYPE);
                startActivityForResult(Intent.createChooser(albumIntent, "Pick any photo"), IMAGE_CODE);
                break;


            case R.id.Take_picture:
                dialog.cancel();
                try {
                    // The camera writes to the fixed file takePhoto.jpg, which onActivityResult
                    // reads back for CAMERA_REQUEST; any exception from building or starting the
                    // capture is only printed.
                    File file = new File(path_sd + "/" + file_name + "/takePhoto.jpg");
                    PermissionUtils.startActionCapture(this,file,CAMERA_REQUEST);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.Cancel:
                dialog.cancel();
                break;
            case R.id.layout_pwd:
                Intent intent = new Intent(this, ResetPasswordActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed picks and captures return here without touching the view, the files
        // or the server.
        if (resultCode != RESULT_OK) {
            return;
        }
        ContentResolver resolver = getContentResolver();
        if (requestCode == IMAGE_CODE) {
            Log.d("Robin","IMAGE_CODE");
            try {
                // The picked content Uri is resolved to a filesystem path through the DATA column,
                // because the decoder below reads from a path.
                Uri originalUri = intent.getData();
                String [] proj=new String[]{MediaStore.Images.ImageColumns.DATA};
                //好像是android多媒体数据库的封装接口，具体的看Android文档
                Cursor cursor= MediaStore.Images.Media.query(resolver, originalUri,proj);
                //获得用户选择的图片的索引值
                int column_index=cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                //将光标移至开头 ，这个很重要，不小心很容易引起越界
                cursor.moveToFirst();
                //最后根据索引值获取图片路径
                path= cursor.getString(column_index);
                Log.d("Robin","path1="+path);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first pass with inJustDecodeBounds only fills outWidth and outHeight; no
                // pixels are allocated.
                opts.inJustDecodeBounds = true;
                bm = BitmapFactory.decodeFile(path, opts);
                int be = 1;
                int w = opts.outWidth;
                int h = opts.outHeight;
                // The sample size is the larger of width/320 and height/240 in integer division,
                // which fits the image to about 320x240. For 3264x2448 both give 10, so be=10 and
                // the bitmap is 326x244; a 300x200 image gives 0, which the decoder treats as 1.
                if(w/320 > h/240){
                    be = w/320;
                }else{
                    be = h/240;
                }
                opts.inSampleSize = be;
                opts.inJustDecodeBounds = false;
                // The second pass decodes the pixels at the reduced size.
                bm = BitmapFactory.decodeFile(path, opts);
                user_photo.setImageBitmap(bm);
                // Any old test2.jpg is removed and rewritten from compressImage2Bytes(bm); this
                // file is what gets uploaded.
                File file2 = new File(path_sd + "/" + file_name + "/test2.jpg");
                if(file2.isFile() && file2.exists()){
                    file2.delete();
                }
                ImageUtils.saveImage(path_sd + "/" + file_name + "/test2.jpg",ImageUtils.compressImage2Bytes(bm));

                showLoad();
                MSmartUserManager userManager = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
                // The upload runs with the loader shown, and both callbacks hide it.
                userManager.uploadUserProfilePhoto(path_sd + "/" + file_name + "/test2.jpg", new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle data) {
                        // Every returned key is logged, but only profilePicUrl is used.
                        Set<String> keys = data.keySet();
                        for(String key : keys){
                            Log.i("ROBIN","Key="+key+", content="+data.getString(key));
                        }
                        String photo_path = data.getString("profilePicUrl");
                        if (Content.userInfo != null)
                            Content.userInfo.setProfilePicUrl(photo_path);
                        hideLoad();

                        //保存机器上的图片名字
                        File file = new File(path_sd + "/" + file_name + "/test.jpg");
                        // After success, bm is saved again as test.jpg through bitmap2Bytes, and
                        // that path is recorded for this login so the error path can show it
                        // later.
                        if(file.isFile() && file.exists()){
                            file.delete();
                        }
                        try {
                            ImageUtils.saveImage(path_sd + "/" + file_name + "/test.jpg",ImageUtils.bitmap2Bytes(bm));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The preference key is the login name plus "_photo"; with the default
                        // login "0" it becomes "0_photo".
                        String userName = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, "userLogin", "0");
                        SharedPreferencesTool.saveStringBySharedPreferences(AboutMeActivity.this, userName + "_photo",
                                path_sd + "/" + file_name + "/test.jpg");
                    }
                    @Override
                    public void onError(MSmartErrorMessage msmartErrorMessage) {
                        hideLoad();
                        Toast.makeText(getApplicationContext(), StringUtils.errorCodeToString(msmartErrorMessage.getSubErrorCode()), Toast.LENGTH_LONG).show();
                        // On failure the photo view is pointed at the path saved by the last
                        // successful upload for this login, replacing the new preview.
                        String userName = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, "userLogin", "0");
                        String  photo_path = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, userName + "_photo", "0");
                        if(!photo_path.equals("")){
                            Uri photo = Uri.parse(photo_path);
                            user_photo.setImageURI(photo);
                        }
                    }
                });

            } catch (Exception e) {
                // An exception thrown before the upload call skips the upload; it is only printed.
                e.printStackTrace();
            }

        }else if(requestCode == CAMERA_REQUEST){
            // Same two-pass decode and 320x240 fit as the gallery branch, but read from the fixed
            // takePhoto.jpg written by the capture.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            bm = BitmapFactory.decodeFile(path_sd + "/" + file_name + "/takePhoto.jpg", opts);
            int be = 1;
            int w = opts.outWidth;
            int h = opts.outHeight;
            if(w/320 > h/240){
                be = w/320;
            }else{
                be = h/240;
            }
            opts.inSampleSize = be;
            opts.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeFile(path_sd + "/" + file_name + "/takePhoto.jpg", opts);
            user_photo.setImageBitmap(bm);
            // Saving and uploading match the gallery branch; here only the IOException from
            // writing test2.jpg is caught.
            try {
                File file2 = new File(path_sd + "/" + file_name + "/test2.jpg");
                if(file2.isFile() && file2.exists()){
                    file2.delete();
                }
                ImageUtils.saveImage(path_sd + "/" + file_name + "/test2.jpg",ImageUtils.compressImage2Bytes(bm));
                showLoad();
                MSmartUserManager userManager = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
                userManager.uploadUserProfilePhoto(path_sd + "/" + file_name + "/test2.jpg", new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle data) {
                        Set<String> keys = data.keySet();
                        for(String key : keys){
                            Log.i("ROBIN","Key="+key+", content="+data.getString(key));
                        }
                        String photo_path = data.getString("profilePicUrl");
                        if (Content.userInfo != null)
                            Content.userInfo.setProfilePicUrl(photo_path);
                        hideLoad();
                        //保存机器上的图片名字
                        File file = new File(path_sd + "/" + file_name + "/test.jpg");
                        if(file.isFile() && file.exists()){
                            file.delete();
                        }
                        try {
                            ImageUtils.saveImage(path_sd + "/" + file_name + "/test.jpg",ImageUtils.bitmap2Bytes(bm));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        String userName = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, "userLogin", "0");
                        SharedPreferencesTool.saveStringBySharedPreferences(AboutMeActivity.this, userName + "_photo",
                                path_sd + "/" + file_name + "/test.jpg");
                    }
                    @Override
                    public void onError(MSmartErrorMessage msmartErrorMessage) {
                        hideLoad();
                        Toast.makeText(getApplicationContext(), StringUtils.errorCodeToString(msmartErrorMessage.getSubErrorCode()), Toast.LENGTH_LONG).show();
                        String userName = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, "userLogin", "0");
                        String  photo_path = SharedPreferencesTool.getStringBySharedPreferences(AboutMeActivity.this, userName + "_photo", "0");
                        if(!photo_path.equals("")){
                            Uri photo = Uri.parse(photo_path);
                            user_photo.setImageURI(photo);
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches an image from URL s with a 5-second connect timeout, creates the directory pathstr
     * if it is missing, decodes the stream and saves it as pathstr + filename; network errors
     * propagate to the caller.
     */
    public void downloadphoto(String s, String pathstr, String filename)throws Exception{
        Log.d("Robin","download...");
        URL url = new URL(s);
        URLConnection con = url.openConnection();
        con.setConnectTimeout(5000);
        InputStream inputsteam = con.getInputStream();
        File file = new File(pathstr);
        if(!file.exists()){
            file.mkdirs();
        }
        // The whole stream is decoded before it is closed; filename is appended to pathstr with no
        // separator added, so pathstr must end with one.
        Bitmap bitmap = BitmapFactory.decodeStream(inputsteam);
        inputsteam.close();
        ImageUtils.saveImage(pathstr + filename,ImageUtils.bitmap2Bytes(bitmap));
        Log.d("Robin","ok");
    }

}
