/*
 * Drives the text window through its menu items, buttons, keys and window-closing listeners, then
 * checks the text, message and info panes, the shared rule map and the files written. Each test
 * starts from `start`, which clears the static fields of TessOCR that every test shares. The
 * `search` helper fills the panes on the event thread before it clicks, so the button reads all
 * four values. Files and confirm answers go on App.files and App.confirms before the step that
 * asks for them.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Jobs 2-10 of the text window, and the search, replace and rule rules they rest on.
class TextWindowTest {
	@BeforeEach
	void start() throws Exception {
		// TessOCR's panes, file names and rule map are static, so whatever one test leaves behind
		// is cleared here before the next test starts.
		App.start();
		App.onEdt(() -> {
			TessOCR.textPane.setText("");
			TessOCR.textFile = "";
			TessOCR.ruleFile = "";
			TessOCR.searchStr_to_replaceStr.clear();
			TessOCR.saveRuleItem.setState(false);
		});
		App.messages();
	}

	/**
	 * Keys are the button labels the tests pass in, such as 全文検索 or 字体.
	 */
	static AbstractButton button(String key) {
		return App.button(TessOCR.textFrame, key);
	}

	/**
	 * Text, caret, search and replace are set in one event-thread task before the click. The
	 * result is whatever the message pane shows after the click.
	 */
	static String search(String text, int caret, String button, String search, String replace) throws Exception {
		App.onEdt(() -> {
			TessOCR.textPane.setText(text);
			TessOCR.textPane.setCaretPosition(caret);
			TessOCR.searchPane.setText(search);
			TessOCR.replacePane.setText(replace);
		});
		App.click(button(button), 1, 1);
		return TessOCR.messagePane.getText();
	}

	@Test
	void openTextFileShowsItUnderItsName() throws Exception {
		App.write("page.txt", "国語の学校\n二行目\n");
		App.files.add(new File(App.work, "page.txt"));
		App.choose(TessOCR.openTextFileMenuItem);
		assertEquals("国語の学校\n二行目\n", TessOCR.textPane.getText());
		assertEquals("page.txt", TessOCR.textFrame.getTitle());
	}

	@Test
	void rulesApplyToTheTextAndAMalformedLineStops() throws Exception {
		App.onEdt(() -> TessOCR.textPane.setText("旧字の旧字\n"));
		App.write("rules.txt", "# comment\n旧\t新\n");
		App.files.add(new File(App.work, "rules.txt"));
		App.choose(TessOCR.openRuleFileMenuItem);
		// The line starting with # is skipped, and 旧→新 hits twice in 旧字の旧字, so the count is 2.
		assertEquals("新字の新字\n", TessOCR.textPane.getText());
		assertEquals(TessOCR.L("変換規則による置換件数：") + 2, TessOCR.messagePane.getText());

		App.write("bad.txt", "a\tb\nno tab here\n");
		App.files.add(new File(App.work, "bad.txt"));
		App.choose(TessOCR.openRuleFileMenuItem);
		// The line without a tab ends loading, the message quotes it, and ruleFile is left empty.
		assertEquals(TessOCR.L("不明な変換規則です。") + "no tab here", TessOCR.messagePane.getText());
		assertEquals("", TessOCR.ruleFile);
	}

	@Test
	void saveAsksForNamesThenWritesTextAndRules() throws Exception {
		// Both files are deleted first, so the first save meets new names and asks no overwrite
		// question.
		File text = new File(App.work, "saved.txt"), rules = new File(App.work, "saved-rules.txt");
		text.delete();
		rules.delete();
		App.onEdt(() -> {
			TessOCR.textPane.setText("保存する本文");
			TessOCR.searchStr_to_replaceStr.put("旧", "新");
			TessOCR.saveRuleItem.setState(true);
		});
		App.files.add(text);
		App.files.add(rules);
		App.choose(TessOCR.saveFilesMenuItem);
		assertEquals("保存する本文", Files.readString(text.toPath()));
		assertEquals("旧\t新\n", Files.readString(rules.toPath()));
		assertFalse(TessOCR.dirty);

		App.onEdt(() -> TessOCR.textPane.setText("Ctrl+S で保存"));
		App.key(TessOCR.textPane, KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
		assertEquals("Ctrl+S で保存", Files.readString(text.toPath()));

		// a name that exists: overwrite only when confirmed
		App.onEdt(() -> { TessOCR.textFile = ""; TessOCR.saveRuleItem.setState(false); TessOCR.textPane.setText("上書き"); });
		// textFile was cleared, so saving asks for a name again and is given the existing file.
		App.files.add(text);
		// Answer 0 confirms the overwrite.
		App.confirms.add(0);
		App.choose(TessOCR.saveFilesMenuItem);
		assertEquals(List.of(TessOCR.L("同じ名前のファイルが存在します。") + "\n" + TessOCR.L("上書き保存しますか？")), App.messages());
		assertEquals("上書き", Files.readString(text.toPath()));
	}

	@Test
	void searchCountsEveryMatchAndNeedsAString() throws Exception {
		// With caret 0 the whole text holds two matches. Searching backward from caret 2 finds
		// only the one starting at 4.
		assertEquals(TessOCR.L("該当件数：") + 2, search("abc abc", 0, "全文検索", "abc", ""));
		assertEquals(TessOCR.L("該当件数：") + 1, search("abc abc", 2, "後方検索", "abc", ""));
		// ␊ in the search string matches a newline, and a\nb a\nb holds two.
		assertEquals(TessOCR.L("該当件数：") + 2, search("a\nb a\nb", 0, "全文検索", "␊", ""));
		assertEquals(TessOCR.L("検索文字列が指定されていません。"), search("abc", 0, "全文検索", "", ""));
	}

	@Test
	void variantsOfOneCharacter() throws Exception {
		search("", 0, "字体", "国", "");
		assertEquals("國", TessOCR.replacePane.getText());
		assertEquals(TessOCR.L("検索文字列は1文字でなければなりません。"), search("", 0, "字体", "国語", ""));
		assertEquals(TessOCR.L("別の字体が見当たりません。"), search("", 0, "字体", "a", ""));
	}

	@Test
	void replaceEveryMatchAndKeepThePairAsARule() throws Exception {
		// aaaa holds two non-overlapping aa, giving bb.
		assertEquals(TessOCR.L("置換件数：") + 2, search("aaaa", 0, "全文置換", "aa", "b"));
		assertEquals("bb", TessOCR.textPane.getText());
		search("abc abc\n国語の学校\nabc", 0, "全文置換", "abc", "xyzw");
		assertEquals("xyzw xyzw\n国語の学校\nxyzw", TessOCR.textPane.getText());
		// Backward from caret 2 only the second abc is replaced, and the pair abc→x is kept in the
		// rule map.
		assertEquals(TessOCR.L("置換件数：") + 1, search("abc abc", 2, "後方置換", "abc", "x"));
		assertEquals("abc x", TessOCR.textPane.getText());
		assertEquals("x", TessOCR.searchStr_to_replaceStr.get("abc"));
		assertTrue(TessOCR.dirty);

		assertEquals(TessOCR.L("検索文字列が置換文字列と同じです。"), search("abc", 0, "全文置換", "abc", "abc"));
		// The map already holds abc→x, so x→abc would loop. The message shows the chain, and the
		// text stays x.
		assertEquals(TessOCR.L("再帰的置換はできません：") + "x -> abc -> x", search("x", 0, "全文置換", "x", "abc"));
		assertEquals("x", TessOCR.textPane.getText());
	}

	@Test
	void aClickShowsTheCharacterAndItsLineVertically() throws Exception {
		App.onEdt(() -> { TessOCR.textPane.setText("abc\n国語、学校\n"); TessOCR.textPane.setCaretPosition(4); });
		App.click(TessOCR.textPane, 1, 1);
		// Caret 4 is just past abc\n, on 国. Its line is shown one character per row, with 、 turned
		// into U+FE11.
		assertEquals(TessOCR.L("文字：") + "国   UNICODE: 56fd   SJIS: 国", TessOCR.messagePane.getText());
		assertEquals(TessOCR.L("行：") + 2, TessOCR.infoPane.getText());
		assertEquals("国\n語\n\ufe11\n学\n校\n", TessOCR.vtextPane.getText());
		// abc\n is 4 characters, 国語、学校 is 5 more and \n one more, so ☃ sits at index 10. It has no
		// SJIS form, so ? is shown.
		App.onEdt(() -> { TessOCR.textPane.append("☃"); TessOCR.textPane.setCaretPosition(10); });
		App.click(TessOCR.textPane, 1, 1);
		assertEquals(TessOCR.L("文字：") + "☃   UNICODE: 2603   SJIS: ?", TessOCR.messagePane.getText());

		App.onEdt(() -> TessOCR.textPane.setCaretPosition(1));
		App.key(TessOCR.textPane, KeyEvent.VK_UP, 0);
		assertEquals(TessOCR.L("行：") + 1, TessOCR.infoPane.getText());
		assertEquals("a\nb\nc\n", TessOCR.vtextPane.getText());
	}

	@Test
	void undoRedoAndLineWrap() throws Exception {
		App.onEdt(() -> TessOCR.textPane.setText("one"));
		App.onEdt(() -> TessOCR.textPane.append(" two"));
		// Undo takes back only the appended " two", and Shift adds redo.
		App.key(TessOCR.textPane, KeyEvent.VK_Z, InputEvent.META_DOWN_MASK);
		assertEquals("one", TessOCR.textPane.getText());
		App.key(TessOCR.textPane, KeyEvent.VK_Z, InputEvent.META_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
		assertEquals("one two", TessOCR.textPane.getText());

		App.onEdt(() -> TessOCR.wrapButton.doClick());
		assertTrue(TessOCR.textPane.getLineWrap());
		App.onEdt(() -> TessOCR.wrapButton.doClick());
		assertFalse(TessOCR.textPane.getLineWrap());
	}

	@Test
	void closingAChangedTextAsksToSaveIt() throws Exception {
		File text = new File(App.work, "closed.txt");
		App.onEdt(() -> TessOCR.textPane.setText("未保存"));
		WindowEvent closing = new WindowEvent(TessOCR.textFrame, WindowEvent.WINDOW_CLOSING);
		// Calls each window listener of the text frame directly with a WINDOW_CLOSING event.
		Runnable close = () -> { for (WindowListener l : TessOCR.textFrame.getWindowListeners()) l.windowClosing(closing); };
		String question = TessOCR.L("テキストに変更がありましたが，まだ保存されていません。") + "\n" + TessOCR.L("ファイルとして保存しますか？");

		// With no answer queued, the close does not exit, and only the save question is shown.
		assertFalse(App.exits(close));
		assertEquals(List.of(question), App.messages());

		App.confirms.add(0);
		App.files.add(text);
		assertTrue(App.exits(close));
		assertEquals("未保存", Files.readString(text.toPath()));

		// a save that fails ends nothing: the message says so and the text stays unsaved
		App.onEdt(() -> { TessOCR.textPane.setText("未保存"); TessOCR.textFile = new File(App.work, "missing/closed.txt").getPath(); });
		App.confirms.add(0);
		assertFalse(App.exits(close));
		List<String> shown = App.messages();
		assertTrue(shown.get(shown.size() - 1).startsWith(TessOCR.L("テキストの保存に失敗しました。")), shown.toString());
		assertEquals(JFrame.DO_NOTHING_ON_CLOSE, TessOCR.textFrame.getDefaultCloseOperation());
		assertTrue(TessOCR.dirty);
		// EXIT_ON_CLOSE is set again, so later tests do not start with the close operation this
		// test left.
		App.onEdt(() -> TessOCR.textFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE));
	}
}
