// Stands in for the shop's server at Constant.BASE, which can't be had here: it serves the app's two calls,
// javaLogin and javaPostToEmail, form-encoded UTF-8 in, JsonTip's JSON out. Run: java stubs/ShopServer.java 8089
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new LinkedHashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
            }
            String call = String.valueOf(exchange.getRequestURI().getQuery());
            int status = 0;
            String message = "未知接口";
            if (call.endsWith("/java/javaLogin")) {
                message = "请输入手机号";
                if (!form.getOrDefault("tel", "").isBlank()) {
                    status = 1;
                    message = "登录成功";
                }
            } else if (call.endsWith("/java/javaPostToEmail")) {
                message = null;
                for (String key : List.of("nickname", "sname", "stel", "saddress", "ssize")) {
                    if (message == null && form.getOrDefault(key, "").isBlank()) message = "缺少" + key;
                }
                if (message == null) {
                    StringBuilder mail = new StringBuilder("新预约\n");
                    form.forEach((key, value) -> mail.append(key).append(": ").append(value).append('\n'));
                    System.out.print(mail);
                    status = 1;
                    message = "预约成功";
                }
            }
            byte[] body = ("{\"status\":" + status + ",\"message\":\"" + message + "\"}").getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }
}
