/*
 * Background task that posts the service's locations to its server URL off the main thread. It
 * does nothing when that URL is empty and always returns null.
 */
package com.telbetro.mobile.haodaijia.dds.service;

import android.os.AsyncTask;

import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

final class SendLocationTask extends AsyncTask<Object, Object, String> {

	final SendingLocationService service;
	SendLocationTask(SendingLocationService service) {
		this.service = service;
	}
	
	@Override
	protected final String doInBackground(Object... params) {
		if (!DataUtils.isEmpty(service.serverUrl)) {
			service.postLocations(service.serverUrl);
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
	}
	
}
