/*
 * Online wallpaper screen: a two-page ViewPager with the featured page first and the categories
 * page second. Two title texts switch pages when tapped, and an underline view slides with the
 * scroll. The selected title is painted white and the other grey.
 */
package com.talteto.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.fragment.NSiftFragment;
import com.talteto.fragment.NSortFragment;

/**
 * 网络壁纸：精选 | 分类 两页
 */
public class NetWorkActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private TextView choicText, shortText;
	private View bottomView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_layout);
		RelativeLayout returnRel = (RelativeLayout) findViewById(R.id.title_layout_leftRel);
		returnRel.setVisibility(View.VISIBLE);
		returnRel.setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.title_layout_text);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("网络壁纸");

		choicText = (TextView) findViewById(R.id.network_layout_choicText);
		choicText.setOnClickListener(this);
		shortText = (TextView) findViewById(R.id.network_layout_shortText);
		shortText.setOnClickListener(this);
		bottomView = findViewById(R.id.network_layout_centbottomview);
		mViewPager = (ViewPager) findViewById(R.id.network_layout_pager);
		// FragmentPagerAdapter calls getItem only when a page has no fragment yet, so each page's
		// fragment is normally created once. Both fragments cast their host to NetWorkActivity.
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new NSiftFragment() : new NSortFragment();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_layout_leftRel:
			finish();
			break;
		case R.id.network_layout_choicText:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.network_layout_shortText:
			mViewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// 下划线跟随页面
		bottomView.setTranslationX((position + positionOffset) * bottomView.getWidth());
	}

	@Override
	public void onPageSelected(int position) {
		// The title of the selected page turns white and the other goes back to 0xFF90A4AE.
		choicText.setTextColor(position == 0 ? Color.WHITE : 0xFF90A4AE);
		shortText.setTextColor(position == 1 ? Color.WHITE : 0xFF90A4AE);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
