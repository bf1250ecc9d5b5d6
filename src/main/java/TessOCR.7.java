import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TessOCR {

    // デバッグ情報の表示
    static final Boolean verbose = false;
    static final Boolean verbose107 = false;

    public static JPanel imagePane;
    public static Boolean versoPageDefined; // 版面を定義したフラグ
    public static Boolean rectoPageDefined; // 版面を定義したフラグ

    public static Rectangle wipedRect = new Rectangle();
    public static ArrayList<Rectangle> versoCharRect = new ArrayList<Rectangle>();
    public static ArrayList<Rectangle> rectoCharRect = new ArrayList<Rectangle>();
    public static ArrayList<Rectangle> versoTextRect = new ArrayList<Rectangle>();
    public static ArrayList<Rectangle> rectoTextRect = new ArrayList<Rectangle>();
    public static ArrayList<String> versoCharacter = new ArrayList<String>();
    public static ArrayList<String> rectoCharacter = new ArrayList<String>();
    public static WRITINGMODE versoWritingMode;
    public static WRITINGMODE rectoWritingMode;

    public static enum WRITINGMODE {
	VERTICAL, HORIZONTAL, NONE
    };

    public static enum SHOW_RECT {
	TEXT, CHARACTER, BOTH, NONE
    };

    public static SHOW_RECT showRect;

    public static int focused;
    
    public static URL imageURL;
    public static String imageName;
    public static String _imageType;
    public static BufferedImage originalImage;
    public static BufferedImage recognizeImage;
    public static String language;
    public static String fontName;
    public static int expNo;

    public static class OCR extends JFrame {

    	public WRITINGMODE CharRect2TextRect( String boxchars, Rectangle pageRect, ArrayList<String> character, ArrayList<Rectangle> charRect, ArrayList<Rectangle> textRect) {

        if (verbose) System.out.println( "recognizedBoxFile="+boxchars+" charRect="
	    +charRect.size()+" textRect="+ textRect.size());

		BufferedReader reader;
		String line;
		String recognizedChar;
		int left, bottom, right, top;
		WRITINGMODE writingMode = WRITINGMODE.NONE;
		try {
		    textRect.clear();
		    charRect.clear();
		    File inputFile = new File(boxchars);
		    if (!inputFile.exists()){
			JOptionPane.showMessageDialog(null, TessOCR.L("ボックス・データがありません。"), "TessOCR",
				JOptionPane.ERROR_MESSAGE);
			return WRITINGMODE.NONE;
		    }
		    reader = new BufferedReader(new InputStreamReader(new FileInputStream(inputFile),
			    Charset.forName("UTF-8")));
		    for (int i = 0 ; i < character.size(); i++){
			if( character.get(i).equals("\n")){
			    charRect.add(new Rectangle( -1, -1, 0, 0)); 
			    continue;
			} else if( character.get(i).equals(" ")){
			    charRect.add(new Rectangle( -1, -1, 0, 0)); 
			    continue;
			}

			line = reader.readLine();
			if (line != null && line.length()>0) {
			    String[] strings = line.split(" ");
			    recognizedChar = strings[0];
			    left = Integer.parseInt( strings[1]);
			    bottom = Integer.parseInt( strings[2]);
			    right = Integer.parseInt( strings[3]);
			    top = Integer.parseInt( strings[4]);

			    int x =  (int)pageRect.getX() + left;
			    int y =  (int)pageRect.getY() + (int)pageRect.getHeight() - top-1;
			    charRect.add(new Rectangle( x, y, right-left+1, top-bottom+1)); 
			}

		    } // for
		    reader.close();

		    if (character.size() != charRect.size()) {
			JOptionPane.showMessageDialog(null, TessOCR.L("テキスト（{1} 文字）がボックス（{2} 文字）に一致しません。",character.size()+"",charRect.size()+""), "TessOCR", JOptionPane.ERROR_MESSAGE);
			return null;
		    }
		} catch (Exception ex) {
		    JOptionPane.showMessageDialog(null, L("ボックス・データの取得に失敗しました。")+ex, "TessOCR", JOptionPane.ERROR_MESSAGE);
			return null;
		}

		if( charRect.size() < 2 ){
                    JOptionPane.showMessageDialog(null, TessOCR.L("文字進行方向を決定するための十分な文字数がありません。"), "TessOCR", JOptionPane.ERROR_MESSAGE);
		    return null;
		}

		int Hcnt = 0;
		int Vcnt = 0;

		int x0 = (int)charRect.get(0).getX();
		int y0 = (int)charRect.get(0).getY();
		int x1 = 0;
		int y1 = 0;

		// 版面内にある最初の文字を基準にする
		int start = 1;
		int p0=0;
		while( p0 < charRect.size()){
		    x1 = (int)charRect.get(p0).getX();
		    y1 = (int)charRect.get(p0).getY();
		    int w = (int)charRect.get(p0).getWidth();
		    int h = (int)charRect.get(p0).getHeight();
		    if (pageRect.contains( x1, y1, w, h) && w >0 && h>0){
			x0 = x1;
			y0 = y1;
			start = p0 + 1;
			break;
		    }
		    p0++;
		}

		for( int i= start; i<charRect.size(); i++){
		    x1 = (int)charRect.get(i).getX();
		    y1 = (int)charRect.get(i).getY();
		    int w = (int)charRect.get(i).getWidth();
		    int h = (int)charRect.get(i).getHeight();
		    if (verbose) System.out.println(" "+i+" "+x1+","+y1+" "+w+"x"+h);
		    if ( pageRect.contains( x1, y1, w, h) && w >0 && h>0){
			if (x1-10 <  x0 && x0 < x1 +10)Vcnt ++ ;
			else x0 = x1;
			if (y1-10 <  y0 && y0 < y1 +10)Hcnt ++ ;
			else y0 = y1;
		    }
		}

		if (verbose) System.out.println(" V="+Vcnt+ " H="+Hcnt);

		if (Vcnt > Hcnt){
		    writingMode= WRITINGMODE.VERTICAL;
		} else if (Vcnt < Hcnt){
		    writingMode= WRITINGMODE.HORIZONTAL;
		} else {
		    JOptionPane.showMessageDialog(null, TessOCR.L("文字進行方向を決定するための十分な文字数がありません。"), "TessOCR", JOptionPane.ERROR_MESSAGE);
		    return null;
		}

		x0 = (int)charRect.get(0).getX() ;
		y0 = (int)charRect.get(0).getY();
		int w0 = (int)charRect.get(0).getWidth();
		int h0 = (int)charRect.get(0).getHeight();

		if (verbose) System.out.println(" 0 "+x0+","+y0+" "+w0+"x"+h0);

		x1 = x0 ;
		y1 = y0 ;
		int minx = x0 ;
		int miny = y0 ;
		int maxx = x0+w0-1;
		int maxy = y0+h0-1;
		int wmax = w0 ;
		int hmax = h0 ;

		if (verbose) System.out.println("pageRect "+(int)pageRect.getX()+","+(int)pageRect.getY()+" "+
		    (int)pageRect.getWidth()+"x"+(int)pageRect.getHeight());

  		for( int i=1; i<charRect.size(); i++){
		    int x2 = (int)charRect.get(i).getX();
		    int y2 = (int)charRect.get(i).getY();
		    int w2 = (int)charRect.get(i).getWidth();
		    int h2 = (int)charRect.get(i).getHeight();
		    if (verbose) System.out.println(" "+i+" "+x2+","+y2+" "+w2+"x"+h2);
		    if (w2 > 0 && h2>0 && pageRect.contains(x2, y2, w2, h2)){
			if( writingMode== WRITINGMODE.VERTICAL){
			    if( x1 - x2 > wmax){
				if (verbose) System.out.println(" V "+minx+"-"+maxx+","+miny+"-"+maxy+" "+(maxx-minx+1)+"x"+(maxy-miny+1)+"\n");
				textRect.add(new Rectangle(minx, miny, maxx-minx+1, maxy-miny+1));
				minx = x2;
				miny = y2;
				maxx = x2+w2-1;
				maxy = y2+h2-1;
			    } else {
				if (minx > x2) minx =  x2;
				if (miny > y2) miny =  y2;
				if (maxx < x2+w2-1) maxx =  x2+w2-1;
				if (maxy < y2+h2-1) maxy =  y2+h2-1;
				if (wmax < w2 ) wmax = w2;
				if (hmax < h2 ) hmax = h2;
			    }
			    x1 = x2;
			    y1 = y2;
			} else if( writingMode== WRITINGMODE.HORIZONTAL){
			    if( y2 - y1 > hmax){
				if (verbose) System.out.println(" H "+minx+"-"+maxx+","+miny+"-"+maxy+" "+(maxx-minx+1)+"x"+(maxy-miny+1)+"\n");
				textRect.add(new Rectangle(minx, miny, maxx-minx+1, maxy-miny+1));
				minx = x2;
				miny = y2;
				maxx = x2+w2-1;
				maxy = y2+h2-1;
			    } else {
				if (minx > x2) minx =  x2;
				if (miny > y2) miny =  y2;
				if (maxx < x2+w2-1 ) maxx =  x2+w2-1;
				if (maxy < y2+h2-1 ) maxy =  y2+h2-1;
				if (wmax < w2 ) wmax = w2;
				if (hmax < h2 ) hmax = h2;
			    }
			    x1 = x2;
			    y1 = y2;
			}
		    }
		}
		textRect.add( new Rectangle( minx, miny, maxx-minx+1, maxy-miny+1));
		return writingMode;
	    }



	/**  ボックス・データの保存 */
    	public Boolean SaveBoxDataForDic( Rectangle pageRect, ArrayList<String>character, ArrayList<Rectangle> charRect, String boxFileName) {

		String errmsg="";

		try {
		    File outputFile = new File(boxFileName);
		    BufferedWriter boxWriter = new BufferedWriter(new OutputStreamWriter(
			    new FileOutputStream(outputFile), Charset.forName("UTF-8")));
		    for (int i=0 ; i <  character.size() ; i++ ){
			if( character.get(i).equals("\n")){
			    continue;
			} else if( character.get(i).equals(" ")){
			    continue;
			}
			int left = (int)charRect.get(i).getX() - (int)pageRect.getX();
			int right= left + (int)charRect.get(i).getWidth()-1;
			int top= (int)pageRect.getY() + (int)pageRect.getHeight()- (int)charRect.get(i).getY()-1;
			int bottom= top - (int)charRect.get(i).getHeight()+1;

			if (verbose)System.out.println( i+" x="+charRect.get(i).getX()+" y="+charRect.get(i).getY()+" W="+pageRect.getWidth()+" H="+pageRect.getHeight()
			    +" w="+(right-left)+" h="+(top-bottom)+" "+left+" "+bottom+" "+right+" "+top);

			boxWriter.write(character.get(i)+" "+left+" "+bottom+" "+right+" "+top + " 0\n");
		    }
		    boxWriter.close();
		} catch (Exception ex) {
		    JOptionPane.showMessageDialog(null, L("ボックス・データの保存に失敗しました。")+"\n"+ex +"\n"+errmsg, "TessOCR",
			    JOptionPane.ERROR_MESSAGE);
		    return false;
		}
		if( errmsg != ""){
		    JOptionPane.showMessageDialog(null, L("ボックス・データの保存に失敗しました。")+"\n"+errmsg, "TessOCR",
			JOptionPane.ERROR_MESSAGE);
		    return false;
		}
		// 作業用ログに追記する
		try {
		    Date date = new Date();
		    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    FileWriter fw = new FileWriter(new File("tesspool.log"), true);
		    fw.write( imageURL+"\t"+imageName+_imageType+"\t"+language+"."+fontName+".exp"+expNo+"\t"+format.format(date)+"\n");
		    fw.close();
		} catch (IOException ex) {
		    JOptionPane.showMessageDialog(null, L("文字認識辞書作業用ログへの追記に失敗しました。")+"\n"+ex, "TessOCR",
			JOptionPane.ERROR_MESSAGE);
		    return false;
		}

		return true;
	    } // SaveBoxDataForDic

	public void DrawImage() {
	    if (originalImage == null)
		return;
	    Graphics g = imagePane.getGraphics();
	    Dimension ps = imagePane.getSize();
	    g.setColor(Color.LIGHT_GRAY);
	    if (verbose107) System.out.println( "imagePaneSize.width = "+ps.width+" imagePaneSize.height = "+ps.height);
	    g.fillRect(0, 0, ps.width, ps.height);
	    g.drawImage(originalImage, 0, 0, null);
	    DrawPageRect(g);

	    super.paint(g);
	}

	public void DrawRecognizeImage() {
	    if (recognizeImage == null)
		return;
	    Graphics g = imagePane.getGraphics();
	    Dimension ps = imagePane.getSize();
	    g.setColor(Color.LIGHT_GRAY);
	    g.fillRect(0, 0, ps.width, ps.height);
	    g.drawImage(recognizeImage, 0, 0, null);
	    DrawPageRect(g);
	    if (wipedRect.getX() >= 0) {
		g.setColor(Color.RED);
		g.drawRect((int) wipedRect.getX(), (int) wipedRect.getY(), (int) wipedRect.getWidth(),
			(int) wipedRect.getHeight());
	    }
	    super.paint(g);
	}

	public void DrawRecognizedImage() {

	    if (recognizeImage == null) return;

	    Graphics g = imagePane.getGraphics();
	    Dimension ps = imagePane.getSize();
	    g.setColor(Color.LIGHT_GRAY);
	    g.fillRect(0, 0, ps.width, ps.height);
	    g.drawImage(recognizeImage, 0, 0, null);
	    DrawPageRect(g);
	    if (focused < 10000){
		DrawCharRect(g, focused, versoCharRect, versoCharacter); // フォーカスを示すのはひとつだけ
		DrawCharRect(g, -1, rectoCharRect, rectoCharacter);
	    } else {
		DrawCharRect(g, -1, versoCharRect, versoCharacter);
		DrawCharRect(g, focused-10000, rectoCharRect, rectoCharacter);
	    }

	    if (showRect == SHOW_RECT.TEXT || showRect == SHOW_RECT.BOTH) {
		if (versoPageDefined)
		    DrawTextRect(g, versoTextRect);
		if (rectoPageDefined)
		    DrawTextRect(g, rectoTextRect);
	    }
	    if( versoPageDefined && rectoPageDefined){
		if( versoWritingMode== WRITINGMODE.NONE || rectoWritingMode== WRITINGMODE.NONE){
		    SetTextHorizontally( GetRecognizedText(versoCharacter) + GetRecognizedText(rectoCharacter));
		}
		else if( versoWritingMode== WRITINGMODE.VERTICAL && rectoWritingMode== WRITINGMODE.VERTICAL){
		    SetTextVertically( GetRecognizedText(rectoCharacter) + GetRecognizedText(versoCharacter), rectoCharacter.size());
		} else if( versoWritingMode== WRITINGMODE.HORIZONTAL && rectoWritingMode== WRITINGMODE.HORIZONTAL){
		    SetTextHorizontally( GetRecognizedText(versoCharacter) + GetRecognizedText(rectoCharacter));
		} else if( versoWritingMode== WRITINGMODE.VERTICAL &&  rectoWritingMode== WRITINGMODE.HORIZONTAL){
		    SetTextVertically( GetRecognizedText(versoCharacter) + GetRecognizedText(rectoCharacter), versoCharacter.size());
		} else if( versoWritingMode== WRITINGMODE.HORIZONTAL &&  rectoWritingMode== WRITINGMODE.VERTICAL){
		    SetTextVertically( GetRecognizedText(rectoCharacter) + GetRecognizedText(versoCharacter), rectoCharacter.size());
		}
	    } else if( versoPageDefined){
		if( versoWritingMode== WRITINGMODE.NONE ){
		    SetTextHorizontally( GetRecognizedText(versoCharacter));
		}
		else if( versoWritingMode== WRITINGMODE.VERTICAL){
		    SetTextVertically( GetRecognizedText(versoCharacter), 0);
		} else if( versoWritingMode== WRITINGMODE.HORIZONTAL){
		    SetTextHorizontally( GetRecognizedText(versoCharacter));
		} 
	    } else if( rectoPageDefined){
		if( rectoWritingMode== WRITINGMODE.NONE ){
		    SetTextHorizontally( GetRecognizedText(rectoCharacter));
		}
		else if( rectoWritingMode== WRITINGMODE.VERTICAL){
		    SetTextVertically( GetRecognizedText(rectoCharacter), 0);
		} else if( rectoWritingMode== WRITINGMODE.HORIZONTAL){
		    SetTextHorizontally( GetRecognizedText(rectoCharacter));
		} 
	    }
	    super.paint(g);
	}

	public void SetCharacterVersoRecto( String text){
	    versoCharacter.clear();
	    rectoCharacter.clear();
	    int Rcnt=0;
	    int Lcnt=0;
	    String [] strings=text.split("\n");
	    int i=0;
	    for( int k = 0; k < strings.length; k ++){
		for( int l = 0; l < strings[ k].length(); l ++){
		    String c = strings[ k].substring( l, l+1);
		    if( i < versoCharRect.size()){
			versoCharacter.add(c);
			Lcnt++;
		    } else {
			rectoCharacter.add(c);
			Rcnt++;
		    }
		    i++;
		}
		i++;
		if( Lcnt > 0){ versoCharacter.add("\n"); Lcnt = -1; }
		if( Rcnt > 0){ rectoCharacter.add("\n"); Rcnt = -1; }
	    }
	}
	public void SetCharacterRectoVerso( String text){
	    versoCharacter.clear();
	    rectoCharacter.clear();
	    int Rcnt=0;
	    int Lcnt=0;
	    String [] strings=text.split("\n");
	    int i=0;
	    for( int k = 0; k < strings.length; k ++){
		for( int l = 0; l < strings[ k].length(); l ++){
		    String c = strings[ k].substring( l, l+1);
		    if( i < rectoCharRect.size()){
			rectoCharacter.add(c);
			Rcnt++;
		    } else {
			versoCharacter.add(c);
			Lcnt++;
		    }
		    i++;
		}
		i++;
		if( Rcnt > 0){ rectoCharacter.add("\n"); Rcnt = -1; }
		if( Lcnt > 0){ versoCharacter.add("\n"); Lcnt = -1; }
	    }
	}

    } // class OCR

} // TessOCR
