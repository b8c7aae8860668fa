package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.response.ContactQueryRes;
import com.miritor.passionet.social.response.GetFriendRes;
import com.miritor.passionet.social.response.SearchRelashionRes;

import java.util.List;

/**
 * Input errors are reported per input type so the screen can mark the field that failed.
 */
public interface ContactQueryView extends BaseView {
    /**
     * 显示输入错误
     * @param inputType input类型
     * @param res 提示字符串
     */
    void showError(int inputType, String res);

    /**
     * 显示查询结果
     * @param res
     */
    void showSearchResults(ResponseBody<List<SearchRelashionRes>> res);

    /**
     * 显示查询好友结果
     * @param res
     * @param type
     */
    void showFriendResult(ResponseBody<GetFriendRes> res, int type);

    /**
     * 显示查询结果
     * @param res
     */
    void showContactQuery(ContactQueryRes res);

    /**
     * 显示加载对话框
     */
    void showLoading();


    /**
     * 显示查询结果对话框
     * @param success
     * @param res
     */
    void showResult(boolean success, String res);

    /**
     * 隐藏加载框
     */
    void hideLoading();
}
