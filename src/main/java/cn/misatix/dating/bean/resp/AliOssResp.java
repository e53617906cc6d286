/*
 * Object storage settings read from a response: an access key pair with a security token, the
 * bucket, the endpoint and a file directory. There are only getters, and no constructor or setter
 * assigns the fields, so they keep null unless filled from outside the class.
 */
package cn.misatix.dating.bean.resp;

public class AliOssResp {

    private String accessKey;
    private String accessKeySecret;
    private String bucketName;
    private String endPoint;
    private String fileDir;
    private String securityToken;

    public String getAccessKey() {
        return accessKey;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
