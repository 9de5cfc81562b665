/*
 * Shows an editable preview of an Aliyun video project, lets the user pick a colour filter and,
 * for chosen videos longer than 2000 (in the bean's duration units), a time range. Next composes
 * the filtered video to a file, crops that file to the chosen range when a crop instance exists,
 * then saves a first-frame JPEG and opens UploadActivity. mStartTime and mEndTime are shared by
 * the crop seek bar, the preview loop and the crop step. isCropping keeps the preview loop and a
 * second crop from running while a crop is in progress. Intermediate files are deleted once the
 * thumbnail is written.
 */
package com.selbelor.video.aliyun;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.aliyun.common.utils.ToastUtil;
import com.aliyun.crop.AliyunCropCreator;
import com.aliyun.crop.struct.CropParam;
import com.aliyun.crop.supply.AliyunICrop;
import com.aliyun.crop.supply.CropCallback;
import com.aliyun.editor.EditorCallBack;
import com.aliyun.qupai.editor.AliyunIComposeCallBack;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.impl.AliyunEditorFactory;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory;
import com.selbelor.common.Constants;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.dialog.ActionDialog;
import com.selbelor.common.utils.DialogUitl;
import com.selbelor.common.utils.DpUtil;
import com.selbelor.common.utils.FileUtil;
import com.selbelor.video.R;
import com.selbelor.video.aliyun.crop.VideoSliceSeekBar;
import com.selbelor.video.aliyun.filter.EffectInfo;
import com.selbelor.video.aliyun.utils.DateTimeUtils;
import com.selbelor.video.aliyun.utils.FixedToastUtils;
import com.selbelor.video.aliyun.widget.BeautyDialog;
import com.selbelor.video.aliyun.widget.CropDialog;
import com.selbelor.video.bean.FinishVideoEditorEvent;
import com.selbelor.video.bean.VideoChooseBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoEditorActivity extends AbsActivity implements CropCallback, VideoSliceSeekBar.SeekBarChangeListener, CropDialog.OnCropConfirmListener {


    /**
     * Output file of the crop step, named when startCrop begins and handed to generateThumb by
     * onComplete.
     */
    private String outputPath;
    /**
     * Output file of composeFilter. It is the crop input, or the final video when there is no crop
     * step.
     */
    private String filterPath;
    /**
     * Source video path from the intent. The crop branch replaces it with the bean's path, and it
     * is deleted after an uncropped upload.
     */
    private String oriPath;
    public static final String TAG = "VideoEditorActivity";
    public static final String KEY_PROJECT_JSON_PATH = "project_json_path";
    public static final String KEY_VIDEO_PARAM = "video_param";

    /**
     * Fixed thumbnail location, so every run overwrites the same file before passing it to
     * UploadActivity.
     */
    private final String PATH_THUMBNAIL = Environment.getExternalStorageDirectory() + File.separator + "thumbnail.jpg";
    private AliyunICrop crop;
    private AliyunIEditor mAliyunIEditor;

    /**
     * Start of the chosen range, in the same unit as duration. It is 0 until the left thumb moves
     * and is reset to 0 when the crop dialog closes unconfirmed.
     */
    private long mStartTime;
    /**
     * End of the chosen range. It stays 0 unless a crop instance was created, and every
     * end-of-range check is skipped while it is 0.
     */
    private long mEndTime;
    private BeautyDialog beautyDialog;
    private CropDialog cropDialog;
    /**
     * Length of oriPath as reported by the crop SDK. It scales the seek bar's percentages into
     * times.
     */
    private long duration;

    private Toast showToast;


    private AliyunVideoParam mVideoParam;

    private SurfaceView surfaceView;
    private ActionDialog backDialog;
    private View backBtn;
    private View filterBtn;
    private View cropBtn;


    private static final int PLAY_VIDEO = 1000;
    private static final int PAUSE_VIDEO = 1001;
    private static final int END_VIDEO = 1003;
    @SuppressLint("HandlerLeak")
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY_VIDEO:
                    if (mAliyunIEditor != null) {
                        // The editor position is divided by 1000 before it is compared with
                        // mEndTime.
                        long currentPlayPos = mAliyunIEditor.getCurrentPlayPosition() / 1000;
                        Log.d(TAG, "currentPlayPos:" + currentPlayPos);
                        if (currentPlayPos < mEndTime) {
                            playHandler.sendEmptyMessageDelayed(PLAY_VIDEO, 100);
                        } else {
                            playVideo();
                        }
                    }
                    break;
                case PAUSE_VIDEO:
                    pauseVideo();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Starts at END_VIDEO, so onSeekEnd only restarts playback after pauseVideo has set
     * PAUSE_VIDEO.
     */
    private int playState = END_VIDEO;

    /**
     * True from a successful startCrop until onComplete, onError or onCancelComplete. It blocks
     * playVideo and a repeated startCrop.
     */
    private boolean isCropping = false;
    private boolean needPlayStart = false;
    Uri mUri;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_editor;
    }

    private Dialog loadingDialog;

    @Override
    protected void main() {
        // Registering here lets another screen close this one through FinishVideoEditorEvent.
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        loadingDialog = DialogUitl.loadingDialog(mContext);
        Intent intent = getIntent();
        mVideoParam = (AliyunVideoParam) intent.getSerializableExtra(VideoEditorActivity.KEY_VIDEO_PARAM);
        String jsonPath = intent.getStringExtra(VideoEditorActivity.KEY_PROJECT_JSON_PATH);
        oriPath = intent.getStringExtra("video_path");

        // With no project path, mUri stays null and the editor is created from a null Uri.
        if (jsonPath != null) {
            mUri = Uri.fromFile(new File(jsonPath));
        }
        surfaceView = findViewById(R.id.surface_view);
        mEditorCallback.mNeedRenderCallback = 2;
        mAliyunIEditor = AliyunEditorFactory.creatAliyunEditor(mUri, mEditorCallback);
        VideoDisplayMode mode = mVideoParam.getScaleMode();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int _w = mVideoParam.getOutputWidth();
        int _h = mVideoParam.getOutputHeight();
        int screenWidth = outMetrics.widthPixels;
        int screenHeight = outMetrics.heightPixels;

        // The surface fills the screen width and keeps the output aspect ratio. For example, a
        // 720x1280 output on a 1080-wide screen gives 1080*1280/720 = 1920 px.
        int surfaceHeight = (int) ((1.0f * screenWidth * _h) / _w);
        int checkValue = surfaceHeight - screenHeight;
        int checkValueTag = DpUtil.dp2px(50);

        // Heights within 50 dp of the screen height snap to it. If dp2px(50) is 150 px, a computed
        // 1920 on a 2000 px screen (difference 80) becomes 2000.
        if (Math.abs(checkValue) < checkValueTag) {
            surfaceHeight = screenHeight;
        }
        ViewGroup.LayoutParams slp = surfaceView.getLayoutParams();
        slp.width = screenWidth;
        slp.height = surfaceHeight;
        surfaceView.setLayoutParams(slp);
        // init must follow the layout change so the editor binds to the resized surface. A
        // non-zero result only shows a toast, and no buttons get listeners.
        int ret = mAliyunIEditor.init(surfaceView, getApplicationContext());
        mAliyunIEditor.setDisplayMode(mode);
        mAliyunIEditor.setFillBackgroundColor(Color.BLACK);

        if (ret != 0) {
            showToast = FixedToastUtils.show(getApplicationContext(), getResources().getString(R.string.aliyun_svideo_editor_init_failed));
        } else {
            mAliyunIEditor.play();
            backBtn = findViewById(R.id.back);
            cropBtn = findViewById(R.id.crop);
            filterBtn = findViewById(R.id.filter);

            // The exit confirmation is built lazily on first use and then reused. onBackPressed
            // shares the same backDialog field.
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (backDialog == null) {
                        backDialog = new ActionDialog(mContext, "确定退出视频编辑", "取消","退出");
                        backDialog.setOnActionClickListener(new ActionDialog.OnActionClickListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                finish();
                            }
                        });
                    }
                    backDialog.show();
                }
            });

            // The dialog is created once and kept, so the last filter choice stays visible each
            // time it reopens.
            beautyDialog = new BeautyDialog(this, false, true);
            filterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    beautyDialog.show();
                }
            });

            beautyDialog.setListener(new BeautyDialog.OnFilterOrBeautyChangeListener() {
                @Override
                public void onFilterChange(EffectInfo effectInfo, int position) {
                    if (effectInfo != null) {
                        String effectLutPath = effectInfo.getPath();
                        // For position 0 the path is replaced by null whatever the entry holds,
                        // and the editor receives a filter bean with no path.
                        if(position==0){
                            effectLutPath=null;
                        }
                        EffectBean effectBean = new EffectBean();
                        effectBean.setPath(effectLutPath);
                        mAliyunIEditor.applyFilter(effectBean);
                    }
                }

                @Override
                public void onBeautyChange(int beautyLevel) {

                }
            });
            VideoChooseBean videoChooseBean = (VideoChooseBean) getIntent().getSerializableExtra("data");

            // The crop UI and crop instance exist only for a chosen video with a duration above
            // 2000. Otherwise crop stays null and Next composes without cropping.
            if (videoChooseBean != null && videoChooseBean.getDuration() > 2000L) {
                oriPath = videoChooseBean.getVideoPath();
                cropBtn.setVisibility(View.VISIBLE);
                crop = AliyunCropCreator.createCropInstance(this);
                crop.setCropCallback(this);
                duration = crop.getVideoDuration(oriPath);
                // The range starts as the whole video, so the first preview loop and an
                // unconfirmed crop cover the full length.
                mEndTime = duration;
                cropDialog = new CropDialog(this, videoChooseBean, duration);
                // Dialog labels are given the times divided by 1000 before formatting.
                cropDialog.setStartTime(DateTimeUtils.formatMs(mStartTime / 1000));
                cropDialog.setEndTime(DateTimeUtils.formatMs(mEndTime / 1000));
                cropDialog.getSeekbar().setSeekBarChangeListener(this);
                cropDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Closing without confirming discards the chosen range. The slider resets
                        // to 0–100 %, the times reset to the full length and the preview restarts
                        // from 0. After a confirm, hasChooseCrop keeps the range.
                        if(!hasChooseCrop) {
                            cropDialog.getSeekbar().setProgress(0, 100);
                            mStartTime = 0;
                            mEndTime = duration;
                            if (mAliyunIEditor != null) {
                                mAliyunIEditor.seek(0);
                                mAliyunIEditor.play();
                            }
                        }
                    }
                });
                cropDialog.setListener(this);
            } else {
                cropBtn.setVisibility(View.GONE);
            }
            cropBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cropDialog != null)
                        cropDialog.show();
                }
            });

            findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 600000000 = 10 minutes in microseconds
                    if(mEndTime > 0 && mEndTime-mStartTime>600000000L){
                        ToastUtil.showToast(mContext,"请上传10分钟以内的视频");
                        return;
                    }
                    // Whenever the crop instance exists, the composed file is always cropped, with
                    // the full range if the user never confirmed one.
                    if(crop!=null) {
                        composeFilter(true);
                    }else {
                        composeFilter(false);
                    }
                    // The loading dialog is dismissed by whichever failure or thumbnail callback
                    // ends the chain.
                    loadingDialog.show();
                }
            });
        }
    }

    /**
     * Records whether the video was playing when the activity paused, so onResume does not start
     * playback that the user had stopped. It starts true so the first resume plays.
     */
    private boolean isNeedResume = true;

    private void playingResume() {
        // A paused editor is resumed rather than replayed, so its position is kept.
        if (!mAliyunIEditor.isPlaying()) {
            if (mAliyunIEditor.isPaused()) {
                mAliyunIEditor.resume();
            } else {
                mAliyunIEditor.play();
            }
        }
    }

    protected void playingPause() {
        if (mAliyunIEditor.isPlaying()) {
            mAliyunIEditor.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedResume) {
            playingResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The playing state must be read before playingPause, which would make it false.
        isNeedResume = mAliyunIEditor.isPlaying();
        playingPause();
        // Applied effects are stored to the project on every pause.
        mAliyunIEditor.saveEffectToLocal();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling the init-failure toast keeps it from showing over other screens after this
        // one stops.
        if (showToast != null) {
            showToast.cancel();
            showToast = null;
        }
    }

    @Override
    public void onProgress(int progress) {

    }

    long startCropTimestamp;

    /**
     * Crop failure callback. It re-enables the seek bar on the UI thread, shows the
     * unsupported-audio message for one specific code and the generic crop error for the rest, and
     * marks the result cancelled.
     */
    @Override
    public void onError(final int code) {
        Log.d(TAG, "crop failed : " + code);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cropDialog != null) {
                    cropDialog.getSeekbar().setSliceBlocked(false);
                }
                switch (code) {
                    case -100003:
                        ToastUtil.showToast(VideoEditorActivity.this, R.string.alivc_not_supported_audio);
                        break;
                    case -100002:
                        ToastUtil.showToast(VideoEditorActivity.this, R.string.alivc_crop_error);
                        break;
                    default:
                        ToastUtil.showToast(VideoEditorActivity.this, R.string.alivc_crop_error);
                        break;
                }
                setResult(RESULT_CANCELED, getIntent());
            }
        });
        isCropping = false;
        loadingDialog.dismiss();
    }

    @Override
    public void onComplete(long duration) {
        long time = System.currentTimeMillis();
        Log.e(TAG, "completed : " + (time - startCropTimestamp));
        isCropping = false;
        generateThumb(outputPath, true);
    }

    @Override
    public void onCancelComplete() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (cropDialog != null) {
                    cropDialog.getSeekbar().setSliceBlocked(false);
                }
            }
        });
        deleteFile();
        setResult(RESULT_CANCELED);
        finish();
        isCropping = false;
    }

    @Override
    public void seekBarValueChanged(float leftThumb, float rightThumb, int whitchSide) {
        long seekPos = 0;
        // whitchSide LEFT moves the start and RIGHT moves the end. Any other value leaves seekPos at 0
        // and seeks to the beginning.
        if (whitchSide == VideoSliceSeekBar.LEFT) {
            // Thumb positions are percentages of duration. With duration 20,000,000 and leftThumb
            // 25, seekPos and mStartTime become 5,000,000.
            seekPos = (long) (duration * leftThumb / 100);
            mStartTime = seekPos;
            if (cropDialog != null)
                cropDialog.setStartTime(DateTimeUtils.formatMs(mStartTime / 1000));
        } else if (whitchSide == VideoSliceSeekBar.RIGHT) {
            seekPos = (long) (duration * rightThumb / 100);
            mEndTime = seekPos;
            if (cropDialog != null)
                cropDialog.setEndTime(DateTimeUtils.formatMs(mEndTime / 1000));
        }

        if (mAliyunIEditor != null) {
            // The preview jumps to whichever edge moved, so the user sees the frame at the new
            // boundary.
            mAliyunIEditor.seek(seekPos);
        }

        Log.e(TAG, "mStartTime" + mStartTime + "  " + mEndTime);

    }


    @Override
    public void onSeekStart() {
        // Playback stops while a thumb is dragged, so the preview loop cannot seek back to
        // mStartTime mid-drag.
        pauseVideo();
    }

    @Override
    public void onSeekEnd() {
        needPlayStart = true;
        // Playback restarts only if it was paused by a drag or an earlier pause. It then restarts
        // from mStartTime, not from the dragged position.
        if (playState == PAUSE_VIDEO) {
            playVideo();
        }
    }

    private boolean hasChooseCrop = false;

    @Override
    public void onConfirmCrop() {
        if(mEndTime > 0 && mEndTime-mStartTime>600000000L){
            ToastUtil.showToast(mContext,"请将视频裁剪至10分钟以内");
            return;
        }
        hasChooseCrop = true;
        cropBtn.setVisibility(View.GONE);
        cropDialog.dismiss();
    }

    /**
     * The parameter crop shadows the field and only selects what happens after compose. The output
     * is named from the current time under OUTPUT_PATH_DIR, and the editor renders it with
     * mVideoParam and the applied filter.
     */
    private void composeFilter(boolean crop) {
        filterPath = Constants.SDCardConstants.OUTPUT_PATH_DIR + DateTimeUtils.getDateTimeFromMillisecond(System.currentTimeMillis()) + "-compose.mp4";
        mAliyunIEditor.compose(mVideoParam, filterPath, new AliyunIComposeCallBack() {
            // A compose failure ends the whole flow and closes the activity.
            @Override
            public void onComposeError(int errorCode) {
                loadingDialog.dismiss();
                ToastUtil.showToast(mContext,"合成失败");
                finish();
            }

            @Override
            public void onComposeProgress(int progress) {

            }

            @Override
            public void onComposeCompleted() {
                Log.e("onComposeCompleted",filterPath);
                // When compose completes, either the crop step starts or the composed file goes
                // straight to thumbnail generation.
                if (crop) {
                    startCrop();
                } else {
                    VideoEditorActivity.this.generateThumb(filterPath,false);
                }
            }
        });
    }

    private void startCrop() {
        // A zero output dimension would make an empty crop rectangle, so the flow stops here with
        // an error and the loading dialog closed.
        if (mVideoParam.getOutputWidth() == 0 || mVideoParam.getOutputHeight() == 0) {
            ToastUtil.showToast(this, R.string.alivc_crop_error);
            isCropping = false;
            loadingDialog.dismiss();
        } else {
            // When isCropping is already true, nothing happens and the loading dialog stays up for
            // the running crop.
            if (!isCropping) {
                outputPath = Constants.SDCardConstants.OUTPUT_PATH_DIR + DateTimeUtils.getDateTimeFromMillisecond(System.currentTimeMillis()) + "-crop.mp4";
                pauseVideo();

                Log.e("outputPath",outputPath);
                CropParam cropParam = new CropParam();
                cropParam.setOutputPath(outputPath);
                cropParam.setInputPath(filterPath);
                cropParam.setOutputWidth(mVideoParam.getOutputWidth());
                cropParam.setOutputHeight(mVideoParam.getOutputHeight());
                // The rectangle covers the full output frame, so only time is trimmed: the
                // composed file is cut to [mStartTime, mEndTime].
                Rect cropRect = new Rect(0, 0, mVideoParam.getOutputWidth(),
                        mVideoParam.getOutputHeight());
                cropParam.setCropRect(cropRect);
                cropParam.setStartTime(mStartTime);
                cropParam.setEndTime(mEndTime);
                cropParam.setScaleMode(mVideoParam.getScaleMode());
                cropParam.setFrameRate(mVideoParam.getFrameRate());
                cropParam.setGop(mVideoParam.getGop());
                cropParam.setVideoBitrate(mVideoParam.getBitrate());
                cropParam.setQuality(mVideoParam.getVideoQuality());
                cropParam.setVideoCodec(mVideoParam.getVideoCodec());
                cropParam.setFillColor(Color.BLACK);
                cropParam.setCrf(0);

                crop.setCropParam(cropParam);
                int ret = crop.startCrop();
                // A negative return means the crop never started. isCropping stays false, the
                // seek bar stays unblocked and the dialog shown by Next is closed.
                if (ret < 0) {
                    ToastUtil.showToast(this, getString(R.string.alivc_crop_error) + "错误码 ：" + ret);
                    loadingDialog.dismiss();
                } else {
                    // From here the seek bar is locked until a crop callback unblocks it.
                    startCropTimestamp = System.currentTimeMillis();
                    Log.e("CROP_COST", "start : " + startCropTimestamp);
                    isCropping = true;
                    if (cropDialog != null) {
                        cropDialog.getSeekbar().setSliceBlocked(true);
                    }
                }

            }
        }
    }

    /**
     * 合成结束后生成封面图
     *
     * @param videoPath
     */
    private void generateThumb(final String videoPath, final boolean hasCrop) {
        // Runs on the UI thread because it is called from compose and crop callbacks. It requests
        // one thumbnail at time 0, sized to the editor's video, and writes it as JPEG quality 100.
        VideoEditorActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AliyunIThumbnailFetcher fetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher();
                fetcher.addVideoSource(videoPath);
                fetcher.
                        setParameters(mAliyunIEditor.getVideoWidth(), mAliyunIEditor.getVideoHeight(), AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.FILL, 1);
                fetcher.requestThumbnailImage(new long[]{0}, new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
                    @Override
                    public void onThumbnailReady(Bitmap bitmap, long l) {
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(PATH_THUMBNAIL);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The fetcher is released on both the success and error paths.
                        fetcher.release();
                        loadingDialog.dismiss();
                        // Only one intermediate file is removed. A cropped run deletes the
                        // composed file, and an uncropped run deletes oriPath, the source video.
                        // The project file behind mUri is removed in both cases.
                        if (hasCrop) {
                            FileUtil.deleteFile(filterPath);
                        } else {
                            FileUtil.deleteFile(oriPath);
                        }
                        FileUtil.deleteFile(mUri.getPath());
                        // The final video and the thumbnail go to UploadActivity by path, and this
                        // activity closes.
                        Intent intent = new Intent(VideoEditorActivity.this, UploadActivity.class);
                        intent.putExtra("video_path", videoPath);
                        intent.putExtra("thumb_path", PATH_THUMBNAIL);
                        VideoEditorActivity.this.startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(int i) {
                        // A thumbnail failure is reported as a compose failure, and the activity
                        // closes without uploading.
                        fetcher.release();
                        loadingDialog.dismiss();
                        ToastUtil.showToast(mContext,"合成失败");
                        finish();
                    }
                });
            }
        });
    }



    private void playVideo() {
        // Skipped during a crop so the editor is not driven while the crop SDK works. Otherwise it
        // seeks to the range start and restarts the PLAY_VIDEO poll.
        if (!isCropping && mAliyunIEditor != null) {
            mAliyunIEditor.seek(mStartTime);
            mAliyunIEditor.resume();
            playState = PLAY_VIDEO;
            playHandler.sendEmptyMessage(PLAY_VIDEO);
            needPlayStart = false;
        }
    }

    /**
     * Removing pending PLAY_VIDEO messages stops the poll, so a queued message cannot restart
     * playback after the pause.
     */
    private void pauseVideo() {
        if (mAliyunIEditor != null) {
            mAliyunIEditor.pause();
            playState = PAUSE_VIDEO;
            playHandler.removeMessages(PLAY_VIDEO);
            if (cropDialog != null) {
                cropDialog.getSeekbar().showFrameProgress(false);
                cropDialog.getSeekbar().invalidate();
            }
        }
    }

    /**
     * Removes both generated outputs. It is used only after a cancelled crop.
     */
    private void deleteFile() {
        FileUtil.deleteFile(outputPath);
        FileUtil.deleteFile(filterPath);
    }

    /**
     * Editor playback callbacks. The SDK may call them off the main thread, so editor calls are
     * posted with runOnUiThread.
     */
    private EditorCallBack mEditorCallback = new EditorCallBack() {
        @Override
        public void onEnd(int result) {
            // The preview loops by replaying at the end of the stream.
            VideoEditorActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAliyunIEditor.replay();
                }
            });
        }

        @Override
        public void onError(int errorCode) {
        }

        @Override
        public int onCustomRender(int texture, int frameWidth, int frameHeight) {
            return 0;
        }

        @Override
        public int onTextureRender(int texture, int frameWidth, int frameHeight) {
            return 0;
        }

        @Override
        public void onPlayProgress(long processMilli, long duration) {

            // The end-of-range bound is enforced from the progress callback as well as from the
            // handler. Once past mEndTime, playback seeks to mStartTime and plays, so the range
            // loops.
            if (mEndTime > 0 && processMilli > mEndTime) {
                VideoEditorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAliyunIEditor.seek(mStartTime);
                        mAliyunIEditor.play();
                    }
                });
            }

        }

        @Override
        public void onDataReady() {

        }
    };

    @Override
    public void onBackPressed() {
        if (backDialog == null) {
            backDialog = new ActionDialog(mContext, "确定退出视频编辑", "取消","退出");
            backDialog.setOnActionClickListener(new ActionDialog.OnActionClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    finish();
                }
            });
        }
        backDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishVideoEditorEvent(FinishVideoEditorEvent e) {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (crop != null) {
            crop.dispose();
            crop = null;
        }
        if (cropDialog != null) {
            cropDialog.release();
        }
        if (mAliyunIEditor != null) {
            mAliyunIEditor.onDestroy();
        }
        playHandler.removeCallbacksAndMessages(null);
        backDialog = null;
        super.onDestroy();
    }
}
