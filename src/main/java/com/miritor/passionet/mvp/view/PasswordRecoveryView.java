/*
 * Callbacks that turn the recovery screen's next, email, phone and question controls on or off,
 * and show the recovery options together with an email type code.
 */
package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.mvp.model.response.ResPasswordRecoveryEntity;

public interface PasswordRecoveryView extends BaseView {

    void setNextEnabled(boolean enabled);

    void setEmailEnabled(boolean enabled);

    void setPhoneEnabled(boolean enabled);

    void showRecoveryOptions(ResPasswordRecoveryEntity resPasswordRecoveryEntity, int emailType);

    void setQuestionEnabled(boolean enabled);
}
