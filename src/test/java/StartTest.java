/*
 * Checks start-up state, the two ways start-up ends with a message and a trapped exit, and the
 * About and Quit handlers of the macOS application menu. Each test shares the program started by
 * App.start and drains old messages first. Exits are trapped through App.exits, and dialog answers
 * are queued in App.confirms. System properties and extra frames are put back in finally blocks
 * for the tests that follow.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.QuitResponse;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Job 1 (start) with its error paths, and the macOS application menu's About and Quit (jobs 21, 22).
class StartTest {
	@BeforeEach
	void start() throws Exception {
		App.start();
		App.messages();
	}

	@Test
	void startOpensTheTextWindowWithItsDictionariesAndTools() {
		// start-up opens the text window and loads the language names, the character table, the
		// tool paths, and the temp and pool folders.
		assertTrue(TessOCR.textFrame.isShowing());
		assertEquals("File", TessOCR.textFrame.getMenuBar().getMenu(0).getLabel());
		assertEquals("Settings", TessOCR.textFrame.getMenuBar().getMenu(1).getLabel());
		assertEquals("eng", TessOCR.language);
		assertEquals("英語", TessOCR.iso_to_language.get("eng"));
		assertEquals("國", TessOCR.char_to_chars.get("国"));
		assertEquals("/opt/local/bin/tesseract", TessOCR.TESSERACT);
		assertEquals("/opt/local/bin/xpdf-pdftoppm", TessOCR.PDFTOPPM);
		assertTrue(new File(App.work, "temp").isDirectory() && new File(App.work, "pool").isDirectory());
		// {1} and {2} are filled in from the dictionary's line
		assertEquals("Generated the recognition dictionary eng.traineddata in tessdata.",
			TessOCR.L("文字認識辞書 {1} を {2} 内に生成しました。", "eng.traineddata", "tessdata"));
	}

	@Test
	void withoutTessdataOrOnTheFirstRunTheStartEndsWithAMessage() throws Exception {
		// An empty folder used as user.dir has no tessdata, so the constructor shows the
		// missing-folder message and exits.
		File empty = new File(App.work, "empty");
		App.delete(empty);
		empty.mkdirs();
		String dir = System.getProperty("user.dir"), home = System.getProperty("user.home");
		try {
			System.setProperty("user.dir", empty.getPath());
			// App.work was fixed when App loaded, so changing user.dir affects only the program
			// under test.
			assertTrue(App.exits(() -> new TessOCR()));
			assertEquals(List.of(TessOCR.L("文字認識辞書のディレクトリがありません。")), App.messages());

			System.setProperty("user.dir", dir);
			// An empty home has no plist, so the program writes TESSDATA_PREFIX as user.dir plus
			// "/" and exits with a message.
			System.setProperty("user.home", empty.getPath());
			assertTrue(App.exits(() -> new TessOCR()));
			assertTrue(App.messages().get(0).startsWith(TessOCR.L("新たな環境変数 TESSDATA_PREFIX を設定しました。")));
			String plist = Files.readString(new File(empty, ".MacOSX/environment.plist").toPath());
			assertTrue(plist.contains("<key>TESSDATA_PREFIX</key>\n<string>" + dir + "/</string>"), plist);
		} finally {
			System.setProperty("user.dir", dir);
			System.setProperty("user.home", home);
			// Disposes the TessOCR frames left by the two failed constructions, keeping the main
			// text window.
			for (Frame f : Frame.getFrames()) if (f != TessOCR.textFrame && f.getTitle().equals("TessOCR")) f.dispose();
		}
	}

	@Test
	void aboutShowsTheVersionHistoryAndIcon() throws Exception {
		// The About handler is called directly on the event thread; the test then looks among the
		// showing JFrames for the one whose text area begins with the version line.
		App.onEdt(() -> Application.getApplication().aboutHandler.handleAbout(new AppEvent.AboutEvent()));
		JFrame about = null;
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f instanceof JFrame && App.find((JFrame) f, JTextArea.class, t -> t.getText().startsWith("TessOCR version 1.08b")) != null)
				about = (JFrame) f;
		assertNotNull(about);
		assertTrue(App.find(about, JTextArea.class, t -> true).getText().contains("Revision history"));
		assertNotNull(App.find(about, JLabel.class, l -> l.getIcon() != null));
		about.dispose();
	}

	@Test
	void quitAsksToSaveAChangedText() throws Exception {
		// Changed text with an empty file path makes quit ask about saving first.
		App.onEdt(() -> { TessOCR.textPane.setText("changed"); TessOCR.textFile = ""; });
		Runnable quit = () -> Application.getApplication().quitHandler.handleQuitRequestWith(new AppEvent.QuitEvent(), new QuitResponse());
		// No confirm is queued, so the question is closed as CLOSED_OPTION and the program exits.
		assertTrue(App.exits(quit));
		assertEquals(List.of(TessOCR.L("テキストに変更がありましたが，まだ保存されていません。") + "\n" + TessOCR.L("ファイルとして保存しますか？")), App.messages());

		// the program stays when the text could not be saved
		App.onEdt(() -> TessOCR.textFile = new File(App.work, "missing/quit.txt").getPath());
		// 0 answers the question with the first option; the save goes to a folder that does not
		// exist, fails, and the program stays.
		App.confirms.add(0);
		assertFalse(App.exits(quit));
		assertTrue(App.messages().get(1).startsWith(TessOCR.L("テキストの保存に失敗しました。")));
		// Clears the file path again for later tests.
		App.onEdt(() -> TessOCR.textFile = "");
	}
}
