/*
 * Drives the JumpGame activity under Robolectric against stubbed Play Games, ad, analytics and Lua
 * bridge classes, and judges it by what those stubs log under their tags and by the activities and
 * dialogs the shadow activity records. signedOut resets the static GoogleApiClient.signedIn flag
 * before each test, so every launch starts signed out. launchDeclined gives the common starting
 * point: an activity whose automatic sign-in screen was refused. signInOnScreen sets the flag and
 * then answers the screen. JumpGame's static entry points are called without an activity
 * reference, so they must reach the launched activity.
 */
package com.zalrelin.jumpgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.zalrelin.cjumpgame.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JumpGameTest {
    /**
     * Request code the sign-in resolution must be started with; answerSignIn checks it before
     * replying.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Request code the leaderboard screen is expected to be started with.
     */
    private static final int RC_UNUSED = 5001;
    private ActivityController<JumpGame> controller;
    private JumpGame game;

    @Before
    public void signedOut() {
        // signedIn is static and outlives a test, so a test that signed in would otherwise make
        // the next launch connect at once.
        GoogleApiClient.signedIn = false;
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Messages keep log order, and tests compare them as lists, so order and duplicates both
        // count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as the dialog work the back tests wait
        // for, before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void launch() {
        // setup() runs create, start and resume; while signed out, the stub's connect fails at
        // once and its resolution opens the sign-in screen.
        controller = Robolectric.buildActivity(JumpGame.class).setup();
        game = controller.get();
    }

    /** The sign-in screen that is open, answered with resultCode. */
    private void answerSignIn(int resultCode) {
        // Takes the screen off the queue of started activities, so a later call sees the next one
        // or null.
        IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(RC_SIGN_IN, screen.requestCode);
        assertEquals("com.google.android.gms.SIGN_IN", screen.intent.getAction());
        // Delivers the reply to onActivityResult with no data intent.
        shadowOf(game).receiveResult(screen.intent, resultCode, null);
    }

    /** Launched signed out; the player declines the sign-in screen that opens by itself. */
    private void launchDeclined() {
        launch();
        answerSignIn(Activity.RESULT_CANCELED);
    }

    private void signInOnScreen() {
        // Set before replying so that any connect made after the RESULT_OK reply reaches
        // onConnected instead of failing again.
        GoogleApiClient.signedIn = true;
        answerSignIn(Activity.RESULT_OK);
    }

    @Test
    public void start() {
        JumpGame.showRank = true;
        // Only create() runs, so neither start nor resume has happened; both the cleared showRank
        // and the later Lua onResume() must therefore come from create alone.
        game = Robolectric.buildActivity(JumpGame.class).create().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, game.getRequestedOrientation());
        assertFalse(JumpGame.showRank);
        assertTrue(logs("GoogleApiClient").containsAll(List.of("addApi(Plus.API)", "addApi(Games.API)", "build()")));
        // create() makes the jumpShre folder on external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "jumpShre").isDirectory());
        assertEquals(List.of("init(YOUR_MOBILECORE_DEV_HASH, DEBUG, [ALL_UNITS])"), logs("MobileCore"));
        assertEquals(1, logs("TCAgent").size());
        assertEquals(List.of(), logs("LuaJavaBridge"));
        // Nothing reaches Lua synchronously; a task posted during create delivers onResume()
        // within 500 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("onResume()"), logs("LuaJavaBridge"));
    }

    @Test
    public void lifecycleReachesLua() {
        launch();
        controller.pause().resume();
        // Exactly these two calls, in this order, so the launch itself logs nothing to Lua before
        // the clock advances.
        assertEquals(List.of("onPause()", "onResume()"), logs("LuaJavaBridge"));
    }

    @Test
    public void connectionFollowsStartAndStop() {
        GoogleApiClient.signedIn = true;
        launch();
        controller.pause().stop();
        // Signed in: launch connects, stop disconnects and a suspension reconnects, giving three
        // calls in that order.
        game.onConnectionSuspended(1);
        List<String> calls = logs("GoogleApiClient");
        // Drops isConnected() and builder entries so only the connect and disconnect sequence is
        // compared.
        calls.retainAll(List.of("connect()", "disconnect()"));
        assertEquals(List.of("connect()", "disconnect()", "connect()"), calls);
    }

    @Test
    public void signInResolvesByItselfOnlyOnce() {
        launchDeclined();
        // Restarting after a declined sign-in must not open the sign-in screen again.
        controller.pause().stop().start();
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void showRankSignsInThenOpensTheLeaderboard() {
        launchDeclined();
        JumpGame.showRank();
        // showRank while signed out runs the setup check, which logs the placeholder app_id.
        assertTrue(logs("BaseGameUtils").contains("app_id is not set up: \"YOUR_APP_ID\""));
        signInOnScreen();
        // Once sign-in succeeds, the leaderboard requested while signed out opens without another
        // call.
        IntentForResult board = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(RC_UNUSED, board.requestCode);
        assertEquals("YOUR_LEADERBOARD_ID", board.intent.getStringExtra("leaderboardId"));
        // Now connected, a second showRank opens the board directly.
        JumpGame.showRank();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD", shadowOf(game).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void showAchievementSignsInThenOpensAchievements() {
        launchDeclined();
        JumpGame.showAchievement();
        signInOnScreen();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(game).getNextStartedActivityForResult().intent.getAction());
        JumpGame.showAchievement();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(game).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void upScoreSignsInThenSubmits() {
        launchDeclined();
        JumpGame.upScore("42");
        signInOnScreen();
        JumpGame.upScore("7");
        // The 42 sent while signed out is submitted once sign-in completes, ahead of the 7 sent
        // afterwards.
        assertEquals(List.of("submitScore(YOUR_LEADERBOARD_ID, 42)", "submitScore(YOUR_LEADERBOARD_ID, 7)"), logs("Games"));
    }

    @Test
    public void backAsksThenExitsAfterTheAd() {
        launch();
        JumpGame.back();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit the game?", shadowOf(dialog).getTitle());
        // Confirming must close the dialog, show the exit interstitial and, after the stub reports
        // the ad closed, call Lua's exitGame.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Index 1 because entry 0 is the init call made during create.
        assertTrue(logs("MobileCore").get(1).startsWith("showInterstitial(APP_EXIT, "));
        assertEquals(List.of("exitGame()"), logs("LuaJavaBridge"));
    }

    @Test
    public void showAdShowsTheStartInterstitial() {
        launch();
        JumpGame.showAd();
        // Entry 0 is init; showAd passes no callback, so the stub logs null.
        assertEquals("showInterstitial(APP_START, null)", logs("MobileCore").get(1));
    }

    @Test
    public void shareSendsTheImage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launch();
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jumpShre/";
        // The path ends with a slash, so a file name can be appended directly.
        assertEquals(folder, JumpGame.getSDCardPath());
        JumpGame.share();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The stream is a file: URI to SHAREIMG.png in that folder.
        assertEquals(Uri.parse("file://" + folder + "SHAREIMG.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void gameContextIsTheRunningActivity() {
        launch();
        // The returned context must be the activity instance itself.
        assertSame(game, JumpGame.getGAME_CONTEXT());
    }

    // Error paths the jobs rest on.

    @Test
    public void cancelledSignInShowsTheError() {
        launch();
        answerSignIn(Activity.RESULT_CANCELED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A cancelled sign-in reply shows an alert with the signin_other_error text.
        assertEquals(game.getString(R.string.signin_other_error), shadowOf(dialog).getMessage());
    }

    @Test
    public void cancelOnTheExitDialogKeepsPlaying() {
        launch();
        JumpGame.back();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel closes the dialog with no ad shown (only init logged) and no exitGame.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, logs("MobileCore").size());
        assertEquals(List.of(), logs("LuaJavaBridge"));
    }

    @Test
    public void scoreRulesWhileSignedOut() {
        launchDeclined();
        // A score of 0 sent while signed out is never submitted, even after sign-in.
        JumpGame.upScore("0");
        signInOnScreen();
        assertEquals(List.of(), logs("Games"));
        // Scores must be whole numbers; a decimal string throws NumberFormatException back to the
        // caller.
        assertThrows(NumberFormatException.class, () -> JumpGame.upScore("1.5"));
    }

    @Test
    public void noSdCardPathWithoutStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Checked before launch, so a null path with storage removed does not depend on the
        // activity.
        assertNull(JumpGame.getSDCardPath());
        launch();
        JumpGame.share();
        Intent send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", stream.getScheme());
        // share must still build a file: URI whose path does not contain the text null, though
        // getSDCardPath gave null.
        assertFalse(stream.getPath().contains("null"));
    }
}
