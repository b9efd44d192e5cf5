/*
 * Shows a swipeable gallery of network pictures from the shared Common.data list, starting at the
 * position passed in the intent. beforeInit must fill data and position before initDB and init
 * run, because init calls isDownText, which reads downData from the wallpaper table. The download
 * button starts a RawImageLoader fetch of the current item's raw URL. The loader reports back
 * through imageSussesBitMap or imageFailLoaded. On success the item is recorded in the wallpaper
 * and theme databases, and other screens get a "background_changed" broadcast. Taps on the
 * gallery, the preview button and Back toggle or restore the title and bottom bars.
 */
package com.talteto.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talteto.R;
import com.talteto.adapter.NPictureDetailsAdapter;
import com.talteto.data.bean.NetWorkPictureBean;
import com.talteto.db.AppDBManager;
import com.talteto.http.RawImageLoader;
import com.talteto.util.Common;
import com.talteto.util.ConUtil;
import com.talteto.util.FileUtil;
import com.talteto.view.MyGallery;

import java.util.ArrayList;

public class PictureDetailsActivity extends Activity implements View.OnClickListener,
        RawImageLoader.RawImageCallback, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
    private RelativeLayout returnRel, transmitRel;
    private RelativeLayout titleRel;
    private TextView titleText;
    private RelativeLayout buttomRel;
    private Button previewBtn, downLoadBtn;
    private MyGallery mGallery;
    private NetWorkPictureBean pictureBean;
    private String titileName;
    private ArrayList<NetWorkPictureBean> downData;// 已经下载的图片集合
    /**
     * Shared list taken from Common.data; gallery positions index straight into it.
     */
    private ArrayList<NetWorkPictureBean> data;
    private int position = 0;
    private LinearLayout downLinear;
    private ProgressBar mProgressBar;
    /**
     * Visible only while a download runs; both loader callbacks hide it again.
     */
    private Button topView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdetail_layout);
        beforeInit();
        // Without the shared list nothing is set up. initDB goes before init because isDownText,
        // called from init, needs downData.
        if (data != null) {
            pictureBean = data.get(position);
            initDB();
            init();
        }
    }

    private void beforeInit() {
        Intent intent = getIntent();
        titileName = intent.getStringExtra("wallpaperdetails_name");
        // The default is -1 when the extra is absent.
        position = intent.getIntExtra("picturedetails_position", -1);
        data = Common.data;
    }

    private void initDB() {
        // Reads every wallpaper row into downData with its id and URLs; only iconId is compared
        // later, to spot downloaded items.
        AppDBManager database = new AppDBManager(this,
                "wallpage.db",
                "wallpaper");
        Cursor cursor = database.getWallPaperData();
        if (cursor != null) {
            downData = new ArrayList<NetWorkPictureBean>();
            while (cursor.moveToNext()) {
                NetWorkPictureBean mWallPageBean = new NetWorkPictureBean();
                mWallPageBean.iconId = cursor.getString(cursor
                        .getColumnIndex("wallpaper_iconId"));
                mWallPageBean.iconUrl = cursor.getString(cursor
                        .getColumnIndex("wallpaper_icon_url"));
                mWallPageBean.rawUrl = cursor.getString(cursor
                        .getColumnIndex("wallpaper_raw_url"));
                downData.add(mWallPageBean);
            }
            cursor.close();
        }
        database.close();
    }

    private void init() {
        returnRel = (RelativeLayout) findViewById(R.id.title_layout_leftRel);
        returnRel.setVisibility(View.VISIBLE);
        returnRel.setOnClickListener(this);
        transmitRel = (RelativeLayout) findViewById(R.id.title_layout_rightRel);
        transmitRel.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_layout_text);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(titileName);
        titleRel = (RelativeLayout) findViewById(R.id.picture_layout_title);
        topView = (Button) findViewById(R.id.picture_layout_gallery_topView);
        // 图片详情
        mGallery = (MyGallery) findViewById(R.id.picture_layout_gallery);
        mGallery.setOnItemSelectedListener(this);
        mGallery.setAdapter(new NPictureDetailsAdapter(this, data));
        mGallery.setOnItemClickListener(this);
        buttomRel = (RelativeLayout) findViewById(R.id.picture_layout_buttomRel);
        previewBtn = (Button) findViewById(R.id.picture_layout_previewBtn);
        previewBtn.setOnClickListener(this);
        downLoadBtn = (Button) findViewById(R.id.picture_layout_downLoadBtn);
        downLoadBtn.setOnClickListener(this);
        mGallery.setSelection(position);
        // Sets the label for the start item right after the gallery is positioned.
        isDownText();
        downLinear = (LinearLayout) findViewById(R.id.picture_layout_linear);
        mProgressBar = (ProgressBar) findViewById(R.id.picture_layout_progessBar);
    }

    // 判断按钮的文字。
    private void isDownText() {
        // The last item looked at decides the label. Example: with ids [a, b] and current b, the
        // first pass sets 下载 and the second sets 已下载 and stops. With an empty list the label is
        // left as it was.
        for (int i = 0; i < downData.size(); i++) {
            String downIconId = downData.get(i).iconId;
            if (pictureBean.iconId.equals(downIconId)) {
                downLoadBtn.setText("已下载");
                break;
            } else {
                downLoadBtn.setText("下载");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_layout_leftRel:
                this.finish();
                break;
            case R.id.picture_layout_previewBtn:
                if (buttomRel.getVisibility() == View.GONE) {
                    buttomRel.setVisibility(View.VISIBLE);
                    titleRel.setVisibility(View.VISIBLE);
                } else {
                    buttomRel.setVisibility(View.GONE);
                    titleRel.setVisibility(View.GONE);
                }
                break;
            case R.id.picture_layout_downLoadBtn:
                // The label doubles as state: only the 下载 text starts a download, so taps while it
                // reads 已下载 do nothing.
                if (downLoadBtn.getText().equals("下载")) {
                    topView.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    downLinear.setVisibility(View.GONE);
                    String url = pictureBean.rawUrl;
                    // The result arrives through imageSussesBitMap or imageFailLoaded, which undo
                    // these visibility changes.
                    RawImageLoader.getInstence(this).inflateImage(url, this);
                }
                break;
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
                // While the bars are hidden, Back brings them back instead of leaving.
                if (buttomRel.getVisibility() == View.GONE) {
                    buttomRel.setVisibility(View.VISIBLE);
                    titleRel.setVisibility(View.VISIBLE);
                } else {
                    this.finish();
                }
                break;
        }
        return isSuccess;
    }

    @Override
    public void imageSussesBitMap() {
        downLoadBtn.setText("已下载");
        // The in-memory list gets the bean at most once, so isDownText finds it on later
        // selections.
        if (!downData.contains(pictureBean)) {
            downData.add(pictureBean);
        }
        isDownText();
        mProgressBar.setVisibility(View.GONE);
        downLinear.setVisibility(View.VISIBLE);
        AppDBManager database = new AppDBManager(this, "wallpage.db",
                "wallpaper");
        // Recording the download in wallpage.db lets initDB label this item 已下载 on the next open.
        database.addWallPageItem(pictureBean.iconId, pictureBean.iconUrl,
                pictureBean.rawUrl, false);
        database.close();
        addThemeWallpage();
        // 锁屏和主界面换上新的壁纸列表
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("background_changed"));
        topView.setVisibility(View.GONE);
    }

    private void addThemeWallpage() {
        AppDBManager locaDatabase = new AppDBManager(this, "wallpagetheme.db",
                "wallpapertheme");
        // The theme table stores a file name derived from the raw URL, under the first theme key.
        String rawUrlName = FileUtil.convertUrlToImageName(pictureBean.rawUrl);
        locaDatabase.addThemeWallPagerItem(pictureBean.iconId, pictureBean.iconUrl,
                rawUrlName, "themeidone");
        locaDatabase.close();
    }

    @Override
    public void imageFailLoaded() {
        ConUtil.showToast(this, "下载失败");
        // The label goes back to 下载 so the next tap retries the download.
        downLoadBtn.setText("下载");
        mProgressBar.setVisibility(View.GONE);
        downLinear.setVisibility(View.VISIBLE);
        topView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Keeps pictureBean and position in step with the visible item, so the download and the
        // label act on it.
        pictureBean = data.get(position);
        this.position = position;
        isDownText();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    //图片点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A tap on a picture toggles both bars, the same as the preview button.
        if (buttomRel.getVisibility() == View.GONE) {
            buttomRel.setVisibility(View.VISIBLE);
            titleRel.setVisibility(View.VISIBLE);
        } else {
            buttomRel.setVisibility(View.GONE);
            titleRel.setVisibility(View.GONE);
        }
    }
}
