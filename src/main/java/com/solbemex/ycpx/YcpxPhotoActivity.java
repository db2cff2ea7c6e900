/*
 * Lets the user take or choose one photo, crop it to the aspect ratio given by the starting
 * intent, preview it and upload it as an encrypted Base64 JSON payload. onCreate reads the titles,
 * record id, preview and upload URLs and the target width and height. It then sizes the preview to
 * that ratio and configures the shared ImagePicker. onActivityResult stores the picked file's path
 * in imagePath. The submit button hands that path to uploadPicture, which reads the file, wraps it
 * in JSON, encrypts it, posts it as a multipart form and closes the screen on success.
 */
package com.solbemex.ycpx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.meldabex.global.BaseApplication;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.alvilix.imagepicker.ImagePickerDialog;
import com.alvilix.imageloader.GlideImageLoader;

import app.auth.LoginSession;
import app.net.AsyncServiceRequest;
import app.net.CryptoUtil;
import app.net.ResponseResult;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

import imageloader.DisplayOptions;
import imageloader.ImageLoader;

import com.lzy.imagepicker.ImagePicker;

public class YcpxPhotoActivity extends AppCompatActivity {

    private ImageView itemImageView;
    /**
     * Overwritten in onCreate from the "width" and "height" extras. Their ratio sizes the preview
     * and the saved image, and their values set the crop focus box.
     */
    private int imageWidth = 300;//图片宽度
    private int imageHeight = 300;//图片高度
    /**
     * Local path of the picked photo. It stays null until a pick succeeds, and submit does nothing
     * while it is null.
     */
    private String imagePath;
    private String pageTitle;//页面标题
    private String uploadTitle;//按钮标题
    private String recordId;//记录id
    private String photoUrl; //照片路径
    private String insertUrl;//提交路径
    /**
     * The single upload request; uploadPicture ignores taps while it is running.
     */
    private AsyncServiceRequest subscription = new AsyncServiceRequest(0x02);

    /**
     * Uses the same drawable for the loading, fail and empty placeholders, and disables memory and
     * disk caching, so every preview is loaded afresh.
     */
    DisplayOptions displayOptions = new DisplayOptions.Builder()
            .showImageOnLoading(R.drawable.pic_loadfailure)
            .showImageOnFail(R.drawable.pic_loadfailure)
            .showImageForEmptyUri(R.drawable.pic_loadfailure).cacheInMemory(false)
            .cacheOnDisk(false).build();

