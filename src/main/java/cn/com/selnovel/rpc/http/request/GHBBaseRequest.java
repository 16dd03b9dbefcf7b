/*
 * Holds per-request settings (cache save, cache read and read-and-continue flags, an operation
 * type and a default storage key) together with a typed body in _requestBody. The flags start
 * false and the other fields start null. The class only stores and returns these values, so
 * whatever code reads them decides what they do.
 */
package cn.com.selnovel.rpc.http.request;

/**
 * 请求的基类，只需要修改requestbody泛型
 * 如需单独使用或操作请求体中的信息，可单独设置实例变量
 */
public class GHBBaseRequest<T> {
    /**
     * 是否将请求结果缓存报存在内存中
     */
    private boolean allowSaveDb = false;

    /**
     * 是否优先从数据库中读取请求结果
     */
    private boolean allowReadDb = false;

    /**
     * 是否优先从数据库中读取请求结果并继续访问网络
     */
    private boolean allowReadDbAndContinue = false;
    /**
     * http方式：get/post
     */
    private String operationType;
    /**
     * 默认数据库保存的key值
     */
    private String defaultKey;

    /**
     * 请求体，使用动态泛型
     */
    public T _requestBody;


    /**
     * The mPaaS operation type, matched against the client's @OperationType. It is not checked here.
     */
    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setIsAllowSaveDb(boolean saveDb) {
        this.allowSaveDb = saveDb;
    }

    public boolean getIsAllowSaveDb() {
        return allowSaveDb;
    }

    public void setIsAllowReadDb(boolean allowReadDb) {
        this.allowReadDb = allowReadDb;
    }

    public boolean getIsAllowReadDb() {
        return allowReadDb;
    }

    public void setAllowReadDbAndContinue(boolean allowReadDbAndContinue) {
        this.allowReadDbAndContinue = allowReadDbAndContinue;
    }

    public boolean getAllowReadDbDbAndContinue() {
        return allowReadDbAndContinue;
    }

    /**
     * Stored as given; nothing here checks for a null or empty key.
     */
    public void setDefaultKey(String defaultKey) {
        this.defaultKey = defaultKey;
    }

    public String getDefaultKey() {
        return defaultKey;
    }
}
