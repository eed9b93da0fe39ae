/*
 * Serializable holder for a login flag and two lists of string maps; clear() empties whichever
 * list is non-null in place, keeping the list objects and leaving isLogin untouched.
 */
package cc.belnotia.easyqueue.controller;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class DataSerializable implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public boolean isLogin;
	public List<HashMap<String, String>> merchantInfo;
	public List<HashMap<String, String>> _foodList;
	public transient UserController mUserController; // not Serializable: stays behind when the object is passed on
	public void clear(){
		if (merchantInfo!=null) {
			merchantInfo.clear();
		}
		if(_foodList!=null){
			_foodList.clear();
		}
	}
}
