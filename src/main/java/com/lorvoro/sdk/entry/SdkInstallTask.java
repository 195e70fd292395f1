/*
 * Installs the SDK package bundled as a raw resource in the background. It decrypts the package to
 * the APK path, records its version in ver.cfg under the SDK directory, and then checks its code
 * signature. onSdkReady runs on the main thread only when every one of these steps succeeds.
 */
package com.lorvoro.sdk.entry;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.InputStream;

class SdkInstallTask extends AsyncTask<Void, Void, Boolean> {
    final LorvoroSDK sdk;

    SdkInstallTask(final LorvoroSDK sdk) {
	this.sdk = sdk;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
	try {
	    InputStream in = sdk.context.getResources().openRawResource(R.raw.sdk);
	    SdkDecryptor decryptor = new SdkDecryptor(new String(sdk.getDecryptKey()));
	    decryptor.decryptTo(in, sdk.getApkPath());
	} catch (Exception e) {
	    e.printStackTrace();
	    return false;
	}
	PackageInfo info = sdk.context.getPackageManager().getPackageArchiveInfo(sdk.getApkPath(), PackageManager.GET_ACTIVITIES);
	// A null result means the written file is not a readable package, so the install is reported
	// as failed.
	if (info == null)
	    return false;
	Version version = new Version(info.versionCode, info.versionName);
	LorvoroSDK.writeObject(version, sdk.getSdkDir() + "/ver.cfg");
	return sdk.verifyCodeSign(false);
    }

    @Override
    protected void onPostExecute(final Boolean success) {
	super.onPostExecute(success);
	if (success)
	    sdk.onSdkReady();
    }
}
