package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the cocos2d-x engine's activity: its content is a FrameLayout holding the GL view
 * from onCreateView(), which is paused and resumed with the activity.
 */
public abstract class Cocos2dxActivity extends Activity {
	
	private Cocos2dxGLSurfaceView mGLSurfaceView = null;
	
	public abstract Cocos2dxGLSurfaceView onCreateView();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frameLayout = new FrameLayout(this);
		mGLSurfaceView = onCreateView();
		frameLayout.addView(mGLSurfaceView);
		setContentView(frameLayout);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
	}
}
