/*
 * Full-screen dialog for picking a clip range: a strip of seven thumbnails sits under a
 * VideoSliceSeekBar whose handles keep a minimum gap derived from the clip duration. The
 * constructor builds the views, starts the thumbnail requests and sizes the bar. The owner can
 * reach the bar through getSeekbar, update the time labels through setStartTime and setEndTime,
 * and hear the OK tap through OnCropConfirmListener. Thumbnails arrive asynchronously and are
 * appended to the adapter as they come; release frees the thumbnail fetcher.
 */
package com.selbelor.video.aliyun.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory;
import com.selbelor.common.utils.DpUtil;
import com.selbelor.video.R;
import com.selbelor.video.aliyun.crop.VideoSliceSeekBar;
import com.selbelor.video.aliyun.crop.VideoTrimAdapter;
import com.selbelor.video.bean.VideoChooseBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 裁剪弹窗
 */
public class CropDialog extends Dialog implements HorizontalListView.OnScrollCallBack {
    public final static String TAG = "CropDialog";

    private TextView startTimeTv;
    private TextView endTimeTv;
    private HorizontalListView listView;
    private VideoSliceSeekBar seekBar;
    private VideoTrimAdapter adapter;
    private View ok;
    private View dismissView;

    /**
     * Created in requestThumbItemTime and used by every thumbnail request and retry until release.
     */
    private AliyunIThumbnailFetcher mThumbnailFetcher;
    /**
     * Shortest allowed crop length: 2 s in microseconds, the unit of duration.
     */
    private int cropDuration = 2000000;
    private Context context;
    /**
     * Used only to compute the handles' minimum gap; thumbnail timing uses the fetcher's own total
     * instead.
     */
    private long duration;
    private VideoChooseBean bean;

    public CropDialog(@NonNull Context context, VideoChooseBean bean, long duration) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        this.bean = bean;
        this.duration = duration;
        View view = LayoutInflater.from(context).inflate(R.layout.aliyun_view_crop, null);

        startTimeTv = view.findViewById(R.id.startTimeTv);
        endTimeTv = view.findViewById(R.id.endTimeTv);
        listView = view.findViewById(R.id.tailor_image_list);
        seekBar = view.findViewById(R.id.seek_bar);
        listView.setOnScrollCallBack(this);
        // Starts empty; thumbnails are appended as callbacks deliver them, and holding them by
        // SoftReference lets their memory be reclaimed under pressure.
        adapter = new VideoTrimAdapter(context, new ArrayList<SoftReference<Bitmap>>());
        listView.setAdapter(adapter);
        // The list keeps its existing layout params but is set to 45 dp tall, matching the height
        // of the bar, which is given a fixed 315 by 45 dp frame.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) listView.getLayoutParams();
        lp.height = DpUtil.dp2px(45);
        listView.setLayoutParams(lp);
        seekBar.setLayoutParams(new FrameLayout.LayoutParams(DpUtil.dp2px(315), DpUtil.dp2px(45)));
        //请求关键帧
        requestThumbItemTime();
        //计算最小值
        int progressMinDiff = (int) (((float) cropDuration / (float) duration) * 100f);
        // Minimum gap between the handles, as a percent of duration. The +1 rounds the truncated
        // value up, and the result is capped at 100. Example: 2000000 of 3000000 gives 66.6, which
        // truncates to 66 and becomes 67. Clips shorter than cropDuration get 100.
        progressMinDiff += 1;
        seekBar.setProgressMinDiff(progressMinDiff > 100 ? 100 : progressMinDiff);

