/*
 * Shows the settings menu inside the base layout, with rows that open the general and sync
 * settings screens and an icon that closes the screen. The sync row is hidden when both the
 * file_sync and mobile_pim_sync preferences are false. In that case a notice is shown once, after
 * which a stored preference keeps it from showing again. onResume reloads the three labels when
 * the shared language-changed flag is set.
 */
package com.gardania.mail2world;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardania.infinitum.R;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.dao.KeyValue;

/**
 * The Class SettingsActvity.
 */
public class SettingsActvity extends BaseActivity{
	/** The ivMailIcon. */
	private ImageView ivMailIcon;
	
	/** The tvgenral set. */
	private TextView tvsettings,tvgenral_set,tvsync_setting;
	
	/** The ll setting. */
	private LinearLayout llSetting,llGeneralSetting,llSyncSetting;
	
	/* (non-Javadoc)
	 * @see com.gardania.mail2world.BaseActivity#initialize()
	 */
	
	@Override
	public void initialize() {
		// Inflated before initializeControls, which looks up its child views inside llSetting.
		llSetting = (LinearLayout)inflater.inflate(R.layout.setting, null);
		llMiddle.addView(llSetting, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		initializeControls();
		
		llSyncSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(SettingsActvity.this,SyncSettingsNewActivity.class));
				
			}
		});
		
		llGeneralSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(SettingsActvity.this, GeneralSetting.class));
				
			}
		});
		
		ivMailIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				finish();				
			}
		});
	}
	
	/* (non-Javadoc)
	 * @see com.gardania.mail2world.BaseActivity#onClick(android.view.View)
	 */
	
	@Override
	public void onClick(View v) {
	}

	/**
	 * Initialize controls.
	 */
	private void initializeControls()
	{
		tvsettings = (TextView)llSetting.findViewById(R.id.tvsettings);
		tvgenral_set = (TextView)llSetting.findViewById(R.id.tvgenral_set);
		tvsync_setting = (TextView)llSetting.findViewById(R.id.tvsync_setting);
		
		llGeneralSetting = (LinearLayout)llSetting.findViewById(R.id.llGeneralSetting);
		llSyncSetting = (LinearLayout)llSetting.findViewById(R.id.llSyncSetting);
		ivMailIcon = (ImageView)llSetting.findViewById(R.id.ivMailIcon);
		
		tvsettings.setTypeface(Constants.ROBOTO_Bold);
		tvgenral_set.setTypeface(Constants.ROBOTO);
		tvsync_setting.setTypeface(Constants.ROBOTO);
		
		
		/* 
		 * Hide Sync option in Settings Page if both App and Item level sync is off.
		 */		
		if(Mail2WorldPrefrences.getKeyValueBoolean(this, "file_sync", false) || Mail2WorldPrefrences.getKeyValueBoolean(this, "mobile_pim_sync", false)){
		}
		else{
			// Reached only when both sync preferences are false; the empty branch above leaves the
			// row visible.
			llSyncSetting.setVisibility(View.GONE);
			
			// no_sync_popup defaults to true, so the notice appears on the first such visit.
			if(Mail2WorldPrefrences.getKeyValueBoolean(this, "no_sync_popup", true)){
				// The dialog opens 500 ms later, posted to this thread's looper.
				new Handler().postDelayed(new Runnable() {				
					@Override
					public void run() {
						showAlertDialog(getString(R.string.app_name), getString(R.string.no_sync), getString(R.string.ok), null, false, null, null);
						// Storing false right after the dialog is shown keeps it from appearing on
						// later visits.
						KeyValue kv = new KeyValue();
						kv.dataType=Mail2WorldPrefrences.DATA_TYPE_BOOL;
						kv.key="no_sync_popup";
						kv.value=String.valueOf(false);
						Mail2WorldPrefrences.setValue(SettingsActvity.this, kv);
						
					}
				}, 500);
			}
			
		}
	}
	
	@Override
	protected void onResume()
	{
		// Reloads the strings so the labels follow a language change made on another screen;
		// without this they keep the old language.
		if (Constants.isLanguageChanged)
		{
			tvgenral_set.setText(getString(R.string.genral_set));
			tvsync_setting.setText(getString(R.string.sync_setting));
			tvsettings.setText(getString(R.string.settings));
		}
		super.onResume();
		
	}
}
