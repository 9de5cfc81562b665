package com.selbelor.common.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ImgLoader {
    /**
     * Passed to every skipMemoryCache call except the one in displaySkipCache; false keeps Glide's
     * memory cache in use, so a repeated URL can be served without decoding again.
     */
    private static final boolean SKIP_MEMORY_CACHE = false;

    /**
     * Built once in the static initializer and reused by every displayBlur request, so all blurred
     * images share the same settings.
     */
    private static BlurTransformation sBlurTransformation;
    /**
     * Banner loader: pd_banner serves as both placeholder and error image, and centerCrop fills
     * the view, cropping whichever side overflows.
     */
    public static void displayBanner(Context context, String url, ImageView imageView) {
        if (context != null) {
            if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
                // A new Headers object is made per call, so the Referer belongs to this request
                // only; Glide asks getHeaders for the map when it fetches.
                Headers headers = new Headers() {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> map = new HashMap<>();
                        map.put("Referer", "https://img.example");
                        return map;
                    }
                };
                // The GlideUrl bundles the address with the headers and replaces the bare string
                // as Glide's model.
                GlideUrl glideUrl = new GlideUrl(url, headers);
                // asDrawable yields a Drawable whatever the image type; the placeholder shows
                // while loading and the error image replaces it if the load fails.
                Glide.with(context)
                        .asDrawable()
                        .load(glideUrl)
                        .placeholder(R.mipmap.pd_banner)
                        .error(R.mipmap.pd_banner)
                        .centerCrop()
                        .skipMemoryCache(SKIP_MEMORY_CACHE)
                        .into(imageView);
            }else {
                // The string goes to Glide unchanged, with the same placeholder, error image and
                // crop but no extra headers.
                Glide.with(context)
                        .asDrawable()
                        .load(url)
                        .placeholder(R.mipmap.pd_banner)
                        .error(R.mipmap.pd_banner)
                        .centerCrop()
                        .skipMemoryCache(SKIP_MEMORY_CACHE)
                        .into(imageView);
            }
        }
    }

    /**
     * Same flow as displayBanner, with pd_live as placeholder and error image.
     */
    public static void displayLive(Context context, String url, ImageView imageView) {
        if (context != null) {
            if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
                Headers headers = new Headers() {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> map = new HashMap<>();
                        map.put("Referer", "https://img.example");
                        return map;
                    }
                };
                GlideUrl glideUrl = new GlideUrl(url, headers);
                Glide.with(context)
                        .asDrawable()
                        .load(glideUrl)
                        .placeholder(R.mipmap.pd_live)
                        .error(R.mipmap.pd_live)
                        .centerCrop()
                        .skipMemoryCache(SKIP_MEMORY_CACHE)
                        .into(imageView);
            }else {
                Glide.with(context)
                        .asDrawable()
                        .load(url)
                        .placeholder(R.mipmap.pd_live)
                        .error(R.mipmap.pd_live)
                        .centerCrop()
                        .skipMemoryCache(SKIP_MEMORY_CACHE)
                        .into(imageView);
            }
        }
    }

    /**
     * Same flow as displayBanner, with pd_news as placeholder and error image.
     */
    public static void displayNews(Context context, String url, ImageView imageView) {
        if (context != null) {
            if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
                Headers headers = new Headers() {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> map = new HashMap<>();
                        map.put("Referer", "https://img.example");
                        return map;
                    }
                };
                GlideUrl glideUrl = new GlideUrl(url, headers);
                Glide.with(context)
                        .asDrawable()
                        .load(glideUrl)
                        .placeholder(R.mipmap.pd_news)
                        .error(R.mipmap.pd_news)
                        .centerCrop()
                        .skipMemoryCache(SKIP_MEMORY_CACHE)
                        .into(imageView);
            }else {
                Glide.with(context)
                        .asDrawable()
                        .load(url)
                        .placeholder(R.mipmap.pd_news)
                        .error(R.mipmap.pd_news)
                        .centerCrop()
                        .skipMemoryCache(SKIP_MEMORY_CACHE)
                        .into(imageView);
            }
        }
    }

    /**
     * Same flow as displayBanner, with pd_rect as placeholder and error image.
     */
    public static void displayRect(Context context, String url, ImageView imageView) {
        if (context != null) {
            if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
                Headers headers = new Headers() {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> map = new HashMap<>();
                        map.put("Referer", "https://img.example");
                        return map;
                    }
                };
                GlideUrl glideUrl = new GlideUrl(url, headers);
                Glide.with(context)
                        .asDrawable()
                        .load(glideUrl)
                        .placeholder(R.mipmap.pd_rect)
                        .error(R.mipmap.pd_rect)
                        .centerCrop()
                        .skipMemoryCache(SKIP_MEMORY_CACHE)
                        .into(imageView);
            }else {
                Glide.with(context)
                        .asDrawable()
                        .load(url)
                        .placeholder(R.mipmap.pd_rect)
                        .error(R.mipmap.pd_rect)
                        .centerCrop()
                        .skipMemoryCache(SKIP_MEMORY_CACHE)
                        .into(imageView);
            }
        }
    }

    /**
     * Loads url without the Referer branch into a custom target, so nothing reaches the view on
     * its own; the two overrides below decide what the view shows in each outcome.
     */
    public static void displayLevel(Context context, String url, final ImageView imageView, final int level) {
        if (context != null) {
            Glide.with(context)
                    .asDrawable()
                    .load(url)
                    .skipMemoryCache(SKIP_MEMORY_CACHE)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The loaded drawable and level go to CommonAppConfig.getLevelDrawable
                            // and its result is shown; the view is made visible here because the
                            // failure path hides it.
                            imageView.setImageDrawable(CommonAppConfig.getInstance().getLevelDrawable(resource, level));
                            imageView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // On failure the view is emptied and set to GONE, so an image left
                            // from an earlier load does not stay visible.
                            imageView.setImageDrawable(null);
                            imageView.setVisibility(View.GONE);
                        }
                    });
        }
    }


    /**
     * Plain string loader: same Referer branch, but no placeholder, error image or centerCrop, so
     * the view's own scale type applies.
     */
    public static void display(Context context, String url, ImageView imageView) {
        if (context != null) {
            if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
                Headers headers = new Headers() {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> map = new HashMap<>();
                        map.put("Referer", "https://img.example");
                        return map;
                    }
                };
                GlideUrl glideUrl = new GlideUrl(url, headers);
                Glide.with(context)
                        .asDrawable()
                        .load(glideUrl)
                        .skipMemoryCache(SKIP_MEMORY_CACHE)
                        .into(imageView);
            }else {
                Glide.with(context)
                        .asDrawable()
                        .load(url)
                        .skipMemoryCache(SKIP_MEMORY_CACHE)
                        .into(imageView);
            }
        }
    }

    /**
     * errorRes serves both as the placeholder during loading and as the image on failure; no crop
     * is applied.
     */
    public static void displayWithError(Context context, String url, ImageView imageView, int errorRes) {
        if (context != null) {
            if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
                Headers headers = new Headers() {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> map = new HashMap<>();
                        map.put("Referer", "https://img.example");
                        return map;
                    }
                };
                GlideUrl glideUrl = new GlideUrl(url, headers);
                Glide.with(context)
                        .asDrawable()
                        .load(glideUrl)
                        .placeholder(errorRes)
                        .error(errorRes)
                        .skipMemoryCache(SKIP_MEMORY_CACHE)
                        .into(imageView);
            }else {
                Glide.with(context)
                        .asDrawable()
                        .load(url)
                        .placeholder(errorRes)
                        .error(errorRes)
                        .skipMemoryCache(SKIP_MEMORY_CACHE)
                        .into(imageView);
            }
        }
    }

    /**
     * Bypasses both caches, skipMemoryCache(true) plus DiskCacheStrategy.NONE, so every call
     * fetches and decodes the source again; there is no Referer branch.
     */
    public static void displaySkipCache(Context context, String url, ImageView imageView) {
        if (context != null) {
            Glide.with(context)
                    .asDrawable()
                    .load(url)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }
    }

    public static void displayAvatar(Context context, String url, ImageView imageView) {
        if (context != null) {
            displayWithError(context, url, imageView, R.mipmap.icon_avatar_placeholder);
        }
    }

    /**
     * Loads into a custom target, so the placeholder and error options do not put anything on
     * imageView by themselves; the overrides below set the view.
     */
    public static void displayAvatarWithCallback(Context context, String url, final ImageView imageView, final DrawableCallback callback) {
        if (context != null) {
            Glide.with(context)
                    .asDrawable()
                    .load(url)
                    .placeholder(R.mipmap.icon_avatar_placeholder)
                    .error(R.mipmap.icon_avatar_placeholder)
                    .skipMemoryCache(SKIP_MEMORY_CACHE)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (callback != null) {
                                callback.onLoadSuccess(resource);
                                imageView.setImageDrawable(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // The view falls back to the avatar placeholder before the callback
                            // hears of the failure.
                            imageView.setImageResource(R.mipmap.icon_avatar_placeholder);
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    });
        }
    }



    /**
     * Loads a local File with the shared cache flag and no placeholder, error image or crop.
     */
    public static void display(Context context, File file, ImageView imageView) {
        if (context != null) {
            Glide.with(context)
                    .asDrawable()
                    .load(file)
                    .skipMemoryCache(SKIP_MEMORY_CACHE)
                    .into(imageView);
        }
    }

    /**
     * File counterpart of displayAvatarWithCallback with no placeholder; on failure the view is
     * left as it was and only the callback is told.
     */
    public static void displayWithCallback(Context context, File file, final ImageView imageView, final DrawableCallback callback) {
        if (context != null) {
            Glide.with(context)
                    .asDrawable()
                    .load(file)

                    .skipMemoryCache(SKIP_MEMORY_CACHE)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (callback != null) {
                                callback.onLoadSuccess(resource);
                                imageView.setImageDrawable(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    });
        }
    }

    /**
     * Uses the same target logic as displayWithCallback: success goes to the callback and is
     * shown, failure only reaches the callback.
     */
    public static void displayFormatSizeWithCallback(Context context, File file, final ImageView imageView, int width, int height, final DrawableCallback callback) {
        if (context != null) {
            Glide.with(context)
                    .asDrawable()
                    .load(file)
                    .skipMemoryCache(SKIP_MEMORY_CACHE)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (callback != null) {
                                callback.onLoadSuccess(resource);
                                imageView.setImageDrawable(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    });
        }
    }

    /**
     * Loads a drawable resource id through Glide, so it goes through the same request lifecycle as
     * remote images.
     */
    public static void display(Context context, int res, ImageView imageView) {
        if (context != null) {
            Glide.with(context)
                    .asDrawable()
                    .load(res)
                    .skipMemoryCache(SKIP_MEMORY_CACHE)
                    .into(imageView);
        }
    }

    /**
     * Sets the drawable directly without Glide; context is checked for null but not otherwise
     * used.
     */
    public static void display(Context context, Drawable drawable, ImageView imageView) {
        if (context != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Wraps the path as a file Uri; videoPath must not be null, since new File(null) throws
     * NullPointerException before Glide is reached.
     */
    public static void displayVideoThumb(Context context, String videoPath, ImageView imageView) {
        if (context != null) {
            Glide.with(context)
                    .asDrawable()
                    .load(Uri.fromFile(new File(videoPath)))

                    .skipMemoryCache(SKIP_MEMORY_CACHE)
                    .into(imageView);
        }
    }

    /**
     * Loads url for the callback alone; no view is involved, and with a null callback the result
     * is dropped.
     */
    public static void displayDrawable(Context context, String url, final DrawableCallback callback) {
        if (context != null) {
            Glide.with(context)
                    .asDrawable()
                    .load(url)
                    .skipMemoryCache(SKIP_MEMORY_CACHE)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (callback != null) {
                                callback.onLoadSuccess(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    });
        }
    }


    /**
     * Cancels any request on imageView and releases its resource; unlike the loaders it has no
     * context null check, so callers must pass a non-null context.
     */
    public static void clear(Context context, ImageView imageView) {
        Glide.with(context)
                .clear(imageView);
    }

    /**
     * Result hook for the target-based loaders: success receives the decoded drawable, failure
     * receives no argument.
     */
    public interface DrawableCallback {
        void onLoadSuccess(Drawable drawable);

        void onLoadFailed();
    }
   static{
       // Runs once when the class loads, so the shared instance exists before any displayBlur call
       // uses it.
       sBlurTransformation = new BlurTransformation(25);
   }
    /**
     * Applies the shared blur as the bitmap transformation; the url is loaded as given, without
     * the Referer branch.
     */
    public static void displayBlur(Context context, String url, ImageView imageView) {
        if (context != null) {
            Glide.with(context)
                    .asDrawable()
                    .load(url)


                    .skipMemoryCache(SKIP_MEMORY_CACHE)
                    .apply(new RequestOptions().bitmapTransform(sBlurTransformation))
                    .into(imageView);
        }
    }

}
