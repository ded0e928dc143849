package com.dravefen.cdgjkcx.activities;

import android.view.View;
import android.widget.Toast;

/**
 * Same order as the charge listener: network first, then validation and saving, then a fresh task,
 * since a task instance runs once.
 */
final class ConsumerClickListener
implements View.OnClickListener
{
	private MainActivity aMainActivity;
	ConsumerClickListener(MainActivity paramMainActivity)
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
				new ConsumerQueryTask(this.aMainActivity).execute(new String[0]);
			}	
		}
	}
}
