/*
 * Checks dictionary training end to end. A recognized page is pooled, the generate menu item is
 * run, and the test checks the unicharset, the newly deployed traineddata and the single backup of
 * the former one. It then tries the new dictionary with tesseract and puts the former file back. A
 * second test makes the combine step fail and checks that the old dictionary stays without a
 * backup. A third checks that both command runners survive long output on stdout and stderr.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

// Job 20: a Tesseract dictionary generated from the boxes and images that 4 保存 pooled.
class DictionaryTest {
	@Test
	void generateTheDictionaryFromPooledBoxesAndDeployIt() throws Exception {
		// start() is called by hand here; it opens the OCR window, turns generation off and
		// redraws page.png.
		OcrWindowTest window = new OcrWindowTest();
		window.start();
		// The font name DICT puts the pooled files under eng.DICT.expN, and turning generation on
		// makes 4 保存 pool them.
		App.onEdt(() -> { TessOCR.fontNamePane.setText("DICT"); TessOCR.generateDicItem.setState(true); });
		OcrWindowTest.recognize();
		// expNo is read before saving, so the path names the file that 4 保存 is about to write.
		File tiff = new File(App.work, "pool/eng.DICT.exp" + TessOCR.expNo + ".tiff");
		OcrWindowTest.click("4 保存");
		assertTrue(tiff.exists());

		File deployed = new File(App.work, "tessdata/eng.traineddata");
		App.choose(TessOCR.generateDicMenuItem);
		String done = TessOCR.L("文字認識辞書 {1} を {2} 内に生成しました。", "eng.traineddata", "tessdata");
		// The progress dialog stops being displayable when generation ends.
		App.waitFor(() -> !TessOCR.progressDialog.isDisplayable(), "the dictionary");
		List<String> shown = App.messages();
		// The note about the renamed former dictionary follows the success message after a
		// newline.
		assertTrue(shown.get(0).startsWith(done + "\n" + TessOCR.L("以前の辞書は現在の日時を接尾辞としたファイル名に変更して保存しました。")), shown.toString());
		// Listed before the try block, so the finally block knows which backup to rename back.
		File[] former = new File(App.work, "tessdata").listFiles((dir, name) -> name.startsWith("eng.traineddata-"));
		try {
			List<String> unicharset = Files.readAllLines(new File(App.work, "pool/eng.unicharset").toPath());
			assertEquals("NULL 0 Common 0", unicharset.get(1));
			assertEquals(unicharset.size() - 1, Integer.parseInt(unicharset.get(0)));
			assertTrue(unicharset.contains("H 5 Common 72") && unicharset.contains("e 3 Common 101"), unicharset.toString());
			assertTrue(Files.readString(new File(App.work, "tessocr.log").toPath()).contains("8 "));
			// App.start linked eng.traineddata; after deployment it must be a real file.
			assertFalse(Files.isSymbolicLink(deployed.toPath()));
			assertEquals(1, former.length);

			// tesseract reads the page with the new dictionary
			Process tesseract = new ProcessBuilder(TessOCR.TESSERACT, tiff.getPath(), "stdout", "-l", "eng").start();
			String text = new String(tesseract.getInputStream().readAllBytes());
			assertEquals(0, tesseract.waitFor());
			assertTrue(text.contains("e"), text);
		} finally {
			// Deletes the new dictionary and renames the backup back, so later tests recognize
			// with the installed English data again.
			deployed.delete();
			for (File f : former) f.renameTo(deployed);
		}
	}

	@Test
	void aFailedTrainingStepKeepsTheDictionaryAndSaysSo() throws Exception {
		App.start();
		App.messages();
		// These statics are saved so the finally block can restore them for later tests.
		String language = TessOCR.language, combine = TessOCR.COMBINETESSDATA, font = TessOCR.fontName;
		File box = new File(App.work, "pool/" + language + ".FAIL.exp2.box"), deployed = new File(App.work, "tessdata/" + language + ".traineddata");
		// One box line under the font name FAIL gives the training run something to process.
		Files.writeString(box.toPath(), "a 0 0 10 10 0\n");
		TessOCR.fontName = "FAIL";
		// The combine step now runs the false command, which always exits with a non-zero status.
		TessOCR.COMBINETESSDATA = "false";
		try {
			App.choose(TessOCR.generateDicMenuItem);
			App.waitFor(() -> !TessOCR.progressDialog.isDisplayable(), "the dictionary");
			List<String> shown = App.messages();
			assertTrue(shown.get(0).startsWith(TessOCR.L("文字認識辞書の生成に失敗しました。")), shown.toString());
			assertTrue(deployed.exists());
			// No backup with the language's traineddata- prefix may exist, because the failed run
			// must not rename the dictionary.
			assertEquals(0, new File(App.work, "tessdata").list((dir, name) -> name.startsWith(language + ".traineddata-")).length);
		} finally {
			TessOCR.COMBINETESSDATA = combine;
			TessOCR.fontName = font;
			box.delete();
		}
	}

	// a training tool that writes more than a pipe holds
	@Test
	@Timeout(20)
	void aToolsLongOutputDoesNotStopIt() {
		// Each stream gets 100000 lines, which is more than a pipe buffer holds. If a runner left
		// either stream unread while waiting for the process, the tool would block and the
		// 20-second timeout would fail the test. The result must end with stdout's last line.
		String out = TessOCR.Lib.RunCommandWithStream(new String[] {"sh", "-c", "seq 100000; seq 100000 >&2"});
		assertTrue(out.endsWith("\n100000\n"), out.substring(Math.max(0, out.length() - 20)));
		TessOCR.Lib.RunCommand(new String[] {"sh", "-c", "seq 100000; seq 100000 >&2"});
	}
}
