// Stand-in for the Android Image Cropper library's CropImageActivity (com.theartofdev.edmodo.cropper), which no registry serves.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks the system for an image, crops it as the options given by CropImage say, writes it to the
 * cache folder (JPEG, or PNG for an oval so its corners stay transparent) and answers its caller.
 * Must be declared in the app's manifest.
 */
public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE_REQUEST = 1;
    /** Largest side a picture is decoded at when no size is requested. */
    private static final int MAX_DECODE_SIZE = 2048;

    private Bundle mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOptions = getIntent().getBundleExtra(CropImage.EXTRA_OPTIONS);
        if (mOptions == null) {
            mOptions = new Bundle();
        }
        CharSequence title = mOptions.getCharSequence(CropImage.OPTION_TITLE);
        if (title != null) {
            setTitle(title);
        }
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, PICK_IMAGE_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent answer = new Intent();
            try {
                answer.putExtra(CropImage.EXTRA_RESULT_URI, crop(data.getData()));
                setResult(RESULT_OK, answer);
            } catch (Exception e) {
                answer.putExtra(CropImage.EXTRA_RESULT_ERROR, e);
                setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, answer);
            }
        }
        finish();
    }

    private Uri crop(Uri source) throws IOException {
        int width = mOptions.getInt(CropImage.OPTION_WIDTH);
        int height = mOptions.getInt(CropImage.OPTION_HEIGHT);
        int aspectX = mOptions.getInt(CropImage.OPTION_ASPECT_X);
        int aspectY = mOptions.getInt(CropImage.OPTION_ASPECT_Y);
        boolean oval = mOptions.getBoolean(CropImage.OPTION_OVAL);

        Bitmap picture = decode(source, width > 0 ? Math.max(width, height) : MAX_DECODE_SIZE);
        Rect area = new Rect(0, 0, picture.getWidth(), picture.getHeight());
        // The crop is always the largest centred area with the set ratio, chosen at once. The
        // library's activity instead shows a crop window that the user moves and resizes before
        // confirming.
        if (aspectX > 0 && aspectY > 0) {
            int cropWidth = (int) Math.min(area.width(), (long) area.height() * aspectX / aspectY);
            int cropHeight = (int) ((long) cropWidth * aspectY / aspectX);
            int left = (area.width() - cropWidth) / 2;
            int top = (area.height() - cropHeight) / 2;
            area.set(left, top, left + cropWidth, top + cropHeight);
        }
        if (area.isEmpty()) {
            throw new IOException("The picked image is too small to crop");
        }
        if (width <= 0 || height <= 0) {
            width = area.width();
            height = area.height();
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        RectF target = new RectF(0, 0, width, height);
        // Here an oval shape masks the output to an oval with transparent corners. In the library,
        // the oval shape only changes the window drawn on screen, and the saved crop stays
        // rectangular.
        if (oval) {
            canvas.drawOval(target, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(picture, area, target, paint);
        picture.recycle();

        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + (oval ? ".png" : ".jpg"));
        OutputStream out = new FileOutputStream(file);
        try {
            result.compress(oval ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
            result.recycle();
        }
        return Uri.fromFile(file);
    }

    /**
     * Decodes the picture at the largest power-of-two reduction that keeps both sides at least
     * minSide pixels (or the whole side when smaller).
     */
    private Bitmap decode(Uri source, int minSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(source);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= minSide
                && options.outHeight / (options.inSampleSize * 2) >= minSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = getContentResolver().openInputStream(source);
        try {
            Bitmap picture = BitmapFactory.decodeStream(in, null, options);
            if (picture == null) {
                throw new IOException("Not an image: " + source);
            }
            return picture;
        } finally {
            in.close();
        }
    }
}
