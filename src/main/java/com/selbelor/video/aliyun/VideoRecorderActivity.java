/*
 * Records short camera clips with the recorder SDK and hands the result to VideoEditorActivity.
 * Setup in main() builds the preview surface, the control overlay and a focus view inside
 * rootView, then configures the recorder with its frame and record callbacks. The record button
 * switches between startRecord and stopRecord. The recorder callbacks, run on the UI thread,
 * update the time display, delete clips short enough to count as accidental taps and, when a
 * finish was asked for or the maximum duration was reached, start FinishRecodingTask off the UI
 * thread. The onFinish callback then builds editor parameters and a project configuration and
 * opens the editor, waiting for onResume if the preview is stopped. Lifecycle methods pause and
 * resume the preview, mute audio during phone calls and release the recorder and the EventBus
 * registration on destroy.
 */
package com.selbelor.video.aliyun;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.common.utils.CommonUtil;
import com.aliyun.qupai.import_core.AliyunIImport;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.recorder.AliyunRecorderCreator;
import com.aliyun.recorder.supply.AliyunIClipManager;
import com.aliyun.recorder.supply.AliyunIRecorder;
import com.aliyun.recorder.supply.RecordCallback;
import com.aliyun.svideo.sdk.external.struct.common.AliyunDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.recorder.MediaInfo;
import com.selbelor.common.Constants;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.dialog.ActionDialog;
import com.selbelor.common.glide.ImgLoader;
import com.selbelor.video.R;
import com.selbelor.video.aliyun.ShortVideo.FocusView;
import com.selbelor.video.aliyun.filter.EffectInfo;
import com.selbelor.video.aliyun.utils.FixedToastUtils;
import com.selbelor.video.aliyun.utils.OrientationDetector;
import com.selbelor.video.aliyun.utils.PermissionUtils;
import com.selbelor.video.aliyun.utils.PhoneStateManger;
import com.selbelor.video.aliyun.utils.ScreenUtils;
import com.selbelor.video.aliyun.utils.ThreadUtils;
import com.selbelor.video.aliyun.utils.TimeFormatterUtils;
import com.selbelor.video.aliyun.widget.BeautyDialog;
import com.selbelor.video.bean.FinishVideoRecordEvent;
import com.selbelor.video.utils.PhotoMediaUtil;
import com.qu.preview.callback.OnFrameCallBack;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoRecorderActivity extends AbsActivity implements ScaleGestureDetector.OnScaleGestureListener {
    private final static String TAG = "SHORT_VIDEO";
    /**
     * Minimum and maximum total recording length in milliseconds. initRecorder passes them to the
     * clip manager, and onProgress shows the finish button only while the running total lies
     * between them.
     */
    private int minRecordTime = 2 * 1000;
    private int maxRecordTime = 15 * 1000;


    /**
     * Set when stopRecord asks the recorder to stop and cleared when onComplete reaches the UI
     * thread. While it is set, further stops are ignored, the finish button does nothing and
     * onFinish does not open the editor.
     */
    private boolean isStopToCompleteDuration;

    /**
     * Latest preview frame and its size, overwritten on each onFrameBack call.
     */
    private byte[] frameBytes;
    private int frameWidth;
    private int frameHeight;

    private BeautyDialog beautyDialog;
    /**
     * Set by stopPreview and cleared by startPreview. onFinish checks it to decide whether the
     * editor opens now or waits for onResume.
     */
    private boolean activityStoped;
    /**
     * Editor launch saved by onFinish while activityStoped was true. onResume runs it once and
     * then clears it.
     */
    private Runnable pendingCompseFinishRunnable;

    /**
     * Drives the record button and its icon, and changes only through setControlView_RECORDING and
     * setControlView_STOP.
     */
    enum RecordState {
        RECORDING,
        STOP,
    }

    private VideoCodecs mVideoCodec = VideoCodecs.H264_HARDWARE;
    /**
     * Mode 2 selects 16:9 in both getVideoHeight and setRatioMode; 0 is 4:3 and 1 is square.
     */
    private int mRatioMode = 2;
    /**
     * Mode 2 selects a 540 pixel output width in getVideoWidth.
     */
    private int mResolutionMode = 2;

    private VideoQuality mVideoQuality = VideoQuality.HD;
    private int mGop = 250;
    private int mBitrate = 0;
    private int frame = 30;
    private CameraType cameraType = CameraType.FRONT;
    private FlashType flashType = FlashType.TORCH;
    private Context context;
    private OrientationDetector orientationDetector;

    private boolean isOpenFailed = false;
    private boolean tempIsComplete = true;

    /**
     * Set by onMaxDuration. While it is true, startRecord only resets the button. A valid clip
     * completed with it set goes straight to finishRecording, and handleStopCallback clears it
     * after deleting a short clip.
     */
    private boolean isMaxDuration = false;
    /**
     * Set when the finish button is pressed during recording, so onComplete finishes the whole
     * recording once the stopped clip proves valid.
     */
    private boolean handleStop = false;
    private int recordTime = 0;
    private TextView recordTimeTv;
    /**
     * Holds the phone listener's last reported state; onRestart reads it to show the calling toast
     * again.
     */
    private boolean isCalling = false;

    private ImageView closeBtn;
    private ImageView flashBtn;
    private ImageView cameraBtn;
    private ImageView beautyBtn;
    private ImageView recordBtn;
    private ImageView finishRecord;
    private ImageView uploadBtn;
    /**
     * All four are checked together in startRecord and requested with request code 16 if any is
     * missing.
     */
    String[] permission = new String[] {
        android.Manifest.permission.CAMERA,
        android.Manifest.permission.RECORD_AUDIO,
        android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Size handed to the recorder as MediaInfo at the end of the recorder setup.
     */
    private static int VIDEO_WIDTH = 540;
    private static int VIDEO_HEIGHT = 960;
    View controlView;
    /**
     * recordState follows the button. isRecording marks that startRecording was issued and is
     * cleared only in handleStopCallback; stopRecord needs it set before it will stop anything.
     */
    private RecordState recordState = RecordState.STOP;
    private boolean isRecording = false;
    private boolean isCompleteEnable = false;

    private SurfaceView mSurfaceView;
    private FocusView mFocusView;
    private AliyunIRecorder recorder;
    private FrameLayout rootView;
    private PhoneStateManger phoneStateManger;
    private Toast phoningToast;
    private ProgressDialog progressBar;
    private AliyunIClipManager clipManager;

    private byte[] mFuImgNV21Bytes;
    private boolean mIsBackground = false;

    /**
     * A back press opens a confirm dialog and does not call super, so only the dialog's right-hand
     * button closes the screen.
     */
    @Override
    public void onBackPressed() {
        ActionDialog actionDialog=new ActionDialog(mContext,"退出录制？","取消","退出");
        actionDialog.setOnActionClickListener(new ActionDialog.OnActionClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                finish();
            }
        });
        actionDialog.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Recreates the phone listener that onStop removed. If the last state seen was a call, the
        // warning toast is shown again.
        initPhoneStateManger();
        if (isCalling) {
            phoningToast = FixedToastUtils.show(this, getResources().getString(R.string.alivc_phone_state_calling));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The phone listener is removed on stop and created again on restart.
        if (phoneStateManger != null) {
            phoneStateManger.setOnPhoneStateChangeListener(null);
            phoneStateManger.unRegistPhoneStateListener();
            phoneStateManger = null;
        }
        if (mFocusView != null) {
            mFocusView.activityStop();
        }
        if (beautyDialog != null) {
            beautyDialog.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the preview restarts, so startRecord accepts record clicks again.
        mIsBackground = false;
        startPreview();
        // An editor launch that was held while the screen was stopped runs now.
        if (pendingCompseFinishRunnable != null) {
            pendingCompseFinishRunnable.run();
            pendingCompseFinishRunnable = null;
        }
    }

    @Override
    protected void onPause() {
        // Marked as background before the preview stops, so a record click that arrives now is
        // ignored by startRecord.
        mIsBackground = true;
        stopPreview();
        super.onPause();
        if (phoningToast != null) {
            phoningToast.cancel();
            phoningToast = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_recorder;
    }

    @Override
    protected void main() {

        // Order matters here. rootView must be found before initView, because every addSubView
        // call adds to it. The EventBus registration made here is undone in release.
        EventBus.getDefault().register(this);
        rootView = findViewById(R.id.rootView);

        context = this;
        initPhoneStateManger();
        initView();
    }

    private void initPhoneStateManger() {
        // The null check stops a second listener from registering while one exists. The callbacks
        // mute the recorder's audio while the phone rings or is off hook, and unmute it when the
        // line is idle.
        if (phoneStateManger == null) {
            phoneStateManger = new PhoneStateManger(this);
            phoneStateManger.registPhoneStateListener();
            phoneStateManger.setOnPhoneStateChangeListener(new PhoneStateManger.OnPhoneStateChangeListener() {

                @Override
                public void stateIdel() {
                    recorder.setMute(false);
                    isCalling = false;
                }

                @Override
                public void stateOff() {
                    recorder.setMute(true);
                    isCalling = true;
                }

                @Override
                public void stateRinging() {
                    recorder.setMute(true);
                    isCalling = true;
                }
            });
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The show and dismiss listeners below refer to controlView, which initControlView creates
        // later. They run only when beautyBtn shows the dialog.
        beautyDialog = new BeautyDialog(context, true, false);
        beautyDialog.setListener(new BeautyDialog.OnFilterOrBeautyChangeListener() {
            @Override
            public void onFilterChange(EffectInfo effectInfo, int index) {
                if (effectInfo != null) {
                    String filterSourcePath = effectInfo.getPath();
                    // Index 0 clears the filter by passing a null path.
                    if (index == 0) {
                        filterSourcePath = null;
                    }
                    EffectFilter filterEffect = new EffectFilter(filterSourcePath);
                    recorder.applyFilter(filterEffect);
                }

            }

            @Override
            public void onBeautyChange(int beautyLevel) {
                // Every level change also switches beauty on.
                recorder.setBeautyStatus(true);
                recorder.setBeautyLevel(beautyLevel);
            }
        });
        beautyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                controlView.setVisibility(View.VISIBLE);
            }
        });
        beautyDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                controlView.setVisibility(View.GONE);
            }
        });
        // Children are added in this order so the FrameLayout draws the preview at the bottom, the
        // control overlay above it and the focus ring on top. initRecorder comes last because it
        // binds to mSurfaceView and calls setRatioMode, which reads the surface's layout params.
        initSurfaceView();
        initControlView();
        initFocusView();
        initRecorder();
    }

    private void initControlView() {
        controlView = getLayoutInflater().inflate(R.layout.aliyun_view_short_video_control, null);
        closeBtn = controlView.findViewById(R.id.close);
        flashBtn = controlView.findViewById(R.id.flash);
        cameraBtn = controlView.findViewById(R.id.cameraType);
        beautyBtn = controlView.findViewById(R.id.beauty);
        recordBtn = controlView.findViewById(R.id.recordBtn);
        recordTimeTv = controlView.findViewById(R.id.recordTime);
        finishRecord = controlView.findViewById(R.id.finishRecord);
        uploadBtn = controlView.findViewById(R.id.upload);

        // Shows the first media item found as the upload button's thumbnail, or a fixed icon when
        // none is found.
        PhotoMediaUtil tempMediaUtil = new PhotoMediaUtil(this, getSupportLoaderManager());
        tempMediaUtil.setListener(new PhotoMediaUtil.OnFindFirstListener() {
            @Override
            public void findFirst(String path) {
                ImgLoader.display(mContext, path,  uploadBtn);
            }

            @Override
            public void findFail() {
                uploadBtn.setImageResource(R.mipmap.icon_video_upload);
            }
        });

        addSubView(controlView);
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recorder != null) {
                    // The front camera has no flash, so switching to it turns the light off and
                    // disables the button. Switching to the back camera enables it again, still off.
                    if (cameraType == CameraType.FRONT) {
                        cameraType = CameraType.BACK;
                        flashBtn.setImageResource(R.mipmap.lb_pic_049);

                        flashBtn.setEnabled(true);
                    } else {
                        cameraType = CameraType.FRONT;
                        flashBtn.setImageResource(R.mipmap.lb_pic_049);

                        flashBtn.setEnabled(false);
                        recorder.setLight(FlashType.OFF);
                        flashType = FlashType.OFF;

                    }
                    recorder.switchCamera();
                }
            }
        });
        flashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the back camera toggles the light. flashType records ON while the recorder
                // is given TORCH, and the icon swaps between the two drawables.
                if (cameraType != CameraType.FRONT) {

                    if (flashType == FlashType.OFF) {
                        flashType = FlashType.ON;
                        recorder.setLight(FlashType.TORCH);

                        flashBtn.setImageResource(R.mipmap.lb_pic_048);
                    } else {
                        flashType = FlashType.OFF;
                        recorder.setLight(FlashType.OFF);

                        flashBtn.setImageResource(R.mipmap.lb_pic_049);
                    }
                }
            }
        });
        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button starts or stops a clip, depending on recordState.
                if (recordState == RecordState.STOP) {
                    startRecord();
                } else if (recordState == RecordState.RECORDING) {
                    stopRecord();
                }
            }
        });
        /**
         * 完成录制
         */
        finishRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recordState == RecordState.RECORDING) {
                    // The flag makes onComplete run finishRecording once the stopped clip is known
                    // to be valid, rather than finishing before the clip is closed.
                    handleStop = true;
                    stopRecord();
                } else {
                    /**
                     * 没有在录制，录制时长
                     */
                    if (!isStopToCompleteDuration) {
                        finishRecording();
                    }
                }

            }
        });

        beautyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beautyDialog != null) {
                    beautyDialog.show();
                }
            }
        });
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VideoRecorderActivity.this, MediaActivity.class));
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActionDialog actionDialog=new ActionDialog(mContext,"退出录制？","取消","退出");
                actionDialog.setOnActionClickListener(new ActionDialog.OnActionClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        finish();
                    }
                });
                actionDialog.show();
            }
        });

    }

    /**
     * 设置控制按钮无法操作
     */
    private void setRecordingControlState() {
        // Hides every control except the record button, the time text and the finish button while
        // a clip records. setUnRecordControlState brings back all of them except the upload
        // button.
        closeBtn.setVisibility(View.GONE);
        flashBtn.setVisibility(View.GONE);
        cameraBtn.setVisibility(View.GONE);
        beautyBtn.setVisibility(View.GONE);

        uploadBtn.setVisibility(View.GONE);
    }

    /**
     * 设置录制状态布局
     */
    private void setUnRecordControlState() {
        closeBtn.setVisibility(View.VISIBLE);
        flashBtn.setVisibility(View.VISIBLE);
        cameraBtn.setVisibility(View.VISIBLE);
        beautyBtn.setVisibility(View.VISIBLE);

    }
    /**
     * 开始视频录制
     */
    private void startRecord() {
        //检查权限
        boolean hasPermission = PermissionUtils.checkPermissionsGroup(context, permission);
        // When a permission is missing, the click only triggers the request; recording needs a
        // second press after the permissions are granted.
        if (!hasPermission) {
            //申请权限
            PermissionUtils.requestPermissions(this, permission, 16);
        } else {
            //判断存储空间是否充足
            long free = CommonUtil.SDFreeSize();
            // A free size below 50000000 blocks recording and shows a toast.
            if (free < 50000000) {
                FixedToastUtils.show(context, getResources().getString(R.string.aliyun_no_free_memory));
                return;
            }
            // After the maximum duration, the click only sets the button back to STOP, so no new
            // clip can start until isMaxDuration is cleared.
            if (isMaxDuration) {
                setControlView_STOP();
                return;
            }
            // Recording starts only when a recorder exists and the screen is in the foreground.
            // Each start writes to a new file under the output directory, named from the current
            // time in milliseconds plus "-record.mp4".
            if (recorder != null && !mIsBackground) {
                setControlView_RECORDING();
                isRecording = true;
                String videoPath = Constants.SDCardConstants.OUTPUT_PATH_DIR + File.separator+System.currentTimeMillis()+"-record.mp4";

                recorder.setOutputPath(videoPath);
                recorder.startRecording();
                setRecordingControlState();
                Log.d(TAG, "startRecording    isStopToCompleteDuration:" + isStopToCompleteDuration);
            }
        }
    }

    /**
     * 停止视频录制
     */
    private void stopRecord() {
        Log.d(TAG, "stopRecord    isStopToCompleteDuration:" + isStopToCompleteDuration);
        if (recorder != null) {
            // A second stop while one is pending, or a stop with nothing recording, only drops a
            // pending finish request.
            if (isStopToCompleteDuration || !isRecording) {
                handleStop = false;
            } else {
                // The flag is set before stopRecording so taps arriving before onComplete are
                // ignored. If the compose dialog is already showing, the recorder is not stopped
                // and the finish request is dropped.
                isStopToCompleteDuration = true;
                tempIsComplete = false;
                if (progressBar != null && progressBar.isShowing()) {
                    handleStop = false;
                } else {
                    recorder.stopRecording();
                    setUnRecordControlState();
                }
            }
        } else {
            handleStop = false;
        }
    }

    /* 屏幕缩放控件*/

    private float scaleFactor;
    /**
     * scaleFactor is the zoom level passed to the recorder. It is kept in the range 0 to 1 and
     * carried over between pinch gestures. lastScaleFactor is the detector's factor at the
     * previous event.
     */
    private float lastScaleFactor;

    private void initFocusView() {
        mFocusView = new FocusView(context);
        mFocusView.setPadding(10, 10, 10, 10);
        addSubView(mFocusView);
    }

    private void initSurfaceView() {
        mSurfaceView = new SurfaceView(this);
        final ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(mContext, this);
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The tap is normalised to the surface size for setFocus. For example, a tap at
                // (270, 480) on a 540 by 960 surface gives (0.5, 0.5). The focus ring is placed
                // using raw screen coordinates.
                float x = e.getX() / mSurfaceView.getWidth();
                float y = e.getY() / mSurfaceView.getHeight();
                if (recorder != null) {
                    recorder.setFocus(x, y);
                }
                mFocusView.showView();
                mFocusView.setLocation(e.getRawX(), e.getRawY());
                return true;
            }
        });
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Two or more pointers go only to the pinch detector, and a single pointer goes
                // only to the tap detector. Returning true keeps the surface receiving the rest of
                // the gesture.
                if (event.getPointerCount() >= 2) {
                    scaleGestureDetector.onTouchEvent(event);
                } else if (event.getPointerCount() == 1) {
                    gestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });
        addSubView(mSurfaceView);
    }
    private void initRecorder() {
        recorder = AliyunRecorderCreator.getRecorderInstance(context);
        recorder.setDisplayView(mSurfaceView);
        recorder.setVideoQuality(mVideoQuality);
        recorder.setBeautyStatus(true);
        // Runs once the recorder exists, so it passes getMediaInfo to the recorder and sizes the
        // surface. The MediaInfo built below, with only 540 by 960 set, is passed to the recorder
        // after it.
        setRatioMode();
        clipManager = recorder.getClipManager();
        recorder.setFocusMode(0);
        clipManager.setMaxDuration(maxRecordTime);
        clipManager.setMinDuration(minRecordTime);
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setVideoWidth(VIDEO_WIDTH);
        mediaInfo.setVideoHeight(VIDEO_HEIGHT);
        recorder.setMediaInfo(mediaInfo);
        // A device with a single camera is switched to the back camera; otherwise the front camera
        // default stays.
        cameraType = recorder.getCameraCount() == 1 ? CameraType.BACK : cameraType;
        recorder.setCamera(cameraType);
        recorder.setBeautyStatus(true);
        recorder.setBeautyLevel(50);
        // The flash starts off whatever flashType was initialised to, so the first flash tap on
        // the back camera turns it on.
        flashType = FlashType.OFF;
        recorder.setLight(FlashType.OFF);
        recorder.setOnFrameCallback(new OnFrameCallBack() {
            @Override
            public void onFrameBack(byte[] bytes, int width, int height, Camera.CameraInfo info) {
                frameBytes = bytes;
                frameWidth = width;
                frameHeight = height;
            }

            @Override
            public Camera.Size onChoosePreviewSize(List<Camera.Size> supportedPreviewSizes, Camera.Size preferredPreviewSizeForVideo) {
                return null;
            }

            @Override
            public void openFailed() {
                Log.e("AliYunLog", "openFailed----------");
                isOpenFailed = true;
            }
        });
        recorder.setRecordCallback(new RecordCallback() {
            @Override
            public void onComplete(final boolean validClip, final long clipDuration) {
                Log.e(TAG, "onComplete" + "   duration : " + clipDuration + ", clipManager.getDuration() = " + clipManager.getDuration());

                // tempIsComplete is set on the callback thread. The rest runs on the UI thread:
                // the pending-stop flag is cleared, a short clip is handled, and a valid clip
                // finishes the recording if the maximum was reached or the finish button asked for
                // it.
                tempIsComplete = true;
                //切换到主线程处理
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "onComplete    isStopToCompleteDuration:" + isStopToCompleteDuration);
                        isStopToCompleteDuration = false;
                        handleStopCallback(validClip, clipDuration);
                        // handleStop is reset on both branches, so a finish request applies only
                        // to the clip that was being stopped when it was made.
                        if ((isMaxDuration || handleStop) && validClip) {
                            handleStop = false;
                            finishRecording();
                        } else {
                            handleStop = false;
                        }
                    }
                });

            }

            @Override
            public void onFinish(final String outputPath) {
                Log.e(TAG, "onFinish:" + outputPath);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The duration is read when this runnable runs on the UI thread, and a
                        // deferred launch keeps that value.
                        final int duration = clipManager.getDuration();
                        // activityStoped is true between onPause and onResume, so the editor is
                        // not started from a paused screen. The saved runnable still checks for a
                        // pending stop when it finally runs.
                        if (activityStoped) {
                            pendingCompseFinishRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (!isStopToCompleteDuration) {
                                        recordFinish(outputPath, duration);
                                    }
                                }
                            };
                        } else {
                            if (!isStopToCompleteDuration) {
                                recordFinish(outputPath, duration);
                            }
                        }
                    }
                });
            }

            @Override
            public void onProgress(final long duration) {
                // The total is the clip manager's duration, read on the callback thread, plus the
                // reported duration. For example, 1500 plus 700 gives 2200, which lies inside 2000
                // to 15000, so the finish button appears.
                final int currentDuration = clipManager.getDuration();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recordTime = 0;
                        recordTime = (int) (currentDuration + duration);
                        if (recordTime <= clipManager.getMaxDuration() && recordTime >= clipManager.getMinDuration()) {
                            setCompleteEnable(true);
                        } else {
                            setCompleteEnable(false);
                        }
                        // The time text changes only while recordState is RECORDING, so progress
                        // reported after a stop leaves it as it is.
                        if (!recordState.equals(RecordState.STOP)){
                            recordTimeTv.setText(TimeFormatterUtils.formatTime(recordTime));
                        }

                    }
                });

            }

            @Override
            public void onMaxDuration() {
                Log.e(TAG, "onMaxDuration:" + isMaxDuration);
                // Set on the callback thread before the UI switches to STOP; onComplete reads it
                // to decide whether to finish the recording.
                isMaxDuration = true;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setControlView_STOP();
                    }
                });
            }

            @Override
            public void onError(final int errorCode) {
                Log.e(TAG, "onError:" + errorCode);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An error resets the shown total and runs the stop handling as an invalid
                        // clip, so no clip is deleted and nothing is finished.
                        recordTime = 0;
                        tempIsComplete = true;
                        handleStopCallback(false, 0);
                    }
                });
            }

            @Override
            public void onInitReady() {
                Log.e(TAG, "onInitReady");

                // 初始化完成
            }

            @Override
            public void onDrawReady() {

            }

            @Override
            public void onPictureBack(Bitmap bitmap) {

            }

            @Override
            public void onPictureDataBack(byte[] bytes) {

            }
        });

        //设置人脸检测的最大数量
        recorder.setFaceTrackInternalMaxFaceCount(2);

    }

    /**
     * 设置api层默认参数
     */
    private MediaInfo getMediaInfo() {
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setFps(35);
        mediaInfo.setVideoWidth(getVideoWidth());
        mediaInfo.setVideoHeight(getVideoHeight());
        mediaInfo.setVideoCodec(mVideoCodec);
        mediaInfo.setCrf(0);
        return mediaInfo;
    }

    /**
     * Unknown modes fall back to 540, the value set before the switch.
     */
    private int getVideoWidth() {
        int width = 540;

        switch (mResolutionMode) {
            case 0:
                width = 360;
                break;

            case 1:
                width = 480;
                break;

            case 2:
                width = 540;
                break;

            case 3:
                width = 720;
                break;
        }

        return width;
    }

    private int getVideoHeight() {
        // Height follows from the width and the ratio, using integer arithmetic. Width 540 gives
        // 720 for 4:3, 540 for 1:1 and 960 for 16:9. Width 480 at 16:9 gives 853 after truncation.
        // Unknown ratio modes keep a square size.
        int width = getVideoWidth();
        int height = width;
        switch (mRatioMode) {
            case 0:
                height = width * 4 / 3;

                break;
            case 1:
                height = width;
                break;

            case 2:
                height = width * 16 / 9;
                break;
        }

        return height;
    }

    /**
     * 设置视频比例
     */
    public void setRatioMode() {
        if (recorder != null) {
            recorder.setMediaInfo(getMediaInfo());
        }

        if (mSurfaceView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();

            int width = ScreenUtils.getRealWidth(context);
            int height = width;

            // Modes 0 and 1 push the surface down by the title bar height; mode 2 centres a 16:9
            // surface.
            switch (mRatioMode) {
                case 0:
                    int top = context.getResources().getDimensionPixelSize(R.dimen.alivc_record_title_height);
                    layoutParams.setMargins(0, top, 0, 0);
                    height = width * 4 / 3;
                    break;
                case 1:
                    top = context.getResources().getDimensionPixelSize(R.dimen.alivc_record_title_height);
                    layoutParams.setMargins(0, top, 0, 0);
                    height = width;
                    break;

                case 2:
                    top = ScreenUtils.getRealHeight(context);
                    float v = ((float) width) / top;
                    // 0.5625 is 9/16. On a 1080 by 1920 screen v equals it, so the surface is 1080
                    // by 1920. On a 1080 by 2340 screen v is about 0.46, so the surface takes the
                    // full 2340 height and a width of 2340*9/16 = 1316, wider than the screen and
                    // centred.
                    if (v >= 0.5625f) {
                        height = width * 16 / 9;
                        layoutParams.width = width;
                    } else {
                        height = top;
                        layoutParams.width = top * 9 / 16;
                    }
                    Log.e("RealHeight", "height:" + top + "width:" + width);
                    layoutParams.gravity = Gravity.CENTER;
                    break;
                // Other modes keep the current margins and use a full-width 16:9 height.
                default:
                    height = width * 16 / 9;
                    break;
            }
            layoutParams.height = height;
            mSurfaceView.setLayoutParams(layoutParams);
        }
    }

    public int getMaxRecordTime() {
        return maxRecordTime;
    }

    private void handleStopCallback(boolean validClip, long duration) {
        // Always returns the button to STOP and clears isRecording; only valid clips are checked
        // for accidental taps.
        setControlView_STOP();
        isRecording = false;
        if (validClip) {//最后一段是否为成功录制的

            //录制时长不超过200ms 且 最大录制时间 - 总时长 > 200ms ,视为误触操作
            boolean isTempRemaining = recorder.getClipManager().getMaxDuration() - recorder.getClipManager().getDuration() <= 200;
            if (duration <= 200 && !isTempRemaining) {//这儿做了个误差值
                clipManager.deletePart();//删除不超过200ms的视频片段
                if (clipManager.getDuration() == 0) {
                }
                isMaxDuration = false;
            }

        }
    }

    /**
     * 缩放手势算法
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Returning false keeps the detector's previous span, so getScaleFactor stays relative to
        // the gesture start and each event adds only the change since the last one. Starting from
        // zoom 0, with a begin at 1.0, factors of 1.1 then 1.3 give 0.1 and then 0.3. The result
        // is clamped to 0 to 1 before setZoom.
        float factorOffset = detector.getScaleFactor() - lastScaleFactor;
        scaleFactor += factorOffset;

        lastScaleFactor = detector.getScaleFactor();
        if (scaleFactor < 0) {
            scaleFactor = 0;
        }
        if (scaleFactor > 1) {
            scaleFactor = 1;
        }
        recorder.setZoom(scaleFactor);
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Records the starting factor, so the first onScale adds only the movement made in this
        // gesture.
        lastScaleFactor = detector.getScaleFactor();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    /**
     * 添加children view
     */
    private void addSubView(View view) {
        // Every child fills the root FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(view, layoutParams);
    }

    /**
     * 设置控制UI状态为录制状态
     */
    private void setControlView_RECORDING() {
        recordState = RecordState.RECORDING;
        recordBtn.setImageResource(R.mipmap.alivc_svideo_bg_record_pause);
    }

    /**
     * 设置控制UI状态为停止状态
     */
    private void setControlView_STOP() {
        recordState = RecordState.STOP;
        recordBtn.setImageResource(R.mipmap.alivc_svideo_bg_record_storp);
    }

    private void setCompleteEnable(boolean enable) {
        isCompleteEnable = enable;
        if (isCompleteEnable) {
            // The finish button is visible only while it is enabled.
            finishRecord.setVisibility(View.VISIBLE);
        } else {
            finishRecord.setVisibility(View.GONE);
        }
    }

    private void finishRecording() {
        // The dialog is created once and reused. It cannot be cancelled, so it stays until
        // FinishRecodingTask dismisses it. The task runs on the shared thread pool, so it does not
        // wait behind other tasks on the serial executor.
        if (progressBar == null) {
            progressBar = new ProgressDialog(context);
            progressBar.setMessage("视频合成中....");
            progressBar.setCanceledOnTouchOutside(false);
            progressBar.setCancelable(false);
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressBar.show();
        setCompleteEnable(false);
        finishRecodingTask = new FinishRecodingTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * 删除视频分片
     */
    private void deleteSliceFile() {
        if (recorder != null) {
            recorder.getClipManager().deleteAllPart();
        }
    }

    private void recordFinish(String outputPath, int recordDuration) {
        // Builds encoder parameters from the same modes as the recorder and registers the recorded
        // file as a single clip from 0 to recordDuration. It then generates a project
        // configuration and sends its path, the parameters and the file path to
        // VideoEditorActivity. The import object is released after the editor starts, and this
        // screen then finishes.
        Intent intent = new Intent(this, VideoEditorActivity.class);
        AliyunVideoParam mVideoParam = new AliyunVideoParam.Builder()
                .gop(mGop)
                .bitrate(mBitrate)
                .crf(0)
                .frameRate(frame)
                .outputWidth(getVideoWidth())
                .outputHeight(getVideoHeight())
                .videoQuality(mVideoQuality)
                .videoCodec(mVideoCodec)
                .scaleMode(VideoDisplayMode.SCALE)
                .build();

        // The output size is set again after build, from the same getters.
        mVideoParam.setOutputHeight(getVideoHeight());
        mVideoParam.setOutputWidth(getVideoWidth());
        AliyunIImport mImport = AliyunImportCreator.getImportInstance(context);
        mImport.setVideoParam(mVideoParam);

        AliyunVideoClip clip = new AliyunVideoClip.Builder()
                .source(outputPath)
                .startTime(0)
                .endTime(recordDuration)
                .displayMode(AliyunDisplayMode.DEFAULT)
                .build();

        mImport.addMediaClip(clip);
        String mProjectJsonPath = mImport.generateProjectConfigure();
        intent.putExtra("video_param", mVideoParam);
        intent.putExtra("project_json_path", mProjectJsonPath);
        intent.putExtra("video_path", outputPath);
        startActivity(intent);
        mImport.release();
        finish();
    }

    /**
     * Kept so release can cancel it.
     */
    private AsyncTask<Void, Void, Void> finishRecodingTask;

    /**
     * Holds the activity only weakly, so the task does not keep a closed screen alive.
     * doInBackground calls the recorder's finishRecording off the UI thread. onPostExecute
     * dismisses the compose dialog on the UI thread if the activity still exists.
     */
    public static class FinishRecodingTask extends AsyncTask<Void, Void, Void> {
        WeakReference<VideoRecorderActivity> weakReference;

        FinishRecodingTask(VideoRecorderActivity recordView) {
            weakReference = new WeakReference<>(recordView);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (weakReference != null) {
                VideoRecorderActivity recordView = weakReference.get();
                if (recordView != null) {
                    recordView.recorder.finishRecording();
                    Log.e(TAG, "finishRecording");

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (weakReference != null) {
                VideoRecorderActivity recordView = weakReference.get();
                if (recordView != null) {
                    if (recordView.progressBar != null) {
                        recordView.progressBar.dismiss();
                    }

                }
            }
        }
    }

    /**
     * 释放资源
     */
    private void release() {
        // Clip parts are deleted while the recorder still exists, before it is destroyed and set
        // to null. cancel(true) also interrupts the task's thread if the task is running.
        deleteSliceFile();
        if (finishRecodingTask != null) {
            finishRecodingTask.cancel(true);
            finishRecodingTask = null;
        }
        if (recorder != null) {
            recorder.destroy();
            recorder = null;
            Log.i(TAG, "recorder destroy");
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void startPreview() {
        // activityStoped follows the preview state that onResume and onPause set through these two
        // methods.
        activityStoped = false;
        recorder.startPreview();

    }

    private void stopPreview() {
        activityStoped = true;
        recorder.stopPreview();

    }

    /**
     * Any FinishVideoRecordEvent posted on the default bus closes this screen; it is delivered on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishVideoRecordEvent(FinishVideoRecordEvent e) {
        finish();
    }
    @Override
    protected void onDestroy() {
        // release runs before super.onDestroy.
        release();
        super.onDestroy();
    }


}
