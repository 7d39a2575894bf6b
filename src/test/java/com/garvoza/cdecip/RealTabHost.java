/*
 * Groups the Robolectric shadows that let tabs work in tests. The four empty classes carry only
 * @Implements, so the real framework code of those classes runs while they keep their base
 * shadow's behaviour. RoboLocalActivityManager is the one with real work to do. It builds each
 * tab's activity once, keeps it under its tab id, and tracks the current id. Its getters answer
 * from that same state, so they reflect only tabs started through startActivity.
 */
package com.garvoza.cdecip;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host side, not app code: Robolectric's own TabHost shadow is a fake that never starts tab
 * activities. These pass-through shadows let the real TabHost and TabActivity run, and start each
 * tab's activity through Robolectric's ActivityController as Android's LocalActivityManager would.
 * robolectric.properties applies them to every test and to the start.
 */
public class RealTabHost {
	@Implements(TabHost.class)
	public static class PassThroughTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class PassThroughTabSpec {
	}

	@Implements(TabActivity.class)
	public static class PassThroughTabActivity extends ShadowActivity {
	}

	@Implements(android.app.ActivityGroup.class)
	public static class PassThroughActivityGroup extends ShadowActivity {
	}

	@Implements(LocalActivityManager.class)
	public static class RoboLocalActivityManager {
		/**
		 * An insertion-ordered map from tab id to the controller that built its activity; an
		 * activity is never built twice for one id.
		 */
		private final LinkedHashMap<String, ActivityController<? extends Activity>> mStarted = new LinkedHashMap<>();
		/**
		 * Null until the first tab is started.
		 */
		private String mCurrent;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> c = mStarted.get(id);
			// as on Android, the shown tab's activity pauses and a tab started before resumes
			ActivityController<? extends Activity> prev = id.equals(mCurrent) ? null : mStarted.get(mCurrent);
			if (prev != null) {
				prev.pause();
			}
			// A tab started before resumes only if another tab was paused for it. Restarting the
			// current tab changes no lifecycle state and just returns its window.
			if (c != null && prev != null) {
				c.resume();
			} else if (c == null) {
				try {
					@SuppressWarnings("unchecked")
					Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
					// no visible(): the decor view stays unattached so TabHost can add it to tabcontent
					c = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume();
				} catch (ClassNotFoundException e) {
					// Wrapped because the shadowed method declares no checked exceptions.
					throw new RuntimeException(e);
				}
				mStarted.put(id, c);
			}
			mCurrent = id;
			return c.get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			// Null for an id that was never started.
			return mStarted.containsKey(id) ? mStarted.get(id).get() : null;
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return mCurrent == null ? null : getActivity(mCurrent);
		}

		@Implementation
		protected String getCurrentId() {
			return mCurrent;
		}
	}
}
