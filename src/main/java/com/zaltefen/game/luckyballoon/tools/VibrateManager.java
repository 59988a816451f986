/*
 * Vibrates the device for 200 ms when enabled; the flag starts false until setVibrationOn(true) is
 * called.
 */
package com.zaltefen.game.luckyballoon.tools;

import com.badlogic.gdx.Gdx;

public class VibrateManager 
{

	
	private boolean vibrationOn;
	
	

	public void Vibrate( )
	{
		 if ( vibrationOn )
        Gdx.input.vibrate( 200 );
	}
	
	public void dispose( )
	{
		
	}

	public  void setVibrationOn( boolean vibrationOn )
	{
		this.vibrationOn = vibrationOn;
	}
	

}