        ok = view.findViewById(R.id.ok);
        dismissView = view.findViewById(R.id.dismissView);
        // The window fills the screen (MATCH_PARENT both ways), so this view catches the taps that close
        // it.
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Only notifies the listener; the dialog stays open, so closing it is left to the
        // listener's owner.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirmCrop();
                }
            }
        });


        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottomDialog);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Exposes the bar to the owner; the dialog itself only sets its layout and its minimum handle
     * gap.
     */
    public VideoSliceSeekBar getSeekbar() {
        return seekBar;
    }

    private OnCropConfirmListener listener;

    public void setListener(OnCropConfirmListener listener) {
        this.listener = listener;
    }


    public interface OnCropConfirmListener {
        void onConfirmCrop();
    }


    /**
     * 请求裁剪帧缩略图
     */
    private void requestThumbItemTime() {
        // Seven square thumbnails, each a seventh of the screen width wide: a 1080 px screen gives
        // 154 px.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int thumbnailWidth = screenWidth / 7;

        mThumbnailFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher();
        mThumbnailFetcher.addVideoSource(bean.getVideoPath(), 0, Integer.MAX_VALUE, 0);
        mThumbnailFetcher.setParameters(thumbnailWidth, thumbnailWidth, AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.FILL, 7);
        int imageNum = 7;
        // The span comes from the fetcher, not from the duration field, and is split into seven
        // equal slots, with one request per slot numbered 1 to 7.
        long mDuration = mThumbnailFetcher.getTotalDuration();
        long frameDuration = mDuration / imageNum;
        for (int i = 1; i <= imageNum; i++) {
            requestFetchThumbnail(frameDuration, i, imageNum);
        }
    }

    private void requestFetchThumbnail(final long frameDuration, final int position, final int count) {
        long[] times = new long[1];
        // Each slot is sampled at its midpoint: with a total of 7000000 each slot is 1000000 long,
        // so slot 1 asks for 500000 and slot 7 for 6500000.
        times[0] = (position - 1) * frameDuration + (frameDuration / 2);
        Log.d(TAG, "requestThumbnailImage() times :" + times[0] + " ,position = " + position);
        mThumbnailFetcher.requestThumbnailImage(times, new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
            // Fresh for each request, so every retry starts out moving forward again.
            private int vecIndex = 1;

            @Override
            public void onThumbnailReady(Bitmap bitmap, long pts) {

                // Good frames are appended in arrival order; position is only logged, so the strip
                // order follows the order of the callbacks.
                if (bitmap != null && !bitmap.isRecycled()) {
                    //从1开始计算，去除第一个
                    Log.i(TAG, "onThumbnailReady  put: " + position + " ,l = " + pts / 1000);
                    SoftReference<Bitmap> value = new SoftReference<>(bitmap);
                    adapter.add(value);
                } else {
                    // A null or recycled bitmap is requested again one slot forward, and slot 0
                    // moves forward to 1. Slot count+1 is reached only from slot count, which
                    // already failed, so its step back is not requested and the retries end there.
                    if (position == 0) {
                        vecIndex = 1;
                    } else if (position == count + 1) {
                        vecIndex = -1;
                    }
                    int newPosition = position + vecIndex;

                    Log.i(TAG, "requestThumbnailImage  failure: thisPosition = " + position + "newPosition = " + newPosition);
                    if (vecIndex > 0) {
                        requestFetchThumbnail(frameDuration, newPosition, count);
                    }
                }
            }

            @Override
            public void onError(int code) {
                // Errors are only logged; unlike an empty bitmap they start no retry, so that slot
                // stays missing.
                Log.w(TAG, "requestThumbnailImage error msg: " + code);
            }
        });
    }


    /**
     * Frees the fetcher; thumbnails already in the adapter stay there.
     */
    public void release() {
        if (mThumbnailFetcher != null) {
            mThumbnailFetcher.release();
        }
    }

    /**
     * Scrolling the strip changes nothing here.
     */
    @Override
    public void onScrollDistance(Long total, int distX) {

    }

    /**
     * Shows the string as given, with no formatting applied here.
     */
    public void setStartTime(String start) {
        if (startTimeTv != null) {
            startTimeTv.setText(start);
        }
    }

    public void setEndTime(String end) {
        if (endTimeTv != null) {
            endTimeTv.setText(end);
        }
    }
}
