/*
 * Pairs a language type string with a Boolean check flag, which stays null until setCheck is
 * called.
 */
package cor.com.modulePersonal.entity;

public class LanguageItem {
    private String languageType;
    private Boolean isCheck;

    public Boolean getCheck() {
        return isCheck;
    }

    public void setCheck(Boolean check) {
        isCheck = check;
    }

    public String getLanguageType() {
        return languageType;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }
}
