/*
 * Loads image files as bitmaps scaled for a target view size, and offers colour and shape helpers.
 * decodeSampledBitmap reads the image bounds first, reads the EXIF rotation through a lazily
 * chosen ExifOrientationReader, and picks a subsample factor with calculateInSampleSize. It then
 * decodes, rotates, and finishes with cropToFit or toRoundedCorners. The flag bits are shared by
 * these methods: 1 is fill (centre crop), 2 enables subsampling, 4 rounds corners, 8 bumps the
 * sample size up by one, and 16 rounds it to a power of two. adjustBrightness and hueToChannel do
 * an RGB to HSL round trip on a packed colour.
 */
package com.welrovel.helper.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.os.Build;
import android.util.Log;

import config.CSHelperConfig;

import java.io.IOException;

public class BitmapUtil {
    /**
     * Chosen on the first decodeSampledBitmap call and reused for every later call; a reader
     * assigned beforehand is kept as is.
     */
    public static ExifOrientationReader exifReader;
    /**
     * Built lazily on the first rotated image and shared by later decodes, so these matrices must
     * not be modified by callers.
     */
    public static Matrix[] rotationMatrices;

    /**
     * HSL-to-RGB helper: returns one channel in 0..1 from the two lightness bounds v1 and v2 and a
     * hue offset vH. vH is wrapped only once, so inputs are expected within -1..2.
     */
    public static float hueToChannel(float v1, float v2, float vH) {
        if (vH < 0)
            vH += 1;
        if (vH > 1)
            vH -= 1;
        if (vH < 1.0f / 6)
            return (v1 + (v2 - v1) * 6 * vH);
        if (vH < 0.5f)
            return v2;
        if (vH < 2.0f / 3)
            return (v1 + (v2 - v1) * ((2.0f / 3) - vH) * 6);
        return (v1);
    }

    public static class DefaultExifReader implements ExifOrientationReader {
        public DefaultExifReader() {
            Log.w("Util.EXIF", "Default EXIF parser will be used.");
        }

