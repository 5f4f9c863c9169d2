package com.brisato.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class BrisatoAccount implements Parcelable {

	public static final String KEY_PASSOWRD = "password";
	
	public static final String KEY_UID = "uid";
	
	public static final String KEY_USERNAME = "username";
	
	/**
	 * 登录取消
	 */
	public static final int STATE_USER_CANCEL = 1024;
	
	/**
	 * 账户输入错误
	 */
	public static final int STATE_INVALID_PARA = -1;
	
	/**
	 * 上网失败
	 */
	public static final int STATE_NETWORK_ERROR = -2;
	
	/**
	 * 登陆成功
	 */
	public static final int STATE_LOGIN_SUCC = 0;
	
	/**
	 * 密码错误
	 */
	public static final int STATE_LOGIN_WRONG_PASS = 1;
	
	/**
	 * 没有这个用户
	 */
	public static final int STATE_LOGIN_NO_USER = 2;
	
	/**
	 * 登录失败
	 */
	public static final int STATE_LOGIN_FAILED = 3;
	
	/**
	 * 注册成功
	 */
	public static final int STATE_REG_SUCC = 10;
	
	/**
	 * 用户已存在
	 */
	public static final int STATE_REG_ALREADY_USER = 11;
	
	/**
	 * 注册失败
	 */
	public static final int STATE_REG_FAILED = 12;
	
	/**
	 * 邮件验证失败
	 */
	public static final int STATE_REG_VALIDATE_FAILED = 13;
	
	/**
	 * 邮件验证成功
	 */
	public static final int STATE_EMAIL_VALIDATE_SUCC = 20;
	
	/**
	 * 邮件验证失败
	 */
	public static final int STATE_EMAIL_VALIDATE_FAILED = 22;
	
	/**
	 * 邮件验证码错误
	 */
	public static final int STATE_EMAIL_VALIDATE_WRONG_CODE = 21;
	
	/**
	 * 邮件验证非法账户
	 */
	public static final int STATE_EMAIL_VALIDATE_INVALID_ACCOUNT = 23;
	
	/**
	 * 邮件验证过程
	 */
	public static final int STATE_EMAIL_VALIDATE_ALREADY = 24;
	
	/**
	 * 其他邮件验证过程
	 */
	public static final int STATE_EMAIL_VALIDATE_OTHERS = 25;
	
	/**
	 * 退出成功
	 */
	public static final int STATE_LOGOUT_SUCC = 30;
	
	public static final int STATE_LOGOUT_FAILED = 31;
	
	private String email;
	
	private String username;

	private int userId;
	
	private double coins;
	
	private boolean login;
	
	private boolean emailVerified;
	
	private long loginTime;
	
	private String accessToken;
	
	private boolean auth;
	
	/**
	 * Empty constructor leaves every field at its Java default: zero coins and login time, all
	 * flags false, and null strings.
	 */
	public BrisatoAccount(){}
	
	/**
	 * 构建账户
	 * @param userId 用户唯一标识
	 * @param username 账户昵称
	 */
	public BrisatoAccount(int userId,String username){
		// Fields not set by the constructor use the sentinel -1 for coins and login time, meaning
		// "not loaded yet", and start with email unverified and not logged in; email, access token
		// and auth stay at their Java defaults.
		setUserId(userId);
		setUsername(username);
		setCoins(-1);
		setEmailState(false);
		setLogin(false);
		setLoginTime(-1);
	}
	
	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @return the access toke
	 */
	public String getAccessToken() {
		return this.accessToken;
	}
	
	/**
	 * @return the userId
	 */
	public int getUserId() {
		return userId;
	}

	/**
	 * @return the coins
	 */
	public double getCoins() {
		return coins;
	}

	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @param accessToken the access toke to set
	 */
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * @param coins the coins to set
	 */
	public void setCoins(double coins) {
		this.coins = coins;
	}
	
	/**
	 * @return the isLogin
	 */
	public boolean isLogin() {
		return login;
	}

	/**
	 * @return the emailState
	 */
	public boolean isEmailVerified() {
		return emailVerified;
	}

	/**
	 * @param isLogin the login state to set
	 */
	public void setLogin(boolean isLogin) {
		this.login = isLogin;
	}

	/**
	 * @param emailState the emailState to set
	 */
	public void setEmailState(boolean emailState) {
		this.emailVerified = emailState;
	}

	/**
	 * @return the loginTime
	 */
	public long getLoginTime() {
		return loginTime;
	}

	/**
	 * @param loginTime the loginTime to set
	 */
	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	/**
	 * @return the isAuth
	 */
	public boolean isAuth() {
		return auth;
	}

	/**
	 * @param auth the auth to set
	 */
	public void setAuth(boolean auth) {
		this.auth = auth;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match the Parcel constructor exactly. Adding or reordering a field on
	 * one side only shifts every later read. The access token is never written, so it is lost
	 * across a parcel round trip.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(username);
		dest.writeInt(userId);
		dest.writeDouble(coins);
		// login is stored inverted: 0 means logged in
		dest.writeInt(this.login == false ? 1 : 0);
		// Email verified and auth are written normally: 1 means true, 0 means false.
		dest.writeInt(this.emailVerified == false ? 0 : 1);
		dest.writeLong(loginTime);
		dest.writeInt(this.auth == false ? 0 : 1);
		dest.writeString(email);
	}
	
	public static final Parcelable.Creator<BrisatoAccount> CREATOR = new Parcelable.Creator<BrisatoAccount>(){

		@Override
		public BrisatoAccount createFromParcel(Parcel source) {
			return new BrisatoAccount(source);
		}

		@Override
		public BrisatoAccount[] newArray(int size) {
			return new BrisatoAccount[size];
		}
		
	};
	
	/**
	 * Reads in the same order writeToParcel writes. The access token is not in the stream, so it
	 * comes back null here.
	 */
	public BrisatoAccount(Parcel p){
		username = p.readString();
		userId = p.readInt();
		coins = p.readDouble();
		// Inverted on read to match the writer: 0 means logged in, and any other value means
		// logged out.
		login = p.readInt() == 0?true:false;
		emailVerified = p.readInt() == 1?true:false;
		loginTime = p.readLong();
		// Only an exact 1 counts as true, so any unexpected value reads as false.
		auth = p.readInt() == 1?true:false;
		email = p.readString();
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String toString() {
		// Leaves out the access token.
		return "BrisatoAccount [username=" + username + ", userId=" + userId
				+ ", coins=" + coins + ", isLogin=" + login + ", emailState="
				+ emailVerified + ", isAuth=" + auth + ", loginTime="
				+ loginTime + ", email=" + email + "]";
	}
}
