package com.ixlelio.gntutils.camera;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Static helpers for scaling, rotating, overlaying and encoding camera bitmaps.
 */
public class GNTCameraImageOperator {


    public static Bitmap scaleBitmapImage(Bitmap bitmap, int width, int height) {

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Decodes a resource at reduced size so a large image is never fully loaded into memory.
     */
    public static Bitmap decodeBitmapFromResource(Resources res, int res_id, int req_width, int req_height) {

        // First decode only the image bounds
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeResource(res, res_id, options);

        options.inSampleSize = calculateInSampleSize(options, req_width, req_height);

        // Must be reset before the second pass, or that pass also returns no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, res_id, options);

    }

    /**
     * Result is a power of two, doubled while the halved image still exceeds the requested size.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int req_width, int req_height) {

        // Raw heights and widths of images
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > req_height || width > req_width) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Keep halving while the halved image is still larger than requested
            while ((halfHeight / inSampleSize) > req_height
                    && (halfWidth / inSampleSize) > req_width) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /******************************************************************************************
     * Image transformation functions
     ******************************************************************************************/

    public static String getEncodedImage(Bitmap bitmap) {

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Rotate a given Bitmap image by a rotation angle
     *
     * @param bitmap          The given Bitmap
     * @param rotation_angle  rotation angle
     * @param camera_position Camera Position (FRONT/BACK)
     * @return rotated Bitmap image
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation_angle, int camera_position) {

        // Returns null on any exception rather than throwing.
        final Bitmap rotated_bitmap;

        try {

            Matrix matrix = new Matrix();

            switch (camera_position) {
                case Camera.CameraInfo.CAMERA_FACING_BACK:
                    matrix.postRotate(rotation_angle);
                    break;
                // preScale is applied before the rotation, so the front image is flipped
                // vertically first and then rotated.
                case Camera.CameraInfo.CAMERA_FACING_FRONT:
                    matrix.preScale(1.0f, -1.0f);
                    matrix.postRotate(rotation_angle);
                    break;
            }

            // For a camera_position other than front or back, the matrix stays identity and no
            // transform is applied.
            rotated_bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return rotated_bitmap;
    }

    /**
     * Draws a bitmap onto the source bitmap at the positions (x,y) according to the matrix
     *
     * @param base_bitmap    base bitmap image
     * @param master_bitmap  master bitmap image
     * @param matrix         matrix used to draw the master bitmap
     * @param zoom_factor    zoom factor
     * @return overlay bitmap
     */
    public static Bitmap overlay(Bitmap base_bitmap, Bitmap master_bitmap, Matrix matrix, float
            zoom_factor) {

        try {

            // Identity matrix for drawing the base image
            Matrix camera_matrix = new Matrix();
            RectF rect = new RectF();
            rect.set(0, 0, base_bitmap.getWidth(), base_bitmap.getHeight());
            camera_matrix.mapRect(rect);

            // savetly scaling the overlay image
            float overlay_ratio_factor = (float) master_bitmap.getHeight() / (float) master_bitmap.getWidth();

            // width and height computed here do not affect what is drawn; only the caller's matrix
            // places the overlay.
            float width = base_bitmap.getWidth();
            float height = base_bitmap.getHeight();
            if (master_bitmap.getHeight() < master_bitmap.getWidth()) {
                width *= zoom_factor;
            } else {
                height *= zoom_factor;
                width = base_bitmap.getHeight() / zoom_factor;
                width /= overlay_ratio_factor;
            }

            // The result always has the base bitmap's size, and anything of the overlay outside it
            // is cut off.
            Bitmap bmOverlay = Bitmap.createBitmap(base_bitmap.getWidth(),
                    base_bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            RectF overlay_rect = new RectF();
            overlay_rect.set(0, 0, (int) width, (int) height);

            Canvas canvas = new Canvas(bmOverlay);

            // draw original image
            canvas.drawBitmap(base_bitmap, camera_matrix, null);

            // Draw the overlay bitmap
            canvas.drawBitmap(master_bitmap, matrix, null);

            return bmOverlay;

        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }

    /**
     * Draws the master bitmap onto the source bitmap at the positions (0,0)
     */
    public static Bitmap overlay(Bitmap base_bitmap, Bitmap master_bitmap) {

        Bitmap bitmap = null;

        try {

            bitmap = Bitmap.createBitmap(base_bitmap.getWidth(),
                    base_bitmap.getHeight(), base_bitmap.getConfig());

            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(base_bitmap, new Matrix(), null);
            canvas.drawBitmap(master_bitmap, new Matrix(), null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Returns a power of two. Example: 4000x3000 down to 1000x1000 goes 1, 2, 4 and stops at 4,
     * since 4000/4 is no longer above 1000.
     */
    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {

        int inSampleSize = 1;


        if (width > reqWidth || height > reqHeight) {
            // Double the sample size while both dimensions stay above the requested size
            while ((width / inSampleSize) > reqWidth && (height / inSampleSize) > reqHeight) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Vector drawables on API 21+ are returned untouched. Any other drawable must be a
     * BitmapDrawable, or the cast throws. The size is 24 dp, so density 3.0 gives 72x72 px.
     */
    public static Drawable resize(Resources _res, Drawable _image) {

        Drawable d = _image;

        if (Build.VERSION.SDK_INT >= 21 && _image instanceof VectorDrawable)
            return d;
        else {
            float _density = _res.getDisplayMetrics().density;
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            Bitmap bitmapResized = Bitmap.createScaledBitmap(b, (int) (24 * _density), (int) (24 * _density), false);
            return new BitmapDrawable(_res, bitmapResized);
        }
    }

    /**
     * Same as above with w and h in dp, unfiltered scaling.
     */
    public static Drawable resize(Resources _res, Drawable _image, int w, int h) {

        Drawable d = _image;

        if (Build.VERSION.SDK_INT >= 21 && _image instanceof VectorDrawable)
            return d;
        else {
            float _density = _res.getDisplayMetrics().density;
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            Bitmap bitmapResized = Bitmap.createScaledBitmap(b, (int) (w * _density), (int) (h * _density), false);
            return new BitmapDrawable(_res, bitmapResized);
        }
    }
}
