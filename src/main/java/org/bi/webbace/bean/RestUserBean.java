/*
 * Holds one user of a project; the tests expect reply fields userId and userName here.
 */
package org.bi.webbace.bean;

public class RestUserBean {
	private String userID;
	private String userName;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
