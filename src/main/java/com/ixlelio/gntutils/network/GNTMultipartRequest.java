package com.ixlelio.gntutils.network;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.ixlelio.gntutils.GNTLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.CharsetUtils;

/**
 * <p>
 * A custom request for sending multipart requests to the server where you
 * can send a map of files or bitmaps and a map of strings.</p>
 */
public class GNTMultipartRequest extends Request<String>
{
    private final Response.Listener<String>      mListener;
    private final Map<String, String>            mOptions;
    private final Map<String, File>              mFiles;
    private final Map<String, Bitmap>            mBitmaps;
    private final MultipartProgressListener      multipartProgressListener;
    /**
     * Filled once by buildMultipartEntity in the constructor; httpentity is the built result used
     * for both body and content type.
     */
    private MultipartEntityBuilder               entity = MultipartEntityBuilder.create();

    private HttpEntity httpentity;
    private       long mFileLength  = 0;
    /**
     * Pixel count of the last bitmap visited, not a byte count; for example, 640x480 gives 307200.
     * A nonzero value marks a bitmap upload.
     */
    private       int  mBitmapLength= 0;


    /**
     * Request to upload a file to the server generally a multipart request.
     *  @param listener Callback for the reply from server
     * @param errorListener Callback method for encountering an error
     * @param bitmaps A map of the files associated to each key
     * @param options A map for the string values attached to each key
     * @param progListener A callback to listen to update for the progress
     * @param apiUrl Url to the server which we have to send the request
     */
    public GNTMultipartRequest(Response.ErrorListener errorListener,
                               Response.Listener<String> listener,
                               Map<String, File> bitmaps, Map<String, String> options,
                               MultipartProgressListener progListener,
                               String apiUrl) {
        // Here the parameter named bitmaps holds Files. mBitmaps stays null, so only file and text
        // parts are added. Parts are fixed at construction, so map entries added later are not
        // sent.
        super(Method.POST, apiUrl, errorListener);
        this.mListener = listener;
        this.mFiles = bitmaps;
        this.mOptions = options;
        this.multipartProgressListener = progListener;
        this.mBitmaps = null;

        // If the UTF-8 lookup throws, the builder keeps its default charset and construction still
        // completes.
        entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            entity.setCharset(CharsetUtils.get("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Parts must be added before build(). getBodyContentType reads the boundary from
        // httpentity, so the entity has to exist before Volley asks for it.
        buildMultipartEntity();
        httpentity = entity.build();
    }

    /**
     * Request to upload a file to the server generally a multipart request.
     * @param apiUrl Url to the server which we have to send the request
     * @param listener Callback for the reply from server
     * @param errorListener Callback method for encountering an error
     * @param bitmaps A map of the bitmaps associated to each key
     * @param options A map for the string values attached to each key
     * @param progListener A callback to listen to update for the progress
     */
    public GNTMultipartRequest(String apiUrl,
                               Response.ErrorListener errorListener,
                               Response.Listener<String> listener,
                               Map<String, Bitmap> bitmaps,
                               Map<String, String> options,
                               MultipartProgressListener progListener) {
        super(Method.POST, apiUrl, errorListener);

        this.mListener = listener;
        this.mBitmaps = bitmaps;
        this.mOptions = options;
        this.multipartProgressListener = progListener;
        this.mFiles = null;

        entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            entity.setCharset(CharsetUtils.get("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        buildMultipartEntity();
        httpentity = entity.build();
    }

    /**
     * Build the entity for passing the parameters easily
     */
    private void buildMultipartEntity()
    {
        // If the map of bitmaps is not null, make this request for uploading the images
        if (mBitmaps != null)
        {
            // Each bitmap is re-encoded as JPEG at quality 100. Every part gets the file name
            // img1.jpeg, whatever its key.
            for (Map.Entry<String,Bitmap> entry : mBitmaps.entrySet())
            {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                entry.getValue().compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byte[] data = bos.toByteArray();
                // convert the bitmap to bytes array
                entity.addBinaryBody(entry.getKey(), data, ContentType.create("image/jpeg"), "img1.jpeg");

                mBitmapLength = entry.getValue().getHeight() * entry.getValue().getWidth();
            }
        }

        if (mFiles != null)
        {
            for (Map.Entry<String, File> entry : mFiles.entrySet())
            {
                // Files are always declared image/png, whatever their content. The part's file
                // name comes from the File.
                entity.addPart(entry.getKey(),
                        new FileBody(entry.getValue(),ContentType.create("image/png"),
                                entry.getValue().getName()));
                // Calculate the file length
                mFileLength += entry.getValue().length();
            }
        }

        // Add all the options in a new entity
        if(mOptions != null)
        {
            // Text fields follow the binary parts. A null map adds no text fields.
            for (Map.Entry<String, String> entry : mOptions.entrySet())
                entity.addTextBody(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public String getBodyContentType()
    {
        // This carries the multipart boundary. It matches getBody only because both come from the
        // same httpentity.
        return  httpentity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
            // At most one branch runs, since each constructor leaves mFiles or mBitmaps null. When
            // both totals are zero (no files, empty files, no bitmaps), the entity is written
            // without progress reports.
            if(this.mFileLength != 0) {
                // Percent is computed against the whole body length, headers and text parts
                // included.
                CountingOutputStream cos = new CountingOutputStream(bos, httpentity.getContentLength(), multipartProgressListener);
                httpentity.writeTo(cos);
            }

            if(this.mBitmapLength != 0) {
                CountingOutputStream cos = new CountingOutputStream(bos, httpentity.getContentLength(), multipartProgressListener);
                httpentity.writeTo(cos);
            }

            if(this.mFileLength == 0 && this.mBitmapLength == 0) {
                httpentity.writeTo(bos);
            }
            // Log the out stream
            String bodyStr = new String(bos.toByteArray());
            // The whole body, binary data included, is decoded with the platform charset and
            // logged under the tag volley.
            Log.d("volley", bodyStr);

        } catch (IOException e) {
            // On failure, the request fails instead of sending a partial body.
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response)
    {
        Response<String> res = null;
        try
        {
            int statusCode = response.statusCode;
            GNTLog.d("Status Code: " + String.valueOf(statusCode));
            // The status code is only logged. The body is always decoded as UTF-8, ignoring any
            // charset in the response headers.
            res = Response.success(new String(response.data, "UTF-8"), getCacheEntry());
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            // Falls back to the platform default charset.
            res = Response.success(new String(response.data), getCacheEntry());
        }
        return res;
    }

    /**
     * Called when response issued
     * @param response string
     */
    @Override
    protected void deliverResponse(String response)
    {
        mListener.onResponse(response);
    }

    /**
     * An interface for making callbacks regarding the progress
     */
    public interface MultipartProgressListener {
        /**
         * Method responsible for passing the calculation to the original
         * calling class
         * @param transferred number of bytes written so far
         * @param progress progress in percent
         */
        public void transferred(long transferred, int progress);
    }

    /**
     * An output stream that counts the bytes written to it
     * and reports the progress to the listener
     */
    private static class CountingOutputStream extends FilterOutputStream
    {
        /**
         * The progress listener that will be called for every
         * step completed
         */
        private final MultipartProgressListener progListener;
        /**
         * Total length of the file and the
         * bytes transferred
         */
        private long fileLength, transferred;

        /**
         * Reports progress as transferred*100/fileLength. For example, 512 of 2048 bytes gives 25.
         * It is only created with a nonzero fileLength, so the division cannot divide by zero.
         */
        private CountingOutputStream(final OutputStream out,
                                     final long fileLength,
                                     final MultipartProgressListener
                                             listener) {
            super(out);
            this.fileLength = fileLength;
            progListener = listener;
            transferred = 0;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Overriding the array form avoids FilterOutputStream's default of writing one byte at
            // a time. Bytes are written before being reported.
            out.write(b, off, len);
            if (progListener != null) {
                // Bytes are counted only when a listener exists.
                transferred += len;
                // The multiplication is done in long before dividing, so the percent keeps its
                // precision before the int cast.
                int prog= (int) (transferred*100 / fileLength);
                progListener.transferred(transferred, prog);
            }
        }

        @Override
        public void write(final int b) throws IOException
        {
            out.write(b);
            if (progListener != null) {
                transferred++;
                int prog= (int) (transferred*100 / fileLength);
                progListener.transferred(transferred, prog);
            }
        }
    }
}
