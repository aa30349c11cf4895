package com.seltenia.countking;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.seltenia.jni.JniListener;
import com.seltenia.jni.JniObject;
import com.seltenia.pay.PayManager;
import com.seltenia.platform.GFManager;
import com.seltenia.util.GameUtil;
import com.seltenia.util.HandlerManager;

import it.partytrack.sdk.Track;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class CountKing extends Cocos2dxActivity implements JniListener, GFManager.GFListener {

	Cocos2dxGLSurfaceView_Ext mGlSurfaceView = null;
	private android.os.PowerManager.WakeLock mWakeLock = null; 
	private PayManager mPayManager = null;
	
	// Banner ads (초기배너광고)
	private AdRequest mAdRequest = null;
	private AdView mAdView = null;
	private RelativeLayout mLayoutAd = null;
	
	// Full Ads (전면광고)
	public static boolean mIsShowADFull = false;
	private InterstitialAd mInterstitialAd = null;
	
	// 로딩 처리
	private RelativeLayout mLoadingLayout = null;
	private ProgressBar mProgressBarLoading = null;
	private ImageView mLoadingView = null;
	private AnimationDrawable mAniDraw = null;
	
	// 로딩 메시지(진행작업 상태 Text메시지 처리)
	private boolean mIsLoading = false;
	private ImageView mMssgBGView = null;
	private ProgressBar mProgressBarMssg = null;
	private TextView mMssgTextView = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	GameUtil.logD("onCreate()!!!!!!!!!");
    	
    	// Only an instance created while another one lives skips the setup below: it only runs the
    	// base onCreate, so its ad, loading, payment and wake-lock fields stay null.
    	if( JniObject.mJniListener != null ) {
    		// 이미 초기화된 경우
    		super.onCreate(savedInstanceState);
    	}
    	else {
    		GameUtil.setReleaseBuild(true, false, true, true);
    		// Set first, so an instance created while this one lives takes the short path above.
    		// Cleared in onDestroy, so the next instance sets everything up again.
    		JniObject.mJniListener = this;

    		
    		// 초기 배너광고를 셋팅함
    		setContentView(R.layout.layout_ad);
			
    		mAdView = (AdView)this.findViewById(R.id.adView);
    		mAdRequest = new AdRequest.Builder().build();
    		mAdView.loadAd(mAdRequest);
    		
    		
    		/// AdListener
    		mAdView.setAdListener(new AdListener() {
    		    @Override
    		    public void onAdLoaded() {
    		    	GameUtil.logD("Banner AdListener onAdLoaded()!!!");
    		    }
    		    @Override
    		    public void onAdClosed() {
    		    	mGlSurfaceView.requestFocus();
    		    	GameUtil.logD("Banner AdListener onAdClosed()!!!");
    		    }
    		    @Override
    		    public void onAdOpened() {
    		    	GameUtil.logD("Banner AdListener onAdOpened()!!!");
    		    }
    		    @Override
    		    public void onAdLeftApplication() {
    		    	GameUtil.logD("Banner AdListener onAdLeftApplication()!!!");
    		    }
    		});
    		

    		mLayoutAd = (RelativeLayout)this.findViewById(R.id.adLayout);
    		// Hidden until a set-ad message (action 10) asks for the banner.
    		mLayoutAd.setVisibility(View.GONE);
			
			// 로딩 화면을 셋팅함
			setLoadingView();
			
			///////////////////////////
			// Cocos2dxActivity
			super.onCreate(savedInstanceState);

			///////////////////////////
			// 광고화면을 초기화함
			
			// 가로 전체, 세로는 내용 크기로 광고 레이아웃을 추가함
			LayoutParams layoutParamAd = 
		            new LayoutParams(
		            		LayoutParams.FILL_PARENT,
		            		LayoutParams.WRAP_CONTENT
		            		);    
			// Added after super.onCreate so the banner sits above the views the base activity sets
			// up.
			this.addContentView(mLayoutAd, layoutParamAd);
			
			///////////////////////////
			// 로딩 화면을 셋팅함
			if(mLoadingLayout != null) {
				LayoutParams layoutParam = 
			            new LayoutParams(
			            		LayoutParams.FILL_PARENT,
			            		LayoutParams.FILL_PARENT
			            		);
			    
				// Added last so the full-screen loading overlay also covers the banner.
				this.addContentView(mLoadingLayout, layoutParam);
			}
			
			
			///////////////////////////
			// 전면광고를 초기화함
	        // Create the interstitial.
	        mInterstitialAd = new InterstitialAd(this);
	        mInterstitialAd.setAdUnitId( getString(R.string.full_ad_unit_id) );
	        
	        //////////////////////////////////////
	        // 전면광고 Listener 설정
	        mInterstitialAd.setAdListener(new AdListener() {
	            @Override
	            public void onAdLoaded() {
	            	GameUtil.logD("AdListener onAdLoaded()!!! - " + mIsShowADFull);
	            	// mIsShowADFull is the pending request that setAd leaves when the ad was not
	            	// loaded yet. It is cleared before showing so a later load does not show the
	            	// ad a second time.
	            	if(mIsShowADFull ) {
	            		mIsShowADFull = false;
	            		mInterstitialAd.show();
	            	}
	            }
	            @Override
    		    public void onAdOpened() {
	            	GameUtil.logD("AdListener onAdOpened()!!!");
                    mIsShowADFull = false;
    		    }
	            @Override
    		    public void onAdClosed() {
    		    	// Reload right after closing so the next request can show the ad at once. The
    		    	// same request object is reused.
    		    	mInterstitialAd.loadAd(mAdRequest);
    		    	GameUtil.logD("AdListener onAdClosed()!!!");
    		    }
	        });
	        
	        // Begin loading your interstitial.
	        mInterstitialAd.loadAd(mAdRequest);
	        
	        /// Vibatro 초기화
			JniObject.mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			
	        /// WakeLock 초기화
	        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE); 
	        // Acquired in onResume and released in onPause, so those calls must stay paired.
	        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, getClass().getName());
	        
	        // SCREEN_ORIENTATION_SENSOR_PORTRAIT exists only from API level 9.
	        if (android.os.Build.VERSION.SDK_INT >= 9){
		          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		    }      	

	        /// 처리용 핸들러 초기화 
	        HandlerManager.mHandler = new Handler()
	        {
	            public void handleMessage(Message msg)
	            {
	                doHandle(msg);
	            }
	        };

	        
	        // 인앱 결제 설정
			mPayManager = new PayManager(this);
			
			// GPGS 처리 설정
	        JniObject.mGFManager = new GFManager(this, this);
			
			// 디바이스 정보 초기화
	        DeviceInfo.setDevieInfo(this);
	        

			// PartyTrack 설정
			Track.start(this, 0, "YOUR_PARTYTRACK_APP_KEY");
			Track.setDebugMode(GameUtil.IS_DEBUG);
    	}
    	
    }

	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {

    	int keyCode = event.getKeyCode();
    	switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	// 강제로 포커스를 줌
            	if(mGlSurfaceView.isFocused() == false) {
            		mGlSurfaceView.requestFocus();
            		GameUtil.logD("KeyBack - mGlSurfaceView.requestFocus");
            	}
           		break;
    	}
    	return super.dispatchKeyEvent(event);
    }
    
    public Cocos2dxGLSurfaceView onCreateView() 
    {
        // The field is assigned only here. The ad listener and dispatchKeyEvent use it.
        mGlSurfaceView = new Cocos2dxGLSurfaceView_Ext(this);
        // RGB565, depth 16bit, stencil 8bit
        mGlSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return mGlSurfaceView;
    }
    

    // Google Play Service(게임 업적등) - Start
    @Override
    protected void onStart() {
        super.onStart();
        // mGFManager is created in onCreate; this call relies on it being set by then.
        JniObject.mGFManager.onStart();
    	EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JniObject.mGFManager.onStop();
    	EasyTracker.getInstance(this).activityStop(this);
    }
    // Google Play Service - End
    ///////////////////////////////////////////////
    
    
    @Override
    protected void onDestroy() {
    	GameUtil.logD("onDestroy()!!!!!!!!!");
		// 로딩 이미지 캐시 해제
		mLoadingView.destroyDrawingCache();

		// 인앱 결제 종료처리
		mPayManager.disposeGoogle_purchase();
		
		// The game's calls no longer reach this instance.
		JniObject.mJniListener = null;
		
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
    	GameUtil.logD("cocos2d-x debug info", "Activity onPause!!!!!!!");
        super.onPause();
        
		if(mWakeLock != null)
			mWakeLock.release();
    }

    @Override
    protected void onResume() {
    	GameUtil.logD("cocos2d-x debug info", "Activity onResume!!!!!!!");
    	
		// GPGS 체크
    	chkGPGS();
    	
        super.onResume();
		
		if(mWakeLock != null)
			mWakeLock.acquire();
    }
	
	/***
	 * 로딩 화면을 셋팅함
	 */
	public void setLoadingView() {
		
		setContentView(R.layout.layout_loading);
		mProgressBarLoading = 
				(ProgressBar)this.findViewById(R.id.progressBarLoading);
        mLoadingView = (ImageView)this.findViewById(R.id.loadingView);
        
		// The animation is built once. Later calls reuse the same frames.
		if(mAniDraw == null) {
			// 로딩 애니메이션 프레임을 셋팅함
			
			int dur = 150;
			mAniDraw = new AnimationDrawable();
			mAniDraw.setBounds(100, 100, 200, 200);

			BitmapDrawable[] drawLoadings = new BitmapDrawable[5];
			for( int idx=0;idx < (drawLoadings.length);	++idx ) {
				// Relies on five drawable ids that run consecutively from loading1.
				drawLoadings[idx] = (BitmapDrawable)this.getResources().getDrawable(R.drawable.loading1+idx);
				mAniDraw.addFrame(drawLoadings[idx], dur);
			}
			
			mAniDraw.setOneShot(false);
			mLoadingView.setBackgroundDrawable(mAniDraw);
		}
		mMssgBGView = (ImageView)this.findViewById(R.id.prgsTxtBG);
		mProgressBarMssg = 
				(ProgressBar)this.findViewById(R.id.prgrsBar);
		mMssgTextView = (TextView)this.findViewById(R.id.textMssg);
		
		// Everything starts hidden. startLoading and startPrgrsMssg each make their own subset
		// visible.
		mProgressBarLoading.setVisibility(View.GONE);
    	mLoadingView.setVisibility(View.GONE);

		mMssgBGView.setVisibility(View.GONE);
		mProgressBarMssg.setVisibility(View.GONE);
		mMssgTextView.setVisibility(View.GONE);
		
		
		mLoadingLayout = (RelativeLayout)this.findViewById(R.id.loadingLayout);
		mLoadingLayout.setVisibility(View.GONE);
	}

	/***
	 * 로딩 화면 표시
	 */
	protected void startLoading() {
		// mIsLoading is shared with startPrgrsMssg. While either screen is showing, a start call
		// for the other is ignored.
		if( mIsLoading == false ) {
			mIsLoading = true;
			mProgressBarLoading.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.VISIBLE);
			mAniDraw.start();
			
			// Alpha 0xC0 is 192/255, about 75% black. The message screen uses 0x70, which is
			// 112/255, about 44%.
			mLoadingLayout.setBackgroundColor(0xC0000000);
			mLoadingLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/***
	 * 로딩화면 중단
	 */
	protected void stopLoading() {
		if( mIsLoading ) {
			mIsLoading = false;
			mProgressBarLoading.setVisibility(View.GONE);
	    	mLoadingView.setVisibility(View.GONE);
			mAniDraw.stop();
			
			mLoadingLayout.setVisibility(View.GONE);
			// Runs every time an active loading screen ends, not only the first time.
			mPayManager.initGoogle_purchase();
		}
	}
	
	/***
	 * 로딩 화면 표시(단, 처리작업 메시지만..)
	 * 
	 * @param mssgID - 메시지 ID(무이면 파라미터로 처리함) 
	 * @param mssg - mssgID가 없으면 하면 이값으로 메시지 처리
	 */
	protected void startPrgrsMssg(int mssgID, String mssg) {
		if( mIsLoading == false ) {
			// A non-zero id is treated as a string resource.
			if( mssgID != 0 ) {
				mMssgTextView.setText(mssgID);
			}
			else {
				// A null, empty or one-character text falls back to the default save message.
				if( mssg != null && mssg.length() > 1) {
					mMssgTextView.setText(mssg);
				}
				else {
					mMssgTextView.setText(R.string.mssg_save);
				}
			}
			
			mIsLoading = true;
			mMssgBGView.setVisibility(View.VISIBLE);
			mProgressBarMssg.setVisibility(View.VISIBLE);
			mMssgTextView.setVisibility(View.VISIBLE);
			
			mLoadingLayout.setBackgroundColor(0x70000000);
			mLoadingLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/***
	 * 진행작업(로딩)화면 중단(메시지등..)
	 */
	protected void stopPrgrsMssg() {
		if( mIsLoading ) {
			mIsLoading = false;
			mMssgBGView.setVisibility(View.GONE);
			mProgressBarMssg.setVisibility(View.GONE);
			mMssgTextView.setVisibility(View.GONE);
			
			mLoadingLayout.setVisibility(View.GONE);
		}
	}
	

	/***
	 * 배너/전면 광고 표시 설정
	 * 
	 * @param isShow - 표시 여부
	 * @param isBanner - 배너광고 적용 여부
	 * @param isFull - 전면광고 적용 여부
	 */
	protected void setAd(boolean isShow, boolean isBanner, boolean isFull) {

		// The banner is changed only when isBanner is set. Hiding with isFull does not cancel a
		// pending interstitial request.
		if( isBanner ) {
			mLayoutAd.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
		
		if( isFull && isShow ) {
			// 로드되어 있으면 바로 표시하고, 아니면 로드 완료 시 표시함
			if (mInterstitialAd.isLoaded()) {
			    mInterstitialAd.show();
			} 
			else {
	        	mIsShowADFull = true;
			}
		}

		GameUtil.logD("setAd - isShow:" + isShow + ", isBanner:" + isBanner + ", isFull:" + isFull + ", mInterstitialAd.isLoaded:" + mInterstitialAd.isLoaded());
	}
	
	
	/**
	 * cocos2d-x Message 처리
	 * @param m
	 */
	private void doHandle(Message m) {
		Bundle bundle = m.getData();
        // A missing key reads as 0, which matches no case, so the message is ignored. The actions
        // 2, 3, 4, 6 and 7 are posted by the methods of this class.
        int action = bundle.getInt( "HANDLE_KEY_ACT" );
        
        switch (action) {
        	case 1: // 소셜 로그인
			{
             	JniObject.mGFManager.social_login();
			}
        		break;
        	case 2: // 로딩 화면 표시
        		startLoading();
        		break;
        	case 3: // 로딩 화면 중단
        		stopLoading();
        		break;
        	case 4: // 메시지 진행 화면 표시
            {
	        	String mssg = bundle.getString( "HANDLE_KEY_MSSG" );
	    		startPrgrsMssg(0, mssg);
            }
        		break;
        	case 5: // 결제 인증 메시지 표시
            {
	    		startPrgrsMssg(R.string.mssg_auth_pay, null);
            }
        		break;
        	case 6: // 메시지 진행 화면 중단
        		stopPrgrsMssg();
        		break;
        	case 7: // 게임 종료
            {
            	GameUtil.logD("gameCloseCallback!!!!!!!!");
                JniObject.gameCloseCallback();
            }
        		break;
        	case 8:
            {
        		bundle.getInt("HANDLE_KEY_VALUE");
            }
        		break;
        	case 10: // 광고 설정
            {
            	int set = bundle.getInt("HANDLE_KEY_SET_AD");
            	// The three flags are tested with masks 256, 16 and 1 on one int. For example, 273
            	// (256+16+1) shows both ad types, and 16 alone hides the banner.
            	boolean isShow = GameUtil.isAndValue(set, 256);
            	boolean isBanner = GameUtil.isAndValue(set, 16);
            	boolean isFull = GameUtil.isAndValue(set, 1);
            	
            	GameUtil.logD("HANDLE_ACT_SET_AD : " + set);
        		setAd(isShow, isBanner, isFull);
            }
        		break;
        }
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		GameUtil.logD("GameHelper", "onActivityResult : " + requestCode + ", " + resultCode + ", " + data);
	    // GFManager sees the result first. The payment code gets only results that GFManager did
	    // not take.
	    if( !JniObject.mGFManager.onActivityResult(requestCode, resultCode, data) ) {
	    	mPayManager.chkOnActivityResult(requestCode, resultCode, data);
	    }
	}

	// JniListener 인터페이스 구현
	////////////////////////////////////////////
	@Override
	public void setAgree(boolean isAgree) {
		GFManager.mIsAgree = isAgree;
	}

	@Override
	public void doPurchase(int payIndex) {
		try {
			if( GameUtil.IS_PAY_CASH )
				mPayManager.doPurchase_Google(payIndex);
			else
				mPayManager.donePay(payIndex, 256);
		}
		catch(Exception exp){
			// A purchase that cannot start, e.g. before billing is set up, is reported as failed.
			mPayManager.donePay(payIndex, PayManager.PAY_RESULT_CODE_FAIL);
		}
	}

	@Override
	public void setLoading(boolean isStart) {
		// Posted through the handler instead of touching the views here, so the views change on
		// the handler's thread.
		if( isStart )
			HandlerManager.setHandlerMessage(2);
		else
			HandlerManager.setHandlerMessage(3);
	}
	
	@Override
	public void setMssgProgress(boolean isStart, String mssg) {
		if( isStart )
			HandlerManager.setHandlerMessage(4, "HANDLE_KEY_MSSG", mssg);
		else
			HandlerManager.setHandlerMessage(6);
	}

	// 게임에서 광고배너 클릭 처리용 link open
	@Override
	public void openWebView(String url) {
		// Text shorter than 4 characters is ignored. "mail", at exactly 4, still gets through.
		if( url == null || url.length() < 4 )
			return;
		
		Intent i = new Intent();
		if( url.equals("mail")) {
			i.setAction(Intent.ACTION_SEND);
			i.setType("message/rfc822");
			String[] tos={"abc@abc.com"};
			i.putExtra(Intent.EXTRA_EMAIL, tos);
			i.putExtra(Intent.EXTRA_SUBJECT, "The email subject text");
			i.putExtra(Intent.EXTRA_TEXT, DeviceInfo.getInquiryMailInfo());
			
			GameUtil.logD("openEmail : " + url);
		}
		else {
			
			if( url.indexOf("market:") < 0 && url.indexOf("http") < 0 ) {
				url = "http://" + url; 
			}
			
			i.setAction(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			GameUtil.logD("openWebView : " + url);
		}

		this.startActivity(i);
	}
	
	/************************************************************/
	// 게임 처리 관련 CallBack
	/************************************************************/
	@Override
	public void gameClose(int value) {
		GameUtil.logD("GameHelper", "gameClose : " + value);
		// Value 1 saves to the snapshot and then closes the game. Every other value posts close
		// action 7 at once.
		switch(value) {
			case 1:// 게임 데이터 Social에 저장
				JniObject.mGFManager.saveSnapshot(null, true);
				break;
			default:
				HandlerManager.setHandlerMessage(7);
				break;
		}
	}

	@Override
	public void chkServerState() {
		
	}
	

	///////////////////////////////////////////////////////////////////////
	// GPGS 적용 관련 시작
	///////////////////////////////////////////////////////////////////////
	private void chkGPGS() {
        JniObject.mGFManager.chkGPGS();
	}
	
	@Override
	public void callbackGF(int type, int state) {
		// Only the save-and-close type is handled, and it closes the game; state is not used.
		switch(type) {
			case GF_CALLBACK_TYPE_SAVE_CLOSE_GAME:
				HandlerManager.setHandlerMessage(7);
				break;
			default:
				break;
		}
	}

	@Override
	public void gameSave() {
		//GPGS 데이터 저장
		JniObject.mGFManager.saveSnapshot(null, false);
	}
	
	// 업데이트 리더보드(UI없이 호출되는 부분)
	@Override
	public void updateLeaderboards(int mode, int score) {
		JniObject.mGFManager.updateLeaderboards(mode, score);
	}
	
	// 리더보드 뷰 표시
	@Override
	public void openLeaderboards(int mode) {
		JniObject.mGFManager.openLeaderboards(mode);
	}

	// 업적 달성도 업데이트(UI없이 호출되는 부분)
	@Override
	public void updateTrophy(int trophy) {
		JniObject.mGFManager.updateTrophy(trophy);
	}
	
	// 업적 화면 오픈
	@Override
	public void openTrophy() {
		JniObject.mGFManager.openTrophy();
	}

	// GATEvent Event 로그 전송 Wrapper
	@Override
	public void sendGATEvent(String category, String action, String label,
			Long value) {
		JniObject.mGFManager.sendGATEvent(category, action, label, value);
	}
	
	// GATEvent Screen 로그 전송 Wrapper
	@Override
	public void sendGATScreen(String name) {
		JniObject.mGFManager.sendGATScreen(name);
	}
	
	/*
	 ****************************************************************
	 * cocos2d-x 관련 처리
	 ****************************************************************
	 */
	private class Cocos2dxGLSurfaceView_Ext extends Cocos2dxGLSurfaceView {

		public Cocos2dxGLSurfaceView_Ext(Context context) {
			super(context);
			initView();
		}
		
		// 잠금화면 상태에서는 pause 처리를 하지 않음
		@Override
		public void onPause() {
			GameUtil.logD("cocos2d-x debug info", "onPause   Cocos2dxGLSurfaceView_Ext !!!!!!!");
			KeyguardManager kgm = 
					(KeyguardManager)CountKing.this.getSystemService(Context.KEYGUARD_SERVICE);
			// Pause and resume each check the keyguard when they are called. A pause skipped under
			// the lock screen can therefore be followed by a resume that runs.
			if(kgm.inKeyguardRestrictedInputMode()) {
				GameUtil.logD("onPause   KeyguardManager !!!!!!!", "cocos2d-x debug info");
			}
			else {
				super.onPause();
			}
			
		}
	
		// 잠금화면 상태에서는 resume 처리를 하지 않음
		@Override
		public void onResume() {
			GameUtil.logD("cocos2d-x debug info", "onResume   Cocos2dxGLSurfaceView_Ext !!!!!!!");
			KeyguardManager kgm = 
					(KeyguardManager)CountKing.this.getSystemService(Context.KEYGUARD_SERVICE);
			if(kgm.inKeyguardRestrictedInputMode()) {
				GameUtil.logD("cocos2d-x debug info", "onResume   KeyguardManager !!!!!!!");
			}
			else {
				super.onResume();
			}
		}
	}
}
