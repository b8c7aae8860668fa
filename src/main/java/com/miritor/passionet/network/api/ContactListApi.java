package com.miritor.passionet.network.api;

import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.mvp.model.response.ResContactPassion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * <pre>
 *     desc   : 通讯录接口
 * </pre>
 */

public interface ContactListApi {

    /**
     * 获取通讯录中的激情列表
     *
     * @return Call<ResponseBody<List<ResContactPassion>>>
     */
    @GET
    Call<ResponseBody<List<ResContactPassion>>> getContactPassionList(@Url  String url);

}
