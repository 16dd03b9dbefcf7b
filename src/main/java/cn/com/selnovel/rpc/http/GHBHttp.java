/*
 * Empty class with no members or behaviour.
 */
package cn.com.selnovel.rpc.http;

public class GHBHttp {
}
