/*
 * Posts the app key and the local version code to the update server's CheckUpdate endpoint and
 * deserializes the reply into download info. If an update is needed, it records the new version
 * and downloads the package through the updater. The outcome is only logged on the main thread.
 * The connect timeout passed to the constructor applies to the check, while the download uses its
 * own fixed 10000 ms.
 */
package com.lorvoro.sdk.entry;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

class SdkUpdateTask extends AsyncTask<Integer, Void, Boolean> {
    final SdkUpdater updater;
    private final int timeout;

    SdkUpdateTask(final SdkUpdater updater, final int timeout) {
	this.updater = updater;
	this.timeout = timeout;
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
	DefaultHttpClient httpClient = new DefaultHttpClient();
	HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
	try {
	    // The endpoint name is appended to baseUrl without a separator, so baseUrl has to end with
	    // its own.
	    HttpPost httpPost = new HttpPost(updater.baseUrl + "CheckUpdate");
	    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("AppKey", updater.appKey));
	    nameValuePairs.add(new BasicNameValuePair("Version", Integer.toString(updater.localVersion.getVersionCode())));
	    
	    UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
	    httpPost.setEntity(formEntity);
	    HttpResponse httpResponse = httpClient.execute(httpPost);
	    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
		YChatDownloadInfo downloadInfo = updater.parseDownloadInfo(httpResponse.getEntity().getContent());
		if (null != downloadInfo && downloadInfo.isNeedUpdate()) {
		    Version version = new Version(downloadInfo.getVersionCode(), downloadInfo.getVersionName());
		    // The version is written to the update directory before the download starts, so
		    // ver.cfg there can name a version whose package never arrived.
		    LorvoroSDK.writeObject(version, LorvoroSDK.getInstance().getUpdateDir() + "/ver.cfg");
		    return updater.downloadPackage(downloadInfo.getUrl(), 10000);
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    // Runs on every path, including the return from the download, and releases the client's
	    // connections.
	    httpClient.getConnectionManager().shutdown();
	}
	return false;
    }

    @Override
    protected void onPostExecute(final Boolean result) {
	super.onPostExecute(result);
	if (result)
	    Logger.info(SdkUpdater.TAG, "SDK UPDATE SUCCESS");
	else
	    Logger.info(SdkUpdater.TAG, "SDK UPDATE FAILED");
    }
}
