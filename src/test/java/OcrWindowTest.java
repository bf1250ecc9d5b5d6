/*
 * Drives the OCR window through its steps: fetching an image (1 取得), converting it (2 変換),
 * recognizing it (3 認識), editing the boxes and the text, and saving (4 保存). Before each test a
 * fresh window is opened and a known page image is drawn. Some tests call OCR methods directly
 * with box files written through App.write. The static helpers get, click and recognize are also
 * used by DictionaryTest. Images come from local files, file URLs, generated PDFs, the pool
 * folder, and a local HTTP server that is set up as the proxy.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Jobs 11-19 of the OCR window, and the rules they rest on: page border, writing direction and line
// rectangles, box coordinates, and 1 取得 from a PDF page, a pool image and the NDL stand-in.
class OcrWindowTest {
	static final String PAGE = "page.png";
	/**
	 * The OCR frame of the current window, found by openWindow.
	 */
	TessOCR.OCR ocr;

	@BeforeEach
	void start() throws Exception {
		App.start();
		openWindow();
		App.onEdt(() -> TessOCR.generateDicItem.setState(false));
		page(PAGE, Color.DARK_GRAY, new Rectangle(30, 30, 640, 440), "SansSerif", "Hello world from", "TessOCR test page");
		App.messages();
	}

	void openWindow() throws Exception {
		// The old frame is disposed first, so choosing the menu item builds a new window.
		if (TessOCR.ocrFrame != null) App.onEdt(TessOCR.ocrFrame::dispose);
		JScrollPane before = TessOCR.imageScrollPane;
		App.choose(TessOCR.recognitionMenuItem);
		// The window counts as built once imageScrollPane has been replaced and has a key
		// listener.
		App.waitFor(() -> TessOCR.imageScrollPane != before && TessOCR.imageScrollPane.getKeyListeners().length > 0, "the OCR window");
		for (Frame f : Frame.getFrames()) if (f instanceof TessOCR.OCR) ocr = (TessOCR.OCR) f;
	}

	// a 700x500 image: a white page on the background, lines of text on the page
	static BufferedImage page(String name, Color background, Rectangle page, String font, String... lines) throws IOException {
		// Example: with page (30, 30, 640, 440), the 40-point lines have their baselines at (80,
		// 110), (80, 170) and so on, 60 pixels apart.
		BufferedImage image = new BufferedImage(700, 500, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(background);
		g.fillRect(0, 0, 700, 500);
		g.setColor(Color.WHITE);
		g.fill(page);
		g.setColor(Color.BLACK);
		g.setFont(new Font(font, Font.PLAIN, 40));
		for (int i = 0; i < lines.length; i++) g.drawString(lines[i], page.x + 50, page.y + 80 + 60 * i);
		// The text after the last dot chooses the ImageIO writer, so "page.tiff" is written as
		// TIFF.
		ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1), new File(App.work, name));
		return image;
	}

	static void get(String url, String pageNo) throws Exception {
		// Both fields are filled and the button is clicked in one event-thread task, so the
		// handler sees the two new values.
		App.onEdt(() -> {
			((JTextField) App.tip(TessOCR.ocrFrame, "画像のURL")).setText(url);
			((JTextField) App.tip(TessOCR.ocrFrame, "ページ番号")).setText(pageNo);
			TessOCR.getButton.doClick();
		});
	}

	static void click(String key) throws Exception {
		App.onEdt(() -> App.button(TessOCR.ocrFrame, key).doClick());
	}

	static void recognize() throws Exception {
		get(new File(App.work, PAGE).getPath(), "");
		click("2 変換");
		click("3 認識");
		// The test treats the recognize button being enabled again as the end of recognition.
		App.waitFor(() -> TessOCR.recognizeButton.isEnabled(), "recognition");
	}

	@Test
	void theWindowListsTheLanguagesOfTessdata() throws Exception {
		List<String> languages = new ArrayList<>();
		for (int i = 0; i < TessOCR.languageBox.getItemCount(); i++) languages.add(TessOCR.languageBox.getItemAt(i));
		assertTrue(languages.containsAll(List.of("英語", "日本語")), languages.toString());

		// An empty dictionary with the unknown code zzz makes the reopened window show exactly one
		// message. The finally block removes it, so later windows do not show that message.
		File unknown = new File(App.work, "tessdata/zzz.traineddata");
		Files.writeString(unknown.toPath(), "");
		try {
			openWindow();
			assertEquals(List.of(TessOCR.L("認識の対象となる言語が不明です。")), App.messages());
		} finally {
			unknown.delete();
		}
	}

	@Test
	void getFindsThePageBorderAndSplitsASpread() throws Exception {
		get(new File(App.work, PAGE).getPath(), "");
		assertEquals(1, TessOCR.stage);
		assertEquals(new Rectangle(30, 30, 640, 440), TessOCR.versoPage);
		// The inner rectangle lies 4 pixels inside each edge of the found border: 30 + 4 = 34 and
		// 640 − 8 = 632.
		assertEquals(new Rectangle(34, 34, 632, 432), TessOCR.versoPageRect);
		assertFalse(TessOCR.rectoPageDefined);

		App.onEdt(() -> App.button(TessOCR.ocrFrame, "見開き").doClick());
		// The spread split halves the width of 640: the verso keeps x 30 and the recto starts at
		// 30 + 320 = 350.
		assertEquals(new Rectangle(30, 30, 320, 440), TessOCR.versoPage);
		assertEquals(new Rectangle(350, 30, 320, 440), TessOCR.rectoPage);
		assertTrue(TessOCR.rectoPageDefined);

		// a page corner dragged with the mouse
		App.onEdt(() -> App.button(TessOCR.ocrFrame, "見開き").doClick());
		// A press at (40, 40), near the corner at (30, 30), picks the upper-left corner.
		App.press(TessOCR.imagePane, MouseEvent.MOUSE_PRESSED, 40, 40);
		assertEquals(TessOCR.FOCUS.UPPER_LEFT, TessOCR.versoFocus);
		App.press(TessOCR.imagePane, MouseEvent.MOUSE_DRAGGED, 20, 30);
		// The corner moves by the drag offset (−20, −10) and the opposite corner stays put: 10 +
		// 660 = 670 = 30 + 640.
		assertEquals(new Rectangle(10, 20, 660, 450), TessOCR.versoPage);
	}

	@Test
	void detectBorderMeasuresFromTheImageEdges() throws Exception {
		// Only the gray background and the white page are drawn, with no text, so the border must
		// come from the edges alone.
		BufferedImage image = page("border.png", Color.GRAY, new Rectangle(50, 40, 571, 411), "SansSerif");
		assertEquals(new Rectangle(50, 40, 571, 411), ocr.DetectBorder(image));
	}

	@Test
	void getTakesAFileUrlTiffAndReportsAMissingFile() throws Exception {
		page("page.tiff", Color.DARK_GRAY, new Rectangle(30, 30, 640, 440), "SansSerif", "tiff");
		get("file:" + new File(App.work, "page.tiff").getPath(), "");
		// imageType reads "png" even though the source was a TIFF.
		assertEquals("png", TessOCR.imageType);
		assertEquals(700, TessOCR.originalImage.getWidth());

		get(new File(App.work, "missing.png").getPath(), "");
		assertTrue(App.messages().get(0).startsWith(TessOCR.L("画像ファイルへのアクセスに失敗しました。(1)")));
	}

	@Test
	void getTakesAPdfPageWithItsText() throws Exception {
		Files.write(new File(App.work, "two.pdf").toPath(), pdf("Page one", "Page two"));
		get(new File(App.work, "two.pdf").getPath(), "2");
		// The text of the chosen PDF page is put in the recognition pane, and the page is rendered
		// as the original image.
		assertTrue(TessOCR.recognizeTextPane.getText().contains("Page two"), TessOCR.recognizeTextPane.getText());
		assertEquals(1, TessOCR.stage);
		assertTrue(TessOCR.originalImage.getWidth() > 100);

		get(new File(App.work, "two.pdf").getPath(), "3");
		assertEquals(List.of(TessOCR.L("ページ番号が不明です。")), App.messages());

		// 4 保存 passes the PDF's text on
		App.onEdt(() -> TessOCR.textPane.setText(""));
		get(new File(App.work, "two.pdf").getPath(), "2");
		click("4 保存");
		assertTrue(TessOCR.textPane.getText().contains("Page two"));
	}

	// a PDF of one page a text, in Helvetica
	static byte[] pdf(String... pages) {
		List<String> objects = new ArrayList<>();
		String kids = "";
		for (int i = 0; i < pages.length; i++) kids += (4 + 2 * i) + " 0 R ";
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.length + " >>");
		objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
		for (int i = 0; i < pages.length; i++) {
			String stream = "BT /F1 36 Tf 72 700 Td (" + pages[i] + ") Tj ET";
			objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
			objects.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
		}
		StringBuilder out = new StringBuilder("%PDF-1.4\n");
		// The count includes the free entry for object 0 that comes first.
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objects.size(); i++) {
			// Each entry records the length of out just before its object is written; with
			// ISO-8859-1 and ASCII text, that length equals the byte offset.
			xref.append(String.format("%010d 00000 n \n", out.length()));
			out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
		}
		// The byte offset of the xref table, which startxref points to.
		int start = out.length();
		out.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		return out.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	@Test
	void getTakesAPoolImageWithItsBoxes() throws Exception {
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(image, "tiff", new File(App.work, "pool/eng.POOL.exp2.tiff"));
		// Box lines count y from the bottom of the 100-pixel-high image: "A 10 60 29 89 0" becomes
		// the rectangle (10, 100 − 89 − 1 = 10, 20, 30).
		Files.writeString(new File(App.work, "pool/eng.POOL.exp2.box").toPath(), "A 10 60 29 89 0\nB 40 60 59 89 0\n");
		get("eng.POOL.exp2.tiff", "");
		assertEquals(3, TessOCR.stage);
		assertEquals(List.of("A", "B"), TessOCR.versoCharacter);
		assertEquals(new Rectangle(10, 10, 20, 30), TessOCR.versoCharRect.get(0));
		assertEquals("eng", TessOCR.language);

		// exp4 has no .box file, so only the missing-box message is expected.
		ImageIO.write(image, "tiff", new File(App.work, "pool/eng.POOL.exp4.tiff"));
		get("eng.POOL.exp4.tiff", "");
		assertEquals(List.of(TessOCR.L("{1} に対応するボックス・データがありません。", "eng.POOL.exp4.tiff")), App.messages());
	}

	@Test
	void getTakesNdlPagesThroughTheStandIn() throws Exception {
		// The local server serves pages 1 and 2 of this book as PNGs of different widths, so the
		// width shows which page arrived.
		File books = new File(App.work, "ndl/1884095");
		books.mkdirs();
		ImageIO.write(new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB), "png", new File(books, "1.png"));
		ImageIO.write(new BufferedImage(640, 820, BufferedImage.TYPE_INT_RGB), "png", new File(books, "2.png"));
		int port;
		// Binding port 0 picks a free port; the socket is closed so the server can take that port.
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) { port = free.getLocalPort(); }
		Process server = new ProcessBuilder("java", new File(System.getProperty("basedir"), "stubs/NdlServer.java").getPath(),
			"" + port, books.getParent()).inheritIO().start();
		try {
			// Waits until the server accepts connections before the program is pointed at it
			// through the HTTP proxy properties.
			App.waitFor(() -> { try (Socket s = new Socket("127.0.0.1", port)) { return true; } catch (IOException e) { return false; } }, "the NDL stand-in");
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + port);
			get("http://kindai.ndl.go.jp/info:ndljp/pid/1884095", "1");
			assertEquals(600, TessOCR.originalImage.getWidth());
			get("http://kindai.ndl.go.jp/info:ndljp/pid/1884095", "2");
			assertEquals(640, TessOCR.originalImage.getWidth());
			App.messages();

			get("http://kindai.ndl.go.jp/info:ndljp/pid/1884095", "9");
			// A missing page 9 gives the access-failure message (5), which names the viewer URL
			// with koma=9.
			assertTrue(App.messages().get(0).startsWith(TessOCR.L("{1} へのアクセスに失敗しました。(5)", "http://kindai.da.ndl.go.jp/scrpt/"
				+ "ndlimageviewer-rgc.aspx?pid=info:ndljp/pid/1884095&jp=1884095&vol=2&vs=1200,900,0,10,0.1,0,200,200&koma=9")));
			get("http://kindai.ndl.go.jp/info:ndljp/pid/1884095", "x");
			assertEquals(List.of(TessOCR.L("ページ番号が不明です。")), App.messages());

			get("http://kindai.da.ndl.go.jp/scrpt/image/1884095/1.png", "");
			assertEquals(600, TessOCR.originalImage.getWidth());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.destroy();
		}
	}

	@Test
	void convertMakesTheRecognitionImageOnlyAfterGet() throws Exception {
		click("2 変換");
		assertEquals(List.of(TessOCR.L("原画像が取得されていません。")), App.messages());

		get(new File(App.work, PAGE).getPath(), "");
		App.onEdt(() -> TessOCR.thresholdPane.setText("50"));
		// Converts with threshold 50, after the earlier attempt without an original image was
		// refused.
		click("2 変換");
		assertEquals(2, TessOCR.stage);
		// Checks every 7th column and every 5th row; each sampled pixel must be pure black or pure
		// white.
		for (int x = 0; x < 700; x += 7)
			for (int y = 0; y < 500; y += 5) {
				int rgb = TessOCR.recognizeImage.getRGB(x, y) & 0xffffff;
				assertTrue(rgb == 0 || rgb == 0xffffff, "binarized at " + x + "," + y);
			}
	}

	@Test
	void wipeAndRestoreADraggedRectangle() throws Exception {
		get(new File(App.work, PAGE).getPath(), "");
		click("2 変換");
		// (10, 10) lies on the dark border after conversion.
		int dark = TessOCR.recognizeImage.getRGB(10, 10);
		App.press(TessOCR.imagePane, MouseEvent.MOUSE_PRESSED, 5, 5);
		App.press(TessOCR.imagePane, MouseEvent.MOUSE_DRAGGED, 20, 20);
		// Both ends of the drag are included: 20 − 5 + 1 = 16.
		assertEquals(new Rectangle(5, 5, 16, 16), TessOCR.wipedRect);
		click("消去");
		// 0xffffffff is opaque white as getRGB reports it; (25, 25) lies outside the wiped area
		// and keeps its value.
		assertEquals(0xffffffff, TessOCR.recognizeImage.getRGB(10, 10));
		assertEquals(dark, TessOCR.recognizeImage.getRGB(25, 25));
		click("復帰");
		assertEquals(dark, TessOCR.recognizeImage.getRGB(10, 10));
	}

	@Test
	void recognizeReadsTheTextAndDrawsItsBoxes() throws Exception {
		click("3 認識");
		assertEquals(List.of(TessOCR.L("認識用画像へ変換されていません。")), App.messages());

		recognize();
		// Recognition ends each line with a newline.
		assertEquals("Hello world from\nTessOCR test page\n", TessOCR.recognizeTextPane.getText());
		assertEquals(TessOCR.L("横"), TessOCR.writingModePane.getText());
		assertEquals(TessOCR.WRITINGMODE.HORIZONTAL, TessOCR.versoWritingMode);
		assertEquals(TessOCR.versoCharacter.size(), TessOCR.versoCharRect.size());
		// One line rectangle for each of the two drawn lines.
		assertEquals(2, TessOCR.versoTextRect.size());
		// the box of "H" lies on the page where it was drawn
		Rectangle h = TessOCR.versoCharRect.get(0);
		// "H" was drawn at 40 points with its baseline at (80, 110), so its box must fit in (70,
		// 70, 45, 45).
		assertTrue(new Rectangle(70, 70, 45, 45).contains(h), h.toString());
	}

	// box lines for rectangles on a 200x100 page at the image's origin
	static String box(String chars, int... xywh) {
		String lines = "";
		for (int i = 0; i < chars.length(); i++) {
			int x = xywh[4 * i], y = xywh[4 * i + 1], w = xywh[4 * i + 2], h = xywh[4 * i + 3];
			lines += chars.charAt(i) + " " + x + " " + (100 - y - h) + " " + (x + w - 1) + " " + (100 - y - 1) + " 0\n";
		}
		return lines;
	}

	@Test
	void charRect2TextRectFindsTheWritingDirectionAndLines() throws Exception {
		Rectangle page = new Rectangle(0, 0, 200, 100);
		List<Rectangle> chars = new ArrayList<>(), lines = new ArrayList<>();
		String file = new File(App.work, "chars.box").getPath();

		// a, b at y 10 and c, d at y 50 form two rows, so the text is horizontal; each line spans
		// x 10 to 60, which gives width 50.
		App.write("chars.box", box("abcd", 10, 10, 20, 20, 40, 10, 20, 20, 10, 50, 20, 20, 40, 50, 20, 20));
		assertEquals(TessOCR.WRITINGMODE.HORIZONTAL, ocr.CharRect2TextRect(file, page, new ArrayList<>(List.of("a", "b", "\n", "c", "d", "\n")), (ArrayList<Rectangle>) chars, (ArrayList<Rectangle>) lines));
		assertEquals(List.of(new Rectangle(10, 10, 50, 20), new Rectangle(10, 50, 50, 20)), lines);

		// Two columns, x 150 read before x 100, so the text is vertical with lines listed from
		// right to left.
		App.write("chars.box", box("abcd", 150, 10, 20, 20, 150, 40, 20, 20, 100, 10, 20, 20, 100, 40, 20, 20));
		// The same output lists are passed again, and the assertions expect only this call's lines
		// in them.
		assertEquals(TessOCR.WRITINGMODE.VERTICAL, ocr.CharRect2TextRect(file, page, new ArrayList<>(List.of("a", "b", "\n", "c", "d", "\n")), (ArrayList<Rectangle>) chars, (ArrayList<Rectangle>) lines));
		assertEquals(List.of(new Rectangle(150, 10, 20, 50), new Rectangle(100, 10, 20, 50)), lines);
		// A newline entry gets the placeholder (-1, -1, 0, 0) instead of a box.
		assertEquals(new Rectangle(-1, -1, 0, 0), chars.get(2));
		App.messages();

		App.write("chars.box", box("a", 10, 10, 20, 20));
		// Two text characters against one box give null and a message with the counts 2 and 1.
		assertNull(ocr.CharRect2TextRect(file, page, new ArrayList<>(List.of("a", "b")), (ArrayList<Rectangle>) chars, (ArrayList<Rectangle>) lines));
		assertEquals(List.of(TessOCR.L("テキスト（{1} 文字）がボックス（{2} 文字）に一致しません。", "2", "1")), App.messages());
	}

	@Test
	void editBoxesByClickArrowKeysSpinnersAndButtons() throws Exception {
		recognize();
		Rectangle first = new Rectangle(TessOCR.versoCharRect.get(0));
		// A press at the centre of the first box focuses index 0; the box number pane counts from
		// 1.
		App.press(TessOCR.imagePane, MouseEvent.MOUSE_PRESSED, first.x + first.width / 2, first.y + first.height / 2);
		assertEquals(0, TessOCR.focused);
		assertEquals("1", TessOCR.boxNoPane.getText());
		assertEquals("48", TessOCR.focusedPane.getText());
		assertEquals(first.x, TessOCR.spinnerBoxX.getValue());

		// The width spinner changes the focused box directly; the old width is set back
		// afterwards.
		App.onEdt(() -> TessOCR.spinnerBoxW.setValue(first.width + 3));
		assertEquals(first.width + 3, TessOCR.versoCharRect.get(0).width);
		App.onEdt(() -> TessOCR.spinnerBoxW.setValue(first.width));

		// Four hex digits are read as a Unicode code point: 0041 becomes "A". An empty field is
		// refused with a message.
		App.onEdt(() -> TessOCR.focusedCharPane.setText("0041"));
		click("変更");
		assertEquals("A", TessOCR.versoCharacter.get(0));
		App.onEdt(() -> TessOCR.focusedCharPane.setText(""));
		click("変更");
		assertEquals(List.of(TessOCR.L("一文字またはUNICODEを表す16進数を入力してください。")), App.messages());

		int n = TessOCR.versoCharRect.size();
		// 追加 inserts a placeholder box "■" right after the focused one, at index 1; 削除 removes it
		// and leaves the focus at 1.
		click("追加");
		assertEquals(n + 1, TessOCR.versoCharRect.size());
		assertEquals("■", TessOCR.versoCharacter.get(1));
		click("削除");
		assertEquals(n, TessOCR.versoCharRect.size());
		assertEquals(1, TessOCR.focused);

		// A left-arrow release on the scroll pane moves the focus back to box 0.
		App.key(TessOCR.imageScrollPane, KeyEvent.VK_LEFT, 0);
		assertEquals(0, TessOCR.focused);
		Rectangle second = new Rectangle(TessOCR.versoCharRect.get(1));
		click("接合");
		assertEquals(n - 1, TessOCR.versoCharRect.size());
		// 接合 joins the focused box with the next one, so the width runs from first.x to the right
		// edge of the second box.
		assertEquals(second.x + second.width - first.x, TessOCR.versoCharRect.get(0).width);
	}

	@Test
	void editTheTextThenMatchItWithTheBoxes() throws Exception {
		recognize();
		click("整合");
		assertEquals(List.of(TessOCR.L("テキストが編集されていません。")), App.messages());

		click("編集");
		assertTrue(TessOCR.recognizeTextPane.isEditable());
		App.onEdt(() -> TessOCR.recognizeTextPane.setText("Hello World from\nTessOCR test page"));
		click("整合");
		// In "Hello World", index 6 is the character right after "Hello ", so the edited W
		// replaces the recognized w.
		assertEquals("W", TessOCR.versoCharacter.get(6));
		App.messages();

		click("編集");
		App.onEdt(() -> TessOCR.recognizeTextPane.setText("Hello"));
		click("整合");
		int boxes = TessOCR.versoCharRect.size();
		// The mismatch message is taken from index 1 of the messages shown.
		assertEquals(List.of(TessOCR.L("テキスト（{1} 文字）がボックス（{2} 文字）に一致しません。", "6", "" + boxes)), App.messages().subList(1, 2));
	}

	@Test
	void saveInsertsTheTextAtTheCaretAndPoolsTheBoxes() throws Exception {
		// The caret sits between the brackets, and generation is on, so saving also pools the
		// boxes.
		App.onEdt(() -> { TessOCR.textPane.setText("[]"); TessOCR.textPane.setCaretPosition(1); TessOCR.generateDicItem.setState(true); });
		File log = new File(App.work, "tesspool.log");
		long logged = log.length();
		recognize();
		// expNo is read before saving and names the pooled files.
		String pooled = "pool/eng.UNTITLED.exp" + TessOCR.expNo;
		click("4 保存");
		// The text goes in at the caret, the OCR window closes, and the pooled TIFF, the box file
		// and the log are all written.
		assertEquals("[Hello world from\nTessOCR test page\n]", TessOCR.textPane.getText());
		assertFalse(TessOCR.ocrFrame.isDisplayable());
		assertTrue(new File(App.work, pooled + ".tiff").length() > 0);
		assertTrue(Files.readString(new File(App.work, pooled + ".box").toPath()).startsWith("H "));
		assertTrue(log.length() > logged);
	}

	@Test
	void saveBoxDataForDicTurnsTheBoxesUpsideDownInsideThePage() throws Exception {
		File box = new File(App.work, "saved.box");
		// The page is (10, 20, 100, 50). A at (15, 30, 5, 8) becomes left 5, right 5 + 5 − 1 = 9,
		// bottom 50 − 10 − 8 = 32, top 50 − 10 − 1 = 39. Entries with the placeholder rectangle,
		// here the space and the newline, write no line.
		ocr.SaveBoxDataForDic(new Rectangle(10, 20, 100, 50), new ArrayList<>(List.of("A", " ", "B", "\n")),
			new ArrayList<>(List.of(new Rectangle(15, 30, 5, 8), new Rectangle(-1, -1, 0, 0), new Rectangle(30, 20, 4, 50), new Rectangle(-1, -1, 0, 0))),
			box.getPath());
		assertEquals("A 5 32 9 39 0\nB 20 0 23 49 0\n", Files.readString(box.toPath()));
	}

	@Test
	void japaneseChosenInTheComboIsRecognizedAndSavedWithoutSpaces() throws Exception {
		page(PAGE, Color.DARK_GRAY, new Rectangle(30, 30, 640, 440), "IPAGothic", "日本語 の 文字");
		// Choosing Japanese in the combo sets the language at once, and recognition keeps it.
		App.onEdt(() -> TessOCR.languageBox.setSelectedItem("日本語"));
		assertEquals("jpn", TessOCR.language);
		App.onEdt(() -> TessOCR.textPane.setText(""));
		recognize();
		assertEquals("jpn", TessOCR.language);
		// Recognition puts spaces in the Japanese text; saving must remove them.
		assertTrue(TessOCR.recognizeTextPane.getText().contains(" "));
		click("4 保存");
		assertEquals("日本語の文字\n", TessOCR.textPane.getText());
	}
}
