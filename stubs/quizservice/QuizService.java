// Stand-in for the quiz web service at http://api.example/QuizTimeApi.asmx/ (an ASP.NET service that
// can't be had here): answers the form POSTs that the app sends with JSON arrays computed from the data
// file stubs/quiz.txt (game, questions, gifts, players) and from the scores recorded since it started.
// It listens on 127.0.0.1 and is reached through the JVM's http.proxyHost/http.proxyPort, so the app's
// URLs stay as written.
package quizservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuizService implements HttpHandler {
    String gameId, quizName;
    final List<String[]> questions = new ArrayList<>();
    final Map<String, String> gifts = new HashMap<>(), players = new HashMap<>();
    // UserID, GameID, Score, Date of each score that InsertGame recorded, in the order recorded
    final List<String[]> scores = new ArrayList<>();

    QuizService() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/quiz.txt"))) {
            String[] row = line.split("\t");
            if (row[0].equals("game")) {
                gameId = row[1];
                quizName = row[2];
            } else if (row[0].equals("question")) {
                questions.add(new String[]{row[1], row[2], row[3], row[4], row[5], row[6]});
            } else if (row[0].equals("gift")) {
                gifts.put(row[1], row[2]);
            } else if (row[0].equals("player")) {
                players.put(row[1], row[2]);
            }
        }
    }

    /** Starts the stand-in on a free port of 127.0.0.1 and points this JVM's HTTP proxy at it. */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/QuizTimeApi.asmx/", new QuizService());
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) {
                form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String today = LocalDate.now().toString();
        List<String> rows = new ArrayList<>();
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "GetCurrentGamePlay":
                rows.add(row("GameID", gameId, "QuizeName", quizName,
                        "MaxDailyQuestionLimit", String.valueOf(questions.size()), "Date", today));
                break;
            case "GetQuestions":
                if (gameId.equals(form.get("GameID"))) {
                    for (String[] q : questions) {
                        rows.add(row("Questions", q[0], "OptionA", q[1], "OptionB", q[2],
                                "OptionC", q[3], "OptionD", q[4], "Answer", q[5]));
                    }
                }
                break;
            case "InsertGame":
                if (gameId.equals(form.get("GameID"))) {
                    scores.add(new String[]{form.get("UserID"), gameId, form.get("Score"), today});
                    rows.add(row("Result", "Success"));
                } else {
                    rows.add(row("Result", "Unknown GameID"));
                }
                break;
            case "GetMyScoreBoardGame":
                for (String[] s : scores) {
                    if (s[0].equals(form.get("UserID"))) {
                        rows.add(row("GameID", s[1], "Score", s[2], "Date", s[3]));
                    }
                }
                break;
            case "GetWinners":
                // the data file holds one game, so every recorded score is of that game: the best three win
                List<String[]> ranked = new ArrayList<>(scores);
                ranked.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
                for (int i = 0; i < ranked.size() && i < 3; i++) {
                    String[] s = ranked.get(i);
                    String position = String.valueOf(i + 1);
                    rows.add(row("Gift", gifts.get(position), "UserName", players.getOrDefault(s[0], s[0]),
                            "WinDate", s[3], "GameID", s[1], "RewardPosition", position));
                }
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = ("[" + String.join(",", rows) + "]").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One JSON object from key, value pairs. */
    static String row(String... pairs) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            json.append(i == 0 ? "" : ",").append('"').append(pairs[i]).append("\":\"")
                    .append(pairs[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append('}').toString();
    }
}
