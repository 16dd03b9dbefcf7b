package cn.com.selnovel.rpc.http.h5.bean;

import java.io.Serializable;

/**
 * @desc: 用于向h5传递参数
 */
public class GHBH5Params implements Serializable {

}
