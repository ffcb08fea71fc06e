/*
 * Holds a user's profile: fourteen editable personal fields plus read-only account, photo URL,
 * level description, scores, level, consecutive-day count and official flag. The no-arg and public
 * constructors first let nativeSetDefault fill the object, and the public one then overwrites the
 * fourteen editable fields, so the read-only fields keep whatever the native call stored. The
 * package-private constructor sets all twenty-two fields through setDefault and skips the native
 * call. Setters exist only for the editable fields, which UserCenter.setInfo reads, together with
 * getAccount, to send the profile to native code.
 */
package com.ellaza.obd;

/**
 * 用户信息
 */
public final class UserInfo {

	/** 姓名 */
	private String mName;
	/** 昵称 */
	private String mNickName;
	/** 用户名 */
	private String mAccount;
	/** 头像 */
	private String mPhotoUrl;
	/** 星座 */
	private String mConstellation;
	/** 个性签名 */
	private String mSignature;
	/** 职业 */
	private String mJob;
	/** 公司 */
	private String mCompany;
	/** 兴趣爱好 */
	private String mHobbies;
	/** 度假胜地 */
	private String mResorts;
	/** 手机号码 */
	private String mPhone;
	/** 电子邮箱 */
	private String mEmail;
	/** 常住城市 */
	private String mCity;
	/** 生日 */
	private String mBirth;
	/** 等级描述 */
	private String mLevelDesc;
	/** 性别 */
	private char mSex;
	/** 可见性 */
	private int mVisible;

	/** 总积分 */
	private int mTotalScores;
	/** 剩余积分 */
	private int mRemainPoints;
	/** 级别 */
	private int mLevel;
	/** 连续天数 */
	private int mConsecutiveDays;
	/** 是否为正式账号 */
	private boolean mOfficial;

	/**
	 * Every field's value comes from nativeSetDefault; before it runs, strings are null and
	 * numbers zero as for any new Java object.
	 */
	public UserInfo() {
		nativeSetDefault(this);
	}

	public UserInfo(String name, String nickName, String constellation,
			String signature, String job, String company, String hobbies,
			String resorts, String phone, String email, String city,
			String birth, char sex, int visible) {
		// Native defaults are applied first so the assignments below win for the fourteen editable
		// fields; swapping the order would let the defaults overwrite the caller's values.
		nativeSetDefault(this);
		this.mName = name;
		this.mNickName = nickName;
		this.mConstellation = constellation;
		this.mSignature = signature;
		this.mJob = job;
		this.mCompany = company;
		this.mHobbies = hobbies;
		this.mResorts = resorts;
		this.mPhone = phone;
		this.mEmail = email;
		this.mCity = city;
		this.mBirth = birth;
		this.mSex = sex;
		this.mVisible = visible;
	}

	/**
	 * Takes every field in the order setDefault expects and never calls nativeSetDefault, so no
	 * native defaults apply; the parameter Account fills mAccount.
	 */
	UserInfo(String name, String nickName, String Account, String photoUrl,
			String constellation, String signature, String job, String company,
			String hobbies, String resorts, String phone, String email,
			String city, String birth, String levelDesc, char sex,
			int visible, int totalScores, int remainPoints, int level,
			int consecutiveDays, boolean official) {
		setDefault(name, nickName, Account, photoUrl, constellation, signature,
				job, company, hobbies, resorts, phone, email, city, birth,
				levelDesc, sex, visible, totalScores, remainPoints, level,
				consecutiveDays, official);
	}

