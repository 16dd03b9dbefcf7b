// Stand-in for the bank's mPaaS RPC gateway: a small replacement server written from this SDK's callers.
// Listens on the loopback address. Each POST body is the JSON array the RPC client sends; its first element is the
// request ({"_requestBody":{"header":{...},"body":{...}},...}, or the {"header","body"} object itself). The answer
// is {"header":{"errorCode":"0","errorMessage":"","sessionId":<the request's, or a new id when empty>},
// "body":<the request's body>}, or {"header":{"errorCode":"1","errorMessage":<why>,"sessionId":""}} for a request
// it cannot read. Run alone: java stubs.gateway.GatewayServer [port] (default 18080); the client's URL is
// http://localhost:<port>/mgw, set by the system property ghb.rpc.gateway (getUrl() gives it).
package stubs.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GatewayServer {
    private final HttpServer server;

    private GatewayServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts the gateway on the given port of the loopback address; 0 takes any free port.
     */
    public static GatewayServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", GatewayServer::handle);
        server.start();
        return new GatewayServer(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort() + "/mgw";
    }

    public void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] reply = answer(request).toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static JSONObject answer(String request) {
        JSONObject header = new JSONObject(true);
        JSONObject reply = new JSONObject(true);
        reply.put("header", header);
        try {
            JSONObject first = JSON.parseArray(request).getJSONObject(0);
            JSONObject envelope = first.containsKey("_requestBody") ? first.getJSONObject("_requestBody") : first;
            JSONObject requestHeader = envelope.getJSONObject("header");
            String sessionId = requestHeader == null ? null : requestHeader.getString("sessionId");
            if (sessionId == null || sessionId.isEmpty()) {
                sessionId = UUID.randomUUID().toString().replace("-", "");
            }
            header.put("errorCode", "0");
            header.put("errorMessage", "");
            header.put("sessionId", sessionId);
            reply.put("body", envelope.get("body"));
        } catch (Exception e) {
            header.put("errorCode", "1");
            header.put("errorMessage", "cannot read the request: " + e);
            header.put("sessionId", "");
        }
        return reply;
    }

    public static void main(String[] args) throws IOException {
        GatewayServer gateway = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("gateway listening on " + gateway.getUrl());
    }
}
