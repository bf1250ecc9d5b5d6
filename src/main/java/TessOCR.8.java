import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

// Shared state of the OCR window, the text and rectangle drawing helpers,
// a small browser window, and the process and file utilities.
public class TessOCR {

	// for debugging purpose
	final static Boolean verbose = false;

	// for file related info
	final static Boolean verbose107 = false;

	// for command execution info
	final static Boolean verbose108 = false;

	public static Hashtable<String, String> ja_to_locale = new Hashtable<>();

	// Notify which direction character are allocated
	public enum WRITINGMODE {VERTICAL,HORIZONTAL,NONE}

	// Notify what rectangle to draw
	public enum SHOW_RECT {TEXT,CHARACTER,BOTH,NONE}

	// Set which page is focused
	public enum FOCUS {NONE,UPPER_LEFT,UPPER_RIGHT,LOWER_LEFT,LOWER_RIGHT;};

	// Image panel
	public static JPanel imagePane;

	// output text
	public static JTextArea recognizeTextPane;

	// Box image to show
	public static JLabel boxImagePane;

	// checkbox to show box numbers or not
	public static CheckboxMenuItem showBoxNoItem;

	// top-left position of page
	// recto -----------+
	// verso ----+      |       v
	//           |   r  | t l  e
	//           | m b  | o    t
	//           | m o  | n    o
	//           | a t  | s    .
	// m         | r t  | c    .
	// a         | g o  | a    .
	// r      p  | i o  | p    .
	// g      g  | n m  | e    .
	// o      u  |           
	// i      t  |           
	// n         |           
	//+---> page +-----------+

	public static int marginInside = 0;
	public static int marginOutside = 0;
	public static int marginTop = 0;
	public static int marginBottom = 0;

	public static Boolean versoPageDefined;
	public static Boolean rectoPageDefined;

	// rectangle of page
	public static Rectangle versoPage = new Rectangle();
	public static Rectangle rectoPage = new Rectangle();

	// extracted character list to rendering and edit
	public static ArrayList<String> versoCharacter = new ArrayList<String>();
	public static ArrayList<String> rectoCharacter = new ArrayList<String>();

	// layout for the recto and verso page
	public static WRITINGMODE versoWritingMode;
	public static WRITINGMODE rectoWritingMode;

	public static SHOW_RECT showRect;
	public static FOCUS versoFocus;
	public static FOCUS rectoFocus;
	public static int focused;

	public static JSpinner spinnerBoxX,spinnerBoxY,spinnerBoxW,spinnerBoxH;
	public static JTextField focusedCharPane;

	public static BufferedImage recognizeImage;

	// localize a message, replacing {i} with the i-th argument
	public static String L(String ...str) {
		String s = ja_to_locale.get(str[0]);
		if(s==null) return str[0];
		for(int i=0;i<str.length;i++) {
			s = s.replace("{"+i+"}", str[i]);
		}
		return s;
	}

	public static class OCR extends JFrame {

		// Show recognized character to text area as horizontal
		public void SetTextHorizontally(String text) {

			recognizeTextPane.setText(text);

			if(focused>=0) {
				if(focused<10000)
					recognizeTextPane.setCaretPosition(focused);
				else
					recognizeTextPane.setCaretPosition(focused-10000);
			}
		}

