/*
 * Lets the user view, pick and submit a personal photo for approval, and shows the status of the
 * last submission. onCreate wires the back, camera and submit buttons, shows any photo passed in
 * the intent or cached for the session user, and posts a status query whose reply parseApproveInfo
 * turns into fields and status views. Picking goes from showImageSourceDialog to the image picker,
 * and onActivityResult checks type, 4:5 ratio and file size before it previews the file and
 * reveals the submit button. Submitting base64-encodes the file into JSON and posts it through the
 * same request helper, so while one request runs the other returns without sending.
 */
package com.meldabex.person;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.alvilix.imageloader.GlideImageLoader;
import com.alvilix.imagepicker.ImagePickerDialog;

import app.net.AsyncServiceRequest;
import app.net.ResponseResult;
import app.auth.UserInfo;

import permission.PermissionHelper;
import config.ApiConfig;
import com.lzy.imagepicker.ImagePicker;
import imageloader.DisplayOptions;
import imageloader.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonPhotoActivity extends BaseActivity {
    TextView statusText;
    TextView approveDateText;
    TextView approveMessageText;
    /**
     * One request helper serves both the status query and the upload, and each call replaces its
     * listener through setup. Both callers return early while isRunning() reports true, so only
     * one request is posted at a time.
     */
    private AsyncServiceRequest netHelper = new AsyncServiceRequest(2);

    private ImageView photoView;
    private Button submitButton;
    /**
     * Path of the last photo that passed the checks in onActivityResult. It stays null until then,
     * and the submit click does nothing while it is null.
     */
    private String photoPath;
    /**
     * True once a checked photo is waiting to be submitted. It drives the submit button's
     * visibility and goes back to false after a successful upload.
     */
    private boolean uploaded = false;
    /**
     * Blocks a second submit while a post is in flight. It is cleared in the upload listener
     * whatever the result code is, and also when building the JSON fails.
     */
    private boolean uploading = false;

    /**
     * Set by parseApproveInfo when the reply holds at least one item. It decides whether the
     * status views are shown at all.
     */
    private boolean hasRecord = false;
    /**
     * Sent as "editstate" in the upload. It starts at 1, and parseApproveInfo sets it to 2 when
     * the returned record's editstate is 1, otherwise back to 1.
     */
    int editState = 1;
    /**
     * Codes 0, 1 and 2 are turned into text by approveStateText. Code 2 also shows the approval
     * date and message.
     */
    int approveState = 0;
    String submitDate = "";
    String approveDate = "";
    String approveMessage = "";

    /**
     * The same placeholder drawable is used while loading, for an empty URI and on failure. These
     * options are used when previewing a picked file.
     */
    DisplayOptions displayOptions = new DisplayOptions.Builder().showImageOnLoading(R.drawable.headbg)
            .showImageForEmptyUri(R.drawable.headbg)
            .showImageOnFail(R.drawable.headbg).cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * 照片base64编码
     */
    public static String fileToBase64(String filePath) throws Exception {
        // Reads the whole file into one buffer sized from file.length() and encodes it with flag
        // 0, which is Base64.DEFAULT. An exception from opening or reading the file propagates to
        // the caller; buildUploadJson catches it.
        File file = new File(filePath);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int)file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, 0);
    }

    /**
     * Sets up the picker singleton to return one photo cropped to a 600x750 rectangle. 600/750 =
     * 0.8, which falls inside the 0.79–0.81 ratio window that onActivityResult enforces, so a
     * cropped result passes that check.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);  //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);  //是否按矩形区域保存
        imagePicker.setSelectLimit(1);  //选中数量
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(600);    //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(750);   //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(600);   //保存文件的宽度。单位像素
        imagePicker.setOutPutY(750);  //保存文件的高度。单位像素
    }


    /**
     * Shows a message with a single cancel button that only dismisses the dialog. parseApproveInfo
     * uses it for parse errors.
     */
    public void showAlert(String text)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Position 0 in the list is the camera and position 1 is the album. Both launch
     * ImageGridActivity with request code 100, which onActivityResult matches, and only the camera
     * path adds the "TAKE" extra set to true.
     */
    public ImagePickerDialog showImageSourceDialog()
    {
        List<String> typeList = new ArrayList<>();
        typeList.add("拍照");
        typeList.add("相册");
        ImagePickerDialog imagePickerDialog = new ImagePickerDialog(this, R.style.noTitleDialog, new ImagePickerDialog.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
                if(pos==0)
                {
                    // Without camera permission, an explanatory dialog is shown instead. Its
                    // positive button launches the same picker intent as the granted branch, and
                    // its negative button only shows a toast. The dialog is not cancelable, so one
                    // of the two buttons must be chosen.
                    int checkCameraPermission = PermissionHelper.checkSelfPermission(PersonPhotoActivity.this, Manifest.permission.CAMERA);
                    if(checkCameraPermission!=PackageManager.PERMISSION_GRANTED) {
                        //无照相机访问权限
                        AlertDialog.Builder builder = new AlertDialog.Builder(PersonPhotoActivity.this);
                        builder.setTitle("权限申请");
                        builder.setMessage("设置头像功能需要获取相机访问权限，用于拍摄头像，请允许获取相机访问权限！");

                        builder.setPositiveButton("允许",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // ImagePicker is a process-wide singleton, so single
                                        // selection is set again before each launch in case other
                                        // code changed it.
                                        ImagePicker.getInstance().setSelectLimit(1);
                                        ImagePicker.getInstance().setMultiMode(false);
                                        Intent intent = new Intent(PersonPhotoActivity.this, ImageGridActivity.class);
                                        intent.putExtra("TAKE", true);
                                        startActivityForResult(intent, 100);
                                    }
                                });
                        builder.setNegativeButton("不允许",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showToast("权限被禁止，无法打开相机");
                                    }
                                });
                        Dialog dialog = builder.create();
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                    else {
                        ImagePicker.getInstance().setSelectLimit(1);
                        ImagePicker.getInstance().setMultiMode(false);
                        Intent intent = new Intent(PersonPhotoActivity.this, ImageGridActivity.class);
                        intent.putExtra("TAKE", true);
                        startActivityForResult(intent, 100);
                    }
                }
                else if(pos==1)
                {
                    // The album branch checks external storage write permission and mirrors the
                    // camera branch, but without the "TAKE" extra.
                    int writePermission = PermissionHelper.checkSelfPermission(PersonPhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if(writePermission!=PackageManager.PERMISSION_GRANTED)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PersonPhotoActivity.this);
                        builder.setTitle("权限申请");
                        builder.setMessage("设置头像功能需要获取相册访问权限，用于访问相册，请允许获取相册访问权限！");

                        builder.setPositiveButton("允许",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ImagePicker.getInstance().setSelectLimit(1);
                                        ImagePicker.getInstance().setMultiMode(false);
                                        Intent intent = new Intent(PersonPhotoActivity.this, ImageGridActivity.class);
                                        startActivityForResult(intent, 100);
                                    }
                                });
                        builder.setNegativeButton("不允许",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showToast("权限被禁止，无法选择本地图片");
                                    }
                                });
                        Dialog dialog = builder.create();
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                    else {
                        ImagePicker.getInstance().setSelectLimit(1);
                        ImagePicker.getInstance().setMultiMode(false);
                        Intent intent = new Intent(PersonPhotoActivity.this, ImageGridActivity.class);
                        startActivityForResult(intent, 100);
                    }
                }
            }
        }, typeList);
        // The dialog is not shown on a finishing activity, but it is still returned to the caller.
        if(!this.isFinishing())imagePickerDialog.show();
        return imagePickerDialog;
    }

    public void showToast(String text)
    {
        Toast.makeText(this.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Example: with hasRecord true and approveState 2, all three views show "审批不通过", the date and
     * the message. With state 0 or 1, only the status line shows. With hasRecord false, all three
     * are hidden.
     */
    public void updateStatusViews()
    {

        if(hasRecord) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(String.format("审批状态：%s", approveStateText(approveState)));
            if(approveState==2){
                approveDateText.setVisibility(View.VISIBLE);
                approveMessageText.setVisibility(View.VISIBLE);
                approveDateText.setText(String.format("审批日期：%s", approveDate));
                approveMessageText.setText(String.format("审批信息：%s", approveMessage));
            }
            else {
                approveDateText.setVisibility(View.GONE);
                approveMessageText.setVisibility(View.GONE);
            }
        }
        else{
            statusText.setVisibility(View.GONE);
            approveDateText.setVisibility(View.GONE);
            approveMessageText.setVisibility(View.GONE);
        }
    }

    public void updateSubmitVisibility()
    {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        submitButton.setVisibility(uploaded?View.VISIBLE:View.INVISIBLE);
    }


    public void uploadPhoto(String photoPath)
    {
        if(uploading) {
            Toast.makeText(this, "照片正在上传中，请等待上传完成！", Toast.LENGTH_LONG).show();
            return;
        }
        // If the status query is still running, this returns without a toast and without setting
        // uploading, so the user can press submit again later.
        if(netHelper.isRunning()){
            return;
        }
        uploading = true;
        // buildUploadJson returns an empty string if the file cannot be read or the JSON fails,
        // and then nothing is posted.
        String jsonStr = buildUploadJson(BaseApplication.getInstance(), "YGZZ_YWCL_ZPXX",photoPath);
        if (jsonStr.isEmpty()) {
            uploading = false;
            Toast.makeText(this, "照片读取失败！", Toast.LENGTH_LONG).show();
            return;
        }
        // Same endpoint as the status query. The two requests differ in the toYwclfun value and
        // the toYwcl contents.
        String url = ApiConfig.serverUrl + "?cmd=toywclInter";

        netHelper.setTimeouts(60, 60, 1);
        // Only result code 0 hides the submit button. On any other code the button stays visible,
        // so the same photo can be sent again. In every case the uploading flag is cleared.
        netHelper.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int cmd, int param, ResponseResult result, String payload) {
                if (result.code == 0) {
                    uploaded = false;
                    updateSubmitVisibility();
                    Toast.makeText(PersonPhotoActivity.this, "照片上传成功，等待后台审批！", Toast.LENGTH_LONG).show();
                }
                PersonPhotoActivity.this.uploading = false;
            }
        }, true);

        netHelper.post(url, jsonStr, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 together with request code 100, which both picker launches use, is
        // handled. Any other result is ignored.
        if (resultCode == 1004) {
            if (data != null && requestCode == 100) {
                // Only the first item is used, since the picker is limited to one selection. A
                // null or empty list returns with no message.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if(images==null) return;
                if(images.size()<1)return;
                ImageItem imageItem = images.get(0);
                // The comparison ignores case, and a null mimeType fails it because
                // equalsIgnoreCase is called on the literal.
                if(!"image/jpeg".equalsIgnoreCase(imageItem.mimeType)){
                    Toast.makeText(getApplicationContext(), "照片格式要求JPG,请调整后再上传。", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Width divided by height: 600x750 gives 0.8 and is accepted, 3000x4000 gives 0.75
                // and is rejected. A height of 0 gives 0, which is rejected.
                double scale =  ((imageItem.height==0) ? 0: (double)imageItem.width/imageItem.height);
                if(scale<0.79 || scale>0.81){
                    Toast.makeText(getApplicationContext(), "照片宽高比例要求4:5,请调整后再上传。", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Accepted sizes run from 204800 to 1048576 bytes inclusive. A missing file
                // reports length 0 and is rejected.
                long fileSize = new File(imageItem.path).length();
                if(fileSize<200 * 1024 || fileSize > 1 * 1024 * 1024) {
                    Toast.makeText(getApplicationContext(), "照片尺寸要求200K以上，1M以内,请调整后再上传。", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The preview loads the file through ImageLoader by file URI. The submit button
                // appears only after every check has passed.
                photoPath = imageItem.path;
                ImageLoader.getInstance().displayImage(Uri.fromFile(new File(photoPath)).toString(), photoView, displayOptions);
                uploaded = true;
                updateSubmitVisibility();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_photo_layout);
        ((TextView) this.findViewById(R.id.titletxt)).setText("照片");

        // These views must be found before loadApproveInfo, because its reply calls
        // updateStatusViews.
        statusText = (TextView) findViewById(R.id.statustext);
        approveDateText = (TextView) findViewById(R.id.approvedate);
        approveMessageText = (TextView) findViewById(R.id.approvemessage);

        // The extras supply the "photourl" value read further down.
        Bundle bundle = this.getIntent().getExtras();
        this.findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        this.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageSourceDialog();
            }
        });
        this.submitButton = this.findViewById(R.id.edit);
        submitButton.setText("提交");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(photoPath==null) return;
                uploadPhoto(photoPath);
            }
        });
        this.photoView = this.findViewById(R.id.usermobile);
        // Hidden at first, because uploaded starts false.
        updateSubmitVisibility();
        // photoView is assigned before the query is posted, because the reply may set its bitmap.
        loadApproveInfo();
        initImagePicker();
        // "photourl" is decoded as base64 image data, not loaded as a URL. When it is absent or
        // empty, the application's cached image for the session user's psnCode is used instead.
        // When both are empty, the layout's default image stays.
        String photoBase64 = bundle.getString("photourl");
        if(photoBase64==null ||photoBase64.isEmpty()) {
            UserInfo session = BaseApplication.getInstance().getSessionCache();
            photoBase64 = BaseApplication.getInstance().getUserImage(session.psnCode);
        }
        if(photoBase64==null||photoBase64.isEmpty())
        {

        }
        else {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(photoBase64, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not an image, and
            // setImageBitmap(null) leaves the view empty.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            photoView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds the query body: imie, token, toYwclfun and psncode at the top level, plus a nested
     * toYwcl holding an empty unitcode and psncode. Any exception yields an empty string.
     */
    public String buildQueryJson(BaseApplication app, String funName)
    {
        JSONObject data = new JSONObject();
        JSONObject toYwcl = new JSONObject();
        UserInfo session = app.getSessionCache();
        try {
            toYwcl.put("unitcode", "");
            toYwcl.put("psncode", session.psnCode);
            data.put("imie", session.imie);
            data.put("token", session.token);
            data.put("toYwclfun", funName);
            data.put("toYwcl", toYwcl);
			data.put("psncode", session.psnCode);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Same shape as buildQueryJson, but unitcode comes from roleCorpCode and toYwcl adds editstate
     * as a string and picinfo as the base64 photo. A read failure in fileToBase64 lands in the
     * generic catch and returns "", which uploadPhoto checks.
     */
    public String buildUploadJson(BaseApplication app, String funName, String photoPath)
    {
        JSONObject data = new JSONObject();
        JSONObject toYwcl = new JSONObject();
        UserInfo session = app.getSessionCache();
        try {
            String photo = fileToBase64(photoPath);
            toYwcl.put("unitcode", session.roleCorpCode);
            toYwcl.put("psncode", session.psnCode);
            toYwcl.put("editstate", String.valueOf(editState));
            toYwcl.put("picinfo", photo);
            data.put("imie", session.imie);
            data.put("token", session.token);
            data.put("toYwclfun", funName);
            data.put("toYwcl", toYwcl);
			data.put("psncode", session.psnCode);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Expects an object with an "items" array and reads only the first item. A missing array or
     * bad JSON shows the exception message in an alert and returns false without updating the
     * status views.
     */
    public boolean parseApproveInfo(int cmdId, String json) {
        try {
            JSONObject data = new JSONObject(json);
            JSONArray items = data.getJSONArray("items");
            // hasRecord is reset first, so an empty array leaves the status views hidden.
            hasRecord = false;

            if (items.length() > 0) {
                JSONObject item = items.getJSONObject(0);
                int state = item.optInt("editstate", 0);
                approveState = item.optInt("approvestate", 0);
                submitDate = item.optString("subdate", "");
                approveDate = item.optString("approvedate", "");
                approveMessage = item.optString("approvesmessage", "");
                // Example: editstate 1 becomes editState 2, while any other value, including the
                // default 0 for a missing field, becomes 1.
                if (state == 1) {
                    editState = 2;
                } else {
                    editState = 1;
                }
                // The server picture replaces the current one only for states 0 and 2. With state
                // 1 the current image stays. A missing picinfo decodes to no bytes, so the bitmap
                // is null and the view is cleared.
                if(approveState==0 || approveState==2) {
                    byte[] bitmapArray;
                    bitmapArray = Base64.decode(item.optString("picinfo", ""), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                    photoView.setImageBitmap(bitmap);
                    photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Set only after every field has been read, so an exception partway through leaves
                // it false.
                hasRecord = true;
            }
        } catch (JSONException exception) {
            showAlert(exception.getMessage());
            exception.printStackTrace();
            return false;
        } catch (Exception exception) {
            showAlert(exception.getMessage());
            exception.printStackTrace();
            return false;
        }
        updateStatusViews();
        return true;
    }

    /**
     * Returns without posting while another request runs. Non-zero result codes are ignored, and a
     * failed parse adds a toast after the alert that parseApproveInfo has already shown.
     */
    public void loadApproveInfo()
    {
        if(netHelper.isRunning()){
            return;
        }
        String jsonStr = buildQueryJson(BaseApplication.getInstance(), "YGZZ_YWCL_ZPFK");
        String url = ApiConfig.serverUrl + "?cmd=toywclInter";

        netHelper.setTimeouts(60, 60, 1);
        netHelper.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int cmd, int param, ResponseResult result, String payload) {
                if (result.code == 0) {
                    if(parseApproveInfo(0, payload)==false)
                        Toast.makeText(getApplicationContext(),"解析审批信息失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }, true);

        netHelper.post(url, jsonStr, 0);
    }

    /**
     * Any code other than 0, 1 or 2 gives an empty string, so the status line shows nothing after
     * its label.
     */
    public String approveStateText(int state){
        if(state==0) return "正在审批";
        else if(state==1) return "审批完成";
        else if(state==2) return "审批不通过";
        return "";
    }
}
