/*
 * Carries the account profile as ten strings, each set on its own. Nothing checks or converts the
 * values, so age, sex and registration time keep whatever text they are set to. Only id, email,
 * nickName and profilePicUrl have getters; the other six fields are written by their setters and
 * read only through toString.
 */
package com.branoro.api.model;

/**
 * The account profile: id, e-mail, nick name, mobile, sex, age, address, phone, registration time
 * and the address of the profile picture.
 */
public class UserInfo {

	private String id;
	private String email;
	private String nickName;
	private String mobile;
	private String sex;
	private String age;
	private String address;
	private String registerTime;
	private String phone;
	private String profilePicUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProfilePicUrl() {
		return profilePicUrl;
	}

	public void setProfilePicUrl(String profilePicUrl) {
		this.profilePicUrl = profilePicUrl;
	}

	/**
	 * Every one of the ten fields appears in the text, and a field that was never set shows as the
	 * word null.
	 */
	@Override
	public String toString() {
		return "UserInfo [id=" + id + ", email=" + email + ", nickName=" + nickName + ", mobile=" + mobile + ", sex="
				+ sex + ", age=" + age + ", address=" + address + ", registerTime=" + registerTime + ", phone=" + phone
				+ ", profilePicUrl=" + profilePicUrl + "]";
	}
}
