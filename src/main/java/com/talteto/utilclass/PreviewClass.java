package com.talteto.utilclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talteto.R;
import com.talteto.adapter.CustomItemAdapter;
import com.talteto.util.Common;
import com.talteto.util.ConUtil;
import com.talteto.util.Constant;
import com.talteto.util.GetKeyValue;
import com.talteto.util.SharedUtil;
import com.talteto.view.LockPatternUtils;
import com.talteto.view.LockPatternView;

/**
 * 预览类：在传入的RelativeLayout里画出锁屏界面的静态样子（壁纸、时间元素、解锁图案）。
 * 显示和隐藏由调用者负责，每次Show()都重新读取保存的设置。
 */
public class PreviewClass {

	private Context mContext;
	private SharedUtil mSharedUtil;
	// 时间元素位置，-1为全部保存的时间元素
	private int index;

	private ImageView background;
	private ViewPager mViewPager;
	private LockPatternView lockPatternView;

	// 传入的图案图片，没有传入时读取保存的图片
	private Bitmap normal;
	private Bitmap pressed;
	private boolean isSetBitMap = false;

	public PreviewClass(Context mContext, SharedUtil mSharedUtil, RelativeLayout previewRel, int index) {
		this.mContext = mContext;
		this.mSharedUtil = mSharedUtil;
		this.index = index;
		View view = LayoutInflater.from(mContext).inflate(R.layout.preview_layout, previewRel);
		background = (ImageView) view.findViewById(R.id.preview_layout_background);
		mViewPager = (ViewPager) view.findViewById(R.id.preview_layout_viewPage);
		lockPatternView = (LockPatternView) view.findViewById(R.id.preview_layout_lockpattern);
		// 预览不接受手势，显示一个示例图案以便看到连接线
		lockPatternView.setEnabled(false);
		lockPatternView.setTactileFeedbackEnabled(false);
	}

	/**
	 * 设置图案的两张图片
	 */
	public void setBitMap(Bitmap normal, Bitmap pressed) {
		this.normal = normal;
		this.pressed = pressed;
		isSetBitMap = true;
	}

	/**
	 * 显示预览
	 */
	public void Show() {
		setBackground();

		CustomItemAdapter adapter = new CustomItemAdapter(mContext, index);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(GetKeyValue.getTimeModluePosition(adapter.data, Common.getLastTimeModle(mContext)));

		if (isSetBitMap || (mSharedUtil.getBooleanValueByKey("enablelockpattern")
				&& new LockPatternUtils(mContext).isPatternSettled())) {
			lockPatternView.setVisibility(View.VISIBLE);
			if (isSetBitMap) {
				lockPatternView.setBitmap(normal, pressed);
			} else {
				lockPatternView.setBitmap(BitmapFactory.decodeFile(mSharedUtil.getStringValueByKey("lockpattern_normal")),
						BitmapFactory.decodeFile(mSharedUtil.getStringValueByKey("lockpattern_presed")));
			}
			int widthProgress = mSharedUtil.getIntValueByKey("key_passworddiameterfactor");
			if (widthProgress != -1) {
				lockPatternView.setPathScale(widthProgress / 100.0f);
			}
			int alphaProgress = mSharedUtil.getIntValueByKey("key_passwordstrokealpha");
			if (alphaProgress != -1) {
				lockPatternView.setPathAlpha((int) (alphaProgress * 2.55f));
			}
			lockPatternView.setPathColor(mSharedUtil.getIntValueByKey("key_passworddcolor"));
			int scale = mSharedUtil.getIntValueByKey("lockpatternscale");
			if (scale != -1) {
				lockPatternView.setScale(scale / 100f);
			}
			lockPatternView.setShowPath(!mSharedUtil.getBooleanValueByKey("lockpatternhidepath"));
			lockPatternView.setPattern(LockPatternView.DisplayMode.Correct, LockPatternUtils.stringToPattern("4037524"));
		} else {
			// 滑动解锁时不显示图案
			lockPatternView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 当前壁纸，与锁屏同样从壁纸目录读取
	 */
	private void setBackground() {
		String name = ConUtil.getLastWallPaper(mContext);
		Bitmap bitmap = null;
		if (name != null) {
			try {
				bitmap = ImageLoader.getInstance().loadImageSync("file://" + Constant.cacheDown + "/" + name);
			} catch (Exception e) {
			}
		}
		background.setImageBitmap(bitmap);
	}
}
