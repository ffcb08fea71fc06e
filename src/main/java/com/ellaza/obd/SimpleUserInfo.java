/*
 * Holds a user's profile strings and an official flag. Both public constructors first call
 * nativeSetDefault on the new object, and the four-argument one then overwrites name, nickname,
 * phone and email. The package-private seven-argument constructor skips the native call and sets
 * every field through setDefault. Account, id and official have getters but no Java setters, so
 * outside the package they can only change through the native call.
 */
package com.ellaza.obd;

public final class SimpleUserInfo {
	private String mName;
	private String mId;
	private String mNickName;
	private String mAccount;
	private String mPhone;
	private String mEmail;
	private boolean mOfficial;
	
    public SimpleUserInfo() {
        nativeSetDefault(this);
    }

	public SimpleUserInfo(String mName, String mNickName,
			String mPhone,
			String mEmail) {
        // Runs first so that the four assignments below take precedence over whatever the native
        // call filled in for those fields.
        nativeSetDefault(this);
		this.mName = mName;
		this.mNickName = mNickName;
		this.mPhone = mPhone;
		this.mEmail = mEmail;
	}

	SimpleUserInfo(String mAccount, String mName, String mNickName, String mId,
			String mPhone,
			String mEmail,
			boolean mOfficial) {
		// No native call here, so all seven fields come only from these arguments.
		setDefault(mAccount, mName, mNickName, mId, mPhone,
				mEmail, mOfficial);
	}

	public String getAccount() {
		return mAccount;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}
	
	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String nickName) {
		mNickName = nickName;
	}

	public String getId() {
		return mId;
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String mPhone) {
		this.mPhone = mPhone;
	}
	
	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String mEmail) {
		this.mEmail = mEmail;
	}

	public boolean isOfficial() {
		return mOfficial;
	}

    /**
     * Private helper that assigns all seven fields; within this class it is called only from the
     * package-private constructor.
     */
    private void setDefault(String mAccount, String mName, String nickName, String mId,
    		String mPhone,
    		String mEmail, boolean mOfficial) {
    	this.mAccount = mAccount;
		this.mName = mName;
		this.mNickName = nickName;
		this.mId = mId;
		this.mPhone = mPhone;
		this.mEmail = mEmail;
		this.mOfficial = mOfficial;
    }
    
    private static native void nativeSetDefault(SimpleUserInfo userInfo);

	@Override
	public String toString() {
		return "SimpleUserInfo [mName=" + mName + ", mId=" + mId
				+ ", mNickName=" + mNickName + ", mAccount=" + mAccount
				+ ", mPhone=" + mPhone + ", mEmail=" + mEmail + ", mOfficial="
				+ mOfficial + "]";
	}

}
