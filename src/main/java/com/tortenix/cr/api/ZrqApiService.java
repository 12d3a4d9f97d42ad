/*
 * Builds Retrofit clients for the server's JSON business calls. createZrqApi reads the static
 * BASE_URL each time it runs, so a new BASE_URL only affects clients built after the change;
 * FileApiService reads the same field. Gson turns each request object into the JSON body and
 * parses each reply into a Result subclass. The RxJava adapter wraps every call in an Observable,
 * and Retrofit sends the request only when something subscribes to it.
 */
package com.tortenix.cr.api;

import com.tortenix.cr.model.request.AddFamilyRequest;
import com.tortenix.cr.model.request.GetFamilyRequest;
import com.tortenix.cr.model.request.GetHolterEcgRequest;
import com.tortenix.cr.model.request.GetPatientInfoRequest;
import com.tortenix.cr.model.request.GetProSportsRequest;
import com.tortenix.cr.model.request.LoginRequest;
import com.tortenix.cr.model.request.ModifyPwdRequest;
import com.tortenix.cr.model.request.RegisterRequest;
import com.tortenix.cr.model.request.UpdatePatientInfoRequest;
import com.tortenix.cr.model.response.GetFamilyResponse;
import com.tortenix.cr.model.response.GetHolterEcgResponse;
import com.tortenix.cr.model.response.GetPatientInfoResponse;
import com.tortenix.cr.model.response.GetProSportsResponse;
import com.tortenix.cr.model.response.GetVersionInfoResponse;
import com.tortenix.cr.model.response.LoginResponse;
import com.tortenix.cr.model.response.Result;

import com.tortenix.uploadlibrary.bean.UploadBean;

import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 业务接口: the API server's calls, each a JSON POST answered by a Result with resultCode "1" on
 * success.
 */
public class ZrqApiService {

    /**
     * 服务器地址; the start command and the tests point it at the stand-in server.
     */
    public static String BASE_URL = "http://127.0.0.1:8080/";

    /**
     * Each call builds a new Retrofit instance. Retrofit's builder rejects a base URL that does
     * not end in "/", and relative paths such as "api/login" are resolved against it.
     */
    public ZrqApi createZrqApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        // Returns a proxy whose annotated methods each issue the HTTP request they describe.
        return retrofit.create(ZrqApi.class);
    }

    public interface ZrqApi {

        @POST("api/login")
        Observable<LoginResponse> login(@Body LoginRequest request);

        /**
         * Registration is parsed as a LoginResponse, so its reply carries the same token, userId
         * and patientId fields as a login.
         */
        @POST("api/register")
        Observable<LoginResponse> register(@Body RegisterRequest request);

        @POST("api/modifyPwd")
        Observable<Result> modifyPwd(@Body ModifyPwdRequest request);

        @POST("api/getPatientInfo")
        Observable<GetPatientInfoResponse> getPatientInfo(@Body GetPatientInfoRequest request);

        @POST("api/updatePatientInfo")
        Observable<Result> updatePatientInfo(@Body UpdatePatientInfoRequest request);

        @POST("api/getFamily")
        Observable<GetFamilyResponse> getFamily(@Body GetFamilyRequest request);

        @POST("api/addFamily")
        Observable<Result> addFAmily(@Body AddFamilyRequest request);

        @POST("api/getProSports")
        Observable<GetProSportsResponse> getProSports(@Body GetProSportsRequest request);

        @POST("api/getHolterEcg")
        Observable<GetHolterEcgResponse> getHolterEcg(@Body GetHolterEcgRequest request);

        /**
         * This is the only call here that sends neither a body nor a token.
         */
        @GET("api/getVersionInfo")
        Observable<GetVersionInfoResponse> getVersionInfo();

        /**
         * 上传心电文件：请求体为 .ecg 文件
         */
        @POST("api/uploadEcgFile")
        Observable<Result> uploadEcgFile(@Query("token") String token, @Query("ossKey") String ossKey,
                                         @Body RequestBody file);

        /**
         * 上传心电记录数据（文件上传之后）
         */
        @POST("api/uploadEcgData")
        Observable<Result> uploadEcgData(@Body UploadBean uploadBean);
    }
}
