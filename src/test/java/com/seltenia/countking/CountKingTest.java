package com.seltenia.countking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.seltenia.jni.ShadowJniObject;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountKingTest {
	
	@Test
	public void startShowsTheGameAndTellsTheNativeSide() {
		CountKing countKing = TestStart.start().get();
		
		View content = countKing.findViewById(android.R.id.content);
		assertTrue(((View) countKing.mGlSurfaceView).isShown());
		assertEquals(View.GONE, countKing.findViewById(R.id.adLayout).getVisibility());
		assertEquals(View.GONE, countKing.findViewById(R.id.loadingLayout).getVisibility());
		assertEquals(content, countKing.findViewById(R.id.loadingLayout).getParent());
		Locale locale = Locale.getDefault();
		assertEquals("[setPhoneInfo[, " + locale.getCountry().toUpperCase() + ", " + locale.getLanguage().toUpperCase() + "], "
				+ "setGameVersion[1, 1.0, false, false]]", ShadowJniObject.mCalls.toString());
	}
}
