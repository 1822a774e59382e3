/*
 * DBManager.addUserInfo stores it as the single current-user row. The screens read userName and
 * token from it for alarm and logout requests.
 */
package com.torviren.entity;

/**
 * The logged-in user as returned by the login request.
 */
public class User {
	private String status;
	private String userName;
	private String token;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
