/*
 * Connects the app to Google Play Games for sign-in, cloud saved games, leaderboards and
 * achievements, and sends analytics, reporting sign-in and profile outcomes to native code through
 * JniObject. Callers use the social_ wrappers, which go through doGFProcess; it either answers at
 * once or starts a GameHelper sign-in, whose outcome returns in onSignInSucceeded or
 * onSignInFailed. Auto login then checks for a local save, may pull a snapshot into it, and ends
 * in rsltAuthLogin, which reports as a profile result through callBackGFRslt. The static mIoBuffer
 * and mIoSize carry bytes between the local save file and snapshots. The host activity must
 * forward onStart, onStop and onActivityResult here for sign-in and the save chooser to finish.
 */
package com.seltenia.platform;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.games.snapshot.Snapshots.OpenSnapshotResult;
import com.seltenia.countking.R;
import com.seltenia.jni.JniObject;
import com.seltenia.util.GameUtil;
import com.seltenia.util.HandlerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Registers with GameHelper as its listener, so every sign-in outcome comes back through
 * onSignInSucceeded or onSignInFailed below.
 */
public class GFManager implements GameHelper.GameHelperListener{
	static final String HANDLE_KEY_ACT = "HANDLE_KEY_ACT";
	
	static final int GF_ERROR_CODE = 9999;
	static final int GF_OK_CODE = 0;
	static final String GF_ERROR_MSSG_JSON = "Json Data parsing Error.";
	
	static final int SSO_LOG_NONE = 0;
	static final int SSO_LOG_IN_TRY = 1;
	static final int SSO_LOG_IN_DONE = 2;
	static final int SSO_LOG_OUT_TRY = 3;
	static final int SSO_LOG_OUT_DONE = 4;
	protected static int sSSOLog = SSO_LOG_NONE;
	
	public static String mUserID = null;
	public static String mUserName = null;
	public static String mUserPhoto = null;

	/**
	 * Gate for snapshot saves, leaderboards, achievements and analytics: each of those methods
	 * returns early while it is false.
	 */
	public static boolean mIsGoogleLogin = false;
	public static boolean IS_GFLOGIN = false;
	public static long mSSOID = 0;
	public static boolean		mIsAgree = false;
	
	static final int GF_TYPE_INIT = 0;	//앱 최초 진입시 세팅...
	static final int GF_TYPE_LOGIN_TRY = 1;	//제일 먼저 체크하는 로그인 시도...(자동로그인)
	static final int GF_TYPE_LOGIN = 2;	//로그인...
	static final int GF_TYPE_LOGOUT = 3;	//로그아웃...
	static final int GF_TYPE_PROFILE_MY = 4;	//개인 정보보기...
	
	/**
	 * Indexed by the GF_TYPE_ values when logging, so the order here must match those constants,
	 * and a new type needs a matching entry.
	 */
	static final String[] strGGTypes = {"social_init", "social_login_try", "social_login", "social_logout", "social_myprofile"};
	
	/**
	 * processSnapshotOpenResult increments its count before checking it, so starting from 0 it
	 * calls resolveConflict at most three times; after the third it returns null without looking
	 * at the result.
	 */
	static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;
	
	/**
	 * Default snapshot name, used when saveSnapshot or loadFromSnapshot is given null.
	 */
	static final String SNAPSHOT_NAME = "golf-mania";
	/**
	 * Local save file in the app's private file directory, the source for snapshot uploads and the
	 * target for downloads.
	 */
	static final String FILE_SAVE = "game.sav";
	
	/**
	 * Told when a save started with isGameClose finishes, so the host can go on closing.
	 */
	public interface GFListener{
		int GF_CALLBACK_TYPE_SAVE = 0;
		int GF_CALLBACK_TYPE_SAVE_CLOSE_GAME = 1;
		public void callbackGF(int gfCallBackType, int CallBackResult);
	}

	private Activity mActivity = null;
	private GFListener mGFListener = null;
	private GameHelper mGameHelper = null;
	/**
	 * True only while a sign-in started by auto login (GF_TYPE_LOGIN_TRY) is pending, so the
	 * GameHelper callbacks know to run chkSaveData or report failure through rsltAuthLogin.
	 */
	private boolean mIsTrySignIn = false;
	// The login (GF_TYPE_LOGIN) waiting for GameHelper to tell how its sign-in ended.
	private GFRsltListener mLoginRslt = null;
	
