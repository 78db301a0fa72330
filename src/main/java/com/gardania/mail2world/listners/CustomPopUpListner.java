package com.gardania.mail2world.listners;

/**
 * Receives the tapped row's index from CustomPopupWindow, before the popup is dismissed.
 */
public interface CustomPopUpListner
{
	
	/**
	 * Calls when some enTry is selected from popUp
	 * 
	 * @param position
	 *            position which is selected
	 * 
	 */
	void OnPopUpItemClick(int position);
}
