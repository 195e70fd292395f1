/*
 * Holds the app key, server base URL and local version used to check for SDK updates. checkUpdate
 * tests connectivity and then starts an SdkUpdateTask. That task calls back into parseDownloadInfo
 * for the server reply and into downloadPackage for the package. Downloads land in sdk.tmp in the
 * update directory and are renamed to sdk.apk once written.
 */
package com.lorvoro.sdk.entry;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class SdkUpdater {

	static final String TAG = SdkUpdater.class.getSimpleName() ;

	Version localVersion;
	String appKey ;
	String baseUrl ;
	private Context context ;
	
	public SdkUpdater(Context context,String baseUrl, String appKey, Version version) {
		this.baseUrl = baseUrl;
		this.context = context ;
		this.appKey = appKey ;
		this.localVersion = version;
	}

	/**
	 * Returns null when the stream can't be read as a single download info object; the stream is
	 * closed on both paths.
	 */
	YChatDownloadInfo parseDownloadInfo(InputStream input) {
		ObjectInputStream oin = null;
		YChatDownloadInfo downloadInfo = null;
		try {
			oin = new ObjectInputStream(input) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					Class<?> cls = super.resolveClass(desc);
					// Only classes that YChatDownloadInfo can be assigned to (that class itself or
					// one of its supertypes or interfaces) are resolved; any other class aborts
					// the read.
					if (!cls.isAssignableFrom(YChatDownloadInfo.class))
						throw new InvalidClassException(desc.getName(), "unexpected class in download info");
					return cls;
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					// Dynamic proxy classes in the stream are always refused.
					throw new InvalidClassException("proxy", "unexpected class in download info");
				}
			};
			downloadInfo = (YChatDownloadInfo) oin.readObject();
			oin.close();
		} catch (Exception e) {
			if (oin != null)
				try {
					oin.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		}
		return downloadInfo;
	}

	final Boolean downloadPackage(final String url, int timeout) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);

		try {
			HttpPost httpPost = new HttpPost(url);
			File tmpFile = new File(LorvoroSDK.getInstance().getUpdateDir() + "/sdk.tmp");
			// A leftover sdk.tmp from an earlier attempt sets the resume offset. For example, a
			// 40000-byte file sends RANGE bytes=40000- and a 206 reply tells
			// createFileFormInputStream that the body is partial.
			long downloadOffset = 0;

			if (tmpFile.exists()) {
				downloadOffset = tmpFile.length();
			}

			if (downloadOffset != 0)
				httpPost.setHeader("RANGE", "bytes=" + Long.toString(downloadOffset) + "-");
			HttpResponse httpResponse = httpClient.execute(httpPost);
		
			int responseCode = httpResponse.getStatusLine().getStatusCode();
			if ( responseCode == 200 || responseCode == 206 ) { // 206 partial content
				boolean success = LorvoroSDK.createFileFormInputStream(httpResponse.getEntity().getContent(),
						LorvoroSDK.getInstance().getUpdateDir() + "/sdk.tmp", responseCode == 206);
				if (success) {
					File update = new File(LorvoroSDK.getInstance().getUpdateDir() + "/sdk.tmp");
					// Only a successful write is renamed to sdk.apk.
					update.renameTo(new File(LorvoroSDK.getInstance().getUpdateDir() + "/sdk.apk"));
					return true;
				}
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return false;
	}

	/**
	 * True if any network reported by the connectivity manager is connected; false when the
	 * service or its list is unavailable.
	 */
	private boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if ( connectivity == null )
        	return false ;
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].isConnected()) {
                    return true;
                }
            }
        } 
        return false ;
    }
	
	/**
	 * Returns at once when there is no network. Otherwise the check and download run
	 * asynchronously and report only through the log, and AsyncTask.execute has to be called from
	 * the main thread.
	 */
	public void checkUpdate(int timeout) {
	    if ( !isNetworkAvailable() ) {
	        Logger.warn("LorvoroSDK", "network is not available!") ;
	        return ;
	    }
	    new SdkUpdateTask(this, timeout).execute();
	}

}
