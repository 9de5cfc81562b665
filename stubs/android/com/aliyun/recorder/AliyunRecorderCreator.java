/*
 * Stand-in for the Aliyun short-video SDK's recorder, which no registry serves. There is no camera
 * or encoder: while recording runs, a thread writes one frame line (MediaFrames) per 100 ms into the
 * output path, carrying the size, filter, beauty level and mute state set on the recorder, and
 * reports the clip's progress; at the clip manager's maximum it stops by itself. finishRecording
 * joins the clips, re-timed one after another, into the current output path.
 */
package com.aliyun.recorder;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.aliyun.common.utils.MediaFrames;
import com.aliyun.recorder.supply.AliyunIClipManager;
import com.aliyun.recorder.supply.AliyunIRecorder;
import com.aliyun.recorder.supply.RecordCallback;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.recorder.MediaInfo;
import com.qu.preview.callback.OnFrameCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AliyunRecorderCreator {

    public static AliyunIRecorder getRecorderInstance(Context context) {
        return new Recorder();
    }

    private static class Clip {
        String path;
        final int duration;

        Clip(String path, int duration) {
            this.path = path;
            this.duration = duration;
        }
    }

    private static class Clips implements AliyunIClipManager {
        private final List<Clip> clips = new ArrayList<>();
        private int max = Integer.MAX_VALUE;
        private int min;

        @Override
        public synchronized void setMaxDuration(int maxDuration) {
            max = maxDuration;
        }

        @Override
        public synchronized void setMinDuration(int minDuration) {
            min = minDuration;
        }

        @Override
        public synchronized int getMaxDuration() {
            return max;
        }

        @Override
        public synchronized int getMinDuration() {
            return min;
        }

        @Override
        public synchronized int getDuration() {
            int total = 0;
            for (Clip c : clips) {
                total += c.duration;
            }
            return total;
        }

        synchronized void add(Clip clip) {
            clips.add(clip);
        }

        synchronized List<Clip> all() {
            return new ArrayList<>(clips);
        }

        @Override
        public synchronized void deletePart() {
            if (!clips.isEmpty()) {
                delete(clips.remove(clips.size() - 1));
            }
        }

        @Override
        public synchronized void deleteAllPart() {
            for (Clip c : clips) {
                delete(c);
            }
            clips.clear();
        }

        private static void delete(Clip clip) {
            if (clip.path != null) {
                new File(clip.path).delete();
            }
        }
    }

    private static class Recorder implements AliyunIRecorder {
        private final Clips clips = new Clips();
        private volatile RecordCallback callback;
        private volatile String outputPath;
        private volatile int width = 540;
        private volatile int height = 960;
        private volatile String filter;
        private volatile boolean beautyOn;
        private volatile int beautyLevel;
        private volatile boolean mute;
        private volatile boolean stopAsked;
        private Thread recording;

        /**
         * The view is ignored and no camera preview is shown, unlike the SDK's recorder, which
         * draws the camera into it.
         */
        @Override
        public void setDisplayView(SurfaceView view) {
        }

        /**
         * Quality has no effect here, since nothing is encoded.
         */
        @Override
        public void setVideoQuality(VideoQuality quality) {
        }

        @Override
        public void setMediaInfo(MediaInfo mediaInfo) {
            if (mediaInfo.getVideoWidth() > 0 && mediaInfo.getVideoHeight() > 0) {
                width = mediaInfo.getVideoWidth();
                height = mediaInfo.getVideoHeight();
            }
        }

        @Override
        public AliyunIClipManager getClipManager() {
            return clips;
        }

        /**
         * Focus and zoom calls do nothing here, since no camera is opened; the SDK's recorder
         * passes them to the camera.
         */
        @Override
        public void setFocusMode(int mode) {
        }

        @Override
        public void setFocus(float x, float y) {
        }

        @Override
        public void setZoom(float rate) {
        }

        @Override
        public int getCameraCount() {
            return Camera.getNumberOfCameras();
        }

        @Override
        public void setCamera(CameraType type) {
        }

        @Override
        public void switchCamera() {
        }

        @Override
        public void setLight(FlashType type) {
        }

        @Override
        public void setBeautyStatus(boolean on) {
            beautyOn = on;
        }

        @Override
        public void setBeautyLevel(int level) {
            beautyLevel = level;
        }

        @Override
        public void applyFilter(EffectFilter effectFilter) {
            filter = effectFilter == null ? null : effectFilter.getPath();
        }

        @Override
        public void setMute(boolean mute) {
            this.mute = mute;
        }

        @Override
        public void setFaceTrackInternalMaxFaceCount(int count) {
        }

        /**
         * The callback is kept nowhere and never receives frames, unlike the SDK's recorder, which
         * hands it camera frames.
         */
        @Override
        public void setOnFrameCallback(OnFrameCallBack callback) {
        }

        @Override
        public void setRecordCallback(RecordCallback callback) {
            this.callback = callback;
        }

        /**
         * Preview start and stop do nothing here, since no camera is opened.
         */
        @Override
        public void startPreview() {
        }

        @Override
        public void stopPreview() {
        }

        @Override
        public void setOutputPath(String path) {
            outputPath = path;
        }

        @Override
        public synchronized void startRecording() {
            if (recording != null || outputPath == null) {
                return;
            }
            final String path = outputPath;
            final int before = clips.getDuration();
            stopAsked = false;
            recording = new Thread(new Runnable() {
                @Override
                public void run() {
                    record(path, before);
                }
            }, "stand-in-recorder");
            recording.start();
        }

        private void record(String path, int before) {
            long start = System.nanoTime();
            long elapsed = 0;
            int written = 0;
            boolean atMax = false;
            boolean ok = true;
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                MediaFrames.writeHeader(out);
                while (!stopAsked) {
                    Thread.sleep(MediaFrames.FRAME_MS / 2);
                    elapsed = (System.nanoTime() - start) / 1000000;
                    if (before + elapsed >= clips.getMaxDuration()) {
                        elapsed = clips.getMaxDuration() - before;
                        atMax = true;
                    }
                    for (; (long) written * MediaFrames.FRAME_MS < elapsed; written++) {
                        MediaFrames.writeFrame(out, MediaFrames.frame((long) written * MediaFrames.FRAME_MS, width, height,
                                filter, beautyOn ? beautyLevel : 0, mute));
                    }
                    out.flush();
                    if (atMax) {
                        break;
                    }
                    RecordCallback cb = callback;
                    if (cb != null) {
                        cb.onProgress(elapsed);
                    }
                }
                elapsed = Math.min(elapsed, (long) written * MediaFrames.FRAME_MS);
            } catch (IOException | InterruptedException e) {
                ok = false;
            }
            synchronized (this) {
                recording = null;
            }
            RecordCallback cb = callback;
            if (!ok) {
                file.delete();
                if (cb != null) {
                    cb.onError(-1);
                }
                return;
            }
            clips.add(new Clip(path, (int) elapsed));
            if (cb != null) {
                if (atMax) {
                    cb.onMaxDuration();
                }
                cb.onComplete(elapsed > 0, elapsed);
            }
        }

        @Override
        public void stopRecording() {
            stopAsked = true;
        }

        @Override
        public void finishRecording() {
            Thread running;
            synchronized (this) {
                running = recording;
            }
            if (running != null) {
                try {
                    running.join();
                } catch (InterruptedException e) {
                    return;
                }
            }
            RecordCallback cb = callback;
            String path = outputPath;
            List<Clip> all = clips.all();
            List<String> joined = new ArrayList<>();
            long offset = 0;
            for (Clip clip : all) {
                List<String> frames = clip.path == null ? null : MediaFrames.read(clip.path);
                if (frames == null) {
                    continue;
                }
                for (String frame : frames) {
                    joined.add(MediaFrames.change(frame, offset + MediaFrames.time(frame), 0, 0, null));
                }
                offset += clip.duration;
            }
            try {
                if (joined.isEmpty() || path == null) {
                    throw new IOException("nothing recorded");
                }
                MediaFrames.write(path, joined);
            } catch (IOException e) {
                if (cb != null) {
                    cb.onError(-1);
                }
                return;
            }
            // The clips now live in the output: their files are gone, their durations stay.
            for (Clip clip : all) {
                if (clip.path != null && !clip.path.equals(path)) {
                    new File(clip.path).delete();
                }
                clip.path = null;
            }
            if (cb != null) {
                cb.onFinish(path);
            }
        }

        @Override
        public void destroy() {
            stopAsked = true;
            callback = null;
        }
    }
}