	/**
	 * Binds a GF type to an outcome: every callback logs under that type's name and forwards to
	 * callBackGFRslt. onComplete and successCallback both send GF_OK_CODE, and differ only in the
	 * payload.
	 */
	class GFRsltListener{
		int mType = 0;

		GFRsltListener(int type){
			mType = type;	
		}
		public void onComplete(){
			GameUtil.logD(strGGTypes[mType] + " onComplete" );
			callBackGFRslt(mType, GF_OK_CODE, null);
		}
		
		public void onError(int code, String errorMessage){
			GameUtil.logD(strGGTypes[mType] + " onError : [" + code + "]" + errorMessage);
			callBackGFRslt(mType, code, errorMessage);
		}
		
		public void successCallback(String result){
			GameUtil.logD(strGGTypes[mType] + " successCallback\n" + result );
			callBackGFRslt(mType, GF_OK_CODE, result);
		}
		
		public void errorCallback(int errorCode, String errorMessage){
			GameUtil.logD(strGGTypes[mType] + " errorCallback : [" + errorCode + "]" + errorMessage );
			callBackGFRslt(mType, errorCode, errorMessage);
		}
	}
	
	/**
	 * GameHelper is built for the games client only; setup registers this object so its sign-in
	 * callbacks arrive here. Debug logging is on only in non-release builds.
	 */
	public GFManager(Activity activity, GFListener gfMtd){
		mActivity = activity;
		mGFListener = gfMtd;
		
		// Create the Google API Client with access to Games
		mGameHelper = new GameHelper(mActivity, GameHelper.CLIENT_GAMES);
		
		mGameHelper.enableDebugLog(!GameUtil.IS_RELEASE);
		
		mGameHelper.setup(this);
		
		if(GameUtil.IS_RELEASE){
		}
		
		IS_GFLOGIN	= false;
	}
	
	/**
	 * Must be called from the activity's onStart so GameHelper can connect; onStop below
	 * disconnects it.
	 */
	public void onStart() {
		mGameHelper.onStart(mActivity);
	}

	public void onStop() {
		mGameHelper.onStop();
	}
	
	private boolean chkLogin(){
		return mGameHelper.isSignedIn();
	}
	
	public void doGFProcess(int type){
		doGFProcess(type, 0);
	}
	
	public void doGFProcess(int type, int targetUsrNo){
		doGFProcess(type, targetUsrNo, 0, null);
	}
	
	/**
	 * Only type chooses the work; targetUsrNo and mssg appear only in the closing log line.
	 */
	public void doGFProcess(int type, int targetUsrNo, int mssgType, String mssg){
		switch(type){
			case GF_TYPE_INIT:
				break;
				
			// When already signed in, success is reported at once. Otherwise the flag is set
			// before sign-in starts, so the later GameHelper callback routes to the auto-login
			// path.
			case GF_TYPE_LOGIN_TRY:		// 자동 로그인 시도...
				try {
					if(chkLogin()){	//기본 이미 로그인 됨...
						mIsTrySignIn = false;
						rsltAuthLogin(true);
					}
					else{
						mIsTrySignIn = true;
						mGameHelper.beginUserInitiatedSignIn();
					}
				} catch (Exception e) {
				}
				break;
				
			// When not signed in, the pending listener is kept until GameHelper answers. A second
			// call before then replaces it, so only the latest request gets the result.
			case GF_TYPE_LOGIN:			// 로그인...
				if(chkLogin()){
					new GFRsltListener(type).onComplete();
				}
				else{
					mLoginRslt = new GFRsltListener(type);
					mGameHelper.beginUserInitiatedSignIn();
				}
				break;
				
			// Reports success right after asking GameHelper to sign out, without waiting, and
			// closes the gate for saves, leaderboards and analytics.
			case GF_TYPE_LOGOUT:	//로그 아웃...
				mGameHelper.signOut();
				mIsGoogleLogin = false;
				new GFRsltListener(type).onComplete();
				break;
				
			// Answers from local state only: fixed JSON when signed in, otherwise GF_ERROR_CODE
			// with an empty message.
			case GF_TYPE_PROFILE_MY:		//개인 정보보기...
				if(chkLogin()){
					new GFRsltListener(type).successCallback("{\"nickName\":\"King\"}");
				}
				else{
					new GFRsltListener(type).errorCallback(GF_ERROR_CODE, "");
				}
				break;
				
			// Unknown types return before the log line, so strGGTypes is never indexed out of
			// range.
			default:
				return;
		}
		
		GameUtil.logD("DO " + strGGTypes[type] + " : [" + targetUsrNo + (mssg == null ? "]" : "]\n"+mssg) );
	}
	
