// Stand-in for the game's JavaScript and the Android host: runs AppActivity under Robolectric and
// plays GameUtil calls from a file, as the game script would; stubs/start.sh runs it.
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pribeza.jikguvadiwwk.cjahddialog.DialogManager;
import com.pribeza.rvfvbkbvvx.ssnytstatic.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Each line of the calls file is one of:
 *   a GameUtil call: its name, then its arguments split by spaces, the last one taking the rest
 *     of the line (e.g. report levelUp {"roleLevel":"10",...});
 *   an SDK screen: open giftCenter | notice | outsideGuide | bind | login | help;
 *   a player's tap on the front dialog: tap <view id name> [index]; or on the float ball: tapBall;
 *   a lifecycle step: lifecycle pause | stop | restart | resume;
 *   the device's answer to a sign-in screen started for a result: signIn <id> <email> <display name>
 *     signs that account in, a bare signIn cancels;
 *   # a comment.
 * After each line the main looper runs (five seconds of app time) and what happened is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    private ActivityController<AppActivity> controller;
    private String lastToast;

    @Test
    public void play() throws Exception {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        run();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("host.calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("[host] > " + line);
            String[] words = line.split(" ", 2);
            String rest = words.length > 1 ? words[1] : "";
            if (words[0].equals("open")) {
                open(rest);
            } else if (words[0].equals("tap")) {
                String[] args = rest.split(" ");
                tap(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 0);
            } else if (words[0].equals("tapBall")) {
                ViewGroup content = controller.get().findViewById(android.R.id.content);
                content.getChildAt(content.getChildCount() - 1).performClick();
            } else if (words[0].equals("signIn")) {
                signIn(rest);
            } else if (words[0].equals("lifecycle")) {
                lifecycle(rest);
            } else {
                call(words[0], rest);
            }
            run();
        }
        controller.pause().stop().destroy();
    }

    private void call(String name, String rest) throws Exception {
        for (Method method : GameUtil.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                int n = method.getParameterCount();
                Object[] args = n == 0 ? new Object[0] : rest.split(" ", n);
                method.setAccessible(true);
                Object result = method.invoke(null, args);
                if (method.getReturnType() != void.class) {
                    System.out.println("[host] " + name + " returned " + result);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no GameUtil call " + name);
    }

    private void open(String screen) {
        Activity activity = controller.get();
        DialogManager dialogs = DialogManager.getInstance();
        switch (screen) {
            case "giftCenter": dialogs.showGiftCenter(activity); break;
            case "notice": dialogs.showNotice(activity); break;
            case "outsideGuide": dialogs.showOutsideGuide(activity); break;
            case "bind": dialogs.showBindDialog(activity); break;
            case "login": dialogs.showLoginDialog(activity); break;
            case "help": dialogs.openHelp(activity); break;
            default: throw new IllegalArgumentException("no screen " + screen);
        }
    }

    private void lifecycle(String step) {
        switch (step) {
            case "pause": controller.pause(); break;
            case "stop": controller.stop(); break;
            case "restart": controller.restart(); break;
            case "resume": controller.resume(); break;
            default: throw new IllegalArgumentException("no lifecycle step " + step);
        }
    }

    /** Hands the sign-in screen's result back through AppActivity.onActivityResult, as the device does. */
    private void signIn(String account) {
        ShadowActivity shadow = shadowOf(controller.get());
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (account.isEmpty()) {
            shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            return;
        }
        String[] fields = account.split(" ", 3);
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("id", fields[0])
                .putExtra("email", fields[1]).putExtra("displayName", fields[2]));
    }

    private void tap(String idName, int index) {
        DialogFragment front = frontDialog();
        List<View> found = new ArrayList<>();
        find(front.getDialog().getWindow().getDecorView(), ResUtil.getResId(controller.get(), "id", idName), found);
        found.get(index).performClick();
    }

    private DialogFragment frontDialog() {
        DialogFragment front = null;
        for (Fragment fragment : controller.get().getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                front = (DialogFragment) fragment;
            }
        }
        return front;
    }

    private static void find(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            group.measure(0, 0);
            group.layout(0, 0, 1080, 1920);
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), id, found);
            }
        }
    }

    /** Runs the main looper while the worker threads answer, five seconds of app time in all. */
    private void run() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("[host] toast: " + toast);
            lastToast = toast;
        }
        DialogFragment front = frontDialog();
        System.out.println("[host] front dialog: " + (front == null ? "none" : front.getTag()));
    }
}
