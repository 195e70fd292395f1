package com.lorvoro.sdk.entry;

import java.io.IOException;
import java.io.InputStream;

/**
 * 内置的 SDK 包是 SDK 厂商加密的版本，本项目既没有它，也不得解密它：
 * 这里没有解密器，decryptTo 总是失败，SdkInstallTask 照常报告安装失败。
 */
class SdkDecryptor {

	SdkDecryptor(String key) {
	}

	void decryptTo(InputStream in, String path) throws IOException {
		throw new IOException("the bundled SDK package is the maker's encrypted build; this project has no decoder for it");
	}
}
