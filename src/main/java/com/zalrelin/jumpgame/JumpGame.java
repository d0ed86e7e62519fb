/*
 * Hosts the Cocos2d-x Lua game as an Android activity and exposes static entry points for exit
 * confirmation, image sharing, Google Play Games leaderboards, achievements and score upload, and
 * MobileCore interstitial ads. Every static entry point goes through S_INSTANCE, which onCreate
 * sets, so none may run before onCreate. A leaderboard, achievement or score request made while
 * signed out is stored in a flag and starts a connection; onConnected replays it. Lifecycle pauses
 * and resumes, and the exit confirmation, reach Lua as global function calls posted to the GL
 * thread.
 */
package com.zalrelin.jumpgame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalrelin.cjumpgame.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.qeeplay.frameworks.LuaJavaBridge;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

public class JumpGame extends Cocos2dxActivity implements  
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {  
    // Client used to interact with Google APIs.
    private static GoogleApiClient mGoogleApiClient;
    // Are we currently resolving a connection failure?
    private boolean mResolvingConnectionFailure = false;
  
    /**
     * Set by an explicit request; onConnectionFailed only attempts resolution when this or
     * mAutoStartSignInFlow is true, and clears both, so each request resolves at most one failure.
     */
    private static boolean mSignInClicked = false;
    /**
     * Lets the first connection failure after creation start resolution without a request;
     * onConnectionFailed clears it and nothing here sets it again.
     */
    private boolean mAutoStartSignInFlow = true;
    public static JumpGame S_INSTANCE;
    public static Handler handler;
    // Request code used to invoke sign in user interactions.
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_UNUSED = 5001;
    protected static final String TAG = "AppActivity";
    /**
     * Pending-request flags, set while signed out and consumed by onConnected.
     */
    public static boolean showRank = false;
    public static boolean showAchievement = false;
    public static boolean upScore = false;
    /**
     * Score held for upload after sign-in; zero makes onConnected skip the upload.
     */
    public static int nScore = 0;
    /**
     * Suppresses the Lua onResume call on the first onResume, because onCreate posts a delayed -2
     * message that sends it instead.
     */
    public boolean firstTime = true;
    static {
    	// Loads the native engine before any native method such as nativeIsLandScape can be
    	// called.
    	System.loadLibrary("cocos2dlua");
    	handler= new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// -1 comes from back(): OK dismisses and hands off to showExit, Cancel only
				// dismisses.
				if(msg.what == -1){
					AlertDialog.Builder builder = new AlertDialog.Builder(S_INSTANCE);
					builder.setTitle("Exit the game?");		
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
						        @Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									
									JumpGame.showExit();
								}
							});
					builder.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.show();
				}else if(msg.what==-2){
					// -2 is posted 500 ms after onCreate; runOnGLThread keeps the Lua call on the
					// renderer thread.
					S_INSTANCE.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							LuaJavaBridge.callLuaGlobalFunctionWithString("onResume","");
						}
					});
				}

				
				return false;
			}
		});
    }
 
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        S_INSTANCE = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // Built on every onCreate with both Plus and Games APIs; onStart connects it and onStop
        // disconnects it.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
			.addApi(Games.API).addScope(Games.SCOPE_GAMES)
			.build();
        
        // 初始化变量
        mSignInClicked = false;
        showRank = false;
        showAchievement = false;
        upScore = false;
        nScore = 0;
        
        // Creates the share directory that getSDCardPath returns and from which share reads
        // SHAREIMG.png.
        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jumpShre" +File.separator);
		if(!path.exists()){
			path.mkdirs();
		}
		handler.sendEmptyMessageDelayed(-2, 500);
		mobiletalkInit();
    }  
    
    /**
     * Returns null when external storage is not in the MEDIA_MOUNTED state, otherwise the
     * directory path with a trailing separator.
     */
    public static String getSDCardPath() {  
       	String sdcardRootPath = null;
   		boolean sdcardExist = Environment.getExternalStorageState().equals(  
   				Environment.MEDIA_MOUNTED);  
   		if (sdcardExist) {
   			sdcardRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+ "jumpShre" + File.separator;  
   		}  
   		   
   		return sdcardRootPath ;
   	}
    /**
     * Sends SHAREIMG.png from the share directory as EXTRA_STREAM through a chooser; the image
     * must already be written there.
     */
    public static void share(){
       	Intent intent=new Intent(Intent.ACTION_SEND); 
       	intent.setType("image/png"); 
       	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       	intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getSDCardPath(), "SHAREIMG.png")));
       	S_INSTANCE.startActivity(Intent.createChooser(intent, "Share")); 
    }
    /**
     * Posts -1 so the exit dialog is built inside the handler callback.
     */
    public static void back(){
		handler.sendEmptyMessage(-1);
    }
    @Override
    public void onResume() {
    	if(firstTime==false){
			JumpGame.S_INSTANCE.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					LuaJavaBridge.callLuaGlobalFunctionWithString("onResume","");
				}
			});
		
    	}
    	firstTime=false;
        super.onResume();
    }
    @Override
	protected void onStart() {
		super.onStart();
		// Connect the client.
		mGoogleApiClient.connect();

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
    }
    @Override  
    public void onPause() {  
    	
    	// Lua is told about the pause before super.onPause runs.
    	JumpGame.S_INSTANCE.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				LuaJavaBridge.callLuaGlobalFunctionWithString("onPause","");
			}
		});
    	Log.d("TUDE","TUDE---------------onPause");
        super.onPause();
    }

    @Override  
    public void onDestroy() {  
        super.onDestroy();  
    }  
  
    @Override  
    protected void onActivityResult(int requestCode, int resultCode,  
            Intent intent) {  
        super.onActivityResult(requestCode, resultCode, intent);  
        
     // 判断响应结果
		if (requestCode == RC_SIGN_IN) {
			// If the error resolution was not successful we should not resolve further.
			mSignInClicked = false;
    		mResolvingConnectionFailure = false;
			if (resultCode == RESULT_OK) {
				mGoogleApiClient.connect();
			} else {
				BaseGameUtils.showActivityResultError(this,requestCode,resultCode, R.string.signin_other_error);
			}
		}
    } 
    private static boolean isSignedIn() {
		return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
	}
    /**
     * The flag is set first and cleared only when already connected; otherwise it stays set while
     * connect runs, with mSignInClicked true so a failure gets resolved.
     */
    public static void showRank() {
    	S_INSTANCE.runOnUiThread(new Runnable() {
			@Override
			public void run() {
         		showRank = true;
         		if (isSignedIn()) {
         			showRank = false;
         			// RC_UNUSED is not handled in onActivityResult, so the leaderboard screen's
         			// result is ignored.
         			S_INSTANCE.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, S_INSTANCE.getString(R.string.leaderboard_score_rank)),RC_UNUSED);
                } else {
					if (!BaseGameUtils.verifySampleSetup(S_INSTANCE, R.string.app_id,
							R.string.leaderboard_score_rank,
							R.string.leaderboard_score_rank)) {
						Log.w(TAG,"*** Warning: setup problems detected. Sign in may not work!");
					}
         			
					// start the sign-in flow
					mSignInClicked = true;
					mGoogleApiClient.connect();
                }
			}
		});
    }
    public static void showAchievement() {
    	S_INSTANCE.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showAchievement = true;
				if (isSignedIn()) {
					showAchievement = false;
					S_INSTANCE.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient),
							RC_UNUSED);
				} else {
					if (!BaseGameUtils.verifySampleSetup(S_INSTANCE, R.string.app_id,
							R.string.leaderboard_score_rank,
							R.string.leaderboard_score_rank)) {
						Log.w(TAG,
								"*** Warning: setup problems detected. Sign in may not work!");
					}
         			
					// start the sign-in flow
					mSignInClicked = true;
					mGoogleApiClient.connect();
				}
			}
		});
    }
    /**
     * Parses the score with Integer.parseInt, so a non-numeric string throws on the UI thread;
     * "120" is submitted at once if connected, otherwise stored in nScore for onConnected.
     */
    public static void upScore(final String score) {
    	S_INSTANCE.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				upScore = true;
				if (isSignedIn()) {
					upScore=false;
					Games.Leaderboards.submitScore(mGoogleApiClient, S_INSTANCE.getString(R.string.leaderboard_score_rank),Integer.parseInt(score));
				} else {
					nScore = Integer.parseInt(score);
					if (!BaseGameUtils.verifySampleSetup(S_INSTANCE, R.string.app_id,
							R.string.leaderboard_score_rank,
							R.string.leaderboard_score_rank)) {
						Log.w(TAG,
								"*** Warning: setup problems detected. Sign in may not work!");
					}
         			
					// start the sign-in flow
					mSignInClicked = true;
					mGoogleApiClient.connect();
				}
			}
		});
    }
    @Override
	public void onConnectionFailed(ConnectionResult result) {
		// Further failures are ignored while a resolution is in progress.
		if (mResolvingConnectionFailure) {
			// 已经解析了ConnectionResult
			Log.d(TAG, "onConnectionFailed(): already resolving");
			return;
		}

		if (mSignInClicked || mAutoStartSignInFlow) {
			mAutoStartSignInFlow = false;
			mSignInClicked = false;
			mResolvingConnectionFailure = true;

			// 尝试解析ConnectionResult，若失败，则重置解析状态
			if (!BaseGameUtils.resolveConnectionFailure(this,			
					mGoogleApiClient, result, RC_SIGN_IN,getString(R.string.signin_other_error))) {
				mResolvingConnectionFailure = false;
			}
		}
	}
	@Override
	public void onConnected(Bundle connectionHint) {
		// The else-if chain acts on at most one pending flag per connection: with showRank and
		// upScore both set, the leaderboard opens and upScore stays set until the next
		// onConnected.
		if (showRank) {
			showRank = false;
			S_INSTANCE.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, S_INSTANCE.getString(R.string.leaderboard_score_rank)),RC_UNUSED);
		} else if(showAchievement){
			showAchievement = false;
			S_INSTANCE.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient),RC_UNUSED);

		}else if(upScore){
			upScore = false;
			// nScore is not reset after upload, so a later replay without a new score would resend
			// it.
			if(nScore!=0){
				Games.Leaderboards.submitScore(mGoogleApiClient, S_INSTANCE.getString(R.string.leaderboard_score_rank),nScore);
			}
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects immediately on any suspension cause.
		mGoogleApiClient.connect();
	}
    /**
     * Returns null until onCreate has run.
     */
    public static Context getGAME_CONTEXT(){
    	return S_INSTANCE;
    	
    }
    private native static boolean nativeIsLandScape();

    private final String DEV_HASH = "YOUR_MOBILECORE_DEV_HASH";

    /**
     * Called at the end of onCreate, after S_INSTANCE is assigned, because MobileCore.init
     * receives it.
     */
    private void mobiletalkInit() {
       //初始化sdk
        MobileCore.init(S_INSTANCE,
                DEV_HASH,
                MobileCore.LOG_TYPE.DEBUG,
                MobileCore.AD_UNITS.ALL_UNITS);
        TCAgent.init(this);
    }

    /**
     * Shows an interstitial for the APP_START trigger with no callback.
     */
    public static void showAd(){
        //展示广告
        MobileCore.showInterstitial(S_INSTANCE, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_START, null);

    }

    /**
     * Lua exitGame is invoked only from this callback's onConfirmation, posted to the GL thread.
     */
    public static void showExit(){
        //展示广告
        MobileCore.showInterstitial(S_INSTANCE, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_EXIT, new CallbackResponse() {
            @Override
            public void onConfirmation(TYPE arg0) {
            	S_INSTANCE.runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						LuaJavaBridge.callLuaGlobalFunctionWithString("exitGame","");
					}
				});
            }


        });
    }
}
