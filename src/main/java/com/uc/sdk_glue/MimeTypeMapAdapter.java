package com.uc.sdk_glue;

import com.uc.webkit.UrlUtils2;
import com.uc.webview.export.internal.interfaces.IMimeTypeMap;

/**
 * Eagerly created singleton with no state. Every lookup delegates to UrlUtils2.
 */
public final class MimeTypeMapAdapter implements IMimeTypeMap {
	private static final MimeTypeMapAdapter INSTANCE = new MimeTypeMapAdapter();
	
	public static MimeTypeMapAdapter getInstance() {
		return INSTANCE;
	}
	
	private MimeTypeMapAdapter() {
	}

	@Override
	public final String getFileExtensionFromUrlEx(String url) {
		return UrlUtils2.getFileExtension(url);
	}

	@Override
	public final boolean hasMimeType(String mimeType) {
		return UrlUtils2.getInstance().isSupportedScheme(mimeType);
	}

	@Override
	public final String getMimeTypeFromExtension(String extension) {
		return UrlUtils2.getInstance().getHostName(extension);
	}

	@Override
	public final boolean hasExtension(String extension) {
		return UrlUtils2.getInstance().isIpAddress(extension);
	}

	@Override
	public final String getExtensionFromMimeType(String mimeType) {
		return UrlUtils2.getInstance().getDomain(mimeType);
	}
}
