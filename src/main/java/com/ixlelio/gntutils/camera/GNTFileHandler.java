/*
 * Saves bitmaps as quality-100 JPEG files and registers each one in the MediaStore images table.
 * When external storage is mounted, the target is an app-named folder under the public Pictures
 * directory; otherwise it is one under the app's files directory. getOutputMediaFile creates that
 * folder if needed and names the file by the current time. The two static methods save one bitmap
 * synchronously and report through a callback or a toast. The instance method picks one base file
 * into mFile and hands the list to ImageSaveTask, which writes every bitmap on a worker thread and
 * toasts the count.
 */
package com.ixlelio.gntutils.camera;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.ixlelio.gntutils.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class GNTFileHandler {

    /**
     * Log tag; its value is the Activity class name, not this class's name.
     */
    private static final String TAG = Activity.class.getName();
    /**
     * Selector values for getOutputMediaFile; only these two are ever passed in.
     */
    private static final int INTERNAL_STORAGE = 1;
    private static final int EXTERNAL_STORAGE = 2;
    /**
     * Context from the constructor. ImageSaveTask uses it for gallery inserts and toasts, rather
     * than the context passed to safeImagesToStorage.
     */
    private Context mContext;
    /**
     * Shared between safeImagesToStorage, which sets it on the calling thread, and ImageSaveTask,
     * which reads it on its worker thread.
     */
    private File mFile;

    public GNTFileHandler(Context context) {
        mContext = context;
    }

    /**
     * Lets callers of the callback variant of safeImageToStorage learn the outcome instead of
     * seeing a toast.
     */
    public interface FileHandlerCallback {
        void onSuccess();

        void onError();
    }

    /**
     * If anything throws, the error is printed and onError runs.
     */
    public static void safeImageToStorage(Bitmap bitmap, Context context, FileHandlerCallback callback) {

        try {

            File mediaFile;

            // check if external storage is mounted
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                mediaFile = getOutputMediaFile(EXTERNAL_STORAGE, context);
            } else {
                mediaFile = getOutputMediaFile(INTERNAL_STORAGE, context);
            }

            // getOutputMediaFile returns null when the folder cannot be created; in that case
            // nothing is written and onError runs.
            if (mediaFile != null) {

                FileOutputStream fileOutputStream = new FileOutputStream(
                        mediaFile);
                // A file of the same name is replaced, because FileOutputStream truncates an
                // existing file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();

                // add file to gallery
                String file_path = mediaFile.getAbsolutePath();
                addImageToGallery(file_path, context.getApplicationContext(), 1);
                // onSuccess runs only after both the write and the gallery insert return without
                // throwing.
                callback.onSuccess();

            } else {
                callback.onError();
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    /**
     * Follows the same steps as the callback variant, but shows the outcome as a long toast:
     * image_saved on success, or error_image_saved when no file was created or anything threw.
     */
    public static void safeImageToStorage(Bitmap bitmap, Context context) {

        try {

            File mediaFile;

            // check if external storage is mounted
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                mediaFile = getOutputMediaFile(EXTERNAL_STORAGE, context);
            } else {
                mediaFile = getOutputMediaFile(INTERNAL_STORAGE, context);
            }

            if (mediaFile != null) {

                FileOutputStream fileOutputStream = new FileOutputStream(
                        mediaFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();

                // add file to gallery
                String file_path = mediaFile.getAbsolutePath();
                addImageToGallery(file_path, context.getApplicationContext(), 1);
                Toast.makeText(context.getApplicationContext(), context
                                .getString(R.string.image_saved),
                        Toast.LENGTH_LONG).show();

            } else {

                Toast.makeText(context.getApplicationContext(), context
                                .getString(R.string.error_image_saved),
                        Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context.getApplicationContext(), context
                            .getString(R.string.error_image_saved),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The target file is chosen once on the calling thread, before the task starts. The first
     * bitmap is written to it, and each further one to that name with its index added.
     */
    public void safeImagesToStorage(ArrayList<Bitmap> bitmap_array, Context context) {

        try {

            // check if external storage is mounted
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                // Only the base file is chosen here; the task writes the bitmaps later.
                mFile = getOutputMediaFile(EXTERNAL_STORAGE, context);
            } else {
                mFile = getOutputMediaFile(INTERNAL_STORAGE, context);
            }

            // start AsyncTask
            new ImageSaveTask().execute(bitmap_array);

        } catch (Exception e) {
            // An exception here stops the task from starting, and nothing is shown to the user.
            e.printStackTrace();
        }
    }

    /**
     * Returns null only when the folder is missing and mkdirs fails.
     */
    private static File getOutputMediaFile(int media_type, Context context) {

        File media_storage_dir = null;

        switch (media_type) {

            case INTERNAL_STORAGE:
                media_storage_dir = new File(context.getApplicationContext()
                        .getFilesDir(), context
                        .getString(R.string.app_name));
                break;

            case EXTERNAL_STORAGE:
                // add media file to external storage
                media_storage_dir = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        context.getString(R.string.app_name));
                break;
        }


        // create storage directory if it does not exists
        if (!media_storage_dir.exists()) {
            // The folder is created on first use, together with any missing parents.
            if (!media_storage_dir.mkdirs()) {

                Log.d(TAG, "failed to create directory");
                return null;
            }
        }

        // create media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.GERMAN)
                .format(new Date());
        // The name has one-second resolution, in the form IMG_yyyyMMdd_HHmmss.jpg, so calls in the
        // same second get the same path.
        return new File(media_storage_dir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
    }

    private static void addImageToGallery(String file_path, Context context, int number_of_images) {

        ContentValues values = new ContentValues();
        // Records DATE_TAKEN as now and DATA as the absolute path, so the gallery entry points to
        // where the file was written; the MIME type is given as image/jpg.
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        values.put(MediaStore.MediaColumns.DATA, file_path);

        context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }

    /**
     * A non-static inner class, so it reads mFile and mContext from the handler that started it;
     * its result is the number of bitmaps written.
     */
    private class ImageSaveTask extends AsyncTask<ArrayList<Bitmap>, Void, Integer> {

        @Override
        protected Integer doInBackground(ArrayList<Bitmap>... bitmap_array) {

            // Only the first varargs argument is used, since execute is called with a single list.
            ArrayList<Bitmap> bitmaps = bitmap_array[0];
            int saved_images = 0;

            if (bitmaps.size() > 0) {
                for (int i = 0; i < bitmaps.size(); i++) {

                    // mFile is checked once per bitmap, so with no file a separate error toast is
                    // posted for each bitmap.
                    if (mFile != null) {
                        try {

                            // Index 0 uses mFile as is. Each later index i uses the same path with
                            // ".jpg" replaced by "_i.jpg", giving IMG_x.jpg, IMG_x_1.jpg,
                            // IMG_x_2.jpg.
                            File file = i == 0 ? mFile : new File(mFile.getPath().replace(".jpg", "_" + i + ".jpg"));
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            bitmaps.get(i).compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();

                            String file_path = file.getAbsolutePath();
                            addImageToGallery(file_path, mContext, i);
                            saved_images++;

                        } catch (Exception e) {
                            // A bitmap that fails is skipped without being counted, and the loop
                            // goes on to the next one.
                            e.printStackTrace();
                        }

                    } else {

                        // A toast needs the main thread; this runs on the task's worker thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, mContext
                                        .getString(R.string.error_image_saved), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }

            // An empty list returns 0, which onPostExecute still reports.
            return saved_images;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            // show Toast message here
            Toast.makeText(mContext, String.format(mContext
                    .getString(R.string.images_saved), integer), Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }
}
