import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingWorker;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TessOCR{

	final static Boolean verbose=false;
	final static Boolean verbose108=false;
	public static String CONVERT;
	public static String PDFTOPPM;
	public static String PDFINFO;
	public static String PDFTOTEXT;
	public static String tempDir;
	public static String poolDir;
	public static String tessdataDir;
	public static int dot; // textPaneへの挿入位置
	
	public static Boolean isBoxing;
	public static String boxingFilename;
	
	public static int fontSize;

	public static JFrame ocrFrame;
	public static JPanel imagePane;
	public static JScrollPane imageScrollPane;
	public static JTextArea recognizeTextPane;
	public static JScrollPane recognizeTextScrollPane;
	public static JSplitPane splitPane;
	public static JLabel boxImagePane;
	public static NTextArea textPane;
	public static CheckboxMenuItem continueItem;
	public static CheckboxMenuItem generateDicItem;
	public static JComboBox<String> languageBox;
	public static JButton getButton;
	public static JButton modifyButton;
	public static JButton recognizeButton;
	public static JButton recognizeOKButton;
	public static JButton wiperButton;
	public static JTextField thresholdPane;
	public static JTextField fontNamePane;
	public static JTextField writingModePane;
	
	public static int imageWidth;
	public static int imageHeight;
	
	public enum WRITINGMODE {VERTICAL,HORIZONTAL,NONE};
	public enum SHOW_RECT {TEXT,CHARACTER,BOTH,NONE};

	public static int marginInside,marginOutside,marginTop,marginBottom;
	public static Rectangle imageRect=new Rectangle();
	public static Boolean versoPageDefined;
	public static Boolean rectoPageDefined;
	public static Rectangle versoPage=new Rectangle();
	public static Rectangle rectoPage=new Rectangle();
	public static Rectangle versoPageRect=new Rectangle();
	public static Rectangle rectoPageRect=new Rectangle();
	public static Rectangle wipedRect=new Rectangle();
	public static int wipedNo;
	public static ArrayList<Rectangle> versoCharRect=new ArrayList<Rectangle>();
	public static ArrayList<Rectangle> rectoCharRect=new ArrayList<Rectangle>();
	public static ArrayList<String> versoCharacter=new ArrayList<String>();
	public static ArrayList<String> rectoCharacter=new ArrayList<String>();
	public static WRITINGMODE versoWritingMode;
	public static WRITINGMODE rectoWritingMode;
	public static SHOW_RECT showRect;
	public enum FOCUS {NONE,UPPER_LEFT,UPPER_RIGHT,LOWER_LEFT,LOWER_RIGHT};
	public static FOCUS versoFocus;
	public static FOCUS rectoFocus;
	public static int focused; // 0,1,...n-1:verso 10000,10001,...,10000+m-1:recto -1:non
	public static JSpinner spinnerBoxX;
	public static JSpinner spinnerBoxY;
	public static JSpinner spinnerBoxW;
	public static JSpinner spinnerBoxH;
	public static JTextField focusedPane;
	public static JTextField focusedCharPane;
	public static int pressedX;
	public static int pressedY;
	public static int imageScrollPaneX; // 右側コンポーネントの前回の画面上X座標

	public static JTextField boxNoPane;

	public static String sURL;
	public static URL imageURL;
	public static String src;
	public static String imageName;
	public static String imageType;
	public static String _imageType;
	public static BufferedImage originalImage;
	public static BufferedImage recognizeImage;
	
	public static int stage;
	
	public static String language;
	public static HashMap<String,String> iso_to_language=new HashMap<String,String>();

	public static String fontName;
	public static int expNo;
	public static Boolean entered;
	
	public static class OCR extends JFrame{
		// JFrame自身は使わず，ocrFrameを生成する．
		public OCR(){
			super("Image");
			int i;

			// Create a new JFrame container.
			ocrFrame=new JFrame();
			ocrFrame.setTitle("TessOCR");
			ocrFrame.setResizable(true);
			
			// Show the toolbar items
			final JPanel eastPanel,buttonPanel;
			
			buttonPanel= new JPanel();
			final JTextField urlPane= new JTextField("",20);
			urlPane.setEditable(true);
			urlPane.setToolTipText(L("画像のURL"));
			buttonPanel.add(new JLabel("URL"));
			buttonPanel.add(urlPane);
			
			final JTextField pageNoPane= new JTextField("",2);
			pageNoPane.setEditable(true);
			pageNoPane.setToolTipText(L("ページ番号"));
			buttonPanel.add(pageNoPane);

			getButton=new JButton(L("1 取得"));
			getButton.setToolTipText(L("URLで指す画像を取得する"));
			buttonPanel.add(getButton);

			final JCheckBox spreadButton=new JCheckBox(L("見開き"),false);
			spreadButton.setToolTipText(L("見開き扱い"));
			buttonPanel.add(spreadButton);
			
			final JTextField marginPane= new JTextField("4,4,4,4",4);
			marginPane.setEditable(true);
			marginPane.setToolTipText(L("認識範囲の余白（内側,外側,上側,下側）"));
			buttonPanel.add(new JLabel(L("余白")));
			buttonPanel.add(marginPane);
			
			modifyButton=new JButton(L("2 変換"));
			modifyButton.setToolTipText(L("認識用画像へ変換する"));
			buttonPanel.add(modifyButton);

			final JTextField rotatePane= new JTextField("",2);
			rotatePane.setEditable(true);
			rotatePane.setToolTipText(L("傾きの角度"));
			buttonPanel.add(new JLabel(L("傾き")));
			buttonPanel.add(rotatePane);

			thresholdPane= new JTextField("",2);
			thresholdPane.setEditable(true);
			thresholdPane.setToolTipText(L("認識用画像の閾値，指定した場合は2値化"));
			buttonPanel.add(new JLabel(L("閾値")));
			buttonPanel.add(thresholdPane);

			wiperButton=new JButton(L("消去"));
			wiperButton.setToolTipText(L("指定した区画を消去する，または消去の操作を復帰する"));
			buttonPanel.add(wiperButton);
			
			languageBox=new JComboBox<String>();
			languageBox.setToolTipText(L("認識言語の選択"));
			buttonPanel.add(languageBox);
			Pattern pattern_tccmd=Pattern.compile("^(.*?)\\.traineddata$");
			File[] files=new File(tessdataDir).listFiles();
			for(i=0;i<files.length;i++)
			{
				String filename=files[i].getName();
				if(!(new File(tessdataDir+filename)).isDirectory())
				{
					Matcher matcher_tccmd=pattern_tccmd.matcher(filename);
					if(matcher_tccmd.find())
					{
						String iso=matcher_tccmd.group(1);
						String language_=iso_to_language.get(iso);
						if(verbose108) System.out.println("iso = "+iso+" language_ = "+language_);
						if(language_!=null)
						{
							languageBox.addItem(language_);
						}
						else
						{
							JOptionPane.showMessageDialog(null,L("認識の対象となる言語が不明です。"),"TessOCR",JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
			// 文字認識辞書の有無
			if(verbose108) System.out.println("OCR() language = "+language+" tessdata = "+tessdataDir+language+".traineddata");
			if(!(new File(tessdataDir+language+".traineddata")).exists())
			{
				JOptionPane.showMessageDialog(null,L("文字認識辞書のディレクトリに辞書 {1} が存在していません。",(language+".traineddata")),"TessOCR",JOptionPane.ERROR_MESSAGE);
			}
			
			recognizeButton=new JButton(L("3 認識"));
			recognizeButton.setToolTipText(L("画像について文字を認識する"));
			buttonPanel.add(recognizeButton);
			
			writingModePane= new JTextField("",4);
			writingModePane.setEditable(false);
			writingModePane.setToolTipText(L("書字方向"));
			buttonPanel.add(writingModePane);

			ocrFrame.getContentPane().add(buttonPanel,BorderLayout.NORTH);

			imagePane=new JPanel();

			imageScrollPane=new JScrollPane(imagePane,  JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			imageScrollPane.setPreferredSize(new Dimension(800,600));
			// 文字画像
			eastPanel = new JPanel();
			eastPanel.setLayout(new BoxLayout(eastPanel, BoxLayout.Y_AXIS));
			eastPanel.add(new JLabel(L("フォント名")));
			fontNamePane=new JTextField("UNTITLED",6);
			fontNamePane.setMaximumSize(new Dimension(120,32));
			fontNamePane.setAlignmentX(Component.LEFT_ALIGNMENT);
			fontNamePane.setEditable(true);
			fontNamePane.setToolTipText(L("文字画像のフォント名"));
			eastPanel.add(fontNamePane);
			final JButton insertBoxButton=new JButton(L("追加"));
			insertBoxButton.setAlignmentX(Component.LEFT_ALIGNMENT);
			insertBoxButton.setToolTipText(L("指定したボックスの次に新たなボックスを追加する"));
			eastPanel.add(insertBoxButton);
			final JButton removeBoxButton=new JButton(L("削除"));
			removeBoxButton.setAlignmentX(Component.LEFT_ALIGNMENT);
			removeBoxButton.setToolTipText(L("指定したボックスを削除する"));
			eastPanel.add(removeBoxButton);
			final JButton moveBoxButton=new JButton(L("接合"));
			moveBoxButton.setAlignmentX(Component.LEFT_ALIGNMENT);
			moveBoxButton.setToolTipText(L("指定したボックスと次のボックスを一つのボックスに接合する"));
			eastPanel.add(moveBoxButton);

			eastPanel.add(new JLabel(L("　X座標")));
			SpinnerNumberModel spinnerBoxXModel=new SpinnerNumberModel(0,0,1600,1);
			spinnerBoxX=new JSpinner(spinnerBoxXModel);
			spinnerBoxX.setMaximumSize(new Dimension(60,32));
			spinnerBoxX.setAlignmentX(Component.LEFT_ALIGNMENT);
			spinnerBoxX.setToolTipText(L("ボックスの左上隅のX座標を調整する"));
			eastPanel.add(spinnerBoxX);
			eastPanel.add(new JLabel(L("　Y座標")));
			SpinnerNumberModel spinnerBoxYModel=new SpinnerNumberModel(0,0,1200,1);
			spinnerBoxY=new JSpinner(spinnerBoxYModel);
			spinnerBoxY.setMaximumSize(new Dimension(60,32));
			spinnerBoxY.setAlignmentX(Component.LEFT_ALIGNMENT);
			spinnerBoxY.setToolTipText(L("ボックスの左上隅のY座標を調整する"));
			eastPanel.add(spinnerBoxY);
			eastPanel.add(new JLabel(L("　幅")));
			SpinnerNumberModel spinnerBoxWModel=new SpinnerNumberModel(0,0,128,1);
			spinnerBoxW=new JSpinner(spinnerBoxWModel);
			spinnerBoxW.setMaximumSize(new Dimension(60,32));
			spinnerBoxW.setAlignmentX(Component.LEFT_ALIGNMENT);
			spinnerBoxW.setToolTipText(L("ボックスの幅を調整する"));
			eastPanel.add(spinnerBoxW);
			eastPanel.add(new JLabel(L("　高さ")));
			SpinnerNumberModel spinnerBoxHModel=new SpinnerNumberModel(0,0,128,1);
			spinnerBoxH=new JSpinner(spinnerBoxHModel);
			spinnerBoxH.setMaximumSize(new Dimension(60,32));
			spinnerBoxH.setAlignmentX(Component.LEFT_ALIGNMENT);
			spinnerBoxH.setToolTipText(L("ボックスの高さを調整する"));
			eastPanel.add(spinnerBoxH);
			boxNoPane= new JTextField("",4);
			boxNoPane.setForeground(Color.RED);
			boxNoPane.setEditable(false);
			boxNoPane.setMaximumSize(new Dimension(64,32));
			boxNoPane.setToolTipText(L("ボックス番号"));
			boxNoPane.setAlignmentX(Component.LEFT_ALIGNMENT);
			eastPanel.add(boxNoPane);
			boxImagePane=new JLabel();
			boxImagePane.setMaximumSize(new Dimension(70,70));
			boxImagePane.setBorder(new LineBorder(Color.LIGHT_GRAY, 1,true));
			boxImagePane.setToolTipText(L("文字の画像"));
			boxImagePane.setAlignmentX(Component.LEFT_ALIGNMENT);
			eastPanel.add(boxImagePane);

			URL url=null;
			try{url= (Class.forName("TessOCR")).getResource("M.png");}
			catch(Exception e){}
			ImageIcon image = new ImageIcon(url);
			boxImagePane.setIcon(image);			
			focusedPane=new JTextField("",4);
			focusedPane.setForeground(Color.GREEN);
			focusedPane.setEditable(false);
			focusedPane.setMaximumSize(new Dimension(64,32));
			focusedPane.setToolTipText(L("その文字を表すUNICODE符号"));
			focusedPane.setAlignmentX(Component.LEFT_ALIGNMENT);
			eastPanel.add(focusedPane);
			focusedCharPane=new JTextField("",1);
			focusedCharPane.setEditable(true);
			focusedCharPane.setMaximumSize(new Dimension(84,98));
			focusedCharPane.setFont(new Font("monospaced",Font.PLAIN,60));
			focusedCharPane.setAlignmentX(Component.LEFT_ALIGNMENT);
			focusedCharPane.setHorizontalAlignment(JTextField.CENTER);
			focusedCharPane.setToolTipText(L("符号の画像"));
			eastPanel.add(focusedCharPane);
			final JButton modifyCharBoxButton=new JButton(L("変更"));
			modifyCharBoxButton.setToolTipText(L("文字を変更する"));
			modifyCharBoxButton.setAlignmentX(Component.LEFT_ALIGNMENT);
			eastPanel.add(modifyCharBoxButton);
			eastPanel.add(new JLabel(" "));

			recognizeOKButton=new JButton(L("4 保存"));
			recognizeOKButton.setToolTipText(L("認識結果をテキスト編集ウィンドウへ渡す"));
			recognizeOKButton.setAlignmentX(Component.LEFT_ALIGNMENT);
			eastPanel.add(recognizeOKButton);
			eastPanel.add(new JLabel(" "));
			final JButton ntextPaneButton=new JButton(L("編集"));
			ntextPaneButton.setToolTipText(L("テキストを編集する"));
			ntextPaneButton.setAlignmentX(Component.LEFT_ALIGNMENT);
			eastPanel.add(ntextPaneButton);
			final JButton linkavailableButton=new JButton(L("整合"));
			linkavailableButton.setToolTipText(L("テキストとボックスを一致させる"));
			linkavailableButton.setAlignmentX(Component.LEFT_ALIGNMENT);
			eastPanel.add(linkavailableButton);

			ocrFrame.getContentPane().add(eastPanel,BorderLayout.EAST);

			recognizeTextPane=new JTextArea();
			recognizeTextPane.setTabSize(3);
			recognizeTextPane.setEditable(false);
			recognizeTextPane.setToolTipText(L("認識結果テキスト"));
			recognizeTextPane.setFont(new Font("monospaced",Font.PLAIN,fontSize));
			recognizeTextPane.setLineWrap(false);
			recognizeTextScrollPane=new JScrollPane(recognizeTextPane,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			recognizeTextScrollPane.setPreferredSize(new Dimension(200,600));
			splitPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,true,recognizeTextScrollPane,imageScrollPane);
			splitPane.setOneTouchExpandable(true);
		    splitPane.setContinuousLayout(true);
			ocrFrame.getContentPane().add(splitPane,BorderLayout.CENTER);

			ocrFrame.pack();
			ocrFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			ocrFrame.setVisible(true);
			
			stage=0;
			getButton.setForeground(Color.RED);
			modifyButton.setForeground(Color.BLACK);
			recognizeButton.setForeground(Color.BLACK);
			recognizeOKButton.setForeground(Color.BLACK);
			isBoxing=false;
			entered=false;
			showRect=SHOW_RECT.CHARACTER;
			
			marginInside=4;
			marginOutside=4;
			marginTop=4;
			marginBottom=4;
			
			// ドラッグによるscreenwidthの変更を許可
			imageScrollPaneX=imageScrollPane.getLocationOnScreen().x;
			imageScrollPane.addComponentListener(new ComponentListener() {
				@Override
				public void componentHidden(final ComponentEvent arg0) {}
				@Override
				public void componentMoved(final ComponentEvent arg0) {}
				@Override
				public void componentShown(final ComponentEvent arg0) {}
				@Override
				public void componentResized(final ComponentEvent arg0) 
				{
					try{
						final Robot robot=new Robot();
						final Component rightComponent=splitPane.getRightComponent();
						if(imageScrollPaneX!=rightComponent.getLocationOnScreen().x)
						{
							imageScrollPaneX=rightComponent.getLocationOnScreen().x;
							if(rightComponent.getWidth()>0)
							{
								robot.mouseMove(rightComponent.getLocationOnScreen().x+10,rightComponent.getLocationOnScreen().y+10);
								robot.mousePress(InputEvent.BUTTON1_MASK);
								robot.delay(250);
								robot.mouseRelease(InputEvent.BUTTON1_MASK);
							}
						}
					}
					catch(final Exception e){}
				}
			});
			
			// spinnerBox の変更をboxへ反映する
			spinnerBoxX.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(final ChangeEvent evt) 
				{
					if(focused>=0)
					{
						if(focused<10000)
						{
							Rectangle rect=versoCharRect.get(focused);
							rect.x=spinnerBoxXModel.getNumber().intValue();
							versoCharRect.set(focused,rect);
						}
						else
						{
							Rectangle rect=rectoCharRect.get(focused-10000);
							rect.x=spinnerBoxXModel.getNumber().intValue();
							rectoCharRect.set(focused-10000,rect);
						}
					}
					DrawRecognizedImage();
				}
			});
			spinnerBoxY.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(final ChangeEvent evt) 
				{
					if(focused>=0)
					{
						if(focused<10000)
						{
							Rectangle rect=versoCharRect.get(focused);
							rect.y=spinnerBoxYModel.getNumber().intValue();
							versoCharRect.set(focused,rect);
						}
						else
						{
							Rectangle rect=rectoCharRect.get(focused-10000);
							rect.y=spinnerBoxYModel.getNumber().intValue();
							rectoCharRect.set(focused-10000,rect);
						}
					}
					DrawRecognizedImage();
				}
			});
			spinnerBoxW.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(final ChangeEvent evt) 
				{
					if(focused>=0)
					{
						if(focused<10000)
						{
							Rectangle rect=versoCharRect.get(focused);
							rect.width=spinnerBoxWModel.getNumber().intValue();
							versoCharRect.set(focused,rect);
						}
						else
						{
							Rectangle rect=rectoCharRect.get(focused-10000);
							rect.width=spinnerBoxWModel.getNumber().intValue();
							rectoCharRect.set(focused-10000,rect);
						}
					}
					DrawRecognizedImage();
				}
			});
			spinnerBoxH.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(final ChangeEvent evt) 
				{
					if(focused>=0)
					{
						if(focused<10000)
						{
							Rectangle rect=versoCharRect.get(focused);
							rect.height=spinnerBoxHModel.getNumber().intValue();
							versoCharRect.set(focused,rect);
						}
						else
						{
							Rectangle rect=rectoCharRect.get(focused-10000);
							rect.height=spinnerBoxHModel.getNumber().intValue();
							rectoCharRect.set(focused-10000,rect);
						}
					}
					DrawRecognizedImage();
				}
			});
			modifyCharBoxButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent evt) {
					String character=focusedCharPane.getText();
					String focusedPane="";
					if(character.length()==1)
					{
						focusedPane=character;
					}
					else if(character.length()==4 || character.length()==5)
					{
						Pattern pattern=Pattern.compile("^[0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F]([0-9a-fA-F])?$");
						Matcher matcher=pattern.matcher(character);
						if(matcher.find())
						{
							focusedPane=(char)Integer.parseInt(character,16)+"";
						}
						else
						{
							JOptionPane.showMessageDialog(null,L("{1} はUNICODEを表す16進数ではありません。",character),"TessOCR",JOptionPane.ERROR_MESSAGE);
							return;
						}
						
					}
					else if(character.length()==0)
					{
						JOptionPane.showMessageDialog(null,L("一文字またはUNICODEを表す16進数を入力してください。"),"TessOCR",JOptionPane.ERROR_MESSAGE);
						return;
					}
					else 
					{
						JOptionPane.showMessageDialog(null,L("{1} は一文字またはUNICODEを表す16進数ではありません。",character),"TessOCR",JOptionPane.ERROR_MESSAGE);
						return;
					}

					if(focused>=0)
					{
						if(focused<10000)
						{
							if(focused<versoCharRect.size())
							{
								versoCharacter.set(focused,focusedPane);
							}
						}
						else
						{
							if(focused-10000<rectoCharRect.size())
							{
								rectoCharacter.set(focused-10000,focusedPane);
							}
						}
						focusedCharPane.setBackground(Color.WHITE);
					}
					DrawRecognizedImage();
				}
			});
			insertBoxButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent evt) {
					if(focused>=0)
					{
						if(focused<10000)
						{
							if(focused<versoCharRect.size())
							{
								versoCharRect.add(focused+1,new Rectangle((int)(versoCharRect.get(focused).getX()+versoCharRect.get(focused).getWidth()+2),(int)versoCharRect.get(focused).getY(),(int)versoCharRect.get(focused).getWidth(),(int)versoCharRect.get(focused).getHeight()));
								versoCharacter.add(focused+1,L("■"));
								focused++;
							}
						}
						else
						{
							if(focused-10000<rectoCharRect.size())
							{
								rectoCharRect.add(focused-10000+1,new Rectangle((int)(rectoCharRect.get(focused-10000).getX()+rectoCharRect.get(focused-10000).getWidth()+2),(int)rectoCharRect.get(focused-10000).getY(),(int)rectoCharRect.get(focused-10000).getWidth(),(int)rectoCharRect.get(focused-10000).getHeight()));
								rectoCharacter.add(focused-10000+1,L("■"));
								focused++;
							}
						}
						focusedCharPane.setBackground(Color.PINK);
					}
					DrawRecognizedImage();
				}
			});
			removeBoxButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent evt) {
					if(focused>=0)
					{
						if(focused<10000)
						{
							if(focused<versoCharRect.size())
							{
								versoCharRect.remove(focused);
								versoCharacter.remove(focused);
								// 次が改行か空白ならそれを飛ばす
								if(focused<versoCharacter.size() && (versoCharacter.get(focused).equals("\n") || versoCharacter.get(focused).equals(" ")))
								focused++;
							}
						}
						else
						{
							if(focused-10000<rectoCharRect.size())
							{
								rectoCharRect.remove(focused-10000);
								rectoCharacter.remove(focused-10000);
								// 次が改行か空白ならそれを飛ばす
								if(focused-10000<rectoCharacter.size() && (rectoCharacter.get(focused-10000).equals("\n") || rectoCharacter.get(focused-10000).equals(" ")))
								focused++;
							}
						}
					}
					DrawRecognizedImage();
				}
			});
			moveBoxButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent evt) {
					if(focused>=0)
					{
						if(focused<10000)
						{
							if(focused+1<versoCharRect.size())
							{
								versoCharRect.set(focused,new Rectangle((int)versoCharRect.get(focused).getX(),(int)versoCharRect.get(focused).getY(),(int)(versoCharRect.get(focused+1).getX()+versoCharRect.get(focused+1).getWidth()-versoCharRect.get(focused).getX()),(int)versoCharRect.get(focused).getHeight()));
								versoCharRect.remove(focused+1);
								versoCharacter.remove(focused+1);
							}
						}
						else
						{
							if(focused-10000+1<rectoCharRect.size())
							{
								rectoCharRect.set(focused-10000,new Rectangle((int)rectoCharRect.get(focused-10000).getX(),(int)rectoCharRect.get(focused-10000).getY(),(int)(rectoCharRect.get(focused-10000+1).getX()+rectoCharRect.get(focused-10000+1).getWidth()-rectoCharRect.get(focused-10000).getX()),(int)rectoCharRect.get(focused-10000).getHeight()));
								rectoCharRect.remove(focused-10000+1);
								rectoCharacter.remove(focused-10000+1);
							}
						}
						focusedCharPane.setBackground(Color.PINK);
					}
					DrawRecognizedImage();
				}
			});
			ntextPaneButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent evt) {
					recognizeTextPane.setEditable(true);
					recognizeTextPane.setLineWrap(false);
					recognizeTextPane.setBackground(Color.PINK);
					String recognizedText=GetRecognizedPageText();
					recognizeTextPane.setText(recognizedText);
					entered=true;
					JOptionPane.showMessageDialog(null,L("テキストの編集が可能になりました。")+"\n"+
					L("編集した後，整合ボタンを押してテキストとボックスの対応付けを行ってください。"),"TessOCR",JOptionPane.ERROR_MESSAGE);
				}
			});
			linkavailableButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent evt) {
					if(!entered)
					{
						JOptionPane.showMessageDialog(null,L("テキストが編集されていません。"),"TessOCR",JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					recognizeTextPane.setEditable(false);
					recognizeTextPane.setLineWrap(false);
					recognizeTextPane.setBackground(Color.WHITE);

					final String recognizeText=recognizeTextPane.getText();
					if(verbose) System.out.println("recognizeText.length()="+recognizeText.length()+" versoCharacter.size()="+versoCharacter.size()+" rectoCharacter.size()="+rectoCharacter.size()+" versoCharRect.size()="+versoCharRect.size()+" rectoCharRect.size()="+rectoCharRect.size());
					if(versoPageDefined && rectoPageDefined) // 両面あり
					{
						if(versoWritingMode==WRITINGMODE.NONE || rectoWritingMode==WRITINGMODE.NONE) // 書字方向がわからない
						{
							SetCharacterVersoRecto(recognizeText); // とりあえずversoはあって当然
						}
						else if(versoWritingMode==WRITINGMODE.VERTICAL && rectoWritingMode==WRITINGMODE.VERTICAL)
						{
							SetCharacterRectoVerso(recognizeText); // recto->verso
						}
						else if(versoWritingMode==WRITINGMODE.HORIZONTAL && rectoWritingMode==WRITINGMODE.HORIZONTAL)
						{
							SetCharacterVersoRecto(recognizeText); // verso->recto
						}
						else if(versoWritingMode==WRITINGMODE.VERTICAL && rectoWritingMode==WRITINGMODE.HORIZONTAL)
						{
							SetCharacterRectoVerso(recognizeText); // recto->verso
						}
						else if(versoWritingMode==WRITINGMODE.HORIZONTAL && rectoWritingMode==WRITINGMODE.VERTICAL)
						{
							SetCharacterRectoVerso(recognizeText); // recto->verso
						}
					}
					else if(versoPageDefined)
					{
						if(versoWritingMode==WRITINGMODE.NONE)
						{
							SetCharacterVersoRecto(recognizeText); // verso->recto
						}
						else if(versoWritingMode==WRITINGMODE.VERTICAL)
						{
							SetCharacterVersoRecto(recognizeText); // verso->recto
						}
						else if(versoWritingMode==WRITINGMODE.HORIZONTAL)
						{
							SetCharacterVersoRecto(recognizeText); // verso->recto
						}
					}
					else if(rectoPageDefined)
					{
						if(rectoWritingMode==WRITINGMODE.NONE)
						{
							SetCharacterRectoVerso(recognizeText); // recto->verso
						}
						else if(rectoWritingMode==WRITINGMODE.VERTICAL)
						{
							SetCharacterRectoVerso(recognizeText); // recto->verso
						}
						else if(rectoWritingMode==WRITINGMODE.HORIZONTAL)
						{
							SetCharacterRectoVerso(recognizeText); // recto->verso
						}
					}
					final int n1=versoCharacter.size()+rectoCharacter.size();
					final int n2=versoCharRect.size()+rectoCharRect.size();
					if(n1!=n2)
					{
						JOptionPane.showMessageDialog(null,L("テキスト（{1} 文字）がボックス（{2} 文字）に一致しません。",(n1+""),(n2+"")),"TessOCR",JOptionPane.ERROR_MESSAGE);
						return;
					}
					DrawRecognizedImage();
				}
			});
			languageBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent evt) {
					new JComboBox<String>();
					final String language_=(String)automaticCast(((JComboBox<?>)evt.getSource()).getSelectedItem());
					for(Object iso_o: iso_to_language.keySet())
					{
						if(!(iso_o instanceof String)) continue;
						final String iso=(String)iso_o;
						final String language_2=iso_to_language.get(iso);
						if(verbose) System.out.println(iso+" "+language_2);
						if(language_2.equals(language_)) {language=iso;break;}
					}
					if(verbose108) System.out.println("langBox language = "+language);
					if(!(new File(tessdataDir+language+".traineddata")).exists())
					{
						JOptionPane.showMessageDialog(null,L("文字認識辞書のディレクトリに辞書 {1} が存在していません。",(language+".traineddata")),"TessOCR",JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			wiperButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent evt) {
					final String text=wiperButton.getText();
					if(text.equals(L("消去")))
					{
						try{ImageIO.write(recognizeImage,imageType,new File(tempDir+imageName+"_"+wipedNo+_imageType));}
						catch(final Exception e){JOptionPane.showMessageDialog(null,L("画像の保存に失敗しました。")+e,"TessOCR",JOptionPane.ERROR_MESSAGE);return;}
						for(int i=(int)wipedRect.getY();i<=(int)(wipedRect.getY()+wipedRect.getHeight());i++) for(int j=(int)wipedRect.getX();j<=(int)(wipedRect.getX()+wipedRect.getWidth());j++) recognizeImage.setRGB(j,i,-1);
						wipedNo++;
						wiperButton.setText(L("復帰"));
					}
					else if(text.equals(L("復帰")))
					{
						wipedNo--;
						FileInputStream in=null;
						recognizeImage=null;
						try
						{
							in =new FileInputStream(tempDir+imageName+"_"+wipedNo+_imageType);
							recognizeImage=ImageIO.read(in);
						}
						catch(final Exception e)
						{
							JOptionPane.showMessageDialog(null,L("画像の復帰に失敗しました。")+e,"TessOCR",JOptionPane.ERROR_MESSAGE);
							return;
						}
						finally
						{
						     if(in!=null)
						     {
						     	try{in.close();}
						     	catch(final Exception e){JOptionPane.showMessageDialog(null,L("画像の復帰に失敗しました。")+e,"TessOCR",JOptionPane.ERROR_MESSAGE);return;}
						     }
						}

						if(wipedNo==0)
						wiperButton.setText(L("消去"));
					}
					DrawRecognizeImage();
				}
			});
			imageScrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener(){
				@Override
				public void adjustmentValueChanged(final AdjustmentEvent e)
				{
					if(stage==1) DrawImage();
					else if(stage==2) DrawRecognizeImage();
					else if(stage==3) DrawRecognizedImage();
				}
			});
			imageScrollPane.getHorizontalScrollBar().addAdjustmentListener(new AdjustmentListener(){
				@Override
				public void adjustmentValueChanged(final AdjustmentEvent e)
				{
					if(stage==1) DrawImage();
					else if(stage==2) DrawRecognizeImage();
					else if(stage==3) DrawRecognizedImage();
				}
			});
			marginPane.getDocument().addDocumentListener(new DocumentListener()
		    {
				@Override
				public void insertUpdate(final DocumentEvent e) {
					String text=marginPane.getText();
					Pattern pattern=Pattern.compile("^(\\d+),(\\d+),(\\d+),(\\d+)$");
					Matcher matcher=pattern.matcher(text);
					if(matcher.find())
					{
						marginInside=Integer.parseInt(matcher.group(1));
						marginOutside=Integer.parseInt(matcher.group(2));
						marginTop=Integer.parseInt(matcher.group(3));
						marginBottom=Integer.parseInt(matcher.group(4));
					}
					else
					{
						JOptionPane.showMessageDialog(null,L("余白の指定に誤りがあります。"),"TessOCR",JOptionPane.ERROR_MESSAGE);
					}
				}
				@Override
				public void removeUpdate(final DocumentEvent e) {
					
				}
				@Override
				public void changedUpdate(final DocumentEvent e) {
					String text=marginPane.getText();
					Pattern pattern=Pattern.compile("^(\\d+),(\\d+),(\\d+),(\\d+)$");
					Matcher matcher=pattern.matcher(text);
					if(matcher.find())
					{
						marginInside=Integer.parseInt(matcher.group(1));
						marginOutside=Integer.parseInt(matcher.group(2));
						marginTop=Integer.parseInt(matcher.group(3));
						marginBottom=Integer.parseInt(matcher.group(4));
					}
					else
					{
						JOptionPane.showMessageDialog(null,L("余白の指定に誤りがあります。"),"TessOCR",JOptionPane.ERROR_MESSAGE);
					}
				}
		    });
			ocrFrame.addWindowListener(new WindowAdapter(){
				@Override
				public void windowActivated(final WindowEvent evt) {
					if(stage==1) DrawImage();
					else if(stage==2) DrawRecognizeImage();
					else if(stage==3) DrawRecognizedImage();
				}
				@Override
				public void windowStateChanged(final WindowEvent evt) {
					if(stage==1) DrawImage();
					else if(stage==2) DrawRecognizeImage();
					else if(stage==3) DrawRecognizedImage();
				}
			});
			getButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent evt) {
					int n;
					final byte[] buffer =new byte[8192];
					
					String text;
					isBoxing=false;
					boxingFilename="";
					
					recognizeTextPane.setText("");
					recognizeTextPane.setEditable(false);
					recognizeTextPane.setLineWrap(false);
					recognizeTextPane.setBackground(Color.WHITE);

					ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					text=pageNoPane.getText();
					if(pageNoPane.getText().equals("")) text="1";
					sURL=urlPane.getText().replace(" ","");
					Pattern urlPattern_tccmd=Pattern.compile("^(...)\\.(.*?\\.exp\\d+)\\.tiff$");
					Pattern urlPattern_ndl = Pattern.compile("^http://kindai\\.da\\.ndl\\.go\\.jp/scrpt/ndlimageviewer-rgc\\.aspx\\?.*?$");
					Pattern urlPattern_ndl_ = Pattern.compile("^http://kindai\\.ndl\\.go\\.jp/info:ndljp/pid/\\d+$");
					Pattern urlPattern_file=Pattern.compile("^file:(.+)$");
					Pattern urlPattern_http=Pattern.compile("^http://.+$");
					
					
					final Matcher urlMatcher_tccmd=urlPattern_tccmd.matcher(sURL);
					Matcher urlMatcher_ndl = urlPattern_ndl.matcher(sURL);
					final Matcher urlMatcher_ndl_ = urlPattern_ndl_.matcher(sURL);
					final Matcher urlMatcher_file=urlPattern_file.matcher(sURL);
					final Matcher urlMatcher_http=urlPattern_http.matcher(sURL);
					imageURL=null;
					src="";
					
					if(urlMatcher_ndl_.find())
					{						
						// http://kindai.ndl.go.jp/info:ndljp/pid/1884095
						if(verbose108) System.out.println("getButton sURL = "+sURL);
						HttpURLConnection connection_=null;
						try{
							URL url=new URL(sURL);
							connection_=(HttpURLConnection)url.openConnection();
							connection_.setRequestMethod("GET");
							connection_.getResponseMessage();
						    if(connection_.getResponseCode()==-1) {JOptionPane.showMessageDialog(null,L("{1} へのアクセスに失敗しました。(1)",sURL),"TessOCR",JOptionPane.ERROR_MESSAGE);ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));return;}
						    else
						    {
						    	InputStream in=connection_.getInputStream();
						    	final OutputStream writer = new FileOutputStream(new File(tempDir+"ndl_"+".html"));
						        n = 0;
						        while (-1!=(n=in.read(buffer))) {
						          writer.write(buffer, 0, n);
						        }
						        in.close();
						      writer.flush();
						      writer.close();
						    }
						}
						catch(final Exception e){JOptionPane.showMessageDialog(null,L("{1} へのアクセスに失敗しました。(2)",sURL)+e,"TessOCR",JOptionPane.ERROR_MESSAGE);ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));return;}
						Pattern patternFrame2=Pattern.compile("<frame src=\".*?&tpl_pid=info:ndljp/pid/(\\d+)&tpl_jp_num=(\\d+)&tpl_vol_num=(\\d+)&");
						try{

							String line_;
							final BufferedReader reader2 = new BufferedReader(new InputStreamReader(new FileInputStream(new File(tempDir+"ndl_"+".html")),Charset.forName("UTF-8")));
							while((line_=reader2.readLine())!=null)
							{
								if(line_.length()==0)continue;
								Matcher matcherFrame2= patternFrame2.matcher(line_);
								if(matcherFrame2.find())
								{
									sURL="http://kindai.da.ndl.go.jp/scrpt/ndlimageviewer-rgc.aspx?pid=info:ndljp/pid/"+
									matcherFrame2.group(1)+"&jp="+matcherFrame2.group(2)+"&vol="+matcherFrame2.group(3)+"&vs=1200,900,0,10,0.1,0,200,200";
									if(verbose) System.out.println("sURL_="+sURL); 
							        break;
								}
							}
							reader2.close();
						}
						catch(final Exception e){JOptionPane.showMessageDialog(null,L("{1} へのアクセスに失敗しました。(3)",sURL)+e,"TessOCR",JOptionPane.ERROR_MESSAGE);ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));return;}
						urlMatcher_ndl=urlPattern_ndl.matcher(sURL);
					} // else nop
					if(verbose108) System.out.println("getButton sURL = "+sURL);
					if(urlMatcher_tccmd.find())
					{
						language=urlMatcher_tccmd.group(1);
						boxingFilename=urlMatcher_tccmd.group(1)+"."+urlMatcher_tccmd.group(2);
						try{imageURL=new URL("file:"+poolDir+sURL);src=sURL;}
						catch(final Exception e)
						{JOptionPane.showMessageDialog(null,L("{1} は無効なURLです。",sURL)+e,"TessOCR",JOptionPane.ERROR_MESSAGE);ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));return;}

						spreadButton.setEnabled(false);
						marginPane.setEnabled(false);
						rotatePane.setEnabled(false);
						wiperButton.setEnabled(false);
						modifyButton.setEnabled(false);
						String lang=iso_to_language.get(language);
						for(int j=0;j<languageBox.getItemCount();j++)
						{
							if(languageBox.getItemAt(j).equals(lang))
							{languageBox.setSelectedIndex(j);break;}
						}
						languageBox.setEnabled(false);
						recognizeButton.setEnabled(false);

            			isBoxing=true;
					}
					else if(urlMatcher_ndl.find())
					{
						if(verbose) System.out.println("ndl="+sURL);
						Pattern patternPageNo=Pattern.compile("^(\\d+)$");
						Matcher matcherPageNo=patternPageNo.matcher(text);
						if(!matcherPageNo.find()) {JOptionPane.showMessageDialog(null,L("ページ番号が不明です。"),"TessOCR",JOptionPane.ERROR_MESSAGE);ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));return;}
						if(Integer.parseInt(text)<1) {JOptionPane.showMessageDialog(null,L("ページ番号が不明です。"),"TessOCR",JOptionPane.ERROR_MESSAGE);ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));return;}
						sURL=sURL+"&koma="+text;
						pageNoPane.setText(text);
						if(verbose108) System.out.println("getButton sURL = "+sURL);
						HttpURLConnection connection_=null;
						try{
							URL url=new URL(sURL);
							connection_=(HttpURLConnection)url.openConnection();
							connection_.setRequestMethod("GET");
							connection_.getResponseMessage();
						    if(connection_.getResponseCode()==-1) {JOptionPane.showMessageDialog(null,L("{1} へのアクセスに失敗しました。(4)",sURL),"TessOCR",JOptionPane.ERROR_MESSAGE);ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));return;}
						    else
						    {
						    	InputStream in=connection_.getInputStream();
						    	final OutputStream writer = new FileOutputStream(new File(tempDir+"ndl_"+text+".html"));
						        n = 0;
						        while (-1!=(n=in.read(buffer))) {
						          writer.write(buffer, 0, n);
						        }
						        in.close();
						      writer.flush();
						      writer.close();
						    }
						}
						catch(final Exception e){JOptionPane.showMessageDialog(null,L("{1} へのアクセスに失敗しました。(5)",sURL)+e,"TessOCR",JOptionPane.ERROR_MESSAGE);ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));return;}
						Pattern patternImg2=Pattern.compile("<img id=\"imMain\" src=\"(.*?)\"");
						try{

							String line_;
							final BufferedReader reader2 = new BufferedReader(new InputStreamReader(new FileInputStream(new File(tempDir+"ndl_"+text+".html")),Charset.forName("UTF-8")));
							while((line_=reader2.readLine())!=null)
							{
								if(line_.length()==0)continue;
								Matcher matcherImg2= patternImg2.matcher(line_);
								if(matcherImg2.find())
								{
									imageURL=new URL(matcherImg2.group(1));
									break;
								}
							}
							reader2.close();
						}
						catch(final Exception e){JOptionPane.showMessageDialog(null,L("{1} へのアクセスに失敗しました。(6)",sURL)+e,"TessOCR",JOptionPane.ERROR_MESSAGE);ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));return;}
					}
					else if(urlMatcher_http.find())
					{try{imageURL=new URL(sURL);src=sURL;}catch(final Exception e){JOptionPane.showMessageDialog(null,L("{1} は無効なURLです。",sURL)+e,"TessOCR",JOptionPane.ERROR_MESSAGE);ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));return;}}
					else if(urlMatcher_file.find())
					{try{imageURL=new URL(sURL);src=sURL;}catch(final Exception e){JOptionPane.showMessageDialog(null,L("{1} は無効なURLです。",sURL)+e,"TessOCR",JOptionPane.ERROR_MESSAGE);ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));return;}}
					else
					{try{imageURL=new URL("file:"+sURL);src=sURL;}catch(final Exception e){JOptionPane.showMessageDialog(null,L("{1} は無効なURLです。",sURL)+e,"TessOCR",JOptionPane.ERROR_MESSAGE);ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));return;}}
					if(verbose108) System.out.println("getButton imageURL = "+imageURL);
					
					Matcher imageNameMatcher;
					if(imageURL!=null)
					{
						Pattern imageNamePattern = Pattern.compile("^(http://|file:)?(.+/)?(.*?)\\.(jpg|jpeg|png|gif|bmp|tif|tiff|pdf)$");
						imageNameMatcher=imageNamePattern.matcher(imageURL.toString());
					}
					else
					{JOptionPane.showMessageDialog(null,L("原画像が取得されませんでした。"),"TessOCR",JOptionPane.ERROR_MESSAGE);ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));return;}
					
					imageName="";
					imageType="";
					_imageType="";
					if(imageNameMatcher.find())
					{
			            imageName=imageNameMatcher.group(3);
						imageType=imageNameMatcher.group(4);
						_imageType="."+imageType;						
						stage=1;
						entered=false;
						getButton.setForeground(Color.BLACK);
						modifyButton.setForeground(Color.RED);
						recognizeButton.setForeground(Color.BLACK);
						recognizeOKButton.setForeground(Color.BLACK);

						versoFocus=FOCUS.NONE;
						rectoFocus=FOCUS.NONE;

						Date now=new Date();
						SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd-HHmmssSS");
						final String imageFile=sdf.format(now)+"#";
						if(verbose108) System.out.println("getButton imageFile = "+imageFile+_imageType);

						// 作業領域に取得
						File in2=new File(tempDir+imageFile+_imageType);
						if(!in2.exists())
						{
							InputStream in =null;
							OutputStream out=null;
							try
							{
						        in = imageURL.openStream();
						        out = new FileOutputStream(in2);
						        n = 0;
						        while (-1!=(n=in.read(buffer))) {
						          out.write(buffer, 0, n);
						        }
							}
							catch(final Exception e){JOptionPane.showMessageDialog(null,L("画像ファイルへのアクセスに失敗しました。(1)")+e,"TessOCR",JOptionPane.ERROR_MESSAGE);ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));return;}
							finally 
							{ // close inputstream and outputstream
							     try {if(in!=null) 
							     {
							    	 in.close();
							     }
							     if(out!=null) {out.flush();out.close();}} 
							     catch(final Exception e){JOptionPane.showMessageDialog(null,L("画像ファイルへのアクセスに失敗しました。(2)")+e,"TessOCR",JOptionPane.ERROR_MESSAGE);ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));return;}
							}
						}
						
						imageName=imageFile;
						if(verbose108) System.out.println("getButton imageName = "+imageName);
						if(imageType.equals("tiff") || imageType.equals("tif"))
						{
							Lib.RunCommand(new String[]{CONVERT,tempDir+imageName+".tiff",tempDir+imageName+".png"});
							imageType="png";
							_imageType="."+imageType;
						}
						else if(imageType.equals("pdf"))
						{
							String stdout=Lib.RunCommandWithStream(new String[]{PDFINFO,tempDir+imageName+".pdf"});
							String pages="";
							final Pattern pagesPattern=Pattern.compile("^Pages: +(\\d+)$");
							String[] array=stdout.split("\n");
							for(int j=0;j<array.length;j++)
							{
								final Matcher matcherPages=pagesPattern.matcher(array[j]);
								if(matcherPages.find())
								{ pages=matcherPages.group(1);break;}
							}
							if(verbose) System.out.println(pages);
							if(text.equals("1"))
							JOptionPane.showMessageDialog(null,stdout,"TessOCR",JOptionPane.ERROR_MESSAGE);
							// ページ番号の確認
							String imagePage="";
							final Pattern pagePattern=Pattern.compile("^(\\d+)$");
							final Matcher matcherPage=pagePattern.matcher(text);
							if(matcherPage.find())
							{
								imagePage=matcherPage.group(1);
							}
							else
							{JOptionPane.showMessageDialog(null,L("ページ番号が不明です。"),"TessOCR",JOptionPane.ERROR_MESSAGE);ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));return;}
							if(Integer.parseInt(text)<1 || Integer.parseInt(text)>Integer.parseInt(pages))
							{JOptionPane.showMessageDialog(null,L("ページ番号が不明です。"),"TessOCR",JOptionPane.ERROR_MESSAGE);ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));return;}
							
							String suffix="-000000";
							suffix=suffix.substring(0,7-text.length())+text;
							pageNoPane.setText(text);
							// -firstpage と -lastpage の指定でページが選択できる
							Lib.RunCommand(new String[]{PDFTOTEXT,"-f",text,"-l",text,tempDir+imageName+".pdf",tempDir+imageName+text+".txt"});
							
							File pdf2txt=new File(tempDir+imageName+text+".txt");
							if(pdf2txt.exists())
							{
								String text_from_pdf="";
								BufferedReader reader_from_pdf;
								try{
									String line;
									reader_from_pdf = new BufferedReader(new InputStreamReader(new FileInputStream(pdf2txt),Charset.forName("UTF-8")));	
									while((line=reader_from_pdf.readLine())!=null)
									{
										text_from_pdf+=(line+"\n");
									}
									reader_from_pdf.close();
									recognizeTextPane.setText(text_from_pdf);
							        recognizeTextPane.setEditable(true);
									recognizeTextPane.setLineWrap(true);
									recognizeTextPane.setBackground(Color.YELLOW);
									recognizeOKButton.setForeground(Color.RED);
								}
								catch(final Exception e){e.printStackTrace();}
							}
							
							Lib.RunCommand(new String[]{PDFTOPPM,"-f",text,"-l",text,tempDir+imageName+".pdf",tempDir+"#"});
							imageName+=text;
							Lib.RunCommand(new String[]{CONVERT,tempDir+"#"+suffix+".ppm",tempDir+imageName+".png"});
							imageType="png";
							_imageType="."+imageType;						
						}

						FileInputStream in0=null;
						originalImage=null;
						if(verbose108) System.out.println("getButton imageFile = "+imageName+_imageType);
						try{
							in0 =new FileInputStream(tempDir+imageName+_imageType);
							originalImage=ImageIO.read(in0);
						}
						catch(final IOException e){JOptionPane.showMessageDialog(null,L("原画像データの変換に失敗しました。")+e,"TessOCR",JOptionPane.ERROR_MESSAGE);ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));return;}
					    finally {if(in0!=null){try{in0.close();}catch(final IOException e){JOptionPane.showMessageDialog(null,L("原画像データの変換に失敗しました。")+e,"TessOCR",JOptionPane.ERROR_MESSAGE);ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));return;}}}
						imageWidth=originalImage.getWidth(null);
						imageHeight=originalImage.getHeight(null);
						imageRect.setRect(0,0,imageWidth,imageHeight);
						imagePane.setPreferredSize(new Dimension(imageWidth,imageHeight));
						
						if(isBoxing)
						{
							versoPage.setRect(0,0,imageWidth,imageHeight);
							versoPageDefined=true;
							rectoPageDefined=false;
							versoPageRect.setRect(versoPage.getX(),versoPage.getY(),versoPage.getWidth(),versoPage.getHeight());
							final File input=new File(poolDir+boxingFilename+".box");
							if(input.exists())
							{
								try{
									BufferedReader reader;
									String line;
									versoCharacter.clear();
									versoCharRect.clear();
									reader = new BufferedReader(new InputStreamReader(new FileInputStream(input),Charset.forName("UTF-8")));
									while((line=reader.readLine())!=null)
									{
										if(line.length()==0) continue;
										String[] column=line.split(" ");
										String ch=column[0];
										int x1=Integer.parseInt(column[1]);
										int y1=Integer.parseInt(column[2]);
										int x2=Integer.parseInt(column[3]);
										int y2=Integer.parseInt(column[4]);
										int left=(int)versoPageRect.getX()+x1; // 左隅　xはそのまま
										int top=(int)versoPageRect.getY()+(int)versoPageRect.getHeight()-y2-1; // 上下は反転
										int width=(x2-x1+1); // 右隅をwidthに変換
										int height=(y2-y1+1); // 上隅をheightに変換
										versoCharacter.add(ch);
										versoCharRect.add(new Rectangle(left,top,width,height));
									}
									reader.close();
									FileInputStream in10=null;
									recognizeImage=null;
									try
									{
										in10 =new FileInputStream(tempDir+imageName+_imageType);
										recognizeImage=ImageIO.read(in10);
									}
									catch(final Exception e)
									{
										JOptionPane.showMessageDialog(null,L("認識用画像の変換に失敗しました。")+e,"TessOCR",JOptionPane.ERROR_MESSAGE);
										ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
										return;
									}
									finally
									{
									     if(in10!=null)
									     {
									    	 try
									    	 {in10.close();}
									    	 catch(final Exception e){JOptionPane.showMessageDialog(null,L("認識用画像の変換に失敗しました。")+e,"TessOCR",JOptionPane.ERROR_MESSAGE);ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));return;}
									     }
									}
									stage=3;
									entered=false;
					        		getButton.setForeground(Color.BLACK);
					        		modifyButton.setForeground(Color.BLACK);
					        		recognizeButton.setForeground(Color.RED);
					        		recognizeOKButton.setForeground(Color.BLACK);
									DrawRecognizedImage();
								}
								catch(final Exception e){JOptionPane.showMessageDialog(null,L("{1} に対応するボックス・データへのアクセスに失敗しました。",sURL)+e,"TessOCR",JOptionPane.ERROR_MESSAGE);
								ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								return;
								}
							}
							else
							{
								JOptionPane.showMessageDialog(null,L("{1} に対応するボックス・データがありません。",sURL),"TessOCR",JOptionPane.ERROR_MESSAGE);
								ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								return;
							}
						}
						else if(!continueItem.getState())
						{
							if(spreadButton.isSelected())
							{
								final Rectangle rect=DetectBorder(originalImage);
								versoPage.setRect(rect.getX(),rect.getY(),(int)(rect.getWidth()/2),rect.getHeight());
								rectoPage.setRect(rect.getX()+(int)(rect.getWidth()/2),rect.getY(),(int)(rect.getWidth()/2),rect.getHeight());
								versoPageDefined=true;
								rectoPageDefined=true;
								versoPageRect.setRect(versoPage.getX()+marginOutside,versoPage.getY()+marginTop,versoPage.getWidth()-marginInside-marginOutside,versoPage.getHeight()-marginTop-marginBottom);
								rectoPageRect.setRect(rectoPage.getX()+marginInside,rectoPage.getY()+marginTop,rectoPage.getWidth()-marginInside-marginOutside,rectoPage.getHeight()-marginTop-marginBottom);
							}
							else
							{
								final Rectangle rect=DetectBorder(originalImage);
								versoPage.setRect(rect.getX(),rect.getY(),rect.getWidth(),rect.getHeight());
								versoPageDefined=true;
								rectoPageDefined=false;
								versoPageRect.setRect(versoPage.getX()+marginOutside,versoPage.getY()+marginTop,versoPage.getWidth()-marginInside-marginOutside,versoPage.getHeight()-marginTop-marginBottom);
							}

							DrawImage();
						}
						else
						DrawImage();
					}
					else
					{
						JOptionPane.showMessageDialog(null,L("{1} から画像ファイル名を取得するのに失敗しました。",sURL),"TessOCR",JOptionPane.ERROR_MESSAGE);
						ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						return;
					}
					ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					return;
				}
			});
			spreadButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent evt) {
					if(!continueItem.getState()) 
					{
						if(spreadButton.isSelected())
						{
							final Rectangle rect=DetectBorder(originalImage);
							versoPage.setRect(rect.getX(),rect.getY(),(int)(rect.getWidth()/2),rect.getHeight());
							rectoPage.setRect(rect.getX()+(int)(rect.getWidth()/2),rect.getY(),(int)(rect.getWidth()/2),rect.getHeight());
							versoPageDefined=true;
							rectoPageDefined=true;
							versoPageRect.setRect(versoPage.getX()+marginOutside,versoPage.getY()+marginTop,versoPage.getWidth()-marginInside-marginOutside,versoPage.getHeight()-marginTop-marginBottom);
							rectoPageRect.setRect(rectoPage.getX()+marginInside,rectoPage.getY()+marginTop,rectoPage.getWidth()-marginInside-marginOutside,rectoPage.getHeight()-marginTop-marginBottom);
						}
						else
						{
							final Rectangle rect=DetectBorder(originalImage);
							versoPage.setRect(rect.getX(),rect.getY(),rect.getWidth(),rect.getHeight());
							versoPageDefined=true;
							rectoPageDefined=false;
							versoPageRect.setRect(versoPage.getX()+marginOutside,versoPage.getY()+marginTop,versoPage.getWidth()-marginInside-marginOutside,versoPage.getHeight()-marginTop-marginBottom);
						}
					}
					DrawImage();
				}
			});
			modifyButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent evt) {
					recognizeTextPane.setText("");
					recognizeTextPane.setEditable(false);
					recognizeTextPane.setLineWrap(false);
					recognizeTextPane.setBackground(Color.WHITE);

					if(stage==0) {JOptionPane.showMessageDialog(null,L("原画像が取得されていません。"),"TessOCR",JOptionPane.ERROR_MESSAGE);return;}
					String text=rotatePane.getText()+">";
					Pattern rotatePattern= Pattern.compile("^\\d+>$");
					Matcher rotateMatcher=rotatePattern.matcher(text);
					text=thresholdPane.getText()+"%";
					Pattern thresholdPattern=Pattern.compile("^\\d+%$");
					Matcher thresholdMatcher=thresholdPattern.matcher(text);
					if(verbose108) System.out.println("modifyButton imageFile = "+imageName+"_"+wipedNo+_imageType);
					final boolean rotateGiven=rotateMatcher.find();
					final boolean thresholdGiven=thresholdMatcher.find();
					if(rotateGiven && thresholdGiven)
					{
						Lib.RunCommand(new String[]{CONVERT,"-colorspace","Gray",
						"-threshold",thresholdPane.getText()+"%","-rotate",rotatePane.getText()+">",
						tempDir+imageName+_imageType,tempDir+imageName+"_"+wipedNo+_imageType});
					}
					else if(!rotateGiven && thresholdGiven)
					{
						Lib.RunCommand(new String[]{CONVERT,"-colorspace","Gray",
						"-threshold",thresholdPane.getText()+"%",
						tempDir+imageName+_imageType,tempDir+imageName+"_"+wipedNo+_imageType});
					}
					else if(rotateGiven && !thresholdGiven)
					{
						Lib.RunCommand(new String[]{CONVERT,"-rotate",rotatePane.getText()+">",tempDir+imageName+_imageType,tempDir+imageName+"_"+wipedNo+_imageType});
					}
					else if(!rotateGiven && !thresholdGiven)
					{
						Lib.RunCommand(new String[]{CONVERT,tempDir+imageName+_imageType,tempDir+imageName+"_"+wipedNo+_imageType});
					}
					

					FileInputStream in=null;
					recognizeImage=null;
					try
					{
						if(verbose108) System.out.println("modifyButton recognizeImageFile = "+imageName+"_"+wipedNo+_imageType);
						in =new FileInputStream(tempDir+imageName+"_"+wipedNo+_imageType);
						recognizeImage=ImageIO.read(in);
					}
					catch(final Exception e)
					{
						JOptionPane.showMessageDialog(null,L("認識用画像の変換に失敗しました。")+e,"TessOCR",JOptionPane.ERROR_MESSAGE);
						return;
					}
					finally
					{
					     if(in!=null)
					     {
					    	 try
					    	 {in.close();}
					    	 catch(final Exception e){JOptionPane.showMessageDialog(null,L("認識用画像の変換に失敗しました。")+e,"TessOCR",JOptionPane.ERROR_MESSAGE);return;}
					     }
					}
					if(versoPageDefined) versoPageRect.setRect(versoPage.getX()+marginOutside,versoPage.getY()+marginTop,versoPage.getWidth()-marginInside-marginOutside,versoPage.getHeight()-marginTop-marginBottom);
					if(rectoPageDefined) rectoPageRect.setRect(rectoPage.getX()+marginInside,rectoPage.getY()+marginTop,rectoPage.getWidth()-marginInside-marginOutside,rectoPage.getHeight()-marginTop-marginBottom);
					stage=2;
					entered=false;
					
					getButton.setForeground(Color.BLACK);
					modifyButton.setForeground(Color.BLACK);
					recognizeButton.setForeground(Color.RED);
					recognizeOKButton.setForeground(Color.BLACK);
					
					fontName=fontNamePane.getText();
					
					focused=-1;
					versoFocus=FOCUS.NONE;
					rectoFocus=FOCUS.NONE;
					wipedRect.setRect(-1,-1,-1,-1);
					wipedNo=0;
					wiperButton.setText(L("消去"));
					DrawRecognizeImage();
				}
			});
			recognizeButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent evt) {
					if(stage!=2) {JOptionPane.showMessageDialog(null,L("認識用画像へ変換されていません。"),"TessOCR",JOptionPane.ERROR_MESSAGE);return;}
					stage=3;
					entered=false;
					getButton.setForeground(Color.BLACK);
					modifyButton.setForeground(Color.BLACK);
					recognizeButton.setForeground(Color.BLACK);
					recognizeOKButton.setForeground(Color.RED);
					recognizeButton.setEnabled(false);
					ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					final SwingWorker<Object, Object> sw=new SwingWorker<Object, Object>(){
						@Override
						public Object doInBackground()
						{
							Recognize();
							return null;
						}
						@Override
						public void done(){
							recognizeButton.setEnabled(true);
							ocrFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
					};
					sw.execute();
				}
			});
			recognizeOKButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent evt) {
					final String text;
					final String recognizedText;
					if(stage==3)
					{
						recognizedText=GetRecognizedPageText();
						if(generateDicItem.getState())
						{
							if(isBoxing)
							{
								if(!SaveBoxDataForDic(versoPageRect,versoCharacter,versoCharRect,poolDir+boxingFilename+".box")) return;
							}
							else
							{
								if(versoPageDefined)
								{
									Lib.RunCommand(new String[]{"cp",tempDir+language+"."+fontName+".exp"+expNo+".tiff",poolDir+language+"."+fontName+".exp"+expNo+".tiff"});
		
									if(!SaveBoxDataForDic(versoPageRect,versoCharacter,versoCharRect,poolDir+language+"."+fontName+".exp"+expNo+".box")) return;
								}
								if(rectoPageDefined)
								{
									Lib.RunCommand(new String[]{"cp",tempDir+language+"."+fontName+".exp"+(expNo+1)+".tiff",poolDir+language+"."+fontName+".exp"+(expNo+1)+".tiff"});
		
									if(!SaveBoxDataForDic(rectoPageRect,rectoCharacter,rectoCharRect,poolDir+language+"."+fontName+".exp"+(expNo+1)+".box")) return;
								}
								expNo+=2;
							}
						}
					}
					else
					{
						recognizedText=recognizeTextPane.getText();
						recognizeTextPane.setText("");
						recognizeTextPane.setBackground(Color.WHITE);
						recognizeOKButton.setForeground(Color.BLACK);
					}
					text=textPane.getText();
					final String text_;
					if(stage==3 && language.equals("jpn"))
					{
						String t=recognizedText.replaceAll(" ","");
						text_=t;
					}
					else
					text_=recognizedText;
					String new_text="";
					if(dot>0) 
					{
						if(text.length()>dot)
						{
							new_text=text.substring(0,dot)+text_+text.substring(dot);
						}
						else
						{
							new_text=text+text_;
						}
					}
					else
					{	new_text=text_+text;
					}
					textPane.setText(new_text);
					if(stage==3)
					{
						ocrFrame.dispose();
					}
				}
			});
			imagePane.addMouseListener(new MouseListener(){
				public void mouseEntered(final MouseEvent evt) {}
				public void mouseExited(final MouseEvent evt) {}
				public void mouseClicked(final MouseEvent evt) {}
				public void mousePressed(final MouseEvent evt) {
					final int x=evt.getX();
					final int y=evt.getY();
					pressedX=x;
					pressedY=y;
						if(stage==1)
						{
							versoFocus=FOCUS.NONE;
							
							if(versoPage.contains(x,y))
							{
								if(versoPage.getX()<=x && x<=versoPage.getX()+(int)versoPage.getWidth()/2)
								{
									if(versoPage.getY()<=y && y<=versoPage.getY()+(int)versoPage.getHeight()/2)
									{
										versoFocus=FOCUS.UPPER_LEFT;
									}
									else
									{
										versoFocus=FOCUS.LOWER_LEFT;
									}
								}
								else
								{
									if(versoPage.getY()<=y && y<=versoPage.getY()+(int)versoPage.getHeight()/2)
									{
										versoFocus=FOCUS.UPPER_RIGHT;
									}
									else
									{
										versoFocus=FOCUS.LOWER_RIGHT;
									}
								}
							}
							rectoFocus=FOCUS.NONE;
							if(rectoPage.contains(x,y))
							{
								if(rectoPage.getX()<=x && x<=rectoPage.getX()+(int)rectoPage.getWidth()/2)
								{
									if(rectoPage.getY()<=y && y<=rectoPage.getY()+(int)rectoPage.getHeight()/2)
									{
										rectoFocus=FOCUS.UPPER_LEFT;
									}
									else
									{
										rectoFocus=FOCUS.LOWER_LEFT;
									}
								}
								else
								{
									if(rectoPage.getY()<=y && y<=rectoPage.getY()+(int)rectoPage.getHeight()/2)
									{
										rectoFocus=FOCUS.UPPER_RIGHT;
									}
									else
									{
										rectoFocus=FOCUS.LOWER_RIGHT;
									}
								}
							}
							DrawImage();
						}
						else if(stage==2)
						{
							wipedRect.setRect(x,y,1,1);
							DrawRecognizeImage();
						}
						else if(stage==3)
						{
							focused=-1;
							if(versoPage.contains(x,y))
							{
								for(int i=0;i<versoCharRect.size();i++)
								if(versoCharRect.get(i).contains(x,y))
								{
									spinnerBoxX.setValue((int)versoCharRect.get(i).getX());
									spinnerBoxY.setValue((int)versoCharRect.get(i).getY());
									spinnerBoxW.setValue((int)versoCharRect.get(i).getWidth());
									spinnerBoxH.setValue((int)versoCharRect.get(i).getHeight());
									boxNoPane.setText((i+1)+"");
									focused=i;
									
									// 選択された文字の符号を表示
									focusedPane.setText(Integer.toHexString(versoCharacter.get(i).charAt(0)));
									imageScrollPane.requestFocusInWindow();
									break;
								}
							}
							else if(rectoPage.contains(x,y))
							{
								for(int i=0;i<rectoCharRect.size();i++)
								if(rectoCharRect.get(i).contains(x,y))
								{
									spinnerBoxX.setValue((int)rectoCharRect.get(i).getX());
									spinnerBoxY.setValue((int)rectoCharRect.get(i).getY());
									spinnerBoxW.setValue((int)rectoCharRect.get(i).getWidth());
									spinnerBoxH.setValue((int)rectoCharRect.get(i).getHeight());
									boxNoPane.setText((i+1)+"");
									focused=i+10000;
									
									// 選択された文字の符号を表示
									focusedPane.setText(Integer.toHexString(rectoCharacter.get(i).charAt(0)));
									imageScrollPane.requestFocusInWindow();
									break;
								}
							}
							DrawRecognizedImage();
						}
				}
				public void mouseReleased(final MouseEvent evt) {}
		    });
			imagePane.addMouseMotionListener(new MouseMotionListener(){
				public void mouseDragged(final MouseEvent evt)
				{
					final int x=evt.getX();
					final int y=evt.getY();
					final int px=pressedX-x;
					final int py=pressedY-y;
					pressedX=x;
					pressedY=y;
					if(stage==1)
					{
						if(versoPageDefined)
						{
							switch(versoFocus)
							{
							case UPPER_LEFT:
								versoPage.setRect((versoPage.getX()-px>=0)?versoPage.getX()-px:0,(versoPage.getY()-py>=0)?versoPage.getY()-py:0,(versoPage.getWidth()+px<=imageWidth)?versoPage.getWidth()+px:imageWidth,(versoPage.getHeight()+py<=imageHeight)?versoPage.getHeight()+py:imageHeight);
								break;
							case UPPER_RIGHT:
								versoPage.setRect((versoPage.getX()>=0)?versoPage.getX():0,(versoPage.getY()-py>=0)?versoPage.getY()-py:0,(versoPage.getWidth()-px<=imageWidth)?versoPage.getWidth()-px:imageWidth,(versoPage.getHeight()+py<=imageHeight)?versoPage.getHeight()+py:imageHeight);
								break;
							case LOWER_LEFT:
								versoPage.setRect((versoPage.getX()-px>=0)?versoPage.getX()-px:0,(versoPage.getY()>=0)?versoPage.getY():0,(versoPage.getWidth()+px<=imageWidth)?versoPage.getWidth()+px:imageWidth,(versoPage.getHeight()-py<=imageHeight)?versoPage.getHeight()-py:imageHeight);
								break;
							case LOWER_RIGHT:
								versoPage.setRect((versoPage.getX()>=0)?versoPage.getX():0,(versoPage.getY()>=0)?versoPage.getY():0,(versoPage.getWidth()-px<=imageWidth)?versoPage.getWidth()-px:imageWidth,(versoPage.getHeight()-py<=imageHeight)?versoPage.getHeight()-py:imageHeight);
								break;
							default:
							}
						}
						if(rectoPageDefined)
						{
							switch(rectoFocus)
							{
							case UPPER_LEFT:
								rectoPage.setRect((rectoPage.getX()-px>=0)?rectoPage.getX()-px:0,(rectoPage.getY()-py>=0)?rectoPage.getY()-py:0,(rectoPage.getWidth()+px<=imageWidth)?rectoPage.getWidth()+px:imageWidth,(rectoPage.getHeight()+py<=imageHeight)?rectoPage.getHeight()+py:imageHeight);
								break;
							case UPPER_RIGHT:
								rectoPage.setRect((rectoPage.getX()>=0)?rectoPage.getX():0,(rectoPage.getY()-py>=0)?rectoPage.getY()-py:0,(rectoPage.getWidth()-px<=imageWidth)?rectoPage.getWidth()-px:imageWidth,(rectoPage.getHeight()+py<=imageHeight)?rectoPage.getHeight()+py:imageHeight);
								break;
							case LOWER_LEFT:
								rectoPage.setRect((rectoPage.getX()-px>=0)?rectoPage.getX()-px:0,(rectoPage.getY()>=0)?rectoPage.getY():0,(rectoPage.getWidth()+px<=imageWidth)?rectoPage.getWidth()+px:imageWidth,(rectoPage.getHeight()-py<=imageHeight)?rectoPage.getHeight()-py:imageHeight);
								break;
							case LOWER_RIGHT:
								rectoPage.setRect((rectoPage.getX()>=0)?rectoPage.getX():0,(rectoPage.getY()>=0)?rectoPage.getY():0,(rectoPage.getWidth()-px<=imageWidth)?rectoPage.getWidth()-px:imageWidth,(rectoPage.getHeight()-py<=imageHeight)?rectoPage.getHeight()-py:imageHeight);
								break;
							default:
							}
						}
						DrawImage();
					}
					else if(stage==2)
					{
						final Rectangle dImageRect=wipedRect;
						wipedRect.setRect((int)dImageRect.getX(),(int)dImageRect.getY(),(int)(x-dImageRect.getX()+1),(int)(y-dImageRect.getY()+1));
						wiperButton.setText(L("消去"));
						DrawRecognizeImage();
					}
					else if(stage==3)
					{
						DrawRecognizedImage();
					}
				}
				public void mouseMoved(final MouseEvent evt) {
				}
			});
	        imageScrollPane.addKeyListener(new KeyListener(){
	            @Override
				public void keyTyped(final KeyEvent arg0) {
	            }
	            @Override
				public void keyPressed(final KeyEvent arg0) {
	            }
	            @Override
				public void keyReleased(final KeyEvent arg0){
	                // keyごとの処理
	    			if(stage==3)
	    			{
		                int keycode = arg0.getKeyCode();
		                int modifiers=arg0.getModifiersEx();
		                switch(keycode)
		                {
		                // <-
		                case KeyEvent.VK_LEFT: 
		                case KeyEvent.VK_UP:
			                if(focused>=0)
			            	{
			            		if(focused<10000)
				                {
				                	if(focused-1>=0)
				                	focused--;
				                }
				                else
				                {
				                	if(focused-10000-1>=0)
				                	focused--;
				                }
			            	}
			            	DrawRecognizedImage();
			            	break;
		                // ->
		                case KeyEvent.VK_RIGHT:
		                case KeyEvent.VK_DOWN:
			                if(focused>=0)
			            	{
			            		if(focused<10000)
				                {
				                	if(focused+1<versoCharRect.size())
				                	focused++;
				                }
				                else
				                {
				                	if(focused-10000+1<rectoCharRect.size())
				                	focused++;
				                }
			            	}
			            	DrawRecognizedImage();
			            	break;
			            default:
		                }
	    			}
	            }
	        });

		}
	}
}
