package com.obvanex.spots.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The image loader's downloader, which also reads the "app_icon://<package>" URIs that
 * SpotsAppsFeedProvider gives installed apps: the package's icon from the PackageManager, as PNG.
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
		Drawable icon;
		try {
			icon = context.getPackageManager().getApplicationIcon(imageUri.substring(APP_ICON_PREFIX.length()));
		} catch (PackageManager.NameNotFoundException e) {
			throw new IOException(e);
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
