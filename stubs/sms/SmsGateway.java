// STAND-IN: a plain stand-in for the SMS sending behind the client's payment and account requests,
// which is billing and not part of this project. It records each request and answers that nothing
// was paid:
//   GET /sms?kind=..&count=..&login=..   ->   unpaid ("Не оплачено")
// Run: java stubs/sms/SmsGateway.java [port]   (the client's Account-Url-2 points here)
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class SmsGateway {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7092;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/sms", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            System.out.println("sms " + query + " -> unpaid");
            byte[] body = "Не оплачено: SMS не отправлено".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("listening " + port);
    }
}
