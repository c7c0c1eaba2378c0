/*
 * MIDlet entry point that shows a PlaneShooterCanvas on the display when started.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class shoot extends MIDlet {
    Display display;
    private PlaneShooterCanvas canvas = new PlaneShooterCanvas(this);
    
    public void startApp() {
        display = Display.getDisplay(this);
        display.setCurrent(canvas);
    }
    
    public void pauseApp() {
        // When paused mid-game, the canvas gets its hide handling.
        if (canvas.gameState == PlaneShooterCanvas.STATE_GAME) {
            canvas.hideNotify();
        }
    }
    
    public void destroyApp(boolean unconditional) {
    }
    
    public void exit() {
        destroyApp(false);
        notifyDestroyed();
    }
}
