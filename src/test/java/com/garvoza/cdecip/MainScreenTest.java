package com.garvoza.cdecip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garvoza.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private StubServer mServer;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		mServer = new StubServer();
		mServer.start(0);
		System.setProperty("cdecip.service.url", mServer.getServiceUrl());
	}

	@After
	public void tearDown() throws Exception {
		mServer.stop();
	}

	@Test
	public void splashOpensFiveTabsWithHomeFirst() {
		MainActivity main = AppTestSupport.launch();
		assertEquals(5, main.getTabHost().getTabWidget().getTabCount());
		HomePageTabActivity home = (HomePageTabActivity) AppTestSupport.tab(main, MainActivity.REAL_TIME);
		TextView aqi = home.findViewById(R.id.round_layout_3);
		assertEquals("NA", aqi.getText().toString());
		AppTestSupport.waitUntil(() -> !"NA".equals(aqi.getText().toString()), 10000);
		assertTrue(Integer.parseInt(aqi.getText().toString()) > 0);
	}
}
