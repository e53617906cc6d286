package cn.misatix.dating.utils;

import cn.misatix.dating.bean.resp.AliOssResp;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Uploads files to Aliyun OSS with the temporary credentials of Api.getAliOss, under the given
 * folder and a new name, and answers each file's URL: endPoint/bucket/fileDir/name. The OSS client
 * puts the bucket in the path when the end point is an IP address, so the URL is where the file
 * was put.
 */
public class OssUtil {

    public static void uploadFile(String path, AliOssResp resp, Observer<String> observer) {
        Observable.fromCallable(() -> upload(createClient(resp), resp, path))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Answers the URLs in the order of the paths, once all are uploaded.
     */
    public static void uploadFile(List<String> paths, AliOssResp resp, Observer<List<String>> observer) {
        Observable.fromCallable(() -> {
                    OSS oss = createClient(resp);
                    List<String> urls = new ArrayList<>();
                    for (String path : paths) {
                        urls.add(upload(oss, resp, path));
                    }
                    return urls;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private static OSS createClient(AliOssResp resp) {
        return new OSSClient(Utils.getApp(), resp.getEndPoint(),
                new OSSStsTokenCredentialProvider(resp.getAccessKey(), resp.getAccessKeySecret(), resp.getSecurityToken()));
    }

    private static String upload(OSS oss, AliOssResp resp, String path) throws ClientException, ServiceException {
        String extension = FileUtils.getFileExtension(path);
        String key = resp.getFileDir() + "/" + UUID.randomUUID().toString().replace("-", "")
                + (extension.isEmpty() ? "" : "." + extension);
        oss.putObject(new PutObjectRequest(resp.getBucketName(), key, path));
        return resp.getEndPoint() + "/" + resp.getBucketName() + "/" + key;
    }
}