		// ADD: Convert recognized character as vertical
		public void SetTextVertically(String text,int v_shift) {

			String[] lines = text.split("\n");
			int v = lines.length;
			int h = 0;

			// find maximum length of horizontal character to draw
			for(int j = 0; j < lines.length; j++) {

				if(h < lines[j].length()) h = lines[j].length();
			}

			int _focused = 0;	// local variable used to draw box not corresponding to HORIZONTAL character position

			if(focused>=0) {
				if(focused<10000)
					_focused = focused + v_shift;	// ad hoc.
				else
					_focused = focused - 10000;
			}

			String str = "";
			for(int i = 0; i < h; i++) {	// V
				for(int j = v - 1; j >= 0; j--) {	// H
					if(i < lines[j].length()) {
						str += "\t"+lines[j].substring(i,i+1);
					}
					else {
						str += "\t"+'\u00A0';
					}
				}
				str += "\n";
			}	// V
			// Show vertical text
			recognizeTextPane.setText(str);

			int array[][] = new int[h+1][v];
			int p = 0;

			// map from position on horizontal to vertical 
			for(int j = 0; j < v; j++) {
				for(int i = 0; i <= h; i++) {
					if(i <= lines[j].length()) {
						array[i][j] = p;	// regard array as vertical text
						p++;
					}
					else {
						array[i][j] = -1;	// out of vertical character range
					}
				}
			}

			int f = 0;
			Boolean charpos = false;

			// horizontal position to vertical position
			for(int i = 0; i <= h; i++) {

				for(int j = v - 1; j >= 0; j--) {

					if(array[i][j] == _focused) {

						int l = v * 2 + 1;
						int v_ = (v - j - 1)* 2 + 1;

						f = i*l + v_;	// shift related to drawing text

						if(v_>0)
							if (v_<l/2) f--;
							else f++;

						if(verbose) System.out.println("_focused="+_focused+" h="+i+" v="+j+" l="+l+" v_="+v_+" l/2="+l/2+" f_="+f);

						charpos = true;
						break;
					}
				}
				if(charpos) break;
			}

			if(f < text.length()) recognizeTextPane.setCaretPosition(f);
		}

		// ADD: Draw rect for character on the image.
		public void DrawCharRect(Graphics g,int focused,ArrayList<Rectangle> charRect,ArrayList<String> character) {

			if(verbose) System.out.println("focused="+focused+" charRect="+charRect.size()+" character="+character.size());

			// Draw character rect
			for(int i = 0; i < character.size(); i++) {

				if(character.get(i).equals("\n") || character.get(i).equals(" ")) continue;

				int x = (int)charRect.get(i).getX();
				int y = (int)charRect.get(i).getY();
				double width = charRect.get(i).getWidth();
				double height = charRect.get(i).getHeight();

				if(focused<0) {	// not edit
					g.setColor(Color.BLUE);
				}

				else if(i==focused) {	// draw red
					spinnerBoxX.setValue(x);
					spinnerBoxY.setValue(y);
					spinnerBoxW.setValue((int)width);
					spinnerBoxH.setValue((int)height);

					focusedCharPane.setText(character.get(i));

					try {
						double ratio = 70.0;
						if(width>height) ratio /= width;
						else ratio /= height;
						Image scaledImg = recognizeImage.getSubimage(x,y,(int)width,(int)height)
								.getScaledInstance((int)(ratio*width), (int)(ratio*height), Image.SCALE_SMOOTH);
						ImageIcon icon = new ImageIcon(scaledImg);
						boxImagePane.setIcon(icon);

					}
					catch(Exception e) {;}

					g.setColor(Color.RED);

					imagePane.scrollRectToVisible(new Rectangle(x,y,(int)width,(int)height));

					if(verbose) System.out.println(x+","+y+" "+width+"x"+height);
				}
				else {	// draw blue
					g.setColor(Color.BLUE);
				}

				if(showRect == SHOW_RECT.CHARACTER) {

					if(showBoxNoItem.getState()) g.drawString(""+(i+1)+" ",x,y);
					g.drawRect(x,y,(int)width,(int)height);
				}
			}

			super.paint(g);
		}

