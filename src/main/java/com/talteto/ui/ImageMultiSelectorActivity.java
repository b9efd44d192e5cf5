/*
 * Shows a grid of images whose selection is held by an adapter built from the "id" extra. Either
 * title button starts doHandle, which runs on a background thread and decodes each selected file.
 * It saves each one under the cache directory and copies it with Common.copyImage. It then opens
 * the entrance or picture screen, sends a local "background_changed" broadcast and finishes. The
 * volatile inHandle flag is set on the UI thread and cleared by the worker; it stops a second run,
 * and back presses show a toast instead of leaving while saving.
 */
package com.talteto.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talteto.R;
import com.talteto.adapter.ImageMultiSelectorAdapter;
import com.talteto.util.Common;
import com.talteto.util.ConUtil;
import com.talteto.util.Constant;

import java.util.ArrayList;

/**
 * <p>标题: 图片多选页面 </p>
 * <p>功能:图片多选</p>
 *
 */
public class ImageMultiSelectorActivity extends AnimationActivity implements View.OnClickListener {

    private RelativeLayout progressLayout;
    private GridView imgSelectorGridView;
    private RelativeLayout leftRel, rightRel;//左，右边部件
    private TextView titleText;//头部标题

    private volatile boolean inHandle = false;
    ImageMultiSelectorAdapter multiGridViewAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgmltslt);

        init();
        // -1 when the extra is missing; it is passed to the adapter unchanged.
        long id = getIntent().getLongExtra("id", -1);
        multiGridViewAdapter = new ImageMultiSelectorAdapter(this, id);
        imgSelectorGridView.setAdapter(multiGridViewAdapter);
    }

    private void init() {
        leftRel = (RelativeLayout) findViewById(R.id.title_layout_leftRel);
        leftRel.setVisibility(View.VISIBLE);
        leftRel.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title_layout_text);
        // The title comes from the launching intent's "title" extra.
        titleText.setText(getIntent().getStringExtra("title"));
        titleText.setVisibility(View.VISIBLE);
        
         rightRel = (RelativeLayout) findViewById(R.id.title_layout_rightRel);
         rightRel.setVisibility(View.VISIBLE);
         rightRel.setOnClickListener(this);
         
         Button rightBtn = (Button) findViewById(R.id.title_layout_reightbtn);
         rightBtn.setBackgroundResource(R.drawable.imgmltslt_done);
         rightBtn.setText("完成");

        progressLayout = (RelativeLayout) findViewById(R.id.imgmltslt_progresslayout);
        imgSelectorGridView = (GridView) findViewById(R.id.imgmltslt_gridview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_layout_leftRel:
                // The back button in the title also saves the current selection rather than
                // discarding it.
                if (!inHandle) {
                    doHandle();
                }
                break;
                
            case R.id.title_layout_rightRel:
                if (!inHandle) {
                    doHandle();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 执行保存选择的图片
     */
    public void doHandle() {
        // Guards direct callers too, since doHandle is public.
        if (inHandle)
            return;

        inHandle = true;
        // The progress layout is never hidden again because the screen finishes at the end of the
        // run.
        progressLayout.setVisibility(View.VISIBLE);
        // Title buttons are disabled for the whole save and are not re-enabled, since the screen
        // finishes afterwards.
        rightRel.setClickable(false);
        leftRel.setClickable(false);
        
        new Thread() {
            @Override
            public void run() {
                // doing something with the selected images
                ArrayList<String> files = multiGridViewAdapter.getSelectedFile();
                if (files != null) {
                    for (String string : files) {
                        try {
                            string = string.replaceFirst("file://", "");
                            // Each file has its own try block, so one failing decode or save skips
                            // only that file. A null bitmap makes recycle throw, which is caught
                            // here.
                            Bitmap b = ConUtil.centralDecoder(string);
                            string = ConUtil.saveBitmap(b, Constant.cacheDown);
                            b.recycle();
                            // A null path from saveBitmap means nothing was saved, so there is
                            // nothing to copy.
                            if (string != null) {
                                Common.copyImage(ImageMultiSelectorActivity.this, string);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                
                inHandle = false;
                
                // The first-run flag is consumed once; that run goes back to the entrance screen
                // instead of the picture list.
                if (EntranceActivity.isFistSelectPicture) {
                    EntranceActivity.isFistSelectPicture = false;
                    startActivity(new Intent(ImageMultiSelectorActivity.this, EntranceActivity.class));
                    LocalBroadcastManager.getInstance(ImageMultiSelectorActivity.this).sendBroadcast(new Intent("background_changed"));
                    
                } else {
                    startActivity(new Intent(ImageMultiSelectorActivity.this, PictureActivity.class));
                    LocalBroadcastManager.getInstance(ImageMultiSelectorActivity.this).sendBroadcast(new Intent("background_changed"));
                }
                finish();
            }
        }.start();

    }

    @Override
    public void onBackPressed() {
        if (inHandle) {
            Toast.makeText(this, "添加壁纸中……", Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }

    }

}
