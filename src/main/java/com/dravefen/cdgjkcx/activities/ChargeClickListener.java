/*
 * Handles a tap on the charge-query button. When a network is up and saveCardId accepts the
 * entered number, it starts a background charge-record query; otherwise the user sees a toast or a
 * field error.
 */
package com.dravefen.cdgjkcx.activities;

import android.view.View;
import android.widget.Toast;

final class ChargeClickListener implements View.OnClickListener
{
	private MainActivity mainActivity;
	ChargeClickListener(MainActivity mainActivity)
	{
		this.mainActivity = mainActivity;
	}
	
	@Override
	public final void onClick(View view)
	{
		if (!MainActivity.isNetworkAvailable(this.mainActivity.getApplicationContext())){
			Toast.makeText(this.mainActivity, this.mainActivity.networkErrorMessage, Toast.LENGTH_LONG).show();
		}
		else{
			// saveCardId must run before the task, because the task sends the card number that
			// saveCardId stores.
			Boolean isValid = this.mainActivity.saveCardId();
			if(isValid){
				new ChargeQueryTask(this.mainActivity).execute(new String[0]);
			}
		}
	}
}
