/*
 * Holds a password-recovery answer: an int type and whether a security question has been set.
 */
package com.miritor.passionet.mvp.model.response;

public class ResPasswordRecoveryEntity {
    /**
     * Both fields are package-private, so other classes in this package can read or change them
     * without the accessors.
     */
    int type;
    boolean settingQuestion;

    public ResPasswordRecoveryEntity(int type, boolean settingQuestion) {
        this.type = type;
        this.settingQuestion = settingQuestion;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSettingQuestion() {
        return settingQuestion;
    }

    public void setSettingQuestion(boolean settingQuestion) {
        this.settingQuestion = settingQuestion;
    }

    @Override
    public String toString() {
        // Prints the type number and the flag, for example type=1, settingQuestion=true.
        return "ResPasswordRecoveryEntity{" +
                "type=" + type +
                ", settingQuestion=" + settingQuestion +
                '}';
    }
}
