// Stand-in for the sharing service SDK (ShareSDK), which is not on Maven Central and is not
// rebuilt here: only the calls the app makes, as no-ops. Sharing itself goes through the
// system share chooser (com.garvoza.cdecip.onekeyshare.OnekeyShare).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * This method does nothing here, whereas ShareSDK's initSDK initializes the SDK and its
	 * sharing platforms before any sharing call.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
