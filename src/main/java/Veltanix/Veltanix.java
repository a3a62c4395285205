/*
 * Starts the game: startApp restores the sound and vibration settings from record store SPrefs and
 * shows a new Stage, and destroyApp writes them back before exiting.
 */
package Veltanix;

import com.nokia.mid.sound.Sound;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Veltanix extends MIDlet {
    Display display;
    static boolean soundOn = true;
    static boolean vibrationOn = false;
    static Veltanix instance;
    static Sound[] sounds;
    /**
     * A stored byte of 0 means on, so the defaults {0, 1} give sound on and vibration off, as the
     * fields start.
     */
    byte prefs[] = { 0, 1 };

    protected void destroyApp(boolean unconditional) {
        prefs[0]=0;
        prefs[1]=0;
        if(!soundOn) prefs[0]=1;
        if(!vibrationOn) prefs[1]=1;
        savePrefs();
        display.setCurrent(null);
        notifyDestroyed();
    }

    protected void pauseApp() {}
    
    protected void startApp() {
        instance=this;
        display = Display.getDisplay(this);
        loadPrefs();
        soundOn = prefs[0]==0;
        vibrationOn = prefs[1]==0;
        display.setCurrent(new Stage());
    }

    public void loadPrefs() {
        try {
            // An empty store gets the defaults as record 1; if any step throws, prefs keep their
            // current values.
            RecordStore rs=RecordStore.openRecordStore("SPrefs",true);
            if(rs.getNumRecords()==0)
                rs.addRecord(prefs,0,prefs.length);
            else {
                prefs=rs.getRecord(1);
            }
            rs.closeRecordStore();
        } catch(Exception e) {}
    }

    public void savePrefs() {
        try {
            RecordStore rs=RecordStore.openRecordStore("SPrefs",true);
            if(rs.getNumRecords()==0)
                rs.addRecord(prefs,0,prefs.length);
            else {
                rs.setRecord(1,prefs,0,prefs.length);
            }
            rs.closeRecordStore();
        } catch(Exception e) {}
    }
}
