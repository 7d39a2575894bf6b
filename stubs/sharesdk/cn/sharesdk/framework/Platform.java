// Stand-in for the sharing service SDK (ShareSDK), which is not on Maven Central and is not
// rebuilt here: only the types the app names (ShareContentCustomizeCallback), without members.
package cn.sharesdk.framework;

public class Platform {

	/**
	 * This class is empty here, whereas the ShareSDK class carries the content of a share, such as
	 * its text, title and image.
	 */
	public static class ShareParams {
	}
}
