package com.dravefen.cdgjkcx.activities;

import lib.soap.serialization.SoapNode;

import android.os.AsyncTask;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dravefen.cdgjkcx.R;
import com.dravefen.cdgjkcx.model.ChargeRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Raw AsyncTask. The background result is an ArrayList of ChargeRecord or null, and onPostExecute
 * casts it back.
 */
final class ChargeQueryTask extends AsyncTask
{
	private MainActivity aMainActivity;
	ChargeQueryTask(MainActivity paramMainActivity)
	{
		this.aMainActivity = paramMainActivity;
	}
	
	@Override
	protected final Object doInBackground(Object[] paramArrayOfObject)
	{
		// Runs off the UI thread. The activity's cardId must already be set by saveCardId.
		SoapNode response = this.aMainActivity.callService("getChargeRecords");
		if (response != null){
			ArrayList<ChargeRecord> charges = new ArrayList<ChargeRecord>();
			// Fixed path: first child, then its second child, then its first child, which holds
			// one child per record.
			SoapNode arg1 = (SoapNode)response.getProperty(0);
			SoapNode arg2 = (SoapNode)arg1.getProperty(1);
			SoapNode details = (SoapNode)arg2.getProperty(0);
			int detailsCount = details.getPropertyCount();
			for (int i = 0; i < detailsCount; i++) {
				SoapNode eachCharge = (SoapNode)details.getProperty(i);
				String chargeType = eachCharge.getPropertyAsString("chargeType");
				
				// Rows whose chargeType reads "anyType{}" count as empty and are skipped.
				if(chargeType.equalsIgnoreCase("anyType{}")){
					continue;
				}
				ChargeRecord chargeRecord = new ChargeRecord();
				chargeRecord.setChargeType(eachCharge.getPropertyAsString("chargeType"));
				// These values are read but not kept.
				eachCharge.getPropertyAsString("cardID");
				eachCharge.getPropertyAsString("cardType");
				chargeRecord.setChargeAmount(eachCharge.getPropertyAsString("chargeAmount"));
				chargeRecord.setChargeCount(eachCharge.getPropertyAsString("chargeCount"));
				eachCharge.getPropertyAsString("residualAmount");
				chargeRecord.setChargeTime(eachCharge.getPropertyAsString("chargeTime"));
				charges.add(chargeRecord);
			}
			return charges;
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object paramObject)
	{
		ArrayList<ChargeRecord> charges = (ArrayList<ChargeRecord>)paramObject;
		// 8 is View.GONE and 0 is View.VISIBLE. This runs on the UI thread.
		this.aMainActivity.progressBar.setVisibility(8);
		// A failed call and an empty list show the same toast.
		if ((charges == null) || (charges.size() == 0)){
			Toast.makeText(this.aMainActivity.getApplicationContext(), this.aMainActivity.noResultMessage, 5000).show();
		}
		else{
			this.aMainActivity.header1.setText("类型");
			this.aMainActivity.header2.setText("金额");
			this.aMainActivity.header3.setText("次数");
			this.aMainActivity.header4.setText("时间");
			List<Map<String, Object>> chargeList = new ArrayList();
			Iterator<ChargeRecord> i = charges.iterator();
			int count = 0;
			while(i.hasNext()){
				ChargeRecord record = i.next();
				count++;
				Map<String,Object> map = new HashMap<String,Object>();
				// "id" counts from 1 but is not bound to any view.
				map.put("id", count);
				map.put("chargeType", record.getChargeType());
				map.put("chargeAmount", record.getChargeAmount());
				map.put("chargeCount", record.getChargeCount());
				map.put("chargeTime", record.getChargeTime());
				
				chargeList.add(map);
			}
			// Keys and view ids pair by position, so both arrays must keep the same order.
			SimpleAdapter adapter = new SimpleAdapter(
					this.aMainActivity.getApplicationContext(), 
					chargeList, 
					R.layout.charge,
					new String[] { "chargeType", "chargeAmount", "chargeCount","chargeTime" },
					new int[] { R.id.chargeType, R.id.chargeAmount,R.id.chargeCount,R.id.chargeTime });

			this.aMainActivity.resultList.setAdapter(adapter);
		}
	}

	@Override
	protected final void onPreExecute()
	{
		this.aMainActivity.progressBar.setVisibility(0);
	}
}
