/*
 * Stand-in for the ShareSDK share service's platform, which no registry serves: share() keeps the
 * params and answers asynchronously on the main looper, as the real service does, by reporting
 * completion to the listener set at that time (so a listener set right after share() gets it).
 * authorize() signs in this device's account on the platform, answered the same way; its user id,
 * name and icon are then in getDb().
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_SHARE = 9;

    private final String mName;
    private PlatformActionListener mListener;
    private ShareParams mLastShareParams;
    private final PlatformDb mDb = new PlatformDb();

    protected Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        mLastShareParams = params;
        complete(ACTION_SHARE);
    }

    /**
     * The account signed in here keeps its user id for the process; the first authorize makes it.
     */
    public void authorize() {
        if (!mDb.isValid()) {
            mDb.sign(mName.toLowerCase() + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 16),
                    mName + "用户", "");
        }
        complete(ACTION_AUTHORIZING);
    }

    public PlatformDb getDb() {
        return mDb;
    }

    /**
     * Only onComplete is ever sent in this stub; the real service can also report onError or
     * onCancel.
     */
    private void complete(final int action) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onComplete(Platform.this, action, new HashMap<String, Object>());
                }
            }
        });
    }

    /**
     * For tests: the params of the last share() on this platform, null if none.
     */
    public ShareParams getLastShareParams() {
        return mLastShareParams;
    }

    public static class ShareParams {
        private int mShareType;
        private String mTitle;
        private String mText;
        private String mTitleUrl;
        private String mUrl;
        private String mSiteUrl;
        private String mImageUrl;

        public void setShareType(int shareType) {
            mShareType = shareType;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public void setText(String text) {
            mText = text;
        }

        public void setTitleUrl(String titleUrl) {
            mTitleUrl = titleUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public void setSiteUrl(String siteUrl) {
            mSiteUrl = siteUrl;
        }

        public void setImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
        }

        // Getters are for tests reading what was shared.
        public int getShareType() {
            return mShareType;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getText() {
            return mText;
        }

        public String getTitleUrl() {
            return mTitleUrl;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getSiteUrl() {
            return mSiteUrl;
        }

        public String getImageUrl() {
            return mImageUrl;
        }
    }
}
