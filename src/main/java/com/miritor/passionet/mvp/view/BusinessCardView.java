/*
 * Callback contract for a business-card screen. Other code uses it to push card details, user
 * cards, work records, status and save results, and to report each card operation when it
 * finishes.
 */
package com.miritor.passionet.mvp.view;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.mvp.model.response.ResUserCardNew;
import com.miritor.passionet.mvp.model.response.ResWorkInfoCard;
import com.miritor.passionet.mvp.model.response.ResWorkInfoModel;
import com.miritor.passionet.social.model.MyBussinessDetailCard;

import java.util.List;

public interface BusinessCardView extends BaseView {

    void showCardDetail(MyBussinessDetailCard myBussinessDetailCard);

    void showUserCard(ResUserCardNew data);

    void showWorkModels(List<ResWorkInfoModel> workInfoModelList);

    void showCardStatus(int status);

    /**
     * Like showCardDetail but with an extra int type; this contract does not define the type
     * values.
     */
    void showCardDetailWithType(MyBussinessDetailCard myBussinessDetailCard, int type);

    void onCardSaved();

    void onCardDeleted();

    void showWorkCards(List<ResWorkInfoCard> workInfoCards);

    void showLoading();

    /**
     * Reports a card save in one call: a success flag with the photo URL, the thumbnail path and a
     * fingerprint string.
     */
    void showCardSaveResult(boolean success, String photoUrl, String thumbPath, String fingerprint);

    void onCardLoaded();

    /**
     * Passes a page path together with an int width and height in one call.
     */
    void showCardPage(String path, int width, int height);

    void showCardMessage(String title, String message);

    void showError(String message);

    void hideLoading();

    void onCardClosed();

    void onCardReset();

    void onCardCancelled();

    void onCardShared();

    void onCardUpdated();

    void onCardRefreshed();
}
