/*
 * Lets the user choose a left and a right image from the gallery. Each pick resolves to a file
 * path and is passed to ImageEditActivity with a flag for its side. onResume reloads previews from
 * Constant.leftImage and Constant.rightImage, so whatever those files hold after returning is
 * shown. The bottom button goes on to SetPasswordActivity with both paths only when both files
 * exist.
 */
package com.talteto.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talteto.R;
import com.talteto.util.ConUtil;
import com.talteto.util.Constant;

import java.io.File;

public class CustomImageActiviy extends AnimationActivity implements OnClickListener {

	/**
	 * These request codes carry the chosen side through the picker; any code other than
	 * REQUESTCODE_LEFT is treated as the right side.
	 */
	private static final int REQUESTCODE_LEFT = 0x64;
	private static final int REQUESTCODE_RIGHT = 0x65;
	
	private RelativeLayout rightRel, leftRel;
	private Button rightBtn, leftSetBtn, rightSetBtn, sureBtn;
	private TextView titileText;
	private ImageView leftImage, rightImage;
	private LinearLayout leftLinear, rightLinear;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customimage_layout);
		init();
		
		
	}

	private void init() {
		leftRel = (RelativeLayout)findViewById(R.id.title_layout_leftRel);
		leftRel.setVisibility(View.VISIBLE);
		leftRel.setOnClickListener(this);
		
		rightRel = (RelativeLayout)findViewById(R.id.title_layout_rightRel);
		rightRel.setVisibility(View.VISIBLE);
		rightRel.setOnClickListener(this);
		
		rightBtn = (Button)findViewById(R.id.title_layout_reightbtn);
		rightBtn.setBackgroundResource(R.drawable.feekbreak_select);
		rightBtn.setText("分享");
		titileText = (TextView)findViewById(R.id.title_layout_text);
		titileText.setVisibility(View.VISIBLE);
		titileText.setText("自定义图片");
		
		//第一组的
		leftLinear = (LinearLayout)findViewById(R.id.customimage_layout_leftLinear);
		leftLinear.setOnClickListener(this);
		leftImage = (ImageView)findViewById(R.id.customimage_layout_leftImage);
		
		//第二组
		rightLinear = (LinearLayout)findViewById(R.id.customimage_layout_rightLinear);
		rightLinear.setOnClickListener(this);
		rightImage = (ImageView)findViewById(R.id.customimage_layout_rightImage);
		
		//button
		leftSetBtn = (Button)findViewById(R.id.customimage_layout_leftBtn);
		leftSetBtn.setOnClickListener(this);
		rightSetBtn = (Button)findViewById(R.id.customimage_layout_rightBtn);
		rightSetBtn.setOnClickListener(this);
		sureBtn = (Button)findViewById(R.id.customimage_layout_bottom_btn);
		sureBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) { 
		switch(v.getId()){
		case R.id.customimage_layout_leftLinear:
		case R.id.customimage_layout_leftBtn:
			toPicture(REQUESTCODE_LEFT);
			break;
		case R.id.customimage_layout_rightLinear:
		case R.id.customimage_layout_rightBtn:
			toPicture(REQUESTCODE_RIGHT);
			break;
		case R.id.customimage_layout_bottom_btn:
			// Both files must already exist on disk; otherwise a toast asks the user to finish
			// setting images and the screen stays open.
			if (new File(Constant.leftImage).exists() && new File(Constant.rightImage).exists()) {
				SetPasswordActivity.startSetPasswdActivity(this, Constant.leftImage, Constant.rightImage);
			}else{
				Toast.makeText(this, "请完成图片设置", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.title_layout_leftRel:
			finish();
			break;
		case R.id.title_layout_rightRel:
			ConUtil.shareActivitySnapshot(this);
			break;
		}
	}
	
	/**
	 * Opens any app that can pick an image; the result returns to onActivityResult with the same
	 * request code.
	 */
	public void toPicture(int requestcode) {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, requestcode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// Only RESULT_OK is handled, so a cancelled pick does nothing.
		switch (resultCode) {
		case RESULT_OK:
			Uri selectedImage = imageReturnedIntent.getData();
			if (selectedImage != null) {
				//查询选择图片
				String[] filePathColumn = { MediaColumns.DATA };
				//获得图片查询结果  
				if(selectedImage != null && filePathColumn != null){
					// Queries the content provider for the DATA column to turn the returned Uri
					// into a file path. If moveToFirst finds no row, nothing is opened, and the
					// cursor is closed either way.
					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					if(cursor.moveToFirst()){
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						String picturePath = cursor.getString(columnIndex);
						// Recovers the side from the request code the picker was started with,
						// e.g. 0x64 gives true.
						boolean isLeft = requestCode == REQUESTCODE_LEFT;
						ImageEditActivity.startImageEdit(this, isLeft, true, picturePath);
					}
					cursor.close();
				}
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the editor, so the previews refresh.
		// inPurgeable marks the decoded pixels as reclaimable by the system. A missing file makes
		// decodeFile return null, and that preview is left as it was.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		Bitmap leftBitmap = BitmapFactory.decodeFile( Constant.leftImage, opts );
		Bitmap rightBitmap = BitmapFactory.decodeFile(Constant.rightImage, opts);
		if(leftBitmap != null)
			leftImage.setImageBitmap(leftBitmap);
		if(rightBitmap != null)
			rightImage.setImageBitmap(rightBitmap);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes only this screen and returns true; other keys use the default handling.
		boolean result=true;
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK://返回键
			finish();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	
}
