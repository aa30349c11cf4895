package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the cocos2d-x engine's GL view: a GLSurfaceView with no renderer, since the game
 * draws in native code. mIsPaused tells whether the game is paused.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	
	public boolean mIsPaused = false;
	
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
	
	protected void initView() {
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mIsPaused = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mIsPaused = false;
	}
}
