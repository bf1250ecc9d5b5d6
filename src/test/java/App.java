/*
 * Builds a scratch Tesseract environment under the working folder the first time any test calls
 * start(), then launches the program. A daemon thread settles modal dialogs on the event thread
 * every 50 ms. A test queues answers in confirms and files before the action that opens a dialog,
 * and afterwards drains what was shown through messages(). The event helpers run their work on the
 * event dispatch thread and wait for it to finish, so a test's next assertion sees what the
 * handlers did. find, button and tip locate components by type, label or tool tip.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// Starts the program once, as main does, in the working folder that surefire runs in (target/work):
// tessdata/ linked to the installed dictionaries, user.home holding ~/.MacOSX/environment.plist.
// A thread answers the modal dialogs: it keeps each JOptionPane's message, answers confirm dialogs from
// confirms (else cancel) and file choosers from files (else cancel). System.exit is trapped while exits > 0.
public class App {
	/**
	 * Resolved once, when the class loads, so tests that later change user.dir do not move the
	 * harness folder.
	 */
	static final File work = new File(System.getProperty("user.dir")).getAbsoluteFile();
	/**
	 * Guarded by its own monitor, because answer() adds to it on the event thread while tests
	 * drain it from the test thread.
	 */
	static final List<String> messages = new ArrayList<>();
	/**
	 * Each option dialog polls at most once, so one queued value answers exactly one dialog.
	 */
	static final BlockingQueue<Integer> confirms = new LinkedBlockingQueue<>();
	static final BlockingQueue<File> files = new LinkedBlockingQueue<>();
	/**
	 * Volatile because it is set on the test thread and read in checkExit, which can run on the
	 * event thread.
	 */
	static volatile boolean trapExit;
	static boolean started;

	static synchronized void start() throws Exception {
		// Later calls return at once, so all test classes share one program instance and one
		// dialog thread.
		if (started) return;
		started = true;
		File installed = new File("/usr/share/tesseract-ocr/5/tessdata");
		// Clears what an earlier run left behind; delete does not follow links, so the installed
		// dictionaries behind the tessdata links survive.
		for (String name : new String[] {"tessdata", "temp", "pool", "home"}) delete(new File(work, name));
		new File(work, "tessdata").mkdirs();
		// Needs the installed folder to exist; only the .traineddata files and the configs entries
		// are linked into tessdata.
		for (String name : installed.list()) {
			if (name.endsWith(".traineddata") || name.endsWith("configs"))
				Files.createSymbolicLink(new File(work, "tessdata/" + name).toPath(), new File(installed, name).toPath());
		}
		File home = new File(work, "home");
		new File(home, ".MacOSX").mkdirs();
		// TESSDATA_PREFIX ends with a slash after the work path, the same form StartTest expects
		// the program to write.
		Files.writeString(new File(home, ".MacOSX/environment.plist").toPath(),
			"<key>TESSDATA_PREFIX</key>\n<string>" + work + "/</string>\n", StandardCharsets.UTF_8);
		// Set before main runs, so the program reads and writes its plist under work/home.
		System.setProperty("user.home", home.getPath());
		System.setProperty("user.language", "en");
		// Grants every permission; checkExit throws only while trapExit is set, which turns
		// System.exit into a SecurityException that exits() catches.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) {}
			@Override public void checkExit(int status) { if (trapExit) throw new SecurityException("exit " + status); }
		});
		Thread answerer = new Thread(() -> {
			while (true) {
				try {
					// Each scan sleeps 50 ms and then runs on the event thread; an exception is
					// printed and the loop goes on, so one failed scan does not stop later dialogs
					// from being answered.
					Thread.sleep(50);
					SwingUtilities.invokeAndWait(App::answer);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// A daemon thread, so it does not keep the JVM alive after the tests end.
		answerer.setDaemon(true);
		answerer.start();
		// main starts only after the dialog thread is running, so dialogs raised during startup
		// are answered too.
		TessOCR.main(new String[0]);
	}

	/**
	 * Runs on the event thread and looks only at showing JDialogs. A pane whose value is still
	 * UNINITIALIZED_VALUE has not been answered yet, so each message is recorded once even though
	 * the scan repeats every 50 ms. Setting the value is what closes a dialog built by
	 * JOptionPane.
	 */
	static void answer() {
		for (Window w : Window.getWindows()) {
			if (!(w instanceof JDialog) || !w.isShowing()) continue;
			JOptionPane pane = find(w, JOptionPane.class, c -> true);
			JFileChooser chooser = find(w, JFileChooser.class, c -> true);
			if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
				synchronized (messages) { messages.add(String.valueOf(pane.getMessage())); }
				// Plain message dialogs use DEFAULT_OPTION and never consume a queued confirm; for
				// example, with 0 queued, a message dialog is closed as CLOSED_OPTION and the 0
				// waits for the next yes/no dialog.
				Integer answer = pane.getOptionType() == JOptionPane.DEFAULT_OPTION ? null : confirms.poll();
				pane.setValue(answer == null ? JOptionPane.CLOSED_OPTION : answer);
			} else if (chooser != null) {
				// With no file queued the chooser is cancelled; otherwise the file is selected and
				// approved.
				File file = files.poll();
				if (file == null) chooser.cancelSelection();
				else { chooser.setSelectedFile(file); chooser.approveSelection(); }
			}
		}
	}

	// the messages shown since the last call
	static List<String> messages() {
		synchronized (messages) {
			// Copying and clearing under one lock means each message is returned by exactly one
			// call.
			List<String> shown = new ArrayList<>(messages);
			messages.clear();
			return shown;
		}
	}

	/**
	 * Blocks until the action has run. Exceptions raised by the action are rethrown unwrapped, so
	 * a SecurityException from a trapped exit reaches exits(). Errors such as AssertionError stay
	 * wrapped in InvocationTargetException.
	 */
	static void onEdt(Runnable action) throws Exception {
		try {
			SwingUtilities.invokeAndWait(action);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Exception) throw (Exception) e.getCause();
			throw e;
		}
	}

	// runs an action that ends the program; true when it called System.exit
	static boolean exits(Runnable action) throws Exception {
		// The trap is set just before the action and cleared in finally. Any SecurityException the
		// action throws is counted as an exit.
		trapExit = true;
		try {
			onEdt(action);
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			trapExit = false;
		}
	}

	// a click as the text window's buttons and text pane receive it
	static void click(Component c, int x, int y) throws Exception {
		// The event is dispatched straight to the component with click count 1 and no modifiers,
		// so only that component's listeners see it.
		onEdt(() -> c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_CLICKED,
			System.currentTimeMillis(), 0, x, y, 1, false)));
	}

	static void press(Component c, int id, int x, int y) throws Exception {
		onEdt(() -> c.dispatchEvent(new java.awt.event.MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false)));
	}

	static void key(Component c, int keyCode, int modifiers) throws Exception {
		// Only KEY_RELEASED is sent, with no pressed or typed event, so only listeners that act on
		// release respond.
		onEdt(() -> c.dispatchEvent(new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_RELEASED,
			System.currentTimeMillis(), modifiers, keyCode, java.awt.event.KeyEvent.CHAR_UNDEFINED)));
	}

	// a menu item chosen in the menu bar
	static void choose(java.awt.MenuItem item) throws Exception {
		onEdt(() -> {
			// Calls the AWT menu item's listeners directly, with the label as the action command;
			// no event is posted to the queue.
			for (java.awt.event.ActionListener l : item.getActionListeners())
				l.actionPerformed(new java.awt.event.ActionEvent(item, java.awt.event.ActionEvent.ACTION_PERFORMED, item.getLabel()));
		});
	}

	static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
		// At most 1200 polls of 50 ms each, about one minute, before the test fails.
		for (int i = 0; i < 1200; i++) {
			if (condition.getAsBoolean()) return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container root, Class<T> type, java.util.function.Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test((T) c)) return (T) c;
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null) return found;
			}
		}
		return null;
	}

	// the button whose label is the localized key
	static AbstractButton button(Container root, String key) {
		// The key is passed through TessOCR.L, so the lookup works in whichever language the
		// program shows.
		return find(root, AbstractButton.class, b -> TessOCR.L(key).equals(b.getText()));
	}

	// the component whose tool tip is the localized key
	static JComponent tip(Container root, String key) {
		return find(root, JComponent.class, c -> TessOCR.L(key).equals(c.getToolTipText()));
	}

	static void delete(File file) throws IOException {
		// With NOFOLLOW_LINKS, a link to a folder is removed as a link, not emptied; a missing
		// file is not a directory and deleteIfExists does nothing.
		if (Files.isDirectory(file.toPath(), java.nio.file.LinkOption.NOFOLLOW_LINKS))
			for (File f : file.listFiles()) delete(f);
		Files.deleteIfExists(file.toPath());
	}

	static Path write(String name, String text) throws IOException {
		// The file is created or overwritten, with a name relative to work.
		return Files.writeString(new File(work, name).toPath(), text, StandardCharsets.UTF_8);
	}
}
