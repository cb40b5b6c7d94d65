package net.lantavia.forrent.Update.API.Tab;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MerMastDC {

    @Expose
    @SerializedName("AutoReturn")
    public String autoReturn;
    @Expose
    @SerializedName("HashString")
    public String hashString;
    @Expose
    @SerializedName("ErrorURL")
    public String errorURL;
    @Expose
    @SerializedName("LangCode")
    public String langCode;
    @Expose
    @SerializedName("MerchantID")
    public String merchantID;
    @Expose
    @SerializedName("Password")
    public String password;
    @Expose
    @SerializedName("ReferenceID")
    public String referenceID;
    @Expose
    @SerializedName("PostURL")
    public String postURL;
    @Expose
    @SerializedName("ReturnURL")
    public String returnURL;
    @Expose
    @SerializedName("UserName")
    public String userName;


    /**
     * Arguments are positional and all Strings, and userName comes before postURL and returnURL,
     * unlike the field order, so a misordered call still compiles. hashString is not taken here.
     * It stays null until setHashString runs, and default Gson leaves null fields out of the JSON.
     */
    public MerMastDC(String autoReturn, String errorURL, String langCode, String merchantID, String password, String referenceID, String userName, String postURL, String returnURL) {
        this.autoReturn = autoReturn;
        this.errorURL = errorURL;
        this.langCode = langCode;
        this.merchantID = merchantID;
        this.password = password;
        this.referenceID = referenceID;
        this.userName = userName;
        this.postURL = postURL;
        this.returnURL = returnURL;
    }

    /**
     * @return The autoReturn
     */
    public String getAutoReturn() {
        return autoReturn;
    }

    /**
     * @param autoReturn The AutoReturn
     */
    public void setAutoReturn(String autoReturn) {
        this.autoReturn = autoReturn;
    }

    /**
     * @param hashString The HashString
     */
    public void setHashString(String hashString) {
        this.hashString = hashString;
    }

    /**
     * @return The hashString
     */
    public String getHashString() {
        return hashString;
    }

    /**
     * @return The errorURL
     */
    public String getErrorURL() {
        return errorURL;
    }

    /**
     * @param errorURL The ErrorURL
     */
    public void setErrorURL(String errorURL) {
        this.errorURL = errorURL;
    }

    /**
     * @return The langCode
     */
    public String getLangCode() {
        return langCode;
    }

    /**
     * @param langCode The LangCode
     */
    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    /**
     * @return The merchantID
     */
    public String getMerchantID() {
        return merchantID;
    }

    /**
     * @param merchantID The MerchantID
     */
    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    /**
     * @return The password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password The Password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return The referenceID
     */
    public String getReferenceID() {
        return referenceID;
    }

    /**
     * @param referenceID The ReferenceID
     */
    public void setReferenceID(String referenceID) {
        this.referenceID = referenceID;
    }

    /**
     * @return The returnURL
     */
    public String getReturnURL() {
        return returnURL;
    }

    /**
     * @param returnURL The returnURL
     */
    public void setReturnURL(String returnURL) {
        this.returnURL = returnURL;
    }

    /**
     * @return The userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param userName The UserName
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return The postURL
     */
    public String getPostURL() {
        return postURL;
    }

    /**
     * @param postURL The PostURL
     */
    public void setPostURL(String postURL) {
        this.postURL = postURL;
    }
}
