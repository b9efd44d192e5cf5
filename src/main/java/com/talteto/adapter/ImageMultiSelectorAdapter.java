package com.talteto.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talteto.R;
import com.talteto.util.ConUtil;
import com.talteto.util.Screen;

import java.util.ArrayList;

public class ImageMultiSelectorAdapter extends BaseAdapter {

	private Context mContext;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();


	/**
	 * Set to an empty list at the start of initData, so after the constructor it is not null even
	 * if the query returns no cursor.
	 */
	ArrayList<Hehe> mFileList = null;
	
	public ImageMultiSelectorAdapter(Context context, long id) {
		mContext = context;
		initData("" + id);
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves the memory each
		// decoded thumbnail needs.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.log_square).
		showImageForEmptyUri(R.drawable.log_square).
		showImageOnFail(R.drawable.log_square).cacheInMemory(true).
		cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).
		build();
	}

	/**
	 * Returns the same list the adapter reads, so changes made through it show up on the next
	 * bind.
	 */
	public ArrayList<Hehe> getResList(){
		return mFileList;
	}
	
	/**
	 * Returns null only when mFileList is null. Otherwise it returns the selected URIs in list
	 * order, or an empty list when nothing is selected.
	 */
	public ArrayList<String> getSelectedFile(){
		ArrayList<String> fileList = new ArrayList<String>();
		if(mFileList == null){
			fileList = null;
		}
		else{
			for(Hehe tmp: mFileList){
				if(tmp.selected){
					fileList.add(tmp.fileName);
				}
			}
		}
		return fileList;
	}
	
	public int getCount() {
		return mFileList.size();
	}

	/**
	 * Returns the boxed position, not the Hehe entry.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView( final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder tmpviewHolder;
		if (convertView == null) {
			tmpviewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate( R.layout.imgmltslt_itm, null);
			tmpviewHolder.imageview = (ImageView) convertView.findViewById(R.id.imgmltslt_itm_imageview);
			tmpviewHolder.button = (Button) convertView.findViewById(R.id.imgmltslt_itm_indicator);
			convertView.setTag(tmpviewHolder);
		}else{
			tmpviewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A final copy so the anonymous listener below can capture the holder.
		final ViewHolder viewHolder = tmpviewHolder;
		
		imageLoader.displayImage(mFileList.get(position).fileName, viewHolder.imageview, options);
		
		// The indicator is set from the flag on every bind, so a recycled view never shows another
		// image's state.
		if(mFileList.get(position).selected){
			viewHolder.button.setBackgroundResource(R.drawable.headtext_btn_p);
		}
		else{
			viewHolder.button.setBackgroundResource(R.drawable.headtext_btn_n);
		}
		
		// A new listener is made on each bind and replaces the earlier one, so a recycled view
		// always toggles the position it currently shows.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mFileList.get(position).selected){
					mFileList.get(position).selected = false;
					viewHolder.button.setBackgroundResource(R.drawable.headtext_btn_n);
				}
				else{
					mFileList.get(position).selected = true;
					viewHolder.button.setBackgroundResource(R.drawable.headtext_btn_p);
				}
			}
		};
		// The same listener goes on the whole item and on the button, so tapping either one
		// toggles the selection.
		convertView.setOnClickListener(onClickListener);
		viewHolder.button.setOnClickListener(onClickListener);
		return convertView;
	}

	
	class Hehe{
		String fileName;
		boolean selected;
	}
	
	class ViewHolder{
		ImageView imageview;
		Button button;
	}


	private void initData(String id){
		mFileList = new ArrayList<Hehe>();
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor;
		if (ConUtil.isWidthHeightAvailable()) {
			// Filters by bucket and, when the dimensions can be queried, by the same
			// third-of-screen size rule the folder list uses. Unlike the folder list, there is no
			// Android/data path filter here.
			String selection = MediaStore.Images.Media.BUCKET_ID + " = ? and " + 
			MediaStore.Images.Media.HEIGHT + " > ? and " +
			MediaStore.Images.Media.WIDTH + " > ? ";
			String[] selectionArgs = {id, "" + Screen.mHeight / 3, "" + Screen.mWidth / 3};
			cursor = mContext.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, selection, selectionArgs, null);
		} else {
			String selection = MediaStore.Images.Media.BUCKET_ID + " =? ";
			String[] selectionArgs = {id};
			cursor = mContext.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, selection, selectionArgs, null);
		}
		if (cursor == null)
            return;
		while(cursor.moveToNext()){
			String tmp = "file://" + cursor.getString(0);
			Hehe hehe = new Hehe();
			hehe.fileName = tmp;
			mFileList.add(hehe);
		}
		cursor.close();
	}


}
