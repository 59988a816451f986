/*
 * Builds a share link once, in the constructor. The link is a mobile login URL whose next
 * parameter carries a percent-encoded feed dialog request, with a caption holding the score and
 * the skill name. getUri() returns the stored string.
 */
package com.zaltefen.game.luckyballoon.tools;

public class FacebookShare {

	private String uri;
	private long score;
	private String skillName;
	
	public FacebookShare(long score,String skillName){
		
		this.score = score;
		this.skillName = skillName;
		generateUri();
	}
	public void generateUri(){
		StringBuffer parameters = new StringBuffer();
		parameters.append("https://m.facebook.com/login.php?app_id=YOUR_FACEBOOK_APP_ID");
		parameters.append("&skip_api_login=1");
		parameters.append("&cancel=http%3A%2F%2Fstudio.example");
		// The nested dialog URL's parameters use %26 and %3D so they stay inside next, and values
		// within it are encoded twice, as in %253A.
		parameters.append("&next=https%3A%2F%2Fm.facebook.com%2Fdialog%2Ffeed%3F_path%3Dfeed");
		parameters.append("%26app_id%3DYOUR_FACEBOOK_APP_ID");
		parameters.append("%26client_id%3DYOUR_FACEBOOK_APP_ID");
		parameters.append("%26redirect_uri%3Dhttp%253A%252F%252Fm.facebook.com");
		parameters.append("%26display%3Dtouch");
		parameters.append("%26link%3Dhttp%253A%252F%252Fplay.google.com%252Fstore%252Fapps%252Fdetails%253Fid%253Dcom.ais.game.luckyballoon");
		parameters.append("%26picture%3Dhttp%3A%2F%2Fassets.example%2Fwp%2Dcontent%2Fuploads%2F2014%2F09%2FBalloon200x200.png");
		parameters.append("%26caption%3DMy+score+is+");
		// score and skillName are appended without encoding; with score 42 and skillName X the
		// caption reads My+score+is+42.+I+am+X.
		parameters.append(score);
		parameters.append(".+I+am+");
		parameters.append(skillName);
		parameters.append("%26description%3DLucky+Balloon+is+a+funny+game+where+your+sole+objective+is+to+stay+alive+and+avoid+obstacles.+To+get+a+higher+score,+dodge+by+a+near-miss+as+many+obstacles+as+you+can+in+a+single+run,+as+the+balloon+gets+faster+in+the+sky.+This+game+is+amazingly+relaxing+and+strangely+addictive.");
		parameters.append("%26from_login%3D1&rcount=1&_rdr");
		
		uri =  parameters.toString();
	}
	public String getUri(){
		return uri;
	}
}
