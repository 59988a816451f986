/*
 * Declares the platform services the game core calls without knowing the platform: sign-in,
 * scores, achievements, leaderboards, banner and interstitial ads.
 */
package com.zaltefen.external;

public interface ActionResolver { 

    boolean getSignedInGPGS(); 

    void loginGPGS(); 

    void submitScoreGPGS(long score); 

    void unlockAchievementGPGS(String achievementId); 

    void getLeaderboardGPGS(); 

    void getAchievementsGPGS();
    
    void startBannerAdvertising();
    
    void stopBannerAdvertising();

    void loadInterstital();

    void showInterstital();
}