	/**
	 * Routes a result to native code by type. INIT and LOGIN_TRY send nothing here; the auto-login
	 * outcome reaches native code as a profile result through rsltAuthLogin.
	 */
	public void callBackGFRslt(int type, int code, String rslt){
		switch(type){
			case GF_TYPE_INIT:
				break;
				
			case GF_TYPE_LOGIN_TRY:		// 자동 로그인 시도...
				break;
				
			case GF_TYPE_LOGIN:			// 로그인...
				try {
					// With IS_PROFILE on, a successful login is answered by a profile query, so
					// native code gets socialMyProfile rather than socialLogin. Failures always go
					// to socialLogin.
					if(GameUtil.IS_PROFILE && code == GF_OK_CODE){
						social_do_myProfile();
					}
					else{
						JniObject.socialLogin(code, rslt);
					}
				} catch (Exception e) {
				}
			break;
				
			case GF_TYPE_LOGOUT:	//로그 아웃...
				try {
					JniObject.socialLogout(code, rslt);
				} catch (Exception e) {
				}
				break;
				
			case GF_TYPE_PROFILE_MY:		//개인 정보보기...
				try {
					JniObject.socialMyProfile(code, rslt);
				} catch (Exception e) {
				}
				break;
				
			default:
				break;
		}
	}
	
	public void social_init(){
		doGFProcess(GFManager.GF_TYPE_INIT);
	}
	
	/**
	 * Runs the same auto login as social_do_login.
	 */
	public void social_do_check(){
		social_do_login();
	}
	
	public void social_do_login(){
		doGFProcess(GFManager.GF_TYPE_LOGIN_TRY);
	}
	
	public void social_login(){
		doGFProcess(GFManager.GF_TYPE_LOGIN);
	}
	
	public void social_do_logout(){
		doGFProcess(GFManager.GF_TYPE_LOGOUT);
	}
	
	public void social_do_myProfile(){
		doGFProcess(GFManager.GF_TYPE_PROFILE_MY);
	}
	
	/**
	 * Returns true when the request code belongs to this class, so the caller knows the result has
	 * been handled.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		GameUtil.logD("GameHelper", "GFManager.onActivityResult : " + requestCode);
		
		// Result of the saved-games chooser. With no data, login is reported as done without
		// loading anything.
		if (requestCode == GameUtil.ACTIVITY_REQ_KEY_SAVE) {
            GameUtil.logD("GameHelper", "ACTIVITY_REQ_KEY_SAVE : ");
            if (data == null) {
    			rsltAuthLogin(true);
            }
            else{
		        // An existing snapshot was picked: it is downloaded into the local save file, and
		        // login is reported once that load finishes.
		        if(data.hasExtra(Snapshots.EXTRA_SNAPSHOT_METADATA)){
	            	GameUtil.logD("GameHelper", "EXTRA_SNAPSHOT_METADATA : ");
	            	 
	            	SnapshotMetadata snapshotMetadata = (SnapshotMetadata)data.getParcelableExtra(Snapshots.EXTRA_SNAPSHOT_METADATA);
					loadFromSnapshot(snapshotMetadata.getUniqueName()); 
		        }
		        else if (data.hasExtra(Snapshots.EXTRA_SNAPSHOT_NEW)) {
		        	// A new snapshot needs a local save to upload. Without one, a message is shown
		        	// and login finishes. With one, login is reported first, so the upload is not
		        	// skipped.
		        	if(!GFManager.isExistFile(mActivity, FILE_SAVE, false)){
						Toast.makeText(mActivity.getBaseContext(), mActivity.getString(R.string.mssg_dlg_no_save), Toast.LENGTH_SHORT).show();
						
		    			rsltAuthLogin(true);
						return true;
		        	}

		            // create new snapshot
	            	GameUtil.logD("GameHelper", "EXTRA_SNAPSHOT_NEW : ");
	            	rsltAuthLogin(true);
	            	saveSnapshot(null, false);
		        }
            }
            return true;
		}
		
        // The leaderboard and achievement screens need nothing on return; the codes are only
        // consumed.
        if (requestCode == GameUtil.ACTIVITY_REQ_KEY_LEADERBOARD) {
            return true;
        }
        
        if (requestCode == GameUtil.ACTIVITY_REQ_KEY_TROPHY) {
            return true;
        }
        
        // GameHelper 로그인 요청 결과...
        if (requestCode == GameHelper.RC_RESOLVE) {
            // Passed on so GameHelper can finish resolving sign-in and then call onSignInSucceeded
            // or onSignInFailed.
            mGameHelper.onActivityResult(requestCode, resultCode, data);
            return true;
        }
        
        return false;
	}
	
	/**
	 * Side effect: when the file exists, mIoSize is set to its length, cast to int. loadDataFile
	 * relies on this to size its buffer, and saveDataFile saves its size before calling. A missing
	 * file leaves mIoSize unchanged.
	 */
	public static boolean isExistFile(Activity activity, String fileName, boolean isDeleteFile){
		boolean isExist = false;
		File fileRead = activity.getFileStreamPath(fileName);
		if(fileRead != null && fileRead.isFile()){	//파일이 있으면
			mIoSize = (int)fileRead.length();
			isExist = true;
			
			if( isDeleteFile )
				fileRead.delete();
		}
		
		return isExist;
	}
	
