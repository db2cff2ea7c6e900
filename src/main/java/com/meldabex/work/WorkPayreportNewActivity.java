/*
 * Collects a salary reclaim report from a form, validates it and posts it with one photo as
 * evidence. The user picks a date through a date dialog capped at today, and an image through the
 * camera or the gallery; onActivityResult stores the chosen path in imagePath and shows a preview.
 * The upload button checks each field in turn, disables itself and calls submitReport.
 * submitReport has buildSubmitJson read the image as Base64 into a JSON body, encrypts it and
 * posts it through networkClient. A zero result code shows a dialog that closes the activity,
 * while a failed build or a non-zero code re-enables the button.
 */
package com.meldabex.work;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.alvilix.imagepicker.ImagePickerDialog;
import com.alvilix.imageloader.GlideImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.auth.UserInfo;
import app.dialog.ConfirmDialog;
import app.net.AsyncServiceRequest;
import app.net.CryptoUtil;
import app.net.ResponseResult;
import permission.PermissionHelper;
import config.ApiConfig;
import com.lzy.imagepicker.ImagePicker;
import imageloader.DisplayOptions;
import imageloader.ImageLoader;

/**
 * Screen holding the report form; each instance owns one request client and one chosen image path
 * for its whole lifetime.
 */
public class WorkPayreportNewActivity extends BaseActivity {

    /**
     * Preview of the chosen evidence image; looked up in onCreate and filled in onActivityResult.
     */
    private ImageView evidenceView;

    /**
     * Shared by the upload click handler, submitReport and onStop; its isRunning check is what
     * blocks a second submit while one is still in flight.
     */
    private AsyncServiceRequest networkClient = new AsyncServiceRequest(2);

    /**
     * Local path of the picked image; null until the picker returns a result, and the upload
     * handler refuses to submit while it is null or empty.
     */
    private String imagePath = null;

    /**
     * Placeholder setup for the preview, built once in the constructor and reused for every pick.
     */
    DisplayOptions imageOptions;

    public WorkPayreportNewActivity() {
        // The same default drawable stands in while loading, for an empty URI and on failure, so
        // the preview is never left blank.
        imageOptions = new DisplayOptions.Builder()
                .showImageOnLoading(R.drawable.large_default_avatar)
                .showImageForEmptyUri(R.drawable.large_default_avatar)
                .showImageOnFail(R.drawable.large_default_avatar)
                .build();
    }

    /**
     * Reads the file into one array sized by its length and returns it as Base64 text. Every 3
     * bytes become 4 characters, so a 600-byte image yields 800 characters, plus the line breaks
     * that Base64.DEFAULT inserts. Any I/O failure, such as a missing file, is thrown to the
     * caller.
     */
    public static String fileToBase64(String path) throws Exception {
        File file = new File(path);
        FileInputStream in = new FileInputStream(file);
        byte[] bytes = new byte[(int) file.length()];
        in.read(bytes);
        in.close();

        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    // 设置ImagePicker参数
    private void configureImagePicker() {
        // ImagePicker is a process-wide singleton, so these settings persist and are shared with
        // the launches in showPickerDialog, which set the select limit and single mode again
        // before each start.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                         //显示拍照按钮
        imagePicker.setCrop(false);                         //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                          //是否按矩形区域保存
        // One image only, which matches onActivityResult reading just the first returned item.
        imagePicker.setSelectLimit(1);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状

        imagePicker.setFocusWidth(600);                         //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                         //裁剪框的高度   单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(600);                              //保存文件的宽度。单位像素
        imagePicker.setOutPutY(800);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1004 together with request code 100, the code showPickerDialog launches
        // with, is handled; any other result leaves imagePath and the preview unchanged.
        if (resultCode == 1004) {
            // 接收图片选择的结果
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // A later pick overwrites the earlier path, so only the most recent image is
                // uploaded.
                if (images != null && images.size() >= 1) {
                    imagePath = images.get(0).path;
                    // The path is turned into a file URI string because the loader takes a URI
                    // rather than a plain path.
                    ImageLoader.getInstance().displayImage(Uri.fromFile(new File(imagePath)).toString(), evidenceView, imageOptions);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vw_work_payreportnew);

        Bundle bundle = this.getIntent().getExtras();

        BaseApplication application = (BaseApplication) this.getApplication();
        application.setupActionBar(this,"薪酬二次分配举报");

        this.evidenceView = (ImageView) this.findViewById(R.id.img_evidence);

        configureImagePicker();

        // The date field is only written through this dialog; the upload handler later reads its
        // text back and parses it as yyyy-MM-dd.
        this.findViewById(R.id.recovery_date_pick).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dlg = new DatePickerDialog(WorkPayreportNewActivity.this,
                        new DatePickerDialog.OnDateSetListener(){

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, hence month+1: month index 2 and day 7
                        // give "-03-07" after the four-digit year, the form the upload handler's
                        // parser expects.
                        String str = String.format("%04d-%02d-%02d", year, month+1, dayOfMonth);
                        TextView tv = (TextView)WorkPayreportNewActivity.this.findViewById(R.id.assign_recovery_date);
                        tv.setText(str); // 设置收回日期。
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));

                // Limits the picker to today or earlier; the upload handler checks the same rule
                // again after parsing.
                dlg.getDatePicker().setMaxDate(new Date().getTime());
                dlg.setTitle("请选择日期");
                dlg.show();
            }
        });