		// Get combined recognized text from verso and recto page
		public String GetRecognizedPageText() {

			String text = "";

			if(versoPageDefined && rectoPageDefined) {

				if(versoWritingMode != WRITINGMODE.NONE && rectoWritingMode != WRITINGMODE.NONE) {

					if(versoWritingMode == WRITINGMODE.VERTICAL && rectoWritingMode == WRITINGMODE.VERTICAL) {

						text = GetRecognizedText(rectoCharacter)+GetRecognizedText(versoCharacter);
					}
					else if(versoWritingMode == WRITINGMODE.HORIZONTAL && rectoWritingMode == WRITINGMODE.HORIZONTAL) {

						text = GetRecognizedText(versoCharacter)+GetRecognizedText(rectoCharacter);
					}
					else if(versoWritingMode == WRITINGMODE.VERTICAL && rectoWritingMode == WRITINGMODE.HORIZONTAL) {

						text = GetRecognizedText(versoCharacter)+GetRecognizedText(rectoCharacter);
					}
					else if(versoWritingMode == WRITINGMODE.HORIZONTAL && rectoWritingMode == WRITINGMODE.VERTICAL) {

						text = GetRecognizedText(rectoCharacter)+GetRecognizedText(versoCharacter);
					}
				}
				else {
					text = GetRecognizedText(versoCharacter)+GetRecognizedText(rectoCharacter);
				}
			}
			else if(versoPageDefined) {

				if(versoWritingMode == WRITINGMODE.NONE) {

					text = GetRecognizedText(versoCharacter);
				}
				else if(versoWritingMode == WRITINGMODE.VERTICAL) {

					text = GetRecognizedText(versoCharacter);
				}
				else if(versoWritingMode == WRITINGMODE.HORIZONTAL) {

					text = GetRecognizedText(versoCharacter);
				}
			}
			else if(rectoPageDefined) {

				if(rectoWritingMode == WRITINGMODE.NONE) {

					text = GetRecognizedText(rectoCharacter);
				}
				else if(rectoWritingMode == WRITINGMODE.VERTICAL) {

					text = GetRecognizedText(rectoCharacter);
				}
				else if(rectoWritingMode == WRITINGMODE.HORIZONTAL) {

					text = GetRecognizedText(rectoCharacter);
				}
			}

			return text;
		}

		// ADD: Get recognized text from a character list
		public String GetRecognizedText(ArrayList<String> character) {

			String text = "";

			for(int i = 0; i < character.size(); i++) {

				if(character.get(i).equals("\n")) text += "\n";
				else if(character.get(i).equals(" ")) text += " ";
				else text+=(character.get(i));
			}

			return text;
		}

		// ADD: Draw rect for text on the image.
		public void DrawTextRect(Graphics g,ArrayList<Rectangle> textRect) {

			for(int i = 0; i < textRect.size(); i++) {

				g.setColor(Color.GREEN);

				g.drawString(""+(i+1)+" ",(int)textRect.get(i).getX(),(int)textRect.get(i).getY());

				g.drawRect((int)textRect.get(i).getX(),
						(int)textRect.get(i).getY(),
						(int)textRect.get(i).getWidth(),
						(int)textRect.get(i).getHeight());
			}

			super.paint(g);
		}

