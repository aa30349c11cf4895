package com.seltenia.countking;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.seltenia.jni.ShadowJniObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in its host, Robolectric, as Android starts it, prints what shows and what the
 * game's native side received, then closes it. Run: mvn -q test -Dtest=CountKingLaunch
 */
@RunWith(RobolectricTestRunner.class)
public class CountKingLaunch {
	
	@Test
	public void launch() {
		ActivityController<CountKing> app = Robolectric.buildActivity(CountKing.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		CountKing countKing = app.get();
		
		System.out.println("GL view: " + shown(countKing.mGlSurfaceView));
		System.out.println("banner: " + shown(countKing.findViewById(R.id.adLayout)));
		System.out.println("loading overlay: " + shown(countKing.findViewById(R.id.loadingView)));
		System.out.println("message overlay: " + shown(countKing.findViewById(R.id.textMssg)));
		for( String call : ShadowJniObject.mCalls ) {
			System.out.println("native: " + call);
		}
		app.pause().stop().destroy();
	}
	
	private static String shown(View view) {
		return view.isShown() ? "shown" : "hidden";
	}
}
