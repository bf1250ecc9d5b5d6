import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.OpenFilesHandler;
import com.apple.eawt.PreferencesHandler;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.Frame;
import java.awt.Point;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class TessOCR {

    public class ProgressDialog extends JDialog {
        protected JProgressBar progressBar;
        JLabel        notePane = new JLabel("");
        
        public ProgressDialog(java.awt.Frame me, Boolean f) 
        {
            super(me, f);
        }
        public void init(int maxValue) {
            setSize(600, 80);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setTitle("TessOCR");
            getContentPane().add(new JLabel(L("文字認識辞書の生成")),BorderLayout.NORTH);
            progressBar = new JProgressBar(1,maxValue);
            getContentPane().add(progressBar,BorderLayout.CENTER);
            getContentPane().add(notePane,BorderLayout.SOUTH);
            this.setLocation(new Point(50,50));
        }
        public JProgressBar getProgressBar() { return progressBar; }
        public void setNote(String note) { notePane.setText(note); }
    }
    
    public static Boolean dirty;
        
    public static class MacOSXApplication {
        Application app = null;
        public MacOSXApplication(final TessOCR gui) {
            app = Application.getApplication();
            // 「バージョン情報」メニュー
            app.setAboutHandler(new AboutHandler() { public void handleAbout(AppEvent.AboutEvent e) { gui.AboutTessOCR(); } });
            app.setOpenFileHandler(new OpenFilesHandler() { public void openFiles(AppEvent.OpenFilesEvent e) {} });
            // 「環境設定」
            app.setPreferencesHandler(new PreferencesHandler() {
                public void handlePreferences(AppEvent.PreferencesEvent arg0) {} });
            // 終了確認において保存して終了
            app.setQuitHandler(new QuitHandler() {
                public void handleQuitRequestWith(AppEvent.QuitEvent e, QuitResponse r) {
                    if (dirty) {
                        if (JOptionPane.showConfirmDialog(null, L("テキストに変更がありましたが，まだ保存されていません。")+"\n"+L("ファイルとして保存しますか？"),"TessOCR",JOptionPane.OK_CANCEL_OPTION)==JOptionPane.OK_OPTION) Save();
                    } // if書き出してない変更があるか
                    System.exit(0);
                } // QuitHandler
            });
        } // MacOSXApplication
    } // MacOSXApplication

    public static class LockingGlassPane extends JComponent
    {
        public LockingGlassPane()
        {
            setOpaque(true);
            setFocusTraversalPolicy(new DefaultFocusTraversalPolicy()
            {
                @Override
                public boolean accept(Component aComponent)
                {
                    return (false);
                } // accept
            }); // DefaultFocusTraversalPolicy
        } // LockingGlassPane

        public void setVisible(Boolean aFlag)
        {
            super.setVisible(aFlag);
            setFocusTraversalPolicyProvider(aFlag);
            setOpaque(false);
        } // setVisible
    } 

}
