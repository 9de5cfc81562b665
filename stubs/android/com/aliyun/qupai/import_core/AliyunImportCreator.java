/*
 * Stand-in for the Aliyun short-video SDK's import, which no registry serves: the project is a JSON
 * file in the app's files dir, {"width", "height", "clips": [{"source", "start", "end"}]} (times in
 * ms), which the editor stand-in opens.
 */
package com.aliyun.qupai.import_core;

import android.content.Context;

import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AliyunImportCreator {

    public static AliyunIImport getImportInstance(Context context) {
        return new Import(context.getApplicationContext());
    }

    private static class Import implements AliyunIImport {
        private final Context context;
        private AliyunVideoParam param;
        private final List<AliyunVideoClip> clips = new ArrayList<>();

        Import(Context context) {
            this.context = context;
        }

        @Override
        public void setVideoParam(AliyunVideoParam param) {
            this.param = param;
        }

        @Override
        public void addMediaClip(AliyunVideoClip clip) {
            clips.add(clip);
        }

        @Override
        public String generateProjectConfigure() {
            try {
                JSONObject project = new JSONObject();
                project.put("width", param == null ? 0 : param.getOutputWidth());
                project.put("height", param == null ? 0 : param.getOutputHeight());
                JSONArray list = new JSONArray();
                for (AliyunVideoClip clip : clips) {
                    list.put(new JSONObject().put("source", clip.getSource())
                            .put("start", clip.getStartTime()).put("end", clip.getEndTime()));
                }
                project.put("clips", list);
                File dir = new File(context.getFilesDir(), "alivc_projects");
                dir.mkdirs();
                File file = new File(dir, System.nanoTime() + ".json");
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(project.toString().getBytes(StandardCharsets.UTF_8));
                }
                return file.getAbsolutePath();
            } catch (JSONException | IOException e) {
                return null;
            }
        }

        @Override
        public void release() {
            clips.clear();
            param = null;
        }
    }
}
