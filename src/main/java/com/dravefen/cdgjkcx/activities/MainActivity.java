/*
 * Sets up the card-query screen and supplies the shared pieces that the listeners and query tasks
 * use. onCreate restores a card number saved on external storage, wires both query buttons and
 * adds an ad banner. Each click runs saveCardId, which validates the number, records it in cardId
 * and writes it back to storage. Only after that does a task call callService, which sends that
 * cardId. The progress bar, column headings, result list and message strings are package-private
 * so the tasks can update them directly.
 */
package com.dravefen.cdgjkcx.activities;

import lib.soap.serialization.SoapMessage;
import lib.soap.serialization.SoapNode;
import lib.soap.transport.SoapHttpClient;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravefen.cdgjkcx.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

public class MainActivity extends Activity {

	private Button chargeButton;
	private Button consumerButton;
	private TextView cardIdInput;
	/**
	 * This is set from the text field on every saveCardId call, even when validation fails, and
	 * read by callService.
	 */
	private String cardId;

	private AdView adView;
	
	ListView resultList;
	ProgressBar progressBar;
	TextView header1,header2,header3,header4;
	
	/**
	 * This is appended to the canonical external-storage root path; saveCardId writes the file and
	 * readSavedCardId reads it.
	 */
	private String cacheFileName = "/cdgjkcx.data"; 
	
	String networkErrorMessage = "网络连接失败，请检查是否开启网络！";
	String noResultMessage = "没有查询到结果，请稍候重试";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// This is only a warning; setup continues without a network.
		if (!MainActivity.isNetworkAvailable(getApplicationContext()))
			Toast.makeText(this, networkErrorMessage, Toast.LENGTH_LONG).show();

		this.cardIdInput = (TextView)findViewById(R.id.txtCardId);
		String savedId = this.readSavedCardId();
		
		// Null means no mounted storage, no saved file or a read error, and the field then keeps
		// its layout text.
		if (savedId != null) {
			this.cardIdInput.setText(savedId);
		}
		this.chargeButton = (Button)findViewById(R.id.btnSearchCharge);
		this.consumerButton = (Button)findViewById(R.id.btnSearchConsumer);
		this.progressBar = (ProgressBar)findViewById(R.id.pbLoading);
		this.header1 = (TextView)findViewById(R.id.tv1);
		this.header2 = (TextView)findViewById(R.id.tv2);
		this.header3 = (TextView)findViewById(R.id.tv3);
		this.header4 = (TextView)findViewById(R.id.tv4);
		this.resultList = (ListView)findViewById(R.id.lvResult);

		this.chargeButton.setOnClickListener(new ChargeClickListener(this));
		this.consumerButton.setOnClickListener(new ConsumerClickListener(this));
		
		this.adView = new AdView(this, AdSize.a, "YOUR_AD_UNIT_ID");   
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.ad_bottom);  
        layout.addView(this.adView);   
          
        AdRequest adRequest = new AdRequest();
        this.adView.loadAd(adRequest);  
	}
	
	/**
	 * Runs on a task's worker thread. It builds a request named after methodName, carrying cardID
	 * and a count of 100, and posts it to the fixed service URL. It returns the response body, or
	 * null when getResponse returns null or throws.
	 */
	SoapNode callService(String methodName)
	{
		String soapAction = "http://tempuri.org/" + methodName;
		SoapNode request = new SoapNode("http://tempuri.org/",methodName);
		request.addProperty("cardID", this.cardId);
		request.addProperty("count", 100);
		SoapMessage envelope = new SoapMessage(110);

		envelope.dotNet = true;
		envelope.bodyOut = request;
		SoapHttpClient httpTransport = new SoapHttpClient("http://traffic-service.example:4800/TrafficService.asmx");
		httpTransport.debug = true;
		// A transport failure is only printed, and the method goes on to read whatever response
		// the envelope holds.
		try {
			httpTransport.call(soapAction, envelope, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			return envelope.getResponse() == null ? null : (SoapNode)envelope.bodyIn;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies the field text into cardId, then accepts it only if its trimmed length is 8. So "
	 * 12345678 " passes and is stored with its spaces, while "1234567" fails with a field error
	 * and takes focus. On success it hides the keyboard and stores the number.
	 */
	final Boolean saveCardId()
	{
		this.cardId = this.cardIdInput.getText().toString();
		Boolean result = true;

		if ((this.cardId == null) || (this.cardId.trim().length() != 8)) {
			result = false;
			this.cardIdInput.setError("卡号只能为8位");
			this.cardIdInput.requestFocus();
		} else {
			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(this.cardIdInput.getWindowToken(), 0);
			}
	        
	        File sdCardDir = null;    
	        File sdFile = null;    
	        RandomAccessFile raf = null;  
	        try {
	            boolean sdCardExist = Environment.getExternalStorageState().equals(
	                    Environment.MEDIA_MOUNTED); // 判断sd卡是否存在    
	            if (sdCardExist) {  
	                sdCardDir = Environment.getExternalStorageDirectory();// 获取SD卡根目录    
	                sdFile = new File(sdCardDir.getCanonicalPath() + this.cacheFileName);    
	                // Opening in rw mode creates the file if needed. setLength(0) then truncates
	                // it so only the newest number remains, written in the platform default
	                // charset.
	                raf = new RandomAccessFile(sdFile, "rw");  
	                raf.seek(sdFile.length());  
	                raf.setLength(0);  
	                raf.write(this.cardId.getBytes());   
	                raf.close();  
	            }    
	        } catch (Exception e) {    
	        }  
			// Storage errors are ignored, so an accepted number returns true even if nothing was
			// written.
			result = true;
		}
		return result;
	}

	/**
	 * Returns false when there is no active network, and also when the active one reports itself
	 * unavailable.
	 */
	static boolean isNetworkAvailable(Context context)
	{
		NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (networkInfo != null)
			return networkInfo.isAvailable();
		return false;
	}
	private String readSavedCardId(){
		
		String result = null;
		try {
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
			if (sdCardExist) {
				File sdCardDir = Environment.getExternalStorageDirectory();
				String fileName = sdCardDir.getCanonicalPath() + this.cacheFileName;
				File file = new File(fileName);
				if (file.exists()){
					FileInputStream fin = new FileInputStream(fileName);
					BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
					StringBuilder sBuilder = new StringBuilder("");
					String line = "";
				       // Lines are joined without separators, and an empty file gives "" rather
				       // than null.
				       while((line=reader.readLine()) != null){
				         sBuilder.append(line);
				       }
				       reader.close();
				       result = sBuilder.toString();
				}
			}
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
	@Override
	public void onDestroy() {   
	    this.adView.a();   
	    super.onDestroy();   
	}
}