		// Draw rectangle around the page
		public void DrawPageRect(Graphics g) {

			// for verso page
			if(versoPageDefined) {

				if(versoFocus != FOCUS.NONE) {

					g.setColor(Color.RED);

					// surrounding rect of page
					g.drawRect((int)versoPage.getX(),
							(int)versoPage.getY(),
							(int)versoPage.getWidth(),
							(int)versoPage.getHeight());

					// surrounding rect of corner
					switch (versoFocus) {
					case UPPER_LEFT:

						g.drawRect((int)(versoPage.getX()-5.0),
								(int)(versoPage.getY()-5.0),
								10,
								10);
						break;
					case UPPER_RIGHT:

						g.drawRect((int)(versoPage.getX()+versoPage.getWidth()-5.0),
								(int)(versoPage.getY()-5.0),
								10,
								10);
						break;
					case LOWER_LEFT:
						g.drawRect((int)(versoPage.getX()-5.0),
								(int)(versoPage.getY()+versoPage.getHeight()-5.0),
								10,
								10);
						break;
					case LOWER_RIGHT:
						g.drawRect((int)(versoPage.getX()+versoPage.getWidth()-5.0),
								(int)(versoPage.getY()+versoPage.getHeight()-5.0),
								10,
								10);
						break;
					default:
						break;
					}
				}
				else {
					g.setColor(Color.BLUE);
					g.drawRect((int)versoPage.getX(),
							(int)versoPage.getY(),
							(int)versoPage.getWidth(),
							(int)versoPage.getHeight());
				}

				g.setColor(Color.CYAN);

				// margin between page rect
				g.drawRect((int)(versoPage.getX()+marginOutside),
						(int)(versoPage.getY()+marginTop),
						(int)(versoPage.getWidth()-marginInside-marginOutside),
						(int)(versoPage.getHeight()-marginTop-marginBottom));

			}

			// for recto page
			if(rectoPageDefined) {

				if(rectoFocus != FOCUS.NONE) {

					g.setColor(Color.RED);

					// surrounding rect of page
					g.drawRect((int)rectoPage.getX(),
							(int)rectoPage.getY(),
							(int)rectoPage.getWidth(),
							(int)rectoPage.getHeight());

					// surrounding rect of corner
					switch (rectoFocus) {
					case UPPER_LEFT:

						g.drawRect((int)(rectoPage.getX()-5.0),
								(int)(rectoPage.getY()-5.0),
								10,
								10);
						break;
					case UPPER_RIGHT:

						g.drawRect((int)(rectoPage.getX()+rectoPage.getWidth()-5.0),
								(int)(rectoPage.getY()-5.0),
								10,
								10);
						break;
					case LOWER_LEFT:
						g.drawRect((int)(rectoPage.getX()-5.0),
								(int)(rectoPage.getY()+rectoPage.getHeight()-5.0),
								10,
								10);
						break;
					case LOWER_RIGHT:
						g.drawRect((int)(rectoPage.getX()+rectoPage.getWidth()-5.0),
								(int)(rectoPage.getY()+rectoPage.getHeight()-5.0),
								10,
								10);
						break;
					default:
						break;
					}
				}
				else {
					g.setColor(Color.BLUE);
					g.drawRect((int)rectoPage.getX(),
							(int)rectoPage.getY(),
							(int)rectoPage.getWidth(),
							(int)rectoPage.getHeight());
				}

				g.setColor(Color.CYAN);

				// margin between page rect
				g.drawRect((int)(rectoPage.getX()+marginInside),
						(int)(rectoPage.getY()+marginTop),
						(int)(rectoPage.getWidth()-marginInside-marginOutside),
						(int)(rectoPage.getHeight()-marginTop-marginBottom));

			}

			super.paint(g);
		}
	};

	// Simple window showing html pages
	public static class MyBrowser extends JFrame {

		protected JTextField urlTextField;
		protected JTextField statusTextField;
		protected JEditorPane editorPane;
		public MyBrowser(String location) {

			super("MyBrowser");

			createGUI(location);
		}

