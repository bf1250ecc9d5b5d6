import java.awt.CheckboxMenuItem;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class TessOCR {

	static final Boolean verbose = false;
	static final Boolean verbose108 = false;
	public static String homeDir;
	public static String textFile; // テキストデータのファイルパス
	public static String ruleFile; // 変換規則テキストのファイルパス
	public static JFrame textFrame;
	public static JLabel messagePane = new JLabel(" ");
	public static NTextArea textPane;
	public static CheckboxMenuItem saveRuleItem;
	public static Boolean dirty;
	public static Hashtable<String, String> searchStr_to_replaceStr = new Hashtable<String, String>(); /* 前条で後条に置換 */
	// Macの環境変数設定
	public static Boolean SetTESSDATA_PREFIX() {
		Boolean needLogin = false;
		if (System.getProperties().getProperty("os.version").substring(0, 4).equals("10.8")) {
			// Macintosh OSX 10.8系
			File LaunchdFile = new File("/etc/launchd.conf");
			Pattern patternSetenv = Pattern.compile("setenv +TESSDATA_PREFIX +");
			Boolean tessdata_prefix_isset = false;
			try {
				if (LaunchdFile.exists()) { // ファイルが存在する場合のみ
					BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(LaunchdFile), Charset.forName("UTF-8")));
					String line = "";
					while ((line = br.readLine()) != null) { // 一行毎処理
						Matcher ms = patternSetenv.matcher(line);
						if (ms.find()) { // 環境変数設定に関する設定行か
							tessdata_prefix_isset = true;
							if (verbose108)
								System.out.println("found line = " + line);
						}
					}
					br.close();
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, L("環境変数設定ファイルを確認できません。") + e, "TessOCR", JOptionPane.ERROR_MESSAGE);
				System.exit(0);
			}
			if (!tessdata_prefix_isset) {
				String message = "";
				message +=   L("Terminal.appを起動してください。") + "\n";
				message +=   L("'sudo nano /etc/launchd.conf'コマンドを入力してください。") + "\n";
				message +=   L("あなたのパスワードを入力してください。") + "\n";
				message +=   L("次のサブコマンドを追加してください。") + "\n";
				message += "----------------------------------------" + "\n";
				message += "setenv TESSDATA_PREFIX " + homeDir + "\n";
				message += "----------------------------------------" + "\n";
				message +=   L("ファイルを保存するためにCtrlキーを押しながら'o'キーを押してください。") + "\n";
				message +=   L("ファイル名を受諾するためにエンターキーを押してください。") + "\n";
				message +=   L("このエディターを終了するためにCtrlキーを押しながら'x'キーを押してください。") + "\n";
				message +=   L("環境変数を有効にするために") + "\n";
				message +=   L("あなたのコンピューターを再起動する必要があります。");
				JOptionPane.showMessageDialog(null, L("launchd_conf.txtに従って環境設定を行ってください。"), "TessOCR", JOptionPane.ERROR_MESSAGE);
				try {
					BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(homeDir + "launchd_conf.txt")), Charset.forName("UTF-8")));
					bw.write(message);
					bw.close();
				} catch (Exception e) {
					JOptionPane.showMessageDialog(null, L("launchd_conf.txtの生成に失敗しました。") + e, "TessOCR", JOptionPane.ERROR_MESSAGE);
				}
				System.exit(0);
			}
		} else {
			// Macintosh OSX 10.8系以外
			String homeTESSDATA = homeDir;
			String propertyDirPath = System.getProperty("user.home") + File.separatorChar + ".MacOSX";
			String propertyListPath = propertyDirPath + File.separatorChar + "environment.plist";
			File propertyDir = new File(propertyDirPath);
			File propertyFile = new File(propertyListPath);
			HashMap<String,String> properties = new HashMap<String,String>();
			String line = "";
			Pattern patternKey = Pattern.compile("<key>(.*?)</key>");
			Pattern patternString = Pattern.compile("<string>(.*?)</string>");
			properties.clear();
			if (verbose108)
				System.out.println("propertyDir = " + propertyDirPath + " propertyList = " + propertyListPath);
			try {
				if (propertyDir.exists()) {
					if (propertyFile.exists()) {
						BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(propertyFile), Charset.forName("UTF-8")));
						String propertyKey = "";
						String propertyValue = "";
						while ((line = br.readLine()) != null) { // 一行毎処理
							Matcher msKey = patternKey.matcher(line);
							Matcher msString = patternString.matcher(line);
							if (msKey.find()) {
								propertyKey = msKey.group(1);
							} else if (msString.find()) {
								propertyValue = msString.group(1);
							}
							if (!propertyKey.equals("") && !propertyValue.equals("")) {
								if (verbose)
									System.out.println(propertyKey + "," + propertyValue);
								properties.put(propertyKey, propertyValue);
								if (verbose108)
									System.out.println("propertyKey = " + propertyKey + " propertyValue = " + propertyValue);
								propertyKey = "";
								propertyValue = "";
							}
						}
						br.close();
					}
				} else { // ~/.MacOSXがない
					propertyDir.mkdir();
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, L("環境変数設定ファイルを確認できません。") + e, "TessOCR", JOptionPane.ERROR_MESSAGE);
				System.exit(0);
			}

			// 書き込み
			Set<?> propertyKeySet = properties.keySet();
			try {
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(propertyFile), Charset.forName("UTF-8")));
				bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "\n");
				bw.write("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">" + "\n");
				bw.write("<plist version=\"1.0\">" + "\n");
				bw.write("<dict>" + "\n");
				Iterator<?> iterator = propertyKeySet.iterator();
				while (iterator.hasNext()) {
					Object keyObject = iterator.next();
					if (keyObject instanceof String) {
						String propertyKey = (String) keyObject;
						if (!propertyKey.equals("")) {
							String propertyValue = properties.get(propertyKey);
							if (propertyKey != null) {
								bw.write("<key>" + propertyKey + "</key>" + "\n");
								bw.write("<string>" + propertyValue + "</string>" + "\n");
							} else {
								JOptionPane.showMessageDialog(null, L("環境変数設定ファイルが異常です。") + "(1)", "TessOCR", JOptionPane.ERROR_MESSAGE);
								bw.write("</dict>" + "\n");
								bw.write("</plist>" + "\n");
								bw.close();
								System.exit(0);
							}
						} else {
							JOptionPane.showMessageDialog(null, L("環境変数設定ファイルが異常です。") + "(2)", "TessOCR", JOptionPane.ERROR_MESSAGE);
							bw.write("</dict>" + "\n");
							bw.write("</plist>" + "\n");
							bw.close();
							System.exit(0);
						}
					}
				}
				if (properties.get("TESSDATA_PREFIX") == null) { // 設定値がない
					bw.write("<key>TESSDATA_PREFIX</key>" + "\n");
					bw.write("<string>" + homeTESSDATA + "</string>" + "\n");
					needLogin = true;
				}
				bw.write("</dict>" + "\n");
				bw.write("</plist>" + "\n");
				bw.close();
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, L("環境変数設定ファイルの設定に失敗しました。") + e, "TessOCR", JOptionPane.ERROR_MESSAGE);
				System.exit(0);
			}

			// 環境変数設定の確認（検証のみ）
			if (verbose108) {
				try {
					BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(propertyFile), Charset.forName("UTF-8")));
					while ((line = br.readLine()) != null) { // 一行毎処理
						System.out.println("line = " + line);
					}
					br.close();
				} catch (Exception e) {
					System.out.println("catch exception" + "\n" + e);
				}
				System.out.println("needLogin = " + needLogin);
			}
		}

		return (needLogin);
	}

	// 変換規則の適用
	public static void ReplaceUsingRule() {
		String targetText = textPane.getText();
		int targetTextLength = targetText.length();
		if ((targetTextLength > 0) && (ruleFile.length() > 0)) {
			String searchStr, replaceStr;
			int replaceCount, searchStrIdx, searchStrLength;
			Enumeration<String> keys = searchStr_to_replaceStr.keys();
			while (keys.hasMoreElements()) {
				searchStr = keys.nextElement();
				replaceStr = searchStr_to_replaceStr.get(searchStr);
				replaceCount = 0;
				searchStrIdx = 0;
				searchStrLength = searchStr.length();
				while (searchStrIdx + searchStrLength <= targetText.length()) {
					if (targetText.startsWith(searchStr, searchStrIdx)) {
						replaceCount++;
						if (searchStrIdx > 0) {
							targetText = targetText.substring(0, searchStrIdx)
									+ replaceStr
									+ targetText.substring(searchStrIdx + searchStrLength);
						} else { // searchStrIdx = 0
							targetText = replaceStr
									+ targetText.substring(searchStrLength);
						}
						// 置換後の文字列の直後から検索を続ける
						searchStrIdx += replaceStr.length();
					} else {
						searchStrIdx++;
					}
				}
				if (replaceCount > 0) {
					messagePane.setText(L("変換規則による置換件数：") + replaceCount);
					textPane.setText(targetText);
					if (replaceCount > 0) {
						dirty = true;
					}
				}
			}
		}
	}

	// テキスト、変換規則の保存
	public static void Save() {
		String text, replaceStr;
		String searchStr = "";

		String textFilePath = "", ruleFilePath = "";
		if (textFile.length() == 0) {
			while (true) {
				JFileChooser jfc = new JFileChooser(homeDir);
				jfc.setDialogType(JFileChooser.SAVE_DIALOG);
				jfc.setDialogTitle(L("テキストを保存するファイル名を指定してください。"));
				int jfcReturnVal = jfc.showSaveDialog(textFrame);
				try {
					if (jfcReturnVal == JFileChooser.APPROVE_OPTION) {
						String fileName = jfc.getSelectedFile().getName();
						String dirName = jfc.getCurrentDirectory().toString();
						textFilePath = dirName + File.separatorChar;
						if (new File(textFilePath + fileName).exists()) {
							int select = JOptionPane.showConfirmDialog(null, L("同じ名前のファイルが存在します。") + "\n" + L("上書き保存しますか？"), "TessOCR", JOptionPane.YES_NO_OPTION);
							if (select == JOptionPane.YES_OPTION) {
								messagePane.setText(textFilePath + fileName);
								textFile = textFilePath + fileName;
								break;
							}
						} else { // ファイルが存在しない
							textFile = textFilePath + fileName;
							break;
						}
					} else {
						messagePane.setText("");
						textFile = "";
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (verbose)
			System.out.println("textFile.length()=" + textFile.length());
		if (textFile.length() > 0) {
			// テキスト保存
			text = textPane.getText();
			if (verbose)
				System.out.println("text.length()=" + text.length());
			if (text.length() > 0) {
				try {
					BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(textFile)), Charset.forName("UTF-8")));
					bw.write(text);
					bw.close();
					dirty = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				messagePane.setText(L("テキストは保存されました。"));
			}
		}

		String ruleSearchStr = "", ruleReplaceStr = "";
		if ((ruleFile.length() == 0) &&
			(searchStr_to_replaceStr.size() > 0) &&
			(saveRuleItem.getState())) {
			while (true) {
				JFileChooser jfc = new JFileChooser(homeDir);
				jfc.setDialogType(JFileChooser.SAVE_DIALOG);
				jfc.setDialogTitle(L("変換規則を保存するファイル名を指定してください。"));
				int jfcReturnVal = jfc.showSaveDialog(textFrame);
				try {
					if (jfcReturnVal == JFileChooser.APPROVE_OPTION){
						String fileName = jfc.getSelectedFile().getName();
						String dirName = jfc.getCurrentDirectory().toString();
						ruleFilePath = dirName + File.separatorChar;
						if (new File(ruleFilePath + fileName).exists()) { // ファイルが存在する
							int select = JOptionPane.showConfirmDialog(null, L("同じ名前のファイルが存在します。") + "\n" + L("上書き保存しますか？"), "TessOCR", JOptionPane.OK_CANCEL_OPTION);
							if (select == JOptionPane.OK_OPTION) {
								messagePane.setText(ruleFilePath + fileName);
								ruleFile = ruleFilePath + fileName;
								break;
							}
						} else { // ファイルが存在しない
							ruleFile = ruleFilePath + fileName;
							break;
						}
					} else {
						messagePane.setText("");
						ruleFile = "";
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (ruleFile.length() > 0) { // 変換規則保存
			try {
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(ruleFile)), Charset.forName("UTF-8")));
				Enumeration<String> keys = searchStr_to_replaceStr.keys();
				while (keys.hasMoreElements()) {
					searchStr = keys.nextElement();
					replaceStr = searchStr_to_replaceStr.get(searchStr);
					bw.write(searchStr + "\t" + replaceStr + "\n");
				}
				bw.close();
			} catch(Exception e) {
				e.printStackTrace();
			}
			messagePane.setText(L("変換規則は保存されました。"));
		}
	}

}
