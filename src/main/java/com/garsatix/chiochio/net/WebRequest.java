/*
 * Sends one signed form POST or one multipart upload and keeps the reply body for getResult.
 * postForm adds a crypted_string field computed by HmacSigner.sign over the concatenated field
 * values or, with no fields, over part of the URL, and returns a status code. uploadFile writes
 * the multipart body by hand over HttpURLConnection and returns 1 on HTTP 200, otherwise 0. The
 * result is written only on success, so a new instance returns null from getResult after a
 * failure.
 */
package com.garsatix.chiochio.net;

import android.net.Uri;

import com.garsatix.chiochio.HmacSigner;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.LiveLog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class WebRequest {
	private String result;
	
	public String getResult() {
		return result;
	}

	public void setResult(String r) {
		result = r;
	}
	
	/**
	 * Returns 1 for 200 with a body, 404 or 500 for those statuses, 900 to 903 for the caught
	 * exceptions, and 0 for anything else, including a 200 without an entity.
	 */
	public int postForm(String url, String[] keys, String[] values) {
		int ret = 0;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost request = new HttpPost(url);
		List nvps = new ArrayList();
		
		String signedText = "";
		
		// values must have at least as many entries as keys; values are concatenated in key order
		// with no separator, so values "12" and "3" sign the text "123".
		if (keys != null) {
			for (int i = 0; i < keys.length; i++) {
				nvps.add(new BasicNameValuePair(keys[i], values[i]));
				signedText += values[i];
			}	
			
			nvps.add(new BasicNameValuePair("crypted_string", HmacSigner.sign(signedText)));
		} else {
			// With no fields, the signed text is the tail of url from where "/Data/" ends the base
			// URL, percent escapes decoded as the server reads them. This assumes url begins with
			// apiBaseUrl.
			int i = AppConfig.apiBaseUrl.length() - "/Data/".length();
			signedText = Uri.decode(url.substring(i, url.length()));
			nvps.add(new BasicNameValuePair("crypted_string", HmacSigner.sign(signedText)));
		}
		
		try {
			request.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		
		try {
			// Both timeouts are 60000 ms, set on a fresh DefaultHttpClient made for this call.
			httpClient.getParams().setIntParameter("http.socket.timeout", 60000);
			httpClient.getParams().setIntParameter("http.connection.timeout", 60000);
			// Catch order below matters: ConnectTimeoutException is an InterruptedIOException, and
			// all three are IOExceptions, so the broader types come last; a read timeout lands in
			// 902.
			HttpResponse resp = httpClient.execute(request);

			int code = resp.getStatusLine().getStatusCode();
			if (code == HttpStatus.SC_OK) {
				HttpEntity entity = resp.getEntity();

				if (entity != null) {
					setResult(EntityUtils.toString(entity));
					
					ret = 1;
				}
			} else if (code == HttpStatus.SC_NOT_FOUND) {
				ret = 404;
			} else if (code == HttpStatus.SC_INTERNAL_SERVER_ERROR){
				ret = 500;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			ret = 900;
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			ret = 901;
		} catch (InterruptedIOException e) {
			e.printStackTrace();
			ret = 902;
		} catch (IOException e) {
			e.printStackTrace();
			ret = 903;
		}
		
		return ret;
	}
		
	public int uploadFile(File file, Map params, String url) {
		// A random UUID per call serves as the boundary between parts.
		String BOUNDARY = UUID.randomUUID().toString();
		String PREFIX = "--";
		String LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data";
		String CHARSET = "utf-8";
		
		HttpURLConnection conn = null;
		try {
			URL netURL = new URL(url);
			conn = (HttpURLConnection)netURL.openConnection();
			
			conn.setReadTimeout(10*1000);
			conn.setConnectTimeout(10*1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE +";boundary="+ BOUNDARY);
			
			StringBuilder sb = new StringBuilder();
			// params must be non-null; each entry, cast to a String key and value, becomes one
			// text part.
			Iterator iter = params.entrySet().iterator();
	        while (iter.hasNext()) {
	           Entry entry = (Entry) iter.next();
				
	           sb.append(PREFIX);
	           sb.append(BOUNDARY);
	           sb.append(LINE_END);
	           sb.append("Content-Disposition: form-data; name=\""+ (String)entry.getKey() +"\"" + LINE_END);
	           sb.append("Content-Type: text/plain" +"; charset="+ CHARSET + LINE_END);
	           sb.append("Content-Transfer-Encoding: 8bit"+ LINE_END);
	           sb.append(LINE_END);
	           sb.append((String)entry.getValue());
	           sb.append(LINE_END);
	         }	
			
			DataOutputStream ous = new DataOutputStream(conn.getOutputStream());
			// Header and text bytes use the platform default charset through getBytes().
			ous.write(sb.toString().getBytes());
			
			if (file != null) {
				StringBuffer filePart = new StringBuffer();
				filePart.append(PREFIX);
				filePart.append(BOUNDARY);
				filePart.append(LINE_END);
				// The file goes in a part named img with its own name as filename, streamed 1024
				// bytes at a time.
				filePart.append("Content-Disposition: form-data; name=\"img\"; filename=\""+file.getName()+"\"" + LINE_END);
				filePart.append("Content-Type: application/octet-stream; charset="+CHARSET+LINE_END);
				filePart.append(LINE_END);
				ous.write(filePart.toString().getBytes());
				
				InputStream is = new FileInputStream(file);
				byte[] bytes = new byte[1024];
				int len = -1;

				try {
					while((len = is.read(bytes)) != -1){
						ous.write(bytes, 0, len);
					}
				} finally {
					is.close();
				}
				ous.write(LINE_END.getBytes());
			}
				
			// The closing boundary carries the trailing -- that ends the multipart body.
			ous.write((PREFIX+BOUNDARY+PREFIX+LINE_END).getBytes());
			ous.flush();
			
			// Waits for the server's reply; any status but 200 falls through to return 0 without
			// setting the result.
			int res = conn.getResponseCode();				
			if (res == HttpURLConnection.HTTP_OK) {
				// The body is decoded as UTF-8 one character at a time.
				Reader reader = new InputStreamReader(conn.getInputStream(), CHARSET);
				
				StringBuffer reply = new StringBuffer();
				int ss=0;
				
				while ((ss = reader.read()) != -1) {
					reply.append((char) ss);
				}
				
				String reback = reply.toString();	
				
				setResult(reback);
				
				LiveLog.error("uploadFile", "result : " + reback);
				
				return 1;
			} 
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return 0;
	}
}
