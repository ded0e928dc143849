package com.dravefen.cdgjkcx.activities;

import android.view.View;
import android.widget.Toast;

/**
 * Checks the network before validating, so an offline click stores nothing. Each click needs a new
 * task, because an AsyncTask executes only once.
 */
final class ChargeClickListener implements View.OnClickListener
{
	private MainActivity aMainActivity;
	ChargeClickListener(MainActivity paramMainActivity)
	{
		this.aMainActivity = paramMainActivity;
	}
	
	@Override
	public final void onClick(View paramView)
	{
		if (!MainActivity.isNetworkAvailable(this.aMainActivity.getApplicationContext())){
			Toast.makeText(this.aMainActivity, this.aMainActivity.networkErrorMessage, Toast.LENGTH_LONG).show();
		}
		else{
			Boolean isValid = this.aMainActivity.saveCardId();
			if(isValid){
				new ChargeQueryTask(this.aMainActivity).execute(new String[0]);
			}
		}
	}
}
