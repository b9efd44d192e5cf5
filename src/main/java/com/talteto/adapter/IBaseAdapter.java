/*
 * Base class for list adapters that load thumbnails through AsyncImageLoader. Its callback simply
 * puts the finished bitmap into the ImageView that asked for it.
 */
package com.talteto.adapter;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talteto.http.AsyncImageLoader;

public abstract class IBaseAdapter extends BaseAdapter implements AsyncImageLoader.ImageCallback {

	@Override
	public void imageSussesLoaded(ImageView imgView, Bitmap bmp) {
		imgView.setImageBitmap(bmp);
	}
}