        this.findViewById(R.id.evidence_pick).setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                WorkPayreportNewActivity.this.showPickerDialog();
            }
        });

        // Pre-fills the contact field from the cached session; the click handler below captures
        // the same userInfo to compare the reclaimer's name.
        UserInfo userInfo = BaseApplication.getInstance().getSessionCache();

        EditText tv_phone = (EditText)this.findViewById(R.id.assign_user_phone);
        tv_phone.setText(userInfo.phone);

        this.findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                // Ignores taps while a request is still in flight.
                if (networkClient.isRunning() == true) return;

                TextView tv = (TextView)WorkPayreportNewActivity.this.findViewById(R.id.assign_recovery_date);
                String reclaimDate = tv.getText().toString();

                // Rejects a field that is empty or whose text equals the prompt string.
                if (reclaimDate.isEmpty() || reclaimDate.equals("请选择日期")){
                    Toast.makeText(WorkPayreportNewActivity.this, "请选择日期再提交！",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (imagePath == null || imagePath.isEmpty() ){
                    Toast.makeText(WorkPayreportNewActivity.this, "为了便于尽快核查您的举报线索，请提交佐证材料。",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                Date date = null;
                Date now = new Date();
                try {
                    // Parsing yields local midnight of the chosen day, so today is earlier than
                    // now and passes, while any later day is rejected. A parse failure only logs
                    // and stops the submit without telling the user.
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(reclaimDate);

                    //判断是否晚于当前时间。
                    if (date.getTime() >= now.getTime() ){
                        Toast.makeText(WorkPayreportNewActivity.this, "收回时间不能晚于当前系统日期！",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (ParseException e) {

                    e.printStackTrace();
                    return;
                }

                EditText phoneView = (EditText)WorkPayreportNewActivity.this.findViewById(R.id.assign_user_phone);
                String phone = phoneView.getText().toString();
                // Seven or fewer characters are rejected; no other format check is made on the
                // number.
                if (phone.length() < 8){
                    Toast.makeText(WorkPayreportNewActivity.this, "请填写本人联系方式再提交！",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                EditText tv_recovery_money = (EditText)WorkPayreportNewActivity.this.findViewById(R.id.assign_recovery_money);
                String reclaimMoney = tv_recovery_money.getText().toString();
                if (reclaimMoney.length() <= 0){
                    Toast.makeText(WorkPayreportNewActivity.this, "请填写回收金额再提交！",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                EditText tv_recovery_person = (EditText)WorkPayreportNewActivity.this.findViewById(R.id.assign_recovery_person);
                String reclaimPeople = tv_recovery_person.getText().toString();
                if (reclaimPeople.length() <= 0){
                    Toast.makeText(WorkPayreportNewActivity.this, "请填写回收人再提交！",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Exact string match against the session's name, so the user cannot name
                // themselves as the reclaimer.
                if (reclaimPeople.equals(userInfo.psnName)){
                    Toast.makeText(WorkPayreportNewActivity.this, "收回人为具体收回您薪酬的人，不应为本人，请核实。",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Disabled before submitting so a second tap cannot start another request;
                // submitReport or its result listener re-enables it on failure, and on success the
                // activity finishes instead.
                v.setEnabled(false);
                WorkPayreportNewActivity.this.submitReport(reclaimDate, reclaimPeople, reclaimMoney, phone,imagePath);
            }
        });
    }

    @Override
    protected void onStop() {
        // 离开界面时取消网络请求。
        this.networkClient.cancel();

        super.onStop();
    }

    /**
     * Builds the request body. The form fields go in the nested "toYwcl" object, and the request
     * type goes in "toYwclfun". Returns an empty string if building fails, and that empty string
     * is not posted.
     */
    public String buildSubmitJson(BaseApplication application, String imie_code, String recoveryDate,
                                  String recoveryPerson, String reclaimMoney, String phone, String filePath)
    {
        JSONObject jobject = new JSONObject();
        JSONObject jitem = new JSONObject();

        // userInfo supplies the user code, imie and token, and its fields are read directly, so a
        // session must be cached before this is called.
        UserInfo userInfo = application.getSessionCache();

        try {
            String fileContent = ""; // 图片文件内容，已经进行使用base64做过编码处理。

            if (filePath != null && !filePath.isEmpty()){
                // A read failure here jumps to the generic catch below, so the method returns ""
                // and submitReport treats that as unreadable evidence.
                fileContent = fileToBase64(filePath);
            }

            // org_code is always sent as an empty string.
            jitem.put("org_code", "");
            jitem.put("user_code", userInfo.psnCode);
            jitem.put("recovery_time", recoveryDate);

            jitem.put("recovery_person", recoveryPerson);
            jitem.put("recovery_money",  reclaimMoney);
            jitem.put("contact",  phone);

            // Holds the Base64 text, or an empty string when no path was given.
            jitem.put("evidence", fileContent);

            jobject.put("imie", userInfo.imie);
            jobject.put("token", userInfo.token);

            jobject.put("toYwclfun", imie_code);
            jobject.put("toYwcl", jitem);
            jobject.put("psncode",  userInfo.psnCode);

            return jobject.toString();

        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public void submitReport(String reclaimDate,String reclaimPeople,String reclaimMoney,
                             String phone,String imagePath)
    {
        String url;

        // 已有网络请求在进行时不再提交。
        if (this.networkClient.isRunning() == true)
            return;

        // The request code passed here ends up in the body as toYwclfun.
        String jsonData = this.buildSubmitJson(BaseApplication.getInstance(), "YGZZ_YWCL_XZJB", reclaimDate,
                reclaimPeople,reclaimMoney, phone, imagePath);

        // An empty result means building failed, so the button that the click handler disabled is
        // re-enabled here and nothing is sent.
        if (jsonData.isEmpty()) {
            showToast("读取佐证材料失败，请重新选择后再提交！");
            this.findViewById(R.id.btn_upload).setEnabled(true);
            return;
        }

        // The whole JSON is encrypted before sending and then travels as the single form field
        // named param.
        jsonData = CryptoUtil.encrypt(jsonData, 2, 2);

        MultipartBody formBody = new MultipartBody.Builder("AaB03x")
                .setType(MultipartBody.FORM)
                .addFormDataPart("param", jsonData)
                .build();

        // The command is chosen by the cmd query parameter on the shared endpoint.
        url = ApiConfig.URL_02_POS + "?cmd=toywclInter";

        this.networkClient.setTimeouts(60, 120, 0);

        // The listener runs when the request completes; only result.code 0 counts as accepted, and
        // any other code takes the retry branch.
        this.networkClient.setup(this, new AsyncServiceRequest.ResultListener() {
            // 数据请求查询结果。
            @Override
            public void onResult(int reqCode, int respCode, ResponseResult result, String body) {
                if (result.code == 0){
                    WorkPayreportNewActivity.this.showSuccessDialog(WorkPayreportNewActivity.this,"您的举报已经提交！");
                }
                else{
                    // Re-enables the button so the user can retry after a rejected or failed
                    // submit.
                    WorkPayreportNewActivity.this.findViewById(R.id.btn_upload).setEnabled(true);
                }
            }

        }, true);

        // The last argument is the progress message shown while posting.
        this.networkClient.postMultipart(url, formBody, 0, "正在提交举报资料...");
    }

    /**
     * Shows a one-button notice that back presses and outside taps cannot dismiss; confirming
     * closes it and finishes the activity, returning to the previous screen.
     */
    public void showSuccessDialog(Context context,String notice){

        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage(notice);
        dialog.setCancelable(false);

        // The cancel button is hidden and given an empty listener, so the confirm button is the
        // only way to leave the dialog.
        dialog.getCancelButton().setVisibility(View.GONE);

        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        dialog.getConfirmButton().setVisibility(View.VISIBLE);
        dialog.getConfirmButton().setText("确定");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                WorkPayreportNewActivity.this.finish();
            }
        });
        // The width is set to 65% of the screen after showing: on a 1080-pixel-wide screen, 1080 ×
        // 0.65 gives 702 pixels.
        dialog.show();

        //设置对话框
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        //获取屏幕宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 设置宽度
        layoutParams.width = (int) (dm.widthPixels * 0.65);
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * 弹出 PickerDialog 对话框，用于选择获取图片来源
     *
     */
    public ImagePickerDialog showPickerDialog() {
        // Position 0 in this list is the camera and position 1 the gallery, matching the switch
        // cases below.
        List<String> mList = new ArrayList<>();
        mList.add("拍照");
        mList.add("相册");

        ImagePickerDialog dialog = new ImagePickerDialog(WorkPayreportNewActivity.this, R.style.BottomDialog, new ImagePickerDialog.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:// 拍照
                        // With camera permission granted, the picker opens straight into the
                        // camera. Otherwise a prompt that cannot be cancelled asks the user to
                        // choose: its positive button opens the same camera picker, and its
                        // negative one shows a toast.
                        int permissionCheck3 = PermissionHelper.checkSelfPermission(WorkPayreportNewActivity.this,
                                Manifest.permission.CAMERA);
                        if (permissionCheck3 == PackageManager.PERMISSION_GRANTED) {
                            ImagePicker.getInstance().setSelectLimit(1);
                            ImagePicker.getInstance().setMultiMode(false);
                            Intent intent = new Intent(WorkPayreportNewActivity.this, ImageGridActivity.class);
                            intent.putExtra("TAKE", true); // 是否是直接打开相机
                            WorkPayreportNewActivity.this.startActivityForResult(intent, 100);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(WorkPayreportNewActivity.this);
                            builder.setTitle("权限申请");
                            builder.setMessage("上传材料功能需要获取相机访问权限，用于拍摄头像，请允许获取相机访问权限！");
                            builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ImagePicker.getInstance().setSelectLimit(1);
                                    ImagePicker.getInstance().setMultiMode(false);
                                    Intent intent = new Intent(WorkPayreportNewActivity.this, ImageGridActivity.class);
                                    intent.putExtra("TAKE", true); // 是否是直接打开相机
                                    WorkPayreportNewActivity.this.startActivityForResult(intent, 100);
                                }
                            });
                            builder.setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showToast("权限被禁止，无法打开相机");
                                }
                            });
                            Dialog noticeDialog = builder.create();
                            noticeDialog.setCancelable(false);
                            noticeDialog.show();
                        }
                        break;
                    case 1:// 相册
                        // The gallery branch follows the same pattern but checks storage write
                        // permission and opens the image grid without the camera extra.
                        int permissionCheck = PermissionHelper.checkSelfPermission(WorkPayreportNewActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                            //打开本地相册，浏览图片
                            ImagePicker.getInstance().setSelectLimit(1);
                            ImagePicker.getInstance().setMultiMode(false);
                            Intent intent = new Intent(WorkPayreportNewActivity.this, ImageGridActivity.class);
                            WorkPayreportNewActivity.this.startActivityForResult(intent, 100);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(WorkPayreportNewActivity.this);
                            builder.setTitle("权限申请");
                            builder.setMessage("上传材料功能需要获取相册访问权限，用于访问相册，请允许获取相册访问权限！");
                            builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //打开本地相册，浏览图片
                                    ImagePicker.getInstance().setSelectLimit(1);
                                    ImagePicker.getInstance().setMultiMode(false);
                                    Intent intent = new Intent(WorkPayreportNewActivity.this, ImageGridActivity.class);
                                    WorkPayreportNewActivity.this.startActivityForResult(intent, 100);
                                }
                            });
                            builder.setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showToast("权限被禁止，无法选择本地图片");
                                }
                            });
                            Dialog noticeDialog = builder.create();
                            noticeDialog.setCancelable(false);
                            noticeDialog.show();
                        }
                        break;
                    default:
                        break;
                }
            }
        }, mList);

        // Skips showing while the activity is finishing, since a dialog cannot be attached to a
        // closing window; the dialog is returned either way.
        if (!this.isFinishing()) {
            dialog.show();
        }

        return dialog;
    }

    public void showToast(String msg) {
        final String message = msg;

        // Uses the application context, so the toast keeps no reference to this activity.
        Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_SHORT )
                .show();
    }
}
