/*
 * Lets a caller change the parameters shared to each platform before sharing.
 */
package com.garvoza.cdecip.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	public void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
