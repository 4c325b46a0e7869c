package com.cg.android.babynursingrel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class DecodeUtils {

	private static final String TAG = DecodeUtils.class.getSimpleName();

	/**
	 * Decodes the image at a content or file Uri, sampled down by a power of two while it stays at
	 * least maxW by maxH. Returns null when the image can't be read or decoded.
	 */
	public static Bitmap decode(Context context, Uri uri, int maxW, int maxH) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decodeStream(context, uri, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= maxW && options.outHeight / (sampleSize * 2) >= maxH) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return decodeStream(context, uri, options);
	}

	private static Bitmap decodeStream(Context context, Uri uri, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return in == null ? null : BitmapFactory.decodeStream(in, null, options);
		} catch (IOException | SecurityException e) {
			Log.e(TAG, "Can't read " + uri, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.w(TAG, "Can't close " + uri, e);
				}
			}
		}
	}
}
