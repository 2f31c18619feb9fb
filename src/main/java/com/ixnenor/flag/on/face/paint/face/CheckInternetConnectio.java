/*
 * Reports whether the device's active network exists and is connected, using a context kept in a
 * static field, so the most recently constructed instance supplies the context for every instance.
 */
package com.ixnenor.flag.on.face.paint.face;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetConnectio {
	static Context _context;
	
	public CheckInternetConnectio(Context aContext) {
		this._context = aContext;
	}
	
	public boolean checkInterntConnection(){
		
		ConnectivityManager conMgr = (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE); 			
		// True only when an active network exists and is connected.
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

}