		protected void createGUI(String location) {

			Container content = getContentPane();
			content.setLayout(new BorderLayout());

			// Upper half: URL field

			JPanel topHalf = new JPanel();

			urlTextField = new JTextField(location,60);

			urlTextField.setEditable(false);

			topHalf.add(urlTextField);

			content.add(topHalf, BorderLayout.NORTH);

			// Center: editor pane inside scroll pane 

			editorPane = new JEditorPane();
			editorPane.setEditable(false);

			JScrollPane scrollPane = new JScrollPane(editorPane);
			content.add(scrollPane, BorderLayout.CENTER);

			// Lower half: status panel

			JPanel bottomHalf = new JPanel();

			statusTextField = new JTextField(location,60);

			statusTextField.setEditable(false);

			bottomHalf.add(statusTextField);

			content.add(bottomHalf, BorderLayout.SOUTH);


			// Setting up events

			openURL(location);

			urlTextField.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent event) {

					openURL(event.getActionCommand());
				}
			});

			editorPane.addHyperlinkListener(new LinkActivator());

			setSize(1000, 800);

			setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

			setVisible(true);
		}

		protected void openURL(String url) {

			try {
				URL u = new URL(url);

				editorPane.setPage(u);
				urlTextField.setText(u.toExternalForm());
			}
			catch(Exception e) {
				JOptionPane.showMessageDialog(null, L("{1} は無効なURLです。",url)+"\n"+e, "TessOCR", JOptionPane.ERROR_MESSAGE);
				System.exit(0);
			}
		}

		class LinkActivator implements HyperlinkListener {

			public void hyperlinkUpdate(HyperlinkEvent e) {

				String url = e.getURL().toString();

				statusTextField.setText(url);

				try {
					Pattern pattern = Pattern.compile("^.+[/\\\\](.*?)\\.(.*?)$");
					Matcher matcher = pattern.matcher(url);

					if(matcher.find()) {
						String filebody = matcher.group(1);
						String extension = matcher.group(2);
						String filename=filebody+"."+extension;

						if(extension.equals("html")) {
							if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
								JEditorPane pane = (JEditorPane) e.getSource();
								if (e instanceof HTMLFrameHyperlinkEvent) {
									HTMLFrameHyperlinkEvent  evt = (HTMLFrameHyperlinkEvent)e;
									HTMLDocument doc = (HTMLDocument)pane.getDocument();
									doc.processHTMLFrameHyperlinkEvent(evt);
								} 
								else {
									pane.setPage(e.getURL());
								}
							}
						}
					}
				}
				catch(Throwable t) {
					JOptionPane.showMessageDialog(null,L("{1} は無効なURLです。",url), "TessOCR", JOptionPane.ERROR_MESSAGE);
					System.exit(0);
				}
			}
		}
	}

	public static class Lib {

		// run command;
		public static String RunCommandWithStream(String[] cmd) {

			if(verbose108) {

				String s="command : ";
				for(int i=0;i<cmd.length;i++) {
					s = s + cmd[i]+" ";
				}
				System.out.println(s);
			}

			Process build_process = null;
			String result = "";

			try {
				ProcessBuilder pb = new ProcessBuilder(cmd);

				pb.redirectErrorStream(false);
				build_process = pb.start();
				build_process.waitFor();

				result = GetStandardStream(build_process.getInputStream());

				build_process.destroy();
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		public static void RunCommand(String[] cmd) {

			if(verbose108) {

				String s="command : ";
				for(int i=0;i<cmd.length;i++) {
					s = s + cmd[i]+" ";
				}
				System.out.println(s);
			}

			Process build_process = null;

			try {
				ProcessBuilder pb = new ProcessBuilder(cmd);
				build_process = pb.start();
				build_process.waitFor();

				build_process.destroy();

			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		// get stdout stream
		public static String GetStandardStream(final InputStream is) throws IOException {

			String result = "";
	    	String line;

			Charset cs = Charset.forName("UTF-8");
	    	BufferedReader br=new BufferedReader(new InputStreamReader(is,cs));

	    	while(true) {
			    line = br.readLine();
			    if(line == null) break;
			    result = result.concat(line+"\n");
	    	}

	    	return result;
	    }

		// remove all file from dir
		public static void CleanDir(final String src) {

			// destination dir
			File dc = new File(src);

			if(dc.exists()) {
				File[] as_long_as_files = dc.listFiles();

				for (int i = 0; i < as_long_as_files.length; i++) {

					try {
						String filename = as_long_as_files[i].getName();
						File x = new File(src+filename);
						if(!x.isDirectory()) {
							x.delete();
							if(verbose107) System.out.println("dir = "+src+" file = "+filename);
						}
					} catch (Exception e) {
						JOptionPane.showMessageDialog(null, src+"内の清掃に失敗しました。",
								"TessOCR", JOptionPane.ERROR_MESSAGE);
						break;
					}
				}
			}
		}

		// listen Child Process stream preventing wait
		public static class Catcher extends Thread {

			Reader reader;
			StringWriter stringWriter = new StringWriter();

			public Catcher(Reader reader) {this.reader = reader;} 
			@Override
			public void run() {
				try{
					int c;
					while((c = reader.read()) != -1) stringWriter.write((char)c);
				}
				catch(IOException e){e.printStackTrace();}
			}
		}
	}
}
