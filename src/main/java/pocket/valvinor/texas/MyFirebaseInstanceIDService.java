/*
 * Called by Firebase each time the instance token changes. Each new token overwrites the static
 * push_client_id, where later reads of that field find it.
 */
package pocket.valvinor.texas;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.cocos2dx.lua.AppActivityHandler;

/**
 * Keeps the push token for Lua's get_push_client_id whenever Firebase refreshes it.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
	@Override
	public void onTokenRefresh() {
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		Log.e("Firebase", "onTokenRefresh==" + refreshedToken);
		// This is a plain static write, so the field holds null until the first refresh.
		AppActivityHandler.push_client_id = refreshedToken;
	}
}
