/*
 * Carries an app's package name, signature and key as a Parcelable, so the three strings can be
 * passed through an Android Parcel.
 */
package com.brisato.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentClient implements Parcelable {

	private String packageName;
	
	private String signature;
	
	private String key;
	
	public PaymentClient(){}
	
	/**
	 * @return the packageName
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * @return the signature
	 */
	public String getSignature() {
		return signature;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param packageName the packageName to set
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * @param signature the signature to set
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the wire format: the Parcel constructor reads the same three strings
		// in the same order, so adding or reordering a field must change both together.
		dest.writeString(packageName);
		dest.writeString(signature);
		dest.writeString(key);
	}
	
	public static final Parcelable.Creator<PaymentClient> CREATOR = new Parcelable.Creator<PaymentClient>(){

		@Override
		public PaymentClient createFromParcel(Parcel source) {
			return new PaymentClient(source);
		}

		@Override
		public PaymentClient[] newArray(int size) {
			return new PaymentClient[size];
		}
		
	};
	
	/**
	 * Used by CREATOR; each string comes back null if it was written as null.
	 */
	public PaymentClient(Parcel p){
		setPackageName(p.readString());
		setSignature(p.readString());
		setKey(p.readString());
	}
}
