/*
 * Sends a multipart POST with optional headers through a new DefaultHttpClient and returns the
 * JSON that DataUtils.extractJson pulls from the body. A status other than 200 is logged and gives
 * null, and protocol, encoding and I/O exceptions give null too. Callers therefore get either the
 * extracted text or null.
 */
package com.telbetro.mobile.haodaijia.dds.http;

import android.util.Log;

import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class HttpPoster
{

    public static String post(String url, MultipartEntity httpEntity, List<String[]> headers)
    {
        HttpPost httpPost = new HttpPost(url);
        DefaultHttpClient httpClient;
        HttpResponse httpResponse;
        String entity;
        try
        {
            httpPost.setEntity(httpEntity);
            if (headers != null)
            {
                // Each array supplies the header name at index 0 and its value at index 1.
                for (int i = 0; i < headers.size(); i++)
                {
                    String header[] = headers.get(i);
                    httpPost.addHeader(header[0], header[1]);
                }
            }
            // A new client per call means no connection or cookie state carries over from earlier
            // requests.
            httpClient = new DefaultHttpClient();
            httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine()
                    .getStatusCode() == 200)
            {
                // The body is read fully into a string only when the status is 200.
                entity = EntityUtils.toString(httpResponse.getEntity());
            } else
            {
                Log.e("serviceError", "the service is error! statusCode = " + httpResponse.getStatusLine().getStatusCode());
                return null;
            }
        }
        catch (ClientProtocolException e)
        {
            return null;
        }
        catch (UnsupportedEncodingException e)
        {
            return null;
        }
        catch (IOException e)
        {
            return null;
        }
        return DataUtils.extractJson(entity);
    }
}
