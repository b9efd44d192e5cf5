/*
 * Hosts two child activities, pictures at index 0 and themes at index 1, as pages of a
 * ScrollLayout by starting each through LocalActivityManager and embedding its decor view. The
 * bottom buttons snap to a page, and when a scroll lands on a page other than the recorded one,
 * that page's view is rebuilt and currentTabID updated. The edit button toggles delete mode on the
 * picture page's adapter and swaps its own image and label. The settings button opens SetActivity.
 */
package com.talteto.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talteto.R;
import com.talteto.util.Screen;
import com.talteto.view.ScrollLayout;

public class MainActivityGroup extends ActivityGroup implements View.OnClickListener{
	/**
	 * Number of pages; initFrameListView builds one view for each index below this.
	 */
	private int mViewCount = 2;
	/**
	 * Page last reported by the scroll listener; starts at the picture page.
	 */
	private int currentTabID = 0;
	public Button pictureBtn, themeBtn;
	private Button setBtn,	editBtn;
	private ScrollLayout mScrollLayout;
	private RelativeLayout editRel;
	private RelativeLayout setRel;
	private LocalActivityManager mLocalActivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Screen.initialize(this);
		
		mLocalActivityManager = getLocalActivityManager();
		setContentView(R.layout.main_layout);
		init();
		initFrameListView();
	}
	
	/** 初始化 */
	private void init(){
		editBtn = (Button) findViewById(R.id.main_layout_editBtn);
		editRel = (RelativeLayout) findViewById(R.id.main_layout_editRel);
		editRel.setOnClickListener(this);
		
		setRel = (RelativeLayout) findViewById(R.id.main_layout_setRel);
		setRel.setOnClickListener(this);
		
		
        themeBtn = (Button) findViewById(R.id.main_layout_themeBtn);  //主题和图片按钮的点击事件
        themeBtn.setOnClickListener(this);
		pictureBtn = (Button) findViewById(R.id.main_layout_pictureBtn);
		pictureBtn.setOnClickListener(this);
	}
	
	/** 控制是否显示编辑按钮 */
	public void isShowEditBtn(boolean isShow){
		if(isShow){
			editRel.setVisibility(View.VISIBLE);
		}else{
			editRel.setVisibility(View.GONE);
		}
	}
	
	/** 控制编辑按钮的显示图片 */
	public void isEditBtnDelete(boolean isShow){
		// true shows the edit image and label (delete mode off); false shows the finish image and
		// label.
		if(isShow){
			editBtn.setBackgroundResource(R.drawable.bg_edit_select);
			editBtn.setText("编辑");
		}else{
			editBtn.setBackgroundResource(R.drawable.bg_finish_select);
			editBtn.setText("完成");
		}
	}
	
	/** 点击底部按钮时,改变按钮的显示图片 */
	public void clickItem(View view){
		themeBtn.setBackgroundResource(R.drawable.bg_nothing);
		pictureBtn.setBackgroundResource(R.drawable.bg_nothing);
		if(view == themeBtn){
		}else if(view == pictureBtn){
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 点击编辑按钮事件
			case R.id.main_layout_editRel:
				// Acts only when the current child is PictureActivity: flips the adapter's
				// isDelete, sets the button to match, and redraws the list.
				Activity activity = this.getCurrentActivity();
				if(activity instanceof PictureActivity){
					PictureActivity pActivity = (PictureActivity) activity;
					if(pActivity.mPictureAdapter.isDelete){
						pActivity.mPictureAdapter.isDelete = false;
						isEditBtnDelete(true);
					}else{
						pActivity.mPictureAdapter.isDelete = true;
						isEditBtnDelete(false);
					}
					pActivity.mPictureAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.main_layout_pictureBtn: //切换到图片页
				selectItem(0);
				break;
			case R.id.main_layout_themeBtn:   //切换到主题页
				selectItem(1);
				break;
			case R.id.main_layout_setRel:    //点击设置按钮事件
				Intent intent = new Intent(this, SetActivity.class);
				startActivity(intent);
				break;
			default: throw new NullPointerException("ThemeActivity页面没有这个按钮！！！");
		}
	}

	public void selectItem(int index){
		Button btn = null;
		// Only 0 and 1 map to a button; any other index neither updates the buttons nor scrolls.
		if(index == 1){
			btn = themeBtn;
		}else if(index == 0){
			btn = pictureBtn;
		}
		if(btn != null){
			clickItem(btn);
			mScrollLayout.snapToScreen(index);
		}
	}
	
	/** 初始化滚动条 */
	private void initFrameListView(){
		//获取整个布局
		mScrollLayout = (ScrollLayout) findViewById(R.id.main_scrolllayout);
		
		// Adds pages 1 and up first, then inserts page 0 at the front, giving the order 0, 1.
		for (int i = 1; i < mViewCount; i++) 
		{
			mScrollLayout.addView(getActivityView(i));
		}
		mScrollLayout.addView(getActivityView(0),0);
		
		mScrollLayout.SetOnViewChangeListener(new ScrollLayout.OnViewChangeListener() 
		{
			public void OnViewChange(int viewIndex) {
				// The page's view is removed and a fresh one from getActivityView is inserted at
				// the same index before the tab is recorded.
				if (currentTabID != viewIndex) {
					mScrollLayout.removeViewAt(viewIndex);
					mScrollLayout.addView(getActivityView(viewIndex),
							viewIndex);
					setCurrentTab(viewIndex);

				}				
			}
		});
	}	
	
	private View getActivityView(int viewIndex){
		Intent intent = null;
		switch(viewIndex){
		case 0:
			intent = new Intent(MainActivityGroup.this, PictureActivity.class);
			break;
		case 1:
			intent = new Intent(MainActivityGroup.this, ThemeActivity.class);
			break;
		}
		View result = null;
		if (intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			// The index string is the child id, and the child's decor view becomes the page.
			Window mWindow = mLocalActivityManager.startActivity(
					String.valueOf(viewIndex), intent);
			result = mWindow.getDecorView();
		}
		
		// null for any index other than 0 or 1.
		return result;
	
	}
	
	private void setCurrentTab(int tabID){
		
		switch(tabID){
		
		case 0:
			if (currentTabID != tabID) {
				// 主题页隐藏了编辑按钮，回到图片页时再显示
				isShowEditBtn(true);
			}
			break;
		case 1:
			if (currentTabID != tabID) {
			}
			break;

		}
		// Recorded after the switch, so the checks above compare against the previous tab.
		currentTabID = tabID;
	}
}
