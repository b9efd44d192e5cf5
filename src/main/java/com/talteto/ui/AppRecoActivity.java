/*
 * Lists recommended apps parsed from a JSON string stored under "recommendlist" and lets the user
 * start downloads through DownloadService. Each entry carries an in-memory "inDownload" flag. A
 * tap on an entry's button sets the flag and starts the service, and a "download_complete"
 * broadcast with a matching url clears it. After either change the adapter redraws, showing a
 * progress bar or the button from the flag. The receiver registered in init is the one
 * unregistered in onDestroy, so the two must stay paired.
 */
package com.talteto.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.ConversationActivity;
import com.talteto.R;
import com.talteto.service.DownloadService;
import com.talteto.util.Common;
import com.talteto.util.SharedUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppRecoActivity extends Activity implements OnClickListener {

	private RelativeLayout returnRel , rightRel;
	private Button errorBtn;
	private TextView titleText;
	protected ListView mListView;
	private RelativeLayout errorRel;
	/**
	 * Holds one JSON object per app, read for "name", "icon" and "url" and extended with the
	 * status flag; it stays null when the stored string cannot be parsed.
	 */
	private JSONArray mRecommendList;
	
	/**
	 * Key of the per-entry download flag. init resets it to false for every entry, so a download
	 * still running from an earlier visit shows its button again.
	 */
	private final String mStatusKey = "inDownload";
	
	public static void startAppRecoActivity(Context context){
		Intent intent = new Intent(context, AppRecoActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appreco_layout);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void init(){
		returnRel = (RelativeLayout)findViewById(R.id.title_layout_leftRel);
		returnRel.setVisibility(View.VISIBLE);
		returnRel.setOnClickListener(this);
		
		rightRel = (RelativeLayout)findViewById(R.id.title_layout_rightRel);
		rightRel.setVisibility(View.VISIBLE);
		rightRel.setOnClickListener(this);
		((Button)findViewById(R.id.title_layout_reightbtn)).setBackgroundResource(R.drawable.feekbreak_select);
		((Button)findViewById(R.id.title_layout_reightbtn)).setText("反馈");
		
		titleText = (TextView)findViewById(R.id.title_layout_text);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("应用推荐");
		
		mListView = (ListView) findViewById(R.id.appreco_layout_list);
		errorRel = (RelativeLayout) findViewById(R.id.appreco_layout_rel);
		errorBtn = (Button) findViewById(R.id.error_layout_rel_btn);
		errorBtn.setOnClickListener(this);
		
		// A missing or malformed stored value makes the parse throw. The exception is printed and
		// no adapter is set, so the list stays empty.
		SharedUtil sp = new SharedUtil(this);
		String savedString = sp.getStringValueByKey("recommendlist");
		try {
			mRecommendList = new JSONObject(savedString).getJSONArray("result");
			for(int i=0; i<mRecommendList.length(); i++){
                mRecommendList.getJSONObject(i).put(mStatusKey, false);
			}
			mListView.setAdapter(new MyAppRecommendListAdapter());
		} catch (Exception e) {
			e.printStackTrace();
		}

        //init the broadcast receiver of download complete
        mDownLoadReceiver = new DownloadCompleteReceiver();
        IntentFilter intentFilter = new IntentFilter("download_complete");
        registerReceiver(mDownLoadReceiver, intentFilter);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_layout_leftRel:
			finish();
			break;
		case R.id.title_layout_rightRel:
			startActivity(new Intent(AppRecoActivity.this, ConversationActivity.class));
			break;
		// The retry button only swaps the error panel for the list when a connection exists;
		// otherwise Common.intoNetWork is called and nothing else changes.
		case R.id.error_layout_rel_btn:
			if(Common.isConn(this)){
				errorRel.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}else{
				Common.intoNetWork(this);
			}
			break;
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mDownLoadReceiver);
    }

    class MyAppRecommendListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows the array length, and getItem returns the position itself
			// rather than the JSON object.
			return mRecommendList.length();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled. The holder only caches view lookups, so every per-row setting
			// below (text, icon, visibility, listener) must be applied on each bind, or a reused
			// row would show another app's state.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(AppRecoActivity.this).inflate(R.layout.appreco_item, null);
				viewHolder = new ViewHolder();
				viewHolder.icon = (ImageView)convertView.findViewById(R.id.appreco_item_image);
				viewHolder.name = (TextView)convertView.findViewById(R.id.appreco_item_nameText);
				viewHolder.downloadButton = (Button)convertView.findViewById(R.id.appreco_item_btn);
                viewHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.appreco_item_progessBar);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			try {
				viewHolder.name.setText(mRecommendList.getJSONObject(position).getString("name"));
				//load the app icon
				ImageLoader.getInstance().displayImage(mRecommendList.getJSONObject(position).getString("icon"), viewHolder.icon);
                //if this app is downloading, hide the download button, show the download progress bar
                if(mRecommendList.getJSONObject(position).getBoolean(mStatusKey)){
                    viewHolder.downloadButton.setVisibility(View.INVISIBLE);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.downloadButton.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setVisibility(View.INVISIBLE);
                }

				// A new listener is set on each bind and captures the final position. It starts
				// the service, marks the entry as downloading, then calls notifyDataSetChanged,
				// which reruns getView and swaps the button for the progress bar.
				viewHolder.downloadButton.setOnClickListener(new OnClickListener() {
			        @Override
			        public void onClick(View v) {
						try {
							downLoad(position);
                            mRecommendList.getJSONObject(position).put(mStatusKey, true);
                            notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
			        }
			    });
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}
		
		class ViewHolder {
			ImageView icon;
			TextView name;
			Button downloadButton;
            ProgressBar progressBar;
		}
	}

    /**
     * Sends the entry's whole JSON, flag included, as the "desc" string extra. Errors are only
     * printed here, so the caller still marks the entry as downloading.
     */
    private void downLoad(int position){
        try {
            JSONObject downloadDesc = mRecommendList.getJSONObject(position);
            Intent downLoadServiceIntent = new Intent(AppRecoActivity.this, DownloadService.class);
            downLoadServiceIntent.putExtra("desc", downloadDesc.toString());
            startService(downLoadServiceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DownloadCompleteReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The null check covers the case where parsing in init failed and the list was never
            // built.
            if("download_complete".equals(intent.getAction()) && mRecommendList != null){
                String url = intent.getStringExtra("url");
                for(int i=0; i<mRecommendList.length(); i++){
                        try {
                            JSONObject tmp = mRecommendList.getJSONObject(i);
                            // Every flagged entry whose "url" equals the broadcast url is cleared,
                            // so duplicates are all reset. An entry lacking "url" throws
                            // JSONException, which is printed, and the loop moves on to the next
                            // entry.
                            if(tmp.getBoolean(mStatusKey) && tmp.getString("url").equals(url)){
                                tmp.put(mStatusKey, false);
                            }
                            ((MyAppRecommendListAdapter)mListView.getAdapter()).notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
            }
        }
    }

    private DownloadCompleteReceiver mDownLoadReceiver;
}
