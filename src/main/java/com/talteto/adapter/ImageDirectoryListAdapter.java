/*
 * Lists the device's image folders (MediaStore buckets), each with a cover image, a name and a
 * picture count. initDataSet runs once in the constructor: it queries external images and groups
 * the rows by BUCKET_ID, so the first row seen in a bucket supplies the cover and name and each
 * later row in that bucket adds one to the count. getView then binds each group through Universal
 * Image Loader, using the display options built in the constructor.
 */
package com.talteto.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talteto.R;
import com.talteto.util.ConUtil;
import com.talteto.util.Screen;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageDirectoryListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * One Hehe per bucket, kept in the order each bucket first appears in the cursor.
	 */
	private ArrayList<Hehe> arrayList;

	private DisplayImageOptions options;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public ImageDirectoryListAdapter(Context context) {
		mContext = context;
		initDataSet();
		// The same placeholder is shown while loading, for an empty URI and on failure.
		// IN_SAMPLE_INT lowers the decode size by integer sampling, and images are cached both in
		// memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.log_square) 
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(R.drawable.log_square)
				.showImageOnFail(R.drawable.log_square).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
	}

	public int getCount() {
		return arrayList.size();
	}

	public Object getItem(int position) {
		// getItem returns the bucket name and getItemId returns the bucket id, which is the kind
		// of value ImageMultiSelectorAdapter takes in its constructor.
		return arrayList.get(position).bucket_name;
	}

	public long getItemId(int position) {
		return arrayList.get(position).id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.imgdirlst_itm, null);
			viewHolder.itemImage = (ImageView) convertView
					.findViewById(R.id.imgdirlst_itm_imageview);
			viewHolder.itemText = (TextView) convertView
					.findViewById(R.id.imgdirlst_itm_name);
			viewHolder.itemCount = (TextView) convertView
					.findViewById(R.id.imgdirlst_itm_count);
			convertView.setTag(viewHolder);
		}
		imageLoader.displayImage(arrayList.get(position).image_name,
				viewHolder.itemImage, options);
		viewHolder.itemText.setText(arrayList.get(position).bucket_name);
		// The count is followed by a one-character suffix.
		viewHolder.itemCount.setText(arrayList.get(position).count + "张");

		return convertView;
	}

	/**
	 * count starts at 1 because an entry is created only when its bucket's first row is read.
	 */
	class Hehe {
		String bucket_name;
		String image_name;
		long id;
		int count = 1;
	}

	private void initDataSet() {
		String[] projection = { MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATA };

		Cursor cursor;
		// When width and height can be queried, only images taller than a third of the screen
		// height and wider than a third of the screen width are kept. For a 1920 by 1080 screen
		// that means a height over 640 and a width over 360. Both branches drop any path
		// containing Android/data.
		if (ConUtil.isWidthHeightAvailable()) {
			String selection = MediaStore.Images.Media.HEIGHT + " > ? and "
					+ MediaStore.Images.Media.WIDTH
					+ " > ?  and _data not like ?";
			String[] selectionArgs = { "" + Screen.mHeight / 3,
					"" + Screen.mWidth / 3, "%Android/data%" };
			cursor = mContext.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					selection, selectionArgs, null);
		} else {
			String[] selectionArgs = { "%Android/data%" };
			cursor = mContext.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					"_data not like ?", selectionArgs, null);
		}
		// Created before the check so the list is empty, not null, when the cursor is null.
		arrayList = new ArrayList<>();
		if (cursor == null)
			return;
		HashMap<Long, Hehe> maps = new HashMap<Long, Hehe>();
		while (cursor.moveToNext()) {
			String bucketName = cursor.getString(1);
			String imageName = "file://" + cursor.getString(2);
			long id = cursor.getLong(0);
			// The map gives a quick lookup by bucket id, while arrayList keeps the order the
			// buckets were found in.
			if (!maps.keySet().contains(id)) {
				Hehe know = new Hehe();
				know.bucket_name = bucketName;
				know.id = id;
				know.image_name = imageName;
				maps.put(id, know);
				arrayList.add(know);
			} else {
				Hehe know = maps.get(id);
				know.count += 1;
			}
		}
		// The cursor is closed only after the loop, on the path where the query returned a cursor.
		cursor.close();
	}

	private static class ViewHolder {
		ImageView itemImage;
		TextView itemText;
		TextView itemCount;
	}
}
