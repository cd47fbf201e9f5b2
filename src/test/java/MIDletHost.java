import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.Callable;

import org.junit.runner.RunWith;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;

/**
 * Base of the tests that run the MIDlet in its host. Its runner runs each test method in a class
 * loader of its own that holds MicroEmulator, the game and the tests, so every test starts the host
 * and the MIDlet afresh, with the game's static state new. The helpers drive the running MIDlet as
 * the host does: keys through GameCanvas, whose loop takes them every 50 ms.
 */
@RunWith(MIDletHost.Fresh.class)
public abstract class MIDletHost {
    public static GameCanvas canvas;

    public static class Fresh extends BlockJUnit4ClassRunner {
        public Fresh(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        protected Statement methodInvoker(final FrameworkMethod method, Object unused) {
            return new Statement() {
                public void evaluate() throws Throwable {
                    Class<?> test = isolatedLoader().loadClass(method.getDeclaringClass().getName());
                    try {
                        test.getMethod(method.getName()).invoke(test.getConstructor().newInstance());
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        throw e.getCause();
                    } finally {
                        test.getMethod("stop").invoke(null);
                    }
                }
            };
        }
    }

    /** A loader that takes the emulator, game and test classes from their own files first. */
    public static ClassLoader isolatedLoader() {
        URL[] urls = {location(org.microemu.app.Headless.class), location(NurikabeMIDlet.class),
            location(MIDletHost.class)};
        return new URLClassLoader(urls, MIDletHost.class.getClassLoader()) {
            protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                Class<?> c = findLoadedClass(name);
                if (c == null && !name.startsWith("java.") && !name.startsWith("org.junit"))
                    try {
                        c = findClass(name);
                    } catch (ClassNotFoundException e) {
                        // not ours: the parent has it
                    }
                return c != null ? c : super.loadClass(name, resolve);
            }
        };
    }

    private static URL location(Class<?> c) {
        return c.getProtectionDomain().getCodeSource().getLocation();
    }

    /** Starts the MIDlet in the headless host; the start steps then run in its loop. */
    public static void launch(String... hostArgs) throws Exception {
        String[] args = new String[hostArgs.length + 3];
        System.arraycopy(hostArgs, 0, args, 0, hostArgs.length);
        args[hostArgs.length] = "--appclassloader";
        args[hostArgs.length + 1] = "system";
        args[hostArgs.length + 2] = "NurikabeMIDlet";
        org.microemu.app.Headless.main(args);
        canvas = NurikabeMIDlet.canvas;
    }

    /** Starts the MIDlet and waits until the start steps are done: the sound prompt is up. */
    public static void start(String... hostArgs) throws Exception {
        launch(hostArgs);
        waitFor(() -> canvas.startupStep > 10);
    }

    /** Answers the sound prompt with No: the main menu is up. */
    public static void toMainMenu() throws Exception {
        start();
        press(-7);
    }

    /** Starts a new game of size 0 (5x5), 1 (7x7) or 2 (10x10) from the main menu, past its start hint. */
    public static Board startGame(int size) throws Exception {
        toMainMenu();
        choose(1);
        choose(size);
        press(-5);
        return NurikabeMIDlet.plansza;
    }

    /** Moves down the shown main-screen menu to an item and selects it with fire. */
    public static void choose(int item) throws Exception {
        select(() -> GameScreen2.current, item);
    }

    /** Opens the game menu with the right soft key, moves down to an item and selects it with fire. */
    public static void gameMenu(int item) throws Exception {
        press(-7);
        select(() -> GameScreen.activeMenu, item);
    }

    private static void select(Callable<Menu> menu, int item) throws Exception {
        for (int i = 0; menu.call().selected != item; i++) {
            if (i > 12) throw new AssertionError("item " + item + " not reached");
            press(-2);
        }
        press(-5);
    }

    /** Ends the game loop, as the program's own exit does; the loop then runs destroyApp. */
    public static void stop() throws Exception {
        if (GameCanvas.loopThread != null) {
            GameCanvas.running = false;
            GameCanvas.loopThread.join(5000);
        }
    }

    /** Presses and releases each key, waiting for the loop to take each event. */
    public static void press(int... keys) throws Exception {
        for (int key : keys) {
            canvas.keyPressed(key);
            waitFor(() -> GameCanvas.getKeyCode(canvas) == 0);
            Thread.sleep(70); // one loop step passes before the release, as a held key does
            canvas.keyReleased(key);
            waitFor(() -> GameCanvas.getReleasedKeyCode(canvas) == 0 || !GameCanvas.running);
        }
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(5);
        }
    }
}
