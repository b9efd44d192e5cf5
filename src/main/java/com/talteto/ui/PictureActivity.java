/*
 * Shows the user's wallpaper pictures in a grid and adds new ones to it. On create it builds the
 * grid and registers a local receiver for "background_changed". It also starts a background
 * RegionDecoder scan, with this activity as the scan's listener. The decoder callbacks save the
 * found images through ConUtil, then send the count to mHandler, which reloads the grid on the
 * main thread and shows a toast. Picker results come back through onActivityResult, which reloads
 * the grid. Leaving by Back or the title bar goes through finishActivity, which tells other
 * screens that the background changed.
 */
package com.talteto.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talteto.R;
import com.talteto.adapter.PictureAdapter;
import com.talteto.util.Common;
import com.talteto.util.ConUtil;
import com.talteto.util.Constant;
import com.talteto.util.RegionDecoder;
import com.talteto.util.Screen;
import com.talteto.util.SharedUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PictureActivity extends AnimationActivity implements
		RegionDecoder.DecoderListener, View.OnClickListener {
	/**
	 * Request code for a single-picture pick: onActivityResult decodes the chosen image, saves it
	 * and refreshes the grid, while SELECT_MULTI_PHOTO only refreshes.
	 */
	private static final int SELECT_PHOTO = 100;
	private static final int SELECT_MULTI_PHOTO = 101;
	private RelativeLayout leftRel, rightRel;
	private Button editBtn;
	private TextView titileText;
	private LinearLayout bottomLinear;
	private GridView mGridView;
	public PictureAdapter mPictureAdapter;
	/**
	 * Theme key set by beforeInit from the saved theme index; it keeps its previous value when no
	 * index is saved.
	 */
	public String ThemeId = "themeidone";
	private SharedUtil mSharedUtil;
	/**
	 * Crop output file name built from the current time in toPicture_1; it is also stored in
	 * SharedUtil under photograph_name.
	 */
	private String mCropedPhotoName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_layout);
		init();
		// The receiver is registered here and unregistered in finishActivity() or onDestroy(). It
		// reloads the grid when another screen reports a background change.
		mHeheReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onInIt();
			}
		};
		IntentFilter intentFilter = new IntentFilter("background_changed");
		LocalBroadcastManager.getInstance(this).registerReceiver(mHeheReceiver, intentFilter);
		// 扫描相册里的人脸照片（RegionDecoder只扫描一次）
		new Thread() {
			@Override
			public void run() {
				RegionDecoder decoder = RegionDecoder.getInstance(PictureActivity.this);
				decoder.setDecodeListener(PictureActivity.this);
				decoder.startDecode(PictureActivity.this);
			}
		}.start();
	}

	private void init() {
		leftRel = (RelativeLayout) findViewById(R.id.title_layout_leftRel);
		leftRel.setVisibility(View.VISIBLE);
		leftRel.setOnClickListener(this);
		rightRel = (RelativeLayout) findViewById(R.id.title_layout_rightRel);
		rightRel.setVisibility(View.VISIBLE);
		rightRel.setOnClickListener(this);
		editBtn = (Button) findViewById(R.id.title_layout_reightbtn);
		editBtn.setBackgroundResource(R.drawable.bg_edit_select);
		titileText = (TextView) findViewById(R.id.title_layout_text);
		titileText.setText("选取多张图片当动态壁纸");
		titileText.setVisibility(View.VISIBLE);
		bottomLinear = (LinearLayout) findViewById(R.id.picture_layout_bottom);
		bottomLinear.setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.picture_layout_gridview);
		mPictureAdapter = new PictureAdapter(this);
		mGridView.setAdapter(mPictureAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		beforeInit();
		// Each resume leaves edit mode: the adapter flag is cleared and the button shows the edit
		// label again.
		mPictureAdapter.isDelete = false;
		isEditBtnDelete(true);
		// Posting to the grid queues the reload on the UI thread, so it runs after this resume
		// pass returns rather than inside it.
		mGridView.post(new Runnable() {
			public void run() {
				onInIt();
			}
		});
		MobclickAgent.onResume(this);
	}

	private BroadcastReceiver mHeheReceiver;

	/**
	 * 根据保存的主题序号确定当前主题。
	 */
	private void beforeInit() {
		mSharedUtil = new SharedUtil(this);
		int _themeId = mSharedUtil
				.getIntValueByKey("save_themeid_key");
		// -1 means no index was saved. Example: stored 2 gives themeidthree, and any other value
		// such as 7 falls back to themeidone.
		if (_themeId != -1) {
			switch (_themeId) {
				case 0:
					ThemeId = "themeidone";
					break;
				case 1:
					ThemeId = "themeidtwo";
					break;
				case 2:
					ThemeId = "themeidthree";
					break;
				case 3:
					ThemeId = "themeidfour";
					break;
				default:
					ThemeId = "themeidone";
					break;
			}
		}
	}

	/**
	 * 重新加载适配器数据并刷新
	 */
	public void onInIt() {
		// The adapter is nulled in onDestroy, so a late handler message or posted reload does
		// nothing.
		if (mPictureAdapter != null) {
			mPictureAdapter.init();
			mPictureAdapter.themeInit();
			mPictureAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The bottom bar opens a web page through a chooser, so the user picks the app that
			// handles it.
			case R.id.picture_layout_bottom:
				Intent ideaIntent = new Intent();
				ideaIntent.setAction(Intent.ACTION_VIEW);
				ideaIntent.setData(Uri.parse("http://wechat.example/contact"));
				startActivity(Intent.createChooser(ideaIntent, "选择浏览器"));
				MobclickAgent.onEvent(this, "contact", "wechat");
				break;
			case R.id.title_layout_leftRel:
				finishActivity();
				break;
			case R.id.title_layout_rightRel:
				// Toggles the adapter's isDelete flag and the button label together;
				// notifyDataSetChanged redraws the grid with the new flag.
				if (mPictureAdapter.isDelete) {
					mPictureAdapter.isDelete = false;
					isEditBtnDelete(true);
				} else {
					mPictureAdapter.isDelete = true;
					isEditBtnDelete(false);
				}
				mPictureAdapter.notifyDataSetChanged();
				break;
		}
	}

	/**
	 * true shows the edit state; false shows the finish state used while deleting is on.
	 */
	public void isEditBtnDelete(boolean isShow) {
		if (isShow) {
			editBtn.setBackgroundResource(R.drawable.bg_edit_select);
			editBtn.setText("编辑");
		} else {
			editBtn.setBackgroundResource(R.drawable.bg_finish_select);
			editBtn.setText("完成");
		}
	}

	/**
	 * 返回键
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSuccess = false;
		switch (keyCode) {
			default:
				isSuccess = super.onKeyDown(keyCode, event);
				break;
			case KeyEvent.KEYCODE_BACK:
				// Back goes through finishActivity so the change broadcast is sent; true consumes
				// the key.
				finishActivity();
				isSuccess = true;
				break;
		}
		return isSuccess;
	}

	/**
	 * 打开图库
	 */
	public void toPicture() {
		Intent photoPickerIntent = new Intent(this, ImageDirectoryListActivity.class);
		startActivity(photoPickerIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		switch (requestCode) {
			case SELECT_PHOTO:
				// 单选
				if (resultCode == RESULT_OK) {
					Uri selectedImage = imageReturnedIntent.getData();
					if (selectedImage != null) {
						String[] filePathColumn = {MediaStore.Images.Media.DATA};
						if (selectedImage != null && filePathColumn != null) {
							Cursor cursor = getContentResolver().query(selectedImage,
									filePathColumn, null, null, null);
							if (cursor != null) {
								if (cursor.moveToFirst()) {
									int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
									String filePath = cursor.getString(columnIndex);

									Bitmap bitmap = ConUtil.centralDecoder(filePath);
									if (bitmap == null) {
										// The early break skips the close below, so the cursor is
										// closed here first.
										cursor.close();
										break;
									}

									try {
										String fileName = ConUtil.saveBitmap(bitmap, Constant.cacheDown);
										Common.copyImage(PictureActivity.this, fileName);
										isEditBtnDelete(true);
										onInIt();
									} catch (IOException e) {
										// On a save failure the grid is not reloaded and the edit
										// button keeps its state.
										e.printStackTrace();
									}
								}
								cursor.close();
							}
						}
					}

				}
				break;

			case SELECT_MULTI_PHOTO:
				isEditBtnDelete(true);
				onInIt();
				break;
			default:
				// Other codes, such as the 1 used by toPicture_1, just reload the grid, whatever
				// the result code.
				onInIt();
				break;
		}
	}

	/**
	 * 打开系统图库并裁剪。
	 */
	public void toPicture_1() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		File file = new File(Constant.cacheDown);
		if (!file.exists()) {
			file.mkdirs();
		}
		long time = System.currentTimeMillis();
		mCropedPhotoName = "wallpaper" + time + ".jpg";
		mSharedUtil.saveStringValue("photograph_name", mCropedPhotoName);
		// The crop output goes to Constant.cacheDown/wallpaper<millis>.jpg; the directory is
		// created above so the target path exists.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Constant.cacheDown + "/" + mCropedPhotoName)));
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		// The aspect ratio is taken from the screen size, so the crop matches the display's shape.
		intent.putExtra("aspectX", Screen.mScreenWidth);
		intent.putExtra("aspectY", Screen.mScreenHeight);
		// 切图
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 1);
	}

	/**
	 * 从网络下载
	 */
	public void toNetWorkPage() {
		Intent intent = new Intent(this, WeiXinNetWorkActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 退出页面，并通知背景已更改。
	 */
	private void finishActivity() {
		// Unregistering before sending keeps this activity from reacting to its own broadcast;
		// other registered screens still reload.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mHeheReceiver);
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("background_changed"));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also unregisters here for exits that bypass finishActivity; nulling the adapter turns
		// later onInIt calls into no-ops.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mHeheReceiver);
		mPictureAdapter = null;
	}

	private void saveDB(Context context, String fileName) {
		// Each image is written through two ConUtil calls: the wallpaper store and theme 0.
		ConUtil.saveWallPageDB(context, fileName, true);
		ConUtil.addThemeWallpage(this, fileName, 0);
	}

	@Override
	public void decodeOver(ArrayList<String> decodedImages) {
		// Each name is trimmed before it is saved, then the count goes to mHandler. Example: 3
		// names give arg1 = 3, which leads to the success toast and PhotoSelectActivity, while 0
		// only shows the hint toast.
		for (int i = 0; i < decodedImages.size(); i++) {
			String name = decodedImages.get(i).trim();
			saveDB(this, name);
		}
		Message message = new Message();
		message.what = 0;
		message.arg1 = decodedImages.size();
		mHandler.sendMessage(message);

	}

	@Override
	public void decodeItemOver(String filename) {
		// Stores one file through savePhotoWallPageDB, a separate store call from the two made by
		// saveDB.
		ConUtil.savePhotoWallPageDB(this, filename);
	}

	/**
	 * Built with the activity on the main thread, so handleMessage runs there even when decodeOver
	 * is called from the scan thread. Only what == 0 is acted on.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					onInIt();
					if (msg.arg1 > 0) {
						ConUtil.showToast(PictureActivity.this, "添加成功,按下电源键体验");
						startActivity(new Intent(PictureActivity.this, PhotoSelectActivity.class));
					} else {
						ConUtil.showToast(PictureActivity.this, "按下电源键体验");
					}
					break;

				default:
					break;
			}
		}
	};
}
