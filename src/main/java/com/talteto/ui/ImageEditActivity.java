/*
 * Shows one of two editors, chosen by the "isimageedit" extra that onCreate reads before init
 * builds the views: a photo editor with rotation and a shape overlay, or a text editor with plain,
 * gradient or glow colours. startImageEdit packs the three extras the screen reads. The TextColor
 * and ShapUtil panels call back into getTextColourId, getTextColoursId, getTextShadeSeekBar and
 * getShapDrawableId. These store the choice and push colours, shadow radius or overlay bitmaps
 * into the VariableImageView. The bottom-right button renders that view to a bitmap, writes it as
 * PNG to one of four paths picked by the left/right and image/text flags, and then finishes.
 */
package com.talteto.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.util.ConUtil;
import com.talteto.util.Constant;
import com.talteto.utilclass.ShapUtil;
import com.talteto.utilclass.TextColor;
import com.talteto.view.VariableImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>
 * 标题: 自定义文字界面
 * </p>
 * <p>
 * 功能:图片编辑,文字编辑
 * </p>
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ImageEditActivity extends AnimationActivity implements
        View.OnClickListener, ShapUtil.shapDrawableListener,
        com.talteto.utilclass.TextColor.textColourListener,
        com.talteto.utilclass.TextColor.textShadeListener {

    private RelativeLayout leftRel, rightRel;// 左,右边部件
    private Button rightBtn;// 右边部件
    private TextView titileText;// 标题字
    /**
     * Read once in onCreate; every mode-dependent branch in init and onClick tests it.
     */
    private boolean isImageEdit;// 标记是编辑图片的操作
    private VariableImageView mview;
    private RelativeLayout bottomLeftRel, bottomCenterRel, bottomRightRel;// 底部三个的间隔布局
    private Button bottomLeftBtn, bottomCenterBtn, bottomRightBtn;// 底部三个导航按钮
    private LinearLayout colorLinear;// 颜色选择布局
    private LinearLayout shapeLinear;//形状选择布局
    /**
     * True while in glow mode; setSingleColour then paints the text white and uses the picked
     * colour for the shadow.
     */
    private boolean isSharedText;// 标记是否为阴影字
    private TextColor mTextColor;//自定义颜色的类
    /**
     * Toggle flags for the two text-mode buttons. Each button clears the other's flag, so
     * switching buttons always leaves the panel open. Pressing the same button again hides it.
     */
    private boolean leftSecondClick;// 左下导航第二次点击标识
    /**
     * Starts true because init already shows the colour panel in text mode, so the first centre
     * tap hides it rather than showing it again.
     */
    private boolean centerSecondClick = true;// 中心导航第二次点击标识
    /**
     * Used by setSingleColour until the user picks a colour.
     */
    private int colourId = Color.RED;// 单色id
    /**
     * Set together with isShadeColor in getTextColoursId, so setShadeColor only runs once this
     * array has been assigned.
     */
    private int[] coloursId;// 渐变色的id数组
    private boolean isShadeColor;// 是否为渐变色
    /**
     * Passed to setShadowRadius. It is kept so that setSingleColour reapplies the last seek bar
     * value.
     */
    private float shadowRadius = 10f;//阴影数值
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageedit_layout);
        // Must be read before init, which branches on it twice.
        isImageEdit = getIntent().getBooleanExtra("isimageedit", false);
        init();
    }

    private void init() {
        leftRel = (RelativeLayout) findViewById(R.id.title_layout_leftRel);
        leftRel.setVisibility(View.VISIBLE);
        leftRel.setOnClickListener(this);
        rightRel = (RelativeLayout) findViewById(R.id.title_layout_rightRel);
        rightRel.setVisibility(View.VISIBLE);
        rightRel.setOnClickListener(this);
        rightBtn = (Button) findViewById(R.id.title_layout_reightbtn);
        rightBtn.setBackgroundResource(R.drawable.feekbreak_select);
        rightBtn.setText("分享");
        titileText = (TextView) findViewById(R.id.title_layout_text);
        titileText.setVisibility(View.VISIBLE);
        if (isImageEdit) {
            titileText.setText("编辑图片");
        } else {
            titileText.setText("设置文字");
        }
        bottomLeftRel = (RelativeLayout) findViewById(R.id.imageedit_layout_bottom_leftRel);
        bottomCenterRel = (RelativeLayout) findViewById(R.id.imageedit_layout_bottom_centerRel);
        bottomRightRel = (RelativeLayout) findViewById(R.id.imageedit_layout_bottom_rightRel);
        bottomLeftBtn = (Button) findViewById(R.id.imageedit_layout_bottom_leftBtn);
        bottomLeftBtn.setOnClickListener(this);
        bottomCenterBtn = (Button) findViewById(R.id.imageedit_layout_bottom_centerBtn);
        bottomCenterBtn.setOnClickListener(this);
        bottomRightBtn = (Button) findViewById(R.id.imageedit_layout_bottom_rightBtn);
        bottomRightBtn.setOnClickListener(this);
        
        mview = (VariableImageView) findViewById(R.id.imageedit_editer);
        if (!isImageEdit) {
            // In text mode the "text" extra holds the string to draw, and there is no photo
            // content.
            String text = getIntent().getStringExtra("text");
            mview.setText(text);
            Bitmap b = ConUtil.getMutableBitmap(this, R.drawable.shape);
            mview.setOverLay(b);
            mview.setContent(null);
        } else {
            String path = getIntent().getStringExtra("text");
            // Two-pass decode: the first pass reads only the size, and the second decodes with a
            // sample size derived from the longer side. For example, 4000x3000 gives 4000/1280+1.5
            // = 4.6, truncated to 4. A 640-pixel side gives 2, while 100 pixels gives 1.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            opts.inSampleSize = opts.outHeight > opts.outWidth ? (int) (opts.outHeight * 1.0f / 1280.0f + 1.5f)
                    : (int) (opts.outWidth * 1.0f / 1280.0f + 1.5f);
            opts.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
            mview.setContent(bitmap);
            Bitmap b = ConUtil.getMutableBitmap(this, R.drawable.shape);
            mview.setOverLay(b);
        }
        colorLinear = (LinearLayout) findViewById(R.id.imageedit_layout_colour);
        // The colour panel reports single colours, gradients and shadow radius back through the
        // three listener callbacks this class implements.
        mTextColor = new TextColor(this, colorLinear);
        mTextColor.setColourListener(this);
        mTextColor.setShadeListener(this);
        shapeLinear = (LinearLayout) findViewById(R.id.imageedit_layout_shape);
        new ShapUtil(this, shapeLinear).shapDrawableListener(this);
        if (isImageEdit) {
            bottomLeftBtn.setText("旋转");
            bottomCenterBtn.setText("形状");
            shapeLinear.setVisibility(View.VISIBLE);
            colorLinear.setVisibility(View.GONE);
            // Image mode starts with the first shape applied, through the same callback the shape
            // panel uses.
            getShapDrawableId(R.drawable.shap_layout_image1);
        } else {
            bottomLeftBtn.setText("荧光");
            bottomCenterBtn.setText("颜色");
            shapeLinear.setVisibility(View.GONE);
            colorLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_layout_leftRel:
            //返回键
            finish();
            break;
        case R.id.title_layout_rightRel:
            //右边分享按钮
            ConUtil.shareActivitySnapshot(ImageEditActivity.this);
            break;
        case R.id.imageedit_layout_bottom_leftBtn:
            // Image mode: this button rotates the content. Text mode: it opens the glow colour
            // panel.
            if (isImageEdit) {
                //旋转图片
                mview.setRotate();
            } else {
                //字体阴影
                isSharedText = true;
                // 点击左边按钮，显示颜色布局
                colorLinear.setVisibility(View.VISIBLE);
                mTextColor.setShadeText(true);
                centerSecondClick = false;
                // Second consecutive tap on this button hides the panel and resets the flag, so a
                // third tap shows it again.
                if (leftSecondClick) {
                    colorLinear.setVisibility(View.GONE);
                    leftSecondClick = false;
                } else {
                    leftSecondClick = true;
                }

                // Reapplies the current single colour as a glow at once, so switching modes
                // restyles the text without a new pick. This uses colourId even when a gradient
                // was the last choice.
                setSingleColour();
            }
            break;
        case R.id.imageedit_layout_bottom_centerBtn:
            if (isImageEdit) {
              //选择需要的形状
               if(shapeLinear.getVisibility()==View.VISIBLE){
                   shapeLinear.setVisibility(View.GONE);
               }else{
                   shapeLinear.setVisibility(View.VISIBLE);
               }
            } else {
                //字体颜色
                isSharedText = false;
                // 点击中间按钮，显示颜色布局
                colorLinear.setVisibility(View.VISIBLE);
                mTextColor.setShadeText(false);
                leftSecondClick = false;
                if (centerSecondClick) {
                    colorLinear.setVisibility(View.GONE);
                    centerSecondClick = false;
                } else {
                    centerSecondClick = true;
                }
                // Restores whichever kind of colour was last picked, gradient or single.
                if (isShadeColor) {
                    setShadeColor();
                } else {
                    setSingleColour();
                }
            }
            break;
        case R.id.imageedit_layout_bottom_rightBtn:
          //保存
            String filename = "";
            // Defaults to true when the extra is absent, so the left-side paths are used.
            boolean isLeftButton = getIntent().getBooleanExtra("leftbutton",true);
            if(isLeftButton){
                if (isImageEdit) {
                    filename = Constant.leftImage;
                } else {
                    filename = Constant.leftText;
                }
            }else{
                if (isImageEdit) {
                    filename = Constant.rightImage;
                } else {
                    filename = Constant.rightText;
                }
            }
            // Creates the cache directory if it is missing before the file is written.
            File bitmapfile = new File(Constant.cacheDown);
            if (!bitmapfile.exists())
                bitmapfile.mkdirs();
            // If the view returns no bitmap, nothing is written and the screen stays open.
            Bitmap bitmap=mview.getDrawBitmap();
            if (bitmap != null) {
                FileOutputStream fos = null;
                try 
                {
                    fos = new FileOutputStream(filename);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    // Finishes only after compress returns. If the file cannot be opened, the
                    // exception is printed and the editor stays open.
                    finish();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } 
                finally 
                {
                    // Closes the stream in every case that opened it. Errors on close are ignored.
                    if (null != fos) 
                    {
                        try 
                        {
                            fos.close();
                        } 
                        catch (IOException e) 
                        {
                        }
                    }
                }
            }
            break;
        default:
            break;
        }

    }

    // 形状线性布局按钮监听
    @Override
    public void getShapDrawableId(int shapId) {
        // Turns the picked drawable resource into a bitmap and makes it the overlay on top of the
        // content.
        Bitmap b = ConUtil.getMutableBitmap(this, shapId);
        mview.setOverLay(b);
    }

    // 颜色线性布局点击颜色监听
    // 得到单个颜色的id
    @Override
    public void getTextColourId(int colourId) {
        // A single-colour pick leaves gradient mode, so later centre taps restore this colour.
        this.colourId = colourId;
        isShadeColor = false;
        setSingleColour();
    }

    /**
     * In glow mode the text stays white and the colour goes to the shadow at the last seek-bar
     * radius. Otherwise the colour is applied to the text itself.
     */
    private void setSingleColour() {
        if (isSharedText) {
            mview.setTextColor(Color.WHITE);
            mview.setShadowRadius(shadowRadius);
            mview.setShadowColour(this.colourId);
        } else {
            mview.setTextColor(this.colourId);
        }

    }

    @Override
    public void getTextColoursId(int[] coloursId) {
        // A gradient pick switches to gradient mode until the next single-colour pick.
        this.coloursId = coloursId;
        isShadeColor = true;
        setShadeColor();
    }

    private void setShadeColor() {
        mview.setTextColor(this.coloursId);

    }

    /**
     * 打开图片编辑界面，此界面用于编辑图片或者是添加文字
     * 
     * @param context
     * @param isImageEdit
     *            是否为编辑图片
     * @param text
     *            可存放添加的文字或者图片路径或者拍摄的图片路径
     * @param leftButton
     *            判断是左边的壁纸还是右边的，主要用于保存文字
     */
    public static void startImageEdit(Context context,boolean leftButton, boolean isImageEdit,
            String text) {
        // The extra keys must match those read in onCreate, init and the save branch. Note that
        // leftButton comes before isImageEdit in the parameter list.
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.putExtra("isimageedit", isImageEdit);
        intent.putExtra("text", text);
        intent.putExtra("leftbutton", leftButton);
        context.startActivity(intent);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        // Back only finishes, so nothing is saved.
        finish();
        return true;

      }
      return super.onKeyDown(keyCode, event);
    }
    @Override
    public void getTextShadeSeekBar(float shadowRadius) {
        // Stores the radius so later single-colour or glow refreshes reuse it, and applies it at
        // once.
        this.shadowRadius = shadowRadius;
        mview.setShadowRadius(shadowRadius);
    }

}