	/**
	 * Shared between file and snapshot I/O: the loaders fill these, and the writers read them.
	 */
	private static byte[] mIoBuffer	= null;
	private static int mIoSize = 0;
	/**
	 * Set on the calling thread and then read by the background task of saveSnapshot or
	 * loadFromSnapshot.
	 */
	private static String sSnapshotName = "";
	
	/**
	 * Returns 0 when the file is absent. Otherwise the buffer is sized to the file length from
	 * isExistFile, and the result is the count from one read call, e.g. a 512-byte file gives a
	 * 512-byte buffer. On an exception, whatever mIoSize then holds is returned.
	 */
	public static int loadDataFile(Activity activity, String fileName) {
		boolean isOpen = false;
		FileInputStream fis = null;
		try{
			isOpen = isExistFile(activity, fileName, false);
			if(isOpen){	//파일이 있으면
				fis = activity.openFileInput(fileName);
	        	mIoBuffer = new byte[mIoSize];
	        	mIoSize = fis.read(mIoBuffer);
			}
			else{
				return 0;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(fis != null){
				try {
					fis.close();
				} catch (Exception e) {
				}
				fis = null;
			}
		}
		
		return mIoSize;
	}
	
	public static void saveDataFile(Activity activity, String fileName){
		FileOutputStream fos = null;
		try{
			// Deletes any existing file first, then writes bytes 0..mIoSize of mIoBuffer. The
			// caller must set both fields beforehand; the size is kept, as isExistFile replaces
			// mIoSize with the old file's length.
			int size = mIoSize;
			isExistFile(activity, fileName, true);	//기존 파일 삭제....
			fos = activity.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(mIoBuffer, 0, size);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(fos != null){
				try {
					fos.close();
				} catch (Exception e) {
				}

				fos = null;
			}
		}
    }
	
	/**
	 * With server saves off or while signed out, a close request posts handler message 7 at once
	 * rather than waiting on a save.
	 */
	public void saveSnapshot(String name, boolean isGameClose)
	{
		if(!GameUtil.IS_SAVE_SERVER || !mIsGoogleLogin){
			
			if( isGameClose )
				HandlerManager.setHandlerMessage(7);
			
			return;
		}
		GameUtil.logD("GameHelper", "try saveSnapshot : " + isGameClose);
		// Only one save runs at a time. A call during a save only records a close request, which
		// the running task reports when it ends.
		if(mIsOnSave){
			if( isGameClose )
				mIsSaveGameClose = isGameClose;
			return;
		}
		mIsOnSave = true;
		
		if(isGameClose)
			mIsSaveGameClose = isGameClose;
		
		sSnapshotName = name != null ? name : SNAPSHOT_NAME;
		GameUtil.logD("GameHelper", "saveSnapshot : " + sSnapshotName );
		// The open call uses await, which blocks, so it runs in the background. The true argument
		// creates the snapshot when none has the name.
		AsyncTask<Void, Void, Snapshot> task = new AsyncTask<Void, Void, Snapshot>() {
			@Override
			protected Snapshot doInBackground(Void... params) {
				GameUtil.logD("GameHelper", "saveSnapshot doInBackground !!!");
				OpenSnapshotResult openSnapshot = Games.Snapshots.open(mGameHelper.getApiClient(),
						sSnapshotName, true).await();
				
				// Conflicts are resolved here too, as resolveConflict is awaited.
				return processSnapshotOpenResult(openSnapshot, 0);
			}
			
			// Runs on the UI thread. A null snapshot means the open failed or conflicts stayed
			// unresolved, so nothing is written. The listener is told only when a close was
			// requested, with result 0, and the request is then cleared.
			@Override
			protected void onPostExecute(Snapshot toWrite){
				GameUtil.logD("GameHelper", "saveSnapshot onPostExecute!!!! : " + toWrite);
				if(toWrite != null){
					writeSnapshot(toWrite);
				}
				mIsOnSave = false;
				
				if(mIsSaveGameClose){
					mGFListener.callbackGF( mIsSaveGameClose ? GFListener.GF_CALLBACK_TYPE_SAVE_CLOSE_GAME : GFListener.GF_CALLBACK_TYPE_SAVE, 0 );
					mIsSaveGameClose = false;
				}
			}
		};
		task.execute();
	}
	
	/**
	 * Opens the named snapshot (creating it when missing), copies its bytes into the local save
	 * file, and discards it without committing. Login is reported as a success whatever the status
	 * was.
	 */
	void loadFromSnapshot(String snapshotName) {
        sSnapshotName = snapshotName != null ? snapshotName : SNAPSHOT_NAME;
        GameUtil.logD("GameHelper", "loadFromSnapshot : " + snapshotName );

        // load the game data from the Snapshot
        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... arg0) {
                // Open the Snapshot
				GameUtil.logD("GameHelper","Opening snapshot " + sSnapshotName);
                OpenSnapshotResult result = Games.Snapshots.open(
                        mGameHelper.getApiClient(), sSnapshotName, true).await();
                
                int status = result.getStatus().getStatusCode();
                if (status == GamesStatusCodes.STATUS_OK) {
                	Snapshot snapshot = result.getSnapshot();
                    
                    // Both shared fields are set here because saveDataFile writes mIoSize bytes of
                    // mIoBuffer.
                    mIoBuffer = snapshot.readFully();
                    mIoSize = mIoBuffer.length;
                    saveDataFile(mActivity, FILE_SAVE);
                    Games.Snapshots.discardAndClose(mGameHelper.getApiClient(), snapshot);
                } else {
                    GameUtil.logD("GameHelper","Error while loading: " + status);
                }

                return status;
            }

            @Override
            protected void onPostExecute(Integer status) {
            	GameUtil.logD("GameHelper","Snapshot loaded: " + status);
                if (status == GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND) {
                	GameUtil.logD("GameHelper","Error: Snapshot not found");
                }
                else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
                	GameUtil.logD("GameHelper","Error: Snapshot contents unavailable");
                }
                else if (status == GamesStatusCodes.STATUS_SNAPSHOT_FOLDER_UNAVAILABLE) {
                	GameUtil.logD("GameHelper","Error: Snapshot folder unavailable");
                }
                
                rsltAuthLogin(true);
            }
        };
        task.execute();
	}
	
	private static boolean mIsSaveGameClose = false;
	private static boolean mIsOnSave = false;
	
	/**
	 * Loads the local save into mIoBuffer, writes it to the snapshot and commits it with a cover
	 * image and description. The returned string is only the snapshot's toString.
	 */
	private String writeSnapshot(Snapshot snapshot) {
        // Set the data payload for the snapshot

		loadDataFile(mActivity, FILE_SAVE);
	    snapshot.writeBytes(mIoBuffer); 
	    
	    // Save the snapshot
	    SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
	            .setCoverImage(getScreenShot())
	            .setDescription("Save DATA.")
	            .build();
	    
	    Games.Snapshots.commitAndClose(mGameHelper.getApiClient(), snapshot, metadataChange);
	    
	    return snapshot.toString();
	}
	/**
	 * Decodes the bundled snapshot drawable and returns an immutable copy for the cover image, or
	 * null when decoding throws.
	 */
	Bitmap getScreenShot() {
	    InputStream is = mActivity.getResources().openRawResource(R.drawable.snapshot);
	    Bitmap bitmap = null;
	    try{
		    Bitmap bitSrc = BitmapFactory.decodeStream(is);
		    bitmap = bitSrc.copy(bitSrc.getConfig(), false);
	    }
	    catch(Exception e){

	    } finally{
	        try {
				is.close();
			} catch (IOException e) {
			}
            
	    }
	    return bitmap;
	}
	
	/**
	 * Returns a snapshot ready to write, or null. CONTENTS_UNAVAILABLE still yields the snapshot,
	 * and any other status other than OK or CONFLICT yields null. On a conflict, the version with
	 * the later last-modified time wins, and a tie keeps the first. The outcome of resolving is
	 * then processed again, up to the retry limit.
	 */
	Snapshot processSnapshotOpenResult(OpenSnapshotResult result, int retryCount) {
        Snapshot mResolvedSnapshot = null;
        retryCount++;
        int status = result.getStatus().getStatusCode();
        GameUtil.logD("GameHelper","Save Result status: " + status);

        if (status == GamesStatusCodes.STATUS_OK) {
        	mResolvedSnapshot = result.getSnapshot();
        } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
        	mResolvedSnapshot = result.getSnapshot();
            
        } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
            Snapshot snapshot = result.getSnapshot();
            Snapshot conflictSnapshot = result.getConflictingSnapshot();

            // Resolve between conflicts by selecting the newest of the conflicting snapshots.
            mResolvedSnapshot = snapshot;

            if (snapshot.getMetadata().getLastModifiedTimestamp() <
                    conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
                mResolvedSnapshot = conflictSnapshot;
            }
            
            OpenSnapshotResult resolveResult = Games.Snapshots.resolveConflict(
                    mGameHelper.getApiClient(), result.getConflictId(), mResolvedSnapshot)
                    .await();

            if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
                // Recursively attempt again
                return processSnapshotOpenResult(resolveResult, retryCount);
            }
            else {
                // Failed, log error
            	String message = "Could not resolve snapshot conflicts";
            	GameUtil.logD("GameHelper", message);
            	mResolvedSnapshot = null;
            }
        }
        
        return mResolvedSnapshot;
	}
	
	
	//----------------------------------------------------------------
	//----------------------------------------------------------------
	// GOOGLE
	public void chkGPGS(){
		// When Play services are missing or outdated, the library's error dialog is shown, and
		// cancelling it closes the activity.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
		if (resultCode != ConnectionResult.SUCCESS) {
			GooglePlayServicesUtil.getErrorDialog(resultCode, mActivity, 0, 
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							mActivity.finish();
						}
					}).show();
		}
	}

	/**
	 * An auto login reports failure as a profile result, and a pending explicit login gets
	 * GF_ERROR_CODE. Both markers are cleared, so a later callback does not report twice.
	 */
	@Override
	public void onSignInFailed() {
		GameUtil.logD("GameHelper", "onSignInFailed!!!!");
		if(mIsTrySignIn){
			rsltAuthLogin(false);
		}
		mIsTrySignIn = false;
		if(mLoginRslt != null){
			mLoginRslt.onError(GF_ERROR_CODE, "");
			mLoginRslt = null;
		}
	}

	/**
	 * An auto login goes on to chkSaveData, and a pending explicit login completes with
	 * GF_OK_CODE. Both markers are then cleared.
	 */
	@Override
	public void onSignInSucceeded() {
		if(mIsTrySignIn){
			chkSaveData();
		}
		mIsTrySignIn = false;
		if(mLoginRslt != null){
			mLoginRslt.onComplete();
			mLoginRslt = null;
		}
	}
	
	/**
	 * With server saves on and no local file, the cloud copy is pulled first, and loadFromSnapshot
	 * reports login when it finishes. Otherwise login is reported at once.
	 */
	private void chkSaveData(){
		if(GameUtil.IS_SAVE_SERVER){
			if(!GFManager.isExistFile(mActivity, FILE_SAVE, false)){
				//저장된 데이터가 없으면....
				loadFromSnapshot(null);
				return;
				//불러오면 성공결과 대기...
			}
		}
		rsltAuthLogin(true);
	}
	
	/**
	 * User fields are reset on every call. mIsGoogleLogin is set to true only here, and back to
	 * false by logout. Success sends {"nickName":"King"} with code 0. Failure
	 * sends an empty string with GF_ERROR_CODE. Both go out as a profile result.
	 */
	private void rsltAuthLogin(boolean isOk){
    	mUserName = "";
    	mUserID = "";
    	mUserPhoto = "";
    	int rsltCode = 0;
    	String rslt = "";
    	if(isOk){
    		mIsGoogleLogin = true;
    		rsltCode = GF_OK_CODE;
    		mUserName = "King";
    		rslt = "{\"nickName\":\"" + mUserName + "\"}";
    	}
    	else{
    		rsltCode = GF_ERROR_CODE;
    	}

		GameUtil.logD("GameHelper", "rsltAuthLogin!!!!!!! " + rslt);
		callBackGFRslt(GF_TYPE_PROFILE_MY, rsltCode, rslt);
	}
	
	/**
	 * Submits the score to the leaderboard picked by key through getLeaderboardID.
	 */
	public void updateLeaderboards(int leaderBoardKey, int result) {
		if(!mIsGoogleLogin)	return ;
		Games.Leaderboards.submitScore(mGameHelper.getApiClient(), getLeaderboardID(leaderBoardKey), result);
		GameUtil.logD("GameHelper", "updateLeaderboards : " + leaderBoardKey + ", " + result);
	}
		
	public void openLeaderboards(int leaderBoardKey) {
		if(!mIsGoogleLogin)	return ;
		mActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGameHelper.getApiClient(), getLeaderboardID(leaderBoardKey)), GameUtil.ACTIVITY_REQ_KEY_LEADERBOARD);
		GameUtil.logD("GameHelper", "openLeaderboards : " + leaderBoardKey);	
	}
	
	/**
	 * Adds key to the resource id, so key 0 gives leaderboard_village and key 2 gives the string
	 * resource id two above it.
	 */
	private String getLeaderboardID(int key){
		return mActivity.getString(R.string.leaderboard_village + key);
	}

	/********************************************************
	 * 
	 * update Trophy------------.
	 * 
	 ********************************************************/
	public void updateTrophy(int key){
		// Achievement ids use the same offset rule: key n names the string resource n above
		// achievement_protect_500_handy.
		if(!mIsGoogleLogin)	return ;
		Games.Achievements.unlock(mGameHelper.getApiClient(), mActivity.getString(R.string.achievement_protect_500_handy + key));
		GameUtil.logD("GameHelper", "updateTrophy : " + key + ", " + mActivity.getString(R.string.achievement_protect_500_handy + key));
	}
	
	public void openTrophy(){
		if(!mIsGoogleLogin)	return ;
		mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGameHelper.getApiClient()), GameUtil.ACTIVITY_REQ_KEY_TROPHY);
		GameUtil.logD("GameHelper", "openTrophy");
	}

	
    // Analytics----------------------------------------------------------------------
	private Tracker getGATracker(){
		// Builds the tracker from the tracking id in resources on every call.
		return GoogleAnalytics.getInstance(mActivity)
				.getTracker(mActivity.getString(R.string.ga_trackingId));
	}
	
	/**
	 * Sends one event hit. Label and value may be null, since the library treats them as optional.
	 */
	public void sendGATEvent(String category, String action, String label, Long value){
		if(!mIsGoogleLogin)	return ;
		GameUtil.logD("GameHelper", "sendGATEvent : " + category + ", "+ action + ", "+ label + ", "+ value);
		Tracker tracker = getGATracker();
		tracker.send(MapBuilder.createEvent(
				category,	// Event category (required)
				action,			// Event action (required)
				label,			// Event label
				value).			// Event value
				build()
				);
	}
	
	public void sendGATScreen(String trackScreenName){
		if(!mIsGoogleLogin)	return ;
		GameUtil.logD("GameHelper", "sendGATScreen : " + trackScreenName );
		
		Tracker tracker = getGATracker();
		MapBuilder mapB = MapBuilder.createAppView();
		
		// The screen name is set on the tracker, so it also stays on later hits from it, and then
		// an app-view hit is sent.
		tracker.set(Fields.SCREEN_NAME, trackScreenName);
		tracker.send(mapB.build());
	}

	/**
	 * Writes the purchase details to the debug log only. Nothing is sent or stored.
	 */
	public static void payLog(int payIndex, String pID, int payResult, String title, String token, String orderId, int price){
		GameUtil.logD("donePay : " + payIndex + ", " + payResult + "\n\ttitle : " + title + "\n\ttoken : " + token + "\n\torderId : " + orderId + "\n\tprice : " + price );
	}
	
}
