import java.awt.Color;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class TessOCR {
	static final Boolean verbose = false;
	static final Boolean verbose107 = false;
	static final Boolean verbose108 = false;
		
	public static JTextArea recognizeTextPane;
	public static JComboBox<String> languageBox;
	public static JTextField fontNamePane;
	public static JTextField writingModePane;
			
	public enum WRITINGMODE {VERTICAL, HORIZONTAL, NONE}
	public enum SHOW_RECT {TEXT, CHARACTER, BOTH, NONE}
	public enum FOCUS {NONE, UPPER_LEFT, UPPER_RIGHT, LOWER_LEFT, LOWER_RIGHT}
	
	// 文字認識のための変数
	public static String tempDir; // Tesseractで利用するテンポラリファイル用ディレクトリ
	public static String poolDir; // 文字認識作業用ディレクトリ
	public static Boolean versoPageDefined; // 左ページ（または片面）がある時true
	public static Boolean rectoPageDefined; // 右ページがある時true
	public static Rectangle imageRect = new Rectangle(); // 全体画像の認識範囲		
	public static Rectangle versoPageRect = new Rectangle(); // 判定枠内の片面を認識対象とした時のTextRect
	public static Rectangle rectoPageRect = new Rectangle(); // 判定枠内の右ページを認識対象とした時のTextRect
	public static ArrayList<Rectangle> versoCharRect = new ArrayList<>(); // tesseractから提供されるCharRectのリスト
	public static ArrayList<Rectangle> rectoCharRect = new ArrayList<>(); // tesseractから提供されるCharRectのリスト
	public static ArrayList<Rectangle> versoTextRect = new ArrayList<>(); // CharRectから算出したTextRectのリスト
	public static ArrayList<Rectangle> rectoTextRect = new ArrayList<>(); // CharRectから算出したTextRectのリスト
	public static ArrayList<String> versoCharacter = new ArrayList<>(); // 認識された片面の文字のリスト
	public static ArrayList<String> rectoCharacter = new ArrayList<>(); // 認識された右ページの文字のリスト
	public static WRITINGMODE versoWritingMode; // 片面の縦書き／横書きの指示
	public static WRITINGMODE rectoWritingMode; // 右ページの縦書き／横書きの指示
	public static SHOW_RECT showRect;
	public static FOCUS versoFocus;
	public static FOCUS rectoFocus;
	public static int focused;
	public static String imageName; // 画像ファイル名
	public static String imageType; // 画像ファイルタイプ
	public static String _imageType; // 頭に"."をつけたもの
	public static BufferedImage recognizeImage; // 文字認識対象のBufferdImage
	public static String language; // tessdata言語名。jpn、digitsなど
	public static HashMap<String,String> language_to_iso = new  HashMap<String,String>();
	public static String fontName; // 学習辞書のフォント名
	public static int expNo; // 学習辞書の識別番号
	public static String TESSERACT; // tesseractコマンドのフルパス名
	public static String CONVERT; // ImageMagickのconvertのフルパス名
	
	/**
	 * 数字、日本語をTesseractによって文字認識させる
	 */
	public static class OCR extends JFrame {
		
		// 型推論による無検査キャスト
		public static <T> T automaticCast(Object o) {
			return (T) o;
		}
		
		/**
		 * BufferedImageに書き出された画像から枠内の認識範囲を検出
		 * <p>
		 * 返値は左上隅のX/Y座標、幅と高さ
		 * @param bimg 画像
		 */
		public Rectangle DetectBorder(BufferedImage bimg) {
			int bimgWidth = bimg.getWidth();
			int bimgHeight = bimg.getHeight();
			// 対角線上でRGBが異なる画素があればtrue
			Boolean isGray = false;
	out:
			for (int x = 0, y = 0; x < bimgWidth / 2 || y < bimgHeight / 2; x++, y++) {
				int rgb = bimg.getRGB(x, y);
				int r = (rgb & 0x00ff0000) >> 16;
				int g = (rgb & 0x0000ff00) >>  8;
				int b =  rgb & 0x000000ff;
				if (verbose) System.out.println("color " + x + "," + y + " " 
				 + r + " " + g + " " + b);
				if (r != g || g != b) {
					isGray = true;
					break out;
				}
			}
			// グレイスケールへの変換
			BufferedImage img;
			if (isGray) { // RGBが同じ値ではない時
				ColorConvertOp op = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null);
				img = op.filter(bimg, null);
			} else { // RGBが同じ値の時
				img = bimg.getSubimage(0, 0, bimgWidth, bimgHeight);
			}
			// 画像を3分割し、両脇の枠を検出
			int xBorder1 = Math.round(bimgWidth * 1 / 3);
			int xBorder2 = Math.round(bimgWidth * 2 / 3);
			int yBorder1 = Math.round(bimgHeight * 1 / 3);
			int yBorder2 = Math.round(bimgHeight * 2 / 3);
			if (verbose107) System.out.println("xs1 = " + xBorder1 + " xs2 = " + xBorder2 + " ys1 = " + yBorder1 + " ys2 = " + yBorder2);
			// 左枠を検出
			int l1 = ScanL2R(img, yBorder1, 5, (bimgWidth > 200 ? 199 : bimgWidth - 1));
			int l2 = ScanL2R(img, yBorder2, 5, (bimgWidth > 200 ? 199 : bimgWidth - 1));
			if (verbose107) System.out.println(" l1 = " + l1 + " l2 = " + l2);
			// 右枠を検出
			int r1 = ScanR2L(img, yBorder1, bimgWidth - 1, (bimgWidth > 200 ? bimgWidth - 200 : bimgWidth - 1));
			int r2 = ScanR2L(img, yBorder2, bimgWidth - 1, (bimgWidth > 200 ? bimgWidth - 200 : bimgWidth - 1));
			if (verbose107) System.out.println(" r1 = " + r1 + " r2 = " + r2);
			// 上枠を検出
			int t1 = ScanT2B(img, xBorder1, 5, (bimgHeight > 200 ? 199 : bimgHeight - 1));
			int t2 = ScanT2B(img, xBorder2, 5, (bimgHeight > 200 ? 199 : bimgHeight - 1));
			if (verbose107) System.out.println(" t1 = " + t1 + " t2 = " + t2);
			// 下枠を検出
			int b1 = ScanB2T(img, xBorder1, bimgHeight - 5, (bimgHeight > 200 ? bimgHeight - 200: bimgHeight - 1));
			int b2 = ScanB2T(img, xBorder2, bimgHeight - 5, (bimgHeight > 200 ? bimgHeight - 200: bimgHeight - 1));
			if (verbose107) System.out.println(" b1 = " + b1 + " b2 = " + b2);
			// 左上隅のX/Y座標を算出
			int x = (l1 < l2 ? l1 : l2);
			int y = (t1 < t2 ? t1 : t2);
			int w = bimgWidth - x - (r1 < r2 ? r1 : r2); // 幅を算出
			if (verbose107) System.out.println(" w = " + w);
			int h = bimgHeight - y - (b1 < b2 ? b1 : b2); // 高さを算出
			if (verbose107) System.out.println(" h = " + h);
						
			return new Rectangle(x, y, w, h);
		}
		
		public int ScanL2R(BufferedImage bimg, int yBorder, int xFrom, int xTo) {
			int[] p = new int[200];
			int rgb = bimg.getRGB(xFrom, yBorder);
			int lum = rgb & 0x000000ff; // 左端の輝度
			int i = 0;
			for (int x = xFrom; x <= xTo; x++, i++) {
				rgb = bimg.getRGB(x, yBorder);
				int l = rgb & 0x000000ff; // 輝度
				p[i] = Math.abs(lum - l); // 輝度差
				lum = l;
			}
			int n = i; // 走査した画素数
			for (i = 0; i < n; i++) {
				if (p[i] > 10) break;
			}
			return i;
		}
		
		public int ScanR2L(BufferedImage bimg, int yBorder, int xFrom, int xTo) {
			int[] p = new int[200];
			int rgb = bimg.getRGB(xFrom, yBorder);
			int lum = rgb & 0x000000ff; // 右端の輝度
			int i = 0;
			for (int x = xFrom; x >= xTo; x--, i++) {
				rgb = bimg.getRGB(x, yBorder);
				int l = rgb & 0x000000ff; // 輝度
				p[i] = Math.abs(lum - l); // 輝度差
				lum = l;
			}
			int n = i; // 走査した画素数
			for (i = 0; i < n; i++) {
				if (p[i] > 10) break;
			}
			return i;
		}
		
		public int ScanT2B(BufferedImage bimg, int xBorder, int yFrom, int yTo) {
			int[] p = new int[200];
			int rgb = bimg.getRGB(xBorder, yFrom);
			int lum = rgb & 0x000000ff; // 上端の輝度
			int i = 0;
			for (int y = yFrom; y <= yTo; y++, i++) {
				rgb = bimg.getRGB(xBorder, y);
				int l = rgb & 0x000000ff; // 輝度
				p[i] = Math.abs(lum - l); // 輝度差
				lum = l;
			}
			int n = i; // 走査した画素数
			for (i = 0; i < n; i++) {
				if (p[i] > 10) break;
			}
			return i;
		}
		
		public int ScanB2T(BufferedImage bimg, int xBorder, int yFrom, int yTo) {
			int[] p = new int[200];
			int rgb = bimg.getRGB(xBorder, yFrom);
			int lum = rgb & 0x000000ff; // 下端の輝度
			int i = 0;
			for (int y = yFrom; y >= yTo; y--, i++) {
				rgb = bimg.getRGB(xBorder, y);
				int l = rgb & 0x000000ff; // 輝度
				p[i] = Math.abs(lum - l); // 輝度差
				lum = l;
			}
			int n = i; // 走査した画素数
			for (i = 0; i < n; i++) {
				if (p[i] > 10) break;
			}
			return i;
		}
		
		public void Recognize() {
			// GUIからのパラメータのセット
			fontName = fontNamePane.getText();
			
			// 変数の初期化
			focused = -1;
			versoFocus = FOCUS.NONE;
			rectoFocus = FOCUS.NONE;
			versoCharacter.clear();
			rectoCharacter.clear();
			versoCharRect.clear();
			rectoCharRect.clear();
			versoTextRect.clear();
			rectoTextRect.clear();
			
			// 言語の判定
			String display = (String) languageBox.getSelectedItem();
			language = (String) language_to_iso.get(display);
			if (verbose108) System.out.println("Recognize() language = " + language + " item = " + display);
			
			// tesseractで使う作業ファイルのexp番号を特定
			if (expNo == -1) {
				// 作業用ディレクトリにある[言語名].[fontName].exp[nn].boxのnnの最大値＋2を新しい番号とする
				int maxExpNo = 0;
				String regex = "^.*?\\." + "(.*?)" + "\\.exp" + "(\\d+)" + "\\.box" + "$";
				Pattern p = Pattern.compile(regex);
				File dir = new File(poolDir);
				if (!dir.exists()) {
					JOptionPane.showMessageDialog(null, L(
						"文字認識辞書作業用ディレクトリがありません。"),
						"TessOCR", JOptionPane.ERROR_MESSAGE);
					return;
				}
				File[] fileList = dir.listFiles();
				for (int j = 0; j < fileList.length; j++) {
					String fileName = fileList[j].getName();
					File file = new File(poolDir + fileName);
					if (file.isDirectory()) { // ディレクトリはパス
						continue;
					}
					Matcher m = p.matcher(fileName);
					if (m.find()) {
						String tessdata = m.group(1);
						int expNo = Integer.parseInt(m.group(2));
						if (tessdata.equals(fontName) && maxExpNo < expNo) maxExpNo = expNo;
					}
				}
				expNo = maxExpNo + 2;
			}
			
			// 認識範囲を得るためtemp下に[言語名].[fontName].exp[生成番号].tiff作成
			if (versoPageDefined) {
				if (!GetRect(imageRect, tempDir + language + "." + fontName + ".exp" + expNo + ".tiff", versoPageRect)) return;
			}
			if (rectoPageDefined) {
				if (!GetRect(imageRect, tempDir + language + "." + fontName + ".exp" + (expNo + 1) + ".tiff", rectoPageRect)) return;
			}
		
			// 文字認識実行
			recognizeTextPane.setText("");
			recognizeTextPane.setEditable(false);
			recognizeTextPane.setLineWrap(false);
			recognizeTextPane.setBackground(Color.WHITE);
			String versoText = "";
			String rectoText = "";
			
			versoWritingMode = WRITINGMODE.NONE;
			rectoWritingMode = WRITINGMODE.NONE;
			showRect = SHOW_RECT.CHARACTER;
			if (verbose108) System.out.println("Recognize() language = " + language + " fontName = " + fontName + " expNo = " + expNo);
			if (versoPageDefined) {
				Lib.RunCommand(new String[] {TESSERACT, tempDir + language + "." + fontName + ".exp" + expNo + ".tiff", tempDir + imageName + "_v", "-l", language});
				versoText = GetText(tempDir + imageName + "_v" + ".txt", versoCharacter);
				if (!versoText.equals("")) {
					Lib.RunCommand(new String[] {TESSERACT, tempDir + language + "." + fontName + ".exp" + expNo + ".tiff", tempDir + imageName + "_v", "-l", language, "makebox"});
					versoWritingMode = CharRect2TextRect(tempDir + imageName + "_v" + ".box", versoPageRect, versoCharacter, versoCharRect, versoTextRect);
				}
			}
			if (rectoPageDefined) {
				Lib.RunCommand(new String[] {TESSERACT, tempDir + language + "." + fontName + ".exp" + (expNo + 1) + ".tiff", tempDir + imageName + "_r", "-l", language});
				rectoText = GetText(tempDir + imageName + "_r" + ".txt", rectoCharacter);
				if (!rectoText.equals("")) {
					Lib.RunCommand(new String[] {TESSERACT, tempDir + language + "." + fontName + ".exp" + (expNo + 1) + ".tiff", tempDir + imageName + "_r", "-l", language, "makebox"});
					rectoWritingMode = CharRect2TextRect(tempDir + imageName + "_r" + ".box", rectoPageRect, rectoCharacter, rectoCharRect, rectoTextRect);
				}
			}
			if (verbose108) {
				File dir = new File(tempDir);
				if (dir.exists()) {
					File[] fileList = dir.listFiles(); 
					for (int j = 0; j < fileList.length; j++) {
						String fileName = fileList[j].getName();
						System.out.println(j + " "  + fileName);
					}
				}
			}
			if (versoPageDefined && rectoPageDefined) {
				if (versoWritingMode == WRITINGMODE.NONE
					|| rectoWritingMode == WRITINGMODE.NONE) {
					writingModePane.setText(L("不明"));
					JOptionPane.showMessageDialog(null, L("文字認識に失敗しました。"), "TessOCR", JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (versoWritingMode == WRITINGMODE.VERTICAL
				 && rectoWritingMode == WRITINGMODE.VERTICAL) {
					writingModePane.setText(L("縦") + L("｜") + L("縦"));
				}
				else
				if (versoWritingMode == WRITINGMODE.HORIZONTAL
				 && rectoWritingMode == WRITINGMODE.HORIZONTAL) {
					writingModePane.setText(L("横") + L("｜") + L("横"));
				}
				else
				if (versoWritingMode == WRITINGMODE.VERTICAL
				 && rectoWritingMode == WRITINGMODE.HORIZONTAL) {
					writingModePane.setText(L("縦") + L("｜") + L("横"));
				}
				else
				if (versoWritingMode == WRITINGMODE.HORIZONTAL
				 && rectoWritingMode == WRITINGMODE.VERTICAL) {
					writingModePane.setText(L("横") + L("｜") + L("縦"));
				}	
			} else
			if (versoPageDefined) {
				if (versoWritingMode == WRITINGMODE.NONE) {
					writingModePane.setText(L("不明"));
					JOptionPane.showMessageDialog(null, L("文字認識に失敗しました。"), "TessOCR", JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (versoWritingMode == WRITINGMODE.VERTICAL) {
					writingModePane.setText(L("縦"));
				}
				else
				if (versoWritingMode == WRITINGMODE.HORIZONTAL) {
					writingModePane.setText(L("横"));
				}
			} else
			if (rectoPageDefined) {
				if (rectoWritingMode == WRITINGMODE.NONE) {
					writingModePane.setText(L("不明"));
					JOptionPane.showMessageDialog(null, L("文字認識に失敗しました。"), "TessOCR", JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (rectoWritingMode == WRITINGMODE.VERTICAL) {
					writingModePane.setText(L("縦"));
				}
				else
				if (rectoWritingMode == WRITINGMODE.HORIZONTAL) {
					writingModePane.setText(L("横"));
				}
			}			
			
			// 認識結果を描画する
			DrawRecognizedImage();
			
			return;
		}
		
		/**
		 * 画像を出力。開発専用。
		 */
		public void Dump(byte[] cn, int w, int h) { // cnにはRGBが入っている。
			String s = "";
			s = w + "x" + h + "\n";
			int nestof8 = w * 3; // RGBであるため3バイトごと
			for (int y = 0; y < h; y++) {
				s += y + "\t";
				for (int x = 0; x < nestof8; x += 3) {
					if (cn[y * nestof8 + x] == 0) { // RGBは0である
						s += "*";
					}
					else {
						s += " ";
					}
				} // next x
				s += "\n";
			} // next y
			System.out.print(s);
		}
	
		public Boolean GetRect(Rectangle rect, String tiffFile, Rectangle pageRect) {
			// 認識範囲を得るためtemp下に[言語名].[fontName].exp[生成番号].tiff作成
			if (verbose108) System.out.println("GetRect imageType = " + imageType + " _imageType = " + _imageType);
			BufferedImage img = recognizeImage.getSubimage(
				(int) pageRect.getX(), (int) pageRect.getY(), 
				(int) pageRect.getWidth(), (int) pageRect.getHeight());
			try {
				if (verbose108) System.out.println("GetRect imageFile = " + imageName + "_t" + _imageType);
				ImageIO.write(img, imageType, 
					new File(tempDir + imageName + "_t" + _imageType));
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, 
					L("画像のトリミングに失敗しました。") + e,
					"TessOCR", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			File file = new File(tempDir + imageName + "_t" + _imageType);
			if (file.length() == 0) { 
				JOptionPane.showMessageDialog(null, 
				L("画像のトリミングに失敗しました。"),
				"TessOCR", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// 切り取った画像の仕様を変換
			String[] cmd = {
				CONVERT, 
				tempDir + imageName + "_t" + _imageType,
				tiffFile};
			
			Lib.RunCommand(cmd);
			return true;		
		}

		public String GetText(String file, ArrayList<String> charList) {
			String txt = "";
			File tesseractText;	
			tesseractText = new File(file);
			if (!tesseractText.exists()) { 
				JOptionPane.showMessageDialog(null, 
					L("認識結果がありません。"),
					"TessOCR", JOptionPane.ERROR_MESSAGE);
				return "";
			}
			if (tesseractText.exists()) {
				charList.clear();
				try {
					BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(tesseractText), Charset.forName("UTF-8")));
					String line;
					while ((line = br.readLine()) != null) {
						if (line.length() > 0) {
							for (int x = 0; x < line.length(); x++) {
								charList.add(line.substring(x, x + 1));
							}
							charList.add("\n");
							txt += line + "\n";
						}
					}
					br.close();
				} catch (Exception e) {
					JOptionPane.showMessageDialog(null,
					L("認識結果の読み込みに失敗しました。") + e,
					"TessOCR", JOptionPane.ERROR_MESSAGE);
					return "";
				}
			}
			return txt;
		}

	}
}
