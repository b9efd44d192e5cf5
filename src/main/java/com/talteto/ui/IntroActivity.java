/*
 * Shows a three-page swipeable intro in a Gallery. Its inner adapter inflates intro_item and sets
 * one image per position. Only the third page's button acts: it calls onclick, which opens
 * EntranceActivity unless the "Intropagekey" extra was true, and then finishes either way.
 */
package com.talteto.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import com.talteto.R;

/**
 * <p>标题: 引导页面 </p>
 */
public class IntroActivity extends Activity {
	private Gallery mGallery;
	/**
	 * When true, the final button only closes the intro instead of opening EntranceActivity.
	 */
	private boolean isSetPage;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_layout);
        isSetPage = getIntent().getBooleanExtra("Intropagekey", false);
        mGallery = (Gallery) findViewById(R.id.intro_layout_gallery);
        mGallery.setAdapter(new IntroAdapter(this));
    }
    
    class IntroAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mLayoutInflater;

        public IntroAdapter(Context context) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // Fixed page count; it must match the cases handled in getView.
            return 3;
        }

        @Override
        public Object getItem(int position) {
            // Pages carry no data object; the position alone picks the image.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHoder;
            if (convertView == null) {
                viewHoder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.intro_item, null);
                // Makes each page fill the gallery, so one swipe moves one whole page.
                convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                viewHoder.topImage = (ImageView)convertView.findViewById(R.id.intro_item_image);
                viewHoder.btn = (Button)convertView.findViewById(R.id.intro_item_btn);
                viewHoder.bottomImage = (ImageView)convertView.findViewById(R.id.intro_item_bottom_image);
                convertView.setTag(viewHoder);
            } else {
                viewHoder = (ViewHolder)convertView.getTag();
            }
            // Each page sets its own picture. Only the last page shows the button. Each case sets
            // visibility because recycled views keep their old state.
            switch (position) {
            case 0:
            	viewHoder.topImage.setImageResource(R.drawable.intro_1);
            	viewHoder.btn.setVisibility(View.INVISIBLE);
            		break;
            case 1:
            	viewHoder.topImage.setImageResource(R.drawable.intro_2);
            	viewHoder.btn.setVisibility(View.INVISIBLE);
            	break;
            case 2:
            	viewHoder.topImage.setImageResource(R.drawable.intro_3);
            	viewHoder.btn.setVisibility(View.VISIBLE);
            	break;
            }
            // The listener is replaced on every bind so a recycled view acts for its current
            // position. Only position 2 reacts.
            viewHoder.btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(position==2){
						onclick();
					}	
				}
			});
            
            return convertView;
        }

        class ViewHolder {
        	ImageView topImage;
        	ImageView bottomImage;
        	Button  btn;
        }
        
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        // Back closes the intro without opening EntranceActivity, even when it would otherwise be
        // opened.
        finish();
        return true;

      }
      return super.onKeyDown(keyCode, event);
    }
   public void onclick(){
	   // Shown from settings-style launches with the extra set, the intro just closes. Otherwise
	   // it hands over to the entrance screen.
	   if(!isSetPage){
	    Intent mainIntent=new Intent(IntroActivity.this,EntranceActivity.class);
	    startActivity(mainIntent);
	   }
	    finish();
   }
}
