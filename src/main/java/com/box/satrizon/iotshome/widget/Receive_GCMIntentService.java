/*
 * Handles a push message delivered as a hex string in the "message" extra. Quotes are stripped,
 * the hex is turned into bytes, the first and last bytes are cut off, and the rest is loaded into
 * a DeviceRecord that is sent through the network client singleton. The wakeful broadcast's hold
 * on the intent is released at the end, whether or not a message was handled.
 */
package com.box.satrizon.iotshome.widget;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;

import java.math.BigInteger;
import java.util.Arrays;

public class Receive_GCMIntentService extends IntentService {

	public Receive_GCMIntentService() {
		super("Receive_GCMIntentService");
	}
	
	private void handleMessage(String message){
		BigInteger bigIntegerProduct;
		try {
			bigIntegerProduct = new BigInteger(message, 16);
		} catch (NumberFormatException e) {
			return;
		}
		// toByteArray gives the minimal two's-complement bytes; they are right-aligned into an
		// array sized by the hex text, so leading zero bytes stay and a sign byte is dropped.
		byte[] rawBytes = bigIntegerProduct.toByteArray();
		// Example: "000B0C" parses to bytes [0B,0C], which are placed right-aligned into 3 bytes
		// as [00,0B,0C]; an odd number of hex digits rounds up.
		byte[] bytesFromBInt = new byte[(message.length() + 1) / 2];
		int copyLength = Math.min(rawBytes.length, bytesFromBInt.length);
		System.arraycopy(rawBytes, rawBytes.length - copyLength, bytesFromBInt, bytesFromBInt.length - copyLength, copyLength);
		// With a single byte, copyOfRange would get an end index before its start.
		if (bytesFromBInt.length < 2)
			return;
		byte[] bytesFromMessage = Arrays.copyOfRange(bytesFromBInt, 1, bytesFromBInt.length-1);
		
		DeviceRecord record = new DeviceRecord();
		record.loadFromBytes(bytesFromMessage);
		
		NetServiceClient.getInstance().sendRecord(2, record);
	}


	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		
		if(extras != null && !extras.isEmpty()) {
			String message = extras.getString("message", "").replaceAll("\"", "");
			if(!message.equals(""))
				handleMessage(message);
		}
		
		Receive_GCMBroadcast.completeWakefulIntent(intent);
	}

}
