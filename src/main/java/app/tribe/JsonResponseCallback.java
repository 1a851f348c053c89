/*
 * Base for requests whose reply body is JSON carrying "code" and "message". It takes the
 * CascRspSiteApp from the first success argument. On code 0 it passes the raw body to the
 * subclass's onDataReceived; otherwise it forwards code and message to the wrapped callback. Error
 * and progress events pass straight through.
 */
package app.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseCallback implements IWxCallback {

	/**
	 * Package-private, so subclasses report results on it directly.
	 */
	IWxCallback callback;
	
	public JsonResponseCallback(IWxCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onError(int code, String message) {
		if(callback != null)callback.onError(code, message);
	}

	@Override
	public void onProgress(int progress) {
		if(callback != null)callback.onProgress(progress);
	}

	@Override
	public void onSuccess(Object... args) {
		// Any other first argument, or null args, is reported as onError(0, "").
		if ((args != null)&&(args[0] instanceof CascRspSiteApp)) {
			CascRspSiteApp siteResponse = (CascRspSiteApp) args[0];
			JSONObject json;
			try {
				json = new JSONObject(siteResponse.getRspData());
				// A body without "code" calls nothing at all. When "code" is present, "message"
				// must be too, or the catch reports onError(0, "").
				if(json.has("code")){
					int code = json.getInt("code");
					String msg = json.getString("message");
					if(code == 0){
						onDataReceived(siteResponse.getRspData());
					}else{
						if (callback != null)
							callback.onError(code, msg);
					}				
				}
			} catch (JSONException e) {
				if(callback != null)callback.onError(0, "");
			}
		} else {
			if(callback != null)callback.onError(0, "");
		}
	}
	
	/**
	 * Every subclass in this package forwards this to parseData.
	 */
	public abstract void onDataReceived(String data);
	
	public abstract void parseData(String data);
	
}
