/*
 * Runs the camera, album and system crop screens for one FragmentActivity and turns their results
 * into one cache file or a failure. The constructor finds or adds a headless ResultFragment and
 * points it at this instance, so the fragment's result and permission callbacks reach onResult or
 * openCamera. A pick starts in getImageByCamera2 or getImageByAlumb2, may pass through crop, and
 * ends in deliver. deliver calls onSuccess for a non-empty file and onFailure otherwise. mCrop,
 * mCameraFile and mCropFile carry state across these screens, so a second pick started before the
 * first returns replaces them.
 */
package com.selbelor.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.selbelor.common.interfaces.ImageResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets an image from the camera or the album (optionally through the system cropper) as a file in
 * the app's cache, and hands it to the ImageResultCallback. The results come back to a headless
 * fragment, so the activity needs no onActivityResult of its own.
 */
public class ProcessImageUtil {

    private static final String TAG = "ProcessImageUtil";
    /**
     * These are request codes for startActivityForResult. CAMERA is also the permission request
     * code, which is how onRequestPermissionsResult recognises the camera prompt.
     */
    private static final int CAMERA = 1;
    private static final int ALBUM = 2;
    private static final int CROP = 3;
    private final FragmentActivity mActivity;
    private final ResultFragment mFragment;
    private ImageResultCallback mCallback;
    private File mCameraFile;
    private File mCropFile;
    private boolean mCrop;

    public ProcessImageUtil(FragmentActivity activity) {
        mActivity = activity;
        FragmentManager fm = activity.getSupportFragmentManager();
        // Reusing the fragment found by tag keeps one per activity; the newest ProcessImageUtil
        // takes it over through mUtil, so earlier instances stop getting results.
        ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            // Committed now so that findFragmentByTag sees it at once and a second construction
            // does not add another.
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        fragment.mUtil = this;
        mFragment = fragment;
    }

    public void setImageResultCallback(ImageResultCallback callback) {
        mCallback = callback;
    }

    /**
     * 拍照; asks for the camera permission first when it is missing.
     */
    public void getImageByCamera2(boolean crop) {
        mCrop = crop;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Asked through the fragment so the answer reaches
            // ResultFragment.onRequestPermissionsResult, which opens the camera when the
            // permission is granted and reports failure when it is denied.
            mFragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA);
            return;
        }
        openCamera();
    }

    /**
     * 相册
     */
    public void getImageByAlumb2(boolean crop) {
        mCrop = crop;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Started from the fragment so the result comes to ResultFragment.onActivityResult and
        // then to onResult with ALBUM.
        mFragment.startActivityForResult(intent, ALBUM);
    }

    public void release() {
        mCallback = null;
        mFragment.mUtil = null;
    }

    private void openCamera() {
        if (mCallback != null) {
            mCallback.beforeCamera();
        }
        mCameraFile = newFile("jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the photo into this cache file through a FileProvider URI, and the
        // grant flags let it write there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(mCameraFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mFragment.startActivityForResult(intent, CAMERA);
    }

    private void crop(Uri source) {
        mCropFile = newFile("jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        // The cropper writes to a new cache file, because return-data false asks for the image not
        // to come back inside the intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(mCropFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mFragment.startActivityForResult(intent, CROP);
    }

    private void onResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled or failed screen ends as onFailure through deliver, whatever the request
            // was.
            deliver(null);
        } else if (requestCode == CAMERA) {
            if (mCrop) {
                crop(uriOf(mCameraFile));
            } else {
                deliver(mCameraFile);
            }
        } else if (requestCode == ALBUM) {
            Uri uri = data != null ? data.getData() : null;
            if (uri != null && mCrop) {
                crop(uri);
            } else {
                // Without cropping, the album image is copied, so the callback always gets a file
                // in the app cache rather than a content URI.
                deliver(uri != null ? copy(uri) : null);
            }
        } else if (requestCode == CROP) {
            deliver(mCropFile);
        }
    }

    private void deliver(File file) {
        if (mCallback != null) {
            // An empty file counts as failure too, such as a camera file that was created but
            // never written.
            if (file != null && file.length() > 0) {
                mCallback.onSuccess(file);
            } else {
                mCallback.onFailure();
            }
        }
    }

    /** The picked image copied into the cache, with the extension of its type. */
    private File copy(Uri uri) {
        // The extension follows the content's MIME type, so image/png gives png; an unknown type
        // falls back to jpg.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mActivity.getContentResolver().getType(uri));
        File file = newFile(ext != null ? ext : "jpg");
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            // A null stream writes nothing and still returns the empty file, which deliver then
            // reports as a failure.
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private File newFile(String ext) {
        File dir = new File(mActivity.getCacheDir(), "images");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "." + ext);
    }

    private Uri uriOf(File file) {
        // The authority is the package name plus ".fileprovider", which must match the provider
        // this app declares.
        return FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
    }

    /**
     * Receives the activity results and the permission answer for ProcessImageUtil.
     */
    public static class ResultFragment extends Fragment {
        ProcessImageUtil mUtil;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (mUtil != null) {
                mUtil.onResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (mUtil != null && requestCode == CAMERA) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mUtil.openCamera();
                } else {
                    mUtil.deliver(null);
                }
            }
        }
    }
}
