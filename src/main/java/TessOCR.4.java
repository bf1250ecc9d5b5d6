import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

public class TessOCR {

	public static String aboutTESS_OCR;


	public static String TESSERACT;
	public static String MFTRAINING;
	public static String CNTRAINING;
	public static String COMBINETESSDATA;
	public static String homeDir;
	public static String poolDir;
	public static String tessdataDir; // tesseract文字認識辞書があるディレクトリ


	public static ProgressDialog progressDialog;
	public static JProgressBar progressBar;

	public static int fontSize;

	public static JFrame textFrame;

	public static ArrayList<String> expNos = new ArrayList<String>();
	public static String language;
	public static String fontName;

	// 辞書の生成
	public static void GenerateDic() {

		// BOXファイルを読み込む　バッチ処理
		Pattern pattern = Pattern.compile("^(.) +(.+)$");
		HashMap<String, String> map = new HashMap<String, String>();

		Date date = new Date();
		String logText = "TessOCR version 1.08b" + "\n" + date + "\n" + L("文字認識辞書の生成") + "\n";
		try {

			// 1
			logText += L("1 ボックス・データの連結") + "\n";
			progressDialog.setNote(L("1 ボックス・データの連結"));
			progressBar.setValue(1);
			logText += "> " + language + "." + fontName + ".box" + "\n";
			String write = poolDir + language + "." + fontName + ".box";
			BufferedWriter bfWrite = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(write),
					Charset.forName("UTF-8")));

			for (int i = 0; i < expNos.size(); i++) {
				String expNo = expNos.get(i);
				String read = poolDir + language + "." + fontName + ".exp" + expNo + ".box";
				File file = new File(read);
				if (file.exists()) {
					logText += "< " + language + "." + fontName + ".exp" + expNo + ".box" + "\n";
					BufferedReader bfRead = new BufferedReader(new InputStreamReader(new FileInputStream(file),
							Charset.forName("UTF-8")));
					String line;
					while ((line = bfRead.readLine()) != null) {
						bfWrite.write(line + "\n");
					}
					bfRead.close();
				}
				progressBar.setValue(i);
			}
			progressBar.setValue(expNos.size());
			bfWrite.close();

