/*
 * Screen for building a text lock pattern. The user types two texts, and each "set" button sends
 * one text to ImageEditActivity. The rendered images are read back from Constant.leftText and
 * Constant.rightText on every resume. The confirm button continues to SetPasswordActivity only
 * when both image files exist.
 */
package com.talteto.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talteto.R;
import com.talteto.util.ConUtil;
import com.talteto.util.Constant;

import java.io.File;

/**
 * 自定义文字：左边为正常、右边为按下的九宫格文字图片
 */
public class CustomTextActiviy extends AnimationActivity implements OnClickListener {

	/**
	 * The two clickable areas of the title bar: the left one closes the page and the right one
	 * shares a screenshot.
	 */
	private RelativeLayout rightRel, leftRel;
	private Button rightBtn, leftSetBtn, rightSetBtn, sureBtn;
	private TextView titileText;
	private ImageView leftImage, rightImage;
	private EditText leftEdit, rightEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customtext_layout);
		init();
	}

	/**
	 * The title bar's optional parts start hidden, so each one is made visible and given its
	 * listener here.
	 */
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
		titileText.setText("自定义文字");

		//第一组的
		leftImage = (ImageView)findViewById(R.id.customtext_layout_leftImage);
		leftEdit = (EditText)findViewById(R.id.customtext_layout_leftEdit);

		//第二组
		rightImage = (ImageView)findViewById(R.id.customtext_layout_rightImage);
		rightEdit = (EditText)findViewById(R.id.customtext_layout_rightEdit);

		//button
		leftSetBtn = (Button)findViewById(R.id.customtext_layout_leftBtn);
		leftSetBtn.setOnClickListener(this);
		rightSetBtn = (Button)findViewById(R.id.customtext_layout_rightBtn);
		rightSetBtn.setOnClickListener(this);
		sureBtn = (Button)findViewById(R.id.customtext_layout_bottom_btn);
		sureBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.customtext_layout_leftBtn:
			// The left button edits the normal image and the right button the pressed one; the
			// boolean tells ImageEditActivity which one.
			toTextEdit(true, leftEdit);
			break;
		case R.id.customtext_layout_rightBtn:
			toTextEdit(false, rightEdit);
			break;
		case R.id.customtext_layout_bottom_btn:
			// Whether the files exist is the only check made, so images saved during an earlier
			// visit also count as done.
			if (new File(Constant.leftText).exists() && new File(Constant.rightText).exists()) {
				SetPasswordActivity.startSetPasswdActivity(this, Constant.leftText, Constant.rightText);
			}else{
				Toast.makeText(this, "请完成文字设置", Toast.LENGTH_SHORT).show();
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
	 * 编辑文字的颜色和形状，空文字时提示输入
	 */
	private void toTextEdit(boolean isLeft, EditText edit) {
		String text = edit.getText().toString().trim();
		// Text that is empty or only whitespace never reaches the edit page.
		if (text.length() == 0) {
			Toast.makeText(this, "请输入文字", Toast.LENGTH_SHORT).show();
			return;
		}
		ImageEditActivity.startImageEdit(this, isLeft, false, text);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// decodeFile returns null for a missing or unreadable file. In that case the view keeps
		// its current image, so a side not yet set shows the layout's default.
		Bitmap leftBitmap = BitmapFactory.decodeFile(Constant.leftText);
		Bitmap rightBitmap = BitmapFactory.decodeFile(Constant.rightText);
		if(leftBitmap != null)
			leftImage.setImageBitmap(leftBitmap);
		if(rightBitmap != null)
			rightImage.setImageBitmap(rightBitmap);
	}

}
