/*
 * Handles a tap on the consumption-query button. If the network is up and saveCardId accepts the
 * entered number, it starts a ConsumerQueryTask; otherwise it shows a toast or the field error.
 */
package com.dravefen.cdgjkcx.activities;

import android.view.View;
import android.widget.Toast;

final class ConsumerClickListener
implements View.OnClickListener
{
	private MainActivity mainActivity;
	ConsumerClickListener(MainActivity mainActivity)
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
			Boolean isValid = this.mainActivity.saveCardId();
			if(isValid){
				new ConsumerQueryTask(this.mainActivity).execute(new String[0]);
			}	
		}
	}
}
