/*
 * Calls activity.refreshTala for every spinner selection, including reselecting the same item, and
 * does nothing when the selection is cleared.
 */
package com.torvilor.shadjamcarnaticlite;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class TalaSpinnerListener implements AdapterView.OnItemSelectedListener
{
	
	final TalaActivity activity;
	
	public TalaSpinnerListener(TalaActivity activity){
		this.activity = activity;
	}
	
	String tag="talaOnItemSelectedListener";	
	
	@Override
    public void onItemSelected(AdapterView parent, View v, int position, long id)
    {
	   activity.refreshTala();
       
    }
   
   @Override
    public void onNothingSelected(AdapterView parent)
    {
    	return;
    }
}
