/*
 * Static bitmap helpers that decode images from files, assets and streams, crop, scale and round
 * the corners of bitmaps, convert drawables, save JPEGs, and build cache file names from a URL's
 * MD5 hash. Most file decoding runs two passes. A bounds-only pass with inJustDecodeBounds reads
 * the image's dimensions, then a real decode uses an inSampleSize derived from them, with
 * getOptions supplying the Options. Many methods catch OutOfMemoryError and either retry with a
 * larger sample size or a smaller pixel config, or return null, so callers must handle null. No
 * mutable state is shared, only two constants.
 */
package com.tencent.singlegame.adsdk.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.tencent.singlegame.adsdk.utils.LogUtils;
import com.tencent.singlegame.adsdk.utils.MD5;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class ImageUtils {
	/**
	 * Pixel config used only by getBitmapFromDrawable when it renders a non-bitmap drawable.
	 */
	private final static Bitmap.Config BITMAP_CONFIG = Config.ARGB_8888;
	/**
	 * A ColorDrawable paints a single color, so a 1x1 bitmap is enough to hold it whatever its
	 * intrinsic size.
	 */
	private static final int COLORDRAWABLE_DIMENSION = 1;

    /**
     * Width and height pair returned by getBitmapSize, read from a bounds-only decode.
     */
    public static class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            super();
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Returns true only when close() completed; null input or an exception during close gives
     * false, and the exception is printed, not rethrown.
     */
    public static boolean close(Closeable cl) {
        if (cl != null) {
            try {
                cl.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * A value of -1 for either limit means that limit is ignored. lower_bound is the smallest
     * factor that keeps the pixel count within maxNumOfPixels, and upper_bound is the largest that
     * keeps both sides at least minSideLength. For 4000x3000 with max 1,000,000 pixels, lower is
     * ceil(sqrt(12)) = 4; with minSideLength 500, upper is min(8, 6) = 6.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options,
                                                int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lower_bound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxNumOfPixels));
        int upper_bound;
        if (minSideLength == -1) {
            upper_bound = 128;
        } else {
            upper_bound = (int) Math.min(Math.floor(w / minSideLength),
                    Math.floor(h / minSideLength));
        }
        if (upper_bound < lower_bound) {
            // return the larger one when there is no overlapping zone.
            return lower_bound;
        }
        // With both limits -1 the factor is 1; with only a pixel limit it is lower_bound;
        // otherwise the side limit wins and upper_bound is used (6 in the example above).
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lower_bound;
        } else {
            return upper_bound;
        }
    }

    /**
     * Rounds the initial factor up: up to 8 it goes to the next power of two (3 becomes 4, 5
     * becomes 8), and above 8 to the next multiple of 8 (9 becomes 16, 17 becomes 24).
     */
    public static int computeSampleSize(BitmapFactory.Options options,
                                        int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * A BitmapDrawable hands back its own bitmap rather than a copy, so recycling the result
     * affects the drawable. Other drawables are rendered into a new ARGB_8888 bitmap of their
     * intrinsic size. OutOfMemoryError yields null.
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
		try {
			if (drawable instanceof BitmapDrawable) {
				return ((BitmapDrawable) drawable).getBitmap();
			}

			int intrinsicWidth = drawable.getIntrinsicWidth();
			int intrinsicHeight = drawable.getIntrinsicHeight();

			Bitmap bitmap;

			if (drawable instanceof ColorDrawable) {
				bitmap = Bitmap.createBitmap(COLORDRAWABLE_DIMENSION, COLORDRAWABLE_DIMENSION, BITMAP_CONFIG);
			} else {
				bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, BITMAP_CONFIG);
			}

			Canvas canvas = new Canvas(bitmap);
			// Sets the drawable's bounds to fill the bitmap so draw() covers every pixel; this
			// changes the bounds on the caller's drawable.
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);

			return bitmap;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

    /**
     * Returns null if the file does not exist. Otherwise it decodes only the header, so no pixel
     * memory is allocated.
     */
    public static Size getBitmapSize(String pathName) {
        if (!new File(pathName).exists()) {
            return null;
        }
        BitmapFactory.Options options = getOptions();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(pathName, options);
        } catch (OutOfMemoryError e) {

        }
        options.inJustDecodeBounds = false;
        return new Size(options.outWidth, options.outHeight);
    }

    /**
     * Decodes the file sampled down, then scales it to exactly reqWidth x reqHeight unless the
     * decoded image is smaller than the request on both sides. For 4000x3000 requested at
     * 1000x1000, the factor is min(4, 3) = 3, giving about 1334x1000. That is then scaled by 0.75
     * and 1.0 to 1000x1000, so the aspect ratio is not kept.
     */
    public static Bitmap getBitmapWithSize(String pathName, int reqWidth,
                                           int reqHeight) {
        if (!new File(pathName).exists()) {
            return null;
        }
        BitmapFactory.Options options = getOptions();
        options.inDither = true;
        // RGB_565 uses two bytes per pixel instead of four and drops alpha; dithering reduces the
        // resulting color banding.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(pathName, options);
        } catch (OutOfMemoryError e) {

        }

        options.inJustDecodeBounds = false;
        int photoWidth = options.outWidth;
        int photoHeight = options.outHeight;

        int scaleFactor = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            scaleFactor = Math.min(photoWidth / reqWidth, photoHeight
                    / reqHeight);
        }
        // Integer division yields 0 when the image is smaller than the request, which is clamped
        // here to 1 (no sampling).
        if (scaleFactor < 1) {
            scaleFactor = 1;
        }
        options.inSampleSize = scaleFactor;
        // The first attempt retries once at the same factor on OutOfMemoryError. If both attempts
        // fail, the factor is raised by one and the looping variant keeps raising it on further
        // failures. Both calls change options.inSampleSize in place.
        Bitmap performTargetBitmap = retryOptionBitmap(options, pathName, true);
        if (performTargetBitmap == null) {
            options.inSampleSize = options.inSampleSize + 1;
            performTargetBitmap = retryOptionBitmap(options, pathName);
        }

        if (performTargetBitmap == null) {
            return null;
        }
        Bitmap retBitmap = null;
        int curWidth = performTargetBitmap.getWidth();
        int curHeight = performTargetBitmap.getHeight();
        float scaleWidth = ((float) reqWidth) / curWidth;
        float scaleHeight = ((float) reqHeight) / curHeight;
        // No upscaling: an image smaller than the request in both dimensions is returned as
        // decoded.
        if (scaleWidth > 1.0f && scaleHeight > 1.0f) {
            return performTargetBitmap;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Returns null if both scaling attempts run out of memory; the decoded bitmap is still
        // recycled below and null is returned.
        retBitmap = retryMatrixBitmap(performTargetBitmap, curWidth, curHeight,
                matrix, true);
        // createBitmap can return the source itself when nothing changes, so recycling only a
        // distinct result avoids recycling the bitmap being returned.
        if (retBitmap != performTargetBitmap) {
            performTargetBitmap.recycle();
            performTargetBitmap = null;
        }
        return retBitmap;
    }

    /**
     * Crops a destBitmapWidth x destBitmapHeight region starting at (startX, startY), shrinking it
     * to stay within the caller-supplied bitmapWidth/bitmapHeight. For width 100, startX 80 and
     * dest 50, the crop is 20 wide. On OutOfMemoryError or IllegalArgumentException, it falls back
     * to getMartixBitMap with the unshrunk dest size. Other exceptions are logged and give null.
     */
    public static Bitmap getBitmapWithSizeAndMatrix(Bitmap bitmap,
                                                    int bitmapWidth, int bitmapHeight, int startX, int startY,
                                                    int destBitmapWidth, int destBitmapHeight) {
        Bitmap bitmap1 = null;
        int curBitmapWidth = bitmapWidth;
        int curBitmapHeight = bitmapHeight;

        if (startX + destBitmapWidth <= bitmapWidth)
            curBitmapWidth = destBitmapWidth;
        else
            curBitmapWidth = bitmapWidth - startX;

        if (startY + destBitmapHeight <= bitmapHeight)
            curBitmapHeight = destBitmapHeight;
        else
            curBitmapHeight = bitmapHeight - startY;
        try {
            bitmap1 = Bitmap.createBitmap(bitmap, startX, startY, curBitmapWidth, curBitmapHeight);
        } catch (OutOfMemoryError e) {
            bitmap1 = getMartixBitMap(bitmap, startX, startY,
                    destBitmapWidth, destBitmapHeight, bitmapWidth,
                    bitmapHeight);
        } catch (IllegalArgumentException e) {
            bitmap1 = getMartixBitMap(bitmap, startX, startY,
                    destBitmapWidth, destBitmapHeight, bitmapWidth,
                    bitmapHeight);
        } catch (Exception e) {
            LogUtils.e(e.getStackTrace().toString());
        }
        return bitmap1;
    }

    /**
     * Builds a cache name from the MD5 of the URL plus an extension; a null URL gives an empty
     * string. The checks are case-sensitive and run in order, so later matches override earlier
     * ones. A URL containing both ".jpg" and ".png" gets ".png.data", and one with neither (or
     * ".Jpg") defaults to ".png.data".
     */
    public static String getFileNameFromUrl(String url) {
        if (url == null)
            return "";

        String dataFileExt = ".png.data";
        if (url.contains(".jpg"))
            dataFileExt = ".jpg.data";

        if (url.contains(".JPG"))
            dataFileExt = ".JPG.data";

        if (url.contains(".png"))
            dataFileExt = ".png.data";

        if (url.contains(".PNG"))
            dataFileExt = ".PNG.data";

        return MD5.Md5(url) + dataFileExt;
    }

    /**
     * Free external storage in MiB, truncated. The cast to double before multiplying keeps large
     * block counts from overflowing int; 1000 blocks of 4096 bytes gives 3.9, returned as 3.
     */
    public static int getFreeSpaceOnSdcard() {
        StatFs snapshot = new StatFs(Environment.getExternalStorageDirectory()
                .getAbsolutePath());
        double freeSpace = (double) snapshot.getAvailableBlocks()
                * snapshot.getBlockSize() / 1024 / 1024;

        return (int) freeSpace;
    }

    /**
     * Decodes a bundled asset at full size; any Exception gives null, and the stream is closed in
     * finally. OutOfMemoryError is an Error, not an Exception, so it propagates.
     */
    public static final Bitmap getImageFromAsset(Context context,
                                                 String objectName) {
        Bitmap bitmap = null;

        InputStream in = null;
        try {
            in = context.getResources().getAssets().open(objectName);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (final Exception e) {

        } finally {
            try {
                if (in != null) {
                    in.close();
                    in = null;
                }
            } catch (final Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * Crops the dest-size region at (startX, startY) and scales it by dest/bitmap size unless both
     * ratios exceed 1. Cropping 200x100 from a 400x400 source scales by 0.5 and 0.25, giving
     * 100x25. Any failure is logged and yields null.
     */
    public static Bitmap getMartixBitMap(Bitmap bitmap, int startX, int startY,
                                         int destBitmapWidth, int destBitmapHeight, int bitmapWidth,
                                         int bitmapHeight) {
        Bitmap bitmap1 = null;
        try {
            Matrix matrix = new Matrix();
            float scaleWidth = ((float) destBitmapWidth) / bitmapWidth;
            float scaleHeight = ((float) destBitmapHeight) / bitmapHeight;
            if (!(scaleWidth > 1.0f && scaleHeight > 1.0f)) {
                matrix.postScale(scaleWidth, scaleHeight);
            }
            bitmap1 = Bitmap.createBitmap(bitmap, startX, startY,
                    destBitmapWidth, destBitmapHeight, matrix, true);

        } catch (OutOfMemoryError e) {
            bitmap1 = null;
            LogUtils.e(e.getStackTrace().toString());
        } catch (IllegalArgumentException e) {
            bitmap1 = null;
            LogUtils.e(e.getStackTrace().toString());
        } catch (Exception e) {
            bitmap1 = null;
            LogUtils.e(e.getStackTrace().toString());
        }

        return bitmap1;
    }

    /**
     * Before Honeycomb, also sets the platform's hidden inNativeAlloc flag via reflection; on
     * later releases these are default Options.
     */
    public static Options getOptions() {
        Options options = new Options();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            setBitmapOptionInNativeAlloc(options);
        }
        return options;
    }

    /**
     * Masks the bitmap to a rounded rectangle with corner radius pixels. The rectangle is drawn
     * opaque, then SRC_IN keeps source pixels only where that rectangle has alpha. Only the paint
     * color's alpha matters; its RGB is replaced by the source. There is no OutOfMemoryError
     * handling here.
     */
    public static Bitmap getRoundBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent so the area outside the rounded rectangle keeps
        // zero alpha after SRC_IN.
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(color);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Same masking as getRoundBitmap, using the default opaque paint as the mask. If ARGB_8888
     * allocation fails it retries with ARGB_4444, halving memory at lower color depth. Errors are
     * logged and output is returned as far as it got (null if both allocations failed).
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap srcBitmap, int pixels) {
        Bitmap output = null;
        try {
            int bitmapWidth = srcBitmap.getWidth();
            int bitmapHeight = srcBitmap.getHeight();
            try {
                output = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                        Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                output = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                        Config.ARGB_4444);
            }
            Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, srcBitmap.getWidth(),
                    srcBitmap.getHeight());
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawRoundRect(rectF, pixels, pixels, paint);

            paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            canvas.drawBitmap(srcBitmap, rect, rect, paint);

        } catch (OutOfMemoryError e) {
            LogUtils.e(e.getStackTrace().toString());
        } catch (Exception e) {
            LogUtils.e(e.getStackTrace().toString());
        }
        return output;
    }

    /**
     * The corner radius is 5% of the longer side of the input before scaling, yet it is applied to
     * the scaled bitmap. A 400x600 input scaled to 100x100 therefore gets a 30 px radius.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmapHasClipped,
                                                int reqWidth, int reqHeight) {
        int bitmapWidth = bitmapHasClipped.getWidth();
        int bitmapHeight = bitmapHasClipped.getHeight();
        if (bitmapHeight > bitmapWidth)
            bitmapWidth = bitmapHeight;

        int cornerRadius = (int) (bitmapWidth * 0.05);
        Bitmap bitmap = Bitmap.createScaledBitmap(bitmapHasClipped, reqWidth, reqHeight, true);
        return getRoundedCornerBitmap(bitmap, cornerRadius);
    }

    /**
     * Null or already-recycled bitmaps are ignored; System.gc() only requests a collection after
     * freeing pixel memory.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With flag true, one OutOfMemoryError triggers a single identical retry with flag false; a
     * second failure returns null.
     */
    private static Bitmap retryMatrixBitmap(Bitmap bitmap, int bitmapWidth,
                                            int bitmapHeight, Matrix matrix, boolean flag) {
        Bitmap bitmap1 = null;
        try {
            bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
                    bitmapHeight, matrix, true);
            return bitmap1;
        } catch (OutOfMemoryError e) {
            bitmap1 = null;
            if (flag)
                bitmap1 = retryMatrixBitmap(bitmap, bitmapWidth, bitmapHeight,
                        matrix, false);
        }
        return bitmap1;
    }

    /**
     * The first decode always runs because retyrCount starts at 0, and after that attempts
     * continue only while inSampleSize is at most 7. Starting at 3 with repeated OutOfMemoryError,
     * it tries 3 through 7 and then stops with null at 8. Starting at 9, it tries once. A decode
     * that simply returns null ends the loop at once.
     */
    private static Bitmap retryOptionBitmap(Options mOptions, String pathName) {
        Bitmap bitmap = null;
        int retyrCount = 0;
        while (retyrCount <= 0 || mOptions.inSampleSize <= 7) {
            try {
                bitmap = BitmapFactory.decodeFile(pathName, mOptions);
                break;
            } catch (OutOfMemoryError e) {
                mOptions.inSampleSize = (mOptions.inSampleSize + 1);
                retyrCount = retyrCount + 1;
            }
        }
        return bitmap;
    }

    /**
     * Same single-retry pattern as retryMatrixBitmap, retrying the decode with unchanged options
     * once.
     */
    private static Bitmap retryOptionBitmap(Options mOptions, String pathName,
                                            boolean flag) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(pathName, mOptions);
        } catch (OutOfMemoryError e) {
            if (flag)
                bitmap = retryOptionBitmap(mOptions, pathName, false);

            return bitmap;
        }
        return bitmap;
    }

    /**
     * Without positive container sizes, options stay null and the file decodes at full size. A
     * missing file throws FileNotFoundException from the FileInputStream constructor.
     */
    public static Bitmap safeDecodeStream(String pathName, int containWidth,
                                          int containHeight) throws IOException {
        Options mOptions = null;
        File file = new File(pathName);
        if (containWidth > 0 && containHeight > 0) {
            mOptions = getOptions();
            Bitmap bitmap = null;
            FileInputStream fis = new FileInputStream(file);
            int inSampleSize = 1;
            if (containWidth > 0 || containHeight > 0) {
                mOptions.inJustDecodeBounds = true;
                try {
                    bitmap = BitmapFactory.decodeStream(fis, null, mOptions);
                } catch (OutOfMemoryError e) {
                    bitmap = null;
                }
                // The bounds pass consumes this stream, which is why a second stream is opened for
                // the real decode below.
                fis.close();

                int sourceWidth = mOptions.outWidth;
                int sourceHeight = mOptions.outHeight;
                int inSampleSize2 = 1;
                // Sampling happens only when the source exceeds the container on both sides. A
                // 4000x2000 image into 1000x1000 has ratio 2 > 1, so the factor is 2000/1000 = 2.
                // That yields 2000x1000, which still covers the container.
                if (sourceWidth > containWidth && sourceHeight > containHeight) {
                    float tempSource = (float) sourceWidth / (float) sourceHeight;
                    float tempContain = (float) containWidth
                            / (float) containHeight;

                    // Samples against the side that is tighter against the container; equal aspect
                    // ratios sample by the width.
                    if (tempSource > tempContain) {
                        inSampleSize2 = sourceHeight / containHeight;
                    } else {
                        inSampleSize2 = sourceWidth / containWidth;
                    }

                    inSampleSize = inSampleSize2;
                }
                bitmap = null;
            }
            mOptions.inJustDecodeBounds = false;
            mOptions.inSampleSize = inSampleSize;
        }

        FileInputStream inputStream = new FileInputStream(file);
        Bitmap bitmap2 = null;
        try {
            bitmap2 = BitmapFactory.decodeStream(inputStream, null, mOptions);
        } catch (OutOfMemoryError e) {
            bitmap2 = null;
        }

        inputStream.close();
        return bitmap2;
    }

    /**
     * Writes the bitmap as JPEG at quality 100, so alpha is lost; an existing file is overwritten.
     * Returns the file on success or null on I/O failure, and the stream is always closed.
     */
    public static File saveBitmap2File(Bitmap bm, String fileName) {
        FileOutputStream out = null;
        try {
            File f = new File(fileName);
            if (!f.exists()) {
                f.createNewFile();
            }
            out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return f;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
        return null;
    }

    /**
     * Any Throwable is swallowed, so where the field is absent the options are left unchanged.
     */
    public static void setBitmapOptionInNativeAlloc(Object bitmapOption) {
        try {
            Field inNativeAlloc = bitmapOption.getClass().getDeclaredField("inNativeAlloc");
            inNativeAlloc.setAccessible(true);
            inNativeAlloc.setBoolean(bitmapOption, true);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Scales to exactly w x h without filtering (nearest-neighbor), ignoring aspect ratio.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        return Bitmap.createScaledBitmap(bitmap, w, h, false);
    }

    /**
     * Decodes the whole stream at full size before scaling; the stream is left open for the caller
     * to close.
     */
    public static Bitmap zoomBitmap(InputStream sourceIn, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeStream(sourceIn);
        return zoomBitmap(bitmap, width, height);
    }


}
