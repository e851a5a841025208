// STAND-IN: a plain stand-in for the account (sign-in) service, which is not part of this project.
// It keeps accounts in memory and answers the client's HTTP requests in plain text, with the
// header Account-Result: ok when the request was done and refused when it was not:
//   GET /account?type=2&login=..&password=..   sign in    (type 2)
//   GET /account?type=3&login=..&password=..   register   (type 3)
// Run: java stubs/account/AccountService.java [port]   (the client's Account-Url-1 points here)
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class AccountService {
    static final Map<String, String> accounts = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7091;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/account", exchange -> {
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String asked = q.toString();
            String answer = answer(q);
            System.out.println("account " + asked + " -> " + answer);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.getResponseHeaders().set("Account-Result", q.containsKey("done") ? "ok" : "refused");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("listening " + port);
    }

    static synchronized String answer(Map<String, String> q) {
        String login = q.getOrDefault("login", "");
        String password = q.getOrDefault("password", "");
        if (login.length() < 6 || login.length() > 16) {
            return "Имя должно быть от 6 до 16 символов";
        }
        switch (q.getOrDefault("type", "")) {
            case "2":
                if (!accounts.containsKey(login)) {
                    return "Нет такой учётной записи: " + login;
                }
                if (!accounts.get(login).equals(password)) {
                    return "Неверный пароль";
                }
                q.put("done", "");
                return "Вход выполнен: " + login;
            case "3":
                if (accounts.containsKey(login)) {
                    return "Имя занято: " + login;
                }
                accounts.put(login, password);
                q.put("done", "");
                return "Учётная запись создана: " + login;
            default:
                return "Неизвестный запрос";
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }
}
