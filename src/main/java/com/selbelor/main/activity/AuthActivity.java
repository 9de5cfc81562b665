/*
 * Runs an identity verification screen. It asks the server for the user's verification state and
 * places one of four inflated panels (submit form, waiting, success, failure) into a single
 * container. The form collects a name, an ID number and photos of both sides of an ID card. Each
 * side is tracked by a local file path and a storage key, and a non-empty key means that side is
 * already stored remotely. Submitting first uploads any side without a key to Alibaba Cloud OSS on
 * a worker thread, using STS credentials cached in CommonAppConfig and fetched beforehand when the
 * cached secret is empty. It then sends the keys to the server and reloads the state, with a
 * loading dialog shown across the whole path.
 */
package com.selbelor.main.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.glide.ImgLoader;
import com.selbelor.common.http.CommonHttpUtil;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.interfaces.ImageResultCallback;
import com.selbelor.common.utils.DialogUitl;
import com.selbelor.common.utils.DpUtil;
import com.selbelor.common.utils.IDCardUtil;
import com.selbelor.common.utils.L;
import com.selbelor.common.utils.MD5Util;
import com.selbelor.common.utils.ProcessImageUtil;
import com.selbelor.common.utils.RandomUtil;
import com.selbelor.common.utils.ScreenDimenUtil;
import com.selbelor.common.utils.ToastUtil;
import com.selbelor.main.R;
import com.selbelor.main.http.MainHttpUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 实名认证界面
 */

public class AuthActivity extends AbsActivity {

