// Stand-in for the Smaato SOMA SDK (vendor SDK, not available): the user targeting a load sends (kept as set).
package com.smaato.soma.internal.requests.settings;

public class UserSettings {
    public enum Gender {
        MALE,
        FEMALE
    }

    private double latitude;
    private double longitude;
    private String keywordList;
    private Gender userGender;
    private int age;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setKeywordList(String keywordList) {
        this.keywordList = keywordList;
    }

    public void setUserGender(Gender userGender) {
        this.userGender = userGender;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
