package com.obvanex.spots.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.obvanex.spots.util.AndroidUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The image loader's downloader, which also reads the "app_icon://<package>" URIs that
 * SpotsAppsFeedProvider gives installed apps: the package's icon, as
 * AndroidUtils.getIconFromPackageName finds it, as PNG.
 */
public class AppIconImageDownloader extends BaseImageDownloader {
	private static final String APP_ICON_PREFIX = "app_icon://";

	public AppIconImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
		if (!imageUri.startsWith(APP_ICON_PREFIX)) {
			return super.getStreamFromOtherSource(imageUri, extra);
		}
		Drawable icon = AndroidUtils.getIconFromPackageName(imageUri.substring(APP_ICON_PREFIX.length()), context);
		if (icon == null) {
			throw new IOException("No installed package for " + imageUri);
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1), Math.max(icon.getIntrinsicHeight(), 1),
				Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		icon.draw(new Canvas(bitmap));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		return new ByteArrayInputStream(png.toByteArray());
	}
}
