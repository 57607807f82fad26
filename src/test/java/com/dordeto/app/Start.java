package com.dordeto.app;

import static com.dordeto.app.AppDriver.*;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): Robolectric makes App from the manifest and launches
 * MainActivity; SearchAccessibility is connected over a foreground app whose screen shows the
 * lines given in -Dscreen (separated by |). Playing the Dart side, it listens on the question
 * stream and shows the overlay; a tap on the overlay triggers the read, and the command prints
 * the question event that arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        final String[] lines = System.getProperty("screen", "下列哪颗行星最大？|A. 地球|B. 木星").split("\\|");
        connect(screen("com.example.quiz", "Quiz", lines), "com.example.quiz.QuestionActivity");
        final List<Object> questions = listen("com.dordeto.app/questions");
        tap(bubble(showOverlay()));
        settle();
        System.out.println("question event: " + questions);
        disconnect();
    }
}
