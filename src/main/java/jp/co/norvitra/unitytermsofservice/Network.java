/*
 * Downloads a URL's body as UTF-8 text with HttpURLConnection, blocking the calling thread. A
 * status other than 200 or any exception gives null, and the finally block disconnects whenever a
 * connection was opened.
 */
package jp.co.norvitra.unitytermsofservice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通信処理.
 */
public class Network {
	/**
	 * URLの内容をテキストで取得. 呼び出し元のスレッドで通信する.
	 *
	 * @param _url
	 *            取得するURL.
	 * @return 本文のテキスト. 取得できなければnull.
	 */
	public static String getText(final String _url) {
		HttpURLConnection connection = null;

		try {
			connection = (HttpURLConnection) new URL(_url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream inputStream = connection.getInputStream();
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int r = 0;
			// read returns -1 at end of stream; decoding waits until every byte is collected, so a
			// multi-byte character split across two reads stays intact.
			while ((r = inputStream.read(b)) > 0) {
				byteStream.write(b, 0, r);
			}
			return byteStream.toString("UTF-8");
		} catch (Exception ex) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
