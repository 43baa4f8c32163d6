/*
 * Runs the whole app once inside one Robolectric test and prints a transcript: the first screen,
 * then for each step a "> step" line and the screen after it. Devices are paired before launch so
 * the app sees them from its first screen. Each step is a verb and an optional argument, split at
 * the first space.
 */
package com.valdarix.sem;

import com.quanovo.sdigital.valdarix.sem.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command (README): runs the app on the Robolectric phone from its launcher, does the
 * user's steps and prints the screen after the launch and after each step. Settings, as system
 * properties: app (sdigital or sem), music (the media store's folder), paired and connected
 * (Bluetooth device names, comma-separated), steps (separated by ';').
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class Launch {

    @Test
    public void run() {
        Phone phone = new Phone();
        phone.pair(names("paired"), names("connected"));
        // Any value of app other than "sem", or none at all, launches SplashActivity.
        phone.launch("sem".equals(System.getProperty("app", "sdigital")) ? SplashScreenActivity.class : SplashActivity.class);
        System.out.println(phone.screen());
        // An empty steps setting splits into one empty string, which the isEmpty check skips.
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty())
                continue;
            // The limit of 2 keeps spaces inside the argument: "tap Play all" gives verb tap and
            // argument "Play all".
            String[] words = step.split(" ", 2);
            String argument = words.length > 1 ? words[1].trim() : "";
            System.out.println("> " + step);
            switch (words[0]) {
                case "tap":
                    phone.tap(argument);
                    break;
                case "menu":
                    phone.menu(argument);
                    break;
                case "dialog":
                    phone.dialog(argument);
                    break;
                case "search":
                    phone.search(argument);
                    break;
                case "home":
                    phone.home();
                    break;
                case "back":
                    phone.back();
                    break;
                case "wait":
                    // The argument must parse as a long; otherwise a NumberFormatException ends
                    // the run.
                    phone.waitMs(Long.parseLong(argument));
                    break;
                case "broadcast":
                    // The action comes first, then int extras as key=value: "broadcast
                    // android.intent.action.MEDIA_BUTTON keycode=85" gives extras {keycode=85}.
                    String[] parts = argument.split(" ");
                    Map<String, Integer> extras = new LinkedHashMap<>();
                    for (int i = 1; i < parts.length; i++)
                        extras.put(parts[i].split("=")[0], Integer.parseInt(parts[i].split("=")[1]));
                    phone.broadcast(parts[0], extras);
                    break;
                // Does nothing, so the screen is printed again unchanged.
                case "screen":
                    break;
                default:
                    throw new IllegalArgumentException("Unknown step: " + step);
            }
            System.out.println(phone.screen());
        }
    }

    private static List<String> names(String setting) {
        String value = System.getProperty(setting, "");
        // The regex trims spaces around commas ("A , B" gives [A, B]). An empty setting gives an
        // empty list rather than a single device named "".
        return value.isEmpty() ? List.of() : Arrays.asList(value.split("\\s*,\\s*"));
    }
}
