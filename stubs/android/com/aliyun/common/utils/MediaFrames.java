/*
 * Part of the stand-in for the Aliyun short-video SDK, which no registry serves: the file the
 * stand-in encoder writes, read again by its editor, crop and thumbnail stand-ins. It starts with
 * the line "ALIVC-FRAMES"; each frame, one per FRAME_MS, is the line
 * "<ms> <width>x<height> filter=<path|none> beauty=<level> mute=<0|1>". Other files (a phone's own
 * videos) are copied as they are and measured with MediaMetadataRetriever.
 */
package com.aliyun.common.utils;

import android.media.MediaMetadataRetriever;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MediaFrames {
    public static final String MAGIC = "ALIVC-FRAMES";
    public static final int FRAME_MS = 100;

    public static String frame(long ms, int width, int height, String filter, int beauty, boolean mute) {
        return ms + " " + width + "x" + height + " filter=" + (filter == null ? "none" : filter)
                + " beauty=" + beauty + " mute=" + (mute ? 1 : 0);
    }

    public static long time(String frame) {
        return Long.parseLong(frame.substring(0, frame.indexOf(' ')));
    }

    /**
     * The frame moved to another time, in another size when width > 0, with another filter when
     * filter is not null ("none" clears it).
     */
    public static String change(String frame, long ms, int width, int height, String filter) {
        String[] f = frame.split(" ");
        f[0] = String.valueOf(ms);
        if (width > 0 && height > 0) {
            f[1] = width + "x" + height;
        }
        if (filter != null) {
            f[2] = "filter=" + filter;
        }
        return String.join(" ", f);
    }

    /**
     * The frames of a stand-in file, or null when the file is not one (or can't be read).
     */
    public static List<String> read(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            if (!MAGIC.equals(in.readLine())) {
                return null;
            }
            List<String> frames = new ArrayList<>();
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isEmpty()) {
                    frames.add(line);
                }
            }
            return frames;
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeHeader(OutputStream out) throws IOException {
        out.write((MAGIC + "\n").getBytes(StandardCharsets.UTF_8));
    }

    public static void writeFrame(OutputStream out, String frame) throws IOException {
        out.write((frame + "\n").getBytes(StandardCharsets.UTF_8));
    }

    public static void write(String path, List<String> frames) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            writeHeader(out);
            for (String frame : frames) {
                writeFrame(out, frame);
            }
        }
    }

    /**
     * Appends the files' bytes, as they are, into path.
     */
    public static void copy(List<String> sources, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (String source : sources) {
                try (FileInputStream in = new FileInputStream(source)) {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
            }
        }
    }

    /**
     * Milliseconds: the frames' length for a stand-in file, else the media's own duration; 0 when
     * unknown.
     */
    public static long durationMs(String path) {
        List<String> frames = read(path);
        if (frames != null) {
            return frames.isEmpty() ? 0 : time(frames.get(frames.size() - 1)) + FRAME_MS;
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String d = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                mmr.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }
}
