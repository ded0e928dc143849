/*
 * Fetches charge records for the current card on a worker thread and shows them as a four-column
 * list. onPreExecute shows the activity's progress bar. doInBackground calls the getChargeRecords
 * service and turns each response row into a ChargeRecord. onPostExecute then hides the bar and
 * either shows a no-result message or sets the column headings and binds the rows through a
 * SimpleAdapter. The task writes straight into views that the activity exposes as package-private
 * fields.
 */
package com.dravefen.cdgjkcx.activities;

import lib.soap.serialization.SoapNode;

import android.os.AsyncTask;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dravefen.cdgjkcx.R;
import com.dravefen.cdgjkcx.model.ChargeRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class ChargeQueryTask extends AsyncTask
{
	private MainActivity mainActivity;
	ChargeQueryTask(MainActivity mainActivity)
	{
		this.mainActivity = mainActivity;
	}
	
	@Override
	protected final Object doInBackground(Object[] params)
	{
		// Null means the call or its parsing failed. doInBackground then returns null, which
		// onPostExecute treats like an empty list.
		SoapNode response = this.mainActivity.callService("getChargeRecords");
		if (response != null){
			ArrayList<ChargeRecord> charges = new ArrayList<ChargeRecord>();
			// The rows sit three levels down: take the response's first property, then its second
			// property, then that node's first property. Each child of that last node is one
			// record.
			SoapNode result = (SoapNode)response.getProperty(0);
			SoapNode diffgram = (SoapNode)result.getProperty(1);
			SoapNode details = (SoapNode)diffgram.getProperty(0);
			int detailsCount = details.getPropertyCount();
			for (int i = 0; i < detailsCount; i++) {
				SoapNode eachCharge = (SoapNode)details.getProperty(i);
				String chargeType = eachCharge.getPropertyAsString("chargeType");
				
				// A row whose chargeType reads as the literal anyType{} is skipped and never
				// reaches the list.
				if(chargeType.equalsIgnoreCase("anyType{}")){
					continue;
				}
				ChargeRecord chargeRecord = new ChargeRecord();
				chargeRecord.setChargeType(eachCharge.getPropertyAsString("chargeType"));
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
	protected final void onPostExecute(Object result)
	{
		ArrayList<ChargeRecord> charges = (ArrayList<ChargeRecord>)result;
		// This runs on the UI thread.
		this.mainActivity.progressBar.setVisibility(View.GONE);
		if ((charges == null) || (charges.size() == 0)){
			Toast.makeText(this.mainActivity.getApplicationContext(), this.mainActivity.noResultMessage, 5000).show();
		}
		else{
			this.mainActivity.header1.setText("类型");
			this.mainActivity.header2.setText("金额");
			this.mainActivity.header3.setText("次数");
			this.mainActivity.header4.setText("时间");
			List<Map<String, Object>> chargeList = new ArrayList();
			Iterator<ChargeRecord> i = charges.iterator();
			int count = 0;
			while(i.hasNext()){
				ChargeRecord record = i.next();
				count++;
				Map<String,Object> map = new HashMap<String,Object>();
				// id numbers the rows from 1, but it is not among the adapter's keys, so it is
				// never shown.
				map.put("id", count);
				map.put("chargeType", record.getChargeType());
				map.put("chargeAmount", record.getChargeAmount());
				map.put("chargeCount", record.getChargeCount());
				map.put("chargeTime", record.getChargeTime());
				
				chargeList.add(map);
			}
			// Keys and view ids pair by position, so chargeType fills R.id.chargeType and so on
			// for each row of R.layout.charge.
			SimpleAdapter adapter = new SimpleAdapter(
					this.mainActivity.getApplicationContext(), 
					chargeList, 
					R.layout.charge,
					new String[] { "chargeType", "chargeAmount", "chargeCount","chargeTime" },
					new int[] { R.id.chargeType, R.id.chargeAmount,R.id.chargeCount,R.id.chargeTime });

			this.mainActivity.resultList.setAdapter(adapter);
		}
	}

	@Override
	protected final void onPreExecute()
	{
		this.mainActivity.progressBar.setVisibility(View.VISIBLE);
	}
}