    /**
     * Converts dp to pixels for the current display; the cast truncates, so 222 dp at density 2.75
     * gives 610 rather than 610.5.
     */
    private int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Reads the file into one buffer sized to the file's length and returns it as Base64 without
     * line breaks. A missing file throws, and newStringJSON turns that into an empty result.
     */
    public static String encodeFileToBase64(String imagePath) throws Exception {
        File imageDFile = new File(imagePath);
        FileInputStream fis = new FileInputStream(imageDFile);
        byte[] buffer = new byte[(int) imageDFile.length()];
        fis.read(buffer);
        fis.close();
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    /**
     * Keeps the saved image inside a 600 x 800 pixel box at the requested ratio: ratios of 3:4 or
     * wider fix the width at 600, narrower ones fix the height at 800. For example, 300 x 300
     * gives af 1.0 and a 600 x 600 output, while 300 x 600 gives af 0.5 and 400 x 800. A height of
     * 0 makes af infinite and the output height 0.
     */
    private void initImagePicker() {
        float af = (float) imageWidth / (float) imageHeight;
        int outputX = 600;
        int outputY = 800;
        if (af >= (float) 3 / (float) 4) {
            outputY = (int) (600 / af);
        } else {
            outputX = (int) (800 * af);
        }
        // Configures the shared picker instance; the dialog's click handler resets the select
        // limit and multi mode on the same instance before each launch.
        ImagePicker config = ImagePicker.getInstance();
        config.setImageLoader(new GlideImageLoader());   //设置图片加载器
        config.setShowCamera(true);                      //显示拍照按钮
        config.setCrop(true);                          //允许裁剪
        config.setSaveRectangle(true);                   //是否按矩形区域保存
        config.setSelectLimit(1);                        //选中数量限制
        config.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        config.setOutPutX(outputX);//保存文件的宽度。单位像素
        config.setOutPutY(outputY);//保存文件的高度。单位像素
        config.setFocusWidth(imageWidth);   //焦点框的宽度
        config.setFocusHeight(imageHeight);  //焦点框的高度
    }

    /**
     * The dialog is built and returned even when the activity is finishing, but it is shown only
     * otherwise.
     */
    private ImagePickerDialog showImageSelDialog(ImagePickerDialog.OnItemClickListener listen, List<String> items) {
        ImagePickerDialog dlg = new ImagePickerDialog(this, R.style.dialog, listen, items);

        if (!this.isFinishing()) {
            dlg.show();
        }

        return dlg;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Puts stuid, a fixed picType of "jpg", the Base64 image and, only when imageID is non-null,
     * id. Any failure, including an unreadable file, is printed and yields the empty string, which
     * uploadPicture reports as a read error.
     */
    public String newStringJSON(BaseApplication application, String photourl, String imageID) {
        String result = "";
        JSONObject json = new JSONObject();
        LoginSession user = application.getLoginUser();
        try {

            String imageData = encodeFileToBase64(photourl);

            json.put("stuid", user.stuid);
            json.put("picType", "jpg");
            json.put("picStream", imageData);
            if (imageID != null) {
                json.put("id", imageID);
            }
            result = json.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only picker results with RESULT_CODE_ITEMS and request 100. The first returned
        // item replaces imagePath and is shown; an empty or missing list keeps the earlier choice.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {

            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null && images.size() >= 1) {
                    this.imagePath = images.get(0).path;

                    ImageLoader.getInstance().displayImage(Uri.fromFile(new File(imagePath)).toString(),
                            this.itemImageView, displayOptions);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_ycpx_photo);

        Intent intent = getIntent();
        this.pageTitle = intent.getStringExtra("title");
        this.uploadTitle = intent.getStringExtra("uploadtitle");
        this.recordId = intent.getStringExtra("id");
        //photoUrl
        this.photoUrl = intent.getStringExtra("url_preview");
        //insertUrl
        this.insertUrl = intent.getStringExtra("url_upload");
        // Missing extras default to 300 x 300, which gives a square crop.
        this.imageWidth = intent.getIntExtra("width", 300);
        this.imageHeight = intent.getIntExtra("height", 300);

        TextView titleTextView = (TextView) findViewById(R.id.phototitle);
        titleTextView.setText(pageTitle);

        TextView opTextView = (TextView) findViewById(R.id.itemupload);
        opTextView.setText(uploadTitle);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.itemupload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> dlgValues = new ArrayList<String>();

                dlgValues.add("拍照");
                dlgValues.add("相册");

                showImageSelDialog(new ImagePickerDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //事件的触发
                        switch (position) {
                            // Both choices open ImageGridActivity under request 100; the camera
                            // choice adds the "TAKE" extra.
                            case 0://拍照
                                ImagePicker.getInstance().setSelectLimit(1);
                                ImagePicker.getInstance().setMultiMode(false);
                                Intent intent = new Intent(YcpxPhotoActivity.this, ImageGridActivity.class);
                                intent.putExtra("TAKE", true);  //自定义操作，用于开启相机
                                startActivityForResult(intent, 100);
                                break;

                            case 1://相册
                                ImagePicker.getInstance().setSelectLimit(1);
                                ImagePicker.getInstance().setMultiMode(false);
                                Intent intent2 = new Intent(YcpxPhotoActivity.this, ImageGridActivity.class);
                                startActivityForResult(intent2, 100);
                                break;

                            default:
                                break;
                        }
                    }
                }, dlgValues);
            }
        });

        Button submitBtn = (Button) findViewById(R.id.submit);
        submitBtn.setText("提交");
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit is a no-op until a photo has been picked; an image shown only from
                // url_preview is not uploaded.
                if (imagePath == null) return;
                uploadPicture(imagePath);
            }
        });

        // Fits the preview into a 222 x 296 dp frame by the same rule as initImagePicker: 300 x
        // 300 gives 222 x 222 dp, and 300 x 600 gives 148 x 296 dp.
        float af = (float) imageWidth / (float) imageHeight;
        int outputW = 222;
        int outputH = 296;
        if (af >= (float) 3 / (float) 4) {
            outputH = (int) (222 / af);
        } else {
            outputW = (int) (296 * af);
        }
        itemImageView = (ImageView) findViewById(R.id.itemimage);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemImageView.getLayoutParams();
        params.width = dpToPx(this, outputW);
        params.height = dpToPx(this, outputH);
        itemImageView.setLayoutParams(params);


        // The preview URL is optional; a null or empty value leaves the image view as laid out.
        if (this.photoUrl != null && !this.photoUrl.isEmpty()) {
            ImageLoader.getInstance().displayImage(this.photoUrl, this.itemImageView, displayOptions);
        }

        initImagePicker();
    }

    /**
     * Returns early while an earlier upload is still running, so repeated taps don't post twice.
     * The JSON is encrypted by CryptoUtil and sent as the single form field "param" with the fixed
     * boundary "AaB03x". Result code 0 shows a toast and finishes the activity; any other code
     * leaves the screen open for another try.
     */
    public void uploadPicture(String pictureURL) {
        if (subscription.isRunning()) return;

        String jsonString = newStringJSON(BaseApplication.getInstance(), pictureURL, recordId);
        if (jsonString.isEmpty()) {
            Toast.makeText(YcpxPhotoActivity.this, "照片读取失败！", Toast.LENGTH_LONG).show();
            return;
        }
        jsonString = CryptoUtil.encrypt(jsonString, 2, 2);

        MultipartBody body = new MultipartBody.Builder("AaB03x")
                .setType(MultipartBody.FORM)
                .addFormDataPart("param", jsonString)
                .build();
        subscription.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int sid, int requestID, final ResponseResult result, String jsonContent) {
                if (result.code == 0) {
                    Toast toast = Toast.makeText(YcpxPhotoActivity.this, "照片上传成功！", Toast.LENGTH_LONG);
                    toast.show();
                    finish();
                }
            }
        }, true);

        subscription.postMultipart(insertUrl, body, 0, "正在提交照片数据...");
    }
}
