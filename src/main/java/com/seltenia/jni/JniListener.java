/*
 * Callback contract behind the JniObject bridge: an implementation receives the requests
 * JniObject's static methods forward, covering web views, loading indicators, trophies,
 * leaderboards, saving, closing, analytics, purchases, agreement and server-state checks.
 */
package com.seltenia.jni;

public interface JniListener
{
	public void openWebView(String urlStr);
	public void setLoading(boolean isLoading);
	public void setMssgProgress(boolean showLoding, String message);
	public void updateTrophy(int trophy);
	public void openTrophy();
	public void updateLeaderboards(int field, int score);
	public void openLeaderboards(int field);
	public void gameSave();
	public void gameClose(int skip);
	public void sendGATScreen(String screen);
	public void sendGATEvent(String category, String action, String label, Long value);
	public void doPurchase(int index);
	public void setAgree(boolean agree);
	public void chkServerState();
}