	public String getName() {
		return this.mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getNickName() {
		return this.mNickName;
	}

	public void setNickName(String nickName) {
		this.mNickName = nickName;
	}

	/**
	 * No setter exists for the account, so it changes only through nativeSetDefault or the
	 * package-private constructor, yet UserCenter.setInfo still sends this value as its account
	 * argument.
	 */
	public String getAccount() {
		return this.mAccount;
	}

	public String getPhotoUrl() {
		return this.mPhotoUrl;
	}

	public String getConstellation() {
		return this.mConstellation;
	}

	public void setConstellation(String constellation) {
		this.mConstellation = constellation;
	}

	public String getSignature() {
		return this.mSignature;
	}

	public void setSignature(String signature) {
		mSignature = signature;
	}

	public String getJob() {
		return mJob;
	}

	public void setJob(String job) {
		mJob = job;
	}

	public String getCompany() {
		return mCompany;
	}

	public void setCompany(String company) {
		mCompany = company;
	}

	public String getHobbies() {
		return mHobbies;
	}

	public void setHobbies(String hobbies) {
		mHobbies = hobbies;
	}

	public String getResorts() {
		return mResorts;
	}

	public void setResorts(String resorts) {
		mResorts = resorts;
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String phone) {
		mPhone = phone;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		mEmail = email;
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		mCity = city;
	}

	public String getBirth() {
		return mBirth;
	}

	public void setBirth(String birth) {
		mBirth = birth;
	}

	public String getLevelDesc() {
		return mLevelDesc;
	}

	/**
	 * UserCenter.setInfo passes this char straight through as the gender argument; this class
	 * places no limit on which characters it may hold.
	 */
	public char getSex() {
		return mSex;
	}

	public void setSex(char sex) {
		mSex = sex;
	}

	/**
	 * UserCenter.Visiable defines 1 (only myself), 2 (friends) and 3 (all) for this value, but
	 * setVisible stores any int it is given.
	 */
	public int getVisible() {
		return mVisible;
	}

	public void setVisible(int visiable) {
		mVisible = visiable;
	}

	/**
	 * This getter and the ones after it have no setters; their values come only from
	 * nativeSetDefault or the package-private constructor.
	 */
	public int getTotalScores() {
		return mTotalScores;
	}

	public int getRemainPoints() {
		return mRemainPoints;
	}

	public int getLevel() {
		return mLevel;
	}

	public int getConsecutiveDays() {
		return mConsecutiveDays;
	}

	public boolean isOfficial() {
		return mOfficial;
	}

	/**
	 * Assigns all twenty-two fields in parameter order, with the argument visiable going to
	 * mVisible; it is private and only the package-private constructor calls it.
	 */
	private void setDefault(String name, String nickName, String Account,
			String photoUrl, String constellation, String signature,
			String job, String company, String hobbies, String resorts,
			String phone, String email, String city, String birth,
			String levelDesc, char sex, int visiable, int totalScores,
			int remainPoints, int level, int consecutiveDays, boolean official) {
		this.mName = name;
		this.mNickName = nickName;
		this.mAccount = Account;
		this.mPhotoUrl = photoUrl;
		this.mConstellation = constellation;
		this.mSignature = signature;
		this.mJob = job;
		this.mCompany = company;
		this.mHobbies = hobbies;
		this.mResorts = resorts;
		this.mPhone = phone;
		this.mEmail = email;
		this.mCity = city;
		this.mBirth = birth;
		this.mLevelDesc = levelDesc;
		this.mSex = sex;
		this.mVisible = visiable;
		this.mTotalScores = totalScores;
		this.mRemainPoints = remainPoints;
		this.mLevel = level;
		this.mConsecutiveDays = consecutiveDays;
		this.mOfficial = official;
	}

	/**
	 * Prints all twenty-two fields as name=value under their m-prefixed field names.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("UserInfo [mName=");
		builder.append(this.mName);
		builder.append(", mNickName=");
		builder.append(this.mNickName);
		builder.append(", mAccount=");
		builder.append(this.mAccount);
		builder.append(", mPhotoUrl=");
		builder.append(this.mPhotoUrl);
		builder.append(", mConstellation=");
		builder.append(this.mConstellation);
		builder.append(", mSignature=");
		builder.append(this.mSignature);
		builder.append(", mJob=");
		builder.append(this.mJob);
		builder.append(", mCompany=");
		builder.append(this.mCompany);
		builder.append(", mHobbies=");
		builder.append(this.mHobbies);
		builder.append(", mResorts=");
		builder.append(this.mResorts);
		builder.append(", mPhone=");
		builder.append(this.mPhone);
		builder.append(", mEmail=");
		builder.append(this.mEmail);
		builder.append(", mCity=");
		builder.append(this.mCity);
		builder.append(", mBirth=");
		builder.append(this.mBirth);
		builder.append(", mLevelDesc=");
		builder.append(this.mLevelDesc);
		builder.append(", mSex=");
		builder.append(this.mSex);
		builder.append(", mVisible=");
		builder.append(this.mVisible);
		builder.append(", mTotalScores=");
		builder.append(this.mTotalScores);
		builder.append(", mRemainPoints=");
		builder.append(this.mRemainPoints);
		builder.append(", mLevel=");
		builder.append(this.mLevel);
		builder.append(", mConsecutiveDays=");
		builder.append(this.mConsecutiveDays);
		builder.append(", mOfficial=");
		builder.append(this.mOfficial);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Fills the given object in place from native code; the no-arg and public constructors pass
	 * this before assigning anything else.
	 */
	private static native void nativeSetDefault(UserInfo userInfo);
}
