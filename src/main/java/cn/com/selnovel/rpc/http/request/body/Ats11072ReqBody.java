package cn.com.selnovel.rpc.http.request.body;

/**
 * 获取权限列表请求体 (operationType com.selnovel.getAuthorityList). The request takes no fields,
 * so the body is sent as {}.
 */
public class Ats11072ReqBody {

    public Ats11072ReqBody() {
    }
}
