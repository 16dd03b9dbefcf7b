/*
 * Persistence contract for request-keyed string data, where saving and reading entries may throw
 * SQLException.
 */
package cn.com.selnovel.rpc.http.interfaces;

import cn.com.selnovel.rpc.http.request.GHBBaseRequest;

import java.sql.SQLException;

public interface GHBConnectorDatabank {

    void saveData(GHBBaseRequest request, String data) throws SQLException;

    String getData(GHBBaseRequest request) throws SQLException;

    void deleteData();

    void closeDatabase();

}
