/*
 * User profile fields, all kept as strings, so even age and registerTime arrive as text.
 */
package com.branoro.iot.sdk;

public class UserProfile {

    public String email;
    public String nickname;
    public String age;
    public String mobile;
    public String registerTime;
    public String phone;
    public String address;
    public String profilePicUrl;

    public String id;
    public String sex;
    public String signature;

}
