/*
 * Shows a freshly edited video's thumbnail, takes a caption and an optional location, then
 * publishes the video in three chained steps. getOssInfo makes sure STS credentials sit in
 * CommonAppConfig, fetching them through CommonHttpUtil.getOSS_KEY when the stored secret is
 * empty. uploadFile then puts the thumbnail and the video into the OSS bucket on a worker thread.
 * uploadVideo sends the two object keys, the caption and the location fields to the app server.
 * Saved object keys let a later publish skip OSS, and the local files are deleted on destroy
 * unless the server accepted the post.
 */
package com.selbelor.video.aliyun;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.glide.ImgLoader;
import com.selbelor.common.http.CommonHttpUtil;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.utils.DialogUitl;
import com.selbelor.common.utils.FileUtil;
import com.selbelor.common.utils.MD5Util;
import com.selbelor.common.utils.RouteUtil;
import com.selbelor.common.utils.ToastUtil;
import com.selbelor.video.R;
import com.selbelor.video.activity.ChoiceAddrActivity;
import com.selbelor.video.bean.FinishVideoEditorEvent;
import com.selbelor.video.http.VideoHttpUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * Aliyun
 * 视频编辑完成之后，上传视频到自己服务器
 */
public class UploadActivity extends AbsActivity {

    /**
     * Request code for the location picker; onActivityResult only handles results carrying this
     * code.
     */
    private static final int REQUEST_MAP = 51;

