/*
 * Turns HTTP response streams into a JSONObject or a Bitmap. The JSON path reads every byte,
 * decodes the bytes as UTF-8 and parses the text.
 */
package cc.belnotia.easyqueue.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpHandleData {
	private JSONArray m_resultJson;
	private Bitmap m_bitmap;
	
public HttpHandleData(){
		
	}
/**
 * The stream is closed even after a failure, and a close error is ignored. Returns null when
 * reading or parsing fails, for example when the body is a JSON array.
 */
public JSONObject handleInputStreamToJSON(InputStream is){
		
		JSONObject resultJson = null;

		try {

			String result = readStream(is);

			resultJson = new JSONObject(result);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				
			}
		}
		return resultJson;
	}

	private String readStream(InputStream is) throws IOException {

		BufferedInputStream bis = new BufferedInputStream(is);
		// Starts at 50 bytes and grows as bytes are appended one at a time until read() returns
		// -1.
		ByteArrayBuffer baf = new ByteArrayBuffer(50);
		int current = 0;
		while ((current = bis.read()) != -1) { 
			baf.append((byte) current);
		}
		
		return EncodingUtils.getString(baf.toByteArray(), "UTF-8");

	}

	public Bitmap handleInputStreamToImg(InputStream is) {
		
		return BitmapFactory.decodeStream(is);
	}
}
