package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.social.response.SearchRelashionRes;

import java.util.List;

/**
 * showError is for input errors and showSearchError for request failures; both carry a type code.
 */
public interface ContactSearchView extends BaseView {
    /**
     * 显示查询结果
     * @param res
     */
    void showSearchResults(ResponseBody<List<SearchRelashionRes>> res);

    /**
     * 显示错误信息
     * @param type
     * @param msg
     */
    void showError(int type, String msg);

    /**
     * 显示查询错误
     * @param code
     * @param msg
     */
    void showSearchError(int code, String msg);
}
