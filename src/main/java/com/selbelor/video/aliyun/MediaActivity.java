/*
 * Shows the device's local videos in a four-column grid and, when one is tapped, prepares it for
 * the editor. VideoLocalUtil loads the list asynchronously, and its callback either fills the grid
 * or shows the empty view. A tap shows the loading dialog and starts a worker thread that reads
 * the video's size and rotation, builds an AliyunVideoParam from them, and adds the whole file as
 * one clip to an Aliyun import. The import's project configuration path goes to
 * VideoEditorActivity with the parameters and the bean. The thread then posts
 * FinishVideoRecordEvent and finishes this screen; a failure only dismisses the dialog.
 */
package com.selbelor.video.aliyun;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aliyun.qupai.import_core.AliyunIImport;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.svideo.sdk.external.struct.common.AliyunDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.custom.ItemDecoration;
import com.selbelor.common.interfaces.CommonCallback;
import com.selbelor.common.interfaces.OnItemClickListener;
import com.selbelor.common.utils.DialogUitl;
import com.selbelor.common.utils.L;
import com.selbelor.common.utils.WordUtil;
import com.selbelor.video.R;
import com.selbelor.video.adapter.VideoChooseAdapter;
import com.selbelor.video.bean.FinishVideoRecordEvent;
import com.selbelor.video.bean.VideoChooseBean;
import com.selbelor.video.utils.VideoLocalUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the item listener so the adapter can forward taps straight to onItemClick.
 */
public class MediaActivity extends AbsActivity implements OnItemClickListener<VideoChooseBean> {

    private VideoLocalUtil mVideoLocalUtil;
    private RecyclerView mRecyclerView;
    private View emptyView;
    /**
     * Created at the end of main and shown on a tap; it is dismissed only when preparation fails
     * or in onDestroy.
     */
    private Dialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media;
    }

    @Override
    protected void main() {
        setTitle(WordUtil.getString(R.string.video_local));
        emptyView = findViewById(R.id.emptyView);
        mRecyclerView = findViewById(R.id.recyclerView);

        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        ItemDecoration decoration = new ItemDecoration(this, 0, 1, 1);
        decoration.setOnlySetItemOffsetsButNoDraw(true);
        mRecyclerView.addItemDecoration(decoration);

        mVideoLocalUtil = new VideoLocalUtil();
        mVideoLocalUtil.getLocalVideoList(new CommonCallback<List<VideoChooseBean>>() {
            @Override
            public void callback(List<VideoChooseBean> videoList) {
                // A null or empty list hides the grid and shows the empty view instead.
                if (videoList == null || videoList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    // onDestroy sets mRecyclerView to null, so a list arriving after the screen is
                    // gone attaches no adapter.
                    if (mRecyclerView != null) {
                        VideoChooseAdapter adapter = new VideoChooseAdapter(MediaActivity.this, videoList);
                        adapter.setOnItemClickListener(MediaActivity.this);
                        mRecyclerView.setAdapter(adapter);
                    }
                }
            }
        });
        loadingDialog = DialogUitl.loadingDialog(mContext);

    }

    @Override
    public void onItemClick(final VideoChooseBean bean, int position) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // Metadata reading and project generation run off the main thread; the failure path
        // returns to it with runOnUiThread before touching the dialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    // A file that cannot be read fails here, and the catch dismisses the dialog.
                    mmr.setDataSource(bean.getVideoPath());

                    String w = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String h = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

                    String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    mmr.release();
                    L.e("video-------->", w + "$$" + h);

                    // A missing width or height comes back null, and parseInt then throws, so the
                    // catch below dismisses the dialog and nothing opens.
                    int _w = Integer.parseInt(w);
                    int _h = Integer.parseInt(h);

                    // rotated videos swap width and height
                    if ("90".equals(rotation)) {
                        // For example, a 1920x1080 clip tagged 90 gives _w 1080 and _h 1920, so
                        // the output is portrait.
                        _w = Integer.parseInt(h);
                        _h =  Integer.parseInt(w);
                    } else if ("270".equals(rotation)) {
                        _w = Integer.parseInt(h);
                        _h =  Integer.parseInt(w);
                    }
                    L.e("video-------->", _w + "**" + _h);

                    VideoDisplayMode mode = VideoDisplayMode.SCALE;
                    if (_w > _h) {
                        mode = VideoDisplayMode.SCALE;
                    }

                    Intent intent = new Intent(MediaActivity.this, VideoEditorActivity.class);
                    // The output size is the rotation-corrected source size, and the same
                    // parameter object is both set on the import and handed to the editor.
                    AliyunVideoParam mVideoParam = new AliyunVideoParam.Builder()
                            .gop(250)
                            .bitrate(0)
                            .crf(0)
                            .frameRate(30)
                            .outputWidth(_w)
                            .outputHeight(_h)
                            .videoQuality(VideoQuality.HD)
                            .videoCodec(VideoCodecs.H264_HARDWARE)
                            .scaleMode(mode)
                            .build();

                    AliyunIImport mImport = AliyunImportCreator.getImportInstance(MediaActivity.this);
                    mImport.setVideoParam(mVideoParam);
                    // The clip runs from 0 to the bean's duration, so the whole video is imported
                    // as a single clip.
                    mImport.addMediaClip(new AliyunVideoClip.Builder()
                            .source(bean.getVideoPath())
                            .startTime(0)
                            .endTime(bean.getDuration())
                            .displayMode(AliyunDisplayMode.DEFAULT)
                            .build());

                    // Must come after setVideoParam and addMediaClip, since the configuration it
                    // writes is built from them; it returns that file's path.
                    String projectJsonPath = mImport.generateProjectConfigure();

                    intent.putExtra("video_param", mVideoParam);
                    intent.putExtra("project_json_path", projectJsonPath);
                    intent.putExtra("data", bean);
                    intent.putExtra("video_path", bean.getVideoPath());
                    startActivity(intent);
                    // Posted on the default EventBus for any subscriber to FinishVideoRecordEvent.
                    EventBus.getDefault().post(new FinishVideoRecordEvent());
                    // Released only after the configuration path has been read out of it.
                    mImport.release();
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                        }
                    });
                }
            }
        }).start();

    }

    @Override
    protected void onDestroy() {
        // Stops the local video loader tied to this screen.
        if (mVideoLocalUtil != null) {
            mVideoLocalUtil.release();
        }
        // Dismisses the dialog if it is still up, so it does not outlive the activity window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // Cleared so a list callback arriving later takes the null branch above.
        mVideoLocalUtil = null;
        mRecyclerView = null;
        super.onDestroy();
    }
}
