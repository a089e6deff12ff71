package com.amazon.clouddrive.library.service.upload;

import android.content.Context;

import com.amazon.clouddrive.device.client.monitor.OperationMonitor;
import com.amazon.clouddrive.library.database.UploadsHelper;
import com.amazon.clouddrive.library.service.http.TransientException;
import com.amazon.clouddrive.library.utils.HttpUtils;
import com.amazon.clouddrive.library.utils.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.InputStreamEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads file chunks to S3.
 */
public class S3Uploader {
    private static final String TAG = "S3Uploader";

    private static final int SUCCESS_STATUS_CODE = 200;
    
    /** The size of a multipart upload chunk (5MB). */
    public static final long MULTIPART_CHUNK_SIZE = 5 * 1024 * 1024;
    
    
    private final Context context;
    
    
    public S3Uploader(Context context) {
        this.context = context;
    }
    
    
    /**
     * Upload a chunk of a multipart file to S3.
     * @param uploadFile The file being uploaded.
     * @param chunk The chunk to upload.
     * @param numBytes The number of bytes to upload in this individual chunk, starting at the chunk's start position in the file.
     * @param partUrl The URL to upload this part to.
     * @param monitor The {@link OperationMonitor} which will track upload progress for this chunk.
     * @throws IOException On IO error (file).
     * @throws JSONException On JSON parsing error.
     * @throws TransientException If S3 does not respond with a success status; retrying may succeed.
     */
    private void uploadPartToS3(File uploadFile, UploadChunk chunk, long numBytes, String partUrl, OperationMonitor monitor)
            throws IOException, JSONException, TransientException {        
        // Each part gets its own client. The file stream opened below is released only through the
        // entities in the finally block.
        HttpClient httpclient = HttpUtils.createHttpClient(context);
        HttpEntity responseEntity = null;
        InputStreamEntity entity = null;
        
        try {
            JSONObject paramsObject = new JSONObject(chunk.getParameters());
            
            StringBuilder urlWithParams = new StringBuilder(partUrl);
            // Each chunk parameter becomes a query pair followed by '&', so the URL keeps a
            // trailing '&', or a bare '?' when there are no parameters.
            urlWithParams.append('?');
            
            Iterator<String> paramIterator = paramsObject.keys();

            while (paramIterator.hasNext()) {
                String key = paramIterator.next();
                urlWithParams.append(URLEncoder.encode(key)).append('=').append(URLEncoder.encode(paramsObject.getString(key), "UTF-8")).append('&');
            }

            HttpPut httpPut=new HttpPut();
            httpPut.setURI(URI.create(urlWithParams.toString()));
            
            JSONObject headersObject = new JSONObject(chunk.getHeaders());
            Iterator<String> headerIterator = headersObject.keys();

            while (headerIterator.hasNext()) {
                String key = headerIterator.next();
                httpPut.addHeader(key, headersObject.getString(key));
            }
            
            // The stream starts at the chunk's start position and stops numBytes later. The entity
            // length must equal numBytes so the declared length matches what the stream yields.
            InputStream stream = new LimitedFileInputStreamWithMonitor(uploadFile, chunk.getStartPosition(), numBytes, monitor);
            entity = new InputStreamEntity(stream, numBytes);
            httpPut.setEntity(entity);
            
            Log.d(TAG, "Uploading to S3");
            HttpResponse response = httpclient.execute(httpPut);
            Log.d(TAG, "Completed upload to S3");

            responseEntity = response.getEntity();
            
            StatusLine status = response.getStatusLine();
            
            Log.d(TAG, "Upload response status: " + status);
            
            int	statusCode = status.getStatusCode();
            
            // Only exactly 200 counts as success. Any other status, including other 2xx codes,
            // becomes a TransientException, and no ETag is stored.
            if (statusCode != SUCCESS_STATUS_CODE) {
                //Any non-success status is reported as a retryable exception
                throw new TransientException("Upload to S3 unsuccessful", status);
            }
            
            
            //Store the ETag header from the successful part upload
            Header etagHeader = response.getFirstHeader("ETag");
            
            //Remove outer quotes in ETag
            StringBuilder etagValue = new StringBuilder(etagHeader.getValue());
            // At most one quote is removed from each end. Example: "abc" with quotes becomes abc,
            // and an unquoted value is kept unchanged.
            if (etagValue.charAt(0) == '\"') {
                etagValue.deleteCharAt(0);
            }
            if (etagValue.charAt(etagValue.length() - 1) == '\"') {
                etagValue.deleteCharAt(etagValue.length() - 1);
            }
            
            chunk.setETag(etagValue.toString());
            
            //Save the chunk's ETag in the local database
            UploadsHelper.storeMultipartETag(uploadFile.getAbsolutePath(), chunk.getChunkNumber(), chunk.getETag());
        } finally {
            // Consuming both entities releases the connection and the file stream. Failures here
            // are only logged, so they never replace an exception thrown in the try block.
            if (responseEntity != null) {
                try {
                    responseEntity.consumeContent();
                } catch (IOException e) {
                    Log.w(TAG, "IOException while consuming HTTP response entity");
                    Log.dx(TAG, "IOException while consuming HTTP response entity", e);
                }
            }
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (IOException e) {
                    Log.w(TAG, "IOException while consuming multipart request entity");
                    Log.dx(TAG, "IOException while consuming multipart request entity", e);
                }
            }
        }
    }
    
    /**
     * Uploads file parts to S3.
     * @param uploadFile The file to upload.
     * @param chunkInfos Chunks to upload.
     * @param monitor The {@link OperationMonitor} which will track upload progress.
     * @throws IOException On file IO error.
     * @throws JSONException On JSON parse error.
     * @throws TransientException If S3 does not respond with a success status; retrying may succeed.
     */
    public void multipartUploadToS3(File uploadFile, List<UploadChunk> chunkInfos, OperationMonitor monitor) throws IOException, JSONException, TransientException {
        // Multi-part upload
        for (int i = 0; i < chunkInfos.size() - 1; i++) {
            // Every chunk but the last is sized by the gap to the next chunk's start, so
            // chunkInfos must be in start order. Example: starts 0 and 5,242,880 give 5,242,880
            // bytes.
            UploadChunk thisChunk = chunkInfos.get(i);
            UploadChunk nextChunk = chunkInfos.get(i + 1);
            long chunkSize = nextChunk.getStartPosition() - thisChunk.getStartPosition();
            String partUrl = thisChunk.getUploadUrl();

            Log.d(TAG, "Starting multi-part, part %d", thisChunk.getChunkNumber());
            uploadPartToS3(uploadFile, thisChunk, chunkSize, partUrl, monitor);
            Log.d(TAG, "Finished multi-part, part %d", thisChunk.getChunkNumber());
        }

        // The last chunk runs to the end of the file. Parts are sent one at a time in list order,
        // and the first exception stops the remaining parts. An empty list throws here.
        UploadChunk lastChunk = chunkInfos.get(chunkInfos.size() - 1);
        long startPos = lastChunk.getStartPosition();
        long partSize = uploadFile.length() - startPos;

        String partUrl = lastChunk.getUploadUrl();

        Log.d(TAG, "Starting multi-part, part %d", lastChunk.getChunkNumber());
        uploadPartToS3(uploadFile, lastChunk, partSize, partUrl, monitor);
        Log.d(TAG, "Finished multi-part, part %d", lastChunk.getChunkNumber());
    }
}
