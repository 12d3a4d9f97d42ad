package com.tortenix.cr.api;

import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import rx.Observable;

/**
 * 文件下载接口, on the same server as ZrqApiService.
 */
public class FileApiService {

    public FileApi createFileApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ZrqApiService.BASE_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(FileApi.class);
    }

    public interface FileApi {

        /**
         * fileName is the last part of the apk path with its leading "/", e.g. "/ecgcr.apk".
         */
        @Streaming
        @GET("apk{fileName}")
        Observable<ResponseBody> downloadApk(@Path(value = "fileName", encoded = true) String fileName);

        /**
         * 下载记录的PDF报告
         */
        @Streaming
        @GET("api/downloadReport")
        Observable<ResponseBody> downloadReport(@Query("token") String token, @Query("fileCode") String fileCode);
    }
}
