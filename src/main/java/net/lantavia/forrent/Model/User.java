package net.lantavia.forrent.Model;

/**
 * The app's one user (getInstance) holds the id and phone number of this install. Gson also
 * builds separate instances from the profile JSON (name, email, phone, img).
 */
public class User {
    private static User instance;

    private String userID;
    private String phoneNumber;
    private String name;
    private String email;
    private String phone;
    private String img;

    public static User getInstance() {
        if (instance == null)
            instance = new User();
        return instance;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getImg() {
        return img;
    }
}
