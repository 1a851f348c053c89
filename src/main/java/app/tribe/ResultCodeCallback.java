/*
 * Base for write requests whose reply carries only "code" and "message". On code 0 it runs the
 * subclass's apply() to update local state, then calls the wrapped onSuccess() with no arguments.
 * Other codes are forwarded to onError.
 */
package app.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResultCodeCallback implements IWxCallback {

	/**
	 * Private, so subclasses cannot report through it. Only this class's onSuccess and onError
	 * reach it.
	 */
	private IWxCallback callback;
	
	public ResultCodeCallback(IWxCallback callback) {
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
		if ((args != null) && (args[0] instanceof CascRspSiteApp)) {
			CascRspSiteApp siteResponse = (CascRspSiteApp) args[0];
			JSONObject json;
			try {
				json = new JSONObject(siteResponse.getRspData());
				// A body without "code" runs neither apply nor any callback.
				if(json.has("code")){
					int code = json.getInt("code");
					String msg = json.getString("message");
					if(code == 0){
						// apply runs before success is reported. A runtime exception thrown in
						// apply leaves onSuccess without calling the callback.
						apply();
						if(callback != null)callback.onSuccess();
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

	public abstract void apply() ;
	
}