    public String TAG = "123";
    private String videoPath = "";
    private String imgPath = "";
    private ImageView videoThumb;
    private View cancel;
    private View publish;
    private TextView addr;
    private EditText editText;
    /**
     * The four location fields are seeded from CommonAppConfig, replaced by a picked place, or set
     * to empty strings when the user hides the location. They stay null if config had no city or
     * district and nothing was picked.
     */
    private String latitude;        // 纬度
    private String longitude;       // 经度
    private String cityStr;         // 城市
    private String provinceStr;      // 省份
    /**
     * Both keys are set only after both OSS puts succeed. When both are non-empty, getOssInfo goes
     * straight to the server step.
     */
    private String objectKey1;
    private String objectKey2;
    private Dialog tipDialog;
    /**
     * Set only when the server accepts the post; onDestroy keeps the local files only in that
     * case.
     */
    private boolean uploadSuccess = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload;
    }

    @Override
    protected void main() {
        videoPath = getIntent().getStringExtra("video_path");
        imgPath = getIntent().getStringExtra("thumb_path");
        if (TextUtils.isEmpty(imgPath)) {
            // Kept empty rather than null, so publishing fails in OSS like any missing file.
            imgPath = "";
            Log.e("----", "imgPath is null");
        } else {
            Log.e("----", imgPath);
        }
        Log.e("----", videoPath);
        // One dialog is reused: uploadFile shows it and safeDismissTipDialog hides it.
        tipDialog = DialogUitl.loadingDialog(mContext, "上传中...");
        cancel = findViewById(R.id.btn_back);
        publish = findViewById(R.id.publish);
        editText = findViewById(R.id.editText);
        videoThumb = findViewById(R.id.videoThumb);

        addr = findViewById(R.id.addr);

        ImgLoader.displaySkipCache(mContext, imgPath, videoThumb);

        // Both city and district must be non-empty, though only the city is displayed; lat and lng
        // become strings by concatenation.
        if (!TextUtils.isEmpty(CommonAppConfig.getInstance().getCity()) && !TextUtils.isEmpty(CommonAppConfig.getInstance().getDistrict())) {
            addr.setText(String.format("%s", CommonAppConfig.getInstance().getCity()));
            latitude = "" + CommonAppConfig.getInstance().getLat();
            longitude = "" + CommonAppConfig.getInstance().getLng();
            cityStr = CommonAppConfig.getInstance().getCity();
            provinceStr = CommonAppConfig.getInstance().getProvince();
        }
        addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, ChoiceAddrActivity.class);
                // Lets the picker return result code 200, which clears the location.
                intent.putExtra("canChooseEmpty", true);
                startActivityForResult(intent, REQUEST_MAP);
            }
        });
        videoThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick()) { // 点击预览视频
                    RouteUtil.forwardOnlyVideoPlay(videoPath);
                }
            }
        });
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contentStr = editText.getText().toString().trim();
                // A caption that is empty after trimming blocks publishing; otherwise it proceeds
                // only when canClick() allows.
                if (TextUtils.isEmpty(contentStr)) {
                    ToastUtil.show("说点什么吧...");
                } else if (canClick()) {
                    getOssInfo(contentStr);
                }
            }
        });
        // Posted once setup is done, so listeners of FinishVideoEditorEvent can close the screens
        // that led here.
        EventBus.getDefault().post(new FinishVideoEditorEvent());   // 相关进入发布的Activity 给关闭掉,完成之后
    }

    public void getOssInfo(String title) {
        // A retry after OSS succeeded but the server step failed reuses the saved keys instead of
        // uploading again.
        if (!TextUtils.isEmpty(objectKey1) && !TextUtils.isEmpty(objectKey2)) { //说明获取过 就不用重新获取
            uploadVideo(title, objectKey1, objectKey2);
        } else {
            // 申请Aliyun的上传KEY
            if (TextUtils.isEmpty(CommonAppConfig.getInstance().getOSS_AccessKeySecret())) {
                CommonHttpUtil.getOSS_KEY(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // Needs code 0 and at least one info entry, whose first element is the
                        // JSON object holding the STS fields and bucket details.
                        if (code == 0 && info != null && info.length > 0) {
                            JSONObject jsonObject = JSON.parseObject(info[0]);
                            String accessKeySecret = jsonObject.getString("AccessKeySecret");
                            String accessKeyId = jsonObject.getString("AccessKeyId");
                            String expiration = jsonObject.getString("Expiration");
                            String end_point = jsonObject.getString("end_point");
                            String bucket_name = jsonObject.getString("bucket_name");
                            String token_expire = jsonObject.getString("token_expire");
                            String securityToken = jsonObject.getString("SecurityToken");

                            CommonAppConfig.getInstance().setOssInfo(accessKeySecret, accessKeyId, expiration, end_point, bucket_name, token_expire, securityToken);
                            uploadFile(title); //将图片和视频上传至云平台
                        } else {
                            // On failure only the message is shown; no upload starts and the
                            // dialog is never shown.
                            ToastUtil.show(msg);
                        }
                    }
                });
            } else {
                uploadFile(title);//将图片和视频上传至云平台
            }
        }
    }

    private void uploadFile(final String title) {
        // Shown on the UI thread before the worker starts, so every exit path below must dismiss
        // it.
        tipDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // STS 方式获取 credentialProvider
                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                        CommonAppConfig.getInstance().getOSS_AccessKeyId(),
                        CommonAppConfig.getInstance().getOSS_AccessKeySecret(),
                        CommonAppConfig.getInstance().getOSS_SecurityToken());
                // A new client is built for each upload from whatever credentials are in config at
                // that moment.
                OSS oss = new OSSClient(mContext,
                        CommonAppConfig.getInstance().getOSS_End_Point(), credentialProvider);
                String objectKey1;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                String time = sdf.format(new Date());
                String uid = CommonAppConfig.getInstance().getUid();
                // The extension is the text after the last dot, e.g. "/a/clip.jpg" gives "jpg";
                // with no dot, lastIndexOf returns -1 and the whole path is used.
                String img_type = imgPath.substring(imgPath.lastIndexOf(".") + 1);
                // The key is img/yyyyMMdd/md5(uid + whole seconds).ext, e.g. uid "42" at second
                // 1000 hashes the string "421000".
                objectKey1 = "img/" + time + "/" + MD5Util.getMD5(uid + System.currentTimeMillis() / 1000) + "." + img_type;
                PutObjectRequest put1 = new PutObjectRequest(CommonAppConfig.getInstance().getOSS_Bucket_Name(),
                        objectKey1, imgPath);
                //再上传视频到阿里云
                String objectKey2;
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
                String time2 = sdf2.format(new Date());
                String video_type = videoPath.substring(videoPath.lastIndexOf(".") + 1);
                // Built within the same second, this will usually share the image's hash; the
                // "video/" prefix and its own extension keep the two keys apart.
                objectKey2 = "video/" + time2 + "/" + MD5Util.getMD5(uid + System.currentTimeMillis() / 1000) + "." + video_type;
                final PutObjectRequest put = new PutObjectRequest(CommonAppConfig.getInstance().getOSS_Bucket_Name(),
                        objectKey2, videoPath);
                // If reading the file for its MD5 fails, the error is only printed and the video
                // goes up without this metadata.
                try {
                    ObjectMetadata metadata = new ObjectMetadata();
                    metadata.setContentType("video/mp4");
                    // The Base64 MD5 of the file is sent so OSS can check the received body
                    // against it.
                    metadata.setContentMD5(BinaryUtil.calculateBase64Md5(videoPath));
                    put.setMetadata(metadata); // 设置元数据
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // The image goes first; if it throws, the video is never attempted and no keys
                    // are saved.
                    PutObjectResult putResult1 = oss.putObject(put1);
                    PutObjectResult putResult = oss.putObject(put);
                    Log.d("PutObject", "UploadSuccess");
                    // The fields are written only after both puts succeed, so a partial failure
                    // makes the next publish upload both files again under fresh keys.
                    UploadActivity.this.objectKey1 = objectKey1;
                    UploadActivity.this.objectKey2 = objectKey2;

                    Log.d("ETag", putResult1.getETag() + "\n" + putResult.getETag());
                    Log.d("RequestId", putResult1.getRequestId() + "\n" + putResult.getRequestId());
                    // Runs on the worker thread, right after both uploads.
                    uploadVideo(title, UploadActivity.this.objectKey1, UploadActivity.this.objectKey2);
                } catch (ClientException e) {
                    e.printStackTrace();
                    // Both failure branches hop to the UI thread to hide the dialog and toast the
                    // exception message.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            safeDismissTipDialog();
                            ToastUtil.show(e.getMessage());
                        }
                    });
                } catch (ServiceException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            safeDismissTipDialog();
                            ToastUtil.show(e.getMessage());
                        }
                    });
                    // Service-side details are logged after the UI update is queued.
                    Log.e("RequestId", e.getRequestId());
                    Log.e("ErrorCode", e.getErrorCode());
                    Log.e("HostId", e.getHostId());
                    Log.e("RawMessage", e.getRawMessage());
                }
            }
        }).start();
    }

    /**
     * 阿里云上传成功 回调 将视频相关上传至自己平台
     */
    public void uploadVideo(String title, String _thumb, String _href) {
        // Location values may be null, empty or picked values, depending on what the user did.
        VideoHttpUtil.uploadVideo(title, _thumb, _href, latitude, longitude, provinceStr, cityStr, new HttpCallback() {

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server message is shown whatever the result code.
                        ToastUtil.show(msg);
                    }
                });
                // On rejection the activity stays open with its saved keys, so tapping publish
                // again retries only this server call.
                if (code != 0 || null == info || info.length <= 0) {
                    return;
                }
                // Set before finish() so onDestroy does not delete the files just published.
                uploadSuccess = true;
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        safeDismissTipDialog();
                    }
                });

            }
        });
    }


    private void safeDismissTipDialog() {
        // The null check matters because onDestroy clears tipDialog, and callbacks may still
        // arrive after that.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        safeDismissTipDialog();
        // Cleared so later dismiss calls do nothing.
        tipDialog = null;
        // Any exit without an accepted post, such as backing out, removes the edited video and its
        // thumbnail from storage.
        if (!uploadSuccess) {
            FileUtil.deleteFile(videoPath);
            FileUtil.deleteFile(imgPath);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
        switch (requestCode) {
            case REQUEST_MAP:
                if (intentData != null) {
                    // 100 means a place was picked and 200 means hide the location; any other code
                    // leaves the current values untouched.
                    if (resultCode == 100) {//选择了位置
                        addr.setText(intentData.getStringExtra("detailAddr"));
                        longitude = intentData.getStringExtra("lng");
                        latitude = intentData.getStringExtra("lat");
                        cityStr = intentData.getStringExtra("city");
                        provinceStr = intentData.getStringExtra("province");
                    } else if (resultCode == 200) {//不显示
                        addr.setText("不显示位置");
                        longitude = "";
                        latitude = "";
                        cityStr = "";
                        provinceStr = "";
                    }
                }
                break;
        }
    }
}
