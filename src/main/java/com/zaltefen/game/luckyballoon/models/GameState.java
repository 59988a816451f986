/*
 * Holds one game's running score and active flag alongside lifetime statistics and a rated flag,
 * and converts them to JSON and back through libGDX's Json.Serializable. write emits ten keys and
 * read expects the same ten. This lets StateManager save the object and restore it at start-up,
 * where an active state sends the player straight back into the game.
 */
package com.zaltefen.game.luckyballoon.models;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class GameState implements Json.Serializable{

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    /**
     * Score of the game in progress; LuckyBalloonGame.startGame sets it back to 0 while highScore
     * and the other totals carry over.
     */
    private int totalScore = 0;
    /**
     * True while a game is under way; initialize reopens the game screen when a restored state has
     * it set, and endGame clears it before saving.
     */
    private boolean active = false;
    private long highScore;
    private int gamesPlayed;
    private int secondsPlayed; 
    private boolean isRated = false;
	private int poppedByBird;
	private int poppedByMeteorite;
	private int poppedByLaundry;
	private int poppedByWind;
    
    public long getHighScore(){
    	return highScore;
    }
    
    public void setHighScore(long score){
    	this.highScore = score;
    }

	public int getGamesPlayed() {
		return gamesPlayed;
	}

	public void setGamesPlayed(int gamesPlayed) {
		this.gamesPlayed = gamesPlayed;
	}

	public int getSecondsPlayed() {
		return secondsPlayed;
	}

	public void setSecondsPlayed(int secondsPlayed) {
		this.secondsPlayed = secondsPlayed;
	}

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void write(Json json) {
        // Keys written here must match those in read exactly; renaming either side leaves earlier
        // saves unreadable.
        json.writeValue("active", active);
        json.writeValue("totalScore", totalScore);
        json.writeValue("highScore", highScore);
		json.writeValue("gamesPlayed", gamesPlayed);
		json.writeValue("secondsPlayed", secondsPlayed);
		json.writeValue("poppedByBird", poppedByBird);
		json.writeValue("poppedByMeteorite", poppedByMeteorite);
		json.writeValue("poppedByLaundry", poppedByLaundry);
		json.writeValue("poppedByWind", poppedByWind);
		json.writeValue("isRated", isRated);
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        // Each value is read into a wrapper type and then unboxed, so a save lacking any of these
        // keys yields null and a NullPointerException here rather than a default.
        active = json.readValue("active", Boolean.class, jsonData);
        totalScore = json.readValue("totalScore", Integer.class, jsonData);
        highScore = json.readValue("highScore", Long.class, jsonData);
        gamesPlayed = json.readValue("gamesPlayed", Integer.class, jsonData);
        secondsPlayed = json.readValue("secondsPlayed", Integer.class, jsonData);
        poppedByBird = json.readValue("poppedByBird", Integer.class, jsonData);
        poppedByMeteorite = json.readValue("poppedByMeteorite", Integer.class, jsonData);
        poppedByLaundry = json.readValue("poppedByLaundry", Integer.class, jsonData);
        poppedByWind = json.readValue("poppedByWind", Integer.class, jsonData);
        isRated = json.readValue("isRated", Boolean.class, jsonData);
    }

	public int getPoppedByBird() {
		return poppedByBird;
	}

	public void setPoppedByBird(int poppedByBird) {
		this.poppedByBird = poppedByBird;
	}

	public int getPoppedByMeteorite() {
		return poppedByMeteorite;
	}

	public void setPoppedByMeteorite(int poppedByMeteorite) {
		this.poppedByMeteorite = poppedByMeteorite;
	}

	public int getPoppedByLaundry() {
		return poppedByLaundry;
	}

	public void setPoppedByLaundry(int poppedByLaundry) {
		this.poppedByLaundry = poppedByLaundry;
	}

	public int getPoppedByWind() {
		return poppedByWind;
	}

	public void setPoppedByWind(int poppedByWind) {
		this.poppedByWind = poppedByWind;
	}

    public boolean getIsRated() {
        return isRated;
    }

    public void setIsRated(boolean isRated) {
        this.isRated = isRated;
    }
}
