package app.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.draretro.fun.BaseApplication;
import com.draretro.fun.GameApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps kept in memory by name, over the files AsyncImageView downloads into the bitmap cache.
 */
public class BitmapUtil {
    /**
     * Keyed by the same "img-" + hashCode names the cache files carry. Entries are only added,
     * never removed.
     */
    private static Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(BaseApplication.getInstance().getResources(), bitmap);
    }

    public static void putBitmap(String name, Bitmap bitmap) {
        bitmaps.put(name, bitmap);
    }

    /**
     * Finds the entry named "img-" + key.hashCode(): in memory, else in the bitmap cache folder;
     * null when neither has it.
     */
    public static Bitmap getBitmap(String key) {
        // Keys with equal hash codes share one entry and one file.
        String name = "img-" + key.hashCode();
        Bitmap bitmap = bitmaps.get(name);
        File file = new File(GameApplication.BITMAPCACHE, name);
        // A file that fails to decode stores null, so the next call decodes it again.
        if (bitmap == null && file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
            putBitmap(name, bitmap);
        }
        return bitmap;
    }
}