    /**
     * Tags stored in pickType so the single image callback knows which card side a picked file
     * belongs to; the values are only compared with each other.
     */
    private static final int PICK_ID_FACE = 16;
    private static final int PICK_ID_BACK = 17;
    private ProcessImageUtil mImageUtil;
    private int imgWidth;
    private int imgHeight;
    private int pickType;
    private EditText edName;
    private EditText edId;
    private View ID_face;
    private View ID_back;
    private ImageView imgFace;
    private ImageView imgBack;
    /**
     * Storage key of the front image. It is set from the server record by showLast, generated in
     * uploadFile, and cleared when a new local photo loads or when an upload that created it
     * fails.
     */
    private String frontKey;
    /**
     * Absolute path of the local front photo, set only after the file has loaded into imgFace.
     */
    private String frontPath;
    private String backKey;
    private String backPath;
    private Dialog loadingDialog;
    /**
     * Holds the current state panel; every switch calls removeAllViews before adding one panel.
     */
    private FrameLayout stateParent;
    private View submit;
    private View submitView;
    private View successView;
    private TextView s_name;
    private TextView s_id;
    private View failView;
    private View reSubmit;
    private View waitView;
    private TextView failReason;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth;
    }

    @Override
    protected void main() {
        setTitle("实名认证");
        loadingDialog = DialogUitl.loadingDialog(mContext, "提交中...");
        stateParent = findViewById(R.id.stateParent);
        // The panels are inflated once with no parent and reused, so a panel moved in and out of
        // stateParent keeps its views and any typed text.
        submitView = getLayoutInflater().inflate(R.layout.view_auth_submit, null);
        edName = submitView.findViewById(R.id.edName);
        edId = submitView.findViewById(R.id.edId);
        ID_face = submitView.findViewById(R.id.ID_face);
        ID_back = submitView.findViewById(R.id.ID_back);
        imgFace = submitView.findViewById(R.id.imgFace);
        imgBack = submitView.findViewById(R.id.imgBack);
        submit = submitView.findViewById(R.id.submit);
        successView = getLayoutInflater().inflate(R.layout.view_auth_success, null);
        s_name = successView.findViewById(R.id.name);
        s_id = successView.findViewById(R.id.id);
        failView = getLayoutInflater().inflate(R.layout.view_auth_fail, null);
        reSubmit = failView.findViewById(R.id.reSubmit);
        failReason = failView.findViewById(R.id.failReason);
        waitView = getLayoutInflater().inflate(R.layout.view_auth_wait, null);
        // Each preview is half the screen width minus 15dp, with a 16:9 height. On a 1080px-wide
        // screen at 3x density that gives 540 - 45 = 495px wide and (int)(495 * 9 / 16.0f) = 278px
        // high.
        int screenWidth = ScreenDimenUtil.getInstance().getScreenWdith();
        imgWidth = screenWidth / 2 - DpUtil.dp2px(15);
        imgHeight = (int) (imgWidth * 9 / 16.0f);
        // Limits ID-number input to digits and x in either case, while asking for a phone-type
        // keyboard.
        edId.setKeyListener(new NumberKeyListener() {
            @Override
            @NonNull
            protected char[] getAcceptedChars() {
                return "0123456789xX".toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }
        });
        // Each card-side button records its side before opening the chooser, because the picked
        // file arrives later through the one callback set on mImageUtil.
        ID_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickType = PICK_ID_FACE;
                pickPic();
            }
        });
        ID_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickType = PICK_ID_BACK;
                pickPic();
            }
        });
        // The failure state has already run showLast, so returning to the form keeps the rejected
        // record's text and any keys loaded from it.
        reSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick()) {
                    stateParent.removeAllViews();
                    stateParent.addView(submitView);
                }
            }
        });
        mImageUtil = new ProcessImageUtil(this);
        mImageUtil.setImageResultCallback(new ImageResultCallback() {
            @Override
            public void beforeCamera() {

            }

            @Override
            public void onSuccess(final File file) {
                // The path is stored only once the image has loaded into its preview. The key is
                // cleared so the next submit uploads this new file instead of reusing the earlier
                // stored image.
                if (file != null) {
                    if (pickType == PICK_ID_FACE) {
                        ImgLoader.displayFormatSizeWithCallback(mContext, file, imgFace, imgWidth, imgHeight, new ImgLoader.DrawableCallback() {
                            @Override
                            public void onLoadSuccess(Drawable drawable) {
                                frontPath = file.getAbsolutePath();
                                frontKey = "";
                                L.e("frontPath", frontPath);
                            }

                            @Override
                            public void onLoadFailed() {

                            }
                        });

                    } else if (pickType == PICK_ID_BACK) {
                        ImgLoader.displayFormatSizeWithCallback(mContext, file, imgBack, imgWidth, imgHeight, new ImgLoader.DrawableCallback() {
                            @Override
                            public void onLoadSuccess(Drawable drawable) {
                                backKey = "";
                                backPath = file.getAbsolutePath();
                                L.e("backPath", backPath);
                            }

                            @Override
                            public void onLoadFailed() {

                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });

        // Checks run in order: name, ID presence, ID format, front image, back image. The first
        // failure shows its toast and stops. A side counts as present when it has either a stored
        // key or a local path.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String real_name = edName.getText().toString().trim();
                String id_number = edId.getText().toString().trim();
                if (TextUtils.isEmpty(real_name)) {
                    ToastUtil.show("请输入真实姓名");
                    return;
                }
                if (TextUtils.isEmpty(id_number)) {
                    ToastUtil.show("请输入身份证号");
                    return;
                }
                if (!IDCardUtil.isIDCardLegal(id_number)) {
                    ToastUtil.show("请输入正确的身份证号");
                    return;
                }
                if (TextUtils.isEmpty(frontKey) && TextUtils.isEmpty(frontPath)) {
                    ToastUtil.show("请上传身份证正面照");
                    return;
                }
                if (TextUtils.isEmpty(backKey) && TextUtils.isEmpty(backPath)) {
                    ToastUtil.show("请上传身份证背面照");
                    return;
                }
                if (canClick()) {
                    L.e("submit", frontPath + "  " + backPath);
                    showLoading();
                    // If either key is empty, the upload path runs, and it uploads only the sides
                    // still missing a key. When both keys are set, for example after showLast
                    // loaded both stored images, the keys go straight to the server with no
                    // upload.
                    if (TextUtils.isEmpty(backKey) || TextUtils.isEmpty(frontKey)) {
                        getOssInfo(real_name, id_number, frontPath, backPath);
                    } else {
                        submitAuthData(real_name, id_number, frontKey, backKey);
                    }

                }

            }
        });

        // Called last, after every view and listener exists, because its callback fills views and
        // swaps panels.
        getAuthState();
    }


    /**
     * Shows a two-item chooser. The camera item's tag starts a camera capture and any other item
     * opens the album, both reporting through mImageUtil's callback.
     */
    public void pickPic() {
        DialogUitl.showStringArrayDialog(mContext, new Integer[]{R.string.camera, R.string.alumb}, new DialogUitl.StringArrayDialogCallback() {
            @Override
            public void onItemClick(String text, int tag) {
                if (tag == R.string.camera) {
                    mImageUtil.getImageByCamera2(false);
                } else {
                    mImageUtil.getImageByAlumb2(false);
                }
            }
        });
    }

    /**
     * Parses the first info entry as JSON and picks a panel by its status string: "0" waiting, "1"
     * success, "2" failure with its reason, and anything else, including a missing status, the
     * form. Failure and the default case also prefill the form via showLast. A nonzero code or
     * empty info leaves the panels unchanged.
     */
    public void getAuthState() {
        MainHttpUtil.getAuthState(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info != null && info.length > 0) {
                    JSONObject jsonObject = JSON.parseObject(info[0]);
                    String status = jsonObject.getString("status");
                    if ("0".equals(status)) {
                        stateParent.removeAllViews();
                        stateParent.addView(waitView);
                    } else if ("1".equals(status)) {
                        stateParent.removeAllViews();
                        stateParent.addView(successView);
                        String realName = jsonObject.getString("real_name");
                        if (!TextUtils.isEmpty(realName)) {
                            // Masks the name to its first character followed by one asterisk,
                            // whatever the name's length.
                            s_name.setText(String.format("%s*", realName.substring(0, 1)));
                        }
                        String id_card = jsonObject.getString("id_card");
                        if (!TextUtils.isEmpty(id_card)) {
                            // Keeps only the first and last ID characters with a fixed run of
                            // asterisks between them. For an 18-character ID starting with 1 and
                            // ending with X, the result is "1", the asterisks, then "X".
                            s_id.setText(String.format("%s****************%s", id_card.substring(0, 1), id_card.substring(id_card.length() - 1, id_card.length())));
                        }
                    } else if ("2".equals(status)) {
                        failReason.setText(jsonObject.getString("reason"));
                        stateParent.removeAllViews();
                        stateParent.addView(failView);
                        showLast(jsonObject);
                    } else {
                        stateParent.removeAllViews();
                        stateParent.addView(submitView);
                        showLast(jsonObject);
                    }
                }
            }
        });
    }

    /**
     * Fills the form from the previous record: the text fields at once, with the name cursor moved
     * to its end. The *_all values are loaded as images, and the front_img and back_img values
     * become the keys only when their own image loads. A side whose image fails to load therefore
     * keeps whatever key and path it had before.
     */
    private void showLast(final JSONObject jsonObject) {
        String id_card = jsonObject.getString("id_card");
        String realName = jsonObject.getString("real_name");
        edName.setText(realName);
        edName.setSelection(edName.getText().toString().length());
        edId.setText(id_card);
        final String _front_img = jsonObject.getString("front_img");
        final String _back_img = jsonObject.getString("back_img");
        final String _front_img_all = jsonObject.getString("front_img_all");
        final String _back_img_all = jsonObject.getString("back_img_all");
        ImgLoader.displayDrawable(mContext, _front_img_all, new ImgLoader.DrawableCallback() {
            @Override
            public void onLoadSuccess(Drawable drawable) {
                imgFace.setImageDrawable(drawable);
                frontKey = _front_img;
            }

            @Override
            public void onLoadFailed() {

            }
        });
        ImgLoader.displayDrawable(mContext, _back_img_all, new ImgLoader.DrawableCallback() {
            @Override
            public void onLoadSuccess(Drawable drawable) {
                imgBack.setImageDrawable(drawable);
                backKey = _back_img;
            }

            @Override
            public void onLoadFailed() {

            }
        });
    }

    /**
     * An empty cached AccessKeySecret is the only trigger for fetching credentials; otherwise the
     * cached values are reused directly. A nonzero fetch code shows the server message and
     * dismisses the dialog, as does a request error.
     */
    public void getOssInfo(final String real_name, final String id_number, final String filePath1, final String filePath2) {
        if (TextUtils.isEmpty(CommonAppConfig.getInstance().getOSS_AccessKeySecret())) {
            CommonHttpUtil.getOSS_KEY(new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0 && info != null && info.length > 0) {
                        JSONObject jsonObject = JSON.parseObject(info[0]);
                        String accessKeySecret = jsonObject.getString("AccessKeySecret");
                        String accessKeyId = jsonObject.getString("AccessKeyId");
                        String expiration = jsonObject.getString("Expiration");
                        String end_point = jsonObject.getString("end_point");
                        String bucket_name = jsonObject.getString("bucket_name");
                        String token_expire = jsonObject.getString("token_expire");
                        String securityToken = jsonObject.getString("SecurityToken");
                        // uploadFile reads every credential back from CommonAppConfig, so they
                        // must be stored before it is called.
                        CommonAppConfig.getInstance().setOssInfo(accessKeySecret, accessKeyId, expiration, end_point, bucket_name, token_expire, securityToken);
                        uploadFile(real_name, id_number, filePath1, filePath2);
                    } else {
                        ToastUtil.show(msg);
                        dismissLoading();
                    }
                }

                @Override
                public void onError() {
                    super.onError();
                    dismissLoading();
                }
            });
        } else {
            uploadFile(real_name, id_number, filePath1, filePath2);
        }
    }


    /**
     * Runs on a new thread because putObject is a blocking call. Only a side with an empty key
     * gets a new key and a request. For a side already stored, put1 or put2 stays null, so its
     * upload is skipped and dropNewKeys leaves its key alone.
     */
    private void uploadFile(final String real_name, final String id_number, final String filePath1, final String filePath2) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(CommonAppConfig.getInstance().getOSS_AccessKeyId(),
                        CommonAppConfig.getInstance().getOSS_AccessKeySecret(), CommonAppConfig.getInstance().getOSS_SecurityToken());
                OSS oss = new OSSClient(mContext, CommonAppConfig.getInstance().getOSS_End_Point(), credentialProvider);
                //objectKey 例：img/20180814/dcb8820376bace2ef11724f1149aa226.jpg
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                String uid = CommonAppConfig.getInstance().getUid();
                // 构造上传请求
                PutObjectRequest put1 = null;
                if (TextUtils.isEmpty(frontKey)) {
                    String time1 = sdf.format(new Date());
                    String img_type1 = filePath1.substring(filePath1.lastIndexOf(".") + 1);
                    // Builds keys as img/<yyyyMMdd>/<MD5 of uid, current millis and two random
                    // digits>.<text after the last dot of the local path>. A file ending in ".jpg"
                    // picked on a given day yields img/<that date>/<hash>.jpg.
                    frontKey = "img/" + time1 + "/" + MD5Util.getMD5(uid + System.currentTimeMillis() + RandomUtil.nextInt(10) + RandomUtil.nextInt(10)) + "." + img_type1;
                    put1 = new PutObjectRequest(CommonAppConfig.getInstance().getOSS_Bucket_Name(), frontKey, filePath1);
                }
                PutObjectRequest put2 = null;
                // 构造上传请求
                if (TextUtils.isEmpty(backKey)) {
                    String time2 = sdf.format(new Date());
                    String img_type2 = filePath2.substring(filePath2.lastIndexOf(".") + 1);
                    backKey = "img/" + time2 + "/" + MD5Util.getMD5(uid + System.currentTimeMillis() + RandomUtil.nextInt(10) + RandomUtil.nextInt(10)) + "." + img_type2;
                    put2 = new PutObjectRequest(CommonAppConfig.getInstance().getOSS_Bucket_Name(), backKey, filePath2);
                }
                // The uploads run in sequence. If the front succeeds and the back then fails, both
                // new keys are dropped, so the next submit uploads the front again under a fresh
                // key.
                try {

                    if (put1 != null) {
                        oss.putObject(put1);
                    }
                    if (put2 != null) {
                        oss.putObject(put2);
                    }

                    Log.d("PutObject", "UploadSuccess");
                    // The submit request and all dialog and toast work are posted back to the main
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            submitAuthData(real_name, id_number, frontKey, backKey);
                        }
                    });

                } catch (final ClientException e) {
                    // 本地异常如网络异常等
                    e.printStackTrace();
                    // Keys are cleared on the worker thread before the toast is posted, so a retry
                    // started from that toast already sees the empty keys.
                    dropNewKeys(put1, put2);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            ToastUtil.show(e.getMessage());
                        }
                    });
                } catch (final ServiceException e) {
                    // 服务异常
                    dropNewKeys(put1, put2);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            ToastUtil.show(e.getMessage());
                        }
                    });
                    Log.e("RequestId", e.getRequestId());
                    Log.e("ErrorCode", e.getErrorCode());
                    Log.e("HostId", e.getHostId());
                    Log.e("RawMessage", e.getRawMessage());
                }
            }
        }).start();
    }

    /**
     * A failed upload stored nothing under the keys that this attempt made, so they are dropped
     * and the next submit uploads those sides again.
     */
    private void dropNewKeys(PutObjectRequest put1, PutObjectRequest put2) {
        if (put1 != null) {
            frontKey = "";
        }
        if (put2 != null) {
            backKey = "";
        }
    }

    /**
     * Sends the name, ID and both storage keys. Any onSuccess, whatever its code, shows the server
     * message and refetches the state, so the shown panel follows the server's answer. The dialog
     * is dismissed in onFinish rather than onSuccess.
     */
    public void submitAuthData(String user_name, String id_card, String front_img, String back_img) {
        L.e("submitAuthData", front_img + "   " + back_img);
        MainHttpUtil.submitAuthData(user_name, id_card, front_img,
                back_img, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        ToastUtil.show(msg);
                        getAuthState();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoading();
                    }
                });
    }


    /**
     * The isShowing checks let several paths call showLoading and dismissLoading without
     * double-showing or double-dismissing. The null check covers calls that arrive after onDestroy
     * has cleared the dialog.
     */
    private void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if (mImageUtil != null) {
            mImageUtil.release();
        }
        // The dialog is dismissed before its reference is cleared, since dismissLoading does
        // nothing once loadingDialog is null.
        dismissLoading();
        loadingDialog = null;
        // Cancels the two auth requests by their tags when the activity is destroyed.
        MainHttpUtil.cancel("SUBMIT_AUTH_DATA");
        MainHttpUtil.cancel("GET_AUTH_STATE");
        super.onDestroy();
    }
}