        @SuppressLint("ExifInterface")
        @Override
        public int readOrientation(String file) throws IOException {
            // Only the three pure rotations are mapped; mirrored and transposed orientations, and
            // a missing tag, all give 0.
            int orientation = new ExifInterface(file).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 2;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 1;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 3;
                default:
                    return 0;
            }
        }
    }

    /**
     * Reads the EXIF orientation of an image file.
     * Returns 0 for no rotation, 1, 2 or 3 for a rotation of 90, 180 or 270 degrees.
     */
    public interface ExifOrientationReader {
        int readOrientation(String file) throws IOException;
    }

    /**
     * Reads the orientation through the androidx ExifInterface, using the same code mapping as the
     * platform reader.
     */
    public static class AndroidxExifReaderPrimary implements ExifOrientationReader {
        @Override
        public int readOrientation(String file) throws IOException {
            int orientation = new androidx.exifinterface.media.ExifInterface(file)
                    .getAttributeInt(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION, androidx.exifinterface.media.ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_180:
                    return 2;
                case androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_90:
                    return 1;
                case androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_270:
                    return 3;
                default:
                    return 0;
            }
        }
    }

    /**
     * Identical to the primary reader; it is chosen only when the first class lookup fails and the
     * repeated lookup for the same class succeeds.
     */
    public static class AndroidxExifReaderFallback implements ExifOrientationReader {
        @Override
        public int readOrientation(String file) throws IOException {
            int orientation = new androidx.exifinterface.media.ExifInterface(file)
                    .getAttributeInt(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION, androidx.exifinterface.media.ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_180:
                    return 2;
                case androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_90:
                    return 1;
                case androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_270:
                    return 3;
                default:
                    return 0;
            }
        }
    }

    /**
     * Flag 1 centre-crops the source to the target aspect ratio, otherwise a target-sized
     * rectangle is cut from the centre; flag 4 draws the result with rounded corners. Returns null
     * when the chosen source rectangle has zero width.
     */
    public static Bitmap cropToFit(Bitmap src, int width, int height, int flag) {
        final boolean isFillMode = (flag & 1) == 1;
        int w = src.getWidth();
        int h = src.getHeight();
        float dstScale = 1;
        // If the source is smaller than the target on either side, the target shrinks by the
        // smaller ratio so it fits inside the source, keeping its aspect. For a 200x100 source and
        // a 400x400 target, the ratios are 0.5 and 0.25, so the target becomes 100x100.
        if (w < width)
            dstScale = (float) w / (float) width;
        if (h < height) {
            float dstScaleH = (float) h / (float) height;
            if (dstScaleH < dstScale)
                dstScale = dstScaleH;
        }
        if (dstScale < 1) {
            width = (int) (width * dstScale);
            height = (int) (height * dstScale);
        }
        final RectF dstRect = new RectF(0, 0, width, height);
        Rect srcRect;
        if (isFillMode) {
            float wRatio = ((float) w) / (float) h;
            final float vRatio = dstRect.width() / dstRect.height();
            // For a source wider than the target aspect, the full height is kept and the sides are
            // trimmed. In the 200x100 to 100x100 case, trmW is 100 and offsetX is 50, so the
            // rectangle is (50,0,150,100).
            if (wRatio > vRatio) {
                final int trmW = (int) (h * vRatio);
                final int offsetX = (w - trmW) / 2;
                srcRect = new Rect(offsetX, 0, offsetX + trmW, h);
            } else {
                final int trmH = (int) (w / vRatio);
                final int offsetY = (h - trmH) / 2;
                srcRect = new Rect(0, offsetY, w, offsetY + trmH);
            }
        } else {
            // Because of the shrink step above, the target never exceeds the source, so this
            // centred rectangle stays inside the bitmap.
            int offsetX = (w - width) / 2;
            int offsetY = (h - height) / 2;
            srcRect = new Rect(offsetX, offsetY, offsetX + width, offsetY + height);
        }
        Bitmap bmp;
        if ((flag & 4) == 4) {
            bmp = Bitmap.createBitmap((int) dstRect.width(), (int) dstRect.height(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bmp);
            // The corner radius is 10% of the longer target side; the shader matrix stretches the
            // source rectangle onto the whole target.
            final float roundPx = Math.max(width, height) * 0.10f;
            final Paint paint = new Paint();
            final Shader shader = new BitmapShader(src,
                    android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP);
            final Matrix matrix = new Matrix();
            final RectF srcRectF = new RectF(srcRect);
            matrix.setRectToRect(srcRectF, dstRect, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
            paint.setAntiAlias(true);
            paint.setShader(shader);
            canvas.drawRoundRect(dstRect, roundPx, roundPx, paint);
        } else {
            if (srcRect.width() == 0)
                return null;
            final float scale = dstRect.width() / srcRect.width();
            // Only downscaling is applied; when the target is at least as wide as the crop, the
            // crop is returned at its native size.
            final Matrix matrix = (scale < 1) ? new Matrix() : null;
            if(matrix != null) {
                matrix.postScale(scale, scale);
            }
            bmp = Bitmap.createBitmap(src, srcRect.left, srcRect.top, srcRect.width(),
                    srcRect.height(), matrix, true);
        }
        return bmp;
    }

    public static Bitmap decodeSampledBitmap(String file, int w, int h, int flags) {
        Matrix matrix = null;
        final boolean isFillMode = (flags & 1) == 1;
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass fills in only outWidth and outHeight; no pixels are decoded.
        opts.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(file, opts);
        int orgW = opts.outWidth;
        int orgH = opts.outHeight;
        if (exifReader == null) {
            if (CSHelperConfig.isApiAtLeast(Build.VERSION_CODES.GINGERBREAD)) {
                boolean hasAndroidxExif = false;
                try {
                    // Passing false for initialize only tests whether the class is present,
                    // without running its static initialisers.
                    Class.forName("androidx.exifinterface.media.ExifInterface", false,
                            BitmapUtil.class.getClassLoader());
                    hasAndroidxExif = true;
                } catch (LinkageError | ClassNotFoundException e) {
                }
                if (hasAndroidxExif) {
                    exifReader = new AndroidxExifReaderPrimary();
                } else {
                    boolean hasFallbackExif = false;
                    try {
                        Class.forName("androidx.exifinterface.media.ExifInterface", false,
                                BitmapUtil.class.getClassLoader());
                        hasFallbackExif = true;
                    } catch (LinkageError | ClassNotFoundException e) {
                    }
                    if (hasFallbackExif) {
                        exifReader = new AndroidxExifReaderFallback();
                    }
                }
            }
            if (exifReader == null) {
                // Used when the API level check fails or neither androidx lookup finds the class.
                exifReader = new DefaultExifReader();
            }
        }
        int orientation = 0;
        try {
             // Any failure to read EXIF is ignored, and the image is then treated as unrotated.
             orientation = exifReader.readOrientation(file);
        } catch (Exception e) {
        }
        if (orientation != 0) {
            // Built once and shared; index orientation - 1 maps 1, 2, 3 to 90, 180, 270 degrees.
            if (rotationMatrices == null) {
                rotationMatrices = new Matrix[] {
                        new Matrix(), new Matrix(), new Matrix()
                };
                rotationMatrices[0].postRotate(90);
                rotationMatrices[1].postRotate(180);
                rotationMatrices[2].postRotate(270);
            }
            matrix = rotationMatrices[orientation - 1];
            // For 90 and 270 degrees the sides are swapped, so the sample size and the crop are
            // computed for the image as it will be displayed.
            if (orientation == 1 || orientation == 3) {
                int t = orgW;
                orgW = orgH;
                orgH = t;
            }
        }
        // A width or height of zero or less means the original size on that side.
        if (w <= 0)
            w = orgW;
        if (h <= 0)
            h = orgH;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = calculateInSampleSize(orgW, orgH, w, h, flags);
        Log.v("ui.Util", "decodeBitmapFile:" + opts.outWidth + "x" + opts.outHeight + " scale:" +
                opts.inSampleSize + " view:" + w + "x" + h);
        bmp = BitmapFactory.decodeFile(file, opts);
        if (bmp == null)
            return null;
        if (matrix != null) {
            // After the second decode, outWidth and outHeight hold the subsampled size, so the
            // whole decoded bitmap is rotated.
            Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, opts.outWidth, opts.outHeight, matrix, true);
            // createBitmap may return its input unchanged, so the old bitmap is recycled only when
            // a new one was made; the same guard is used below.
            if (bmp2 != bmp) {
                bmp.recycle();
                bmp = bmp2;
            }
        }
        // Cropping is skipped when the requested size equals the original; in that case, and
        // whenever fill mode is off, flag 4 alone triggers corner rounding.
        if (isFillMode && (w != orgW || h != orgH)) {
            final Bitmap bmp2 = cropToFit(bmp, w, h, flags);
            if (bmp2 != bmp) {
                bmp.recycle();
                bmp = bmp2;
            }
        } else if ((flags & 4) == 4) {
            Bitmap bmp2 = toRoundedCorners(bmp);
            if (bmp2 != bmp) {
                bmp.recycle();
                bmp = bmp2;
            }
        }
        return bmp;
    }

    /**
     * Shifts a colour's HSL lightness by v, where v is a fraction of the full range (0.1 adds 25.5
     * of 255). The result is clamped to 0..255, and alpha is preserved.
     */
    public static int adjustBrightness(int color, float v) {
        int alpha = Color.alpha(color);
        float red = (((float) Color.red(color)) / 255);
        float green = (((float) Color.green(color)) / 255);
        float blue = (((float) Color.blue(color)) / 255);
        float max = Math.max(red, green);
        max = Math.max(max, blue);
        float min = Math.min(red, green);
        min = Math.min(min, blue);
        float l = (max + min) / 2;
        float s;
        float h;
        if (max == min) {
            s = 0;
            h = 0;
        } else {
            float delta = max - min;
            if (l > 0.5) {
                s = delta / (2 - max - min);
            } else {
                s = delta / (max + min);
            }
            if (max == red) {
                h = (green - blue) / delta + (green < blue ? 6 : 0);
            } else if (max == green) {
                h = (blue - red) / delta + 2;
            } else if (max == blue) {
                h = (red - green) / delta + 4;
            } else {
                h = 0;
            }
            h /= 6;
        }
        //-- brightness --
        color = Color.argb(alpha, (int) (h * 255), (int) (s * 255), (int) (l * 255));
        l = (float) (color & 0xff);
        color &= ~0xff;
        l += v * 255;
        color |= Math.max(Math.min((int) l, 255), 0);
        //-- back to rgb --
        alpha = Color.alpha(color);
        // On unpacking, l receives the hue and h receives the adjusted lightness. Worked example:
        // pure red with v 0.1 gives hue 0, saturation 1 and lightness 127, which rises to 152.
        // That yields s 1.0 and m1 of about 0.19, so the result is roughly (255, 49, 49).
        l = (((float) Color.red(color)) / 255);
        float sat = (((float) Color.green(color)) / 255);
        h = (((float) Color.blue(color)) / 255);
        if (sat == 0) {
            red = (int) (h * 255);
            blue = (int) (h * 255);
            green = (int) (h * 255);
        } else {
            s = h < 0.5 ? (h * (1.0f + sat)) : (h + sat - (h * sat));
            float m1 = 2 * h - s;
            red = (int) (255 * hueToChannel(m1, s, l + (1.0f / 3)));
            green = (int) (255 * hueToChannel(m1, s, l));
            blue = (int) (255 * hueToChannel(m1, s, l - (1.0f / 3)));
        }
        return Color.argb(alpha, (int) red, (int) green, (int) blue);
    }

    /**
     * Without flag 2 the result is always 1. Otherwise it is the integer ratio of one side: in
     * fill mode the side that will still cover the view, otherwise the side that limits fitting.
     * For 4000x3000 into 800x800 in fill mode, the source is wider, so 3000/800 gives 3.
     */
    public static int calculateInSampleSize(int orgW, int orgH, int w, int h, int flags) {
        int inSampleSize = 1;
        final boolean isFillMode = (flags & 1) == 1;
        if ((flags & 2) == 2) {
            float wRatio = (float) orgW / (float) orgH;
            float vRatio = (float) w / (float) h;
            if (isFillMode ? (wRatio > vRatio) : !(wRatio > vRatio)) {
                inSampleSize = orgH / h;
            } else {
                inSampleSize = orgW / w;
            }
            if (inSampleSize <= 0)
                inSampleSize = 1;
            if ((flags & 8) == 8) {
                // With flag 8, the value rises by one if the sampled image still exceeds the view
                // on either side. In the example, 4000/3 is 1333, which is above 800, so the value
                // becomes 4.
                if ((orgW / inSampleSize) > w || (orgH / inSampleSize) > h) {
                    inSampleSize += 1;
                }
            }
            // round up to the next power of two
            if ((flags & 16) == 16) {
                // Smearing the high bit down after subtracting one turns 5 into 4, 6 and 7, then
                // adds one to reach 8; an exact power such as 4 stays 4.
                inSampleSize -= 1;
                inSampleSize |= inSampleSize >> 1;
                inSampleSize |= inSampleSize >> 2;
                inSampleSize |= inSampleSize >> 4;
                inSampleSize |= inSampleSize >> 8;
                inSampleSize |= inSampleSize >> 16;
                inSampleSize += 1;
            }
        }
        return inSampleSize;
    }

    /**
     * Round the bitmap's corners
     *
     * @param src the source bitmap object
     * @return bitmap instance
     */
    public static Bitmap toRoundedCorners(Bitmap src) {
        // Always draws into a new ARGB_8888 bitmap of the same size, with the identity shader
        // matrix. The caller may therefore recycle the source once it is no longer needed.
        int w = src.getWidth();
        int h = src.getHeight();
        final float roundPx = Math.max(w, h) * 0.10f;
        final RectF dstRect = new RectF(0, 0, w, h);
        final Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        final Paint paint = new Paint();
        final Shader shader = new BitmapShader(src,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        final Matrix matrix = new Matrix();
        shader.setLocalMatrix(matrix);
        paint.setAntiAlias(true);
        paint.setShader(shader);
        canvas.drawRoundRect(dstRect, roundPx, roundPx, paint);
        return bmp;
    }

}
