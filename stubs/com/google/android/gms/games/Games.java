// Stand-in for the Play Games service: its screens are plain intents; scores are logged, not sent.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games {
    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    public static class Leaderboards {
        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            Log.i("Games", "getLeaderboardIntent(" + client + ", " + leaderboardId + ")");
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            // Only logs the score; the Play Games library submits it to the leaderboard.
            Log.i("Games", "submitScore(" + leaderboardId + ", " + score + ")");
        }
    }

    public static class Achievements {
        public static Intent getAchievementsIntent(GoogleApiClient client) {
            Log.i("Games", "getAchievementsIntent(" + client + ")");
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }
}
