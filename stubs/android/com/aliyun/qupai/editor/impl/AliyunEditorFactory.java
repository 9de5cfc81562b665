/*
 * Stand-in for the Aliyun short-video SDK's editor, which no registry serves. It opens the import
 * stand-in's project file; its player is a clock on the main looper that reports progress every
 * 100 ms and the end; compose writes the project's clips, each cut to its range and re-timed, in the
 * output size and with the filter applied (a file that is not the stand-in's own is copied as it is);
 * it answers on the main looper.
 */
package com.aliyun.qupai.editor.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.aliyun.common.utils.MediaFrames;
import com.aliyun.editor.EditorCallBack;
import com.aliyun.qupai.editor.AliyunIComposeCallBack;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AliyunEditorFactory {

    public static AliyunIEditor creatAliyunEditor(Uri project, EditorCallBack callback) {
        return new Editor(project, callback);
    }

    private static class Editor implements AliyunIEditor {
        private static final long TICK_US = 100000;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Uri uri;
        private final EditorCallBack callback;
        private JSONObject project;
        private long durationUs;
        private long positionUs;
        private boolean playing;
        private boolean paused;
        private boolean filterSet;
        private String filter;
        private int width;
        private int height;
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (!playing) {
                    return;
                }
                positionUs = Math.min(durationUs, positionUs + TICK_US);
                callback.onPlayProgress(positionUs, durationUs);
                if (positionUs >= durationUs) {
                    playing = false;
                    callback.onEnd(0);
                } else if (playing) {
                    main.postDelayed(this, TICK_US / 1000);
                }
            }
        };

        Editor(Uri uri, EditorCallBack callback) {
            this.uri = uri;
            this.callback = callback;
        }

        @Override
        public int init(SurfaceView surfaceView, Context context) {
            try (FileInputStream in = new FileInputStream(uri.getPath())) {
                byte[] bytes = new byte[(int) new File(uri.getPath()).length()];
                int n = 0;
                while (n < bytes.length) {
                    n += in.read(bytes, n, bytes.length - n);
                }
                project = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
                width = project.getInt("width");
                height = project.getInt("height");
                JSONArray clips = project.getJSONArray("clips");
                for (int i = 0; i < clips.length(); i++) {
                    JSONObject clip = clips.getJSONObject(i);
                    durationUs += (clip.getLong("end") - clip.getLong("start")) * 1000;
                }
                if (project.has("filter")) {
                    filterSet = true;
                    filter = project.optString("filter", null);
                }
                callback.onDataReady();
                return 0;
            } catch (Exception e) {
                project = null;
                return -1;
            }
        }

        /**
         * The mode is ignored here; the SDK's editor uses it to fit the preview into the view.
         */
        @Override
        public void setDisplayMode(VideoDisplayMode mode) {
        }

        /**
         * The colour is ignored here; the SDK's editor fills the preview's empty area with it.
         */
        @Override
        public void setFillBackgroundColor(int color) {
        }

        @Override
        public int play() {
            if (project == null) {
                return -1;
            }
            if (positionUs >= durationUs) {
                positionUs = 0;
            }
            return resume();
        }

        @Override
        public int resume() {
            if (project == null) {
                return -1;
            }
            paused = false;
            if (!playing) {
                playing = true;
                main.postDelayed(tick, TICK_US / 1000);
            }
            return 0;
        }

        @Override
        public int pause() {
            if (playing) {
                playing = false;
                paused = true;
                main.removeCallbacks(tick);
            }
            return 0;
        }

        @Override
        public int replay() {
            positionUs = 0;
            return resume();
        }

        @Override
        public int seek(long time) {
            positionUs = Math.max(0, Math.min(durationUs, time));
            return 0;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public boolean isPaused() {
            return paused;
        }

        @Override
        public long getCurrentPlayPosition() {
            return positionUs;
        }

        @Override
        public int applyFilter(EffectBean effect) {
            filterSet = true;
            filter = effect == null ? null : effect.getPath();
            return 0;
        }

        /** Keeps the filter in the project file, when it is still there. */
        @Override
        public void saveEffectToLocal() {
            if (project == null || !filterSet || !new File(uri.getPath()).isFile()) {
                return;
            }
            try (OutputStream out = new FileOutputStream(uri.getPath())) {
                project.put("filter", filter == null ? JSONObject.NULL : filter);
                out.write(project.toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // the project stays as it was
            }
        }

        @Override
        public int getVideoWidth() {
            return width;
        }

        @Override
        public int getVideoHeight() {
            return height;
        }

        @Override
        public int compose(final AliyunVideoParam param, final String outputPath, final AliyunIComposeCallBack cb) {
            if (project == null) {
                return -1;
            }
            final JSONArray clips = project.optJSONArray("clips");
            final String applied = filterSet ? (filter == null ? "none" : filter) : null;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean ok = write(clips, param, outputPath, applied);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ok) {
                                cb.onComposeProgress(100);
                                cb.onComposeCompleted();
                            } else {
                                cb.onComposeError(-1);
                            }
                        }
                    });
                }
            }, "stand-in-compose").start();
            return 0;
        }

        private static boolean write(JSONArray clips, AliyunVideoParam param, String outputPath, String applied) {
            try {
                List<String> frames = new ArrayList<>();
                List<String> sources = new ArrayList<>();
                boolean own = true;
                long offset = 0;
                for (int i = 0; i < clips.length(); i++) {
                    JSONObject clip = clips.getJSONObject(i);
                    String source = clip.getString("source");
                    long start = clip.getLong("start"), end = clip.getLong("end");
                    sources.add(source);
                    List<String> in = MediaFrames.read(source);
                    if (in == null) {
                        if (!new File(source).isFile()) {
                            return false;
                        }
                        own = false;
                        continue;
                    }
                    for (String frame : in) {
                        long t = MediaFrames.time(frame);
                        if (t >= start && t < end) {
                            frames.add(MediaFrames.change(frame, offset + t - start,
                                    param.getOutputWidth(), param.getOutputHeight(), applied));
                        }
                    }
                    offset += end - start;
                }
                if (own) {
                    MediaFrames.write(outputPath, frames);
                } else {
                    MediaFrames.copy(sources, outputPath);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public void onDestroy() {
            playing = false;
            main.removeCallbacks(tick);
        }
    }
}
