/*
 * Lists image folders through ImageDirectoryListAdapter and opens ImageMultiSelectorActivity for
 * the folder the user taps. The title bar's left area closes the screen.
 */
package com.talteto.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.adapter.ImageDirectoryListAdapter;

public class ImageDirectoryListActivity extends AnimationActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private RelativeLayout leftRel, rightRel;
    private TextView titileText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgdirlst);

        init();

        ListView lv = (ListView) findViewById(R.id.imgdirlst_listview);
        lv.setAdapter(new ImageDirectoryListAdapter(this));
        // A transparent cache colour hint turns off the solid-colour scroll optimisation, so the list
        // background does not flash a solid colour while scrolling.
        lv.setCacheColorHint(Color.TRANSPARENT);
        lv.setOnItemClickListener(this);
    }

    /**
     * Shows only the title bar's left area and the title text; the left area is the only view
     * wired to onClick.
     */
    private void init() {
        leftRel = (RelativeLayout) this.findViewById(R.id.title_layout_leftRel);
        leftRel.setVisibility(View.VISIBLE);
        leftRel.setOnClickListener(this);

        titileText = (TextView) this.findViewById(R.id.title_layout_text);
        titileText.setText("选取壁纸");
        titileText.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the adapter's row id under "id" and the row's displayed folder name, trimmed, under
     * "title". This screen stays open underneath and expects no result.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ImageMultiSelectorActivity.class);
        intent.putExtra("id", id);
        TextView tv = (TextView) view.findViewById(R.id.imgdirlst_itm_name);
        intent.putExtra("title", tv.getText().toString().trim());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left area is handled; it closes this screen.
        switch (v.getId()) {
            case R.id.title_layout_leftRel:
                finish();
                break;
        }
    }
}
