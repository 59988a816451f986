/*
 * Implements ActionResolver by writing each call to the Gdx log, keeping one sign-in flag that
 * only loginGPGS sets and getSignedInGPGS reports.
 */
package com.zaltefen.external;

import com.badlogic.gdx.Gdx;

/**
 * Stand-in for the platform services: Google Play Games sign-in, leaderboard and achievements,
 * and the banner and interstitial ads. Those services are not rebuilt here; every call is only
 * logged. It reports not signed in until loginGPGS() is called.
 */
public class StubActionResolver implements ActionResolver {

	private static final String TAG = "ActionResolver";

	private boolean signedIn = false;

	@Override
	public boolean getSignedInGPGS() {
		Gdx.app.log(TAG, "getSignedInGPGS: " + signedIn);
		return signedIn;
	}

	@Override
	public void loginGPGS() {
		Gdx.app.log(TAG, "loginGPGS");
		signedIn = true;
	}

	@Override
	public void submitScoreGPGS(long score) {
		Gdx.app.log(TAG, "submitScoreGPGS: " + score);
	}

	@Override
	public void unlockAchievementGPGS(String achievementId) {
		Gdx.app.log(TAG, "unlockAchievementGPGS: " + achievementId);
	}

	@Override
	public void getLeaderboardGPGS() {
		Gdx.app.log(TAG, "getLeaderboardGPGS");
	}

	@Override
	public void getAchievementsGPGS() {
		Gdx.app.log(TAG, "getAchievementsGPGS");
	}

	@Override
	public void startBannerAdvertising() {
		Gdx.app.log(TAG, "startBannerAdvertising");
	}

	@Override
	public void stopBannerAdvertising() {
		Gdx.app.log(TAG, "stopBannerAdvertising");
	}

	@Override
	public void loadInterstital() {
		Gdx.app.log(TAG, "loadInterstital");
	}

	@Override
	public void showInterstital() {
		Gdx.app.log(TAG, "showInterstital");
	}
}
