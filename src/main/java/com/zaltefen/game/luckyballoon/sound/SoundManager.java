/*
 * Plays the game's two sound effects and two looping music tracks. The on/off flags come from the
 * caller through setSoundOn and setMusicOn and are not read from State, while volumes are read
 * from State each time a sound plays or a track starts. load() must run before any play, stop or
 * dispose call, because the fields stay null until then.
 */
package com.zaltefen.game.luckyballoon.sound;

import com.zaltefen.game.luckyballoon.state.State;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class SoundManager 
{
	private Sound pressedButton;
	private Sound balloonPop;
	private Music menuMusic;
	private Music inGameMusic;
	private boolean isSoundOn;
	private boolean isMusicOn;
	/**
	 * The playing flags change only in the play and stop methods; pausing or resuming in-game
	 * music leaves isGameMusicPlaying unchanged.
	 */
	private boolean isGameMusicPlaying;
	private boolean isMenuMusicPlaying = false; 
    
	
	public SoundManager() {
		
	}
	
	public void setSoundOn(boolean isSoundOn) {
		this.isSoundOn = isSoundOn;
		
	}

	public void setMusicOn(boolean isMusicOn) {
		this.isMusicOn = isMusicOn;
		
	}
	 
	 public void load( )
	 {
	 	pressedButton = Gdx.audio.newSound( Gdx.files.internal( "sounds/button.ogg" ) );
	 	balloonPop = Gdx.audio.newSound( Gdx.files.internal( "sounds/balloon.ogg" ) );
	 	menuMusic = Gdx.audio.newMusic( Gdx.files.internal( "sounds/menu.ogg" ) );
	 	inGameMusic = Gdx.audio.newMusic( Gdx.files.internal( "sounds/inGame.ogg" ) );
	 }
	
	 public void dispose( )
	 {
	 	pressedButton.dispose( );
	 	balloonPop.dispose( );
	 	menuMusic.dispose( );
	 	inGameMusic.dispose( );
	 }
	 
	 public void playButtonSound( )
	 {
		 if (isSoundOn){
	 	pressedButton.play( State.getSoundsVol( ) );
		 }
	 }
	 public void playBalloonPop( )
	 {
		 if (isSoundOn) {
	 	balloonPop.play( State.getSoundsVol( ) );
		 }
	 }
	public boolean isMenuMusicPlaying() {
		return isMenuMusicPlaying;
	}
	 public boolean isGameMusicPlaying() {
			return isGameMusicPlaying;
		}
	public void playMusic( )
  {
		if (isMusicOn){
			// The volume is applied before play, so a changed setting takes effect the next time
			// the track starts.
			setMusicVolume( );
  	menuMusic.play( );
  	menuMusic.setLooping( true );
		isMenuMusicPlaying = true; 
	  }
  	
  }
	public void stopMusic(){
		// When music is off this does nothing, and the flag keeps its previous value.
		if (isMusicOn) {
			menuMusic.stop();
			isMenuMusicPlaying = false;
		}
	}
	public  void playInGameMusic( )
  {
		if (isMusicOn){
			setMusicVolume( );
  	inGameMusic.play( );
  	inGameMusic.setLooping( true );
		isGameMusicPlaying = true; 
		}
  }
	public void stopInGameMusic(){
		if (isMusicOn){
		inGameMusic.stop();
		isGameMusicPlaying = false; 
		}
	}
  public void pauseInGameMusic(){
	  if (isMusicOn) {
		  inGameMusic.pause();
	  }
  }
  public void resumeInGameMusic(){
	  if (isMusicOn) {
		  inGameMusic.play();
	  }
  }
   public void setMusicVolume( )
  {
  	menuMusic.setVolume( State.getMusicVol( ) );
  	inGameMusic.setVolume( State.getMusicVol( ) );
  }
   public void setSoundVolume( )
   {
   	
   }
}
