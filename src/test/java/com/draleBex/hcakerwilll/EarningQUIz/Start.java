package com.draleBex.hcakerwilll.EarningQUIz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quizservice.QuizService;

/**
 * The app's start (README): starts the quiz service stand-in, opens the manifest's launcher activity
 * in Robolectric as the host would, waits for the first question and prints what the screen shows.
 * The tests open the app through the same helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Rule
    public Service service = new Service();

    /** Runs the quiz service stand-in around each test. */
    static class Service extends ExternalResource {
        HttpServer server;

        @Override
        protected void before() throws IOException {
            // A new server for each test, so no scores remain from earlier tests.
            server = QuizService.start();
        }

        @Override
        protected void after() {
            server.stop(0);
        }
    }

    /** Opens the activity that the manifest's launcher entry names, as the host does. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Returns null when the manifest has no launcher activity, and the next line then throws
        // NullPointerException.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The launcher Intent is passed on, so getIntent() sees what the host would send. setup()
        // runs create, start and resume.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds. A timeout returns quietly, so the caller's
        // next assertion reports the failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Runs the callbacks posted to the main thread, such as Volley responses.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Posts a form to the quiz service as the app does and returns the answer. */
    static String post(String method, String form) throws IOException {
        // Reaches the local service through the http.proxyHost and http.proxyPort that
        // QuizService.start sets.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example/QuizTimeApi.asmx/" + method).openConnection();
        // Writing a body makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // A non-2xx answer, such as the 404 for an unknown method, makes getInputStream throw
        // IOException.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void start() throws Exception {
        PlayQuiz quiz = (PlayQuiz) launch();
        waitFor(() -> quiz.question.getText().length() > 0);
        System.out.println(quiz.getTitle() + "\n" + quiz.textTotal.getText() + "   time left: " + quiz.tym_textview.getText()
                + "\n" + quiz.question.getText());
        for (TextView option : new TextView[]{quiz.A, quiz.B, quiz.C, quiz.D}) {
            System.out.println("  ( ) " + option.getText());
        }
        System.out.println("[" + quiz.button.getText() + "]");
    }
}
