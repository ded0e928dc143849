/*
 * Fetches consumption records for the current card on a worker thread and shows them as a
 * four-column list. It follows the same steps as the charge query. The progress bar goes on, and a
 * getConsumerRecords call is parsed into ConsumerRecord objects off the UI thread. Back on the UI
 * thread, the bar is hidden and either a no-result message appears or headings and rows are bound
 * to the activity's list. Each record may carry amounts or counts, and the display picks between
 * them.
 */
package com.dravefen.cdgjkcx.activities;

import lib.soap.serialization.SoapNode;

import android.os.AsyncTask;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dravefen.cdgjkcx.R;
import com.dravefen.cdgjkcx.model.ConsumerRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class ConsumerQueryTask extends AsyncTask
{
	private MainActivity mainActivity;
	ConsumerQueryTask(MainActivity mainActivity)
	{
		this.mainActivity = mainActivity;
	}
	
	@Override
	protected final Object doInBackground(Object[] params)
	{
		// This depends on saveCardId having set the activity's card number, since callService
		// sends it.
		SoapNode response = this.mainActivity.callService("getConsumerRecords");
		if (response != null){
			ArrayList<ConsumerRecord> consumers = new ArrayList<ConsumerRecord>();
			SoapNode result = (SoapNode)response.getProperty(0);
			SoapNode diffgram = (SoapNode)result.getProperty(1);
			// The response has the same layout as the charge response: rows are the children of
			// the first property of the second property of the response's first property.
			SoapNode details = (SoapNode)diffgram.getProperty(0);
			int detailsCount = details.getPropertyCount();
			for (int i = 0; i < detailsCount; i++) {
				SoapNode eachRecord = (SoapNode)details.getProperty(i);
				String lineNumber = eachRecord.getPropertyAsString("lineNumber");

				// A row whose lineNumber reads as the literal anyType{} is dropped.
				if(lineNumber.equalsIgnoreCase("anyType{}")){
					continue;
				}
				ConsumerRecord consumerRecord = new ConsumerRecord();

				consumerRecord.setLineNumber(eachRecord.getPropertyAsString("lineNumber"));
				// read but not stored
				eachRecord.getPropertyAsString("busNumber");
				eachRecord.getPropertyAsString("cardID");
				consumerRecord.setConsumerTime(eachRecord.getPropertyAsString("consumerTime"));
				
				// The four value fields are optional. Any field missing from the row stays null in
				// the record, and onPostExecute relies on that null to choose what to display.
				if(eachRecord.hasProperty("consumerCount"))
					consumerRecord.setConsumerCount(eachRecord.getPropertyAsString("consumerCount"));
				
				if(eachRecord.hasProperty("residualCount"))
					consumerRecord.setResidualCount(eachRecord.getPropertyAsString("residualCount"));
				
				if(eachRecord.hasProperty("consumerAmount"))
					consumerRecord.setConsumerAmount(eachRecord.getPropertyAsString("consumerAmount"));
				
				if(eachRecord.hasProperty("residualAmount"))
					consumerRecord.setResidualAmount(eachRecord.getPropertyAsString("residualAmount"));
				
				consumers.add(consumerRecord);
			}
			return consumers;
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		ArrayList<ConsumerRecord> consumers = (ArrayList<ConsumerRecord>)result;
		this.mainActivity.progressBar.setVisibility(View.GONE);
		// Null covers a failed call; an empty list covers a response whose rows were all skipped
		// or absent.
		if ((consumers == null) || (consumers.size() == 0)){
			Toast.makeText(this.mainActivity.getApplicationContext(), this.mainActivity.noResultMessage, 5000).show();
		}
		else{
			this.mainActivity.header1.setText("线路");
			this.mainActivity.header2.setText("消费");
			this.mainActivity.header3.setText("剩余");
			this.mainActivity.header4.setText("时间");
			List<Map<String, Object>> consumerList = new ArrayList();
			Iterator<ConsumerRecord> i = consumers.iterator();
			int count = 0;
			while(i.hasNext()){
				ConsumerRecord record = i.next();
				count++;
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("id", count);
				map.put("lineNumber", record.getLineNumber());
				
				String columnText = "";
				// For example, consumerAmount "1.5" gives "1.5元", while no amount with
				// consumerCount "2" gives "2次". If both are null, string concatenation yields
				// "null次".
				if(record.getConsumerAmount() == null){
					columnText = record.getConsumerCount() + "次";
				}
				else{
					columnText = record.getConsumerAmount() + "元";
				}
				map.put("consumerAmount", columnText);
				
				columnText = "";
				// The same rule applies to the remaining balance, with residualAmount preferred
				// over residualCount.
				if(record.getResidualAmount() == null){
					columnText = record.getResidualCount() + "次";
				}
				else{
					columnText = record.getResidualAmount() + "元";
				}
				map.put("residualAmount", columnText);
				map.put("consumerTime", record.getConsumerTime());
				
				consumerList.add(map);
			}
			// Keys line up with view ids by position in R.layout.consumer. id is not mapped, so it
			// is not displayed.
			SimpleAdapter adapter = new SimpleAdapter(
					this.mainActivity.getApplicationContext(), 
					consumerList, 
					R.layout.consumer,
					new String[] { "lineNumber", "consumerAmount", "residualAmount","consumerTime" },
					new int[] { R.id.lineNumber, R.id.consumerAmount,R.id.residualAmount,R.id.consumerTime });

			this.mainActivity.resultList.setAdapter(adapter);
		}
	}

	@Override
	protected final void onPreExecute()
	{
		this.mainActivity.progressBar.setVisibility(View.VISIBLE);
	}
}
