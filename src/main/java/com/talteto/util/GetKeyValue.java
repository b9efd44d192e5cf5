/*
 * Static helpers that build sorted lists of integer tab indexes and map a value back to its
 * position in such a list. getShowTab parses the strings from Common.getAllTimeModle,
 * getAllShowTab yields 0 through 5, and getOldShowTab adds 0 to 3 for each stored visibility flag
 * that is set.
 */
package com.talteto.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

public class GetKeyValue{
	
	public GetKeyValue(){
	}
	
	/**
	 * Returns the index of the first element equal to id, or 0 when data is null or has no match,
	 * so a miss looks the same as a match at position 0.
	 */
	public static int getTimeModluePosition(ArrayList<Integer> data,int id){
		if(data==null)
			return 0;
		else{
		   for(int i=0;i<data.size();i++){
			   if(data.get(i)==id){
				   return i;
			   }
		   }
		   return 0;

		}
	}
	
	public static ArrayList<Integer> getShowTab(Context mContext) {
		 
		 ArrayList<String> dataString =Common.getAllTimeModle(mContext);
		 ArrayList<Integer> data=new ArrayList<Integer>();
		 for (int i = 0; i < dataString.size(); i++) {
			// parseInt throws NumberFormatException on any non-numeric entry, which ends the whole
			// call.
			int index=Integer.parseInt(dataString.get(i));
			data.add(index);
		 }
		Collections.sort(data);
		return data;
	}

	public static ArrayList<Integer> getSpecificShowTab(int position) {
		ArrayList<Integer> data=new ArrayList<Integer>();
		data.add(position);
		Collections.sort(data);
		return data;
	}


	public static ArrayList<Integer> getAllShowTab(Context mContext) {
		ArrayList<Integer> data=new ArrayList<Integer>();
		// Always yields 0..5 in ascending order, so the sort below leaves it unchanged.
		for(int i=0;i<6;i++){
			data.add(i);
		}
		Collections.sort(data);
		return data;
	}
	
	public static ArrayList<Integer> getOldShowTab(Context mContext) {
		SharedUtil mSharedUtil = new SharedUtil(mContext);
		ArrayList<Integer> data=new ArrayList<Integer>();
		boolean isTabBtn1Visible = mSharedUtil.getBooleanValueByKey(Constant.TABBTN1),
				isTabBtn2Visible = mSharedUtil
						.getBooleanValueByKey(Constant.TABBTN2),
				isTabBtn3Visible = mSharedUtil
						.getBooleanValueByKey(Constant.TABBTN3),
				isTabBtn4Visible = mSharedUtil
						.getBooleanValueByKey(Constant.TABBTN4);
		
		  if (isTabBtn1Visible) {
			 data.add(0);
		  }
		  if (isTabBtn2Visible) {
		      	data.add(1);
		  }
		  if (isTabBtn3Visible) {
			  data.add(2);
		  }
		  if (isTabBtn4Visible) {
			  data.add(3);
		   }
		  return data;
	   }
}
