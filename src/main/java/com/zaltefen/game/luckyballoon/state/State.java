/*
 * Keeps the game's settings behind static accessors over one libGDX Preferences file. Each setter
 * writes one key and flushes at once, so values persist without a separate save step.
 * defaultSettings() overwrites all six keys in a single flush.
 */
package com.zaltefen.game.luckyballoon.state;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;

public class State 
{
	private static final String preferencesName = "luckyballoon-game-preferences";
	
	
	public static void defaultSettings( )
	{
		Preferences p = Gdx.app.getPreferences( preferencesName );
		
		// These defaults differ from the 0.5 fallback that the volume getters use when a key is
		// absent.
		p.putBoolean( "SoundOn" , true );
		p.putFloat( "VolSound" , 0.3f );
		p.putBoolean( "MusicOn" , true );
		p.putFloat( "VolMusic" , 0.1f );
		p.putBoolean("VibrationOn", true);
		p.putBoolean("ControllerType", false);
		p.flush( );
	}
	 
	public static boolean isSoundOn( )
	{
		// libGDX returns false for a missing boolean key, so every switch reads as off until
		// defaultSettings() or a setter has written it.
		return Gdx.app.getPreferences( preferencesName ).getBoolean( "SoundOn" );
	}
	
	
	public static void setSoundOn(boolean on) 
	{
		Preferences pref = Gdx.app.getPreferences( preferencesName );
		pref.putBoolean( "SoundOn", on );
		pref.flush( );
	}
	
	
	public static float getSoundsVol( )
	{
		// Stored values outside 0..1 are pinned to that range, so 1.4 reads back as 1.0 and -0.2
		// as 0.0; the setter stores whatever value it is given.
		return MathUtils.clamp( Gdx.app.getPreferences( preferencesName ).getFloat( "VolSound",0.5f ), 0.0f, 1.0f );
	}
	
	
	public static void setSoundsVol( float volSound )
	{
		Preferences pref = Gdx.app.getPreferences( preferencesName );
		pref.putFloat( "VolSound", volSound );
		pref.flush( );
	}
	
	
	public static boolean isMusicOn( )
	{
		return Gdx.app.getPreferences( preferencesName ).getBoolean( "MusicOn" );
	}
	
	
	public static void setMusicOn( boolean on )
	{
		Preferences pref = Gdx.app.getPreferences( preferencesName );
		pref.putBoolean( "MusicOn", on );
		pref.flush( );
	}
	
	
	public static float getMusicVol( )
	{
		return MathUtils.clamp( Gdx.app.getPreferences( preferencesName ).getFloat( "VolMusic", 0.5f ), 0.0f, 1.0f );
	}
	
	
	public static void setMusicVol( float volMusic )
	{
		Preferences pref = Gdx.app.getPreferences( preferencesName );
		pref.putFloat( "VolMusic", volMusic );
		pref.flush( );
	}
	
	public static boolean isVibrationOn( )
	{
		return Gdx.app.getPreferences( preferencesName ).getBoolean( "VibrationOn" );
	}
	
	
	public static void setVibrationOn( boolean on )
	{
		Preferences pref = Gdx.app.getPreferences( preferencesName );
		pref.putBoolean( "VibrationOn", on );
		pref.flush( );
	}

	public static boolean isAnalogOn() {
		// This reads the ControllerType key, which defaultSettings() sets to false.
		return Gdx.app.getPreferences( preferencesName ).getBoolean( "ControllerType" );
	}
	
	
	public static void setAnalogOn( boolean on ) {
		Preferences pref = Gdx.app.getPreferences( preferencesName );
		pref.putBoolean( "ControllerType", on );
		pref.flush( );
	}

}