			// 2
			logText += L("2 フォント宣言データの生成") + "\n";
			progressDialog.setNote(L("2 フォント宣言データの生成"));
			logText += "> " + language + "." + fontName + "\n";
			write = poolDir + language + "." + fontName;
			bfWrite = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(write)),
					Charset.forName("UTF-8")));
			String str = fontName + " 0 0 1 0 0";
			bfWrite.write(str + "\n");
			bfWrite.close();

			// 3
			logText += L("3 文字集合データの生成") + "\n";
			progressDialog.setNote(L("3 文字集合データの生成"));
			map.clear();
			logText += "< " + language + "." + fontName + ".box" + "\n";
			String read = poolDir + language + "." + fontName + ".box";
			BufferedReader bfRead = new BufferedReader(new InputStreamReader(new FileInputStream(new File(read)),
					Charset.forName("UTF-8")));
			String line;
			while ((line = bfRead.readLine()) != null) {
				Matcher matcher = pattern.matcher(line);
				if (matcher.find()) {
					String key = matcher.group(1);
					String value = matcher.group(2);
					if (!map.containsKey(key)) {
						map.put(key, value);
					}
				}
			}
			bfRead.close();
			logText += "> " + language + "." + "unicharset" + "\n";
			write = poolDir + language + "." + "unicharset";

			bfWrite = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(write), Charset.forName("UTF-8")));

			ArrayList<String> list = new ArrayList<String>();
			for (Object key : map.keySet()) {
				if (key instanceof String) {
					list.add((String) key);
				}
			}
			Collections.sort(list);
			bfWrite.write((list.size() + 1) + "\n");
			bfWrite.write("NULL 0 Common 0\n");
			for (int i = 0; i < list.size(); i++) {
				String s = list.get(i);
				String widthStr;
				String script;
				// alnum
				if ("0123456789".indexOf(s) >= 0) {
					widthStr = "8";
					script = "Common";
				} else
				// alpha
				if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(s) >= 0) {
					widthStr = "5";
					script = "Common";
				} else if ("abcdefghijklmnopqrstuvwxyz".indexOf(s) >= 0) {
					widthStr = "3";
					script = "Common";
				} else if ("!\"#$%&'()*,-./:;<>?@[\\]^_`".indexOf(s) >= 0) {
					widthStr = "10";
					script = "Common";
				} else if ("+=".indexOf(s) >= 0) {
					widthStr = "0";
					script = "Common";
				} else if ("\u3041\u3042\u3043\u3044\u3045\u3046\u3047\u3048\u3049\u304a\u304b\u304c\u304d\u304e\u304f\u3050\u3051\u3052\u3053\u3054\u3055\u3056\u3057\u3058\u3059\u305a\u305b\u305c\u305d\u305e\u305f\u3060\u3061\u3062\u3063\u3064\u3065\u3066\u3067\u3068\u3069\u306a\u306b\u306c\u306d\u306e\u306f\u3070\u3071\u3072\u3073\u3074\u3075\u3076\u3077\u3078\u3079\u307a\u307b\u307c\u307d\u307e\u307f\u3080\u3081\u3082\u3083\u3084\u3085\u3086\u3087\u3088\u3089\u308a\u308b\u308c\u308d\u308e\u308f\u3090\u3091\u3092\u3093\u3094\u3095\u3096\u309d\u309e\u309f"
						.indexOf(s) >= 0) {
					widthStr = "1";
					script = "Hiragana";
				} else if ("\u30a1\u30a2\u30a3\u30a4\u30a5\u30a6\u30a7\u30a8\u30a9\u30aa\u30ab\u30ac\u30ad\u30ae\u30af\u30b0\u30b1\u30b2\u30b3\u30b4\u30b5\u30b6\u30b7\u30b8\u30b9\u30ba\u30bb\u30bc\u30bd\u30be\u30bf\u30c0\u30c1\u30c2\u30c3\u30c4\u30c5\u30c6\u30c7\u30c8\u30c9\u30ca\u30cb\u30cc\u30cd\u30ce\u30cf\u30d0\u30d1\u30d2\u30d3\u30d4\u30d5\u30d6\u30d7\u30d8\u30d9\u30da\u30db\u30dc\u30dd\u30de\u30df\u30e0\u30e1\u30e2\u30e4\u30e5\u30e6\u30e7\u30e8\u30e9\u30ea\u30eb\u30ec\u30ed\u30ee\u30ef\u30f0\u30f1\u30f2\u30f3\u30f4\u30f5\u30f6\u30f7\u30f8\u30f9\u30fa"
						.indexOf(s) >= 0) {
					widthStr = "1";
					script = "Katakana";
				} else if ("\u3001\u3002\u3003\u3004\u3005\u3006\u3007\u3008\u3009\u300a\u300b\u300c\u300d\u300e\u300f\u3020\u3021\u3022\u3023\u3024\u3025\u3026\u3027\u3028\u3029\u3030\u3031\u3032\u3033\u3034\u3035\u3036\u3037\u3038\u3039\u303a\u303b\u303c\u303d\u303e\u303f\u30a0\u30fb\u30fc\u30fd\u30fe\u30ff"
						.indexOf(s) >= 0) {
					widthStr = "10";
					script = "Common";
				} else {
					widthStr = "1";
					script = "Han";
				}
				BigInteger bi = new BigInteger(1, s.getBytes("UTF-32"));
				String value = bi.toString();
				bfWrite.write(s + " " + widthStr + " " + script + " " + value + "\n");
			}
			bfWrite.close();

			// 4
			logText += L("4 画像データとボックス・データからの学習用データ生成") + "\n";
			progressDialog.setNote(L("4 画像データとボックス・データからの学習用データ生成"));
			progressBar.setValue(1);
			for (int i = 0; i < expNos.size(); i++) {
				String expNo = expNos.get(i);

				File imageFile = new File(poolDir + language + "." + fontName + ".exp" + expNo + ".tiff");
				File boxFile = new File(poolDir + language + "." + fontName + ".exp" + expNo + ".box");

				if (imageFile.exists() && boxFile.exists()) {
					File file = new File(homeDir + "tesseract.log");
					if (file.exists())
						file.delete();

					logText += "$ tesseract " + language + "." + fontName + ".exp" + expNo + ".tiff" + " " + language
							+ "." + fontName + ".exp" + expNo + " -l" + " " + language + " box.train" + "\n";
					String ret = Lib.RunCommandWithStream(new String[] { TESSERACT,
							poolDir + language + "." + fontName + ".exp" + expNo + ".tiff",
							poolDir + language + "." + fontName + ".exp" + expNo, "-l", language, "box.train" });

					if (ret != "")
						logText += "\n" + TESSERACT + L(" のログ") + "\n" + ret + "\n";
				}
				progressBar.setValue(i);
			}
			progressBar.setValue(expNos.size());

			// 5
			logText += L("5 学習用データの連結") + "\n";
			progressDialog.setNote(L("5 学習用データの連結"));
			progressBar.setValue(1);
			logText += "> " + language + "." + fontName + ".exp" + 0 + ".tr" + "\n";
			write = poolDir + language + "." + fontName + ".exp" + 0 + ".tr";
			bfWrite = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(write), Charset.forName("UTF-8")));

			for (int i = 0; i < expNos.size(); i++) {
				String expNo = expNos.get(i);
				read = poolDir + language + "." + fontName + ".exp" + expNo + ".tr";
				File file = new File(read);
				if (file.exists()) {
					logText += "< " + language + "." + fontName + ".exp" + expNo + ".tr" + "\n";

					bfRead = new BufferedReader(new InputStreamReader(new FileInputStream(file),
							Charset.forName("UTF-8")));
					while ((line = bfRead.readLine()) != null) {
						bfWrite.write(line + "\n");
					}
					bfRead.close();
				}
				progressBar.setValue(i);
			}
			progressBar.setValue(expNos.size());
			bfWrite.close();

			// 6
			logText += L("6 連結した学習用データと連結したボックス・データによる学習（mftraining）") + "\n";
			progressDialog.setNote(L("6 連結した学習用データと連結したボックス・データによる学習（mftraining）"));
			logText += "$ mftraining -D pool -U " + language + "." + "unicharset" + " " + "-F" + " " + language + "."
					+ fontName + " " + "-O" + " " + language + "." + "unicharset_" + " " + language + "." + fontName
					+ ".exp" + 0 + ".tr" + "\n";
			String ret = Lib.RunCommandWithStream(
					new String[] { MFTRAINING, "-D", homeDir + "pool", "-U",
							poolDir + language + "." + "unicharset",
							"-F", poolDir + language + "." + fontName, "-O",
							poolDir + language + "." + "unicharset_", poolDir + language + "." + fontName + ".exp"
									+ 0 + ".tr" });

			if (ret != "")
				logText += "\nmftraining" + L(" のログ") + "\n" + ret + "\n";

			// 7
			logText += L("7 連結した学習用データによる学習（cntraining）") + "\n";
			progressDialog.setNote(L("7 連結した学習用データによる学習（cntraining）"));
			logText += "$ cntraining -D pool -F " + language + "." + fontName + " " + language + "." + fontName
					+ ".exp" + 0 + ".tr" + "\n";
			ret = Lib.RunCommandWithStream(new String[] { CNTRAINING, "-D", homeDir + "pool", "-F",
					poolDir + language + "." + fontName, poolDir + language + "." + fontName + ".exp" + 0 + ".tr" });
			if (ret != "")
				logText += "\ncntraining" + L(" のログ") + "\n" + ret + "\n";

			// 8
			logText += L("8 辞書の生成") + "\n";
			progressDialog.setNote(L("8 辞書の生成"));
			File fDir = new File(poolDir);
			File[] f = fDir.listFiles();
			for (int i = 0; i < f.length; i++) {
				String fileName = f[i].getName();
				File file = new File(poolDir + fileName);
				if (!file.isDirectory()) {
					if (fileName.equals(language + "." + "unicharset")) {
						continue;
					} else if (fileName.equals(language + "." + "unicharset_")) {
						file.delete();
					} else if (fileName.equals("Microfeat")) {
						continue; // これは削除しないように。
					} else if (fileName.equals("normproto")) {
						file.renameTo(new File(poolDir + language + "." + "normproto"));
					} else if (fileName.equals("inttemp")) {
						file.renameTo(new File(poolDir + language + "." + "inttemp"));
					} else if (fileName.equals("pffmtable")) {
						file.renameTo(new File(poolDir + language + "." + "pffmtable"));
					}
				}
			}
			logText += "$ combine_tessdata " + language + "." + "\n";

			ret = Lib.RunCommandWithStream(new String[] { COMBINETESSDATA, poolDir + language + "." });

			if (ret != "")
				logText += "\ncombine_tessdata" + L(" のログ") + "\n" + ret + "\n";

			boolean twf = false;
			String trainnedDataPath = tessdataDir + language + ".traineddata";
			// 文字認識辞書の配備
			File file = new File(trainnedDataPath);
			if (file.exists()) {
				Date now = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmm");
				file.renameTo(new File(trainnedDataPath + "-" + sdf.format(now)));
				twf = true;
			}

			Lib.RunCommand(new String[] { "cp", poolDir + language + ".traineddata",
					tessdataDir + language + ".traineddata" });

			JOptionPane.showMessageDialog(null,
					L("文字認識辞書 {1} を {2} 内に生成しました。", language + ".traineddata", "tessdata") + "\n"
							+ (twf ? L("以前の辞書は現在の日時を接尾辞としたファイル名に変更して保存しました。") : "")
							+ "\n" + L("詳細については {1} を見てください。", "tessocr.log"),
					"TessOCR", JOptionPane.ERROR_MESSAGE);

			BufferedWriter bfLog = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(homeDir + "tessocr.log"), Charset.forName("UTF-8")));
			bfLog.write(logText);
			bfLog.close();

			// 作業終了後の処理
			textFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null,
					L("文字認識辞書の生成に失敗しました。") + "\n" + ex + "\n" + L("詳細については {1} を見てください。", "tessocr.log"),
					"TessOCR", JOptionPane.ERROR_MESSAGE);
		}
		progressDialog.dispose();
	} // 辞書の生成

	// 主要部
	public static void Drawing() {
		new OCR();
	}

	// TessOCRフレームの生成と描画
	public static void AboutTessOCR() {
		JFrame frame = new JFrame();
		frame.setBackground(Color.WHITE);
		frame.setTitle("TessOCR");

		frame.setResizable(false);

		// text area
		JTextArea textArea = new JTextArea(aboutTESS_OCR);
		textArea.setEditable(false);
		textArea.setMargin(new Insets(5, 10, 5, 10));
		textArea.setFont(new Font("monospaced", Font.PLAIN, fontSize));
		textArea.setLineWrap(true);
		JScrollPane scrollPane = new JScrollPane(textArea);
		scrollPane.setPreferredSize(new Dimension(800, 400));

		frame.getContentPane().add(scrollPane, BorderLayout.EAST);

		JPanel panel = new JPanel();
		JLabel label = new JLabel();
		URL url = null;
		try {
			url = Class.forName("TessOCR").getResource("tessOCR.png");
		} catch (Exception ex) {
		}
		label.setIcon(new ImageIcon(url));
		panel.add(label);
		frame.getContentPane().add(panel, BorderLayout.WEST);

		frame.pack();

		// Set the window operation we want
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setLocation(new Point(100, 100));
		frame.setVisible(true);
	} // TessOCRフレームの生成と描画

	class NTextArea extends JTextArea {

		private final Color lineColor = Color.BLUE;
		private final DefaultCaret d_caret;

		public NTextArea() {
			super();
			d_caret = new DefaultCaret() {
				@Override
				protected synchronized void damage(Rectangle r) {
					if (r == null) {
						return;
					}
					JTextComponent comp = getComponent();
					this.x = 0;  // 始点
					this.y = r.y;  // 始点
					this.width = comp.getSize().width;
					this.height = r.height;
					comp.repaint();
				}
			};
			d_caret.setBlinkRate(getCaret().getBlinkRate());
			setCaret(d_caret);
		}

		@Override
		protected void paintComponent(Graphics graphics) {
			super.paintComponent(graphics);

			Graphics2D g2d = (Graphics2D) graphics;

			Insets insets = getInsets();

			int lineY = d_caret.y + d_caret.height - 1;
			g2d.setPaint(lineColor);
			g2d.drawLine(insets.left, lineY, getSize().width - insets.left - insets.right, lineY);
		}
	}

	public static class DrawingThread implements Runnable {

		public void run() {
			TessOCR.Drawing();
		}
	}

}
