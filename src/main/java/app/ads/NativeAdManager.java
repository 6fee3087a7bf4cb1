/*
 * Keeps up to three Facebook native ads loaded ahead of use and pre-downloads their images into an
 * adCache folder under the app cache directory. init stores the context, creates the queue and
 * starts a load. Each successful load queues the ad, fetches its three images and starts the next
 * load, so loads run one at a time until the queue is full or five failures occur in a row. pollAd
 * hands out the oldest ad and restarts loading, and loadBackground shows a cached image,
 * downloading it first if absent, under the same hash-based file names.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.draretro.fun.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 提前加载并缓存Facebook Native Ad
 */
public class NativeAdManager {
    /**
     * Set once by init and used for every ad request and for the cache directory in cacheImage.
     */
    private Context context = null;
    private static NativeAdManager instance = null;
    /**
     * First-in, first-out list of loaded ads not yet handed out; it stays null until init, so
     * loadNextAd and pollAd need init to have run first.
     */
    private List<NativeAd> pendingAds = null;
    /**
     * True while one request is in flight, so no second load starts before its callback arrives.
     */
    private boolean loading = false;
    /**
     * Consecutive load failures; reset on success and on every pollAd.
     */
    private int failCount = 0;

    /**
     * Created on the first call and reused after that.
     */
    public static NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    /**
     * Does nothing unless canLoadMore allows it. The next load is then started only from a
     * listener callback or from pollAd, which keeps requests sequential.
     */
    private void loadNextAd() {
        if (canLoadMore()) {
            loading = true;
            Logger.log("FB: Load Index:" + pendingAds.size(), "AdMgr");
            final NativeAd nativeAd = new NativeAd(context, AdConfig.placementId);
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    Logger.log("FB: Load Failed!Code=" + error.getErrorCode() + " Mes=" + error.getErrorMessage(), "AdMgr");
                    loading = false;
                    failCount++;
                    // Retries right away; failCount caps this at 5 consecutive failures, after
                    // which loading stops until the next poll resets it.
                    loadNextAd();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Only the ad this listener was made for is queued. The loading flag is
                    // cleared before cacheAd so that its chained loadNextAd can pass canLoadMore.
                    if (ad == nativeAd) {
                        Logger.log("FB: Load Success", "AdMgr");
                        loading = false;
                        failCount = 0;
                        cacheAd(nativeAd);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Flag read elsewhere through AdConfig; nothing here resets it.
                    AdConfig.adClicked = true;
                }
            });
            nativeAd.loadAd();
        }
    }

    /**
     * Queues the ad first so the size check in the chained loadNextAd counts it, then requests its
     * AdChoices, icon and cover images.
     */
    private void cacheAd(NativeAd ad) {
        pendingAds.add(ad);
        cacheImage(ad.getAdChoicesIcon().getUrl());
        cacheImage(ad.getAdIcon().getUrl());
        cacheImage(ad.getAdCoverImage().getUrl());
        loadNextAd();
    }

    private void cacheImage(final String url) {
        String cacheDir = context.getCacheDir().getPath() + "/adCache/";
        if (!new File(cacheDir).exists()) {
            new File(cacheDir).mkdir();
        }
        // The cache file name is the URL's hashCode in decimal, so the same URL always maps to the
        // same file and loadBackground can find it.
        String filename = String.valueOf(url.hashCode());
        final String path = cacheDir + filename;
        // An existing file counts as cached and is not fetched again; otherwise the download is
        // handed to BaseApplication.submit as a Runnable.
        if (!new File(path).exists()) {
            BaseApplication.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    int resultCode = HttpURLConnection.HTTP_NOT_FOUND;
                    HttpURLConnection conn = null;
                    try {
                        URL imageUrl = new URL(url);
                        conn = (HttpURLConnection) imageUrl.openConnection();
                        // Connect and read each time out after 10 seconds. A failure before a
                        // response leaves resultCode at HTTP_NOT_FOUND and takes the cleanup path
                        // below.
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);
                        conn.setUseCaches(false);
                        resultCode = conn.getResponseCode();
                    } catch (Exception e) {
                    }
                    // On any non-200 result or connection failure, or a failed read below, a partial
                    // file at this path is removed so it is not later treated as cached.
                    if (resultCode != HttpURLConnection.HTTP_OK) {
                        try {
                            if (new File(path).exists()) {
                                (new File(path)).delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (conn != null) conn.disconnect();
                        return;
                    }
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        is = conn.getInputStream();
                        // Copies the body in 1024-byte chunks until read returns -1 at the end of
                        // the stream.
                        byte[] buffer = new byte[1024];
                        int len = -1;
                        fos = new FileOutputStream(path);
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        new File(path).delete();
                    } finally {
                        try {
                            is.close();
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private boolean canLoadMore() {
        // Example: not loading, failCount 2 and two ads queued gives true; a third queued ad or a
        // fifth consecutive failure gives false.
        return loading==false&&failCount < 5 && pendingAds.size() < 3;
    }

    /**
     * Returns the oldest queued ad, or null when empty; every poll allows another 5 failures and
     * starts a load when a slot is free, so loading resumes after a run of failures.
     */
    public NativeAd pollAd() {
        failCount = 0;
        if (pendingAds.size() == 0) {
            loadNextAd();
            return null;
        }
        // Taking index 0 makes the list first in, first out; the loadNextAd call after it refills
        // the freed slot.
        NativeAd temp = pendingAds.get(0);
        pendingAds.remove(0);
        Logger.log("FB: Ad Count:" + pendingAds.size(), "AdMgr");
        loadNextAd();
        return temp;
    }

    /**
     * Clears the background to transparent first, then sets it on the UI thread from the cached
     * file, downloading the file to the same hashed path when it is missing.
     */
    public void loadBackground(final Activity activity, final ImageView imageView, final String url) {
        imageView.setBackgroundColor(Color.TRANSPARENT);
        String cacheDir = activity.getCacheDir().getPath() + "/adCache/";
        if (!new File(cacheDir).exists()) {
            new File(cacheDir).mkdir();
        }
        String filename = String.valueOf(url.hashCode());
        final String path = cacheDir + filename;
        if (!new File(path).exists()) {
            BaseApplication.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    int resultCode = HttpURLConnection.HTTP_NOT_FOUND;
                    HttpURLConnection conn = null;
                    try {
                        URL imageUrl = new URL(url);
                        conn = (HttpURLConnection) imageUrl.openConnection();
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);
                        conn.setUseCaches(false);
                        resultCode = conn.getResponseCode();
                    } catch (Exception e) {
                    }
                    if (resultCode != HttpURLConnection.HTTP_OK) {
                        try {
                            if (new File(path).exists()) {
                                (new File(path)).delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (conn != null) conn.disconnect();
                        return;
                    }
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        is = conn.getInputStream();
                        byte[] buffer = new byte[1024];
                        int len = -1;
                        fos = new FileOutputStream(path);
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        new File(path).delete();
                    } finally {
                        try {
                            is.close();
                            fos.close();
                            // Views must be changed on the UI thread, so the decoded bitmap is
                            // applied through runOnUiThread once the streams are closed.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // setBackground exists from API 16 (Jelly Bean); older
                                    // versions use setBackgroundDrawable with a BitmapDrawable.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        imageView.setBackground(BitmapUtil.toDrawable(BitmapFactory.decodeFile(path)));
                                    } else {
                                        imageView.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(path)));
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // Cache hit: there is no download, and the existing file is decoded and applied
            // straight away on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        imageView.setBackground(BitmapUtil.toDrawable(BitmapFactory.decodeFile(path)));
                    } else {
                        imageView.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(path)));
                    }
                }
            });
        }
    }

    /**
     * Only the first call takes effect, so later contexts are ignored and loading is not restarted
     * here.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;
            pendingAds = new ArrayList<>();
            loadNextAd();
        }
    }
}
