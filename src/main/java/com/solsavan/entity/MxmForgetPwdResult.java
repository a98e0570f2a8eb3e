/*
 * Holds a password flag and prompt settings: two booleans that read false until set and three
 * strings that read null until set. The accessors store and return values unchanged.
 */
package com.solsavan.entity;

public class MxmForgetPwdResult {
    //密码过期
    private boolean pwd;
    private boolean isOpenPrompt;
    private String promptText;
    private String promptType;
    private String promptUrl;

    public boolean isPwd() {
        return pwd;
    }

    public void setPwd(boolean pwd) {
        this.pwd = pwd;
    }

    /**
     * The field itself is named isOpenPrompt, so the getter keeps that name while the setter drops
     * the prefix as setOpenPrompt; all three names refer to one flag.
     */
    public boolean isOpenPrompt() {
        return isOpenPrompt;
    }

    public void setOpenPrompt(boolean openPrompt) {
        isOpenPrompt = openPrompt;
    }

    public String getPromptText() {
        return promptText;
    }

    public void setPromptText(String promptText) {
        this.promptText = promptText;
    }

    public String getPromptType() {
        return promptType;
    }

    public void setPromptType(String promptType) {
        this.promptType = promptType;
    }

    public String getPromptUrl() {
        return promptUrl;
    }

    public void setPromptUrl(String promptUrl) {
        this.promptUrl = promptUrl;
    }
}
